/*
 * Captures one still image from a camera's live stream and hands it to a listener as a Bitmap.
 * startThumbnail opens a live session through CameraInfoAdapter, builds a play URL from it and
 * lets CMMFStreamThumbnail fetch a frame, which arrives as a YuvImage and is turned into a Bitmap
 * via an in-memory JPEG. For GB devices a wake request is sent as well; its region comes from
 * StringCache or, on a miss, from PrivarexApiClient, and the wake response passes an address and
 * port into the same session field. stopThumbnail tears down the frame fetcher and flushes the
 * session.
 */
package com.v2.clsdk.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.arcsoft.privarex.PrivarexApiClient;
import com.pelderex.Raw2Mp4.CMMFStreamThumbnail;
import com.v2.clhttpclient.api.model.GBCameraAwakeResult;
import com.v2.clhttpclient.api.model.GetCameraRegionResult;
import app.callback.ResponseCallback;
import com.v2.clsdk.CameraInfoAdapter;
import com.v2.clsdk.StringCache;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.player.PlayerUtils;

import relay.client.protocol.RelayDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class LiveUrlThumbnailProxy {
    private static final String tag = "LiveUrl2ThumbnailProxy";
    private RelayDevice streamSession;
    private CMMFStreamThumbnail thumbnail;

    public void startThumbnail(CameraInfoAdapter sessionConsole, final CameraInfo cameraInfo, boolean isMulti, final ThumbnailListener listener) {

        // Fixed at 0 and used only in the log line below.
        final int liveChannel = 0;
        final String srcId = cameraInfo.getSrcId();

        //如果是国标设备，先唤醒
        if (cameraInfo.isGBDevice()) {
            // Region is cached by srcId; on a miss it is fetched, and only a response with code
            // "0" and data is cached and used to wake, so a failed lookup skips waking without
            // notice.
            String region = StringCache.getInstance().get(cameraInfo.getSrcId());
            if (region != null) {
                wakeGbCamera(cameraInfo, region);
            } else {
                PrivarexApiClient.getInstance().getCameraRegion(cameraInfo.getSrcId(), new ResponseCallback<GetCameraRegionResult>() {
                    @Override
                    public void onResponse(GetCameraRegionResult getCameraRegionResult) {
                        if (getCameraRegionResult != null && "0".equals(getCameraRegionResult.getCode()) && getCameraRegionResult.getData() != null) {
                            StringCache.getInstance().put(cameraInfo.getSrcId(), getCameraRegionResult.getData());
                            wakeGbCamera(cameraInfo, getCameraRegionResult.getData());
                        }
                    }
                });
            }
        }

        // The wake callback reads this field and skips setParam if it is still null when the
        // response arrives.
        streamSession = sessionConsole.createLiveSessionWithChannel(isMulti, false, false, 0);

        Logger.info(tag, "mStreamSession is null ? " + (streamSession == null));

        if (streamSession != null) {

            // The channel mode is computed with the same flags as the session and pushed to it
            // before the play URL is formatted from that session.
            int channelMode = sessionConsole.getChannelMode(false, false, isMulti, 0);

            streamSession.notifyChange(channelMode, 0L, null, null);
            Logger.info(tag, "mStreamSession is null ? " + (streamSession == null));

            String playUrl = PlayerUtils.formatPlayUrl(srcId, streamSession);
            Logger.info(tag, String.format("start, isMulti = %s, liveChannel = %s, srcId = %s, playUrl = %s",
                    isMulti, liveChannel, srcId, playUrl));

            thumbnail = new CMMFStreamThumbnail();

            try {
                thumbnail.create(2, new CMMFStreamThumbnail.OnGetThumbnailListener() {
                    @Override
                    public void onMessage(long result, YuvImage bitmap) {
                        Bitmap thumbnailBitmap = null;
                        // Result 0 means a frame arrived: the full frame is compressed to JPEG at
                        // quality 100 and decoded back into a Bitmap, and the listener gets 0 only
                        // if that decode succeeds, -1 otherwise.
                        if (result == 0) {
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            bitmap.compressToJpeg(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), 100, bos);
                            byte[] jpegBytes = bos.toByteArray();
                            thumbnailBitmap = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length);
                            if (listener != null) {
                                listener.success(thumbnailBitmap != null ? 0 : -1, thumbnailBitmap);
                            }
                        } else {
                            if (listener != null) {
                                listener.success(-1, null);
                            }
                        }
                        Logger.info(tag, String.format("onMessage， result=%s, bitmap= %s", result, thumbnailBitmap));
                    }
                });

                // create and this call may throw IOException, which the catch reports to the
                // listener as -1; the frame itself comes back through onMessage.
                thumbnail.startGetThumbail(playUrl);
            } catch (IOException e) {
                e.printStackTrace();
                Logger.error(tag, String.format("Exception : %s", e.toString()));
                if (listener != null) {
                    listener.success(-1, null);
                }
            }
        } else {
            // Without a session there is no URL to fetch, so the failure is reported at once.
            if (listener != null) {
                listener.success(-1, null);
            }
        }
    }


    /**
     * 唤醒国标摄像头
     */
    private void wakeGbCamera(CameraInfo cameraInfo, String region) {
        // Passes region, account token and srcId with fixed arguments; a response carrying both an
        // ip and a download port is applied to the current live session.
        PrivarexApiClient.getInstance().wakeCamera(region,
                cameraInfo.getToken(),
                cameraInfo.getSrcId(), "1", null, null,
                new ResponseCallback<GBCameraAwakeResult>() {
                    @Override
                    public void onResponse(GBCameraAwakeResult result) {
                        if (result != null && result.getIp() != null && result.getDownloadPort() != null && streamSession != null) {
                            streamSession.setParam(result.getIp(), result.getDownloadPort());
                        }
                    }
                });
    }

    /**
     * Stops, then destroys the fetcher and clears it, so a repeat call skips that part; the
     * session is flushed but kept in the field.
     */
    public void stopThumbnail() {
        if (thumbnail != null) {
            thumbnail.stop();
            thumbnail.destroy();
            thumbnail = null;
        }

        if (streamSession != null) {
            streamSession.flush();
        }
    }

    /**
     * Called for success and failure alike: result 0 comes with a decoded bitmap, -1 with null.
     */
    public interface ThumbnailListener {
        void success(int result, Bitmap bitmap);
    }
}
