/*
 * Pager adapter that shows one CommPlayerView per camera device and steers their playback.
 * setDevices fills the players list with one null slot per device, instantiateItem builds a player
 * and stores it in its slot, and destroyItem releases it and empties the slot again. playAt and
 * pauseAt act only on players currently held in slots, and the first page ever built starts
 * playing by itself. Player height reports are forwarded to an outside listener, and a player's
 * preset switch is turned into EventBus events carrying the presets as JSON.
 */
package com.privarex.industry.ui.live2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.common.bean.DataChangedEvent;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.business.database.ptzfavoriteinfo.PtzFavoriteInfo;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.roster.TimelineDataManager;
import com.privarex.industry.json.GsonUtils2;
import com.privarex.industry.rn.CLXRNBusinessBean;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.view.playerview.CommPlayerView;
import com.v2.clhttpclient.api.model.QuickLocationResult;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.callback.ResponseCallback;

public class PlayerPagerAdapter extends PagerAdapter implements CommPlayerView.PlayerHeightListener {

    private Context context;
    private List<CameraDevice> devices;

    /**
     * Cleared after the first page is built; setDevices does not set it back, so pages built after
     * a later setDevices never start on their own.
     */
    private boolean autoStart = true;
    /**
     * When true, getItemPosition answers POSITION_NONE, so notifyDataSetChanged makes the pager
     * rebuild every page.
     */
    private boolean forceRefresh = false;
    /**
     * Index-aligned with devices; a slot is null until its page is built and again after
     * destroyItem.
     */
    private List<CommPlayerView> players = new ArrayList<>();
    private PlayerHeightChangeListener heightListener;

    public PlayerPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onPlayerHeightChanged(int height) {
        if (null != heightListener) {
            heightListener.onHeightChanged(height);
        }
    }

    /**
     * Opening fetches the presets for srcId and posts event 100 with state "open" and the presets
     * as data; closing posts event 100 with state "close" and no data. An open request that fails,
     * returns a code other than "0" or has no presets posts nothing.
     */
    @Override
    public void onSwitchStateChanged(boolean open, String srcId, String thumbnailParams) {
        CLXRNBusinessBean bus = new CLXRNBusinessBean();
        if (open) {
            PrivarexApiClient.getInstance().getQuickLocation(VirtualUserManager.getInstance().getRealUserToken(),
                    srcId, null, null, null, "4", new ResponseCallback<QuickLocationResult>() {

                        @Override
                        public void onResponse(QuickLocationResult result) {
                            if (null != result && "0".equals(result.getCode()) && null != result.getData()
                                    && null != result.getData().getPresetList() && result.getData().getPresetList().size() > 0) {
                                ArrayList<PtzFavoriteInfo> presets = new ArrayList<>();
                                for (QuickLocationResult.PresetListItem item : result.getData().getPresetList()) {
                                    PtzFavoriteInfo info = new PtzFavoriteInfo();
                                    info.setSrcId(srcId);
                                    info.setName(item.getPresetName());
                                    info.setPtzId(item.getPresetID());
                                    // The thumbnail URL combines the preset's own URL with the
                                    // thumbnailParams handed in by the player.
                                    info.setPicPath(info.createThumbUrl(item.getPresetUrl(), thumbnailParams));
                                    presets.add(info);
                                }
                                bus.setData(GsonUtils2.toJsonPtzFavoriteList(presets));
                                bus.setState("open");
                                EventBus.getDefault().post(new DataChangedEvent(100, GsonUtils2.toJson(bus)));
                            }
                        }
                    });
        } else {
            bus.setState("close");
            EventBus.getDefault().post(new DataChangedEvent(100, GsonUtils2.toJson(bus)));
        }
    }

    public void releasePlayers() {
        if (null != players) {
            for (CommPlayerView player : players) {
                if (null != player) {
                    player.release();
                    player.destroy();
                    player.removeHeightListener(this);
                }
            }
        }
    }

    /**
     * Returns a fresh two-element array of zeros when the slot is out of range or empty, otherwise
     * whatever the player reports.
     */
    public int[] getPlayerHeight(int position) {
        int[] height = new int[2];
        if (null != players && players.size() > 0 && position < players.size() && null != players.get(position)) {
            height = players.get(position).getCommPlayerViewHeight();
        }
        return height;
    }

    public List<CameraDevice> getDevices() {
        return devices;
    }

    /**
     * Takes a snapshot on the player at position right away, passing the callback; an empty or
     * out-of-range slot is ignored.
     */
    public void setPlayerCallback(int position, CommPlayerView.SnapshotCallback callback) {
        if (null != players && players.size() > 0 && position < players.size() && null != players.get(position)) {
            players.get(position).takeSnapshot(callback);
        }
    }

