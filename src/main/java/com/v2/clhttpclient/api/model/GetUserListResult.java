package com.v2.clhttpclient.api.model;

public class GetUserListResult {
    private int code;

    public int getCode() {
        return code;
    }
}
