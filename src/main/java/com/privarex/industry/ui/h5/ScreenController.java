/*
 * Handles screen and settings commands arriving from the web bridge: it raises and restores window
 * brightness, keeps the screen on, opens the system Wi-Fi settings and returns the session key.
 * The context must be an Activity, because most methods cast it to reach the window. Brightness
 * changes touch only this window's attributes, not the system setting.
 */
package com.privarex.industry.ui.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.privarex.cljsbridge.BridgeFunction;
import com.privarex.industry.account.AccountManager;

import org.json.JSONObject;

public class ScreenController {
    private static final String LUMINANCE_HIGH = "high";
    private static final String LUMINANCE_NORMAL = "normal";
    public static final int REQUEST_CODE_WIFI = 10;
    private Context context;

    public ScreenController(Context mContext) {
        context = mContext;
    }

    /**
     * Stays -1 until a "high" request stores the system brightness, and "normal" restores only
     * once a value has been saved.
     */
    private int savedBrightness = -1;


    /**
     * Replies through the bridge callback with code "0" and the session key as mobile, wrapped in
     * the JsonMessage envelope for the same action.
     */
    private void sendMobileResult(String action, BridgeFunction function) {
        JsonMessage message = JsonMessage.create(action);
        message.put("code", "0");
        message.put("mobile", AccountManager.getSessionKey());
        function.onCallBack(message.toJsonString());
    }

    /**
     * Falls back to 100 when the system setting cannot be read.
     */
    public int getScreenBrightness() {
        int value = 100;
        try {
            value = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return value;
    }

    public void handleCommand(JSONObject data, BridgeFunction function) {
        if (data == null) {
            return;
        }

        // A missing activity gives an empty string, which matches no branch, so nothing happens.
        String action = data.optString("activity");
        if (action.equalsIgnoreCase("adjustScreen")) {
            String luminanceLevel = data.optString("luminanceLevel");
            boolean alwaysOn = data.optBoolean("alwaysOn");

            if (LUMINANCE_HIGH.equalsIgnoreCase(luminanceLevel)) {
                savedBrightness = getScreenBrightness();
                setScreenBrightness(255);
            } else if (LUMINANCE_NORMAL.equalsIgnoreCase(luminanceLevel)) {
                if (savedBrightness >= 0) {
                    setScreenBrightness(savedBrightness);
                }
            }

            // Runs for every adjustScreen call; an absent alwaysOn reads as false and clears the
            // keep-on flag.
            keepScreenOn(alwaysOn);
        } else if (action.equalsIgnoreCase("goRootWIFI")) {
            ((Activity) context).startActivityForResult(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS), REQUEST_CODE_WIFI);
        } else if (action.equalsIgnoreCase("getCurrentMobile")) {
            sendMobileResult(action, function);
        }
    }

    public void keepScreenOn(boolean isKeepOn) {
        if (isKeepOn) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }


    /**
     * 设置当前屏幕亮度的值
     */
    public void setScreenBrightness(int brightness) {
        Window mWindow = ((Activity) context).getWindow();
        WindowManager.LayoutParams mLayoutParams = mWindow.getAttributes();

        // -1 hands brightness back to the system default. Other values are scaled from 0-255 to
        // 0-1, with 0 or less raised to 1 so zero is never applied; for example, 255 gives 1.0 and
        // 128 gives about 0.5.
        if (brightness == -1) {
            mLayoutParams.screenBrightness = -1;
        } else {
            if (brightness <= 0) {
                brightness = 1;
            }
            mLayoutParams.screenBrightness = brightness / 255f;
        }
        mWindow.setAttributes(mLayoutParams);
    }

}