    /**
     * The loop acts only when i equals position, so exactly one player is paused and its timeline
     * presenter reset.
     */
    public void pauseAt(int position) {
        if (null != players && players.size() > 0 && position < players.size()) {
            for (int i = 0; i < players.size(); i++) {
                if (i == position) {
                    CommPlayerView player = players.get(i);
                    if (null != player) {
                        player.pause();
                        player.resetTimelinePresenter();
                    }
                }
            }
        }
    }

    @Override
    public int getCount() {
        return devices != null ? devices.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The pager hands back the object that instantiateItem returned, which is always a
        // CommPlayerView.
        CommPlayerView player = (CommPlayerView) object;
        container.removeView((View) object);
        player.release();
        player.destroy();
        // The height listener stays registered: the listener map is shared by every player, so the
        // pages still shown keep reporting through it.
        if (position < players.size() && players.get(position) == player) {
            players.set(position, null);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // With forceRefresh false every page keeps its place, so changing devices alone does not
        // rebuild pages already shown.
        return forceRefresh ? POSITION_NONE : POSITION_UNCHANGED;
    }

    /**
     * Flips each built player's top margin between 0 and 1: a margin of 0 becomes 1, and any other
     * value becomes 0.
     */
    public void toggleTopMargin() {
        if (players.size() > 0) {
            for (int i = 0; i < players.size(); i++) {
                CommPlayerView player = players.get(i);
                if (player != null) {
                    RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) player.getCLXPlayerView().getLayoutParams();
                    if (layoutparams.topMargin == 0) {
                        layoutparams.topMargin = 1;
                    } else {
                        layoutparams.topMargin = 0;
                    }
                    player.getCLXPlayerView().setLayoutParams(layoutparams);
                }
            }
        }
    }

    /**
     * Other players are paused and reset before the target resumes. With needInit the shared
     * timeline data is cleared first, and the target's timeline, controls and live mode are
     * restarted; without it the target only reports its height and resumes.
     */
    public void playAt(int position, boolean needInit) {
        if (null != players && players.size() > 0 && position < players.size()) {
            if (needInit) {
                TimelineDataManager.getInstance().clear();
            }
            for (int i = 0; i < players.size(); i++) {
                CommPlayerView player = players.get(i);
                if (player != null && i != position) {
                    player.resetTimelinePresenter();
                    player.pause();
                }
            }
            CommPlayerView player = players.get(position);
            if (null != player) {
                if (needInit) {
                    player.restartTimelinePresenter();
                    player.resetControls();
                    player.setIsLive(true);
                }
                player.notifyHeightListeners();
                player.resume();
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Reports a default height of 200 dp before the page exists, for example 600 px on a
        // screen with density 3.
        if (null != heightListener) {
            heightListener.onHeightChanged(ScreenUtils.dpToPx(context, 200.0F));
        }
        CommPlayerView layout = new CommPlayerView(context);
        layout.setStartTimeLineData(false);
        layout.setCamera(devices.get(position));
        layout.setAdjustHeightEnabled(false);
        layout.addHeightListener(this);
        container.addView(layout);
        // only the first created page starts playing on its own
        if (autoStart) {
            layout.restartTimelinePresenter();
            layout.resetControls();
            layout.setIsLive(true);
            layout.resume();
            autoStart = false;
        }
        // Acts as a bounds-checked set: a position beyond the slots is not stored, so playAt and
        // pauseAt cannot reach that player.
        for (int i = 0; i < players.size(); i++) {
            if (position == i) {
                players.set(position, layout);
                break;
            }
        }
        return layout;
    }

    /**
     * Only resets the controls of built players; playback state is left as it is.
     */
    public void restartPlayers() {
        for (int i = 0; i < players.size(); i++) {
            CommPlayerView player = players.get(i);
            if (null != player) {
                player.resetControls();
            }
        }
    }

    public void setHeightListener(PlayerHeightChangeListener iPlayerHeightChangeLister) {
        this.heightListener = iPlayerHeightChangeLister;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public void setDevices(List<CameraDevice> devices2) {
        devices = devices2;
        // Slots must exist before notifyDataSetChanged, because instantiateItem only stores a
        // player into a slot that is already there.
        players.clear();
        for (CameraDevice cameraDevice : devices) {
            players.add(null);
        }
        notifyDataSetChanged();
    }

    public interface PlayerHeightChangeListener {
        void onHeightChanged(int height);
    }
}
