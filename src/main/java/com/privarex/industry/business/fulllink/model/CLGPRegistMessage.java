/*
 * Carries an account and a type code; the static actionId is one value shared by all instances.
 */
package com.privarex.industry.business.fulllink.model;

public class CLGPRegistMessage extends CLGPBaseMessage {
    public static String actionId;

    private String account;
    private int type;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setType(int type) {
        this.type = type;
    }
}
