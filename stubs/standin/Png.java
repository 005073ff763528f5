// Part of the stand-in gateway: draws a captcha's digits into a small PNG, dark on light, with a
// 5x7 dot font, so a person can read the code off the image.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Png {
    /** Rows of each digit, 5 bits a row, the leftmost column in the highest bit. */
    private static final int[][] FONT = {
        { 14, 17, 19, 21, 25, 17, 14 }, { 4, 12, 4, 4, 4, 4, 14 }, { 14, 17, 1, 2, 4, 8, 31 },
        { 31, 2, 4, 2, 1, 17, 14 }, { 2, 6, 10, 18, 31, 2, 2 }, { 31, 16, 30, 1, 1, 17, 14 },
        { 6, 8, 16, 30, 17, 17, 14 }, { 31, 1, 2, 4, 8, 8, 8 }, { 14, 17, 17, 14, 17, 17, 14 },
        { 14, 17, 17, 15, 1, 2, 12 } };
    private static final int SCALE = 4;

    private Png() {
    }

    static byte[] digits(String code) {
        int width = (code.length() * 6 + 1) * SCALE;
        int height = 9 * SCALE;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                int col = x / SCALE - 1;
                int row = y / SCALE - 1;
                boolean ink = col >= 0 && row >= 0 && row < 7 && col % 6 < 5
                        && (FONT[code.charAt(col / 6) - '0'][row] >> (4 - col % 6) & 1) == 1;
                raw.write(ink ? 0x1a : 0xf0);
                raw.write(ink ? 0x23 : 0xf0);
                raw.write(ink ? 0x7e : 0xe6);
            }
        }
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(png);
            data.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[] { 8, 2, 0, 0, 0 });
            chunk(data, "IHDR", header.toByteArray());
            ByteArrayOutputStream compressed = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(compressed)) {
                deflater.write(raw.toByteArray());
            }
            chunk(data, "IDAT", compressed.toByteArray());
            chunk(data, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] body) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(body);
        out.writeInt(body.length);
        out.write(name);
        out.write(body);
        out.writeInt((int) crc.getValue());
    }
}
