/*
 * A reply whose code is text, not a number, with a nested data object that holds one FLV stream
 * URL.
 */
package com.v2.clhttpclient.api.model;

public class VisPlayUrlResult {
    private String code;
    private Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String flvUrl;

        public String getFlvUrl() {
            return flvUrl;
        }
    }
}
