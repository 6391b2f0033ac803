/*
 * Holds only an integer code behind a getter, like BaseResponse, but does not extend it.
 */
package com.v2.clhttpclient.api.model;

public class ChangePasswordResult {
    private int code;

    public int getCode() {
        return code;
    }
}
