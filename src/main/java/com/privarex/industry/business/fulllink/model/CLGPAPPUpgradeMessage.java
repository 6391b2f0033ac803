/*
 * Holds an upgrade type code and error text; the static requestId is one value shared by all
 * instances.
 */
package com.privarex.industry.business.fulllink.model;

public class CLGPAPPUpgradeMessage extends CLGPBaseMessage {
    public static String requestId;

    private int type;
    private String error;

    public void setType(int type) {
        this.type = type;
    }

    public void setError(String error) {
        this.error = error;
    }
}
