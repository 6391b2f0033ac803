/*
 * Gathers this client's identity and session data and hands it to H5Protocol as its base
 * parameters in a single call. `init` always passes an empty local IP address, so that field is
 * always "" here.
 */
package com.privarex.industry.bridge;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.privarex.cljsbridge.protocol.H5Protocol;
import com.privarex.industry.prefs.PreferenceStore;
import com.v2.clsdk.CloudConfig;
import com.v2.clsdk.util.FlowUtils;
import com.v2.clsdk.util.LocaleUtils;

import f.o.a.session.SessionDef;
import app.cloud.manager.CloudManager;

public class SdkInitHelper {

    public static void init(final Context context) {
        sendClientInfo(context, "");
    }

    private static void sendClientInfo(Context context, String localIpAddr) {
        // The OS tag is the API level with a prefix, e.g. SDK level 30 gives "android_30".
        final String osName = "android_" + Build.VERSION.SDK_INT;
        final String deviceId = SessionDef.getDeviceUuid(context);
        // The live token from CloudManager wins; only when it is null or empty is the copy saved
        // under ".cloudtoken" in "GeneralInfo" used, and that read yields "" if the key is absent.
        String token = CloudManager.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            token = PreferenceStore.getInstance(context, "GeneralInfo").getString(".cloudtoken", "");
        }
        H5Protocol.setBaseParams(CloudManager.getInstance().getAccount(), CloudConfig.getProductKey(),
                token, null, LocaleUtils.getLocale(),
                "com.privarex.qlsvms", "2.1000.7.184", osName, localIpAddr, deviceId, "9", FlowUtils.buildFlowInfo(context));
    }
}
