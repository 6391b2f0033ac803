/*
 * Drives the album detail screen. It loads items from the shared AlbumCache into the view, sends
 * rename and delete requests for cloud clips through CloudApi, and turns player callbacks into
 * view updates. The constructor registers the presenter with the view, and start then resets the
 * player and shows the cached list. Cloud results arrive on a ResponseCallback and are applied to
 * the view and cache there. Local items are removed from the cache at once, with no request.
 */
package com.privarex.industry.ui.cloualbumdetail;

import android.content.res.Configuration;
import android.widget.Toast;

import com.arcsoft.privarex.PrivarexApiClient;
import app.callback.ResponseCallback;
import app.cloud.api2.CloudApi;
import com.privarex.industry.R;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.ui.cloudalbum.AlbumCache;
import com.privarex.industry.ui.cloudalbum.AlbumItem;
import com.privarex.industry.ui.cloudalbum.ClipFileItem;
import com.pelderex.MediaPlayer.CMMFMediaPlayer;
import com.v2.clhttpclient.api.model.CloudRequestResult;
import com.v2.clsdk.player.CLXPlayerDelegate;
import com.v2.clsdk.player.CLXPlayerInterface;
import com.v2.clsdk.common.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AlbumDetailPresenter implements AlbumDetailContract.Presenter, CLXPlayerDelegate {
    public AlbumDetailContract.View2 view;
    private String date;
    private boolean fromCloud;
    private String token;
    private static final String TAG = "AlbumDetailPresenter";


    /**
     * Registers itself with the view at construction, so the view already holds this presenter
     * when it calls start.
     */
    AlbumDetailPresenter(AlbumDetailContract.View2 detailView, String date, boolean fromCloud,String token) {
        this.view = detailView;
        this.date = date;
        this.fromCloud = fromCloud;
        this.token = token;
        view.setPresenter(this);
    }

    @Override
    public void rename(final AlbumItem item, final String newName) {

        // Each request builds a fresh CloudApi and hands it the token before the call.
        CloudApi cloudApi = PrivarexApiClient.getInstance().buildStats();
        cloudApi.checkAccess("token", token);
        cloudApi.renameFile(item.getDeviceId(),
                item.getFileId(),
                newName,
                item.getDownloadUrl(),
                new ResponseCallback<CloudRequestResult>() {
                    @Override
                    public void onResponse(CloudRequestResult result) {
                        // The view hears the outcome before any check. A null result is reported
                        // as code -1, so the view never receives a null code.
                        view.showRenameResult(result == null ? -1 : result.getCode(), newName);
                        if (result == null || result.getCode() != 0) {
                            return;
                        }

                        // Only clip items keep the new name locally and show the success toast;
                        // other item types get only the result code.
                        if (item instanceof ClipFileItem) {
                            ((ClipFileItem) item).setFile_name(newName);
                            UiUtils.showToast(view.getActivity(), view.getActivity().getResources().getString(R.string.rename_success), Toast.LENGTH_SHORT);
                        }

                    }
                });
    }

    @Override
    public void delete(final int position, AlbumItem albumInfo) {
        if (albumInfo == null) {
            return;
        }
        // Wrapped in a one-element list because removeItems takes a list.
        final List<AlbumItem> albumInfoList = new ArrayList<>(1);
        albumInfoList.add(albumInfo);
        if (albumInfo instanceof ClipFileItem) {

            CloudApi cloudApi = PrivarexApiClient.getInstance().buildStats();
            cloudApi.checkAccess("token", token);
            cloudApi.deleteFile(albumInfo.getDeviceId(),
                    albumInfo.getFileId(),
                    albumInfo.getVersion(),
                    albumInfo.getRegion2(),
                    new ResponseCallback<CloudRequestResult>() {
                        @Override
                        public void onResponse(CloudRequestResult result) {
                            // On failure the count is still reported, taken from the unchanged
                            // cache list, together with the error code or -1.
                            if (result == null || result.getCode() != 0) {
                                List<AlbumItem> newItems = AlbumCache.getInstance().getItems(fromCloud, false);
                                view.updateAlbumCount(result == null ? -1 : result.getCode(), newItems.size());
                            } else {
                                List<AlbumItem> newItems = AlbumCache.getInstance().getItems(fromCloud, false);
                                // The answer may come after the list has changed, so the item is
                                // removed by itself, not by its position at the time of the tap.
                                newItems.remove(albumInfo);
                                view.updateAlbumCount(0, newItems.size());
                                AlbumCache.getInstance().removeItems(true, albumInfoList);
                                // An empty list is not pushed to showAlbumList; the view learns of
                                // it only through the count of 0.
                                if (newItems.size() > 0) {
                                    view.showAlbumList(newItems);
                                }
                            }
                        }
                    });
        } else {
            // local item
            List<AlbumItem> newItems = AlbumCache.getInstance().getItems(fromCloud, false);
            // Only the upper bound is checked. A position past the end leaves this list as it is,
            // but the item is still removed from the cache below.
            if (position < newItems.size()) {
                newItems.remove(position);
            }
            AlbumCache.getInstance().removeItems(false, albumInfoList);
            view.updateAlbumCount(0, newItems.size());
            if (newItems.size() > 0) {
                view.showAlbumList(newItems);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Any orientation other than portrait, including undefined, gets the landscape layout.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            view.setPortraitLayout();
        } else {
            view.setLandscapeLayout();
        }
    }

    @Override
    public void onPlayerDataCollection(CMMFMediaPlayer cmmfMediaPlayer, String s, String s2) {

    }

    @Override
    public void onPlayMessage(int code, int extra) {
        // 14: playback failed
        if (code == 14) {
            view.showPlayFailed();
        }
    }

    @Override
    public void onPlayStateChanged(int playState, int errCode) {
        Logger.info(String.format(Locale.getDefault(), "receive onPlayStateChanged, playState = %d, error code = %d", playState, errCode));
        // Every state is forwarded raw to the view first. The switch below then adds fixed UI
        // steps for some codes, and unlisted codes get nothing more.
        view.onPlayStateChanged(playState, errCode);
        // play state codes reported by the player
        switch (playState) {
            case 2:
                view.hideLoading();
                view.showPlayingState();
                break;
            case 7:
                view.showStopped();
                break;
            case 8:
                view.hideLoading();
                break;
            case 9:
                view.hideLoading();
                view.showEndState();
                view.onPlaybackFinished();
                break;
            case 10:
                view.showPaused();
                break;
            case 11:
                view.showLoading();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerVideoSize(CLXPlayerInterface clxPlayerInterface, int newWidth, int newHeight) {
        Logger.debug("onPlayerVideoSize width is " + newWidth + ", height is " + newHeight);
        // Only the size is passed on; the player instance argument is ignored.
        view.setVideoSize(newWidth, newHeight);
    }

    @Override
    public void start() {
        // Resets the player and forces portrait layout before filling the list, so the screen
        // starts in a known state whatever it showed before.
        view.resetPlayer();
        view.setPortraitLayout();

        view.showAlbumList(AlbumCache.getInstance().getItems(fromCloud, false));
    }
}
