/*
 * A reply with code, msg and data, all strings with getters and setters. Data is kept as raw text
 * rather than a typed object.
 */
package com.v2.clsdk.iot.model;

public class IOTHttpResponse {
    private String code;
    private String msg;
    private String data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
