package com.v2.clsdk.elk;

import android.content.Context;

/**
 * The statistics log channel: ClSdk opens it once the relay session is up (with the sender that
 * writes to that session) and closes it on destroy.
 */
public class CLStatistic {
    private static volatile CLStatisticSender sender;

    public static void init(Context context, String deviceUuid, String userId, int userType, CLStatisticSender logSender) {
        sender = logSender;
    }

    public static void unit() {
        sender = null;
    }

    static int sendLog(byte[] log) {
        CLStatisticSender current = sender;
        return current == null ? -1 : current.sendLog(log);
    }
}
