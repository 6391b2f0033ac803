/*
 * Carries a notification event with its device; requestId is static, so all instances share it.
 */
package com.privarex.industry.business.fulllink.model;

public class CLGPNotificationMessage extends CLGPBaseMessage {
    public static String requestId;
    private CLGPDevice device;

    public CLGPDevice getDevice() {
        return device;
    }

    public void setDevice(CLGPDevice device) {
        this.device = device;
    }
}
