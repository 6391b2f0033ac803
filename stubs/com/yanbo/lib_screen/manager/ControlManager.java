// Stand-in for the lib_screen DLNA cast library (not served): casts to the chosen TV; with no TV chosen a cast fails.
package com.yanbo.lib_screen.manager;

import com.yanbo.lib_screen.callback.ControlCallback;
import com.yanbo.lib_screen.entity.DeviceItem;

public class ControlManager {

    public enum CastState {
        TRANSITIONING, PLAYING, STOPED
    }

    private static final ControlManager INSTANCE = new ControlManager();

    private CastState state = CastState.STOPED;
    private DeviceItem castDevice;

    public static ControlManager getInstance() {
        return INSTANCE;
    }

    public CastState getState() {
        return state;
    }

    public void setState(CastState state) {
        this.state = state;
    }

    public void newPlayCast(DeviceItem item, ControlCallback callback) {
        if (item == null || item != DeviceManager.getInstance().getCurrentDevice()) {
            callback.onError(-1, "no device");
            return;
        }
        castDevice = item;
        callback.onSuccess();
    }

    public void stopCast(ControlCallback callback) {
        castDevice = null;
        callback.onSuccess();
    }

    /**
     * Listening to the TV's playback events; this stand-in has no TV to listen to.
     */
    public void registerCallbacks() {
    }

    public void unregisterCallbacks() {
    }

    public void resetState() {
        state = CastState.STOPED;
    }
}
