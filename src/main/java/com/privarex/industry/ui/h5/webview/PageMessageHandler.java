/*
 * Base handler for the messages a web page sends over the JS bridge. It parses each raw string
 * with H5Protocol and dispatches on the action to navigation, theme, title, close and
 * page-parameter handling. Page loads go to the JSCLBridgeWebView, new screens are started as
 * activities, and the close and return flows broadcast local events and then finish the hosting
 * Activity. Subclasses supply handleMessage and setTitle, and may override the interception, theme
 * and cancel hooks, which by default do nothing.
 */
package com.privarex.industry.ui.h5.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.privarex.cljsbridge.BaseMessageHandler;
import com.privarex.cljsbridge.BridgeFunction;
import com.privarex.cljsbridge.protocol.H5Protocol;
import com.privarex.cljsbridge.protocol.RequestData;
import com.v2.clsdk.common.Logger;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.ui.h5.JsonMessage;
import com.privarex.industry.util2.Navigator;
import com.v2.clsdk.CloudConfig;
import com.v2.clsdk.util.FlowUtils;
import com.v2.clsdk.util.LocaleUtils;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

import app.cloud.manager.CloudManager;

public abstract class PageMessageHandler extends BaseMessageHandler {

    private static final String TAG = "CLMessageHandler";

    private JSCLBridgeWebView webView;
    /**
     * Taken from the web view and cast to Activity when closing, so the view must live in an
     * Activity context.
     */
    private Context context;

    /**
     * Compared ignoring case: getPageParams and webMTA arrive as the activity field of a message,
     * the other two as top-level actions.
     */
    private final String pageParamsAction = "getPageParams";
    private final String webMtaAction = "webMTA";
    private final String closeAllAction = "closeAllPages";
    private final String cancellationAction = "cancellation";


    public PageMessageHandler(JSCLBridgeWebView webView) {
        this.context = webView.getContext();
        this.webView = webView;
    }

    /**
     * Reads the url field of the raw message JSON and, when it contains themeconf, copies that
     * value onto the target URL. Example: advUrl p?a=1&themeconf=2#x with url page.html gives
     * page.html?themeconf=2. A non-numeric value becomes -1; invalid JSON or a missing url returns
     * url unchanged.
     */
    private String appendThemeConf(String url, String messageData) {
        String advUrl = null;
        try {
            JSONObject json = new JSONObject(messageData);
            advUrl = json.optString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(advUrl)) {
            return url;
        }
        if (!TextUtils.isEmpty(advUrl) && advUrl.contains("themeconf")) {
            String[] temp = advUrl.split("#");
            advUrl = temp[0]; // 从http 到 第一个#的url
            String key = "themeconf=";

            int indexForThemeconf = advUrl.indexOf(key);
            // The value starts after the first = following the key and ends at the next &, or else
            // at the end of the part before #.
            int startIndex = advUrl.indexOf("=", indexForThemeconf) + 1;
            int endIndex = advUrl.indexOf("&", indexForThemeconf);
            endIndex = -1 == endIndex ? advUrl.length() : endIndex;


            String result = advUrl.substring(startIndex, endIndex);
            int theme;
            try {
                theme = Integer.valueOf(result);
            } catch (Exception e) {
                theme = -1;
            }

            url = url + (url.contains("?") ? "&" : "?") + "themeconf=" + theme; // 拼接到url后面

        }
        return url;
    }


    /**
     * Answers getPageParams with a JsonMessage of the same action name, whose data holds app,
     * locale, account and flow fields. An exception while filling stops the remaining fields, but
     * the partial object is still sent.
     */
    private void sendPageParams(BridgeFunction responseFunction) {
        JSONObject params = new JSONObject();
        try {
            params.put("apStart", AppConfig.currentProduct.getApSsidPrefix());
            params.put("appName", context.getResources().getString(R.string.app_name));
            params.put("lang", LocaleUtils.getLocale());
            // JSONObject drops a key whose value is null, so deviceId is absent unless getDeviceId
            // is overridden.
            params.put("deviceId", getDeviceId());
            params.put("productKey", CloudConfig.getProductKey());
            params.put("token", CloudManager.getInstance().getToken());
            params.put("username", CloudManager.getInstance().getAccount());
            params.put("bundleId", "com.example.viewer");
            params.put("protocolVersion", "9");
            params.put("osVersion", "android_" + android.os.Build.VERSION.SDK_INT);
            params.put("appVersion", "2.1000.7.184");
            params.put("hemuToken", null);
            params.put("flowInfo",FlowUtils.buildFlowInfo(IPCamApplication.getAppContext()));
        } catch (Exception e) {
        }
        JsonMessage callback = JsonMessage.create(pageParamsAction);
        callback.put("data", params);
        responseFunction.onCallBack(callback.toJsonString());
    }


