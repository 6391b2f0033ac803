/*
 * Asks the API client to wake a doorbell by source id and forwards the result to the caller's
 * callback unless cancelled. It also builds an event message with the request path, region and id,
 * then adds the status and time once a response arrives. It reports that message to CLGPManager
 * under event "70010". Cancelling only suppresses the callback; the event is still reported.
 */
package com.privarex.industry.util.task;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.business.fulllink.CLGPManager;
import com.privarex.industry.business.fulllink.model.CLGPAPIReqMessage;
import com.arcsoft.privarex.PrivarexApiClient;
import com.v2.clhttpclient.api.model.BellWakeUpResult;
import com.v2.clsdk.config.DnsHelper;
import app.callback.ResponseCallback;

public class DoorbellWakeupTask {
    private static final String TAG = "DoorbellWakeupTask";

    private String srcId;
    private ResponseCallback<BellWakeUpResult> callback;
    private boolean cancelled = false;
    private CLGPAPIReqMessage request;

    public DoorbellWakeupTask(String srcId, ResponseCallback<BellWakeUpResult> callback) {
        this.srcId = srcId;
        this.callback = callback;

    }

    /**
     * Only affects responses that arrive after it is set; it does not stop the wake-up request
     * itself.
     */
    public void setCancelled(boolean bCancel) {
        cancelled = bCancel;
    }

    public void execute() {
        Logger.debug(TAG, String.format("Doorbell wakeup start:%s", srcId));
        // The returned message is used right away, so getEventMsg must not return null here.
        this.request = CLGPManager.getInstance().getEventMsg("70010", CLGPAPIReqMessage.class);
        request.setRequestID(CLGPManager.REQUEST_ID);
        request.setRegion(DnsHelper.getRelayUrl());
        request.setPath("/lookup/sigV2/bellWakeUp");
        request.setBody("");
        PrivarexApiClient.getInstance().wakeUpBell(srcId, new ResponseCallback<BellWakeUpResult>() {
            @Override
            public void onResponse(BellWakeUpResult result) {
                Logger.debug(TAG, String.format("Doorbell wakeup end:%s, result:%s", srcId, result));
                if (!cancelled) {
                    // callback is called without a null check, so it must be non-null whenever the
                    // task is not cancelled.
                    callback.onResponse(result);
                }
                if(request!=null){
                    // The status is the result's fail flag, or -1 when no result came back.
                    request.setStatusCode(result != null ? result.getFailflag() : -1);
                    request.setClackTime(System.currentTimeMillis());
                    CLGPManager.getInstance().onEvent(IPCamApplication.getAppContext(), "70010", request);

                }
            }
        });
    }
}
