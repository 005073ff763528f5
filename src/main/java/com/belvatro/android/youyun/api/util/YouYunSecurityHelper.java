/*
 * Every method catches all exceptions, logs them and returns null, so callers must check for null.
 * Ciphertext is encoded without line breaks but decoded with the default flags, which also accept
 * wrapped input.
 */
package com.belvatro.android.youyun.api.util;

import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密帮助类：AES/CBC/PKCS5Padding与RSA/ECB/PKCS1Padding，密文以Base64表示
 */
public final class YouYunSecurityHelper {

    private static final String TAG = YouYunSecurityHelper.class.getSimpleName();

    private YouYunSecurityHelper() {
    }

    /**
     * AES加密
     *
     * @param keyBase64 Base64编码的16字节密钥
     * @param iv 偏移量（UTF-8字节）
     * @param plainText 明文（UTF-8）
     * @return Base64密文，失败时返回null
     */
    public static String encryptAesBase64(String keyBase64, String iv, String plainText) {
        try {
            // A null plainText throws here, so it also yields null.
            byte[] encrypted = aes(Cipher.ENCRYPT_MODE, keyBase64, iv).doFinal(plainText.getBytes("UTF-8"));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            return null;
        }
    }

    /**
     * AES解密
     *
     * @return 明文，失败时返回null
     */
    public static String decryptAesBase64(String keyBase64, String iv, String encryptedBase64) {
        try {
            byte[] plain = aes(Cipher.DECRYPT_MODE, keyBase64, iv).doFinal(Base64.decode(encryptedBase64, Base64.DEFAULT));
            return new String(plain, "UTF-8");
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            return null;
        }
    }

    /**
     * RSA公钥加密
     *
     * @param publicKeyBase64 Base64编码的X.509公钥
     * @return Base64密文，失败时返回null
     */
    public static String encryptRsaBase64(String publicKeyBase64, String plainText) {
        try {
            // PKCS#1 padding limits the plaintext to the key size in bytes minus 11, which is 245
            // UTF-8 bytes for a 2048-bit key; longer input fails and returns null.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKeyBase64, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(plainText.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            return null;
        }
    }

    private static Cipher aes(int mode, String keyBase64, String iv) throws Exception {
        // A fresh Cipher is made on each call, so no cipher state is shared between calls or
        // threads.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The decoded key must be 16, 24 or 32 bytes, and the IV's UTF-8 form must be exactly 16
        // bytes, the AES block size; any other length makes init throw.
        cipher.init(mode, new SecretKeySpec(Base64.decode(keyBase64, Base64.DEFAULT), "AES"),
                new IvParameterSpec(iv.getBytes("UTF-8")));
        return cipher;
    }
}
