/*
 * Bridges the asynchronous single-event request of EventDownloadTask back to its TimelineCallback:
 * the response goes to onResult, then onComplete gets the first event's start and end times.
 */
package app.cloud.api.proxy;

import com.v2.clhttpclient.api.model.CloudRequestResult;
import com.v2.clhttpclient.api.model.EventInfo;

import app.callback.ResponseCallback;

class EventDownloadCallback implements ResponseCallback<CloudRequestResult> {

  final EventDownloadTask task;

  EventDownloadCallback(EventDownloadTask task){
    this.task = task;
  }

  @Override public void onResponse(CloudRequestResult response) {
    task.callback.onResult(response);
    task.callback.onComplete(((EventInfo) task.eventInfos.get(0)).getStartTime(),

        ((EventInfo) task.eventInfos.get(0)).getEndTime());
  }
}
