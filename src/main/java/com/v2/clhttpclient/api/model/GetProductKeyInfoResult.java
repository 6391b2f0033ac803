/*
 * Holds a fail flag and attributes kept as an unparsed Gson JsonElement, which callers must
 * inspect themselves.
 */
package com.v2.clhttpclient.api.model;

import com.google.gson.JsonElement;

public class GetProductKeyInfoResult {
    private int failflag;
    private JsonElement attributes;

    public JsonElement getAttributes() {
        return attributes;
    }

    public int getFailflag() {
        return failflag;
    }
}
