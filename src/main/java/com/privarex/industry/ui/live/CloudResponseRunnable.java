/*
 * Runs on the UI thread after a cloud request returns. It hides the loading indicator, records the
 * status code on the shared timeline message, and on code 0 cuts the requested start–end range
 * from the timeline data before telling the view. Any other code, and a null result, report
 * (false, -1) to the view. Every outcome then stamps the message's end time and sends it as event
 * 70014 with the presenter's request id.
 */
package com.privarex.industry.ui.live;

import com.privarex.industry.IPCamApplication;
import com.privarex.industry.business.fulllink.CLGPManager;
import com.privarex.industry.roster.TimelineDataManager;
import com.v2.clhttpclient.api.model.CloudRequestResult;

class CloudResponseRunnable implements Runnable {
    final CloudResponseCallback cloudResponseCallback;

    final CloudRequestResult result;

    CloudResponseRunnable(CloudResponseCallback cloudResponseCallback, CloudRequestResult result) {
        this.cloudResponseCallback = cloudResponseCallback;
        this.result = result;
    }

    @Override
    public void run() {
        cloudResponseCallback.presenter.view.hideLoading();
        if (result != null) {
            cloudResponseCallback.message.setStatusCode(result.getCode());
            // Only code 0 counts as success. Any other code is still stored on the message, but
            // the view always receives -1.
            if (result.getCode() == 0) {
                TimelineDataManager.getInstance()
                        .cutRange(cloudResponseCallback.startTime,
                                cloudResponseCallback.endTime);
                cloudResponseCallback.presenter.view.onCloudRequestResult(true, 0);
            } else {
                cloudResponseCallback.presenter.view
                        .onCloudRequestResult(false, -1);
            }
        } else {
            // A null result is logged with status -1, the same value the view receives.
            cloudResponseCallback.message.setStatusCode(-1);
            cloudResponseCallback.presenter.view.onCloudRequestResult(false, -1);
        }
        // Stamped after the branches so that success, failure and null results are all timed and
        // reported the same way.
        cloudResponseCallback.message.setEndTime(System.currentTimeMillis());
        CLGPManager.getInstance().onEvent(IPCamApplication.getAppContext(),
                "70014",
                cloudResponseCallback.message, cloudResponseCallback.presenter.requestId);
    }
}
