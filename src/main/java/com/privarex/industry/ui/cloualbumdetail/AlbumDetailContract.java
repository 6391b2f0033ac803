/*
 * Defines what the album detail screen and its presenter exchange. The presenter receives the
 * user's actions: start, rename, delete and orientation change. The view receives list, count,
 * rename-result, layout and playback-state updates to render.
 */
package com.privarex.industry.ui.cloualbumdetail;

import android.app.Activity;
import android.content.res.Configuration;

import com.privarex.industry.base.Callback2;
import com.privarex.industry.base.PresenterView;
import com.privarex.industry.ui.cloudalbum.AlbumItem;

import java.util.List;

public interface AlbumDetailContract {
    /**
     * Implemented by AlbumDetailPresenter, which also receives the player callbacks and relays
     * them to View2.
     */
    public interface Presenter extends Callback2 {


        void start();

        void rename(AlbumItem albumInfo, String newName);

        void delete(int position, AlbumItem info);

        void onConfigurationChanged(Configuration newConfig);

    }

    /**
     * Rename and delete outcomes reach the view as an int code: the presenter sends 0 on success
     * and -1 when the cloud call returned no result.
     */
    public interface View2 extends PresenterView<Presenter> {

        void setVideoSize(int width, int height);

        void showAlbumList(List<AlbumItem> albumInfoList);

        void showLoading();

        void showRenameResult(int code, String newName);

        void updateAlbumCount(int code, int newCount);

        Activity getActivity();

        void showEmptyState();

        void onPlayStateChanged(int playState, int errCode);

        void showPlayFailed();

        void showPlayingState();

        void showPaused();

        void showEndState();


        void showStopped();

        void hideLoading();

        void showRetry();

        void setLandscapeLayout();

        void setPortraitLayout();

        void onPlaybackFinished();

        void resetPlayer();
    }
}
