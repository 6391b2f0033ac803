/*
 * Base status for cloud replies: an integer code plus error and description texts, all readable
 * and writable. GetImageListResult and GetTimelineDataListResult extend it to inherit these three
 * fields.
 */
package com.v2.clhttpclient.api.model;

public class CloudRequestResult {
    private int code;
    private String error;
    private String description;

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getError() {
        return error;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setError(String error) {
        this.error = error;
    }
}
