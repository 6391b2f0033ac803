package com.v2.clhttpclient.api.model;

import com.google.gson.JsonElement;

public class SMBGetRoleListResponse {
    /** The answer's data, handed on to the RN page as the cloud gave it. */
    private JsonElement data;

    private int code;

    public int getCode() {
        return code;
    }

    public JsonElement getData() {
        return data;
    }
}
