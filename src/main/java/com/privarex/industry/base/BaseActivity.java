/*
 * Provides the shared base for the app's activities. attachBaseContext picks the base context, and
 * onCreate restarts the app when IPCamApplication.sLaunchCount is not 1. onCreate registers with
 * NetworkManager and ActivityStack, onStart registers with EventBus, and onDestroy undoes all
 * three. Layout resize reports reach onSizeChanged, become an open or closed keyboard state, and
 * are posted as a message to keyboardHandler; its callback calls the onKeyboardOpened or
 * onKeyboardClosed hooks, which subclasses override. The three start methods and pause/resume keep
 * launchingExternal in step with launches from this activity.
 */
package com.privarex.industry.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.privarex.common.bean.DataChangedEvent;
import com.v2.clsdk.common.Logger;
import com.privarex.common.stack.ActivityStack;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.util2.LocaleContextWrapper;
import com.privarex.industry.util2.WeakCallbackHandler;
import com.privarex.industry.view.ResizeConstraintLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as ResizeConstraintLayout.OnResizeListener, so the keyboard hooks fire only for layouts
 * that report their size changes to this instance.
 */
public class BaseActivity extends FragmentActivity implements NetworkManager.NetworkListener, ResizeConstraintLayout.OnResizeListener {
    /**
     * Set to this in onCreate; onSizeChanged reads the window and resources through it, so a
     * resize report must not arrive before onCreate.
     */
    public Activity activity;

    @Override
    protected void attachBaseContext(Context newBase) {
        // When IPCamApplication.sEnabled is false, the base context is wrapped by
        // LocaleContextWrapper before it is attached; otherwise it is attached unchanged. This
        // runs before onCreate, so every later resource lookup in the activity goes through the
        // chosen context.
        if (!IPCamApplication.sEnabled) {
            super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    public void onNetworkChanged(boolean connectedFlag) {
    }

    // true while another activity is being started from here
    private boolean launchingExternal = false;

    //应用重启
    public static void restartApp(Context context) {
        // Resolves the launch intent of the app's own package; the restart extra and the CLEAR_TOP
        // flag are added only when that intent exists.
        Intent intent = context.getPackageManager()
                .getLaunchIntentForPackage(IPCamApplication.getAppContext().getPackageName());
        if (intent != null) {
            intent.putExtra(".APP_RE_START", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
        Logger.log("onTrimMemory level: restartAPP");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.log("onTrimMemory level: " + " APP_STATUS: " + IPCamApplication.sLaunchCount);
        // Any launch count other than 1 triggers a restart. finish() only marks the activity as
        // finishing, so the rest of onCreate still runs; the registrations below are still made
        // and are undone in onDestroy.
        if (IPCamApplication.sLaunchCount != 1) {
            restartApp(this);
            finish();
        }
        super.onCreate(savedInstanceState);
        Logger.log("savedInstanceState: " + savedInstanceState);

        // Each registration here has a matching removal in onDestroy; adding one without removing
        // it there would keep the activity reachable after it is destroyed.
        NetworkManager.addListener(this);

        ActivityStack.getInstance().addActivity(this);
        ActivityStack.getInstance().logActivities();
        activity = this;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        NetworkManager.removeListener(this);
        ActivityStack.getInstance().removeActivity(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DataChangedEvent event) {
        // Event type 84 replays pause or resume, in the resumed activity only, by calling the
        // lifecycle methods directly, which also clears launchingExternal.
        if (event.getEventType() == 84
                && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            if ("onPause".equals(event.getData())) {
                onPause();
            }
            if ("onResume".equals(event.getData())) {
                onResume();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        launchingExternal = false;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // oldh is 0 on the first layout pass, when there is no earlier height to compare against.
        if (oldh == 0) {
            // first call (initialization)
            return;
        }

        // find status bar space
        Rect rect = new Rect();
        Window window = activity.getWindow();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        // The top of the window's visible display frame is taken as the status bar height.
        int statusBarHeight = rect.top;

        // find navigation bar space
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int navigationBarHeight = resources.getDimensionPixelSize(resourceId);

        // The height drop must exceed both bar heights, so a bar appearing or hiding is not taken
        // for the keyboard. Example: oldh 2000, h 1200, status bar 80, navigation bar 130 gives a
        // drop of 800, above both, so the state is open; a drop of only 100, or any growth in
        // height, yields closed.
        final int keyboardState;
        // if size is now less than it was, assume the keyboard just opened
        if (h < oldh && (oldh - h) > statusBarHeight && oldh - h > navigationBarHeight) {
            // keyboard open
            keyboardState = KEYBOARD_OPEN;
        } else {
            // keyboard closed
            keyboardState = KEYBOARD_CLOSED;
        }

        // The state travels as a message to keyboardHandler, whose callback maps arg1 back to the
        // matching hook.
        Message message = new Message();
        message.what = MSG_KEYBOARD_STATE;
        message.arg1 = keyboardState;

        keyboardHandler.sendMessage(message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        launchingExternal = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The activity registers on start but unregisters only in onDestroy, so events still reach
        // it while it is stopped; the isRegistered check prevents a second register on each
        // restart.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.log("onTrimMemory level:" + level);
    }

    @Override
    public void startActivity(Intent intent) {
        // Each start path sets the flag before delegating; onPause and onResume clear it again.
        launchingExternal = true;
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        launchingExternal = true;
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        launchingExternal = true;
        super.startActivityFromFragment(fragment, intent, requestCode);
    }

    //=================================================================/
    // KEYBOARD STATE
    //=================================================================/

    private static final int KEYBOARD_CLOSED = 1;
    private static final int KEYBOARD_OPEN = 2;

    private static final int MSG_KEYBOARD_STATE = 3;

    /**
     * Any arg1 other than KEYBOARD_CLOSED is treated as open; unknown message codes call no hook.
     */
    private Handler.Callback keyboardCallback = message -> {
        switch (message.what) {
            case MSG_KEYBOARD_STATE: {
                if (message.arg1 == KEYBOARD_CLOSED) {
                    onKeyboardClosed();
                } else {
                    onKeyboardOpened();
                }
                return false;
            }

            default: {
                return false;
            }
        }
    };

    /**
     * Created together with the instance, so keyboard messages can be posted from the first
     * onSizeChanged onward.
     */
    private WeakCallbackHandler keyboardHandler = new WeakCallbackHandler(keyboardCallback);

    /**
     * Called when the keyboard state changes.
     * 键盘打开
     */
    public void onKeyboardOpened() {
    }

    /**
     * Called when the keyboard state changes.
     * 键盘关闭
     */
    public void onKeyboardClosed() {
    }

    public static class ActivityEvent {
    }

}
