/*
 * Holds one string named data0 behind a getter; no numeric parsing happens here.
 */
package com.v2.clhttpclient.api.model;

public class GetMissedEventCountResult {
    private String data0;

    public String getData0() {
        return data0;
    }
}
