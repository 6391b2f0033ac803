/*
 * Sends a relay request's message to a device over an existing P2P session, wrapped in a
 * VariableStringPacket, and reports whether the write succeeded.
 */
package com.v2.clsdk.message;

import app.tcpbuffer.LogonSessionLocator;
import app.tcpbuffer.SessionRouter;
import com.v2.clsdk.common.Logger;
import relay.client.protocol.RelayRequest;
import wire.codec.PacketFrames;

import java.io.UnsupportedEncodingException;

/**
 * PTZ P2P 控制使用
 * 不再使用
 */
@Deprecated
public class PtzP2PTask {
    private static final String LOG_TAG = "PTZCtrlP2PTask";

    public static boolean sendPtzViaP2P(String srcId, RelayRequest relayRequest) {
        Logger.info(LOG_TAG, "sendPTZViaP2PSession start, srcId="+srcId);
        // The session is looked up by source id, and the same locator is given it back in the
        // finally block.
        long session = LogonSessionLocator.getSession().getSession(srcId);
        Logger.info(LOG_TAG, "sendPTZViaP2PSession session = "+session);
        boolean result = false;
        PacketFrames.VariableStringPacket packet = new PacketFrames.VariableStringPacket(0xd200,relayRequest.getMessage());
        try {

            byte[] data = packet.getBytes();
            // With a session of 0, nothing is written and the result stays false.
            if (session != 0) {
                result = SessionRouter.getInstance().getP2PManager().writeData(session, data,30 * 1000, false);
                Logger.info(LOG_TAG, "sendPTZViaP2PSession ret: " +result);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after every attempt, failed or not, so the session read at the start is always
            // set back on the locator, including a 0.
            LogonSessionLocator.getSession().setSession(session);
        }
        return result;
    }

}
