/*
 * One shared instance keeps a pending end callback and a start time for each device id, both
 * posted to and timed on the main thread's Handler. startTimer replaces any earlier timer for that
 * id. If the callback runs, it clears both entries and then calls the end listener. cancelTimer
 * also clears both entries, and reports the whole seconds played only while the timer is still
 * pending.
 */
package com.v2.clsdk.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Times how long each device's stream plays, for the player's traffic report: startTimer calls
 * back after TIMER_LIMIT seconds; cancelTimer stops it early and reports the seconds played.
 */
public class CountdownManager {
    public static final int TIMER_LIMIT = 60;

    private static final CountdownManager instance = new CountdownManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> timers = new HashMap<>();
    private final Map<String, Long> startTimes = new HashMap<>();

    public static CountdownManager getInstance() {
        return instance;
    }

    public boolean getEnabled() {
        return true;
    }

    public synchronized void startTimer(final String deviceId, final TimerEndListener listener) {
        // A restart drops the old timer silently: its end listener is never called and no seconds
        // are reported for it.
        removeTimer(deviceId);
        Runnable end = new Runnable() {
            @Override
            public void run() {
                synchronized (CountdownManager.this) {
                    // The entries go before the listener runs, outside the lock, so a later
                    // cancelTimer for this id finds nothing and reports nothing.
                    timers.remove(deviceId);
                    startTimes.remove(deviceId);
                }
                listener.timerEnd(deviceId);
            }
        };
        timers.put(deviceId, end);
        startTimes.put(deviceId, SystemClock.elapsedRealtime());
        handler.postDelayed(end, TIMER_LIMIT * 1000L);
    }

    public synchronized void cancelTimer(String deviceId, TimerCancelListener listener) {
        Long start = startTimes.get(deviceId);
        if (removeTimer(deviceId) && start != null) {
            // The result is truncated to whole seconds, so 59 900 ms played reports 59; the
            // listener runs while this object's lock is held.
            listener.timerCancel((int) ((SystemClock.elapsedRealtime() - start) / 1000));
        }
    }

    private boolean removeTimer(String deviceId) {
        startTimes.remove(deviceId);
        Runnable end = timers.remove(deviceId);
        if (end != null) {
            handler.removeCallbacks(end);
        }
        return end != null;
    }

    public interface TimerEndListener {
        void timerEnd(String deviceId);
    }

    public interface TimerCancelListener {
        void timerCancel(Integer seconds);
    }
}
