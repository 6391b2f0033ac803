/*
 * Sends one relay command and blocks the calling thread until a matching reply arrives, the wait
 * times out, or the result is known at once; it then reports a "71000" event and returns the
 * response. responseListener is registered with MessageManager, prepareCallback sends the request,
 * and the caller waits on the session object's monitor. handleListenerEvent stores the reply and
 * wakes the waiter. MessageManager delivers onEvent from a task posted to the main looper, so if
 * sendAndWait runs on the main thread, a reply cannot be seen before the timeout.
 */
package app.relay;

import android.text.TextUtils;

import com.privarex.industry.business.fulllink.CLGPManager;
import com.v2.clsdk.elk.ProtoLogManager;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.model.CLGPSessionCmdMessage;

import app.tcpbuffer.TcpBufferSession;
import device.message.ConnectionStatus;
import device.message.DeviceChannelParam;
import device.message.MessageResponse;
import device.message.XmppResponse;
import device.message.XmppSettingsResponse;
import device.message.XmppUpdateResponse;
import relay.client.protocol.RelayCallback;
import relay.client.protocol.RelayCallback.EventType;
import relay.client.protocol.RelayDevice;
import relay.client.protocol.RelayRequest;
import relay.client.protocol.RelayService;

import java.util.Map;

public class SendCmdMessageTask {
    private static final String TAG = "SendCmdMessageTask";
    private DeviceChannelParam device;
    private PrepareCallback prepareCallback;
    private int mode;
    private RelayService messageManager;
    private RelayRequest session;
    private MessageResponse response;
    private RelayDevice streamInfo;

    /**
     * Only onEvent matters here; onMessage and onStateChanged are left empty.
     */
    final RelayCallback responseListener = new RelayCallback() {
        @Override
        public void onMessage(String deviceId, String sessionId, Object data) {

        }

        @Override
        public void onStateChanged(String deviceId, String sessionId, Object data) {

        }

        @Override
        public void onEvent(EventType type, Object data, Map<String, String> attachments) {
            handleListenerEvent(type, data);
        }
    };
    public SendCmdMessageTask(DeviceChannelParam device, int mode,
                              TcpBufferSession streamInfo, PrepareCallback prepareCallback, RelayRequest session) {
        this.device = device;
        this.prepareCallback = prepareCallback;
        this.mode = mode;
        this.session = session;
        // The TcpBufferSession argument is stored as the RelayDevice that later picks the reported
        // type.
        this.streamInfo = streamInfo;
    }

    /**
     * Three ways to finish: a Setting reply whose session and request match this one (compared
     * with ==); any XmppUpdateResponse on UpdatingCamera, with no ID check; or a DownloadProgress
     * status for this device, which becomes code 0 with the session's message.
     */
    private void handleListenerEvent(EventType eventType, Object data) {
        if (eventType == EventType.Setting && data != null && data instanceof MessageResponse) {
            MessageResponse response = (MessageResponse) data;
            if (session.getSession() == response.getSession()
                    && session.getRequest() == response.getRequest()) {
                // The reply is stored and notifyAll called under the session lock, which is the
                // lock the waiter holds when it checks response.
                synchronized (session) {
                    this.response = response;
                    session.notifyAll();
                }
            }
        } else if (eventType == EventType.UpdatingCamera && XmppUpdateResponse.class.isInstance(data)) {
            synchronized (session) {
                this.response = (XmppUpdateResponse) data;
                session.notifyAll();
            }
        } else if (eventType == EventType.DownloadProgress && ConnectionStatus.class.isInstance(data)) {
            ConnectionStatus status = (ConnectionStatus) data;
            if (device.getDeviceId().equalsIgnoreCase(status.getDeviceId())) {
                synchronized (session) {
                    this.response = new XmppResponse(0, session.getMessage());
                    session.notifyAll();
                }
            }
        }
    }

    public MessageResponse sendAndWait() {
        // With no device ID or no session, the request is not sent and fixed error code 4097 is
        // returned.
        if (TextUtils.isEmpty(device.getDeviceId())
                || session == null) {
            return new XmppResponse(4097, "device id or request is null");
        }

        String message = session.getMessage();
        CLGPSessionCmdMessage eventMsg = (CLGPSessionCmdMessage) CLGPManager.getInstance().newEventMsg("71000");

        eventMsg.setClackTime(System.currentTimeMillis());

        // Registering before prepareSend lets a reply that arrives while sending is still in
        // progress be caught.
        MessageManager.getInstance().addRelayListener(responseListener);
        int result = -1;
        // Without a prepareCallback, result stays -1, so nothing is sent and the returned response
        // carries -1.
        if (prepareCallback != null) {
            result = prepareCallback.prepareSend(device.getDeviceId(), session);
        }
        if (result == 0) {
            long timeout = session.getTimeout();
            // A timeout of zero or less means the command does not wait for a reply and counts as
            // success (code 0) at once.
            if (timeout > 0) {
                try {
                    synchronized (session) {
                        Logger.log(TAG, String.format("start to wait timeout=[%s]", timeout));
                        // Checked under the lock, so a reply that came in during prepareSend skips
                        // the wait entirely.
                        if (response == null) {
                            session.wait(timeout);
                        }
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e, "IXmppResponse start() error");
                } finally {
                    // With no reply after the wait, or after an exception, a fixed timeout code is
                    // returned together with the original message.
                    if (response == null) {
                        response = new XmppResponse(-1879048194, message);
                    }
                }
            } else {
                response = new XmppResponse(0, message);
            }
        } else {
            response = new XmppResponse(result, message);
        }

        MessageResponse msgResponse = response;
        if (msgResponse instanceof XmppSettingsResponse) {
            eventMsg.setRes(response.toString());
        } else {
            eventMsg.setRes(response.toString());
        }
        eventMsg.setCmd(session.getRequest());
        eventMsg.setSubcmd(session.getPriority());
        eventMsg.setEndTime(System.currentTimeMillis());
        eventMsg.setDid(device.getDeviceId());
        eventMsg.setStatusCode(response.getResponse());
        if (streamInfo != null) {
            // Reported type is 4 if the stream's legacy path is ready, 3 if it is not; with no
            // stream it is 2 for mode 2 and 0 for any other mode.
            eventMsg.setType(streamInfo.isLegacyReady() ? 4 : 3);
        } else {
            if (mode == 2) {
                eventMsg.setType(2);
            } else {
                eventMsg.setType(0);
            }
        }
        String requestId = ProtoLogManager.generateRequestId();
        CLGPManager.getInstance().onEvent("71000", eventMsg, requestId);
        // The listener stays registered until after the event is reported, so a late reply can
        // still overwrite response up to this point.
        MessageManager.getInstance().removeRelayListener(responseListener);

        Logger.log(TAG, String.format("Send xmpp message task end, result: response=[%s], request=[%s]," +
                " subrequest=[%s]", response.getResponse(), response.getRequest(), response.getSubRequest()));
        return response;
    }

    public interface PrepareCallback {
        int prepareSend(String deviceId, RelayRequest request);
    }
}
