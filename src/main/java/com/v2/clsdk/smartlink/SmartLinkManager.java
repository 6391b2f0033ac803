/*
 * A lazily created singleton that drives one smart-link transmission through the shared
 * SmartLinkSender. startSmartLink opens the sender, optionally sets router credentials, sets the
 * audio transport and content, then starts the broadcast loop, and stopSmartLink halts it. Both
 * methods lock on the manager, so a start and a stop do not interleave.
 */
package com.v2.clsdk.smartlink;

import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;

public class SmartLinkManager {
    /**
     * Debug Tag
     */
    private static final String TAG = "CLSmartLink";
    private SmartLinkSender sender = SmartLinkSender.getInstance();
    private static volatile SmartLinkManager instance;

    public static SmartLinkManager getInstance() {
        // The volatile field and the second null check under the class lock make concurrent first
        // calls share one instance.
        if (instance == null) {
            synchronized (SmartLinkManager.class) {
                if (instance == null) {
                    instance = new SmartLinkManager();
                }
            }
        }
        return instance;
    }

    public void startSmartLink(String message, String routerName, String routerPassword, int routerType, int audioType,
                               int audioSampleRate) {
        synchronized (this) {
            if (TextUtils.isEmpty(message)) {
                Log.d(TAG, "mSendMessage info is null!");
                return;
            }

            // Fetched again on each start because stopSmartLink sets the field to null.
            sender = SmartLinkSender.getInstance();

            sender.open(); // open SmartLink

            Log.d(TAG, "SmartLink open end!");

            try {
                // encode
                byte[] content = message.getBytes("UTF8");
                Log.d(TAG, "send message: " + content);

                // Router info is sent when either the name or the password is non-empty, with the
                // empty one as a zero-length array; both use the platform default charset, unlike
                // the UTF-8 content.
                if ((!TextUtils.isEmpty(routerName)) || (!TextUtils.isEmpty(routerPassword))) {
                    // encode
                    byte[] ssidBytes = TextUtils.isEmpty(routerName) ? new byte[0] : routerName.getBytes();
                    byte[] passwdBytes = TextUtils.isEmpty(routerPassword) ? new byte[0] : routerPassword
                            .getBytes();
                    sender.sendRouteInfo(ssidBytes, passwdBytes, routerType);
                }

                // All settings are applied before start() launches the loop thread.
                sender.configureTransport(audioType, audioSampleRate);
                sender.sendContent(content);
                sender.start();

                Log.d(TAG, "start SmartLink!");
            } catch (UnsupportedEncodingException e) {
                // If encoding fails, the sender has already been opened but its loop is never
                // started.
                Log.d(TAG, "UnsupportedEncodingException");
            }

        }
    }

    public void stopSmartLink() {
        synchronized (this) {
            // A second stop sees null and does nothing.
            if (sender != null) {
                Log.d(TAG, "stopSmartLink");
                sender.stop();
                sender = null;
            }
        }
    }
}
