/*
 * Holds at most one wake lock for a context: either an indefinite one from acquireAlways or a
 * timed one from acquireForTime. isTimed records which kind is held, so that release and
 * releaseQuietly can treat them differently.
 */
package com.privarex.industry.util;

import android.content.Context;
import android.os.PowerManager;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.util2.ScreenUtils;

public class WakeLockHelper {

    private final Context context;
    private PowerManager.WakeLock wakeLock;
    private boolean isTimed;

    public WakeLockHelper(Context context) {
        this.context = context;
    }

    /** 释放唤醒锁 */
    public void release() {
        // A timed lock is not released here, only forgotten, and the flag is reset.
        if (wakeLock != null && !isTimed) {
            Logger.log("vvvvvvv releaseWakeLock ");
            ScreenUtils.releaseWakeLock(wakeLock);
        }

        wakeLock = null;
        isTimed = false;
    }

    /** 释放唤醒锁，不区分是否为定时锁 */
    public void releaseQuietly() {
        // Releases either kind but leaves isTimed as it was.
        if (wakeLock != null)   {
            ScreenUtils.releaseWakeLock(wakeLock);
        }

        wakeLock = null;
    }

    /** 请求唤醒锁 */
    public void acquireAlways() {
        // A timed lock that is held gets replaced here without being released by this class.
        if (wakeLock != null && !isTimed) {
            return;
        }

        Logger.log("vvvvvvv setAlways 11111 ");
        wakeLock = ScreenUtils.acquireScreenWakeLock(context, "");
        isTimed = false;
    }

    /** 请求定时唤醒锁 */
    public void acquireForTime(int timeT) {
        // Does nothing while any lock is held, timed or not.
        if (wakeLock != null) {
            return;
        }

        Logger.log("vvvvvvv wakeTime " + timeT);
        wakeLock = ScreenUtils.acquireWakeLockTimed(context, "", timeT);
        isTimed = true;
    }
}
