/*
 * a hashes its key text with MD5 to get an AES-128 key and returns the cipher text as lowercase
 * hex. The four signing methods share one path: canonical turns the text into the string to sign,
 * and sign computes the HMAC and hex-encodes it. So e, f, g and h give equal results for equal
 * input.
 */
package com.v2.core;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cloud request crypto ApiSecurity calls: a encrypts a body with a key (AES, hex out); e, f, g
 * and h sign a request with the product secret: HMAC-SHA256 (hex) over the request's fields
 * sorted by name as "k=v" joined by "&" (values as the transport sends them), or over the text
 * itself when it is not a JSON object.
 */
public class CoreServiceBaseAPI {
    private static final String VERSION = "1.0";

    private int environment;

    public String a(String key, String payload) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // MD5 yields 16 bytes, so the cipher always gets an AES-128 key; String.valueOf makes
            // a null key hash the text "null".
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5(key), "AES"));
            return hex(cipher.doFinal(payload.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public String c() {
        return VERSION;
    }

    public void d(int environment) {
        this.environment = environment;
    }

    public String e(String secret, String text) {
        return sign(secret, text);
    }

    public String f(String secret, String text) {
        return sign(secret, text);
    }

    public String g(String secret, String text) {
        return sign(secret, text);
    }

    public String h(String secret, String text) {
        return sign(secret, text);
    }

    private static String sign(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // A null secret becomes the key text "null" instead of failing.
            mac.init(new SecretKeySpec(String.valueOf(secret).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return hex(mac.doFinal(canonical(text).getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String canonical(String text) {
        try {
            // JSON arrays and unparseable text throw JSONException here, and the raw text is
            // signed instead.
            JSONObject json = new JSONObject(text);
            // TreeMap orders names by char value, so uppercase names sort first: {"b":2,"A":"x"}
            // gives A=x&b=2.
            Map<String, String> sorted = new TreeMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getString turns numbers and booleans into text. If two names become equal once
                // their backslashes are stripped, only the value met last is kept.
                sorted.put(key.replace("\\", ""), json.getString(key).replace("\\", ""));
            }
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : sorted.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
            return sb.toString();
        } catch (JSONException e) {
            return String.valueOf(text);
        }
    }

    private static byte[] md5(String key) throws GeneralSecurityException {
        return MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes(StandardCharsets.UTF_8));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Each byte gives two digits, negative bytes included, so an HMAC-SHA256 result is 64
            // hex chars.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
