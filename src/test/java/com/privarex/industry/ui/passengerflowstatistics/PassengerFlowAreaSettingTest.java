package com.privarex.industry.ui.passengerflowstatistics;

import static com.privarex.industry.CloudLogin.FRONT_DOOR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;

import com.privarex.industry.CloudLogin;
import com.privarex.industry.R;
import com.privarex.industry.view.crowindow.CropImageView;
import com.v2.settings.bean.Regions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The people-counting region, drawn over the camera picture and saved to the camera's settings. */
@RunWith(RobolectricTestRunner.class)
public class PassengerFlowAreaSettingTest {

    @Test
    public void passengerFlowRegionSaved() throws Exception {
        CloudLogin.trackCamera(FRONT_DOOR, CloudLogin.logIn());
        ActivityController<PassengerFlowAreaSettingActivity> screen = Robolectric.buildActivity(
                PassengerFlowAreaSettingActivity.class, new Intent().putExtra(".src", FRONT_DOOR)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        CropImageView crop = screen.get().findViewById(R.id.sv_crop_image_view);
        RectF background = crop.getCropBgRect();
        crop.setCropRect(new RectF(background.left, background.top, background.centerX(), background.centerY()));
        screen.get().findViewById(R.id.iv_back).performClick();

        for (int i = 0; i < 200 && !screen.get().isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.get().isFinishing());
        Regions region = CloudLogin.profile(FRONT_DOOR).getGeneral().getPersonRegion().getRegions().getRegion().get(0);
        assertEquals(500, region.getWidth());
        assertEquals(500, region.getHeight());
    }
}
