/*
 * Identifies a device by id along with a service status and type; only the id can be read back,
 * and the other two have only setters.
 */
package com.privarex.industry.business.fulllink.model;

public class CLGPDevice {
    private String deviceId;
    private int serviceStatus;
    private int type;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setServiceStatus(int serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public void setType(int type) {
        this.type = type;
    }
}
