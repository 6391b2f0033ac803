/*
 * A result holding a code, a message and a list of IOTDeviceType, each set through a setter. No
 * getters are declared, so the values are only written here.
 */
package com.v2.clsdk.iot.result;

import com.v2.clsdk.iot.model.IOTDeviceType;

import java.util.List;

public class IOTDeviceTypeListResult {
    private String code;
    private String message;
    private List<IOTDeviceType> deviceTypeList;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDeviceTypeList(List<IOTDeviceType> deviceTypeList) {
        this.deviceTypeList = deviceTypeList;
    }
}
