/*
 * Extends CLGPBaseMessage with did, int cmd and subcmd, a res string and an int type. Each field
 * is write-only through its setter.
 */
package com.v2.clsdk.model;

import com.privarex.industry.business.fulllink.model.CLGPBaseMessage;

public class CLGPSessionCmdMessage extends CLGPBaseMessage {
    private String did;
    private int cmd;
    private int subcmd;
    private String res;
    private int type;

    public void setDid(String did) {
        this.did = did;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setSubcmd(int subcmd) {
        this.subcmd = subcmd;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public void setType(int type) {
        this.type = type;
    }
}
