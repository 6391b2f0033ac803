/*
 * Reads the device's current Wi-Fi IPv4 address and formats it as dotted text.
 */
package com.privarex.cljsbridge;

import android.content.Context;
import android.net.wifi.WifiManager;

public class NetUtils {

    public static String getIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager == null ? 0 : wifiManager.getConnectionInfo().getIpAddress();
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }
}
