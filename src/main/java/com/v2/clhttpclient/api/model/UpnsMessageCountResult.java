/*
 * A reply with a status code and msg_cnt, both exposed only through getters.
 */
package com.v2.clhttpclient.api.model;

public class UpnsMessageCountResult {
    private int code;
    private int msg_cnt;

    public int getCode() {
        return code;
    }

    public int getMsg_cnt() {
        return msg_cnt;
    }
}
