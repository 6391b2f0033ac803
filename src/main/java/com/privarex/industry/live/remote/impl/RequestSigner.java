/*
 * Produces a request signature by building a canonical string from the request parameters and
 * signing it with a key derived through a chain of HMAC-SHA256 steps. signRequest builds the
 * canonical string, takes the region date from the same map and passes both to computeSignature.
 * computeSignature derives the key from the product key, the date, the region and the service
 * name, in that order. The date is the caller's 8-character yyyyMMdd value when it parses, and
 * otherwise the current date in UTC. Every method is static and no state is kept between calls.
 */
package com.privarex.industry.live.remote.impl;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RequestSigner {
    public static final String SIGNATURE_PARAM = "signature";
    public static final String HMAC_ALGORITHM = "HmacSHA256";
    public static final String CURRENT_REGION_DATE_PARAM = "current_region_date";
    public static final String DATE_PATTERN = "yyyyMMdd";
    public static final String CHARSET_NAME = "UTF-8";
    public static final Integer DATE_LENGTH = 8;

    /**
     * Validate a currentRegionDate
     */
    private static boolean isValidDate(String currentRegionDate) {
        // Only a string of exactly 8 characters that SimpleDateFormat parses counts as valid. The
        // formatter is left lenient, so out-of-range fields such as a month of 13 still parse and
        // pass.
        if (!TextUtils.isEmpty(currentRegionDate)
                && currentRegionDate.length() == DATE_LENGTH) {
            SimpleDateFormat formatter = new SimpleDateFormat(DATE_PATTERN);

            try {
                formatter.parse(currentRegionDate);
                return true;
            } catch (ParseException e) {
                return false;
            }
        }
        return false;
    }

	/**
	 * Compute signature from given product key and request query string.
	 */
	public static String computeSignature(String productKey, String canonicalString, String serviceName, String region,
			String currentRegionDate) throws Exception {
		// Each step uses the previous HMAC output as the next key. The UTF-8 product key signs the
		// date, that result signs the region, the next signs the service name, and the last signs
		// the canonical string. Reordering the steps or changing any input changes the signature,
		// and a null product key, region or service name throws.
		String processedDate = resolveRegionDate(currentRegionDate);
		byte[] kDate = hmacSha256(processedDate, productKey.getBytes(CHARSET_NAME));
		byte[] kRegion = hmacSha256(region, kDate);
		byte[] kService = hmacSha256(serviceName, kRegion);
		byte[] signing = hmacSha256(canonicalString, kService);
		String signed = com.v2.clsdk.common.encoding.text.StringEncoder.encode(signing);
		return signed;
	}

	/**
	 * Computes the signature from given request map by signed it with the client
	 * secret key and return the signature string.
	 */
	public static String signRequest(final Map<String, String> requestMap, String productKey,
			String serviceName, String region, String[] exclude_keys) throws Exception {
		String canonicalString = buildCanonicalString(requestMap, productKey, exclude_keys);
		// The signing date is read from the same map. If current_region_date is present and not
		// excluded, it therefore feeds both the canonical string and the key derivation.
		String currentRegionDate = requestMap != null ? requestMap.get(CURRENT_REGION_DATE_PARAM) : null;
		String signature = computeSignature(productKey, canonicalString, serviceName, region, currentRegionDate);
		return signature;
	}

    private static String resolveRegionDate(String currentRegionDate) {
        if (isValidDate(currentRegionDate)) {
            return currentRegionDate;
        } else {
            // Shifting the time back by the zone and daylight offsets and then formatting in the
            // local zone yields the UTC date. For example, at 01:30 local time in a zone 8 hours
            // ahead of UTC, the shift gives 17:30 of the previous day, which is the UTC date.
            Calendar calendar = Calendar.getInstance();
            int offset = calendar.get(Calendar.ZONE_OFFSET);
            int dts = calendar.get(Calendar.DST_OFFSET);
            calendar.add(Calendar.MILLISECOND, -(offset + dts));
            SimpleDateFormat formatter = new SimpleDateFormat(DATE_PATTERN);
            return formatter.format(calendar.getTime());
        }
      
    }

	/**
	 * Build canonical string for signature.
	 *
	 * Params are sorted case-insensitively, using {@link String#CASE_INSENSITIVE_ORDER}.
	 */
	private static String buildCanonicalString(Map<String, String> requestMap, String productKey, String[] exclude_keys) {
		// A null or empty map yields just the product key.
		if (!isNonEmpty(requestMap)) {
			return productKey;
		}

		// sorted keys
		List<String> paramNames = new ArrayList<String>(requestMap.keySet());
		// The sort is stable, so keys that differ only in case keep the map's iteration order
		// relative to each other.
		Collections.sort(paramNames, String.CASE_INSENSITIVE_ORDER);

		StringBuilder canonicalBuilder = new StringBuilder(productKey);
		for (String paramName : paramNames) {
			// exclude_keys must be non-null whenever the map is non-empty, since Arrays.asList is
			// called on it. Both this exclusion check and the signature check are case-sensitive.
			if (!paramName.equals(SIGNATURE_PARAM) && !Arrays.asList(exclude_keys).contains(paramName)) {
				// Pairs are appended with no separator, and a null value becomes the text null.
				// For product key K and map {b=2, A=1}, the result is KA=1b=2.
				canonicalBuilder.append(paramName).append("=")
						.append(requestMap.get(paramName));
			}
		}
		return canonicalBuilder.toString();
	}

    /**
     * Use HmacSHA256 to sign the data.
     */
    private static byte[] hmacSha256(String data, byte[] key) throws Exception {
        String algorithm = HMAC_ALGORITHM;
        // A new Mac is created on every call. An unavailable algorithm or charset surfaces as an
        // exception to the caller.
        Mac hmac = Mac.getInstance(algorithm);
        hmac.init(new SecretKeySpec(key, algorithm));
        return hmac.doFinal(data.getBytes(CHARSET_NAME));
    }

    private static boolean isNonEmpty(Map<String, String> map) {
        return (map != null && !map.isEmpty());
    }
}
