/*
 * Wraps Base64 with NO_WRAP and AES/CBC/PKCS5Padding encryption and decryption. Both cipher
 * methods build a 16-byte key from a string through buildAesKey and use the IV string's bytes
 * directly.
 */
package com.v2.clsdk.util2;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    public static byte[] decodeBase64(String base64) throws Exception {
        return Base64.decode(base64, Base64.NO_WRAP);
    }

    public static byte[] encodeBase64(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static String decryptAes(byte[] data, String key, String iv) throws Exception {
        SecretKeySpec secretKeySpec = buildAesKey(key);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is the IV string's default-charset bytes, and AES/CBC requires exactly 16 of
        // them, otherwise init throws.
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv.getBytes()));
        return new String(cipher.doFinal(data));
    }

    public static byte[] encryptAes(String text, String key, String iv) throws Exception {
        SecretKeySpec secretKeySpec = buildAesKey(key);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(iv.getBytes()));
        return cipher.doFinal(text.getBytes());
    }

    /**
     * Copies at most 16 key bytes into a zeroed array, so "abc" becomes 3 bytes then 13 zeros and
     * longer keys are cut at 16. The key is always 16 bytes long.
     */
    public static SecretKeySpec buildAesKey(String key) throws Exception {
        byte[] keyBytes = key.getBytes();
        byte[] paddedKey = new byte[16];
        for (int index = 0; index < keyBytes.length && index < 16; index++) {
            paddedKey[index] = keyBytes[index];
        }
        return new SecretKeySpec(paddedKey, "AES");
    }
}
