/*
 * Drives the app's H5 screens under Robolectric by feeding their bridge views the JSON messages a
 * page would send, then reading back the last script the view evaluated. Before each test, setUp
 * fetches the Main Street store's camera rows and starts the local cloud, whose base URL builds
 * every page address. Wizard tests open DHWebActivity through openWizard, which keeps the
 * controller in a field so the @After method can take it down; the other tests build their own
 * activities. Late answers are polled in sleep-and-idle loops with a fixed round limit, not
 * awaited.
 */
package com.privarex.industry.ui.h5;

import static com.privarex.industry.CloudLogin.FRONT_DOOR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.CloudLogin;
import com.privarex.industry.account.AccountManager;
import com.privarex.industry.business.adddevice.DHWebActivity;
import com.privarex.industry.business.hybirdbridge.CLXWebView;
import com.privarex.industry.business.hybirdbridge.WebActivity;
import com.privarex.industry.ui.h5.webview.JSCLBridgeWebView;
import com.privarex.industry.util2.Navigator;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.v2.clhttpclient.api.model.SMBGetDeviceListResult;
import com.v2.clsdk.iot.IOTDeviceManager;
import com.v2.clsdk.iot.model.IOTDeviceInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.callback.ResponseCallback;

import stubs.camera.CameraStandIn;
import stubs.cloud.CloudStandIn;

/**
 * H5 pages and their bridges: a page's calls come back, a camera setting reaches the camera, a camera is added in
 * the H5 wizard (sound, QR code) and a sensor to its gateway, a purchase ends unpaid (a wired camera by the MAC on its
 * label: QrScanScreenTest).
 */
@RunWith(RobolectricTestRunner.class)
public class H5PagesTest {
    /**
     * The Robolectric application, used as the context for every intent these tests build.
     */
    private Application app;
    /**
     * Base URL returned by CloudStandIn.start; page URLs are this plus a path such as
     * /rn/deviceSetting/parameters.
     */
    private String cloud;
    /**
     * Set only by openWizard and cleared by closeWizard, so it stays null in tests that never open
     * the wizard.
     */
    private ActivityController<DHWebActivity> wizard;

    @Before
    public void setUp() throws Exception {
        CloudLogin.cameraRows(CloudLogin.openStoreList("Main Street")); // the front door, as the store's list fetched it
        app = RuntimeEnvironment.getApplication();
        cloud = CloudStandIn.start(app);
    }

    /** Opens the add-device wizard by its URL, as another H5 page's openPage does. */
    private JSCLBridgeWebView openWizard() throws Exception {
        // Stored in the field first, so closeWizard can still destroy the activity if a later step
        // of the test fails.
        wizard = H5AddDeviceTest.openWizard();
        // page idles the main looper before the lookup, so the wizard's queued setup work has run.
        return page(wizard.get());
    }

    /** Closing the wizard stops its device-list polling. */
    @After
    public void closeWizard() throws InterruptedException {
        // listedAfterClosing calls this in the middle of a test and leaves the field null, so the
        // @After run that follows does nothing.
        if (wizard != null) {
            wizard.pause().stop().destroy();
            wizard = null;
            // the wizard's check loop ends after its request in flight; the next test's login waits for it
            Thread.sleep(300);
        }
    }

    /** Sends the bridge the message a page would send, and returns the script the page gets back. */
    private static String call(JSCLBridgeWebView page, String message) {
        // Every message uses the callback id cb_1, so replies are told apart by their content, not
        // by id.
        page.handleMessage(message, "cb_1");
        // One idle runs the tasks already queued; an answer that comes later from a cloud call may
        // not be there yet.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the last evaluated script is kept, so an earlier script caused by the same message
        // is not seen.
        return shadowOf(page).getLastEvaluatedJavascript();
    }

    /**
     * Takes the base H5 activity type, so it serves both BaseH5Activity and the DHWebActivity the
     * wizard opens.
     */
    private static JSCLBridgeWebView page(BaseH5Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(com.privarex.qlsvms.R.id.js_webview_bwv_content);
    }

    @Test
    public void pageLoadsAndBridgeAnswers() {
        String url = cloud + "/rn/deviceSetting/parameters";
        BaseH5Activity activity = Robolectric.buildActivity(BaseH5Activity.class,
                Navigator.createTestIntentWithLoadType(app, url, "get", null, null)).setup().get();
        JSCLBridgeWebView page = page(activity);
        // With the get load type and no extra data, the page is expected to load from exactly this
        // URL.
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        String reply = call(page, "{\"action\":\"message\",\"data\":{\"activity\":\"getPageParams\"}}");
        // An answer to a page's request goes through _handleResponseFromNative and ends with that
        // request's callback id, here cb_1.
        assertTrue(reply.startsWith("WebViewJavascriptBridge._handleResponseFromNative("));
        assertTrue(reply.contains("getPageParams") && reply.endsWith("\"cb_1\")"));

        // openPage starts another activity rather than loading in place; Robolectric records the
        // intent instead of launching it.
        call(page, "{\"action\":\"openPage\",\"type\":\"get\",\"url\":\"" + cloud + "/rn/cloudService/cloudService\"}");
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The target URL travels in the ..url extra, the same key sendToSettingsPage sets by hand.
        assertEquals(cloud + "/rn/cloudService/cloudService", next.getStringExtra("..url"));
    }

