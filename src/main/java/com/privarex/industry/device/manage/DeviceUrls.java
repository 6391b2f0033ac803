/*
 * Builds page URLs by appending fixed paths to the signaling base URL from DnsHelper. This happens
 * once, when the class is first loaded, so later changes to the base URL are not picked up.
 */
package com.privarex.industry.device.manage;

import com.v2.clsdk.config.DnsHelper;

public class DeviceUrls {
    public static String DEVICE_DETAIL_URL = getBaseUrl() + "/iot/deviceDetail";
    public static String ALL_DEVICE_URL = getBaseUrl() + "/iot/allDevice";
    public static final String DOORBELL_SETTING_URL = getBaseUrl() + "/doorbell/setting";

    private static String getBaseUrl() {
        return DnsHelper.getSignalingUrl();
    }
}
