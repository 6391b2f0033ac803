/*
 * Runs both setup paths against Sender and CameraStandIn and reads what the camera side received.
 * The sound path starts smart-link, waits half a second and stops. The hotspot path starts
 * CameraStandIn, lists its routers and sends the first one with a password.
 */
package com.v2.clsdk.smartlink;

import static org.junit.Assert.assertEquals;

import com.v2.clsdk.ap.APManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import stubs.camera.CameraStandIn;

/** A camera being set up gets the router's name and password, by sound (smart-link) and over its AP hotspot. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CameraSetupTest {

    @Test
    public void soundCarriesRouterNameAndPassword() throws Exception {
        SmartLinkManager.getInstance().startSmartLink("1\n0\nShopWiFi\nsecret\n", "ShopWiFi", "secret", 0, 1, 1);
        // A fixed wait that gives the sending time to run before it is stopped.
        Thread.sleep(500);
        SmartLinkManager.getInstance().stopSmartLink();

        assertEquals("ShopWiFi", CameraStandIn.ssid);
        assertEquals("secret", CameraStandIn.wifiPassword);
    }

    @Test
    public void hotspotListsRoutersAndTakesEncryptedWiFi() throws Exception {
        CameraStandIn.start();
        ArrayList<APManager.WiFiInfo> routers = APManager.getInstance().getWiFiList();
        assertEquals(CameraStandIn.ROUTER_SSID, routers.get(0).ssid);

        APManager.getInstance().addToWifi(routers.get(0), "secret", "demo@example.com", "token", "1zh_CNunknown", "qkey", 0, null);

        assertEquals(CameraStandIn.ROUTER_SSID, CameraStandIn.ssid);
        assertEquals("secret", CameraStandIn.wifiPassword);
    }
}
