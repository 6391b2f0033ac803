/*
 * Turns strings into text in two ways: compressAndEncode gzips them and Base64-encodes the result,
 * while desEncrypt encrypts them with DES under the class-level key and returns hex. buildKey fits
 * that key to the eight bytes DES needs.
 */
package com.v2.clsdk.util;

import com.privarex.cljsbridge.protocol.EncryptUtils;
import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    private static byte[] desKey = "DES_KEY_PLACEHOLDER".getBytes();

    /**
     * Null or empty input and any failure all return null. The string becomes bytes in the
     * platform default charset.
     */
    public static String compressAndEncode(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            String encoded;
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            GZIPOutputStream gos = new GZIPOutputStream(os);
            gos.write(value.getBytes());
            // Closing writes the gzip trailer, so toByteArray must come after it to get a complete
            // archive.
            gos.close();
            byte[] compressed = os.toByteArray();
            os.flush();
            os.close();

            // Base64.DEFAULT wraps long output into lines and ends it with a newline.
            encoded = Base64.encodeToString(compressed, 0, compressed.length, Base64.DEFAULT);
            return encoded;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressLint("TrulyRandom")
    public static String desEncrypt(String value) throws Exception {
        Key key = buildKey(desKey);
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] clearText = value.getBytes();
        byte[] encrypted = cipher.doFinal(clearText);
        return EncryptUtils.bytesToHex(encrypted);
    }

    // DES uses only the first 8 bytes of the password
    private static Key buildKey(byte[] password) {
        byte[] key = new byte[8];
        for (int i = 0; i < password.length && i < key.length; i++) {
            key[i] = password[i];
        }
        return new SecretKeySpec(key, "DES");
    }

}
