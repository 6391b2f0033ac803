/*
 * Carries an audio talk event: the device involved and the talk duration, which is set through
 * setUsedTime and has no getter here.
 */
package com.privarex.industry.business.fulllink.model;

public class CLGPAudioTalkMessage extends CLGPBaseMessage {
    private CLGPDevice device;
    private long usedTime;

    public CLGPDevice getDevice() {
        return device;
    }

    public void setDevice(CLGPDevice device) {
        this.device = device;
    }

    public void setUsedTime(long usedTime) {
        this.usedTime = usedTime;
    }
}
