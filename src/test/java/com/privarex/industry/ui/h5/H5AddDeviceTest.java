package com.privarex.industry.ui.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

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

import java.time.Duration;

import stubs.camera.CameraStandIn;
import stubs.cloud.CloudStandIn;

/**
 * A camera added in the H5 wizard after logging in on the screens, on this host's own time zone: over the
 * camera's hotspot, ending in the app's list of the account's cameras.
 */
@RunWith(RobolectricTestRunner.class)
public class H5AddDeviceTest {

    @Test
    public void cameraAddedOverItsHotspot() throws Exception {
        CloudLogin.logInOnTheScreens();
        CameraStandIn.start();
        ActivityController<DHWebActivity> wizard = openWizard();
        JSCLBridgeWebView page = wizard.get().findViewById(com.privarex.qlsvms.R.id.js_webview_bwv_content);

        // over the camera's hotspot
        page.handleMessage("{\"action\":\"message\",\"data\":{\"activity\":\"addDeviceWays\",\"addWayCode\":0,\"deviceTypeCode\":1001}}", "cb_1");
        page.handleMessage("{\"action\":\"message\",\"data\":{\"activity\":\"addDeviceByApLink\",\"deviceTypeCode\":1001,"
                + "\"wifi\":\"{\\\"ssid\\\":\\\"ShopWiFi\\\",\\\"password\\\":\\\"secret\\\",\\\"mode\\\":0}\"}}", "cb_2");
        String reply = awaitScript(page, "cb_2");
        assertTrue(reply, reply.contains("addDeviceByApLink") && reply.contains("\\\"code\\\":\\\"0\\\""));
        assertEquals("ShopWiFi", CameraStandIn.ssid);
        assertTrue(H5AddByIdTest.inTheAccountsList(CameraStandIn.DEVICE_ID));
        wizard.pause().stop().destroy();
    }

    @Test
    public void exitPromptOpenAsTheScreenTurnsCloses() throws Exception {
        CloudLogin.logInOnTheScreens();
        ActivityController<DHWebActivity> wizard = openWizard();
        JSCLBridgeWebView page = wizard.get().findViewById(com.privarex.qlsvms.R.id.js_webview_bwv_content);
        page.handleMessage("{\"action\":\"message\",\"data\":{\"activity\":\"addDeviceCancelConfirm\"}}", "cb_1");
        shadowOf(Looper.getMainLooper()).idle();

        wizard.recreate(); // the screen turns with the exit prompt open
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(wizard.get().getSupportFragmentManager().findFragmentByTag("CancelDialogFrag"));
        wizard.pause().stop().destroy();
    }

    /** The add wizard opened by its URL after the login, its page loaded. */
    static ActivityController<DHWebActivity> openWizard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<DHWebActivity> wizard = Robolectric.buildActivity(DHWebActivity.class,
                Navigator.createWebIntent(app, CloudStandIn.start(app) + "/rn/deviceAddV3/addModeList", null, null)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return wizard;
    }

    /** Waits until the page's last script holds the text, and returns it; the pages re-check every few seconds. */
    static String awaitScript(WebView page, String text) throws InterruptedException {
        String sent = "";
        for (int i = 0; i < 100 && !sent.contains(text); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            sent = String.valueOf(shadowOf(page).getLastEvaluatedJavascript());
        }
        return sent;
    }
}
