/*
 * Drives device setup through the device's own access point. The H5 page, through canHandle,
 * stores the AP name prefix, asks for the current Wi-Fi, or requests the networks the device
 * scanned. A background task fetches that list from APManager and posts it back as a getWIFIList
 * message. When setup starts, callJs sends the chosen network and account data to the device in
 * the background. It then builds a flow from PresenterFactory that polls for the device and
 * reports to this presenter. setScanEnabled compares the phone's SSID with the stored prefix to
 * decide on a notification, and onDestroy cancels both tasks and clears APManager state.
 */
package com.privarex.industry.business.adddevice;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.privarex.cljsbridge.BridgeFunction;
import com.v2.clsdk.common.Logger;
import com.privarex.industry.R;
import com.privarex.industry.business.adddevice.helper.CheckIdManager;
import com.privarex.industry.business.adddevice.helper.CountryCodeUtil;
import com.privarex.industry.business.adddevice.helper.DeviceSetupReporter;
import com.privarex.industry.business.adddevice.model.ApWifiInfo;
import com.privarex.industry.business.adddevice.presenter.PresenterFactory;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.module.upns.NotificationHelper;
import com.privarex.industry.ui.h5.JsonMessage;
import com.example.permissionlib.PermissionCallback;
import com.example.permissionlib.PermissionManager;
import com.v2.clhttpclient.utils.GsonUtils;
import com.v2.clsdk.ap.APManager;
import com.v2.clsdk.util.LocaleUtils;
import com.v2.clsdk.device.ResultCallback;
import app.cloud.manager.CloudManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Package: com.privarex.industry.business.adddevice
 * @Description: 通过设置AP添加设备
 */
public class AddTypeByAPPresenter extends BaseAddTypePresenter {

    private static final String TAG2 = "AddTypeByAPPresenter";

    /**
     * Action name the page sends to ask for the list; the reply reuses it as its action, so the
     * page can match the two.
     */
    protected static final String GET_WIFI_LIST_ACTION = "getWIFIList";

    /**
     * Prefix of the device AP's SSID, set by the goRootWIFI action. While it is empty, any
     * non-empty SSID matches it in setScanEnabled, because every string starts with the empty
     * string.
     */
    private String apPrefix = "";

    /**
     * Network picked on the page. It is null when parseWifiInfo cannot read the wifi field, and
     * then no credentials are sent.
     */
    private ApWifiInfo selectedWifi;

    /**
     * Kept so onDestroy can cancel the list fetch.
     */
    private AsyncTask<Void, Void, WifiScanResult> wifiListTask;

    /**
     * Kept so onDestroy can cancel the credential send.
     */
    private AsyncTask<Void, Void, Integer> addWifiTask;

    public AddTypeByAPPresenter(Context mContext) {
        super(mContext);
    }

    /**
     * Reads the chosen network and registration type from userData. It sends them to the device in
     * the background, with the account name, short token, check id and product key. It returns at
     * once when no network can be parsed. A non-zero result from addToWifi is shown as error code
     * 1; a zero result shows nothing here.
     */
    private void addDeviceToWifi(final JSONObject userData) {
        String wifi = userData.optString("wifi");
        selectedWifi = parseWifiInfo(wifi);
        // optInt yields 0 when regtype is absent.
        final int regtype = userData.optInt("regtype");
        if (selectedWifi == null) return;
        addWifiTask = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... voids) {
                // The account gets the country-code suffix put in front of it, and the check id
                // gets the locale code, so the device receives both combined strings.
                String userName = CountryCodeUtil.getCountryCodeSuffix() + CloudManager.getInstance().getAccount();
                String token = CloudManager.getInstance().getShortToken();
                String checkId = LocaleUtils.getLocaleCode(true) + CheckIdManager.getInstance().getCheckId();
                String productId = AppConfig.currentProduct.getAppKey();
                Logger.debug("addDeviceToWiFi userName is " + userName);
                Logger.debug("addDeviceToWiFi locale is " + checkId);
                // The callback only forwards the device's raw reply to the setup log. The integer
                // returned by addToWifi is what onPostExecute checks.
                return APManager.getInstance().addToWifi(selectedWifi, selectedWifi.password, userName, token, checkId, productId,
                        regtype, new ResultCallback<String>() {
                            @Override
                            public void onResponse(String result) {
                                DeviceSetupReporter.log(result);
                            }
                        });
            }

