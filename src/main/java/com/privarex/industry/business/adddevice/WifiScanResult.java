package com.privarex.industry.business.adddevice;

import com.google.gson.annotations.SerializedName;
import com.v2.clsdk.ap.APManager;

import java.util.List;

/**
 * Plain holder for a scanned SSID and Wi-Fi list; either field may be null.
 */
public class WifiScanResult {
    public String ssid;
    // the camera answers its Wi-Fi list under "wifilist", as APManager reads it
    @SerializedName("wifilist")
    public List<APManager.WiFiInfo> wifiList;
}
