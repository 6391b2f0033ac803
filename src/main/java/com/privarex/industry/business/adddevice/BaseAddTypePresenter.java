/*
 * Provides the default add-device presenter that the add-method subclasses extend. callJs records
 * the action name, bridge function and camera type. showDeviceId and setScanning store the account
 * and flag that sendResultToH5 later folds into the JSON result, and sendToH5 delivers it through
 * the bridge function or, when that is null, through the listener's onDeviceId. Helpers report the
 * current Wi-Fi network and its security mode, request location permission first, parse Wi-Fi JSON
 * from the page, and build the QR code payload from stored login data. Events, destroy and release
 * are passed on to the flow that subclasses create.
 */
package com.privarex.industry.business.adddevice;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.privarex.cljsbridge.BridgeFunction;
import com.v2.clsdk.common.Logger;
import com.privarex.industry.business.adddevice.contract.AddDeviceListener;
import com.privarex.industry.business.adddevice.contract.AddDeviceView;
import com.privarex.industry.business.adddevice.contract.JsBridgeView;
import com.privarex.industry.business.adddevice.helper.CheckIdManager;
import com.privarex.industry.business.adddevice.helper.CountryCodeUtil;
import com.privarex.industry.business.adddevice.helper.DeviceSetupReporter;
import com.privarex.industry.business.adddevice.model.ApWifiInfo;
import com.privarex.industry.business.adddevice.presenter.AddDevicePresenter;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.ui.h5.JsonMessage;
import com.privarex.industry.util2.SystemUtils;
import com.example.permissionlib.PermissionCallback;
import com.example.permissionlib.PermissionManager;
import com.v2.clsdk.util.LocaleUtils;

