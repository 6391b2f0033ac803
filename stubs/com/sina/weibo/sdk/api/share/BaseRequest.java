// Stand-in for the Sina Weibo SDK (not served): a request handed to the Weibo client.
package com.sina.weibo.sdk.api.share;

public class BaseRequest {
    public String transaction;
}
