/*
 * Carries a device and a type code, each set through a setter with no getter here.
 */
package com.privarex.industry.business.fulllink.model;

public class CLGPChangeHSDMessage extends CLGPBaseMessage {
    private CLGPDevice device;
    private int type;

    public void setDevice(CLGPDevice device) {
        this.device = device;
    }

    public void setType(int type) {
        this.type = type;
    }
}
