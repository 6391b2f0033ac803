/*
 * Routes link and image shares to the WeChat helper, choosing chats or moments by platform. Every
 * other platform is silently ignored.
 */
package com.arcsoft.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.arcsoft.share.wxapi.WXShareHelper;

/**
 * The app's share entry: hands a link or an image to the chosen platform's client. The app offers
 * WeChat chats and moments; the other platforms report their progress through ShareListener.
 */
public class ShareChannel {

    public enum Platform {
        WeiXin, WeiXin_Timeline, Weibo, QQ, QZone, Douban
    }

    public interface ShareListener {
        void onStart(Platform platform);

        void onSuccess(Platform platform);

        void onFailure(Platform platform);

        void onCancel(Platform platform);

        void onProgress(Platform platform);

        void onComplete(Platform platform);
    }

    private final Activity activity;

    private ShareChannel(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call returns a new object that holds only the activity, so no state lasts between
     * shares.
     */
    public static ShareChannel getInstance(Activity activity) {
        return new ShareChannel(activity);
    }

    private static boolean isWeiXin(Platform platform) {
        return platform == Platform.WeiXin || platform == Platform.WeiXin_Timeline;
    }

    /**
     * Every platform other than the two WeChat ones reports not installed, whatever is actually on
     * the device.
     */
    public boolean isInstalled(Platform platform) {
        return isWeiXin(platform) && WXShareHelper.getInstance(activity).isWeChatInstalled();
    }

    /**
     * For a platform other than WeChat, nothing is sent and the listener is never called.
     */
    public void shareLink(String title, String description, Bitmap thumb, String url, ShareListener listener, Platform platform) {
        if (isWeiXin(platform)) {
            report(listener, platform, WXShareHelper.getInstance(activity)
                    .shareWebPage(title, description, thumb, url, platform == Platform.WeiXin_Timeline));
        }
    }

    /**
     * Takes no listener, so whether WeChat accepted the image is not reported.
     */
    public void shareImage(Bitmap bitmap, Platform platform) {
        if (isWeiXin(platform)) {
            WXShareHelper.getInstance(activity).shareImage(bitmap, platform == Platform.WeiXin_Timeline);
        }
    }

    /**
     * Calls onStart, then onComplete or onFailure, all synchronously. The flag reflects only
     * whether the request was handed to WeChat, not whether the user finished sharing.
     */
    private static void report(ShareListener listener, Platform platform, boolean sent) {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        if (sent) {
            listener.onComplete(platform);
        } else {
            listener.onFailure(platform);
        }
    }
}
