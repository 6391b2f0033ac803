// Stand-in for the Huawei HMS agent's push token holder (not served): there is no HMS core on this host, so no token arrives.
package com.huawei.android.hms.agent;

public class HwPushManager {

    public static String getToken() {
        return null;
    }
}
