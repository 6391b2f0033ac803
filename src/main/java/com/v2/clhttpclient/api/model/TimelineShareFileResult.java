/*
 * A reply with an int status code and a public list of share URLs.
 */
package com.v2.clhttpclient.api.model;

import java.util.List;

public class TimelineShareFileResult {
    private int code;
    public List<String> shareUrl;

    public int getCode() {
        return code;
    }
}
