/*
 * Builds a CLXReactNativeActivity for an RN module, wraps its bridge in the first native module
 * ReactNativePackage makes against a JsSide context, and feeds it messages as JS would. One test
 * checks a message answer and a native EventBus event coming back as an emitted JS event. Another
 * checks that jumpPlayer starts the player with the front-door camera. A third checks that adding
 * a sensor without a type code still settles the page's promise.
 */
package com.privarex.industry.rn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.privarex.common.bean.DataChangedEvent;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.CloudLogin;
import com.privarex.industry.R;
import com.privarex.industry.ShadowSurfaceViewWithSurface;
import com.privarex.industry.ui.live2.PlayerPlayActivity;
import com.privarex.industry.view.playerview.CommPlayerView;
import com.privarex.industry.util2.Navigator;

import dalrenor.reactnative.BridgeEvents;
import dalrenor.reactnative.ReactNativeJavascriptBridge;
import dalrenor.reactnative.ReactNativePackage;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * The RN message channel as the bridge drives it: a JS message goes through the page's
 * ReactNativeJavascriptBridge module and HybridBridge to CLXRNBusinessManager, whose answer
 * settles the JS promise; a native event reaches JS as an RCTDeviceEventEmitter event.
 */
@RunWith(RobolectricTestRunner.class)
public class RnBridgeTest {

    @Test
    public void jsMessageReachesBusinessManagerAndNativeEventReachesJs() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CLXReactNativeActivity page = Robolectric.buildActivity(CLXReactNativeActivity.class,
                Navigator.createReactNativeDataIntent(app, "APP_Setting", "pushManagerPage", "")).setup().get();
        JsSide js = new JsSide();
        // Taking get(0) assumes the bridge module is the first one the package returns.
        ReactNativeJavascriptBridge module = (ReactNativeJavascriptBridge) new ReactNativePackage(page.getBridge())
                .createNativeModules(js.context(page)).get(0);

        module.receiveMessageFromJSToNative("{\"action\":\"message\",\"data\":{\"activity\":\"openPage\","
                + "\"bridgeMsgKey\":\"getAppMessagePermissionsState\"}}", js.promise());
        // Index 0 is read at once, with no looper idle, so this answer must already be settled
        // when receiveMessageFromJSToNative returns.
        JSONObject answer = new JSONObject((String) js.settled.get(0)).getJSONObject("data");
        assertEquals("getAppMessagePermissionsState", answer.getString("activity"));
        assertEquals("true", answer.getString("data"));

        // 72: the page reports whether image storage may be used (not granted here)
        EventBus.getDefault().post(new DataChangedEvent(72));
        // The last recorded JS module call is the emit; as JsSide records it, slot 0 is the method
        // name, slot 1 the event name and slot 2 the JSON payload.
        Object[] emit = js.calls.get(js.calls.size() - 1);
        assertEquals(BridgeEvents.EVENT_NAME, emit[1]);
        JSONObject message = new JSONObject((String) emit[2]).getJSONObject("message");
        assertEquals("selectImagePermission", message.getJSONObject("data").getString("activity"));
        assertEquals("-1", message.getString("code"));
    }

    /** jumpPlayer looks the camera up in the cloud and opens the player by its ARouter path. */
    @Test
    @Config(shadows = ShadowSurfaceViewWithSurface.class)
    public void jumpPlayerOpensThePlayerWithTheCamera() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Unlike the first test, this one logs in on the screens before the page is built.
        CloudLogin.logInOnTheScreens();
        CLXReactNativeActivity page = Robolectric.buildActivity(CLXReactNativeActivity.class,
                Navigator.createReactNativeDataIntent(app, "APP_Setting", "pushManagerPage", "")).setup().get();
        JsSide js = new JsSide();
        ReactNativeJavascriptBridge module = (ReactNativeJavascriptBridge) new ReactNativePackage(page.getBridge())
                .createNativeModules(js.context(page)).get(0);
        // bridgeMsgValue is itself a JSON string, hence the doubly escaped quotes: deviceId and
        // channelNo arrive as text inside the message.
        module.receiveMessageFromJSToNative("{\"action\":\"message\",\"data\":{\"activity\":\"openPage\","
                + "\"bridgeMsgKey\":\"jumpPlayer\",\"bridgeMsgValue\":\"{\\\"deviceId\\\":\\\"" + CloudLogin.FRONT_DOOR
                + "\\\",\\\"channelNo\\\":\\\"0\\\"}\"}}", js.promise());

        Intent open = CloudLogin.awaitNextActivity(5000);
        assertEquals(PlayerPlayActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(CloudLogin.FRONT_DOOR, open.getStringExtra(".src"));
        PlayerPlayActivity player = Robolectric.buildActivity(PlayerPlayActivity.class, open).setup().get();
        // cameraInfo is a private field of CommPlayerView, read by reflection to check that the
        // player view got the camera the intent named.
        Field camera = CommPlayerView.class.getDeclaredField("cameraInfo");
        camera.setAccessible(true);
        assertEquals(CloudLogin.FRONT_DOOR, ((CameraDevice) camera.get(player.findViewById(R.id.comm_player_view))).getSrcId());
    }

    /** A sensor added to its gateway on the RN add-device page that gave no type code: the add still answers the page. */
    @Test
    public void sensorAddedWithoutATypeCodeAnswersThePage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        CloudLogin.logInOnTheScreens();
        CLXReactNativeActivity page = Robolectric.buildActivity(CLXReactNativeActivity.class,
                Navigator.createAddModeListIntent(app)).setup().get();
        JsSide js = new JsSide();
        ReactNativeJavascriptBridge module = (ReactNativeJavascriptBridge) new ReactNativePackage(page.getBridge())
                .createNativeModules(js.context(page)).get(0);
        // The first message names the gateway by deviceId; the second carries nothing beyond its
        // activity.
        module.receiveMessageFromJSToNative("{\"action\":\"message\",\"data\":{\"activity\":\"addIot2Nvr\","
                + "\"deviceId\":\"a4c1380f00ff\"}}", js.promise());
        module.receiveMessageFromJSToNative("{\"action\":\"message\",\"data\":{\"activity\":\"addIot\"}}", js.promise());
        // Waits up to 50 rounds of 100 ms for any promise to settle, idling the main looper so
        // posted work runs.
        for (int i = 0; i < 50 && js.settled.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The first answer carries the activity addIot2Nvr, so the page is answered under the
        // gateway message's activity.
        assertEquals("addIot2Nvr", new JSONObject((String) js.settled.get(0)).getJSONObject("data").getString("activity"));
    }
}
