package com.privarex.industry.ui.h5;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.CloudLogin;
import com.privarex.industry.business.adddevice.DHWebActivity;
import com.privarex.industry.ui.h5.webview.JSCLBridgeWebView;
import com.privarex.industry.util2.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.cloud.CloudStandIn;

/**
 * A wired camera added by its id in the H5 wizard after logging in on the screens, on this host's own time zone,
 * ending in the app's list of the account's cameras.
 */
@RunWith(RobolectricTestRunner.class)
public class H5AddByIdTest {

    @Test
    public void wiredCameraAddedById() throws Exception {
        CloudLogin.logInOnTheScreens();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<DHWebActivity> wizard = Robolectric.buildActivity(DHWebActivity.class,
                Navigator.createWebIntent(app, CloudStandIn.start(app) + "/rn/deviceAddV3/addModeList", null, null)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        JSCLBridgeWebView page = wizard.get().findViewById(com.privarex.qlsvms.R.id.js_webview_bwv_content);

        page.handleMessage("{\"action\":\"message\",\"data\":{\"activity\":\"addDevicesById\",\"devices\":[{\"mac\":\"0001a1b2c3f1\"}]}}", "cb_1");
        assertTrue(inTheAccountsList("xxxxS_0001a1b2c3f1"));
        wizard.pause().stop().destroy();
    }

    /**
     * Waits until the app's own list of the account's cameras, as it fetched it, holds the camera. The main looper
     * is run as often as a phone's would be, so the answers handed to the main thread go on.
     */
    static boolean inTheAccountsList(String deviceId) throws InterruptedException {
        for (int i = 0; i < 2000 && DeviceListManager.getInstance().findBySrcId(deviceId) == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return DeviceListManager.getInstance().findBySrcId(deviceId) != null;
    }
}