            @Override
            protected void onPostExecute(Integer result) {
                Logger.debug("addDeviceToWiFi result is " + result);
                if (result != 0) {
                    showError(1, null);
                }
            }
        };
        addWifiTask.execute();
    }

    /**
     * Fetches the scan JSON the device exposes and parses it with Gson into WifiScanResult. Back
     * on the main thread it reports the device's SSID and forwards the networks to the page. A
     * null JSON or parse result still sends a reply, with an empty list and code -1.
     */
    private void loadWifiList(final BridgeFunction function) {
        wifiListTask = new AsyncTask<Void, Void, WifiScanResult>() {
            @Override
            protected WifiScanResult doInBackground(Void... voids) {
                JSONObject wifiListJson = APManager.getInstance().getWiFiListJson();
                return (wifiListJson != null ? GsonUtils.fromJson(wifiListJson.toString(), WifiScanResult.class) : null);
            }

            @Override
            protected void onPostExecute(WifiScanResult wiFiInfos) {
                Logger.debug("wiFiInfos is " + wiFiInfos);
                if (wiFiInfos != null) {
                    // The device SSID is made to carry the fixed prefix exactly once. A bare name
                    // gets the prefix added in front, and a name that already starts with it is
                    // kept as it is.
                    String srcId = wiFiInfos.ssid;
                    if (!TextUtils.isEmpty(srcId) && !srcId.startsWith("xxxxS_")) {
                        srcId = "xxxxS_" + srcId;
                    }
                    // Only a non-empty id is passed on as the selected device.
                    if (!TextUtils.isEmpty(srcId)) {
                        sendCallback.onDeviceSelected(srcId);
                    }
                    Logger.info("AP srcId: " + srcId);
                }
                List<APManager.WiFiInfo> lstWiFi = new ArrayList<>();
                if (wiFiInfos != null && wiFiInfos.wifiList != null) {
                    Logger.debug("wifi list size is " + wiFiInfos.wifiList.size());
                    lstWiFi.addAll(wiFiInfos.wifiList);
                }
                sendWifiList(function, lstWiFi);
            }
        };
        wifiListTask.execute();
    }

    /**
     * Returns the SSID the phone is connected to. Android wraps a UTF-8 name in double quotes, so
     * "\"Cam_01\"" becomes "Cam_01", and an unquoted value is returned unchanged. The length check
     * keeps a lone quote character from producing an invalid substring range.
     */
    private String getCurrentSsid() {
        WifiManager mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = mWifiManager.getConnectionInfo();
        String ssid = info.getSSID();
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * Builds the getWIFIList reply. The code is 0 when at least one network is present and -1 for
     * a null or empty list. wifiList holds one object per network with bssid, ssid, mode and
     * signal. putOpt skips null values, so a network without a bssid has no bssid key. Nothing is
     * sent when function is null, and a JSONException drops the whole reply, which is only logged.
     */
    private void sendWifiList(BridgeFunction function, List<APManager.WiFiInfo> wifiInfoList) {
        if (function != null) {
            try {
                JsonMessage jsonMessage = JsonMessage.create(GET_WIFI_LIST_ACTION);
                if (wifiInfoList == null || wifiInfoList.isEmpty()) {
                    jsonMessage.put("code", "-1");
                } else {
                    jsonMessage.put("code", "0");
                }
                JSONArray jsonArray = new JSONArray();
                if (wifiInfoList != null) {
                    for (int i = 0; i < wifiInfoList.size(); i++) {
                        APManager.WiFiInfo wifiInfo = wifiInfoList.get(i);
                        JSONObject json = new JSONObject();
                        json.putOpt("bssid", wifiInfo.bssid);
                        json.putOpt("ssid", wifiInfo.ssid);
                        json.putOpt("mode", wifiInfo.mode);
                        json.putOpt("signal", wifiInfo.signal);
                        jsonArray.put(json);
                    }
                }
                jsonMessage.put("wifiList", jsonArray);
                sendToH5(function, jsonMessage.toJsonString());
            } catch (JSONException e) {
                Logger.debug("JSONException");
            }
        }
    }

    /**
     * After the base class handles the flag, this checks whether the phone is on the device AP.
     * That needs scanning enabled, a current SSID starting with apPrefix, and initBroadcastIP
     * returning true. Only then does it post a notification, with the out_back string as both
     * title and text.
     */
    @Override
    public void setScanEnabled(boolean enabled) {
        super.setScanEnabled(enabled);
        Logger.info("onNetworkStatusChanged:" + enabled + "," + APManager.getInstance().initBroadcastIP());
        String ssid = getCurrentSsid();
        boolean isConnectedAp = false;
        if (!TextUtils.isEmpty(ssid) && ssid.startsWith(apPrefix)) {
            isConnectedAp = true;
        } else {
            isConnectedAp = false;
        }

        boolean isBroadCastIp = APManager.getInstance().initBroadcastIP();
        boolean connected = enabled && isConnectedAp && isBroadCastIp;
        if (connected) {
            NotificationHelper.showPlainNotification(context, context.getString(R.string.out_back),
                    context.getString(R.string.out_back), "", System.currentTimeMillis(),
                    "ap_connected");
        }
    }

    /**
     * Sends the credentials to the device first, then replaces flow with a new one for this device
     * category and mode. In change-Wi-Fi mode the flow gets the source id of the device being
     * changed. The check callback is set before startChecking, so results from the flow reach this
     * presenter.
     */
    @Override
    public void callJs(final BridgeFunction function, String addType, int deviceCategory, final JSONObject userData) {
        super.callJs(function, addType, deviceCategory, userData);
        addDeviceToWifi(userData);
        flow = PresenterFactory.createPresenter(deviceCategory, sendCallback.isChangeWiFiMode());
        flow.setUIFunction(sendCallback);
        if (sendCallback.isChangeWiFiMode()) {
            flow.setSrcId(sendCallback.getOperationSrcId());
        }
        flow.unregister();
        flow.setCheckCallback(this);
        flow.startChecking();
    }

    /**
     * Handles AP-specific page actions. goRootWIFI stores the prefix, which is empty when apStart
     * is missing, and getWIFIList starts the list fetch; both still fall through to super.
     * currentWIFI returns true without calling super. It requests coarse and fine location, which
     * needs context to be an Activity. If the permission is granted, it sends the current Wi-Fi
     * info with the negation of initBroadcastIP. The permission callback removes itself after the
     * first result, whether or not it was granted.
     */
    @Override
    public boolean canHandle(final BridgeFunction function, JSONObject userData) {
        String action = userData.optString("activity");
        if (action.equalsIgnoreCase("goRootWIFI")) {
            apPrefix = userData.optString("apStart", "");
            Logger.info("MESSAGE_GO_TO_WIFI:" + apPrefix);
        } else if (action.equalsIgnoreCase("currentWIFI")) {
            PermissionManager.getInstance().addCallback(new PermissionCallback() {
                @Override
                public void onPermissionResult(String permission, boolean isGranted, boolean shouldDisplayRationale) {
                    if (isGranted) {
                        sendWifiInfo(null, !APManager.getInstance().initBroadcastIP());
                    }
                    PermissionManager.getInstance().removeCallback(this);
                }
            }).request((Activity) context, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
            return true;
        } else if (action.equalsIgnoreCase(GET_WIFI_LIST_ACTION)) {
            loadWifiList(function);
        }
        return super.canHandle(function, userData);
    }

    /**
     * Cancels notification 10017 and clears APManager. It then cancels both tasks with
     * interruption and drops them; a cancelled AsyncTask skips onPostExecute.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        NotificationHelper.cancelNotification(10017);
        APManager.clear();
        if (wifiListTask != null) {
            wifiListTask.cancel(true);
            wifiListTask = null;
        }
        if (addWifiTask != null) {
            addWifiTask.cancel(true);
            addWifiTask = null;
        }
    }
}
