/*
 * Holds only an integer code behind a getter, so it defaults to 0.
 */
package com.v2.clhttpclient.api.model;

public class GetCaptchaResult {
    private int code;

    public int getCode() {
        return code;
    }
}
