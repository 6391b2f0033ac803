/*
 * Moves one screen to the stopped state and advances the main looper's clock by 10 s so that
 * delayed work runs. It checks that AppLifecycleManager reports suspended, then starts the screen
 * again and checks that it no longer does.
 */
package com.privarex.industry;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** With no screen shown for 10 s the app suspends its relay session; a screen coming back resumes it. */
@RunWith(RobolectricTestRunner.class)
public class AppLifecycleManagerTest {

    @Test
    public void backgroundSuspendsAndForegroundResumes() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        screen.pause().stop();
        // idleFor advances the looper's clock rather than waiting, so the 10 s pass at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(AppLifecycleManager.getInstance().isSuspended());

        screen.start();
        assertFalse(AppLifecycleManager.getInstance().isSuspended());
    }
}
