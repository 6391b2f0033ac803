/*
 * Adds lifecycle tracking on top of the base activity. The foreground and destroyed flags follow
 * pause, resume and destroy. EventTracker is told of each page start, resume, pause and stop.
 * Default account parameters are loaded in onCreate and onResume whenever the cloud account or the
 * token is empty. A local broadcast receiver for saved settings is registered in onCreate and
 * dropped in onDestroy, which also uses reflection to clear a static platform reference to this
 * activity.
 */
package com.privarex.industry.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.account.AccountManager;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.util2.ScreenUtils;

import app.cloud.manager.CloudManager;

import lib.analytics.event.EventTracker;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MonitoredActivity extends BaseActivity {
    /**
     * Starts true, is set false in onPause and back to true in onResume; the settings receiver
     * ignores broadcasts while it is false.
     */
    private boolean foreground = true;
    private boolean destroyed = false;

    private BroadcastReceiver settingsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive after onDestroy, or while the activity is paused, are dropped
            // here.
            if (isActivityDestroyed()) {
                return;
            }
            if (!isForeground()) {
                return;
            }
            if (isFinishing()) {
            }
        }
    };

    /**
     * Looks up the singleton of a gesture platform class by reflection and nulls its mContext
     * field only when it points at this activity, so a reference to another activity is left
     * alone. On devices without the class or fields, the exception is printed and nothing changes.
     */
    public void clearGestureBoostContext() {

        try {
            Class<?> clazz = Class.forName("android.gestureboost.GestureBoostManager");
            Field instanceField = clazz.getDeclaredField("sGestureBoostManager");
            instanceField.setAccessible(true);
            // The field is static, so the argument to get is ignored; the result is the singleton
            // instance.
            Object instanceValue = instanceField.get(clazz);

            Field field = clazz.getDeclaredField("mContext");
            field.setAccessible(true);
            Object obj = field.get(instanceValue);

            if (obj == MonitoredActivity.this) {
                field.set(instanceValue, null);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Throwable n) {
            n.printStackTrace();
        }
    }

    public boolean isActivityDestroyed() {
        return destroyed;
    }

    public boolean isForeground() {
        return foreground;
    }


    @Override
    public void onNetworkChanged(boolean connectedFlag) {
        String msg = "onNetworkStatusChanged connectedFlag:" + connectedFlag;
        Logger.log(msg);
    }

    public static class ResumeEvent {
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.setTransparentStatusBarCompat(this);
        super.onCreate(savedInstanceState);
        // 在这里统一检查是否加载默认的参数
        if (TextUtils.isEmpty(CloudManager.getInstance().getAccount()) || TextUtils.isEmpty(AccountManager.getToken())) {
            // Runs when either the account or the token is empty; the same check repeats in
            // onResume.
            AccountManager.loadDefaultParams(getApplicationContext());
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(".SaveSettingCompleted");
        LocalBroadcastManager.getInstance(this).registerReceiver(settingsReceiver, filter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before the receiver is unregistered, so any broadcast handled from here on is
        // ignored by the receiver's check.
        destroyed = true;

        LocalBroadcastManager.getInstance(this).unregisterReceiver(settingsReceiver);
        // Unregistered before the field is nulled, because unregisterReceiver needs the same
        // instance that was registered.
        settingsReceiver = null;

        clearGestureBoostContext();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        NetworkManager.removeListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ResumeEvent event) {
    }


    @Override
    protected void onPause() {
        super.onPause();
        foreground = false;
        EventTracker.getInstance().onPagePause(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        foreground = true;
        // 在这里统一检查是否加载默认的参数
        if (TextUtils.isEmpty(CloudManager.getInstance().getAccount()) || TextUtils.isEmpty(AccountManager.getToken())) {
            AccountManager.loadDefaultParams(getApplicationContext());
        }
        EventTracker.getInstance().onPageResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventTracker.getInstance().onPageStart(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        EventTracker.getInstance().onPageStop(this);
    }


    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        super.startActivityFromFragment(fragment, intent, requestCode);
    }
}
