package com.v2.clhttpclient.api.model;

import com.google.gson.JsonElement;

/** A cloud answer whose data is handed on to the RN page as the cloud gave it. */
public class JsonDataResult {
    private int code;
    private JsonElement data;

    public int getCode() {
        return code;
    }

    public JsonElement getData() {
        return data;
    }
}
