/*
 * Pairs an int code with one SMBChannelInfo object, null when not filled.
 */
package com.v2.clhttpclient.api.model;

public class SMBSearchChannelListResult {
    private int code;
    private SMBChannelInfo data;

    public int getCode() {
        return code;
    }

    public SMBChannelInfo getData() {
        return data;
    }
}
