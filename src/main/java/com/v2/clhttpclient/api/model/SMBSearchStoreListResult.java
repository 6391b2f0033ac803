/*
 * Same shape as SMBGetStoreListResult: an int code and a list of SMBStoreInfo, null when unfilled.
 */
package com.v2.clhttpclient.api.model;

import java.util.List;

public class SMBSearchStoreListResult {
    private int code;
    private List<SMBStoreInfo> data;

    public int getCode() {
        return code;
    }

    public List<SMBStoreInfo> getData() {
        return data;
    }
}
