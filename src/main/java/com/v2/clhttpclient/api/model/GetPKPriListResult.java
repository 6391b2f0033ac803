/*
 * Holds a string code and a list of strings; the getter returns the stored list, which is null
 * when unset.
 */
package com.v2.clhttpclient.api.model;

import java.util.List;

public class GetPKPriListResult {
    private String code;
    private List<String> data;

    public String getCode() {
        return code;
    }

    public List<String> getData() {
        return data;
    }
}
