/*
 * Wraps one boolean flag in Data; flag reads false unless filled, and getData may return null.
 */
package com.v2.clhttpclient.api.model;

public class SMBDevicePlayLimit {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean flag;

        public boolean isFlag() {
            return flag;
        }
    }
}
