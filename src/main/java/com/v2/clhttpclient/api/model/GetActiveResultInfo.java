/*
 * Holds a string code, unlike the int codes in most replies here, plus a message and nested data
 * carrying an activity URL. getData returns null when absent.
 */
package com.v2.clhttpclient.api.model;

public class GetActiveResultInfo {
    private String code;
    private String msg;
    private Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public static class Data {
        private String activityUrl;

        public String getActivityUrl() {
            return activityUrl;
        }
    }
}
