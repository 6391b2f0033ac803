package com.privarex.industry.business.adddevice.model;

import com.v2.clsdk.ap.APManager;

/**
 * The SDK's WiFiInfo with an added public password field.
 */
public class ApWifiInfo extends APManager.WiFiInfo {
    public String password;
}
