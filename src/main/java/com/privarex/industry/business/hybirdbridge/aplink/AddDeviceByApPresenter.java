/*
 * Runs the access-point link flow for adding a device: it asks the device for the Wi-Fi networks
 * it sees and returns them to the hybrid page, then sends the chosen network and the account
 * credentials to the device. addDeviceByApLink stores the page message as dataModel, starts that
 * transfer, and at the same time creates a check presenter that watches for the device and reports
 * back through onResult. A failed transfer is reported at once; a successful one leaves the
 * outcome to the check presenter. onClose cancels both background tasks and clears APManager
 * state.
 */
package com.privarex.industry.business.hybirdbridge.aplink;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.privarex.industry.R;
import com.privarex.industry.business.adddevice.WifiScanResult;
import com.privarex.industry.business.adddevice.helper.CheckIdManager;
import com.privarex.industry.business.adddevice.helper.CountryCodeUtil;
import com.privarex.industry.business.adddevice.helper.DeviceSetupReporter;
import com.privarex.industry.business.adddevice.model.ApWifiInfo;
import com.privarex.industry.business.hybirdbridge.ui.adddevice.HybridCallbacks;
import com.privarex.industry.business.hybirdbridge.addcamera.presenter.CheckResultInfo;
import com.privarex.industry.business.hybirdbridge.addcamera.presenter.PresenterFactory;
import com.privarex.industry.business.hybirdbridge.protocol.HybridUiProtocol;
import com.privarex.industry.business.hybirdbridge.util.BridgeDataConverter;
import com.privarex.industry.business.hybirdbridge.util.HyBirdLog;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.module.upns.NotificationHelper;
import com.v2.clhttpclient.utils.GsonUtils;
import com.v2.clsdk.ap.APManager;
import com.v2.clsdk.device.ResultCallback;
import com.v2.clsdk.util.LocaleUtils;

import app.cloud.manager.CloudManager;
import lanrenix.BridgeConstants;
import lanrenix.HybridMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AP链接 配网相关
 */
public class AddDeviceByApPresenter extends BaseApPresenter implements HybridCallbacks.DeviceAddCallbacks {

    /**
     * Pending Wi-Fi scan, kept so onClose can cancel it.
     */
    private AsyncTask<Void, Void, WifiScanResult> wifiListTask;
    private String wifiSsid;
    private ApWifiInfo currentWifi;
    /**
     * Pending credential transfer, likewise cancelled in onClose.
     */
    private AsyncTask<Void, Void, Integer> addWifiTask;

    public AddDeviceByApPresenter(Context context, HybridUiProtocol protocol) {
        super(context, protocol);
    }

    @Override
    public void getWIFIList(final HybridMessage message) {
        fetchWifiList(message);
    }

    @Override
    public void addDeviceByApLink(HybridMessage message) {
        JSONObject jsonObject = BridgeDataConverter.toJsonObject(message);
        if (jsonObject == null) return;

        // Saved first, since BaseApPresenter.onResult replies through dataModel.methods and either
        // a failed transfer or the check presenter may call it.
        this.dataModel = message;
        jsonObject.optInt("addWayCode");
        int deviceType = jsonObject.optInt("deviceTypeCode");
        // Runs asynchronously; the check presenter below is started without waiting for it.
        addDeviceToWifi(jsonObject);

        // setSrcId must precede start and startCheck; for IotCheckPresenter it sets the gateway
        // MAC that both of them use.
        checkPresenter = PresenterFactory.createPresenter(deviceType, uiProtocol.isChangeWiFiMode());
        if (uiProtocol.isChangeWiFiMode()) {
            String operateSrcId = uiProtocol.getOperationSrcId();
            checkPresenter.setSrcId(operateSrcId);
        }
        // Results from the checker arrive through this presenter's onResult.
        checkPresenter.start(BridgeConstants.AddDeviceType.AddByApLink, this);
        checkPresenter.startCheck();
    }

