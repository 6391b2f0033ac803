/*
 * Derives a signature by chaining HMAC-SHA256 steps over the UTC date, region, secret key and
 * access key, then encodes the final digest with StringEncoder.
 */
package com.v2.clsdk.util2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.v2.clsdk.common.encoding.text.StringEncoder;

public class SignatureUtils {
    public static final String SIGNATURE_KEY = "signature";
    public static final String HMAC_ALGORITHM = "HmacSHA256";

    /**
     * Each step uses the previous digest as its key. The first step is keyed by signParamString's
     * UTF-8 bytes and hashes the UTC date; region, secretKey and accessKey are then hashed in
     * turn.
     */
    public static String sign(String signParamString, String accessKey, String secretKey, String region) throws Exception {
        byte[] dateKey = hmacSha256(currentDateKey(), signParamString.getBytes("UTF-8"));
        byte[] regionKey = hmacSha256(region, dateKey);
        byte[] serviceKey = hmacSha256(secretKey, regionKey);
        byte[] signKey = hmacSha256(accessKey, serviceKey);
        return StringEncoder.encode(signKey);
    }

    public static String signParams(Map<String, String> params, String accessKey, String secretKey, String region) throws Exception {
        // Passes accessKey as sign's first parameter and the built parameter string as its second,
        // so the chain starts keyed by accessKey and ends hashing the parameter string.
        return sign(accessKey, buildSignString(params, accessKey), secretKey, region);
    }

    private static String currentDateKey() {
        Calendar calendar = Calendar.getInstance();
        // Subtracting the zone and DST offsets makes the local fields read UTC, so at 02:00 in a
        // UTC+8 zone the date is the previous day's.
        calendar.add(Calendar.MILLISECOND, -(calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)));
        return new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
    }

    /**
     * Keys are sorted case-insensitively and "signature" is skipped. Pairs follow accessKey with
     * no separator, so {b=2, A=1} with "ak" gives "akA=1b=2". Null or empty params give null.
     */
    private static String buildSignString(Map<String, String> params, String accessKey) {
        if (!hasParams(params)) {
            return null;
        }
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys, String.CASE_INSENSITIVE_ORDER);
        StringBuilder builder = new StringBuilder(accessKey);
        for (String key : keys) {
            if (!key.equals(SIGNATURE_KEY)) {
                builder.append(key);
                builder.append("=");
                builder.append(params.get(key));
            }
        }
        return builder.toString();
    }

    private static byte[] hmacSha256(String text, byte[] key) throws Exception {
        Mac mac = Mac.getInstance(HMAC_ALGORITHM);
        mac.init(new SecretKeySpec(key, HMAC_ALGORITHM));
        return mac.doFinal(text.getBytes("UTF-8"));
    }

    private static boolean hasParams(Map<String, String> params) {
        return params != null && !params.isEmpty();
    }
}
