package com.privarex.industry.quickcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;

import com.privarex.industry.AppLifecycleManager;
import com.privarex.industry.CloudLogin;
import com.privarex.industry.module.upns.PushNotificationTest;
import com.privarex.industry.ui.home.MainActivity;
import com.privarex.industry.ui.onecall.OneButtonCallActivity;
import com.privarex.industry.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubs.cloud.CloudStandIn;

/** A doorbell's call pushed while the app sleeps: it rings and notifies, and the notification opens the call screen. */
@RunWith(RobolectricTestRunner.class)
public class QuickCallTest {

    @Test
    public void callPushRingsAndOpensTheCallScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> home = PushNotificationTest.logInWithPushes();
        // the user leaves the app, which goes to sleep (the screens the login passed stay started on this host)
        home.pause().stop();
        // The lifecycle manager is told the app is suspended, matching the stopped home screen
        // before any call arrives.
        AppLifecycleManager.getInstance().setSuspended();

        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // Repeats the call signal every 100 ms, up to 50 tries (about five seconds), idling the
        // main looper so work posted there runs; the loop ends as soon as the vibrator reports
        // vibrating.
        for (int i = 0; i < 50 && !shadowOf(vibrator).isVibrating(); i++) {
            Thread.sleep(100);
            CloudStandIn.called(CloudLogin.FRONT_DOOR);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(vibrator).isVibrating());
        List<Notification> call = PushNotificationTest.shown("Front door");
        assertEquals(1, call.size());

        // Drains the started-activity queue so that the next awaited intent is the one the
        // notification starts, not a screen started during the login.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens started before
        }
        call.get(0).contentIntent.send();
        Intent splash = CloudLogin.awaitNextActivity(3000);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        Intent next = CloudLogin.awaitNextActivity(3000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("cam_call", next.getStringExtra(".EyeplusUpnsRingCallType"));
        // The home screen built at login still exists, so the intent is delivered to it as a new
        // intent instead of building a second MainActivity.
        home.newIntent(next);
        Intent callScreen = CloudLogin.awaitNextActivity(5000);
        assertEquals(OneButtonCallActivity.class.getName(), callScreen.getComponent().getClassName());
        assertEquals(CloudLogin.FRONT_DOOR, callScreen.getStringExtra(".src"));
        // Gives the ringing up to two seconds, in 100 ms steps, to stop once the call screen has
        // been started.
        for (int i = 0; i < 20 && shadowOf(vibrator).isVibrating(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(shadowOf(vibrator).isVibrating());
    }
}
