/*
 * Carries a frame-capture event with the device the frame came from.
 */
package com.privarex.industry.business.fulllink.model;

public class CLGPCaptureFrameMessage extends CLGPBaseMessage {
    private CLGPDevice device;

    public CLGPDevice getDevice() {
        return device;
    }

    public void setDevice(CLGPDevice device) {
        this.device = device;
    }

}
