package com.privarex.industry.quickcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;

import com.privarex.industry.AppLifecycleManager;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import stubs.cloud.CloudStandIn;

/** A doorbell's quick call while the app sleeps: it rings, and opening the app hands the call on to the next screen. */
@RunWith(RobolectricTestRunner.class)
public class QuickCallTest {

    @Test
    public void callRingsThenTheSplashHandsItOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudStandIn.start(app);
        PreferenceStore.getInstance(app, "GeneralInfo").putBoolean("splanAdvertisement", true).commit();
        AppLifecycleManager.getInstance().setSuspended();
        Map<String, String> call = new HashMap<>();
        call.put("DeviceID", "xxxxS_0001a1b2c3d4");
        call.put("msgDateTime", String.valueOf(System.currentTimeMillis()));
        call.put("callTimeout", "30");
        call.put("msgType", "cam_call");
        QuickCallManager.getInstance().postMessage("Front door is calling", call);
        shadowOf(Looper.getMainLooper()).idle();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("xxxxS_0001a1b2c3d4", next.getStringExtra(".src"));
        assertEquals(1, next.getIntExtra(".startresult", 0));
        assertEquals("cam_call", next.getStringExtra(".EyeplusUpnsRingCallType"));
        for (int i = 0; i < 20 && shadowOf(vibrator).isVibrating(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(shadowOf(vibrator).isVibrating());
    }
}
