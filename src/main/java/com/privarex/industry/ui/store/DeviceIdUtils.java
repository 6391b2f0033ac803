/*
 * Packs a device id and a channel number into one string joined by SEPARATOR, and recovers the id
 * part; for example, "SN1" and "4" give "SN1xxxqq4", which extracts back to "SN1".
 */
package com.privarex.industry.ui.store;

import android.text.TextUtils;

public class DeviceIdUtils {
    public static final String SEPARATOR = "xxxqq";

    public static String combine(String deviceId, String chanelNo) {
        return deviceId + SEPARATOR + chanelNo;
    }

    public static String extractDeviceId(String combined) {
        if (TextUtils.isEmpty(combined)) {
            return "";
        }
        return combined.indexOf(SEPARATOR) > 0? combined.split(SEPARATOR)[0] : combined;
    }
}
