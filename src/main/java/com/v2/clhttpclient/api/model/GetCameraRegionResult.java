/*
 * Holds a string code and a single data string, both behind getters only.
 */
package com.v2.clhttpclient.api.model;

public class GetCameraRegionResult {
    private String code;
    private String data;

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
