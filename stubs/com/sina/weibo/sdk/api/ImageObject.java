// Stand-in for the Sina Weibo SDK (not served): a shared image.
package com.sina.weibo.sdk.api;

public class ImageObject extends BaseMediaObject {
}
