/*
 * Carries only a String code, null when it was never filled.
 */
package com.v2.clhttpclient.api.model;

public class SmbDeleteGroupDeviceResult {
    private String code;

    public String getCode() {
        return code;
    }
}
