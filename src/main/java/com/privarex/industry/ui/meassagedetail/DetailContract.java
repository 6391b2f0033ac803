/*
 * Defines the view and presenter pair for the clip-detail screen. The presenter drives the view
 * through these methods, beginning with initViews, setPortraitMode and loadData from start(). The
 * view exposes toggles for the toolbar, bottom bar, controls, and the loading, download and
 * playback states.
 */
package com.privarex.industry.ui.meassagedetail;

import android.content.res.Configuration;

import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.base.Callback2;
import com.privarex.industry.base.PresenterView;

public interface DetailContract {

    interface DetailView extends PresenterView<DetailPresenter> {

        void initViews();

        void loadData();

        void setLandscapeMode();

        void setPortraitMode();

        void showPortraitBottomBar();

        void hideBottomBar();

        void showToolbar();

        void showDownloading();
        void hideDownloading();

        void hideLoading();

        void showLoading();

        void showPlaying();

        /**
         * BaseDetailPresenter passes the response code, or -1 on failure, with a name built from
         * the clip start time.
         */
        void showDownloadResult(int code, String fileName);

        void showEnded();

        void showRetry();

        void showFailure();

        void onPlayStateChanged(int playState, int errorCode);

        void showTimeout();

        void resetPlayer();

        void showNormalControls();

        void hideControls();
    }

    interface DetailPresenter extends Callback2 {

        void start();

        void onConfigurationChanged(Configuration newConfig);

        void downloadClip(CameraDevice cameraInfo, long start, long end);

    }


}
