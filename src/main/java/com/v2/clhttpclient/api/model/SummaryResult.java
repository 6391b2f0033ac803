/*
 * Holds an int code, a description string, and data as a plain String rather than a nested object.
 */
package com.v2.clhttpclient.api.model;

public class SummaryResult {
    private int code;
    private String description;
    private String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getDescription() {
        return description;
    }
}
