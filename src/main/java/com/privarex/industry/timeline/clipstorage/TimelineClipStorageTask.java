/*
 * Queries a camera's clip storage from the cloud. The constructor takes the service from
 * PrivarexApiClient.buildStats and copies the device's source id and token. queryClipStorage calls
 * checkAccess with that token on the service before requesting storage for the device id, and the
 * result goes to ClipStorageCallback.
 */
package com.privarex.industry.timeline.clipstorage;

import com.arcsoft.privarex.PrivarexApiClient;
import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.CameraDevice;
import com.v2.clhttpclient.api.model.ClipStorageResult;

import app.callback.ResponseCallback;
import app.cloud.api2.CloudApi;

public class TimelineClipStorageTask {
    private static final String TAG = "TimelineShareFileTask";
    private CloudApi service;
    private String deviceId;
    private String token;
    private ClipStorageCallback callback;

    public TimelineClipStorageTask(CameraDevice cameraDevice, ClipStorageCallback callback) {
        // The device id and token are read once here, so later changes to the CameraDevice are not
        // seen by this task.
        service = PrivarexApiClient.getInstance().buildStats();
        deviceId = cameraDevice.getSrcId();
        token = cameraDevice.getToken();
        this.callback = callback;
    }

    public interface ClipStorageCallback {
        /**
         * Called only with a non-null result.
         * @param task the task that made the request
         * @param result the clip storage result
         */
        void onClipStorage(final TimelineClipStorageTask task, final ClipStorageResult result);
    }

    public void queryClipStorage() {
        // Runs on every query, immediately before getClipStorage, with the token captured at
        // construction.
        service.checkAccess("token", token);
        service.getClipStorage(deviceId, new ResponseCallback<ClipStorageResult>() {
            @Override
            public void onResponse(ClipStorageResult result) {
                // If either the result or the callback is null, the response is dropped without a
                // log line.
                if (callback != null && result != null) {
                    Logger.info(TAG, "timelineClipStorage mDeviceId=" + deviceId + ", result=" + result.getCode());
                    callback.onClipStorage(TimelineClipStorageTask.this, result);
                }
            }
        });
    }

}
