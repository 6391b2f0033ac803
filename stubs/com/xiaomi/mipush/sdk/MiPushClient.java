// Stand-in for the Xiaomi push SDK (not served): there is no Xiaomi push service on this host, so registering gives no id.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static String getRegId(Context context) {
        return null;
    }
}
