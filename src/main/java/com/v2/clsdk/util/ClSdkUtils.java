/*
 * Static helpers that give cloud requests a timestamp in seconds and two phone identifiers taken
 * from InstallationUtils. A small JSON holds the OS version, brand and model read from
 * android.os.Build.
 */
package com.v2.clsdk.util;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small values the cloud requests carry: a timestamp in seconds and the phone's ids.
 */
public class ClSdkUtils {
    private static final String DEVICE_ID_PREFIX = "AND_";

    public static long currentTimestamp() {
        // Integer division truncates, so 12 999 ms gives 12.
        return System.currentTimeMillis() / 1000;
    }

    public static String getDeviceId(Context context) {
        return InstallationUtils.getMacAddress(context);
    }

    public static String getPrefixedDeviceId(Context context) {
        // Only this id carries the AND_ prefix; getDeviceId returns the getMacAddress text
        // unchanged.
        return DEVICE_ID_PREFIX + InstallationUtils.getInstallationId(context);
    }

    public static String getDeviceInfoJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("os", "Android");
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
