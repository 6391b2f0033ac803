/*
 * Drives an Activity's requested orientation from the rotation sensor, while a manual
 * setOrientation request holds until the device is physically turned to match it. island records
 * the orientation last requested, mClick marks a pending manual request, and mClickLand and
 * mClickPortrait record which direction that request was. startListening and stopListening switch
 * the sensor callbacks on and off. Nothing changes while the system auto-rotate setting is off.
 */
package com.privarex.industry.ui.live.events;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

import com.v2.clsdk.common.Logger;

public class ScreenOrientationListener extends OrientationEventListener {
    /**
     * True from a setOrientation call until a sensor reading agrees with the requested
     * orientation.
     */
    private boolean mClick = false;
    private Activity mActivity;
    /**
     * The orientation last requested by this class, not the one the sensor reports.
     */
    private boolean island = false;
    /**
     * False while a manual landscape request waits for a landscape reading; while it is false,
     * portrait readings are ignored.
     */
    private boolean mClickLand = true;
    private boolean mClickPortrait = true;

    public ScreenOrientationListener(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    public void stopListening() {
        this.disable();
    }

    public void startListening() {
        this.enable();
    }

    public boolean isLandscape() {
        return island;
    }

    /**
     * true: 横屏 false：竖屏
     */
    public void setOrientation(boolean land) {
        Logger.log("setOrientation island : " + land);
        mClick = true;
        island = land;
        if (land) {
            // SENSOR_LANDSCAPE lets the system pick either landscape side, while portrait is
            // always fixed upright.
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            mClickLand = false;
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mClickPortrait = false;
        }
    }

    @Override
    public void disable() {
        super.disable();
    }

    @Override
    public void enable() {
        super.enable();
    }

    @Override
    public void onOrientationChanged(int rotation) {
        Logger.log("onOrientationChanged rotation : " + rotation + " mClick : " + mClick + " mClickLand : " + mClickLand + " island : " + isLandscape());
        //判断自动旋转是否开启
        int i = 1;
        try {
            i = Settings.System.getInt(mActivity
                    .getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Exception e) {
            //找不到开关时按已开启处理
        }
        if (i == 0) {
            //自动旋转没开启不处理
            return;
        }
        // 0-30° 或 330° 以上
        if ((rotation >= 0 && rotation <= 30) || rotation >= 330) {
            // After setOrientation(true) a portrait reading returns early, keeping landscape;
            // after setOrientation(false) this reading confirms the request and clears mClick.
            if (mClick) {
                if (isLandscape() && !mClickLand) {
                    return;
                }
                mClickPortrait = true;
                mClick = false;
            } else {
                // Only when no manual request is pending does the sensor switch the Activity back
                // to portrait.
                if (isLandscape()) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mClick = false;
                    island = false;
                }
            }
            // 230-310
        } else if ((rotation >= 230 && rotation <= 310)) {
            if (mClick) {
                // A pending manual portrait request makes landscape readings return early until a
                // portrait reading confirms it.
                if (!isLandscape() && !mClickPortrait) {
                    return;
                }
                mClickLand = true;
                mClick = false;
            } else {
                if (!isLandscape()) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    mClick = false;
                    island = true;
                }
            }
            // 60-120
        } else if ((rotation >= 60 && rotation <= 120)) {
            if (mClick) {
                if (!isLandscape() && !mClickPortrait) {
                    return;
                }
                mClickLand = true;
                mClick = false;
            } else {
                if (!isLandscape()) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    mClick = false;
                    island = true;
                }
            }
        }
    }
}
