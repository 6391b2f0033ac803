/*
 * Adds a mac field to CLGPBaseMessage, set only through its setter.
 */
package com.v2.clsdk.model;

import com.privarex.industry.business.fulllink.model.CLGPBaseMessage;

public class CLGPPTZMessage extends CLGPBaseMessage {
    private String mac;

    public void setMac(String mac) {
        this.mac = mac;
    }
}
