/*
 * Carries one device's clip-storage reply: a status code, error and description text, the device
 * id, and used and maximum storage time as longs. It can be built empty and filled through
 * setters, or built in one step with the six-argument constructor. toString prints all six fields.
 */
package com.v2.clhttpclient.api.model;

public class ClipStorageResult {
    private int code;
    private String error;
    private String description;
    private String deviceId;
    private long usedStorageTime;
    private long maxStorageTime;

    /**
     * Leaves code and both times at 0 and the three strings null until setters or deserialisation
     * fill them.
     */
    public ClipStorageResult() {

    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getError() {
        return error;
    }

    public long getMaxStorageTime() {
        return maxStorageTime;
    }

    public long getUsedStorageTime() {
        return usedStorageTime;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setMaxStorageTime(long maxStorageTime) {
        this.maxStorageTime = maxStorageTime;
    }

    public void setUsedStorageTime(long usedStorageTime) {
        this.usedStorageTime = usedStorageTime;
    }

    @Override
    public String toString() {
        return "ClipStorageResult{" +
                "code=" + code +
                ", error='" + error + '\'' +
                ", description='" + description + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", usedStorageTime=" + usedStorageTime +
                ", maxStorageTime=" + maxStorageTime +
                '}';
    }

    /**
     * Arguments are assigned in parameter order. usedStorageTime comes before maxStorageTime, and
     * because both are long, swapping them at a call site would still compile.
     */
    public ClipStorageResult(int code, String error, String description, String deviceId, long usedStorageTime, long maxStorageTime) {

        this.code = code;
        this.error = error;
        this.description = description;
        this.deviceId = deviceId;
        this.usedStorageTime = usedStorageTime;
        this.maxStorageTime = maxStorageTime;
    }
}
