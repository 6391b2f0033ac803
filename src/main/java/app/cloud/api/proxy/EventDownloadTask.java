/*
 * Submits a list of EventInfo items to cloudClient.deleteFileList for one device serial, then
 * reports through the TimelineCallback. A null callback ends the run with only a warning; a null
 * or empty list reports error 4097 and onComplete(-1, -1). A single event is sent asynchronously,
 * and EventDownloadCallback does the reporting. Several events are grouped by download server and
 * sent synchronously, one request per server. Each result goes to onResult, and shouldContinue is
 * checked after each one.
 */
package app.cloud.api.proxy;

import com.v2.clhttpclient.api.model.CloudRequestResult;
import com.v2.clhttpclient.api.model.EventInfo;
import com.v2.clsdk.common.Logger;

import app.cloud.api.TimelineCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 按下载服务器分组提交事件列表的任务
 */
class EventDownloadTask implements Runnable {

  final  OssDeviceData outer;
  final TimelineCallback callback;
  final List eventInfos;
  final String deviceSerial;

  EventDownloadTask(OssDeviceData this$0,TimelineCallback callback,List events, String devLang){
    outer = this$0;
    this.callback = callback;
    this.eventInfos = events;
    this.deviceSerial = devLang;
  }

  @Override public void run() {
    if (callback == null) {
      Logger.w("OssDeviceData", "warning: callback is null, return!");
      return;
    }
    if (eventInfos == null) {
      Logger.e("OssDeviceData", "error: eventInfos is null!");
      callback.onError(4097);
      callback.onComplete(-1, -1);
      return;
    }

    if (eventInfos.size() == 0) {
      Logger.e("OssDeviceData", "error: eventInfos is empty!");
      callback.onError(4097);
      callback.onComplete(-1, -1);
      return;
    }

    if (eventInfos.size() == 1) {
      List<String> eventIds = new ArrayList<String>();
      eventIds.add(((EventInfo) eventInfos.get(0)).getEventId());
      outer.cloudClient.deleteFileList(((EventInfo) eventInfos.get(0)).getDownloadServer(), deviceSerial, eventIds,
          new EventDownloadCallback(this));
      return;
    }

    String tmpDomain = "";
    List<String> eventIds = new ArrayList<String>();
    for (int i = 0; i < eventInfos.size(); i++) {
      // The one list is reused for every group, so it is emptied first; otherwise a group would
      // also carry the ids of earlier groups.
      eventIds.clear();
      // 与之前任一下载服务器相同的事件已在之前的组中提交
      if (CloudTimelineService.serverSeenBefore(eventInfos, i)) {
        continue;
      }
      else {
        tmpDomain = ((EventInfo) eventInfos.get(i)).getDownloadServer();
        eventIds.add(((EventInfo) eventInfos.get(i)).getEventId());
        // Collects later events on the same server, ignoring case. With servers A, B, a, B, i=0
        // sends ids 0 and 2, and i=1 sends ids 1 and 3.
        for (int j = i + 1; j < eventInfos.size(); j++) {
          if (((EventInfo) eventInfos.get(j)).getDownloadServer().equalsIgnoreCase(tmpDomain)) {
            eventIds.add(((EventInfo) eventInfos.get(j)).getEventId());
          }
        }
      }

      CloudRequestResult result = outer.cloudClient.deleteFileList(tmpDomain, deviceSerial, eventIds,null);
      if (result == null) {
        callback.onError(-1);
      }
      callback.onResult(result);
      if (!callback.shouldContinue()) {
        Logger.w("OssDeviceData", "warning: break by user, exit!");
        callback.onComplete(-1, -1);
        return;
      }
    }
    callback.onComplete(-1, -1);
  }
}
