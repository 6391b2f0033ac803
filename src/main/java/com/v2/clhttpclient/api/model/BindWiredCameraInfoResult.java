/*
 * Holds a fail flag, a fail message and two opaque strings, data and extra, all behind getters;
 * nothing here parses or checks the strings.
 */
package com.v2.clhttpclient.api.model;

public class BindWiredCameraInfoResult {
    private int failflag;
    private String failmsg;
    private String data;
    private String extra;

    public String getData() {
        return data;
    }

    public String getExtra() {
        return extra;
    }

    public int getFailflag() {
        return failflag;
    }

    public String getFailmsg() {
        return failmsg;
    }
}
