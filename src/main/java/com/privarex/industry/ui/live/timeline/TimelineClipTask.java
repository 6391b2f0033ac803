/*
 * Requests one cloud clip covering a timeline item's time range and reports the outcome to
 * ClipCallback. The constructor copies the item's start, end and title and forces an .mp4 file
 * name. startClip then passes the camera token to the API and sends a single getTimelineClips
 * request. In that request's callback, result code 0 means success, and a null result or an error
 * reports -1.
 */
package com.privarex.industry.ui.live.timeline;

import app.cloud.api.TimelineCallback;
import app.cloud.api2.CloudApi;
import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.playback.timeline.TimelineItem;
import com.v2.clhttpclient.api.model.TimelineClipResult;

public class TimelineClipTask {
    private static final String TAG = "TimeLineMakeClipTask";
    private CloudApi deviceData;
    private CameraDevice cameraInfo;
    private ClipCallback callback;
    private long startTime;
    private long endTime;
    private String fileName = "";

    public interface ClipCallback {
        void onClipFinished(TimelineClipTask task, boolean success, int errorCode);
    }

    public TimelineClipTask(CloudApi mDeviceData, final TimelineItem eventInfo,
                            final CameraDevice cameraInfo, final ClipCallback callback) {
        this.deviceData = mDeviceData;
        this.cameraInfo = cameraInfo;
        this.callback = callback;
        startTime = eventInfo.getStartTime();
        endTime = eventInfo.getEndTime();
        // The check is case-sensitive: "door" and "door.MP4" both get ".mp4" appended, while
        // "door.mp4" is kept as is.
        fileName = eventInfo.getTitle().endsWith(".mp4") ?
                eventInfo.getTitle() : eventInfo.getTitle() + ".mp4";
    }

    public void startClip() {
        // With no camera there is no token or source id to send, so nothing is requested and the
        // callback is never called.
        if (cameraInfo == null) {
            Logger.info("mCameraInfo is null");
            return;
        }

        // The token is passed under the key "token" before the clip request is sent.
        deviceData.checkAccess("token", cameraInfo.getToken());

        deviceData.getTimelineClips(2, cameraInfo.getSrcId(), startTime, endTime, true, fileName,
                false, new TimelineCallback<TimelineClipResult>() {
                    @Override
                    public void onError(int status) {
                        if (callback != null) {
                            callback.onClipFinished(TimelineClipTask.this, false, -1);
                        }
                    }

                    @Override
                    public boolean shouldContinue() {
                        return false;
                    }

                    @Override
                    public void onResult(TimelineClipResult data) {
                        boolean success = false;
                        if (data != null) {
                            Logger.info("timelineMakeClip result : " + data.getCode());
                            // Any non-zero code is passed on as the error code with success false.
                            int errorCode = data.getCode();
                            success = (errorCode == 0);

                            if (callback != null) {
                                callback.onClipFinished(TimelineClipTask.this, success, errorCode);
                            }
                        } else {
                            // A null result reports failure with -1, the same code as onError.
                            if (callback != null) {
                                callback.onClipFinished(TimelineClipTask.this, false, -1);
                            }
                        }
                    }

                    // Completion is ignored; the callback is driven only by onResult and onError.
                    @Override
                    public void onComplete(long startTime, long endTime) {

                    }
                });
    }

}
