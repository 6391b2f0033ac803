/*
 * Holds a fail flag and a content string behind getters; content is returned unparsed.
 */
package com.v2.clhttpclient.api.model;

public class GetCurrentSettingResult {
    private int failflag;
    private String content;

    public String getContent() {
        return content;
    }

    public int getFailflag() {
        return failflag;
    }
}