    /**
     * 各个模块自己实现，处理Web发送来的message事件
     */
    public abstract boolean handleMessage(JSONObject data, BridgeFunction function);

    @Override
    public void handle(String s, BridgeFunction function) {
        Logger.debug(String.format("MessageHandler receive data = [%s]", s));
        RequestData data = H5Protocol.parseRequest(s);
        if (data != null) {
            String type = data.getAction();
            if ("message".equalsIgnoreCase(type)) {
                JSONObject msgObj = data.getData();
                Logger.debug(msgObj.toString());
                String activity = msgObj.optString("activity");
                if (pageParamsAction.equalsIgnoreCase(activity)) {
                    sendPageParams(function);
                } else if (webMtaAction.equalsIgnoreCase(activity)) {
                    msgObj.optString("statisticType");
                    String statisticKey = msgObj.optString("statisticKey");
                    String statisticValue = msgObj.optString("statisticValue");
                    Properties paramsExt = new Properties();
                    paramsExt.put(statisticKey, statisticValue);
                } else if ("openPageToApLink".equals(activity)) {
                    Navigator.openDoorBellH5(context);
                }
                handleMessage(msgObj, function);
            } else if (cancellationAction.equalsIgnoreCase(type)) {
                cancel();
            } else if (closeAllAction.equalsIgnoreCase(type)) {
                // Sent only as a local broadcast; this branch does not finish its own activity.
                Intent event = new Intent(".closeAllWeb");
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(event);
            } else if ("closePage".equalsIgnoreCase(type)) {
                // A subclass returning true stops both the broadcast and the finish.
                if (interceptClosePage()) {
                    return;
                }
                Intent event = new Intent(".AddDeviceFinish");
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(event);
                ((Activity) context).finish();

            } else if ("pushPage".equalsIgnoreCase(type)) {
                // pushPage loads into the same view and adds to history. The theme is applied even
                // when the load was intercepted.
                boolean intercept = shouldInterceptPage(data.getUrl(), data.getType(), data.getNextPostData());
                if (!intercept) {
                    webView.loadRequest(data.getUrl(), data.getType(), data.getNextPostData());
                }
                if (data.getTheme() != null) {
                    applyTheme(data.getTheme());
                }
            } else if ("newPage".equalsIgnoreCase(type)) {
                boolean intercept = shouldInterceptPage(data.getUrl(), data.getType(), data.getNextPostData());
                if (!intercept) {
                    // Makes BridgeWebViewClient drop the earlier history after this load, so back
                    // cannot return to previous pages.
                    webView.setNeedClearHistory(true);
                    webView.loadRequest(data.getUrl(), data.getType(), data.getNextPostData());
                }
                if (data.getTheme() != null) {
                    applyTheme(data.getTheme());
                }
            } else if ("setPageTitle".equalsIgnoreCase(type)) {
                JSONObject msgData = data.getData();
                if (msgData != null) {
                    String title = msgData.optString("title");
                    setTitle(title);
                }
            } else if ("returnPage".equalsIgnoreCase(type)) {
                // Goes back inside the view when possible, which is never the case on the error
                // page; otherwise it behaves like closePage.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    if (interceptClosePage()) {
                        return;
                    }
                    Intent event = new Intent(".AddDeviceFinish");
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(event);
                    ((Activity) context).finish();
                }
            } else if ("openPage".equalsIgnoreCase(type)) {
                // openPage starts a new activity instead of loading in this view, after carrying
                // any themeconf from the message onto the URL.
                String url = data.getUrl();
                String theme = data.getTheme() == null ? null : data.getTheme().toString();
                String requestType = data.getType();
                boolean intercept = shouldInterceptOpen(url, theme, data.getNextPostData());
                if (!intercept) {
                    url = appendThemeConf(url, s);
                    Intent intent = Navigator.createTestIntentWithLoadType(context, url, requestType, theme, data.getNextPostData());
                    context.startActivity(intent);
                }
            } else if ("setTheme".equalsIgnoreCase(type)) {
                applyTheme(data.getData());
            }

        }
    }

    public String getDeviceId() {
        return null;
    }

    /**
     * 子类重载进行处理, 实现这个apply函数
     */
    public void applyTheme(JSONObject pageObj) {
    }

    /**
     * 子类重载实现
     */
    public abstract boolean setTitle(String title);

    /**
     * 默认不需要重载cancel ，子类有请求,重载一下cancel进行清理
     * <p/>
     * 默认不需要实现shouldInterceptPage 可以重载来进行拦截
     */
    public void cancel() {
    }

    /**
     * Returning true skips the view load for pushPage and newPage, but not the theme application.
     */
    public boolean shouldInterceptPage(String url, String type, String postData) {
        return false;
    }

    /**
     * Returning true stops openPage from starting the new activity.
     */
    public boolean shouldInterceptOpen(String url, String theme, String nextPostData) {
        return false;
    }

    public boolean interceptClosePage() {
        return false;
    }

}
