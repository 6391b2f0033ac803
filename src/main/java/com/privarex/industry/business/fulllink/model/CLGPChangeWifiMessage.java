/*
 * Carries a device, a type code and an online flag, all set through setters; the static requestId
 * is shared by every instance.
 */
package com.privarex.industry.business.fulllink.model;

public class CLGPChangeWifiMessage extends CLGPBaseMessage {
    public static String requestId;

    private CLGPDevice device;
    private int type;
    private int online;

    public void setDevice(CLGPDevice device) {
        this.device = device;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOnline(int online) {
        this.online = online;
    }
}
