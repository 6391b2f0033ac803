/*
 * Gives React Native hosts a base HybridUiProtocol in which most callbacks do nothing or return
 * null or false, so a subclass overrides only what it needs. Its real work happens in
 * getPageParams, which gathers app, account, device, store and environment values into a map and
 * passes it to the bridge callback. Subclasses supply the operation source id used to find a
 * device and its token. isCLXReactNativeFragment picks whether the parameters JSON comes from the
 * fragment's or the activity's static getter.
 */
package com.privarex.industry.rn;

import android.os.Build;
import android.text.TextUtils;

import lanrenix.BridgeResponder;
import lanrenix.HybridBridge;

import com.privarex.cljsbridge.NetUtils;
import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.business.hybirdbridge.aplink.AddWiredDeviceHandler;
import com.privarex.industry.business.hybirdbridge.protocol.HybridUiProtocol;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.session.VirtualUserManager;
import com.v2.clhttpclient.api.model.AccountInfo;
import com.v2.clsdk.CloudConfig;
import com.v2.clsdk.util.ClSdkUtils;
import com.v2.clsdk.util.LocaleUtils;

import app.cloud.manager.CloudManager;
import f.o.a.session.SessionDef;

import java.util.HashMap;

public abstract class ReactNativeIUIProtocol implements HybridUiProtocol {

    public String mRouterPage = "";
    public String mDevType = "";

    public ReactNativeIUIProtocol(String mRouterPage, String mDevType) {
        this.mRouterPage = mRouterPage;
        this.mDevType = mDevType;
    }

    /**
     * The fragment's subclass returns true, so its page reads
     * CLXReactNativeFragment.getCommonParams; false reads the one on CLXReactNativeActivity.
     */
    abstract boolean isCLXReactNativeFragment();

    @Override
    public void adjustScreen(String data) {

    }

    @Override
    public void closePage(String data) {

    }

    @Override
    public void closeToPage(String data) {

    }

    /**
     * Returns null by default; the fragment's subclass returns the bridge it captured.
     */
    @Override
    public HybridBridge getBridge() {
        return null;
    }

    @Override
    public void returnPage(String data) {

    }

    @Override
    public void newPage(String data) {

    }

    @Override
    public void pushPage(String data) {

    }

    @Override
    public void openPage(String data) {

    }

    @Override
    public void closeAllPages(String data) {

    }

