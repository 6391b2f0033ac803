/*
 * Waits for a target device to reconnect after a Wi-Fi change and reports 0 when it does, or 1
 * after DEFAULT_TIMEOUT. startChecking only schedules the handler's timeout message. Relay
 * onMessage matches the peer id against the target set through setSrcId, clears the cloud region
 * cache and reports success. That success calls stopChecking through register, which cancels the
 * pending timeout.
 */
package com.privarex.industry.business.adddevice.presenter;

import android.text.TextUtils;

import app.cloud.api.proxy.CloudTimelineService;
import com.v2.clsdk.common.Logger;

public class CheckCameraChangeWifiPresenter extends AddDevicePresenter {

    private static final String TAG = "CheckCameraChangeWiFiPresenter";
    private Thread checkThread;
    private String targetSrcId;

    @Override
    public void onMessage(String peerid, String message, Object param) {
        super.onMessage(peerid, message, param);
        // Matching is a substring test, so a peer id that embeds the target id in a longer string
        // also counts.
        if(!TextUtils.isEmpty(peerid) && peerid.contains(targetSrcId)) {
            Logger.info("onPeerConnected change wifi");
            CloudTimelineService.clearRegionCache();
            notifyResult(0);
        }
    }

    @Override
    public String getSrcId() {
        return this.targetSrcId;
    }

    @Override
    public void setSrcId(String srcId) {
        this.targetSrcId = srcId;
    }

    @Override
    public void startChecking() {
        // The thread only posts the delayed message and ends, and the handler carries the timeout.
        // Result code 1 reaches showError unless stopChecking removes the message first.
        checkThread = new Thread() {
            @Override
            public void run() {
                super.run();
                handler.sendEmptyMessageDelayed(1, DEFAULT_TIMEOUT);
            }
        };
        checkThread.start();
    }


    @Override
    public void stopChecking() {
        // Removing what=1 cancels the pending timeout, so a success report is not followed by a
        // failure 120 s later.
        handler.removeMessages(1);
        if(checkThread != null) {
            checkThread.interrupt();
            checkThread = null;
        }
    }
}
