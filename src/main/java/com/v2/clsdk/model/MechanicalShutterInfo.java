/*
 * Pairs a device id with a boolean status, both fixed in the constructor.
 */
package com.v2.clsdk.model;

public class MechanicalShutterInfo {
    private String deviceId;
    private boolean status;

    public MechanicalShutterInfo(String deviceId, boolean status) {
        this.deviceId = deviceId;
        this.status = status;
    }
}
