/*
 * Read-only login answer: an int code and msg, and a Data of six strings (id, sessionid, token,
 * productKey, secert, qrcode), each null unless filled from outside; check getData() for null
 * first.
 */
package com.v2.clhttpclient.api.model;

public class SMBLoginResult {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public static class Data {
        private String id;
        private String sessionid;
        private String token;
        private String productKey;
        /**
         * Spelled secert here, and getSecert returns it under that same spelling.
         */
        private String secert;
        private String qrcode;

        public String getId() {
            return id;
        }

        public String getProductKey() {
            return productKey;
        }

        public String getQrcode() {
            return qrcode;
        }

        public String getSecert() {
            return secert;
        }

        public String getSessionid() {
            return sessionid;
        }

        public String getToken() {
            return token;
        }
    }
}
