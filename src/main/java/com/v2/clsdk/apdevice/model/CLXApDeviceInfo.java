/*
 * A device's ip, mac and port; of these, only ip has a setter, so it alone can change after
 * creation.
 */
package com.v2.clsdk.apdevice.model;

public class CLXApDeviceInfo {
    private String ip;
    private String mac;
    private int port;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public int getPort() {
        return port;
    }
}