import app.cloud.manager.CloudManager;
import app.wifi.qrcode.model.QrcodeInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class BaseAddTypePresenter implements AddDeviceView, JsBridgeView {
    private static final String TAG = "BaseAddTypePresenter";

    /**
     * Add-method codes used by AddTypePresenterFactory's switch.
     */
    public static final int ADD_TYPE_AP = 0;
    public static final int ADD_TYPE_SMART_CONFIG = 1;
    public static final int ADD_TYPE_WIRE = 2;
    public static final int ADD_TYPE_QR = 7;
    /**
     * This second group reuses the values 0 to 3, so it overlaps the add-method codes above.
     */
    public static final int ADD_TYPE_DEFAULT = 0;
    public static final int ADD_TYPE_BLE = 1;
    public static final int ADD_TYPE_HOTSPOT = 2;
    public static final int ADD_TYPE_DOOR_LOCK = 3;
    public static final int ERROR_UNKNOWN = -1;
    /**
     * Action name of the Wi-Fi state message built in sendWifiState.
     */
    public static final String CURRENT_WIFI_ACTION = "currentWIFI";
    protected static final String GET_QRCODE_STR = "getQrcodeStr";
    protected static final String BIBI_BUTTON_CLICK = "bibiButtonClick";
    /**
     * Action name from the last callJs, used as the action of result messages.
     */
    protected String addType;
    protected Context context;

    /**
     * Checking flow built by subclasses; it may be null until a subclass assigns it.
     */
    protected AddDevicePresenter flow;
    protected AddDeviceListener sendCallback;
    static final int STATE_IDLE = 0;
    static final int STATE_SCANNING = 1;
    static final int STATE_CONNECTING = 2;
    static final int STATE_CONFIGURING = 3;
    static final int STATE_DONE = 4;
    /**
     * Account text from showDeviceId, returned by getSsid and sent as the user field of results.
     */
    private String account = "";
    /**
     * Set through setScanning; when true, result messages carry type "1".
     */
    private boolean fishEye = false;
    private int deviceTypeCode;
    /**
     * Bridge function from the last callJs; when it is null, sendToH5 falls back to the listener.
     */
    private BridgeFunction function;

    public BaseAddTypePresenter(Context context) {
        this.context = context;
    }

    /**
     * Builds a currentWIFI message holding bssid, ssid, signal and the code as a string. mode is
     * included only when positive, so 0 (open) and -1 (not found) both leave it out. Any exception
     * is swallowed and nothing is sent.
     */
    private void sendWifiState(BridgeFunction bridgeFunction, int code, String bssid, String ssid, int mode, int rssi) {
        JSONObject object;
        try {
            object = new JSONObject();
            object.put("bssid", bssid);
            object.put("ssid", ssid);
            if (mode > 0) {
                object.put("mode", mode);
            }
            object.put("signal", rssi);
            JsonMessage message = JsonMessage.create(CURRENT_WIFI_ACTION);
            message.put("data", object);
            message.getData().putOpt("code", String.valueOf(code));
            sendToH5(bridgeFunction, message.toJsonString());
        } catch (Exception e) {
            //ignore
        }

    }

    /**
     * The flag is stored as fishEye and read by isFishEye and sendResultToH5.
     */
    @Override
    public void setScanning(boolean bFishEye) {
        fishEye = bFishEye;
    }

    @Override
    public void setScanEnabled(boolean connectedFlag) {

    }


    /**
     * Returns the account last given to showDeviceId, not a network name; it is empty until then.
     */
    @Override
    public String getSsid() {
        return account;
    }

    /**
     * Sends the result to the page first, then hands the same code and address to
     * DeviceSetupReporter.
     */
    @Override
    public void showError(int result, String bleMac) {
        sendResultToH5(addType, result, bleMac);
        DeviceSetupReporter.reportResult(result, bleMac);
    }


    @Override
    public void handleCallback(BridgeFunction bridgeFunction, JSONObject data) {

    }


    @Override
    public void setListener(AddDeviceListener sendCallback) {
        this.sendCallback = sendCallback;
    }


    /**
     * Only records state; subclasses call this first and then start their own work.
     */
    @Override
    public void callJs(BridgeFunction bridgeFunction, String addType, int camType, JSONObject param) {
        this.addType = addType;
        this.function = bridgeFunction;
        this.deviceTypeCode = camType;
    }


    /**
     * Events are dropped while no flow exists.
     */
    @Override
    public void handleEvent(BridgeFunction bridgeFunction, JSONObject param) {
        if (flow != null) {
            flow.handleBridgeCall(bridgeFunction, param);
        }

    }


    @Override
    public boolean isFishEye() {
        return fishEye;
    }


    @Override
    public void showDeviceId(String deviceId) {
        this.account = deviceId;
    }

    /**
     * Always answers false after logging the parameters.
     */
    @Override
    public boolean canHandle(BridgeFunction bridgeFunction, JSONObject param) {
        if (param != null) {
            Logger.debug("getDataFromApp:" + param.toString());
        }
        return false;
    }


    @Override
    public void reset() {

    }


    /**
     * Re-registers the flow when one exists, reversing the unregister a subclass does before
     * checking.
     */
    @Override
    public void onDestroy() {
        if (flow != null) {
            flow.register();
        }
    }

    /**
     * Same as onDestroy but without the null check, so flow must already be set.
     */
    @Override
    public void release() {
        flow.register();
    }

    /**
     * Starts from an empty, visible QrcodeInfo and fills in the product key, account, visibility,
     * password, Wi-Fi credentials and check id.
     */
    protected QrcodeInfo buildQrCodeInfo(String ssid, String password, int soundWave) {

        QrcodeInfo qrCodeInfo = new QrcodeInfo("", "", "", QrcodeInfo.Visibility.Visible);
        PreferenceStore preferenceStore = PreferenceStore.getInstance(context, "GeneralInfo");
        String phone = preferenceStore.getString(".LoginWith", null);
        // The account is the country-code suffix followed by the stored login value; if no login
        // value is stored, string concatenation appends the text null.
        String phoneCountryCode = CountryCodeUtil.getCountryCodeSuffix() + phone;
        String password2 = preferenceStore.getString(".password", null);
        String shortToken = CloudManager.getInstance().getShortToken();
        //get the real product id
        qrCodeInfo.setProductId(AppConfig.currentProduct.getAppKey());
        qrCodeInfo.setEnabled(true);
        qrCodeInfo.setAccount(phoneCountryCode);

        // The first visibility whose value equals soundWave is used; with no match the Visible
        // default stays.
        for (QrcodeInfo.Visibility item : QrcodeInfo.Visibility.values()) {
            if (item.getValue() == soundWave) {
                qrCodeInfo.setVisibility(item);
                break;
            }
        }

        // In change-Wi-Fi mode no password is set; otherwise the short token is preferred and the
        // stored password is the fallback.
        if (!sendCallback.isChangeWiFiMode()) {
            if (!TextUtils.isEmpty(shortToken)) {
                qrCodeInfo.setPassword(shortToken);
            } else {
                qrCodeInfo.setPassword(password2);
            }
        }


        qrCodeInfo.setSsid(ssid);
        qrCodeInfo.setWifiPassword(password);
        // The check id is the locale code followed by CheckIdManager's current check id.
        String sCheckId = LocaleUtils.getLocaleCode(true) + CheckIdManager.getInstance().getCheckId();
        qrCodeInfo.setCheckId(sCheckId);
        Logger.debug("checkId:" + sCheckId + "    ," + "QRCodeInfo:" + qrCodeInfo.toString());

        return qrCodeInfo;
    }

    /**
     * check current wifi config.
     */
    public void sendWifiInfo(final BridgeFunction bridgeFunction, final boolean isJustWifi) {
        // Without a Wi-Fi connection, an empty state with code 0 is sent and no scan is read.
        if (!NetworkManager.isWifiConnected(context)) {
            sendWifiState(bridgeFunction, 0, "", "", 0, 0);
            return;
        }
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        // Android wraps SSIDs in quotes, which are removed here so the value compares with scan
        // results.
        String ssid = info.getSSID().replace("\"", "");
        List<ScanResult> scanResults = wm.getScanResults();
        int mode = -1;
        // Every scan result with the same SSID is checked and the last one wins. An entry with
        // empty capabilities leaves mode unchanged, and no match keeps -1.
        for (ScanResult item : scanResults) {
            if (!TextUtils.isEmpty(item.SSID) && item.SSID.equals(ssid)) {

                String capabilities = item.capabilities;
                Logger.debug("capabilities=" + capabilities);
                if (!TextUtils.isEmpty(capabilities)) {
                    // For example, [WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS] gives 4,
                    // [WPA2-PSK-CCMP][ESS] gives 2 because it has no WPA- substring, and [ESS]
                    // gives 0.
                    if (capabilities.contains("WPA2-") && capabilities.contains("WPA-")) {
                        mode = 4;//wpa/2
                    } else if (capabilities.contains("WPA2")) {
                        mode = 2;
                    } else if (capabilities.contains("WPA")) {
                        mode = 1;
                    } else if (capabilities.contains("WEP")) {
                        mode = 3;
                    } else {
                        mode = 0;
                    }
                }
            }
        }
        // Maps RSSI to a level from 0 to 4.
        int rssi = WifiManager.calculateSignalLevel(info.getRssi(), 5);
        // isJustWifi keeps the bssid, mode and signal but sends an empty ssid.
        sendWifiState(bridgeFunction, 0, info.getBSSID(), (isJustWifi) ? "" : ssid, mode, rssi);
    }

    /**
     * Requests coarse and fine location; context must be an Activity for the cast. The callback
     * removes itself in every path. If permission is granted but location services are off,
     * onRetry is called; if granted with them on, full Wi-Fi info is sent; a denial sends nothing.
     */
    public void checkLocationPermission(final BridgeFunction bridgeFunction) {
        PermissionManager.getInstance().addCallback(new PermissionCallback() {
            @Override
            public void onPermissionResult(String permission, boolean hasGrant, boolean forceReject) {
                if (hasGrant) {
                    // 检查位置信息是否打开
                    if (!SystemUtils.isLocationEnabled()) {
                        PermissionManager.getInstance().removeCallback(this);
                        sendCallback.onRetry();
                        return;
                    }
                    sendWifiInfo(bridgeFunction, false);
                }
                PermissionManager.getInstance().removeCallback(this);
            }
        }).request((Activity) context, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * parse wifi details.
     *
     * @param wifiData info
     */
    protected ApWifiInfo parseWifiInfo(String wifiData) {
        // Returns null for empty or malformed JSON; a missing mode becomes -1 and missing strings
        // become empty.
        if (TextUtils.isEmpty(wifiData)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(wifiData);
            ApWifiInfo info = new ApWifiInfo();
            info.bssid = object.optString("bssid");
            info.ssid = object.optString("ssid");
            info.mode = object.optInt("mode", -1);
            info.signal = object.optString("signal");
            info.password = object.optString("password");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }


    /**
     * The bridge function wins; without it the listener's onDeviceId gets the text, and with
     * neither the message is only logged.
     */
    public void sendToH5(BridgeFunction function, String info) {
        if (function != null) {
            function.onCallBack(info);
        } else {
            if (sendCallback != null) {
                sendCallback.onDeviceId(info);
            }
        }
        Logger.debug("send2H5:" + function + ", " + info);
    }


    /**
     * The code appears twice, at the top level and inside data, together with the user from
     * getSsid and the mac.
     */
    public void sendResultToH5(String action, int result, String deviceMac) {
        JsonMessage data = JsonMessage.create(action);
        data.put("code", String.valueOf(result));
        if (fishEye) {
            data.put("type", "1");
        }

        JSONObject content = new JSONObject();
        try {
            content.put("code", String.valueOf(result));
            content.put("user", getSsid());
            if (!TextUtils.isEmpty(deviceMac)) {
                // Every occurrence of the literal xxxxS_ is removed, so xxxxS_ABC is sent as ABC.
                deviceMac = deviceMac.replace("xxxxS_", "");
            }
            content.put("mac", deviceMac);
            data.put("data", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendToH5(function, data.toJsonString());
    }

    /**
     * Default level 0; the wired presenter returns 2.
     */
    @Override
    public int getSignalLevel() {
        return 0;
    }


}
