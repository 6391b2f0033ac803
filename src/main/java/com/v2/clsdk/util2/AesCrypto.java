/*
 * A key comes from a password either as a truncated SHA-256 digest or, for legacy data, as the
 * password's own UTF-8 bytes. encrypt returns raw bytes, so the caller must Base64-encode them
 * with NO_WRAP for decrypt to read them back, and both sides must pass the same withIv flag.
 * Crypto failures are rethrown as IllegalStateException.
 */
package com.v2.clsdk.util2;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the values EncryptUtils keeps. With an IV (CBC) the random IV leads the cipher text;
 * without one (the legacy values) it is ECB. Cipher text comes in as Base64 text.
 */
public class AesCrypto {
    private static final int IV_LENGTH = 16;

    public static SecretKey deriveKey(String password, int keyLength) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            // copyOf truncates the 32-byte digest or pads it with zeros; only lengths of 16, 24 or
            // 32 give a valid AES key, and other lengths fail at cipher init.
            return new SecretKeySpec(Arrays.copyOf(digest, keyLength), "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static SecretKey deriveLegacyKey(String password, int keyLength) {
        // The password bytes are cut or padded to keyLength, so passwords that share their first
        // keyLength bytes give the same key.
        return new SecretKeySpec(Arrays.copyOf(password.getBytes(StandardCharsets.UTF_8), keyLength), "AES");
    }

    public static byte[] encrypt(String value, SecretKey key, boolean withIv) {
        try {
            byte[] plain = value.getBytes(StandardCharsets.UTF_8);
            if (!withIv) {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, key);
                return cipher.doFinal(plain);
            }
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain);
            // The layout is the IV followed by the cipher text: a 5-byte value pads to one 16-byte
            // block, giving 32 bytes out.
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + body.length);
            System.arraycopy(body, 0, out, IV_LENGTH, body.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] decrypt(String encrypted, SecretKey key, boolean withIv) {
        try {
            byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
            if (!withIv) {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, key);
                return cipher.doFinal(data);
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Fewer than 16 decoded bytes make IvParameterSpec throw an unwrapped
            // IllegalArgumentException; a wrong key or flag usually fails on padding and surfaces
            // as IllegalStateException.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, IV_LENGTH));
            return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
