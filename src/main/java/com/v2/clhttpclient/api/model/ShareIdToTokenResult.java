/*
 * Holds an int code and a token string, null if not filled.
 */
package com.v2.clhttpclient.api.model;

public class ShareIdToTokenResult {
    private int code;
    private String token;

    public int getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
