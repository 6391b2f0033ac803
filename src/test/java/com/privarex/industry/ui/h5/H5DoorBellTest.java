package com.privarex.industry.ui.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.privarex.cljsbridge.BridgeWebView;
import com.privarex.industry.CloudLogin;
import com.privarex.industry.business.adddevice.AddDeviceH5DoorBellActivity;
import com.privarex.industry.business.adddevice.DHWebActivity;
import com.privarex.industry.ui.h5.webview.JSCLBridgeWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


import stubs.camera.CameraStandIn;

/**
 * A doorbell added from the page the H5 wizard opens, after logging in on the screens, on this host's own time zone:
 * its Wi-Fi list is the camera's, a network without a name is refused, and the camera joins the network it is given
 * and ends in the app's list of the account's cameras.
 */
@RunWith(RobolectricTestRunner.class)
public class H5DoorBellTest {

    @Test
    public void doorbellAddedFromItsPage() throws Exception {
        CloudLogin.logInOnTheScreens();
        CameraStandIn.start();
        ActivityController<DHWebActivity> wizard = H5AddDeviceTest.openWizard();
        JSCLBridgeWebView page = wizard.get().findViewById(com.privarex.qlsvms.R.id.js_webview_bwv_content);

        // the wizard's page opens the doorbell's page
        page.handleMessage("{\"action\":\"message\",\"data\":{\"activity\":\"openPageToApLink\"}}", "cb_1");
        Intent next = CloudLogin.awaitNextActivity(3000);
        AddDeviceH5DoorBellActivity bell = Robolectric.buildActivity(AddDeviceH5DoorBellActivity.class, next).setup().get();
        BridgeWebView bellPage = bell.findViewById(com.privarex.qlsvms.R.id.js_webview_bwv_content);

        bellPage.handleMessage("{\"action\":\"message\",\"data\":{\"activity\":\"getWIFIList\"}}", "cb_2");
        String reply = H5AddDeviceTest.awaitScript(bellPage, "cb_2");
        assertTrue(reply, reply.contains("\\\"code\\\":\\\"0\\\"") && reply.contains(CameraStandIn.ROUTER_SSID));

        bellPage.handleMessage(addDoorBell("", ""), "cb_3");
        reply = H5AddDeviceTest.awaitScript(bellPage, "cb_3");
        assertTrue("a network without a name is refused: " + reply, reply.contains("\\\"code\\\":1"));
        assertFalse(CameraStandIn.joined);

        bellPage.handleMessage(addDoorBell(CameraStandIn.ROUTER_SSID, "secret"), "cb_4");
        reply = H5AddDeviceTest.awaitScript(bellPage, "cb_4");
        assertTrue(reply, reply.contains("\\\"code\\\":0"));
        assertEquals("secret", CameraStandIn.wifiPassword);
        assertTrue(CameraStandIn.joined);
        assertTrue(H5AddByIdTest.inTheAccountsList(CameraStandIn.DEVICE_ID));
        bell.finish();
        wizard.pause().stop().destroy();
    }

    /** The doorbell page's add message: the network picked from the list and its password. */
    private static String addDoorBell(String ssid, String password) throws Exception {
        JSONObject data = new JSONObject().put("wifi", new JSONObject().put("ssid", ssid).put("mode", 0))
                .put("wifiPwd", password);
        return new JSONObject().put("action", "message").put("data", new JSONObject().put("activity", "addDoorBell")
                .put("data", data.toString())).toString();
    }
}
