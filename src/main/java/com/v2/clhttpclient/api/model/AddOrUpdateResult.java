/*
 * Read-only result holding a status code and a group id, with getters only.
 */
package com.v2.clhttpclient.api.model;

public class AddOrUpdateResult {
    private int code;
    private String groupId;

    public int getCode() {
        return code;
    }

    public String getGroupId() {
        return groupId;
    }
}
