/*
 * Pairs a session id with a message; both are fixed at construction and no getters are declared.
 */
package com.v2.clsdk.model;

public class CustomizedMessageInfo {
    private String sessionId;
    private String message;

    public CustomizedMessageInfo(String sessionId, String message) {
        this.sessionId = sessionId;
        this.message = message;
    }
}
