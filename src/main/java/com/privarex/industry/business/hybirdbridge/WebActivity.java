/*
 * An activity that hosts one WebFragment filling the content area, with the launch intent's extras
 * as the fragment's arguments. Activity results and key presses go to the fragment first. A local
 * ".closeAllWeb" broadcast finishes the activity. The receiver is registered in onCreate and
 * removed in onDestroy, so one broadcast finishes every WebActivity created and not yet destroyed.
 * The other lifecycle overrides only log.
 */
package com.privarex.industry.business.hybirdbridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.base.MonitoredActivity;

public class WebActivity extends MonitoredActivity {

    private WebFragment webFragment;

    /**
     * The action is compared ignoring case, and an empty or null action is ignored.
     */
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equalsIgnoreCase(".closeAllWeb")) {
                finish();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webFragment != null) {
            // Every result received here is passed on to the fragment, which hands it to its
            // controller.
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("onCreate:" + savedInstanceState + "," + this);
        // A new fragment is made on every onCreate, recreation included. replace on
        // android.R.id.content swaps out any fragment restored there. commitAllowingStateLoss lets
        // the commit run even after the state has been saved.
        webFragment = new WebFragment();
        webFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, webFragment).commitAllowingStateLoss();
        registerCloseReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterCloseReceiver();
        Logger.log("onDestroy:" + this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (webFragment != null) {
            // The fragment's controller sees the key first. Returning true consumes the key, so
            // the default handling is skipped.
            if (webFragment.handleKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Logger.log("onRestoreInstanceState:" + this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log("onResume:" + this + "," + webFragment);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.log("onSaveInstanceState:" + this);
    }


    /**
     * Always true.
     */
    public boolean isBackAllowed() {
        return true;
    }

    private void registerCloseReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(".closeAllWeb");
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, filter);
    }

    private void unregisterCloseReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
    }
}
