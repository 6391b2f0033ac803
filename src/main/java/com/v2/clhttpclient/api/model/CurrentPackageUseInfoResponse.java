package com.v2.clhttpclient.api.model;

public class CurrentPackageUseInfoResponse {
    private int code;

    public int getCode() {
        return code;
    }
}
