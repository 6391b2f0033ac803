/*
 * Fail flag and message. Both are settable, but only the flag can be read back, since failmsg has
 * no getter.
 */
package com.v2.clhttpclient.api.model;

public class EsdRequestResult {
    private int failflag;
    private String failmsg;

    public int getFailflag() {
        return failflag;
    }

    public void setFailflag(int failflag) {
        this.failflag = failflag;
    }

    public void setFailmsg(String failmsg) {
        this.failmsg = failmsg;
    }
}
