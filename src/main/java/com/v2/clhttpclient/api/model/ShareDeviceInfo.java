/*
 * Read-only record of an int errorCode, 0 when unfilled, and three strings: useremail, deviceid
 * and shareid, each null when unfilled.
 */
package com.v2.clhttpclient.api.model;

public class ShareDeviceInfo {
    private int errorCode;
    private String useremail;
    private String deviceid;
    private String shareid;

    public String getDeviceid() {
        return deviceid;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getShareid() {
        return shareid;
    }

    public String getUseremail() {
        return useremail;
    }
}
