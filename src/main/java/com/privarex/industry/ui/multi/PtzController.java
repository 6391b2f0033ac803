/*
 * sendPtz picks one of two paths. The pulse path maps a direction to a value, sends it with
 * sub-request 80, then sends 0 on the same sub-request 500 ms later. The other path sends the
 * command once with sub-request 81. Every message goes through send(), which wraps it in an
 * XmppSettingsRequest and runs a CameraRequestTask.
 */
package com.privarex.industry.ui.multi;

import android.os.Handler;

import com.privarex.devicecomponents.CameraDevice;
import com.v2.clsdk.CameraInfoAdapter;

import app.relay.PtzCommandType;
import com.privarex.industry.util.task.CameraRequestTask;
import device.message.XmppSettingsRequest;
import relay.client.protocol.RelayRequest;

/**
 * Static helpers that send PTZ commands for a camera over its relay session.
 */
public class PtzController {

    public interface Callback {
        void onResult(int code);
    }

    private static void sendPtzPulse(PtzCommandType defaultType, final int direction, CameraDevice cameraInfo, CameraInfoAdapter deviceSession) {
        int ptz  = 0;
        // Direction 1 becomes 3, 2 becomes 4, 3 becomes 1 and 4 becomes 2. A direction of 0, or
        // any unknown one, stays 0, the same value the delayed call sends.
        switch (direction) {
            case 0:
                ptz = 0;
                break;

            case 1:
                ptz = 3;
                break;

            case 2:
                ptz = 4;
                break;

            case 3:
                ptz = 1;
                break;

            case 4:
                ptz = 2;
                break;

            default:
                break;
        }
        // 按方向转动，500ms后发送停止指令
        send(cameraInfo, 80, ptz);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread, or it throws.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                send(cameraInfo, 80, 0);
            }
        }, 500);
    }

    /**
     * Sends one PTZ setting to the camera over its relay session, as LiveModelAdapter does.
     */
    private static void send(CameraDevice cameraInfo, int subRequest, int value) {
        RelayRequest request = new XmppSettingsRequest(1793, subRequest, value, -1);
        request.setResult(0);
        new CameraRequestTask(cameraInfo, request, null).execute();
    }

    private static void sendPtzOnce(int command, CameraDevice cameraInfo, CameraInfoAdapter deviceSession) {
        send(cameraInfo, 81, command);
    }

    public static void sendPtz(final int command, boolean isGB, CameraDevice cameraInfo, CameraInfoAdapter deviceSession) {
        if (isGB) {
            sendPtzPulse(PtzCommandType.CLXPTZTypeSetPosition, command, cameraInfo,deviceSession);
        } else {
            sendPtzOnce(command, cameraInfo, deviceSession);
        }
    }
}
