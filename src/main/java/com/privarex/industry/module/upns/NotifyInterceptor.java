/*
 * Rate-limits notifications per key. A singleton keeps, for each key, the time it last let one
 * through, and a process-wide interval set in minutes decides whether a later one is blocked.
 */
package com.privarex.industry.module.upns;

import android.text.TextUtils;

import com.v2.clsdk.common.Logger;

import java.util.HashMap;
import java.util.Map;

public class NotifyInterceptor {
    
    private static final String TAG = "WebsocketNotifyInterceptor";

    private static  NotifyInterceptor instance = null;

    private Map<String, Long> lastNotifyTimes;

    /**
     * Shared by every key; it is zero until a setter runs, and at zero only repeats within the
     * same millisecond are blocked.
     */
    private static long interceptMillis;

    private NotifyInterceptor() {
        lastNotifyTimes = new HashMap<String, Long>();
    }
    
    public synchronized static  NotifyInterceptor getInstance() {
        if (null == instance) {
            instance = new NotifyInterceptor();
        }
        return instance;
    }

    public static long getInterceptMinutes() {
        return interceptMillis / 60 / 1000;
    }

    public static void setInterceptMinutes(long timeIntercept) {
        interceptMillis = 1000L * 60 * timeIntercept;
    }

    /**
     * An empty, null or non-numeric string sets the interval to zero.
     */
    public static void setInterceptMinutesFromString(String timeIntercept) {
        long value = 0;
        try {
            if (!TextUtils.isEmpty(timeIntercept)) {
                value = Long.parseLong(timeIntercept);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        interceptMillis = 1000L * 60 * value;
    }


    /**
     * A blocked call leaves the stored time unchanged, so the interval counts from the last
     * allowed call: with 5 minutes, calls at 0, 3 and 6 minutes return false, true and false.
     */
    public boolean shouldIntercept(String type) {
        long now = System.currentTimeMillis();
        if (null == lastNotifyTimes.get(type)) {
            lastNotifyTimes.put(type, now);
            return false;
        } else  {
            if (now - lastNotifyTimes.get(type) > interceptMillis) {
                lastNotifyTimes.put(type, now);
                return false;
            } else {
                Logger.log(TAG, "CLMessageManager intercept" + type);
                return true;
            }
        }
    } 
}
