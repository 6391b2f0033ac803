package com.privarex.industry;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * SystemClock on this host as on a phone (registered in robolectric.properties): a background
 * thread's SystemClock.sleep waits for the time given, as Android's does, and leaves the host's
 * clock to the test. Robolectric's own only moves the clock, so a thread polling with it (the add
 * wizard's check of the device list) ran without pause, and each second a player cell's clock
 * task slept moved the main thread's time on by one more (its bars hid before a tap). On the
 * main thread it stays Robolectric's.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class ShadowThreadSleepingSystemClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            // as Android's: interrupts do not cut the sleep short, and are kept for the caller
            long end = System.nanoTime() + millis * 1_000_000L;
            boolean interrupted = false;
            for (long left = millis; left > 0; left = (end - System.nanoTime()) / 1_000_000L) {
                try {
                    Thread.sleep(left);
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
            return;
        }
        ShadowPausedSystemClock.sleep(millis);
    }
}
