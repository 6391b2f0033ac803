/*
 * Holds only an integer code behind a getter, with no setter, so it defaults to 0.
 */
package com.v2.clhttpclient.api.model;

public class ForgetPasswordResult {
    private int code;

    public int getCode() {
        return code;
    }
}
