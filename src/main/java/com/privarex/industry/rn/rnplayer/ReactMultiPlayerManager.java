/*
 * Exposes a native multi-device player list to React Native as RCTCLXMultiPlayerView. Props from
 * JavaScript arrive through the @ReactProp setters. A JSON device list is parsed into DeviceChild
 * objects and handed to the container view, and boolean props drive select-all, single mode,
 * starting playback and releasing the container. Each container event type is exported as a direct
 * event under its own name. Each JavaScript instance gets its own container from
 * createViewInstance.
 */
package com.privarex.industry.rn.rnplayer;

import com.privarex.industry.json.GsonUtils2;
import com.privarex.industry.ui.store.bean.DeviceChild;
import com.privarex.industry.view.playerlistview.PlayerListContainerView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ReactMultiPlayerManager extends SimpleViewManager<PlayerListContainerView> {

    public static final String REACT_CLASS = "RCTCLXMultiPlayerView";
    ReactApplicationContext mCallerContext;

    public ReactMultiPlayerManager(ReactApplicationContext reactContext) {
        mCallerContext = reactContext;
    }

    /**
     * deviceList is JSON text for a list of DeviceChild, and the parsed list is passed to
     * setDeviceList each time the string changes.
     */
    @ReactProp(name = "deviceList")
    public void deviceList(final PlayerListContainerView playerListView, @Nullable String deviceList){
        List<DeviceChild> rnDeviceList=GsonUtils2.fromJsonList(deviceList, DeviceChild.class);
        playerListView.setDeviceList(rnDeviceList);

    }
    @Override
    @Nullable
    public Map getExportedCustomDirectEventTypeConstants() {
        MapBuilder.Builder builder = MapBuilder.builder();
        // Maps each event name to {registrationName: name}, so the JavaScript prop of the same
        // name receives the event directly instead of through bubbling.
        for (PlayerListContainerView.EventType event : PlayerListContainerView.EventType.values()) {
            builder.put(event.getEventName(), MapBuilder.of("registrationName", event.getEventName()));
        }
        return builder.build();
    }

    @Override
    @Nullable
    public Map<String, Object> getExportedViewConstants() {
        return super.getExportedViewConstants();
    }

    @ReactProp(name = "seleteAll")
    public void selectAll(final PlayerListContainerView playerListView, final boolean isAll) {
        // Both true and false are forwarded to the adapter's setSelectAll.
        playerListView.getMAdapter().setSelectAll(isAll);
    }
    @ReactProp(name = "singleList")
    public void singleList(final PlayerListContainerView playerListView, final boolean singleList) {
        playerListView.setSingleMode(singleList);
    }

    @ReactProp(name = "startPlay")
    public void startPlay(final PlayerListContainerView playerListView, final boolean startPlay) {
        // Only true acts. A setter runs when the prop value changes, so starting again needs the
        // prop to go back to false first.
        if (startPlay) {
            playerListView.getMAdapter().startPlayAll();
        }
    }

    @ReactProp(name = "stopPlay")
    public void stopPlay(final PlayerListContainerView playerListView, final boolean stopPlay) {
        // Stopping releases the container rather than pausing it, and false is ignored.
        if (stopPlay) {
            playerListView.release();
        }
    }

    @Override
    protected void addEventEmitters(@Nonnull ThemedReactContext reactContext, @Nonnull PlayerListContainerView view) {
        super.addEventEmitters(reactContext, view);
    }



    @Override
    @Nonnull
    protected PlayerListContainerView createViewInstance(@Nonnull ThemedReactContext reactContext) {
        return new PlayerListContainerView(reactContext);
    }

    @Override
    public void onDropViewInstance(@Nonnull PlayerListContainerView view) {
        super.onDropViewInstance(view);
    }

    @Override
    @Nonnull
    public String getName() {
        return REACT_CLASS;
    }
}
