/*
 * Tracks whether the app is in the background and, once it has stayed there for a fixed delay,
 * moves it to a suspended state that drops the session connection and tells registered listeners.
 * IPCamApplication calls onEnterBackground and onEnterForeground as its count of started
 * activities reaches zero or one. The first posts a delayed runnable on the main handler and the
 * second cancels it. If the suspend already ran, the second also refreshes network state, re-inits
 * the SDK for a logged-in user and refetches relay info. A second listener list receives React
 * Native pause and resume events forwarded by the public notify calls.
 */
package com.privarex.industry;

import android.content.Context;
import android.os.Handler;

import com.v2.clsdk.common.Logger;
import com.privarex.common.handler.HandlerHolder;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.account.AccountManager;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.sdk.SdkBootstrap;

import java.util.ArrayList;
import java.util.List;

import app.tcpbuffer.SessionRouter;

public class AppLifecycleManager {
    private static final long SUSPEND_DELAY_MS = 10000L;        // 10 seconds application background switch delay here

    /**
     * Created lazily by getInstance on first call and never reset, so all state here lasts for the
     * life of the process.
     */
    private static AppLifecycleManager sInstance;
    /**
     * Set by onSuspend or setSuspended and cleared only by onEnterForeground; while true,
     * onEnterBackground posts nothing and onEnterForeground runs its reconnect steps.
     */
    private boolean suspended = false;
    private boolean allowSuspend = true;
    private boolean inBackground = false;

    /**
     * Kept in a field so that removeCallbacks in onEnterBackground matches the exact instance that
     * was posted.
     */
    private Runnable suspendRunnable = () -> {
        onSuspend();
    };

    private final List<ForegroundListener> foregroundListeners = new ArrayList<>();
    private final List<RnActivityListener> rnListeners = new ArrayList<>();

    private AppLifecycleManager() {
    }

    public static AppLifecycleManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppLifecycleManager();
        }

        return sInstance;
    }

    private void onSuspend() {
        suspended = true;
        Logger.info("on app suspended");
        SessionRouter.getInstance().disconnect();

        getInstance().notifySuspended();
    }

    private void notifyActivated() {
        Logger.info("notify activated");
        for (ForegroundListener listener : foregroundListeners) {
            if (listener != null) listener.onActivated();
        }
    }

    private void notifySuspended() {
        Logger.info("notify suspended");
        for (ForegroundListener listener : foregroundListeners) {
            if (listener != null) listener.onSuspended();
        }
    }

    public boolean isInBackground() {
        return inBackground;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void setSuspended() {
        suspended = true;
    }

    public void onEnterBackground() {
        Logger.info("on app go to background");

        boolean updating = DeviceListManager.getInstance().hasActiveCamera();

        // No timer is posted when already suspended, when suspension was turned off through
        // setAllowSuspend, or while DeviceListManager reports an active camera; inBackground is
        // still set below in every case.
        if (suspended || !allowSuspend || updating) {
            Logger.info(String.format("suspend runnable not post, suspended=[%s], ver=[%s], allow=[%s], updating=[%s]",
                    suspended, AppConfig.currentProduct.name(), allowSuspend, updating));
        } else {

            Handler handler = HandlerHolder.getMainHandler();
            // Removing first means repeated background calls restart the delay instead of queuing
            // a second run.
            handler.removeCallbacks(suspendRunnable);
            handler.postDelayed(suspendRunnable, SUSPEND_DELAY_MS);
        }

        inBackground = true;
    }

    public void onEnterForeground() {
        // Clears every pending callback and message on the main handler, not only the suspend
        // runnable. If the app returns 4 s after going to the background, the suspend never runs,
        // suspended stays false and the block below is skipped; a return after 12 s finds it true.
        HandlerHolder.getMainHandler().removeCallbacksAndMessages(null);

        if (suspended) {
            final Context context = IPCamApplication.getAppContext();

            Logger.info("on app go to front");

            suspended = false;
            NetworkManager.refreshNetworkState(context);

            //notify all activity activated in foreground
            getInstance().notifyActivated();

            // The SDK is re-initialized only for an account whose login succeeded.
            if (AccountManager.isLoginSucceeded()) {
                SdkBootstrap.init();
            }

            DeviceListManager.getInstance().fetchRelayInfo();
        }

        inBackground = false;
    }

    public void notifyRnPause() {
        Logger.info("notify onRNActivityPause");
        for (RnActivityListener listener : rnListeners) {
            if (listener != null) listener.onRnPause();
        }
    }

    public void notifyRnResume() {
        Logger.info("notify onRNActivityResume");
        for (RnActivityListener listener : rnListeners) {
            if (listener != null) listener.onRnResume();
        }
    }

    public void addForegroundListener(final ForegroundListener callback) {
        // contains uses equals, so a listener already present is not added twice; a null can be
        // stored once, and the notify loops skip it.
        if (!foregroundListeners.contains(callback)) {
            foregroundListeners.add(callback);
        }
    }

    public void addRnActivityListener(final RnActivityListener callback) {
        if (!rnListeners.contains(callback)) {
            rnListeners.add(callback);
        }
    }

    public void setAllowSuspend(final boolean allow) {
        allowSuspend = allow;
    }

    public void removeForegroundListener(final ForegroundListener callback) {
        foregroundListeners.remove(callback);
    }

    public void removeRnActivityListener(final RnActivityListener callback) {
        rnListeners.remove(callback);
    }

    public interface RnActivityListener {
        void onRnResume();

        void onRnPause();
    }

    public interface ForegroundListener {
        void onActivated();

        void onSuspended();
    }
}
