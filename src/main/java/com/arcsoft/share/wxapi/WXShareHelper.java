package com.arcsoft.share.wxapi;

import android.content.Context;

import com.arcsoft.share.action.AppKey;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat: holds the app's WeChat credentials (set by FetchProfileAction) and registers the app
 * with WeChat at start.
 */
public class WXShareHelper {
    private static AppKey sAppKey;
    private static IWXAPI sApi;

    public static void setAppKey(AppKey appKey) {
        sAppKey = appKey;
    }

    public static void registerApp2(Context context) {
        String appId = sAppKey == null ? null : sAppKey.getAppId();
        sApi = WXAPIFactory.createWXAPI(context, appId, true);
        sApi.registerApp(appId);
    }
}
