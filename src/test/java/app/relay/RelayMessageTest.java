/*
 * Feeds relay messages through MessageProcessor.handleRelayMessage and checks three effects: a
 * listener registered with MessageManager, a flag in MMKV, and a reply to a SendCmdMessageTask.
 * Each relay message wraps an inner JSON string under relayxmppmsg. The main looper is idled
 * because delivery happens on it.
 */
package app.relay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.privarex.devicecomponents.DeviceListManager;
import com.tencent.mmkv.MMKV;
import com.v2.clsdk.message.MessageProcessor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import device.message.DeviceChannelParam;
import device.message.MessageResponse;
import device.message.XmppSettingsRequest;
import device.message.XmppSettingsResponse;
import relay.client.protocol.RelayCallback;

/** A message from the relay server reaches the listeners registered with MessageManager, on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class RelayMessageTest {

    @Test
    public void cameraRemovedMessageReachesListener() throws Exception {
        final List<Object> removed = new ArrayList<>();
        // Only DeleteCamera events are recorded; the other callbacks are left empty.
        RelayCallback listener = new RelayCallback() {
            @Override
            public void onEvent(EventType event, Object payload, Map<String, String> meta) {
                if (event == EventType.DeleteCamera) {
                    removed.add(payload);
                }
            }

            @Override
            public void onStateChanged(String key, String value, Object data) {
            }

            @Override
            public void onMessage(String type, String message, Object data) {
            }
        };
        MessageManager.getInstance().addRelayListener(listener);

        String inner = new JSONObject().put("action", "delete").put("deviceid", "xxxxS_0001a1b2c3d5").toString();
        // inner is put in as a string, so the relay message carries JSON encoded twice.
        String relayMessage = new JSONObject().put("relayxmppmsg", inner).toString();
        MessageProcessor.handleRelayMessage(relayMessage, "relay");
        // Running the main looper's queued work delivers the event before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, removed.size());
        assertEquals("xxxxS_0001a1b2c3d5", removed.get(0));
        // Unregistering keeps this listener off the MessageManager singleton for later tests.
        MessageManager.getInstance().removeRelayListener(listener);
    }

    @Test
    public void retailTaskMessageMarksTheToDoRedPoint() throws Exception {
        // DeviceListManager gets the application context before the message is handled.
        DeviceListManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        String inner = new JSONObject().put("messageType", "retailVideoTask").toString();
        MessageProcessor.handleRelayMessage(new JSONObject().put("relayxmppmsg", inner).toString(), "relay");
        shadowOf(Looper.getMainLooper()).idle();

        // With a default of false, the test passes only if the message wrote the flag as true.
        assertTrue(MMKV.mmkvWithID("GeneralMMKV").decodeBool("red_point_item_todo", false));
    }

    @Test
    public void replyBeforeTheWaitEndsTheCallAtOnce() throws Exception {
        XmppSettingsRequest request = CommandBuilder.createChannelStatusRequest(0);
        // The reply carries the request's own session and request, so it answers this very
        // request; response 0 is the value checked later.
        String reply = new JSONObject().put("msgSession", request.getSession())
                .put("msgContent", new JSONObject().put("responseRequest", request.getRequest()).put("response", 0)).toString();
        // A one-slot array lets the sender lambda reach the task, which is built in the same
        // statement.
        final SendCmdMessageTask[] task = new SendCmdMessageTask[1];
        // the camera answers while the command is being sent
        task[0] = new SendCmdMessageTask(new DeviceChannelParam("xxxxS_cam1"), 3, null, (deviceId, sent) -> {
            task[0].responseListener.onEvent(RelayCallback.EventType.Setting, new XmppSettingsResponse("xxxxS_cam1", reply), null);
            return 0;
        }, request);

        long start = System.currentTimeMillis();
        MessageResponse response = task[0].sendAndWait();

        assertEquals(0, response.getResponse());
        // Finishing well under five seconds shows that the early reply ended the wait.
        assertTrue(System.currentTimeMillis() - start < 5000);
    }
}
