/*
 * Carries a message type name and an int type code, each set only through its setter.
 */
package com.privarex.industry.business.fulllink.model;

public class CLGPPushMessage extends CLGPBaseMessage {
    private String messageType;
    private int type;

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setType(int type) {
        this.type = type;
    }
}