    /** Opens the camera's settings page and sends it the message; returns the page's last script holding answer. */
    private String sendToSettingsPage(String message, String answer) throws Exception {
        // Both the page URL and the camera's id in .src come from the intent; FRONT_DOOR is the
        // camera from the store list setUp fetched.
        Intent intent = new Intent(app, WebActivity.class).putExtra("..url", cloud + "/rn/deviceSetting/parameters")
                .putExtra(".src", FRONT_DOOR);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CLXWebView page = activity.findViewById(com.privarex.qlsvms.R.id.js_webview_bwv_content);

        page.handleMessage(message, "cb_1");
        String sent = "";
        // Up to 50 rounds of 100 ms, about five seconds; if the answer never comes, whatever
        // script was last seen is returned.
        for (int i = 0; i < 50 && !sent.contains(answer); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            // String.valueOf turns a null script into the text null, so the contains check cannot
            // throw before the page has evaluated anything.
            sent = String.valueOf(shadowOf(page).getLastEvaluatedJavascript());
        }
        return sent;
    }

    @Test
    public void rebootOverTheBridgeReachesTheCamera() throws Exception {
        // The reboot is answered by a message from native whose action is reload, not by a
        // response to cb_1, so the wait is on that word.
        String sent = sendToSettingsPage("{\"action\":\"rebootDevice\",\"data\":{}}", "reload");
        assertTrue(sent.startsWith("WebViewJavascriptBridge._handleMessageFromNative("));
        // The reply's data is JSON inside a JSON string, so the quotes around code and 0 appear
        // escaped in the evaluated script.
        assertTrue("the camera answered the reboot request with 0", sent.contains("reload") && sent.contains("\\\"code\\\":\\\"0\\\""));
    }

    @Test
    public void nameSavedOverTheBridgeReachesTheCamera() throws Exception {
        String sent = sendToSettingsPage("{\"action\":\"message\",\"data\":{\"activity\":\"setDeviceName\","
                + "\"data\":{\"deviceName\":\"Shop door\",\"deviceId\":\"" + FRONT_DOOR + "\"}}}", "setDeviceName");

        assertTrue(sent.contains("setDeviceName") && sent.contains("\\\"code\\\":\\\"0\\\""));
        // The camera's profile is read back, so the test shows the name reached the camera and not
        // only that the page got a reply.
        assertEquals("Shop door", CloudLogin.profile(FRONT_DOOR).getGeneral().getTitle().getValue());
    }

