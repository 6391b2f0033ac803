/*
 * Holds a cloud login reply: a code with error and description text, a numeric uid and a unified
 * id, three tokens (token, shortToken, hemuToken), username, email, mobile and a client id. No
 * constructor or setter assigns anything, so each field keeps its default of 0 or null unless
 * reflection fills it. All access is through getters, one per field.
 */
package com.v2.clhttpclient.api.model;

public class CloudLoginResult {
    private int code;
    private String error;
    private String description;
    private long uid;
    private String unifiedId;
    private String token;
    private String shortToken;
    private String username;
    private String email;
    private String mobile;
    private String hemuToken;
    private String clientId;

    public String getClientId() {
        return clientId;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return email;
    }

    public String getError() {
        return error;
    }

    public String getHemuToken() {
        return hemuToken;
    }

    public String getMobile() {
        return mobile;
    }

    public String getShortToken() {
        return shortToken;
    }

    public String getToken() {
        return token;
    }

    public long getUid() {
        return uid;
    }

    public String getUnifiedId() {
        return unifiedId;
    }

    public String getUsername() {
        return username;
    }
}
