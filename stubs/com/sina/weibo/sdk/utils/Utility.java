// Stand-in for the Sina Weibo SDK (not served): helpers; a fresh id for each media object.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {
    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
