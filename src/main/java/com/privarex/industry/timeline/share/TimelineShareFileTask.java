/*
 * Creates a share link for a timeline file. execute looks up the camera by source id and passes
 * its token to checkCredentials, then asks PrivarexApiClient.createShareLink for a link using the
 * file id, passcode, region and validation. Every response is reported through reportShareEvent.
 * Unless cancel was called first, the first returned URL, or an empty string, goes to
 * ShareUrlCallback.
 */
package com.privarex.industry.timeline.share;

import android.text.TextUtils;

import com.arcsoft.privarex.PrivarexApiClient;
import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.business.fulllink.CLGPManager;
import com.privarex.industry.business.fulllink.model.CLGPCloudAlbumMessage;
import com.v2.clhttpclient.api.model.TimelineShareFileResult;
import com.v2.clsdk.model.CameraInfo;

import java.util.List;

import app.callback.ResponseCallback;

public class TimelineShareFileTask {
    private static final String TAG = "TimelineShareFileTask";
    private String fileId;
    private String region;
    private String validation;
    private String passcode;
    private ShareUrlCallback callback;
    private final String srcId;

    public TimelineShareFileTask(String srcId, String fileId, final String region, String passcode, String validation,
            ShareUrlCallback callback) {
        this.fileId = fileId;
        this.region = region;
        this.callback = callback;
        this.validation = validation;
        this.passcode = passcode;
        this.srcId = srcId;
    }

    public interface ShareUrlCallback {
        /**
         * @param task the task that made the request
         * @param shareUrl first entry of {@link TimelineShareFileResult#shareUrl}, or empty
         */
        void onShareUrl(final TimelineShareFileTask task, final String shareUrl);
    }

    /**
     * Set by cancel and read only inside the response handler; the request itself still completes.
     */
    boolean cancelled = false;
    /**
     * Fetches the event message for the fixed event id from CLGPManager, then sets the file type
     * (1 when cloud is true, 2 otherwise), the current time as end time and the status code, and
     * sends it.
     */
    public static void reportShareEvent(boolean cloud, int statusCode){
        CLGPCloudAlbumMessage message = CLGPManager.getInstance().getEventMsg(
                "70018", CLGPCloudAlbumMessage.class);
        message.setFileType(cloud ? 1 : 2);
        message.setEndTime(System.currentTimeMillis());
        message.setStatusCode(statusCode);
        message.send(CLGPCloudAlbumMessage.requestId);
    }
    public void execute() {
        Logger.info(TAG, String.format("doInBackground start, mFileId=[%s], email=[%s]", fileId, "testuser@shares.example"));
        // With a null or empty region, nothing is requested, nothing is reported and the callback
        // is never called.
        if (!TextUtils.isEmpty(region)) {
            CameraInfo cameraDevice = DeviceListManager.getInstance().findBySrcId(srcId);
            // An unknown srcId skips the token step, but the share request is still sent.
            if (cameraDevice != null) {
                String token = cameraDevice.getToken();
                PrivarexApiClient.getInstance().checkCredentials("token", token);
            }
            PrivarexApiClient.getInstance().createShareLink("testuser@shares.example", fileId, passcode, region, validation, new ResponseCallback<TimelineShareFileResult>() {
                @Override
                public void onResponse(TimelineShareFileResult result) {
                    // Reported before the cancelled check, so cancelled tasks still send the
                    // event; a missing result is reported as -1.
                    reportShareEvent(true, result == null ? -1 : result.getCode());
                    if (cancelled)
                        return;
                    String shareUrl = "";
                    int size = 0;
                    // A null result, a nonzero code or an empty list leaves shareUrl empty. Only
                    // the first URL is passed on, and the count is used only in the log.
                    if (result != null && result.getCode() == 0) {
                        List<String> shareUrlList = result.shareUrl;
                        if (shareUrlList != null && !shareUrlList.isEmpty()) {
                            shareUrl = result.shareUrl.get(0);
                            size = result.shareUrl.size();
                        }
                    }

                    Logger.info(TAG, String.format("doInBackground end, shareUrl=[%s], total=[%s]", shareUrl, size));

                    if (callback != null) {
                        callback.onShareUrl(TimelineShareFileTask.this, shareUrl);
                    }
                }
            });
        }
    }

    public void cancel() {
        cancelled = true;
    }
}
