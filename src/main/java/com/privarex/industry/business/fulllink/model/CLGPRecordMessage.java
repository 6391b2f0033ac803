/*
 * Carries only a device, set through its one setter.
 */
package com.privarex.industry.business.fulllink.model;

public class CLGPRecordMessage extends CLGPBaseMessage {
    private CLGPDevice device;

    public void setDevice(CLGPDevice device) {
        this.device = device;
    }
}
