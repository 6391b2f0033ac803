package com.v2.clhttpclient.api.model;

public class IndustryCommResult {
    private String code;

    public String getCode() {
        return code;
    }
}
