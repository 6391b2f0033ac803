/*
 * Logs in, opens the home screen, then waits for the relay callback and a non-empty status map
 * from MessageManager. It then sends a motion event and a line-crossing event for the front door.
 * Only the motion event may be broadcast. A notification titled with the other-event string must
 * then give the alarm time, the camera's name and the kind.
 */
package com.privarex.industry.module.upns;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import com.arcsoft.fullrelayjni.TCPBufferProxy;
import com.privarex.industry.CloudLogin;
import com.privarex.industry.R;
import com.privarex.industry.ui.home.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.relay.MessageManager;

/** A video-analysis event from the relay reaches the messages tab and the notifier when the account has its kind on (cloud.json "notify"), and not when it is off. */
@RunWith(RobolectricTestRunner.class)
public class MotionEventTest {

    /**
     * Collects the event type extra of each broadcast that has WebSocketReceiver's action and the
     * front door's src, in broadcast order; others are ignored.
     */
    private static List<String> eventsBroadcast(Application app) {
        List<String> kinds = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (WebSocketReceiver.ACTION.equals(intent.getAction()) && CloudLogin.FRONT_DOOR.equals(intent.getStringExtra(".src"))) {
                kinds.add(intent.getStringExtra(".EVENT_TYPE"));
            }
        }
        return kinds;
    }

    private static void relayEvent(int eventType, long start) throws Exception {
        // startTime is sent as a string of epoch milliseconds and message is empty; the event is
        // wrapped under relayxmppmsg, and the looper is idled so its handling finishes before the
        // caller checks.
        JSONObject event = new JSONObject().put("eventType", eventType).put("deviceId", CloudLogin.FRONT_DOOR)
                .put("startTime", String.valueOf(start)).put("message", "");
        TCPBufferProxy.cbWebSocket.HandleTCPBufferCBCommon(new JSONObject().put("relayxmppmsg", event.toString()).toString(), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void enabledKindPassesAndDisabledKindIsDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudLogin.logInOnTheScreens();
        Robolectric.buildActivity(MainActivity.class).setup();
        // the relay session and the account's notify settings follow the login
        for (int i = 0; i < 50 && (TCPBufferProxy.cbWebSocket == null || MessageManager.getInstance().getStatusMap().isEmpty()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        long start = System.currentTimeMillis();
        relayEvent(1502, start); // motion: on
        relayEvent(1505, start); // line crossing: off
        List<String> kinds = eventsBroadcast(app);
        // Exactly one broadcast shows that the line-crossing event was dropped, not merely
        // delivered later.
        assertEquals(1, kinds.size());
        assertEquals("Motion", kinds.get(0));
        // its notification names the camera and the time
        List<Notification> shown = PushNotificationTest.shown(app.getString(R.string.message_event_other));
        for (int i = 0; i < 50 && shown.isEmpty(); i++) { // once the camera's name is fetched
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            shown = PushNotificationTest.shown(app.getString(R.string.message_event_other));
        }
        // The expected text formats the start in the default time zone as HH:mm:ss, followed by
        // the camera's name and the kind.
        assertEquals(new SimpleDateFormat("HH:mm:ss").format(new Date(start)) + " Front door: Motion",
                shown.get(0).extras.getString(Notification.EXTRA_TEXT));
    }
}
