/*
 * Keeps the WeChat app key and API handle in static fields shared by every instance. The key must
 * be set before registration, or the app id stays null. getInstance registers on first use, and
 * shares and payments then go through the same handle.
 */
package com.arcsoft.share.wxapi;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.arcsoft.share.action.AppKey;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat: holds the app's WeChat credentials (set by FetchProfileAction), registers the app with
 * WeChat at start, and sends shares and payment requests to the WeChat client.
 */
public class WXShareHelper {
    /**
     * Static, so the key, the API handle and the return URL live for the whole process and are
     * shared by all instances.
     */
    private static AppKey sAppKey;
    private static IWXAPI sApi;
    private static String returnUrl;

    public static void setAppKey(AppKey appKey) {
        sAppKey = appKey;
    }

    public static void registerApp(Context context) {
        // If setAppKey has not run yet, both the API and the registration get a null app id.
        String appId = sAppKey == null ? null : sAppKey.getAppId();
        sApi = WXAPIFactory.createWXAPI(context, appId, true);
        sApi.registerApp(appId);
    }

    public static WXShareHelper getInstance(Activity activity) {
        // The first call registers with the application context, so the handle does not keep the
        // activity alive; later calls reuse that handle.
        if (sApi == null) {
            registerApp(activity.getApplicationContext());
        }
        return new WXShareHelper();
    }

    public boolean isWeChatInstalled() {
        return sApi.isWXAppInstalled();
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    private boolean send(WXMediaMessage message, String type, boolean timeline) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is the type plus the current milliseconds, for example "webpage"
        // followed by the time, so that WeChat's reply can be matched to this request.
        req.transaction = type + System.currentTimeMillis();
        req.message = message;
        // Timeline posts to moments; otherwise the share goes to a chat.
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return sApi.sendReq(req);
    }

    public boolean shareWebPage(String title, String description, Bitmap thumb, String url, boolean timeline) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        if (thumb != null) {
            message.setThumbImage(thumb);
        }
        return send(message, "webpage", timeline);
    }

    public boolean shareImage(Bitmap bitmap, boolean timeline) {
        return send(new WXMediaMessage(new WXImageObject(bitmap)), "img", timeline);
    }

    /**
     * The H5 payment page hands over its order as "name=value" pieces; returnUrl is the page the
     * purchase continues on once WeChat reports the payment.
     */
    public void handlePayParams(String[] params) {
        PayReq req = new PayReq();
        req.appId = sAppKey == null ? null : sAppKey.getAppId();
        for (String param : params) {
            // Splits at the first '=', so a value may contain '='. For example, "sign=ab=c" gives
            // the name "sign" and the value "ab=c".
            int split = param.indexOf('=');
            // Pieces without an '=' are skipped.
            if (split < 0) {
                continue;
            }
            String name = param.substring(0, split);
            String value = param.substring(split + 1);
            // Matching on the end of the name also accepts prefixed names such as "wx_prepayid".
            // The checks run in this order, and the first match wins.
            if (name.endsWith("partnerid")) {
                req.partnerId = value;
            } else if (name.endsWith("prepayid")) {
                req.prepayId = value;
            } else if (name.endsWith("package")) {
                req.packageValue = value;
            } else if (name.endsWith("noncestr")) {
                req.nonceStr = value;
            } else if (name.endsWith("timestamp")) {
                req.timeStamp = value;
            } else if (name.endsWith("sign")) {
                req.sign = value;
            } else if (name.endsWith("returnUrl")) {
                // Stored statically and kept until a later call replaces it; getReturnUrl reads
                // it.
                returnUrl = value;
            }
        }
        // The request is sent with whatever fields were found; a missing one stays unset.
        sApi.sendReq(req);
    }
}
