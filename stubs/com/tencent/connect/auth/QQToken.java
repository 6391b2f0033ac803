// Stand-in for the Tencent QQ open SDK (not served): the app's QQ credentials.
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;

    public QQToken(String appId) {
        this.appId = appId;
    }
}
