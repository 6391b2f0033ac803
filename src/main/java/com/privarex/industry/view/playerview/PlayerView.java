/*
 * Embeds a CommPlayerView in a React Native page. initPlayer picks the device that matches the
 * source id the page passes. captureImage saves a snapshot and reports the result to JS as a
 * direct event on this view. The view must be created with a ReactContext, because the event path
 * casts its context to one.
 */
package com.privarex.industry.view.playerview;

import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.ui.live.MediaPathUtils;
import com.privarex.industry.media.SnapshotManager;
import com.privarex.industry.rn.CLXRNBusinessBean;

/**
 * The player RN pages embed (RCTCLXPlayerView): a CommPlayerView on the device the page names,
 * reporting to JS through direct events.
 */
public class PlayerView extends CommPlayerView {

    /**
     * Names of the direct events this view sends; the string is the event name given to
     * receiveEvent.
     */
    public enum PlayerEvent {
        EVENT_CAPTURE_IMAGE("onCaptureImage");

        private final String eventName;

        PlayerEvent(String eventName) {
            this.eventName = eventName;
        }

        public String getEventName() {
            return eventName;
        }
    }

    public PlayerView(Context context) {
        super(context);
    }

    public void initPlayer(CLXRNBusinessBean params) {
        // Whatever findBySrcId returns for the id, including no match, goes straight to setCamera.
        setCamera(DeviceListManager.getInstance().findBySrcId(params.getSrcId()));
    }

    public void setShowControlBar(boolean show) {
        // Only hiding is acted on; true leaves the controls as they are.
        if (!show) {
            hideControls();
        }
    }

    public void captureImage() {
        SnapshotManager.getInstance().takeSnapshot(getContext(), playerController, MediaPathUtils.getSnapshotSavePath(getContext()),
                new SnapshotManager.SnapshotCallback() {
                    @Override
                    public void onResult(SnapshotManager.SnapshotResult result) {
                        WritableMap event = Arguments.createMap();
                        event.putInt("code", result.code);
                        event.putString("path", result.path);
                        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class)
                                .receiveEvent(getId(), PlayerEvent.EVENT_CAPTURE_IMAGE.getEventName(), event);
                    }
                });
    }
}
