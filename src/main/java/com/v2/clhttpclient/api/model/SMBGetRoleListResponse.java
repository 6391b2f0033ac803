package com.v2.clhttpclient.api.model;

public class SMBGetRoleListResponse {
    private int code;

    public int getCode() {
        return code;
    }
}
