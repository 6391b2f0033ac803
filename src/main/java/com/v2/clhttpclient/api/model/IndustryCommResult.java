package com.v2.clhttpclient.api.model;

import com.google.gson.JsonElement;

public class IndustryCommResult {
    /** The answer's data, handed on to the RN page as the cloud gave it. */
    private JsonElement data;

    private String code;

    public String getCode() {
        return code;
    }

    public JsonElement getData() {
        return data;
    }
}
