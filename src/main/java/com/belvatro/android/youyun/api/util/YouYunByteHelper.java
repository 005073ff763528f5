/*
 * Converts between primitive values, byte arrays and hex strings, always in big-endian order, and
 * formats bytes for logging. The array-writing overloads fill the caller's array at an offset and
 * return that same array. The one-argument forms allocate an array of exactly the needed size. No
 * method checks bounds, so a short array or a bad offset ends in ArrayIndexOutOfBoundsException.
 */
package com.belvatro.android.youyun.api.util;

/**
 * 提供数据转换方法，基本类型与字节数组、十六进制字符串之间的转换
 */
public final class YouYunByteHelper {

    private YouYunByteHelper() {
    }

    /**
     * 2byte
     */
    public static final byte[] toBytes(final short n) {
        return toBytes(n, new byte[2], 0);
    }

    /**
     * Writes the highest byte first: 0x1234 at index 0 gives {0x12, 0x34}, and the array needs
     * room for index + 2 bytes.
     */
    public static final byte[] toBytes(final short n, final byte[] bArray, final int index) {
        int i = index;
        bArray[i++] = (byte) (n >> 8 & 0xFF);
        bArray[i++] = (byte) (n & 0xFF);
        return bArray;
    }

    /**
     * 4byte
     */
    public static final byte[] toBytes(final int n) {
        return toBytes(n, new byte[4], 0);
    }

    public static final byte[] toBytes(final int n, final byte[] bArray, final int index) {
        int i = index;
        bArray[i++] = (byte) (n >> 24 & 0xFF);
        bArray[i++] = (byte) (n >> 16 & 0xFF);
        bArray[i++] = (byte) (n >> 8 & 0xFF);
        bArray[i++] = (byte) (n & 0xFF);
        return bArray;
    }

    /**
     * 8byte
     */
    public static final byte[] toBytes(final long l) {
        return toBytes(l, new byte[8], 0);
    }

    public static final byte[] toBytes(final long l, final byte[] bArray, final int index) {
        int i = index;
        bArray[i++] = (byte) (l >> 56 & 0xff);
        bArray[i++] = (byte) (l >> 48 & 0xff);
        bArray[i++] = (byte) (l >> 40 & 0xff);
        bArray[i++] = (byte) (l >> 32 & 0xff);
        bArray[i++] = (byte) (l >> 24 & 0xff);
        bArray[i++] = (byte) (l >> 16 & 0xff);
        bArray[i++] = (byte) (l >> 8 & 0xff);
        bArray[i++] = (byte) (l & 0xff);
        return bArray;
    }

    /**
     * Reads two hex digits per byte, so 0aFF gives {0x0A, (byte)0xFF}. An odd trailing character
     * is ignored. A non-hex character makes Character.digit return -1 instead of throwing an
     * exception, which corrupts that byte.
     */
    public static final byte[] toBytes(final String s) {
        byte[] result = new byte[s.length() / 2];
        for (int i = 0, j = 0; i < result.length; i++) {
            result[i] = (byte) ((Character.digit(s.charAt(j++), 16) << 4) | Character.digit(s.charAt(j++), 16));
        }
        return result;
    }

    public static final short toShort(final byte[] bArr) {
        return toShort(bArr, 0);
    }

    /**
     * Masking with 0x00FF stops sign extension; {0xFF, 0xFE} builds 0xFFFE, which the short cast
     * turns into -2.
     */
    public static final short toShort(final byte[] bArr, final int index) {
        int i = index;
        return (short) (((bArr[i++] & 0x00FF) << 8) + ((bArr[i++] & 0x00FF) << 0));
    }

    public static final int toInt(final byte[] bArr) {
        return toInt(bArr, 0);
    }

    public static final int toInt(final byte[] bArr, final int index) {
        int i = index;
        return ((bArr[i++] & 0x00FF) << 24) + ((bArr[i++] & 0x00FF) << 16) + ((bArr[i++] & 0x00FF) << 8)
                + ((bArr[i++] & 0x00FF) << 0);
    }

    /**
     * 打印数组到字符串,方便日志查看
     * @param bytes 数组
     * @return String
     */
    public static final String toHexString(final byte[] bytes) {
        int len = bytes.length;
        int i = 0;

        StringBuilder buf = new StringBuilder(len * 2);

        String hex;
        while (i < len) {
            // Masking keeps the value non-negative and one-digit results are padded, so 0x0A
            // yields 0a and -1 yields ff; the output is lowercase.
            hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() < 2) {
                buf.append(0);
            }
            buf.append(hex);
            ++i;
        }
        return buf.toString();
    }

    /**
     * 比较两个数组是否相同
     * @param data1 字节数组
     * @param data2 字节数组
     * @return 返回比较结果
     */
    public static final boolean compare(final byte[] data1, final byte[] data2) {
        // Compares the lengths first, then each byte; a null argument throws NullPointerException.
        int len = data1.length;
        if (len != data2.length) return false;
        for (int i = 0; i < len; ++i) {
            if (data1[i] != data2[i]) return false;
        }
        return true;
    }
    
    /**
     * 将字节数组按十进制逐个输出, 以空格分隔
     */
    public static final String toPrintString(final byte[] datas){
    	// Prints each byte as a signed decimal preceded by a space, so {1, -1} gives " 1 -1".
    	final StringBuilder sb = new StringBuilder();
    	for(final byte b : datas){
    		sb.append(" ").append(b);
    	}
    	return sb.toString();
    }
    
}
