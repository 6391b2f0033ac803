/*
 * Holds a device deletion outcome as a failflag and failmsg pair of Strings; both stay null until
 * set, with no other logic.
 */
package com.v2.clhttpclient.api.model;

public class IndustryDeleteDeviceResult {

    private String failflag;
    private String failmsg;

    public void setFailflag(String failflag) {
        this.failflag = failflag;
    }

    public void setFailmsg(String failmsg) {
        this.failmsg = failmsg;
    }

    public String getFailflag() {
        return failflag;
    }

    public String getFailmsg() {
        return failmsg;
    }
}
