/*
 * Holds one integer code behind a getter with no setter, so it stays 0 unless reflection fills it.
 */
package com.v2.clhttpclient.api.model;

public class BaseResponse {
    private int code;

    public int getCode() {
        return code;
    }
}
