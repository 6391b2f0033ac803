/*
 * Drives a clip-detail screen as the presenter side of DetailContract and as a player delegate.
 * Player callbacks arrive with numeric codes and become calls on the shared view. start() prepares
 * the view. downloadClip() asks the cloud client for a clip and reports the outcome to the view.
 * The view field is the only link to the screen and is set once in the constructor. Subclasses add
 * orientation handling and extra controls on top of these calls.
 */
package com.privarex.industry.ui.meassagedetail;

import android.content.res.Configuration;

import com.arcsoft.privarex.PrivarexApiClient;
import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.util.TimeUtil;
import com.pelderex.MediaPlayer.CMMFMediaPlayer;
import com.v2.clhttpclient.api.model.TimelineClipResult;
import com.v2.clsdk.player.CLXPlayerDelegate;
import com.v2.clsdk.player.CLXPlayerInterface;

import app.cloud.api.TimelineCallback;
import app.cloud.api2.CloudApi;

import java.util.Locale;

public class BaseDetailPresenter implements DetailContract.DetailPresenter, CLXPlayerDelegate {

    private static final String TAG = "BaseDetailPresenter";
    public DetailContract.DetailView view;
    
    /**
     * Built once per presenter when the object is created, then reused for every download request
     * this instance makes.
     */
    CloudApi cloudClient = PrivarexApiClient.getInstance().buildStats();

    /**
     * Registers itself on the view at once, so the view holds this presenter before any subclass
     * constructor body runs; a null view fails here with a NullPointerException.
     */
    BaseDetailPresenter(DetailContract.DetailView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onPlayMessage(int code, int extra) {
        // Only message code 14 is acted on; every other code, and the extra value, is ignored.
        if (code == 14) {
            view.showPlaying();
        }
    }

    @Override
    public void onPlayerDataCollection(CMMFMediaPlayer cmmfMediaPlayer, String key, String value) {

    }

    @Override
    public void onPlayerVideoSize(CLXPlayerInterface clxPlayerInterface, int width, int height) {

    }

    @Override
    public void onPlayStateChanged(int playState, int errorCode) {
        Logger.log(String.format(Locale.getDefault(), "receive onPlayStateChanged, playState = %d, error code = %d", playState, errorCode));
        // The view receives every raw state first, before the state-specific calls below,
        // including states the switch ignores.
        view.onPlayStateChanged(playState, errorCode);
        switch (playState) {
            case 7:
                view.showFailure();
                break;

            case 10:
                view.showRetry();
                break;

            case 8:
                view.showLoading();
                break;

            case 11:
                view.showTimeout();
                break;

            // The order matters: the loading indicator is shown, then the ended state, and the
            // player is reset last.
            case 9:
                view.showLoading();
                view.showEnded();
                view.resetPlayer();
                break;

            case 2:
                view.showLoading();
                view.hideLoading();
                break;

            default:
                break;
        }
    }

    @Override
    public void start() {
        // Sets the view up in portrait before loading data; subclasses add their own controls
        // after this returns.
        view.initViews();
        view.setPortraitMode();
        view.loadData();
    }

    @Override
    public void downloadClip(CameraDevice cameraInfo, final long start, final long end) {
        view.showDownloading();
        // Built from the clip start time plus ".mp4" and handed to the cloud request; the result
        // callbacks build the name again from the same start time without the extension.
        final String fileName = TimeUtil.buildFileName(IPCamApplication.getAppContext(), start)+".mp4";
        cloudClient.checkAccess("token",cameraInfo.getToken());
        // Both failure paths report code -1, and a non-null response reports its own code.
        // Progress in onComplete is ignored, and shouldContinue always returns true.
        cloudClient.getTimelineClips(2, cameraInfo.getSrcId(), start, end, true,fileName,false, new TimelineCallback<TimelineClipResult>() {
            @Override
            public void onComplete(long nowSize, long totalSize) {

            }

            @Override
            public void onError(int httpCode) {
                view.hideDownloading();
                view.showDownloadResult(-1, TimeUtil.buildFileName(IPCamApplication.getAppContext(), start));
            }

            @Override
            public void onResult(TimelineClipResult response) {
                view.hideDownloading();
                if (response != null) {
                    view.showDownloadResult(response.getCode(), TimeUtil.buildFileName(IPCamApplication.getAppContext(), start));
                } else {
                    view.showDownloadResult(-1, TimeUtil.buildFileName(IPCamApplication.getAppContext(), start));
                }
            }

            @Override
            public boolean shouldContinue() {
                return true;
            }
        });
    }


}
