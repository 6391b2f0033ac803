/*
 * Names a live source by device id, with a getter and setter and no checks.
 */
package com.privarex.industry.business.manager.sdkmanager.bean;

public class LiveSource {
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
