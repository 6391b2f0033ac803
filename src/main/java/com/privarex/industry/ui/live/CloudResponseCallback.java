/*
 * Carries the presenter, a timeline event message and a start/end time range for one cloud
 * request, and turns the response into a CloudResponseRunnable that the presenter's view posts to
 * the UI thread.
 */
package com.privarex.industry.ui.live;

import com.privarex.industry.business.fulllink.model.CLGPTimelineMessage;
import com.v2.clhttpclient.api.model.CloudRequestResult;

import app.callback.ResponseCallback;

class CloudResponseCallback implements ResponseCallback<CloudRequestResult> {
    final LivePresenter presenter;
    final CLGPTimelineMessage message;
    final long startTime;
    final long endTime;

    CloudResponseCallback(LivePresenter presenter, CLGPTimelineMessage message, long startTime, long endTime) {
        this.presenter = presenter;
        this.message = message;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void onResponse(final CloudRequestResult result) {

        // No work happens here. All handling, including a null result, is done by the posted
        // runnable, which reads the fields above.
        presenter.view.postOnUi(new CloudResponseRunnable(this, result));
    }
}
