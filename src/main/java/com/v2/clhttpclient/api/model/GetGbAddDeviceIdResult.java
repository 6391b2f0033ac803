package com.v2.clhttpclient.api.model;

import com.google.gson.JsonElement;

public class GetGbAddDeviceIdResult {
    private int code;
    /** The answer's data, handed on to the RN page as the cloud gave it. */
    private JsonElement data;

    public int getCode() {
        return code;
    }

    public JsonElement getData() {
        return data;
    }
}
