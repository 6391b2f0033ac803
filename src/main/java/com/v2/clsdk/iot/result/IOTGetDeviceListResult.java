/*
 * A device list result with a code, a message and a device list, each with a getter and a setter.
 * The list reference is stored and returned as is, so a change made through either side shows in
 * the other.
 */
package com.v2.clsdk.iot.result;

import com.v2.clsdk.iot.model.IOTDeviceInfo;

import java.util.List;

public class IOTGetDeviceListResult {
    private String code;
    private String message;
    private List<IOTDeviceInfo> deviceInfoList;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<IOTDeviceInfo> getDeviceInfoList() {
        return deviceInfoList;
    }

    public void setDeviceInfoList(List<IOTDeviceInfo> deviceInfoList) {
        this.deviceInfoList = deviceInfoList;
    }
}
