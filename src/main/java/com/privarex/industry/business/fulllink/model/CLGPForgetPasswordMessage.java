/*
 * Carries an account and a type code; its static requestId is shared by all instances.
 */
package com.privarex.industry.business.fulllink.model;

public class CLGPForgetPasswordMessage extends CLGPBaseMessage {
    public static String requestId;

    private String account;
    private int type;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setType(int type) {
        this.type = type;
    }
}
