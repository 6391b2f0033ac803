// Stand-in for the Xiaomi push SDK (not served): registers with the push service's stand-in (stubs.push.MiPushService), which gives the registration id.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import stubs.push.MiPushService;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        MiPushService.register(context, appId, appKey);
    }

    public static String getRegId(Context context) {
        return MiPushService.regId(context);
    }
}
