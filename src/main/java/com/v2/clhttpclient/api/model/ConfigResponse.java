/*
 * Wraps one string value in a nested data object. getData returns null when no data was set, so
 * check it before calling getValue.
 */
package com.v2.clhttpclient.api.model;

public class ConfigResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String value;

        public String getValue() {
            return value;
        }
    }
}
