/*
 * Carries only an int code, which reads 0 if never filled.
 */
package com.v2.clhttpclient.api.model;

public class SMBRequestResult {
    private int code;

    public int getCode() {
        return code;
    }
}
