/*
 * Connects one CameraDevice and its CommPlayerView to the player library's delegate and view
 * callbacks. It answers the library's questions about the camera's capabilities, credentials,
 * token and recording target. It also turns player messages and state changes into calls on the
 * view. Most capability queries pass straight through to CameraDevice getters, with derived rules
 * for GB devices, SD-card playback and visible days. A basetime received in a type 15 message is
 * stored in playbackBaseTime and applied later by syncPlaybackBaseTime.
 */
package com.privarex.industry.view.playerview;

import android.text.TextUtils;

import com.privarex.common.task.TaskRunner;
import com.privarex.constant.FeatureFlags;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.ui.live.MediaPathUtils;
import com.pelderex.MediaPlayer.CMMFMediaPlayer;
import com.v2.clsdk.player.CLXPlayerDelegate;
import com.v2.clsdk.player.CLXPlayerInterface;
import com.v2.clsdk.player.CLXPlayerViewCallback;

import app.relay.RelayProxy;
import app.session.console.DataSource;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraPlayerAdapter extends DataSource implements CLXPlayerViewCallback, CLXPlayerDelegate, CameraCapabilities, RelayProxy.RelayCallback {
    /**
     * Every capability query reads this camera; getToken is the only method that checks it for
     * null.
     */
    private final CameraDevice camera;
    CommPlayerView playerView;
    /**
     * Holds the last positive basetime taken from a type 15 message. It stays 0 until one arrives,
     * and syncPlaybackBaseTime seeks to it.
     */
    private long playbackBaseTime;

    public CameraPlayerAdapter(CameraDevice cameraInfo, CommPlayerView iCommPlayerView) {
        this.camera = cameraInfo;
        this.playerView = iCommPlayerView;
    }

    @Override
    public boolean isServerPlayback() {
        return camera.isExpired();
    }

    @Override
    public boolean isDownloadingUpdate() {
        return camera.isDownloading();
    }

    @Override
    public boolean isUpgrading() {
        return camera.isInstalling();
    }

    @Override
    public boolean isDeviceStorage() {
        return camera.isSupportSdcard();
    }

    @Override
    public boolean supportsLongHistory() {
        return camera.isHasPackage();
    }

    /**
     * GB devices always get 30 days. Other cameras use their service days when positive, else 30,
     * so a camera reporting 0 days still shows 30.
     */
    @Override
    public int getVisibleDays() {
        if (camera.isGBDevice()) {
            return 30;
        } else {
            return camera.getServiceDays() > 0 ? camera.getServiceDays() : 30;
        }
    }

    @Override
    public String getTimeZone() {
        return camera.getTimeZone();
    }

    /**
     * The credentials come from the VirtualUserManager singleton, not from the camera.
     */
    @Override
    public String getAccount() {
        return VirtualUserManager.getInstance().getUsername();
    }

    @Override
    public String getPassword() {
        return VirtualUserManager.getInstance().getPassword();
    }

    /**
     * Configures the view's MP4 mux proxy with the camera's audio format and the context's file
     * directory, and returns its handle. The handle is 0 when the view has no proxy.
     */
    @Override
    public long getRecordingHandler() {
        String recordFilePath = MediaPathUtils.getFileDirPath(playerView.getCurrentContext());
        return playerView.getMp4MuxProxy() != null ? playerView.getMp4MuxProxy().configure(camera.getAudioFormat(), recordFilePath) : 0;
    }

    @Override
    public String getToken() {
        return camera != null ? camera.getToken() : "";
    }

    @Override
    public boolean isOccupied() {
        return camera.isBusy();
    }

    @Override
    public boolean isBlocked() {
        return camera.isOffByUpdate();
    }

    @Override
    public boolean isGBDevice() {
        return camera.isGBDevice();
    }

    /**
     * A GB device without a package (supportsLongHistory false) also plays from the SD card, even
     * when isSdCardPlayback is false.
     */
    @Override
    public boolean isPlaySdCard() {
        return isSdCardPlayback() || (isGBDevice() && !supportsLongHistory());
    }

    @Override
    public boolean isSupportTimeOSD() {
        return camera.isSupportTimeOSD();
    }

    /**
     * True while either downloading or installing, whereas isDownloadingUpdate and isUpgrading
     * each check only one of the two.
     */
    @Override
    public boolean isUpdating() {
        return camera.isDownloading() || camera.isInstalling();
    }

    @Override
    public boolean hasPtzFeature() {
        // Tests bit 11 of the camera's PTZ feature value through FeatureFlags.
        return FeatureFlags.isBit11Set(camera.getPtzFeature());
    }

    @Override
    public boolean hasTimeOsdFeature() {
        return camera.getTimeOSDFeature();
    }

    @Override
    public void onMessage(int type, int frameType, String jsonString, byte[] hexString) {
        com.v2.clsdk.common.Logger.info("CameraMessage：onTCPBufferMessage type: " + type);
        // Type 15 carries JSON with a basetime. A missing, non-positive or unparseable value
        // leaves the stored time unchanged, and the local -1 only reaches the log line.
        if (type == 15) {
            long playbackBaseTime = -1;
            if (!TextUtils.isEmpty(jsonString)) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    playbackBaseTime = jsonObject.optLong("basetime", -1);
                    if(playbackBaseTime>0){
                        this.playbackBaseTime = playbackBaseTime;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            com.v2.clsdk.common.Logger.info("CameraMessage：MessageType_NewP2P_StartTime " + playbackBaseTime);
            // The sync is queued after every type 15 message, even when no new basetime was
            // parsed, so it may reuse the earlier stored value.
            TaskRunner.runUiTask(() -> syncPlaybackBaseTime());
        }
    }
    /**
     * Runs through TaskRunner.runUiTask from onMessage. It seeks the view to the stored basetime,
     * then releases the view's MP4 mux.
     */
    private void syncPlaybackBaseTime() {
        playerView.seekTo(playbackBaseTime);
        playerView.releaseMp4Mux();
    }


    @Override
    public void onPlayMessage(int type, int value) {
        // Once the activity is finishing, play messages are logged and dropped.
        if(playerView.isActivityFinishing()) {
            com.v2.clsdk.common.Logger.info("skip process onPlayMessage because activity is finishing.");
            return;
        }
        // 12: timeline near end
        if (type == 12) {
            com.v2.clsdk.common.Logger.debug("receive MESSAGE_TIMELINE_NEAR_END");
            playerView.refreshTimelinePresenter();
            return;
        }
        // Type 14 asks the view to switch codec; any type other than 12 and 14 is ignored.
        if (type == 14) {
            playerView.switchCodec();
        }
    }

    @Override
    public void onPlayStateChanged(int status, int extra) {
        // While the activity finishes, status 0 is the only one acted on, and it releases the mux
        // proxy; every other status is dropped after logging.
        if(playerView.isActivityFinishing()) {
            com.v2.clsdk.common.Logger.info("skip process player rendering because activity is finishing.");
            // 0: player stopped
            if(status == 0) {
                com.v2.clsdk.common.Logger.debug("releaseMP4Mux, receive player STATE_STOPPED");
                playerView.releaseMuxProxy();
                com.v2.clsdk.common.Logger.debug("releaseMP4Mux End");
            }
            return;
        }
        com.v2.clsdk.common.Logger.debug("playState is " + status);
        // Statuses 9 and 8 both stop rendering. Status 9 always unmutes, re-enables statistics and
        // shows the playing state, while 8 re-marks rendering and unmutes only when the view is
        // not paused. Statuses not listed do nothing.
        switch (status) {
            case 5:
                playerView.enableStatistics(true);
                break;
            case 2:
                playerView.onPlayStarted(extra);
                break;
            case 9:
                playerView.stopRendering();
                playerView.enableStatistics(true);
                playerView.showPlayingState();
                playerView.setMuted(false);
                break;
            case 8:
                playerView.stopRendering();
                if (!playerView.isPaused()) {
                    playerView.markRendering();
                    playerView.setMuted(false);
                }
                break;
            case 7:
                playerView.stopTimelineSync();
                break;
            case 11:
                playerView.showPausedState();
                break;
        }
    }

    @Override
    public void onCommon(String info) {

    }

    /**
     * Retry is always enabled with a retry time of 1, and no next-time list or unified id is
     * supplied.
     */
    @Override
    public boolean enableRetry() {
        return true;
    }

    @Override
    public long[] getNextTimeList() {
        return new long[0];
    }

    @Override
    public int getRetryTime() {
        return 1;
    }

    @Override
    public String getUnifiledId() {
        return null;
    }

    @Override
    public void onPlayerVideoSize(CLXPlayerInterface clxPlayerInterface, int width, int height) {
        playerView.setVideoSize(width, height);
    }

    @Override
    public void onPlayerDataCollection(CMMFMediaPlayer cmmfMediaPlayer, String key, String value) {

    }

    @Override
    public boolean isTurnedOn() {
        return camera.isDeviceStatusOn();
    }

    @Override
    public boolean hasNewVersion() {
        return camera.isForceUpdate();
    }

    /**
     * GB devices count as online whatever their reported online flag.
     */
    @Override
    public boolean isOnline() {
        return camera.isOnline() || camera.isGBDevice();
    }

    @Override
    public boolean isGbSupported() {
        return camera.isGBDevice();
    }

    /**
     * Mode 2 always means SD-card playback; mode 0 means it only for an expired non-GB camera. For
     * example, mode 0 on an expired non-GB camera gives true, and mode 0 on a GB device gives
     * false.
     */
    @Override
    public boolean isSdCardPlayback() {
        boolean b = camera.getPlayRecordMode() == 0 && !camera.isGBDevice() && camera.isExpired();
        return camera.getPlayRecordMode() == 2 || b;
    }

    @Override
    public boolean useTenMinuteScale() {
        return false;
    }

    @Override
    public void onAudioTalkStatusChanged(String deviceId, int talkStatus) {

    }
}
