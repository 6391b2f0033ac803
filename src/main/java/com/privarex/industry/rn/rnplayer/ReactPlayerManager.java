/*
 * Exposes a single native PlayerView to React Native as RCTCLXPlayerView. JavaScript configures
 * the view through the playerInit prop, whose JSON is parsed into CLXRNBusinessBean, and drives it
 * with boolean props that start playback, pause it and capture an image. The view is created with
 * its timeline and control bar hidden, and each PlayerEvent is exported as a direct event under
 * its own name. When React drops the view, playback is stopped and the player is released before
 * the base class cleanup runs.
 */
package com.privarex.industry.rn.rnplayer;

import com.privarex.industry.json.GsonUtils2;
import com.privarex.industry.rn.CLXRNBusinessBean;
import com.privarex.industry.view.playerview.PlayerView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ReactPlayerManager extends SimpleViewManager<PlayerView> {
    public static final String REACT_CLASS = "RCTCLXPlayerView";
    ReactApplicationContext mCallerContext;

    public ReactPlayerManager(ReactApplicationContext reactContext) {
        mCallerContext = reactContext;
    }


    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder builder = MapBuilder.builder();
        for (PlayerView.PlayerEvent event : PlayerView.PlayerEvent.values()) {
            builder.put(event.getEventName(), MapBuilder.of("registrationName", event.getEventName()));
        }
        return builder.build();
    }

    @Override
    @Nullable
    public Map<String, Object> getExportedViewConstants() {
        return super.getExportedViewConstants();
    }

    @ReactProp(name = "captureImage")
    public void captureImage(final PlayerView clxPlayerView, final boolean captureImage) {
        // Only true triggers a capture. Setters run only when the value changes, so a second
        // capture needs the prop to go back to false and then to true.
        if (captureImage) {
            clxPlayerView.captureImage();
        }
    }

    /**
     * paramsJson is JSON parsed into CLXRNBusinessBean. The player is initialised from it each
     * time the string changes.
     */
    @ReactProp(name = "playerInit")
    public void playerInit(final PlayerView clxPlayerView, final String paramsJson) {
        CLXRNBusinessBean rnBeanParams = GsonUtils2.fromJson(paramsJson, CLXRNBusinessBean.class);
        clxPlayerView.initPlayer(rnBeanParams);
    }

    @ReactProp(name = "startPlay")
    public void startPlay(final PlayerView clxPlayerView, final boolean startPlay) {
        // true starts playback, and false leaves the player as it is.
        if (startPlay) {
            clxPlayerView.start();
        }
    }

    @ReactProp(name = "stopPlay")
    public void stopPlay(final PlayerView clxPlayerView, final boolean stopPlay) {
        if (stopPlay) {
            // Stopping pauses the player instead of releasing it; release happens only when the
            // view is dropped.
            clxPlayerView.pause();
        }
    }

    @Override
    protected void addEventEmitters(@Nonnull ThemedReactContext reactContext, @Nonnull PlayerView view) {
        super.addEventEmitters(reactContext, view);
    }



    @Override
    @Nonnull
    protected PlayerView createViewInstance(@Nonnull ThemedReactContext reactContext) {
        PlayerView playerView = new PlayerView(reactContext);
        // The timeline and control bar are turned off, which leaves playback to the JavaScript
        // props.
        playerView.setShowTimeLine(false);
        playerView.setShowControlBar(false);
        return playerView;
    }

    @Override
    public void onDropViewInstance(@Nonnull PlayerView view) {
        // Playback is stopped before release, and then the base class finishes removing the view.
        view.stopPlayback();
        view.release();
        super.onDropViewInstance(view);
    }

    @Override
    @Nonnull
    public String getName() {
        return REACT_CLASS;
    }
}
