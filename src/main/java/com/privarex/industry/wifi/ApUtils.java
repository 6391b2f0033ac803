/*
 * Static helpers for AP-device setup. clearApCache removes the ".AP_CACHE" entry from the
 * "GeneralInfo" preference store, clearApCacheIfNeeded does so only while NetworkManager reports
 * no connection, and getWifiSsid reads the SSID of the current Wi-Fi connection.
 */
package com.privarex.industry.wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.prefs.PreferenceStore;
import com.v2.clsdk.apdevice.model.CLXApGetDeviceInfoResult;

/**
 * Used to do some utils work for AP devices.
 */
public class ApUtils {

    public static void saveApDeviceInfo(Context context, CLXApGetDeviceInfoResult info) {
    }

    public static CLXApGetDeviceInfoResult getApDeviceInfo(Context context) {
        return null;
    }

    public static void clearApCache(Context context) {
        PreferenceStore.getInstance(context, "GeneralInfo").remove(".AP_CACHE").apply();
    }

    public static String getWifiSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // WifiInfo returns the SSID wrapped in double quotes when it decodes as UTF-8, so callers
        // comparing names may need to strip them.
        return wifiInfo.getSSID();
    }

    public static void clearApCacheIfNeeded(Context context) {
        if (!NetworkManager.isNetworkConnected()) {
            clearApCache(context);
        }
    }
}
