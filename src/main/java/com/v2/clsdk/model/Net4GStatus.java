/*
 * Pairs a device id with a status string, both fixed at construction.
 */
package com.v2.clsdk.model;

public class Net4GStatus {
    private String deviceId;
    private String status;

    public Net4GStatus(String deviceId, String status) {
        this.deviceId = deviceId;
        this.status = status;
    }
}
