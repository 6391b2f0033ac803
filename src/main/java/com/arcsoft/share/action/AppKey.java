package com.arcsoft.share.action;

/**
 * A share platform's credentials: app id and key (the secret is not kept).
 */
public class AppKey {
    private final String appId;
    private final String key;

    public AppKey(String appId, String key, String secret) {
        this.appId = appId;
        this.key = key;
    }

    public String getAppId() {
        return appId;
    }

    public String getKey() {
        return key;
    }
}