    @Override
    public void onClose() {
        super.onClose();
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

    private void fetchWifiList(final HybridMessage message) {
        APManager.getInstance().initBroadcastIP();
        wifiListTask = new AsyncTask<Void, Void, WifiScanResult>() {
            @Override
            protected WifiScanResult doInBackground(Void... params) {
                // Blocking query to the device; a null reply leaves the result null, as can an
                // empty Gson parse.
                JSONObject wifiListJson = APManager.getInstance().getWiFiListJson();
                WifiScanResult wFiInfos = null;
                if (wifiListJson != null) {
                    wFiInfos = GsonUtils.fromJson(wifiListJson.toString(), WifiScanResult.class);
                }
                return wFiInfos;
            }

            @Override
            protected void onPostExecute(WifiScanResult wiFiInfos) {
                HyBirdLog.log("wiFiInfos is " + wiFiInfos);
                if (wiFiInfos != null) {
                    String srcId = wiFiInfos.ssid;
                    if (!TextUtils.isEmpty(srcId)
                            && !srcId.startsWith("xxxxS_")) {
                        srcId = "xxxxS_" + srcId;
                    }
                    HyBirdLog.log("AP srcId: " + srcId);
                }
                // A null result or a null list both become an empty list, which sendWifiList
                // reports as code "-1".
                List<APManager.WiFiInfo> wifiList = new ArrayList<>();
                if (wiFiInfos != null && wiFiInfos.wifiList != null) {
                    HyBirdLog.log("wifi list size is " + wiFiInfos.wifiList.size());
                    wifiList.addAll(wiFiInfos.wifiList);
                }
                sendWifiList(message, wifiList);
            }
        };
        wifiListTask.execute();
    }

    private void sendWifiList(HybridMessage message, List<APManager.WiFiInfo> mWiFiInfoList) {
        // Without a message there is no page to answer, so the scan result is dropped.
        if (message == null) return;

        if (mWiFiInfoList == null || mWiFiInfoList.isEmpty()) {
            try {
                message.methods.getWIFIList("-1", null, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }

        ArrayList<Map<String, String>> wifiMapList = new ArrayList<>();
        // Each network becomes a map of string values under bssid, ssid, mode and signal; the
        // numeric mode is converted with String.valueOf.
        for (int i = 0; i < mWiFiInfoList.size(); i++) {
            APManager.WiFiInfo info = mWiFiInfoList.get(i);
            Map<String, String> infoMap = new HashMap<>();
            infoMap.put("bssid", info.bssid);
            infoMap.put("ssid", info.ssid);
            infoMap.put("mode", String.valueOf(info.mode));
            infoMap.put("signal", info.signal);
            wifiMapList.add(infoMap);
        }

        try {
            // Code "0" marks a non-empty list; the empty case returned "-1" above.
            message.methods.getWIFIList("0", null, wifiMapList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addDeviceToWifi(JSONObject jsonObject) {
        String wifiJson = jsonObject.optString("wifi");
        // A missing or malformed "wifi" field leaves currentWifi null and skips the transfer,
        // while the check presenter below still starts.
        currentWifi = parseWifiInfo(wifiJson);
        if (currentWifi == null) return;

        addWifiTask = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                // Account name is the country-code suffix followed by the cloud account; the check
                // id is the locale code followed by the stored check id.
                String userName = CountryCodeUtil.getCountryCodeSuffix() + CloudManager.getInstance().getAccount();
                String shortToken = CloudManager.getInstance().getShortToken();

                String checkId = LocaleUtils.getLocaleCode(true) + CheckIdManager.getInstance().getCheckId();
                String productKey = AppConfig.currentProduct.getAppKey();
                HyBirdLog.log("addDeviceToWiFi userName is " + userName);
                HyBirdLog.log("addDeviceToWiFi locale is " + checkId);
                // Blocking call that sends the selected network, its password, account, short
                // token, check id and product key to the device; progress responses are passed to
                // DeviceSetupReporter.
                Integer result = APManager.getInstance().addToWifi(currentWifi, currentWifi.password, userName,
                        shortToken, checkId, productKey, 0, new ResultCallback<String>() {
                            @Override
                            public void onResponse(String response) {
                                DeviceSetupReporter.log(response);
                            }
                        });
                return result;
            }

            @Override
            protected void onPostExecute(Integer result) {
                HyBirdLog.log("addDeviceToWiFi result is " + result);
                // Zero means the transfer succeeded and the check presenter will report; any other
                // code is sent to the page now with empty srcId and token.
                if (result != 0) {
                    CheckResultInfo resultInfo = new CheckResultInfo();
                    resultInfo.addType = BridgeConstants.AddDeviceType.AddByApLink;
                    resultInfo.resultCode = result;
                    resultInfo.srcId = "";
                    resultInfo.token = "";
                    onResult(resultInfo);
                }
            }
        };
        addWifiTask.execute();
    }

    @Override
    public void onNetworkStatus(boolean isConnected) {
        HyBirdLog.log("onNetworkStatus:" + isConnected + "," + APManager.getInstance().initBroadcastIP());
        String wifiName = getCurrentSsid();
        // True only when the phone's current SSID starts with wifiSsid; while wifiSsid is null
        // this stays false and no notification is shown.
        boolean isConnectedDevice = !TextUtils.isEmpty(wifiName) && wifiSsid != null && wifiName.startsWith(wifiSsid);
        boolean hasIp = APManager.getInstance().initBroadcastIP();
        // The notification needs all three: network up, phone on the device's network, and a
        // broadcast address available.
        if (isConnected && isConnectedDevice && hasIp) {
            NotificationHelper.showPlainNotification(context,
                    context.getString(R.string.out_back),
                    context.getString(R.string.out_back),
                    "", System.currentTimeMillis(), "ap_connected");
        }
    }

    /**
     * WifiManager returns the SSID in double quotes when it is UTF-8 decodable, and may return
     * "<unknown ssid>" without location access. The quotes are removed before the prefix check
     * in onNetworkStatus.
     */
    private String getCurrentSsid() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = wifiManager.getConnectionInfo().getSSID();
        // The length check stops a lone quote character from passing both startsWith and endsWith
        // and making substring(1, 0) throw. Example: "Cam" with its quotes becomes Cam.
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

}
