/*
 * Drives the settings screens under Robolectric, idling the main looper and polling the camera's
 * saved profile after each step. The first test flips the switch and waits for person status On.
 * It then replays the area row's recorded intent into the editor, crops to the picture's top-left
 * quarter, leaves by back and reads the first saved region. The second test cuts the active
 * network before tapping and expects the switch to return to its prior state.
 */
package com.privarex.industry.ui.passengerflowstatistics;

import static com.privarex.industry.CloudLogin.FRONT_DOOR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.privarex.industry.CloudLogin;
import com.privarex.industry.R;
import com.privarex.industry.view.crowindow.CropImageView;
import com.v2.settings.bean.Profile;
import com.v2.settings.bean.Regions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;

/**
 * People counting of a store's camera: its switch turned on is saved to the camera's settings, which lets the area
 * setting open its editor, and the region drawn there over the camera picture is saved too.
 */
@RunWith(RobolectricTestRunner.class)
public class PassengerFlowAreaSettingTest {

    @Test
    public void switchOnThenRegionSaved() throws Exception {
        CloudLogin.openStoreCameras(CloudLogin.openHome(), "s1");
        // the device settings page (React Native) opens this screen with the camera's id
        PassengerFlowSettingActivity settings = Robolectric.buildActivity(PassengerFlowSettingActivity.class,
                new Intent().putExtra(".src", FRONT_DOOR)).setup().get();
        // switchIn gives null when the row holds no CompoundButton, so the test would stop here
        // with a NullPointerException.
        switchIn(settings.findViewById(R.id.passenger_flow_switch)).performClick();
        String status = null;
        // At most 50 rounds of 100 ms, about five seconds; null never equals On, so the loop keeps
        // going until the value arrives or the rounds run out.
        for (int i = 0; i < 50 && !"On".equals(status); i++) {
            Thread.sleep(100);
            // The sleep lets background work finish, and idle runs what that work posted to the
            // main looper, so each round needs both.
            shadowOf(Looper.getMainLooper()).idle();
            Profile profile = CloudLogin.profile(FRONT_DOOR);
            // General and its person status may still be missing before the save lands; status
            // then stays null instead of throwing.
            status = profile.getGeneral() == null || profile.getGeneral().getPersonStatus() == null ? null : profile.getGeneral().getPersonStatus().getValue();
        }
        assertEquals("On", status);

        settings.findViewById(R.id.passenger_flow_area_setting).findViewById(R.id.setting_rl_root).performClick();
        // Robolectric records the editor's start rather than launching it; the recorded intent,
        // extras included, is replayed below.
        Intent editor = shadowOf(settings).getNextStartedActivity();
        assertEquals(PassengerFlowAreaSettingActivity.class.getName(), editor.getComponent().getClassName());
        ActivityController<PassengerFlowAreaSettingActivity> screen = Robolectric.buildActivity(
                PassengerFlowAreaSettingActivity.class, editor).setup();
        shadowOf(Looper.getMainLooper()).idle();
        CropImageView crop = screen.get().findViewById(R.id.sv_crop_image_view);
        RectF background = crop.getCropBgRect();
        // Spans from the background's top-left corner to its centre, a quarter of the picture: for
        // example 0,0,1000,800 gives 0,0,500,400.
        crop.setCropRect(new RectF(background.left, background.top, background.centerX(), background.centerY()));
        CloudLogin.tapShown(screen.get().findViewById(R.id.iv_back));

        // Up to 200 rounds of 50 ms, about ten seconds, for the editor to finish after the back
        // tap.
        for (int i = 0; i < 200 && !screen.get().isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.get().isFinishing());
        Regions region = CloudLogin.profile(FRONT_DOOR).getGeneral().getPersonRegion().getRegions().getRegion().get(0);
        assertEquals(500, region.getWidth());
        assertEquals(500, region.getHeight());
    }

    /** Turned while the phone is offline, the switch shows the camera's setting again: nothing was sent. */
    @Test
    public void switchTurnedOfflineKeepsTheSetting() throws Exception {
        CloudLogin.openStoreCameras(CloudLogin.openHome(), "s1");
        PassengerFlowSettingActivity settings = Robolectric.buildActivity(PassengerFlowSettingActivity.class,
                new Intent().putExtra(".src", FRONT_DOOR)).setup().get();
        for (int i = 0; i < 20; i++) { // the camera's settings load
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        CompoundButton button = switchIn(settings.findViewById(R.id.passenger_flow_switch));
        boolean on = button.isChecked();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager shadow = shadowOf(connectivity);
        // With no active network info, the connectivity manager reports no network to the screen.
        shadow.setActiveNetworkInfo(null);
        try {
            button.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(on, button.isChecked());
        } finally {
            shadow.setActiveNetworkInfo(network);
        }
    }

    /** The on/off switch inside a settings row. */
    private static CompoundButton switchIn(View view) {
        if (view instanceof CompoundButton) {
            return (CompoundButton) view;
        }
        // Children are searched in order and the first switch found wins; a leaf that is neither a
        // switch nor a group yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CompoundButton found = switchIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
