package com.privarex.industry.error;

import static com.privarex.industry.CloudLogin.FRONT_DOOR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;

import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.devicecomponents.UpdateInfoManager;
import com.privarex.industry.CloudLogin;
import com.privarex.industry.CloudLogin.Reply;
import com.privarex.industry.R;
import com.privarex.industry.ui.passengerflowstatistics.PassengerFlowAreaSettingActivity;
import com.privarex.industry.update.UpdateManager;
import com.privarex.industry.view.crowindow.CropImageView;
import com.v2.clhttpclient.api.model.DeviceUpdateInfo;
import com.v2.settings.bean.Profile;
import com.v2.settings.bean.Regions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.callback.ResponseCallback;

/** A camera's settings and firmware, saved and read through the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {
    private CameraDevice camera;

    @Before
    public void setUp() throws Exception {
        String token = CloudLogin.logIn();
        camera = new CameraDevice(FRONT_DOOR);
        camera.setToken(token);
        List<CameraDevice> cameras = new ArrayList<>();
        cameras.add(camera);
        DeviceListManager.getInstance().mergeCameras(cameras);
    }

    private static Profile profile() throws InterruptedException {
        final Reply<Profile> reply = new Reply<>();
        PrivarexApiClient.getInstance().requestProfile(FRONT_DOOR, "", -1, new ResponseCallback<Profile>() {
            @Override
            public void onResponse(Profile profile) {
                reply.set(profile);
            }
        });
        return reply.get();
    }

    @Test
    public void settingSavedAndReadBack() throws Exception {
        final Reply<Integer> saved = new Reply<>();
        new SaveSettingTask(FRONT_DOOR, 1793, 1, "Shop floor",
                (srcId, request, subrequest, data, result) -> saved.set(result)).execute();
        assertEquals(0, (int) saved.get());
        assertEquals("Shop floor", profile().getGeneral().getTitle().getValue());
    }

    @Test
    public void unknownCameraIsRefused() throws Exception {
        DeviceListManager.getInstance().findBySrcId(FRONT_DOOR).setToken("not-a-session");
        final Reply<Integer> saved = new Reply<>();
        new SaveSettingTask(FRONT_DOOR, 1793, 2, true,
                (srcId, request, subrequest, data, result) -> saved.set(result)).execute();
        assertNotEquals(0, (int) saved.get());
    }

    @Test
    public void firmwareUpdateFoundAndStarted() throws Exception {
        final Reply<List<DeviceUpdateInfo>> found = new Reply<>();
        UpdateManager.checkUpdates(Collections.singletonList(FRONT_DOOR),
                (ids, updates, showDialog, onlyForced) -> found.set(updates));
        DeviceUpdateInfo update = found.get().get(0);
        assertEquals("2.1.0", update.getNewServiceVersion());

        camera.onUpdateChecked(update);
        camera.startUpdate();
        assertTrue(UpdateInfoManager.getInstance().isDownloading(FRONT_DOOR));
    }

    @Test
    public void passengerFlowRegionSaved() throws Exception {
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
        Regions region = profile().getGeneral().getPersonRegion().getRegions().getRegion().get(0);
        assertEquals(500, region.getWidth());
        assertEquals(500, region.getHeight());
    }
}
