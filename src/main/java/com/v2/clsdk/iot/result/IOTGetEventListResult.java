/*
 * A result set through setters only, holding a code, a message and an IOTGetEventListInfo; no
 * getters are declared.
 */
package com.v2.clsdk.iot.result;

import com.v2.clsdk.iot.model.IOTGetEventListInfo;

public class IOTGetEventListResult {
    private String code;
    private String message;
    private IOTGetEventListInfo eventListInfo;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setEventListInfo(IOTGetEventListInfo eventListInfo) {
        this.eventListInfo = eventListInfo;
    }
}
