package com.v2.clsdk.common.security.crypto;

import com.v2.clsdk.common.encoding.text.StringEncoder;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The DNS request signing key chain: a day key from the product secret and the date, a request
 * key from the day key and the request type, and the signature (hex) of the digest under it. Each
 * step is HMAC-SHA256.
 */
public class AesUtil {
    public static byte[] generateKey(String secret, String date) {
        return hmac(String.valueOf(secret).getBytes(StandardCharsets.UTF_8), date.getBytes(StandardCharsets.UTF_8));
    }

    public static byte[] encrypt(byte[] key, byte[] data) {
        return hmac(key, data);
    }

    public static String sign(byte[] key, byte[] data) {
        return StringEncoder.encode(hmac(key, data));
    }

    private static byte[] hmac(byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
