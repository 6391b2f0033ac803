/*
 * Waits for a camera to reconnect after a Wi-Fi change. A relay message from a peer id containing
 * the id given to setSrcId finishes with 0. Otherwise the code 1 posted by startCheck fires after
 * two minutes, and stopCheck (run from finish) withdraws that pending code.
 */
package com.privarex.industry.business.hybirdbridge.addcamera.presenter;

import android.text.TextUtils;

import app.cloud.api.proxy.CloudTimelineService;
import com.v2.clsdk.common.Logger;

public class ChangeWifiPresenter extends BasePresenter {
    private static final String TAG = "CheckCameraChangeWiFiPresenter2";

    private Thread checkThread;
    private String deviceSrcId;

    @Override
    public void onMessage(String peerId, String message, Object extra) {
        super.onMessage(peerId, message, extra);
        // deviceSrcId must already be set through setSrcId, because it is the argument of
        // contains.
        if (!TextUtils.isEmpty(peerId) && peerId.contains(deviceSrcId)) {
            CloudTimelineService.clearRegionCache();
            Logger.log("onPeerConnected change wifi");
            finish(0);
        }
    }

    @Override
    public String getDeviceId() {
        return deviceSrcId;
    }

    @Override
    public void setSrcId(String srcId) {
        this.deviceSrcId = srcId;
    }

    @Override
    public void startCheck() {
        // The thread only queues a delayed message and then ends. The wait runs on the handler's
        // looper, so interrupting the thread does not cancel it.
        checkThread = new Thread() {
            @Override
            public void run() {
                super.run();
                // report failure if the camera has not reconnected within two minutes
                handler.sendEmptyMessageDelayed(1, DEFAULT_TIMEOUT);
            }
        };

        checkThread.start();

    }

    @Override
    public void stopCheck() {
        // Removing the pending code 1 keeps a success from being followed by a timeout result.
        handler.removeMessages(1);
        if (checkThread != null) {
            checkThread.interrupt();
            checkThread = null;
        }
    }
}
