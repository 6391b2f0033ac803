/*
 * Adds a list of Long file ids to CloudRequestResult; the constructor fills the inherited code,
 * error and description through setters.
 */
package com.v2.clhttpclient.api.model;

import java.util.List;

public class TimelineClipResult extends CloudRequestResult {
    private List<Long> fileId;

    public TimelineClipResult(int code, String error, String description, List<Long> fileId) {
        setCode(code);
        setError(error);
        setDescription(description);
        // Keeps the caller's list by reference, so later edits to it show here.
        this.fileId = fileId;
    }
}
