// Stand-in for the lib_screen DLNA cast library (not served): casts an address to the chosen TV; with no TV chosen a cast fails.
package com.yanbo.lib_screen.manager;

import com.yanbo.lib_screen.callback.ControlCallback;
import com.yanbo.lib_screen.entity.DeviceItem;
import com.yanbo.lib_screen.entity.RemoteItem;

public class ControlManager {

    public enum CastState {
        TRANSITIONING, PLAYING, STOPED
    }

    private static final ControlManager INSTANCE = new ControlManager();

    private CastState state = CastState.STOPED;
    private DeviceItem castDevice;
    private RemoteItem castItem;

    public static ControlManager getInstance() {
        return INSTANCE;
    }

    public CastState getState() {
        return state;
    }

    public void setState(CastState state) {
        this.state = state;
    }

    /** Tells the chosen TV to play the item's address; with no TV chosen or no address a cast fails. */
    public void newPlayCast(RemoteItem item, ControlCallback callback) {
        DeviceItem device = DeviceManager.getInstance().getCurrentDevice();
        if (device == null || item == null || item.getUrl() == null || item.getUrl().isEmpty()) {
            callback.onError(-1, "no device");
            return;
        }
        castDevice = device;
        castItem = item;
        callback.onSuccess();
    }

    /** The item the chosen TV is playing, or null. */
    public RemoteItem getCastItem() {
        return castDevice == null ? null : castItem;
    }

    public void stopCast(ControlCallback callback) {
        castDevice = null;
        castItem = null;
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
