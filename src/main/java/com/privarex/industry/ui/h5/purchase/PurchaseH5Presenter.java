/*
 * Handles payment and messaging for a web purchase page. The constructor registers a local
 * broadcast receiver for WeChat pay results. shouldOverrideUrlLoading sends WeChat URLs to the
 * WeChat helper and all other URLs to Alipay's interceptor, and results go back to the page
 * through PurchaseView. handleJsMessage logs analytics events and, once setDeviceId has been
 * called, updates the stored camera's service state after a purchase. The context must be an
 * Activity because it is cast for the WeChat and Alipay calls, and unregisterReceiver pairs with
 * the registration made at construction.
 */
package com.privarex.industry.ui.h5.purchase;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import lib.analytics.event.EventTracker;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.arcsoft.share.wxapi.WXShareHelper;
import com.privarex.cljsbridge.BridgeFunction;
import com.privarex.cljsbridge.protocol.H5Protocol;
import com.privarex.cljsbridge.protocol.PayResult;
import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.v2.clsdk.model.CameraInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class PurchaseH5Presenter {

    private static final String TAG = PurchaseH5Presenter.class.getSimpleName();

    //***********支付宝支付*****************
    private final static String PAY_FAILED_CODE = "4000";
    private final static String REPEAT_REQUEST_CODE = "5000";
    private final static String PAY_CANCELLED_CODE = "6001";
    private final static String NETWORK_ERROR_CODE = "6002";
    private final static String PAY_PROCESSING_CODE = "8000";
    /**
     * Compared case-insensitively with the Alipay result code; only this value, together with a
     * non-empty return URL, makes the page load that URL.
     */
    private final static String PAY_SUCCESS_CODE = "9000";//支付成功


    /**
     * Both activity names are matched case-insensitively against the message's activity field in
     * handleJsMessage.
     */
    private static final String WEB_STATISTICS_ACTIVITY = "webStatistics";
    private static final String PURCHASE_SUCCESS_ACTIVITY = "purchaseSuccess";

    private Context context;

    private PurchaseView listener;//处理与UI交互的逻辑

    /**
     * Source id of the camera being purchased for; while it is empty, purchaseSuccess messages are
     * ignored.
     */
    private String deviceId;

    public PurchaseH5Presenter(Context context, PurchaseView listener) {
        this.context = context;
        this.listener = listener;

        // Registration happens here, so each presenter must later call unregisterReceiver to stop
        // receiving pay broadcasts.
        registerReceiver();
    }

    //微信支付结果操作
    private BroadcastReceiver wechatPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(".WEIXIN_PAY_ACTION")) {
                // -1 is returned when the extra is missing, which sends the intent down the
                // failure branch.
                int resultCode = intent.getIntExtra(".WENXIN_PAY_RESULT_CODE", -1);

                // Zero means the WeChat payment succeeded, so the return URL is POSTed with
                // protocol parameters built from null.
                if (resultCode == 0) {
                    String postData = H5Protocol.buildPostParam(null);
                    try {
                        String url = WXShareHelper.getInstance((Activity) PurchaseH5Presenter.this.context).getReturnUrl();
                        // Decoded as UTF-8 before posting; for example, %3A becomes a colon.
                        url = URLDecoder.decode(url, "utf-8");
                        if (listener != null) {
                            listener.postUrl(url, "post", postData);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any nonzero code is reported to the page as a payResult message carrying the
                    // raw code and payment type 2; the Alipay path uses 1.
                    PayResult payResult = new PayResult();
                    payResult.setActivity("payResult");
                    payResult.setCode(resultCode);
                    payResult.setPaymentType(2);

                    if (listener != null) {
                        listener.sendMessage(H5Protocol.buildPayResultData("message", payResult));
                    }
                }
            }
        }
    };


    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(".WEIXIN_PAY_ACTION");
        // LocalBroadcastManager delivers only broadcasts sent within this app process.
        LocalBroadcastManager.getInstance(context).registerReceiver(wechatPayReceiver, intentFilter);
    }

    //解析url中themeconf参数的皮肤值
    public void parseThemeConfig(String url) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (!TextUtils.isEmpty(url) && url.contains("themeconf")) {
            // Only the text before the first '#' is parsed. For example, 'a?x=1&themeconf=3&y=2#f'
            // yields '3'; in 'a?themeconf=3' no '&' follows, so the value runs to the end.
            String[] split = url.split("#");
            String fullUrl = split[0];
            int paramIndex = fullUrl.indexOf("themeconf=");
            int equalsIndex = fullUrl.indexOf("=", paramIndex);
            int endIndex = fullUrl.indexOf("&", paramIndex);
            String substring = fullUrl.substring(equalsIndex + 1, -1 == endIndex ? fullUrl.length() : endIndex);
            // A non-numeric value leaves theme at 0, and 0 is still passed to the listener.
            int theme = 0;
            try {
                theme = Integer.valueOf(substring);
            } catch (Exception e) {

            }
            if (listener != null) {
                listener.setTheme(theme);
            }
        }
    }

    public void handleJsMessage(JSONObject message, BridgeFunction function) {
        String activity = message.optString("activity");
        String action = message.optString("action");

        // Analytics messages log their action as an event; an empty action is dropped.
        if (WEB_STATISTICS_ACTIVITY.equalsIgnoreCase(activity)) {
            if (!TextUtils.isEmpty(action)) {
                EventTracker.getInstance().onEvent(context, action);
            }
        } else if (PURCHASE_SUCCESS_ACTIVITY.equalsIgnoreCase(activity) && !TextUtils.isEmpty(deviceId)) {
            //购买成功后更新本地摄像机服务状态
            CameraDevice cameraDevice = DeviceListManager.getInstance().findBySrcId(deviceId);
            int paymentType = message.optInt("paymentType");
            // The camera is updated only if its DVR status is at most 1 or the page reports
            // payment type 3.
            if (cameraDevice != null && (cameraDevice.getDvrStatus() <= 1 || paymentType == 3)) {
                int dvrDay = message.optInt("dvrDay");
                String recordingModel = message.optString("recordingModel");
                boolean isTrial = message.optInt("trial") == 1 ? true : false;
                cameraDevice.setServiceStatus(1);
                cameraDevice.setServiceDays(dvrDay);
                cameraDevice.setRecordingModel(recordingModel);
                // A trial resets the device payment type to 0 and sets DVR status 1, while a paid
                // purchase sets status 2; both go through the static CameraInfo setter, not
                // through cameraDevice.
                if (isTrial) {
                    cameraDevice.setPaymentType(0);
                    CameraInfo.setDvrStatus(1);
                } else {
                    CameraInfo.setDvrStatus(2);
                }

                // Hands the modified device back to DeviceListManager.
                DeviceListManager.getInstance().updateCamera(cameraDevice);
            }
        }
    }


    public void unregisterReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(wechatPayReceiver);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Returns true when the URL was handled natively and the WebView should not load it.
     */
    public boolean shouldOverrideUrlLoading(final WebView webView, String url) {
        // Any URL containing 'weixin' is consumed whether or not WeChat is installed; its
        // '&'-separated parts go to the helper as pay parameters.
        if (url.contains("weixin")) {
            if (!WXShareHelper.getInstance((Activity) context).isWeChatInstalled()) {
                if (listener != null) {
                    listener.onWeixinMissing();
                }
            } else {
                String[] split = url.split("&");
                WXShareHelper.getInstance((Activity) context).handlePayParams(split);
            }
            return true;
        }


        final Activity activity = (Activity) context;
        // Alipay's interceptor decides whether the URL is a payment URL; if so, it starts the
        // payment and later calls back with the result.
        PayTask task = new PayTask(activity);
        boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
            @Override
            public void onPayResult(final H5PayResultModel result) {
                // The callback may arrive after the page is closing, so a finishing activity drops
                // the result.
                if (activity.isFinishing()) {
                    return;
                }

                // The WebView and listener are touched only on the UI thread, whatever thread the
                // callback runs on.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.e(String.format("result = %s", result.getResultCode()));

                        // A success without a return URL falls through to the failure branch and
                        // is reported as a payResult message.
                        if (PAY_SUCCESS_CODE.equalsIgnoreCase(result.getResultCode()) &&
                                !TextUtils.isEmpty(result.getReturnUrl())) {
                            webView.loadUrl(result.getReturnUrl());
                            activity.setResult(Activity.RESULT_OK);
                        } else {
                            PayResult payResult = new PayResult();
                            payResult.setActivity("payResult");
                            try {
                                // A non-numeric code leaves the code unset, and the message is
                                // still sent.
                                payResult.setCode(Integer.valueOf(result.getResultCode()));
                            } catch (Exception e) {

                            }
                            payResult.setPaymentType(1);

                            if (listener != null) {
                                listener.sendMessage(H5Protocol.buildPayResultData("message", payResult));
                            }
                        }
                    }
                });
            }
        });
        // Mirrors the interceptor's answer, so URLs Alipay does not claim load normally in the
        // WebView.
        if (isIntercepted) {
            return true;
        } else {
            return false;
        }
    }
}
