/*
 * One relay address request as a runnable. It builds a stream URL through the session info's
 * buildUrl, wraps the URL with the device, channel and session IDs in a StreamResultInfo, and
 * hands that to the callback on whichever thread runs it.
 */
package app.relay;

import device.message.StreamResultInfo;
import app.callback.ResponseCallback;
import com.v2.clsdk.common.Logger;
import f.o.a.session.SessionDef;

public class RelayIpPortTask implements RelayTask {
    private static final String TAG = "GetRelayIpPortTask";
    String deviceId;
    String streamServerIp;
    int streamPort;
    String sessionId;
    String token;
    ResponseCallback<StreamResultInfo> callback;
    SessionDef.SessionInfo relayIpProvider;
    private String channelId;
    /**
     * Order after the callback is deviceId, channelId, streamServerIp, streamPort, sessionId,
     * token; callers must pass arguments in exactly this order.
     */
    public RelayIpPortTask(SessionDef.SessionInfo relayIpProvider, final ResponseCallback<StreamResultInfo> callback,String deviceId,
                           String channelId, String streamServerIp, int streamPort, String sessionId, String token) {
        this.deviceId = deviceId;
        this.channelId = channelId;
        this.streamServerIp = streamServerIp;
        this.streamPort = streamPort;
        this.sessionId = sessionId;
        this.token = token;
        this.relayIpProvider = relayIpProvider;
        this.callback = callback;
    }

    @Override
    public void run() {
        Logger.log(TAG, String.format("getRelayIpPort:%s_%s_%s,start", deviceId, channelId, sessionId));
        // channelId is not passed to buildUrl; it only appears in the log lines and in the result.
        String url = relayIpProvider.buildUrl(deviceId, streamServerIp, streamPort, sessionId, token);
        StreamResultInfo response = new StreamResultInfo(deviceId, channelId, sessionId, url);
        Logger.log(TAG, String.format("getRelayIpPort:%s_%s_%s,end", deviceId, channelId, sessionId));
        // With a null callback the URL is still built, but the result is discarded.
        if (null != callback){
            callback.onResponse(response);
        }
    }

    @Override
    public void stop() {

    }
}
