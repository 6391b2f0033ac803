/*
 * Exercises one camera's cloud-side operations. setUp loads the Main Street list so that
 * DeviceListManager holds the front door. The tests save a title and read it from the profile, see
 * a save fail once the token is replaced, and send a request with no data. They also name a
 * camera's time zone string, then find and start a firmware update.
 */
package com.privarex.industry.error;

import static com.privarex.industry.CloudLogin.FRONT_DOOR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.devicecomponents.UpdateInfoManager;
import com.privarex.industry.CloudLogin;
import com.privarex.industry.CloudLogin.Reply;
import com.privarex.industry.update.UpdateManager;
import com.privarex.industry.util.TimeZonePicker;
import com.v2.clhttpclient.api.model.DeviceUpdateInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** A camera's settings (and its time zone's name) and firmware, saved and read through the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {
    private CameraDevice camera;

    @Before
    public void setUp() throws Exception {
        // The list must be loaded first, since camera is looked up in DeviceListManager right
        // after it.
        CloudLogin.cameraRows(CloudLogin.openStoreList("Main Street")); // the front door, as the store's list fetched it
        camera = DeviceListManager.getInstance().findBySrcId(FRONT_DOOR);
    }

    @Test
    public void settingSavedAndReadBack() throws Exception {
        final Reply<Integer> saved = new Reply<>();
        // Results come back through the callback into Reply, where 0 is expected for a successful
        // save; the profile title then shows the value reached the cloud.
        new SaveSettingTask(FRONT_DOOR, 1793, 1, "Shop floor",
                (srcId, request, subrequest, data, result) -> saved.set(result)).execute();
        assertEquals(0, (int) saved.get());
        assertEquals("Shop floor", CloudLogin.profile(FRONT_DOOR).getGeneral().getTitle().getValue());
    }

    @Test
    public void settingRefusedWithoutASession() throws Exception {
        // Replacing the token makes the save fail, and the test accepts any non-zero result rather
        // than one fixed error code.
        camera.setToken("not-a-session");
        final Reply<Integer> saved = new Reply<>();
        new SaveSettingTask(FRONT_DOOR, 1793, 2, true,
                (srcId, request, subrequest, data, result) -> saved.set(result)).execute();
        assertNotEquals(0, (int) saved.get());
    }

    @Test
    public void rebootRequested() throws Exception {
        final Reply<Integer> sent = new Reply<>();
        new SaveSettingTask(FRONT_DOOR, 1829, 0, null,
                (srcId, request, subrequest, data, result) -> sent.set(result)).execute();
        assertEquals(0, (int) sent.get());
    }

    @Test
    public void cameraTimeZoneNamedFromTheShippedList() {
        String cameraZone = "Asia/Shanghai GMT+08:00";
        // The zone string carries an id followed by a GMT offset: resolveTimeZoneId keeps only
        // Asia/Shanghai, and the display name comes from the app's own list.
        assertEquals("Beijing", TimeZonePicker.getDisplayNameFor(RuntimeEnvironment.getApplication(), cameraZone));
        assertEquals("Asia/Shanghai", TimeZonePicker.resolveTimeZoneId(cameraZone));
    }

    @Test
    public void firmwareUpdateFoundAndStarted() throws Exception {
        final Reply<List<DeviceUpdateInfo>> found = new Reply<>();
        UpdateManager.checkUpdates(Collections.singletonList(FRONT_DOOR),
                (ids, updates, showDialog, onlyForced) -> found.set(updates));
        DeviceUpdateInfo update = found.get().get(0);
        assertEquals("2.1.0", update.getNewServiceVersion());

        // The found offer is handed to the device before startUpdate; the test then checks only
        // that a download is in progress.
        camera.onUpdateChecked(update);
        camera.startUpdate();
        assertTrue(UpdateInfoManager.getInstance().isDownloading(FRONT_DOOR));
    }
}
