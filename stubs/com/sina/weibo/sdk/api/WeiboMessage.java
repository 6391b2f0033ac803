// Stand-in for the Sina Weibo SDK (not served): a share of one media object.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public BaseMediaObject mediaObject;
}