    @Override
    public void getPageParams(BridgeResponder callback) {
        // A missing Environment flag reads as false, which selects the production name below.
        PreferenceStore instance = PreferenceStore.getInstance(IPCamApplication.getAppContext(), "GeneralInfo");
        boolean isOverseasEnv = instance.getBoolean("Environment", false); //    测试环境，生产环境
        String country = instance.getString(".APP_IS_SELECT_REGION", ""); //    国家地区
        String environment;
        // The build flag picks the international family and the stored flag picks staging. For
        // example, an international build with the flag set gives "stgInt", and a domestic build
        // with it unset gives "pro".
        if (AppConfig.isInternational) {
            if (isOverseasEnv) {
                environment = "stgInt";
            } else {
                environment = "proInt";
            }
        } else {
            if (isOverseasEnv) {
                environment = "stg";
            } else {
                environment = "pro";
            }
        }
        // The default getOperationSrcId returns null, so the device found here depends on the
        // subclass's override.
        CameraDevice device = DeviceListManager.getInstance().findBySrcId(getOperationSrcId());
        HashMap<String, Object> map = new HashMap();
        map.put("appName", IPCamApplication.getAppContext().getResources().getString(R.string.app_name)); //    应用名
        String osVersion = "android" + "_" + Build.VERSION.SDK_INT;
        map.put("bundleId", "com.example.monitor"); //    bundleId(包名)
        map.put("appVersion", "2.1000.7.184"); //    APP版本号
        map.put("productKey", CloudConfig.getProductKey());
        map.put("osVersion", osVersion); //    系统版本
        String token;
        // Token priority: a temporary camera token wins. Otherwise the account token is used when
        // no device was found, and the device's own token when one was.
        if (VirtualUserManager.getInstance().getTemporaryCameraToken() != null) {
            token = VirtualUserManager.getInstance().getTemporaryCameraToken();
        } else {
            if (device == null) {
                token = CloudManager.getInstance().getToken();
            } else {
                token = device.getToken();
            }
        }
        map.put("token", token);
        // Gives 1 when no device was found or the device has not expired, and 0 only for a device
        // that was found and has expired.
        map.put("hasPackage", (device == null) || !device.isExpired() ? 1 : 0); //    设备服务状态
        map.put("lang", LocaleUtils.getLocale()); //    多语言语言代码
        map.put("username", CloudManager.getInstance().getAccount());//    账号
        map.put("hemuToken", null);
        map.put("protocolVersion", "1"); //    协议版本号
        String deviceUuid = SessionDef.getDeviceUuid(IPCamApplication.getAppContext());
        map.put("fromResourceId", deviceUuid); //    APP唯一标识
        map.put("macAddress", ClSdkUtils.getDeviceId(IPCamApplication.getAppContext())); //    手机 mac 地址
        map.put("ipAddress", NetUtils.getIpAddress(IPCamApplication.getAppContext())); //    ip 地址
        map.put("routerPage", mRouterPage);
        map.put("devType", mDevType);
        map.put("deviceId", getOperationSrcId());
        map.put("storeId", VirtualUserManager.getInstance().getStoreId());
        map.put("environment", environment);
        map.put("regionShortTitle", country);
        map.put("channelNo", VirtualUserManager.getInstance().getTemporaryChannelNo());
        map.put("level", VirtualUserManager.getInstance().getLevel());
        // The temporary store name and id, when non-empty, take precedence over the regular ones.
        // onDestroy in the fragment clears them.
        map.put("currentOrganization", !TextUtils.isEmpty(VirtualUserManager.getInstance().getTemporaryStoreName()) ? VirtualUserManager.getInstance().getTemporaryStoreName() : VirtualUserManager.getInstance().getStoreName());
        map.put("currentOrganizationId", !TextUtils.isEmpty(VirtualUserManager.getInstance().getTemporaryStoreId()) ? VirtualUserManager.getInstance().getTemporaryStoreId() : VirtualUserManager.getInstance().getStoreId());
        map.put("mainStoreId", VirtualUserManager.getInstance().getTopLevelStoreId());
        // Passes the screen's JSON string as a nested value, not as parsed fields.
        map.put("parameters", isCLXReactNativeFragment() ? CLXReactNativeFragment.getCommonParams() : CLXReactNativeActivity.getCommonParams());
        map.put("storeUsername", VirtualUserManager.getInstance().getStoreUsername());
        map.put("shortToken", VirtualUserManager.getInstance().getStoreShortToken());
        AccountInfo accountInfo = CloudManager.getInstance().getAccountInfo();
        // only keys and the user id are logged; the values contain tokens
        Logger.log("getPageParams------->" + map.keySet());
        Logger.log("getPageParams------->" + accountInfo.getUserId());
        // Any exception thrown by the callback is printed and swallowed, so the caller never sees
        // the failure.
        try {
            callback.getPageParams(map);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void goBuyServiceTrial(String data) {

    }

    @Override
    public boolean isChangeWiFiMode() {
        return false;
    }

    @Override
    public void showCancelAlert() {

    }

    @Override
    public void sendMsg(String content) {

    }

    @Override
    public void setUpScanUI(AddWiredDeviceHandler.MacScanListener scanResultCallBack, float offset) {

    }

    @Override
    public void setTheme(String data) {

    }

    /**
     * Returns null by default; the fragment returns its INTENT_KEY_PARENT_SRC_ID argument, which
     * getPageParams also sends as deviceId.
     */
    @Override
    public String getOperationSrcId() {
        return null;
    }

    /**
     * Returns null by default; the fragment returns its INTENT_KEY_SCREEN_NAME argument.
     */
    @Override
    public String getScreenName() {
        return null;
    }

    @Override
    public void setPageTitle(String data) {

    }

    @Override
    public void toPurchase(String data) {

    }
}