    @Test
    public void cameraAddedBySound() throws Exception {
        JSCLBridgeWebView page = openWizard();
        // The flag is static and an earlier test may have left it true; resetting it makes the
        // loop below wait for this test's join.
        CameraStandIn.joined = false;
        call(page, "{\"action\":\"message\",\"data\":{\"activity\":\"addDeviceWays\",\"addWayCode\":1,\"deviceTypeCode\":1001}}");
        // The Wi-Fi name and password go as a JSON string nested inside the message, the same
        // shape the other wizard tests send.
        call(page, "{\"action\":\"message\",\"data\":{\"activity\":\"addDeviceByRadio\",\"deviceTypeCode\":1001,"
                + "\"wifi\":\"{\\\"ssid\\\":\\\"Corner Cafe\\\",\\\"password\\\":\\\"latte-42\\\",\\\"mode\\\":0}\"}}");
        // Waits up to 50 rounds of 100 ms for the camera to report it joined; the asserts run
        // whether or not it did.
        for (int i = 0; i < 50 && !CameraStandIn.joined; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Corner Cafe", CameraStandIn.ssid);
        assertEquals("the Wi-Fi password typed, not the account's", "latte-42", CameraStandIn.wifiPassword);
        assertTrue(CameraStandIn.joined);
        assertTrue(listedAfterClosing(CameraStandIn.DEVICE_ID));
    }

    @Test
    public void sensorAddedToItsGateway() throws Exception {
        JSCLBridgeWebView page = openWizard();
        // The sensor is first bound to gateway a4c1380f00ff; addIot then checks for it.
        call(page, "{\"action\":\"message\",\"data\":{\"activity\":\"addIot2Nvr\",\"deviceTypeCode\":3,\"deviceId\":\"a4c1380f00ff\"}}");
        String reply = call(page, "{\"action\":\"message\",\"data\":{\"activity\":\"addIot\",\"deviceTypeCode\":3}}");
        // the add's answer (addIot2Nvr), or, once it answered 0, the check it starts telling the sensor found (addIot)
        for (int i = 0; i < 50 && !String.valueOf(reply).contains("addIot"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            reply = shadowOf(page).getLastEvaluatedJavascript();
        }

        assertTrue(reply.contains("addIot") && reply.contains("\\\"code\\\":\\\"0\\\""));
        List<IOTDeviceInfo> sensors = IOTDeviceManager.getInstance().getDeviceList("a4c1380f00ff").getDeviceInfoList();
        // The gateway's list is expected to end with the new sensor, whose type code matches the 3
        // sent in both messages.
        assertEquals("3", sensors.get(sensors.size() - 1).getDeviceTypeCode());
    }

    /** Closes the wizard (the binding goes on) and waits until the cloud lists the device among the account's. */
    private boolean listedAfterClosing(String deviceId) throws Exception {
        // Ends the wizard's own device-list polling before this loop queries the list itself.
        closeWizard();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            // A fresh Reply each round, so an answer from an earlier round cannot be read again.
            final CloudLogin.Reply<SMBGetDeviceListResult> reply = new CloudLogin.Reply<>();
            PrivarexApiClient.getInstance().getSmbDeviceList(AccountManager.getToken(), "10001",
                    new ResponseCallback<SMBGetDeviceListResult>() {
                        @Override
                        public void onResponse(SMBGetDeviceListResult result) {
                            reply.set(result);
                        }
                    });
            // Returns true at the first matching id; after 50 rounds of 100 ms plus the calls'
            // time it returns false.
            for (SMBGetDeviceListResult.SMBEsdDeviceInfo device : reply.get().getDevicelist()) {
                if (deviceId.equals(device.getDeviceid())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The QR codes the wizard shows for a camera to read, taken from the page's reply. */
    private static String qrContent(String reply) throws Exception {
        // For a reply of the form _handleResponseFromNative("{...}","cb_1"), the text between the
        // first ( and the last ) is the argument list "{...}","cb_1".
        String args = reply.substring(reply.indexOf('(') + 1, reply.lastIndexOf(')'));
        // Bracketing the arguments lets JSONArray parse them; element 0 is the reply as a JSON
        // string, parsed again into an object whose data.qrcodeStr holds the codes.
        JSONArray codes = new JSONObject(new JSONArray("[" + args + "]").getString(0))
                .getJSONObject("data").getJSONArray("qrcodeStr");
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < codes.length(); i++) {
            // Each code is decoded twice, so %2520 becomes %20 and then a space; the codes are
            // joined in their order into one text.
            content.append(Uri.decode(Uri.decode(codes.getString(i))));
        }
        return content.toString();
    }

    @Test
    public void cameraAddedByTheQrCodeShown_andAForeignCodeRefused() throws Exception {
        JSCLBridgeWebView page = openWizard();
        call(page, "{\"action\":\"message\",\"data\":{\"activity\":\"addDeviceWays\",\"addWayCode\":7,\"deviceTypeCode\":1001}}");
        String reply = call(page, "{\"action\":\"message\",\"data\":{\"activity\":\"getQrcodeStr\","
                + "\"wifi\":\"{\\\"ssid\\\":\\\"ShopWiFi\\\",\\\"password\\\":\\\"secret\\\",\\\"mode\\\":0}\"}}");
        String content = qrContent(reply);

        // The same code with only its last character changed to x; the camera is expected to
        // refuse it and stay unjoined.
        CameraStandIn.scan(content.substring(0, content.length() - 1) + "x");
        assertFalse("a code with a check id the cloud never issued", CameraStandIn.joined);
        // The unchanged code carries the Wi-Fi name and password that were given to getQrcodeStr.
        CameraStandIn.scan(content);
        assertEquals("ShopWiFi", CameraStandIn.ssid);
        assertEquals("secret", CameraStandIn.wifiPassword);
        assertTrue(CameraStandIn.joined);
    }

    @Test
    public void purchaseEndsUnpaid() {
        DHWebActivity activity = Robolectric.buildActivity(DHWebActivity.class,
                Navigator.createPurchaseIntent(app, FRONT_DOOR, 0)).setup().get();
        JSCLBridgeWebView page = page(activity);
        // SENT is cleared so that index 0 below is the request this link triggers.
        WXAPIFactory.SENT.clear();

        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://pay?appid=wx1&prepayid=p1&sign=s1"));

        // The prepay id is taken from the link's prepayid parameter.
        assertEquals("p1", ((PayReq) WXAPIFactory.SENT.get(0)).prepayId);
        // No payment result arrives, so the camera's service status in the device list stays 0.
        assertEquals(0, DeviceListManager.getInstance().findBySrcId(FRONT_DOOR).getServiceStatus());
    }
}
