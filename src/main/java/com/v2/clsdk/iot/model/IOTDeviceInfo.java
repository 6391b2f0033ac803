/*
 * A device entry with gwMac, sdMac, sdName, an int sdStatus and a deviceTypeCode string, all
 * exposed through getters only.
 */
package com.v2.clsdk.iot.model;

public class IOTDeviceInfo {
    private String gwMac;
    private String sdMac;
    private String sdName;
    private int sdStatus;
    private String deviceTypeCode;

    public String getGwMac() {
        return gwMac;
    }

    public String getSdMac() {
        return sdMac;
    }

    public String getSdName() {
        return sdName;
    }

    public int getSdStatus() {
        return sdStatus;
    }

    public String getDeviceTypeCode() {
        return deviceTypeCode;
    }
}
