/*
 * Gives fragments shared plumbing. onAttach keeps the host activity and its application context in
 * public fields, onCreate and onDestroy add and remove the fragment as a NetworkManager listener,
 * and onStart and onDestroy manage its EventBus registration. The host routes key events and
 * intents in through handleKeyEvent and handleIntent, which forward to hooks that subclasses
 * override.
 */
package com.privarex.industry.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.network.NetworkManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseFragment extends Fragment implements NetworkManager.NetworkListener {
    public Context appContext;
    public Activity activity;

    /**
     * Returns whether the fragment consumed the key. The default hook returns false, leaving the
     * key to the host.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return onKeyEvent(keyCode, event);
    }

    protected boolean onKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    public void handleIntent(Intent intent) {
        onIntentReceived(intent);
    }

    protected void onIntentReceived(Intent intent) {
    }

    @Override
    public void onAttach(Activity activity) {
        // Both fields are set before super.onAttach, so they are ready for onCreate and every
        // later callback.
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onNetworkChanged(boolean connectedFlag) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("savedInstanceState: " + savedInstanceState);
        NetworkManager.addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        NetworkManager.removeListener(this);
    }

    /**
     * Null by default; subclasses override it to supply a title.
     */
    public String getPageTitle() {
        return null;
    }

    public static class FragmentEvent {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FragmentEvent event) {
    }
}
