package com.privarex.industry.ui.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.CloudLogin;
import com.privarex.industry.R;
import com.privarex.industry.business.adddevice.DHWebActivity;
import com.privarex.industry.rn.CLXReactNativeActivity;
import com.privarex.industry.rn.JsSide;
import com.privarex.industry.ui.h5.webview.JSCLBridgeWebView;
import com.privarex.industry.ui.home.MainActivity;

import app.cloud.manager.CloudManager;
import dalrenor.reactnative.ReactNativeJavascriptBridge;
import dalrenor.reactnative.ReactNativePackage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;


/**
 * A wired camera added by its id after logging in on the screens, on this host's own time zone, ending in the app's
 * list of the account's cameras: on the add-device RN page the home screen opens (the page gets the bind's answer),
 * and in the H5 wizard.
 */
@RunWith(RobolectricTestRunner.class)
public class H5AddByIdTest {

    @Test
    public void wiredCameraAddedByIdOnTheAddDevicePage() throws Exception {
        // the home screen's scan icon opens the add-device RN page; its script talks to the app through the bridge
        // module as the RN bridge hands it (the JS engine is native and can't run here)
        JsSide js = new JsSide();
        ReactNativeJavascriptBridge page = openAddDevicePage(js);

        // the page sends the account's name and short token it was given with its parameters
        page.receiveMessageFromJSToNative("{\"action\":\"getPageParams\"}", js.promise());
        JSONObject params = new JSONObject((String) js.settled.get(0)).getJSONObject("data").getJSONObject("data");
        JSONObject add = new JSONObject().put("activity", "addDevicesById").put("deviceTypeCode", 1001)
                .put("devices", new JSONArray().put(new JSONObject().put("mac", "0001a1b2c3f4")))
                .put("userName", params.getString("username")).put("shortToken", params.getString("shortToken"));
        page.receiveMessageFromJSToNative(new JSONObject().put("action", "message").put("data", add).toString(), js.promise());
        String reply = wireReply(js);
        assertTrue(reply, reply.contains("\"activity\":\"addDeviceByWire\",\"code\":\"0\""));
        assertTrue(inTheAccountsList("xxxxS_0001a1b2c3f4"));
    }

    @Test
    public void pageWithoutATokenKeepsTheAccountsToken() throws Exception {
        // the page may send the add without a short token: the account's own token is used and kept
        JsSide js = new JsSide();
        ReactNativeJavascriptBridge page = openAddDevicePage(js);
        String token = CloudManager.getInstance().getAccountInfo().getShortToken();

        JSONObject add = new JSONObject().put("activity", "addDevicesById").put("deviceTypeCode", 1001)
                .put("devices", new JSONArray().put(new JSONObject().put("mac", "0001a1b2c3f6")));
        page.receiveMessageFromJSToNative(new JSONObject().put("action", "message").put("data", add).toString(), js.promise());
        String reply = wireReply(js);
        assertTrue(reply, reply.contains("\"activity\":\"addDeviceByWire\",\"code\":\"0\""));
        assertEquals(token, CloudManager.getInstance().getAccountInfo().getShortToken());
    }

    @Test
    public void wiredCameraAddedByIdInTheH5Wizard() throws Exception {
        CloudLogin.logInOnTheScreens();
        ActivityController<DHWebActivity> wizard = H5AddDeviceTest.openWizard();
        JSCLBridgeWebView page = wizard.get().findViewById(com.privarex.qlsvms.R.id.js_webview_bwv_content);

        page.handleMessage("{\"action\":\"message\",\"data\":{\"activity\":\"addDevicesById\",\"devices\":[{\"mac\":\"0001a1b2c3f1\"}]}}", "cb_1");
        assertTrue(inTheAccountsList("xxxxS_0001a1b2c3f1"));
        wizard.pause().stop().destroy();
    }

    /**
     * Waits until the app's own list of the account's cameras, as it fetched it, holds the camera. The main looper
     * is run as often as a phone's would be, so the answers handed to the main thread go on.
     */
    /** The home screen's scan icon opens the add-device RN page; its bridge module as the RN bridge hands it to the script. */
    private static ReactNativeJavascriptBridge openAddDevicePage(JsSide js) throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, CloudLogin.logInOnTheScreens()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.iv_scan).performClick();
        CLXReactNativeActivity screen = Robolectric.buildActivity(CLXReactNativeActivity.class, CloudLogin.awaitNextActivity(3000)).setup().get();
        return (ReactNativeJavascriptBridge) new ReactNativePackage(screen.getBridge())
                .createNativeModules(js.context(screen)).get(0);
    }

    /** Waits for the page's last call to carry the wired add's answer. */
    private static String wireReply(JsSide js) throws InterruptedException {
        String reply = "";
        for (int i = 0; i < 100 && !reply.contains("addDeviceByWire"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            reply = js.calls.isEmpty() ? "" : String.valueOf(js.calls.get(js.calls.size() - 1)[2]);
        }
        return reply;
    }

    static boolean inTheAccountsList(String deviceId) throws InterruptedException {
        for (int i = 0; i < 2000 && DeviceListManager.getInstance().findBySrcId(deviceId) == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return DeviceListManager.getInstance().findBySrcId(deviceId) != null;
    }
}
