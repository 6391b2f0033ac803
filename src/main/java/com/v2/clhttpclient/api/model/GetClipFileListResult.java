/*
 * Pairs an integer code with one GetClipFileList payload, which is null when absent.
 */
package com.v2.clhttpclient.api.model;

public class GetClipFileListResult {
    private int code;
    private GetClipFileList data;

    public int getCode() {
        return code;
    }

    public GetClipFileList getData() {
        return data;
    }
}
