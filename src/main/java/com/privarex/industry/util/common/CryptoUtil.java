/*
 * Decrypts AES/CBC data: decode turns Base64 text into bytes, and decrypt runs the cipher with the
 * key and IV taken as their UTF-8 bytes and returns UTF-8 text.
 */
package com.privarex.industry.util.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for values the cloud sends encrypted: Base64 text, AES/CBC/PKCS5Padding with the given IV and key.
 */
public class CryptoUtil {
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    public static String decrypt(byte[] data, String iv, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key's UTF-8 bytes must number 16, 24 or 32 and the IV's 16, or init throws.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }
}
