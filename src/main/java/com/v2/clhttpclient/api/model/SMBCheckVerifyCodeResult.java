/*
 * Read-only answer with a String code and a Data holding two boolean flags, expired and valided;
 * both read false when unfilled, so a Data with no values looks neither expired nor valided.
 */
package com.v2.clhttpclient.api.model;

public class SMBCheckVerifyCodeResult {
    private String code;
    private Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean expired;
        private boolean valided;

        public boolean isExpired() {
            return expired;
        }

        public boolean isValided() {
            return valided;
        }
    }
}
