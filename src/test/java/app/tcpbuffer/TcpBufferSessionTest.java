/*
 * Drives a TcpBufferSession from end to end. The native buffer is set up with a callback proxy
 * that records each HandleTCPBufferCBCommon payload, a session is opened for one source id, and a
 * channel-status request is sent through it. The first recorded payload is then parsed as JSON.
 * Its reply, nested as a string under relayxmppmsg, must echo the request's session and request
 * numbers with response 0.
 */
package app.tcpbuffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.arcsoft.fullrelayjni.TCPBufferCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.relay.CommandBuilder;
import device.message.DeviceChannelParam;
import device.message.TcpBufferParam;
import device.message.XmppSettingsRequest;

@RunWith(RobolectricTestRunner.class)
public class TcpBufferSessionTest {

    @Test
    public void requestReachesCameraAndItsAnswerComesBack() throws Exception {
        List<String> answers = new ArrayList<>();
        // The proxy answers every callback method with null and keeps only the first argument of
        // HandleTCPBufferCBCommon, so answers fills in the order payloads arrive.
        TcpBufferSession.initTcpBuffer("127.0.0.1", 3478, "127.0.0.1", 3478, (TCPBufferCallback) Proxy.newProxyInstance(
                TCPBufferCallback.class.getClassLoader(), new Class[]{TCPBufferCallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("HandleTCPBufferCBCommon")) answers.add((String) args[0]);
                    return null;
                }));
        TcpBufferParam param = new TcpBufferParam();
        param.srcId = "xxxxS_cam1";
        TcpBufferSession session = new TcpBufferSession(param, false);
        assertTrue(session.isRunning());

        XmppSettingsRequest request = CommandBuilder.createChannelStatusRequest(0);
        // sendRequest must return 0. The assertions below read answers.get(0) at once, so they
        // rely on the payload being recorded by the time sendRequest returns.
        assertEquals(0, session.sendRequest(new DeviceChannelParam("xxxxS_cam1"), request));

        JSONObject answer = new JSONObject(answers.get(0));
        assertEquals("xxxxS_cam1", answer.getString("deviceid"));
        // relayxmppmsg holds the reply as a string, so it is parsed a second time.
        JSONObject reply = new JSONObject(answer.getString("relayxmppmsg"));
        assertEquals(request.getSession(), reply.getInt("msgSession"));
        assertEquals(request.getRequest(), reply.getJSONObject("msgContent").getInt("responseRequest"));
        assertEquals(0, reply.getJSONObject("msgContent").getInt("response"));
    }
}
