/*
 * Connects a purchase web page to native payment handling and device state. The constructor
 * registers a local broadcast receiver for payment results, and unregisterReceiver must later
 * release it. shouldOverrideUrlLoading sends URLs containing "weixin" to WXShareHelper and all
 * other URLs to the PayTask interceptor. handleJsCall applies purchase-success messages to the
 * camera whose id was given through setDeviceId, and handleThemeUrl pulls a theme number out of
 * the page URL. Every result goes back through PurchaseListener, and the Context must be an
 * Activity because it is cast for the payment calls.
 */
package com.privarex.industry.business.adddevice.k;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.webkit.WebView;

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

import lib.analytics.event.EventTracker;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class PurchaseH5Presenter {
	private static final String tag = "PurchaseH5Presenter";

	private Context context;
	private PurchaseListener listener;
	private String deviceId;

	/**
	 * Registration happens here, so every instance needs a matching unregisterReceiver call.
	 */
	public PurchaseH5Presenter(Context context, PurchaseListener listener) {
		this.context = context;
		this.listener = listener;

		registerReceiver();
	}

	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(".WEIXIN_PAY_ACTION");
		androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).registerReceiver(payResultReceiver,
				intentFilter);
	}

	/**
	 * Example: "a?x=1&themeconf=7&y=2#f" keeps the part before '#', takes the text between
	 * "themeconf=" and the next '&', giving "7" and themeId 7.
	 */
	public void handleThemeUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (!TextUtils.isEmpty(url) && url.contains("themeconf")) {
			int themeId = 0;
			String[] urls = url.split("#");
			String prefixUrl = urls[0];
			int start = prefixUrl.indexOf("themeconf=");
			int startIndex = prefixUrl.indexOf("=", start) + 1;
			int endIndex = prefixUrl.indexOf("&", start);
			// With no '&' after the parameter, the value runs to the end of the part before '#'.
			endIndex = -1 == endIndex ? prefixUrl.length() : endIndex;
			String sThemeId = prefixUrl.substring(startIndex, endIndex);
			try {
				// Non-numeric text leaves themeId at 0, and 0 is still reported to the listener.
				themeId = Integer.valueOf(sThemeId);
			} catch (Exception e) {
			}

			if (listener != null) {
				listener.onThemeChanged(themeId);
			}
		}
	}

	/**
	 * The "activity" field chooses the branch: a statistics message logs an event named by
	 * "action", and a purchase-success message updates the camera; any other value is ignored.
	 */
	public void handleJsCall(JSONObject params, BridgeFunction function) {
		String activity = params.optString("activity");
		String action = params.optString("action");
		if (ACTIVITY_WEB_STATISTICS.equalsIgnoreCase(activity)) {
			if (!TextUtils.isEmpty(action)) {
				EventTracker.getInstance().onEvent(context,
						action);
			}

		} else if (ACTIVITY_PURCHASE_SUCCESS.equalsIgnoreCase(activity)) {
			// 网页已经完成支付，刷新更新设备状态
			if (!TextUtils.isEmpty(deviceId)) {
				// Does nothing until setDeviceId has been given a non-empty id.
				CameraDevice camera = DeviceListManager.getInstance().findBySrcId(deviceId);
				int paymentType = params.optInt("paymentType");
				// Updates only when the camera's DVR status is at most 1 or the page reports
				// paymentType 3.
				if (camera != null
						&& (camera.getDvrStatus() <= 1 || paymentType == 3)) {
					camera.setServiceStatus(1);
					camera.setServiceDays(params.optInt("dvrDay"));
					camera.setRecordingModel(params.optString("recordingModel"));
					// setDvrStatus is a static call on CameraInfo, not on this camera; a trial
					// purchase also resets the camera's payment type to 0.
					if (params.optInt("trial") == 1) {
						camera.setPaymentType(0);
						CameraInfo.setDvrStatus(1);
					} else {
						CameraInfo.setDvrStatus(2);
					}
					DeviceListManager.getInstance().updateCamera(camera);
				}
			}
		}
	}

	public void unregisterReceiver() {
		androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context)
				.unregisterReceiver(payResultReceiver);
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * A result code of 0 re-posts the decoded return URL through the listener; any other code,
	 * including -1 when the extra is missing, is sent to the page as a payResult with paymentType
	 * 2.
	 */
	private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(".WEIXIN_PAY_ACTION")) {
				int code = intent.getIntExtra(".WENXIN_PAY_RESULT_CODE", -1);
				if (code == 0) {
					// 重新post url
					String param = H5Protocol.buildPostParam(null);
					try {
						// Casts the presenter's stored Context, so this fails unless it is an
						// Activity.
						String returnUrl = WXShareHelper
								.getInstance((Activity) PurchaseH5Presenter.this.context)
								.getReturnUrl();
						returnUrl = URLDecoder
								.decode(returnUrl, "utf-8");
						if (listener != null) {
							listener.onPostUrl(returnUrl,
									"post", param);
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					PayResult payResult = new PayResult();
					payResult.setActivity("payResult");
					payResult.setCode(code);
					payResult
							.setPaymentType(2);
					if (listener != null) {
						listener.onCallbackMessage(H5Protocol.buildPayResultData(
								"message", payResult));
					}
				}
			}
		}
	};
	private static final String RESULT_PROCESSING = "8000";
	/**
	 * The only code compared in the PayTask callback; any other result is passed on to the page as
	 * a number.
	 */
	private static final String RESULT_SUCCESS = "9000";
	private static final String RESULT_CANCELLED = "6001";
	private static final String RESULT_DUPLICATE = "5000";
	private static final String RESULT_FAILED = "4000";
	private static final String RESULT_NETWORK_ERROR = "6002";

	// 处理交易接口
	public boolean shouldOverrideUrlLoading(final WebView webView, String url) {
		// A URL containing "weixin" anywhere is always consumed, whether or not WeChat is
		// installed.
		if (url.contains("weixin")) {
			if (!WXShareHelper.getInstance((Activity) context).isWeChatInstalled()) {
				if (listener != null) {
					listener.onWeixinNotAvailable();
				}
			} else {
				// The raw '&'-separated pieces of the URL are handed over as payment parameters.
				String[] split = url.split("&");
				WXShareHelper.getInstance((Activity) context).handlePayParams(split);
			}
			return true;
		} else {
			final Activity activity = (Activity) context;
			// PayTask decides whether the URL is a payment page; it reports the result through the
			// callback.
			PayTask task = new PayTask(activity);
			// 调用拦截方法判断是否拦截url,拦截成功进入回调
			boolean isIntercepted = task.payInterceptorWithUrl(url, true,
					new H5PayCallback() {
						@Override
						public void onPayResult(final H5PayResultModel result) {
							// The result can arrive after the activity has started finishing; it
							// is then dropped.
							if (activity.isFinishing()) {
								return;
							}
							// Posted to the UI thread because the WebView and activity result must
							// be touched there.
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Logger.log(String.format("result = %s",
											result.getResultCode()));
									// Success is honoured only with a return URL; -1 equals
									// Activity.RESULT_OK.
									if (RESULT_SUCCESS.equalsIgnoreCase(result.getResultCode())
											&& !TextUtils.isEmpty(result
													.getReturnUrl())) {
										webView.loadUrl(result.getReturnUrl());
										activity.setResult(-1);
									}else{
										PayResult payResult = new PayResult();
										payResult.setActivity("payResult");
										try {
											// A result code that is not a number leaves the
											// PayResult code at its default.
											payResult.setCode(Integer.valueOf(result.getResultCode()));
										} catch (Exception e) {
										}
										payResult.setPaymentType(1);
										if (listener != null) {
											listener.onCallbackMessage(H5Protocol.buildPayResultData("message", payResult));
										}
									}
								}
							});
						}
					});
			// 支付宝H5支付逻辑处理
			if (isIntercepted) {
				// Returning false lets the WebView load the URL itself.
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Matched case-insensitively against the "activity" field in handleJsCall.
	 */
	private static final String ACTIVITY_WEB_STATISTICS = "webStatistics";
	private static final String ACTIVITY_PURCHASE_SUCCESS = "purchaseSuccess";
}
