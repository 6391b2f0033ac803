/*
 * A result filled through setters only, holding a code, a message and an IOTDeviceDatailInfo. It
 * has no getters, so nothing here reads the values back.
 */
package com.v2.clsdk.iot.result;

import com.v2.clsdk.iot.model.IOTDeviceDatailInfo;

public class IOTDeviceDatailResult {
    private String code;
    private String message;
    private IOTDeviceDatailInfo deviceDatailInfo;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDeviceDatailInfo(IOTDeviceDatailInfo deviceDatailInfo) {
        this.deviceDatailInfo = deviceDatailInfo;
    }
}
