/*
 * Adds plain playback controls on top of the base presenter. Portrait switches the view back to
 * portrait and shows the normal controls. Landscape only switches the mode and leaves the controls
 * as they were. start() shows the same controls once the base setup finishes.
 */
package com.privarex.industry.ui.meassagedetail;

import android.content.res.Configuration;

import com.privarex.devicecomponents.CameraDevice;
import com.v2.clsdk.player.CLXPlayerInterface;

public class NormalDetailPresenter extends BaseDetailPresenter {

    private static final String TAG10 = "NormalDetailPresenter";

    NormalDetailPresenter(DetailContract.DetailView view) {
        super(view);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            view.setPortraitMode();
            view.showNormalControls();
        } else {
            view.setLandscapeMode();
        }
    }

    /**
     * Delegates unchanged, so play states are handled exactly as in the base class.
     */
    @Override
    public void onPlayStateChanged(int playState, int errorCode) {
        super.onPlayStateChanged(playState, errorCode);
    }

    @Override
    public void onPlayerVideoSize(CLXPlayerInterface clxPlayerInterface, int width, int height) {
        super.onPlayerVideoSize(clxPlayerInterface, width, height);
    }

    @Override
    public void start() {
        super.start();
        view.showNormalControls();
    }

    @Override
    public void downloadClip(CameraDevice cameraInfo, long start, long end) {
        super.downloadClip(cameraInfo, start, end);
    }
}
