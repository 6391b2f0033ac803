/*
 * Pairs a device id with its battery status text. Both are set once in the constructor and only
 * read afterwards.
 */
package com.v2.clsdk.model;

public class BatteryStatus {
    private String deviceId;
    private String batteryStatus;

    public String getDeviceId() {
        return deviceId;
    }

    public String getBatteryStatus() {
        return batteryStatus;
    }

    public BatteryStatus(String deviceId, String batteryStatus) {
        this.deviceId = deviceId;
        this.batteryStatus = batteryStatus;
    }
}
