/*
 * Shared base for the access-point presenters. As CheckResultCallback it announces the device
 * source id by local broadcast and forwards each result to the hybrid page saved in dataModel. It
 * also builds the QR configuration for a network, parses network JSON into ApWifiInfo, and sends
 * text to the page either through a message's own callback or through the UI protocol. Subclasses
 * set dataModel and checkPresenter; onClose is an empty hook they may extend.
 */
package com.privarex.industry.business.hybirdbridge.aplink;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.business.adddevice.helper.CheckIdManager;
import com.privarex.industry.business.adddevice.helper.CountryCodeUtil;
import com.privarex.industry.business.adddevice.model.ApWifiInfo;
import com.privarex.industry.business.hybirdbridge.ui.adddevice.CloseListener;
import com.privarex.industry.business.hybirdbridge.addcamera.presenter.BasePresenter;
import com.privarex.industry.business.hybirdbridge.addcamera.presenter.CheckResultCallback;
import com.privarex.industry.business.hybirdbridge.addcamera.presenter.CheckResultInfo;
import com.privarex.industry.business.hybirdbridge.protocol.HybridUiProtocol;
import com.privarex.industry.business.hybirdbridge.util.HyBirdLog;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.prefs.PreferenceStore;
import com.v2.clsdk.util.LocaleUtils;

import app.cloud.manager.CloudManager;
import app.wifi.qrcode.model.QrcodeInfo;
import lanrenix.HybridMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseApPresenter implements CheckResultCallback, CloseListener {
    protected BasePresenter checkPresenter;
    protected HybridUiProtocol uiProtocol;
    protected HybridMessage dataModel;
    protected Context context;
    protected String mac;

    public BaseApPresenter(Context context, HybridUiProtocol protocol) {
        this.context = context;
        this.uiProtocol = protocol;
    }

    @Override
    public void onResult(CheckResultInfo info) {
        String srcId = info.srcId;
        // A null srcId skips the broadcast; an empty one is still sent.
        if (srcId != null) {
            Intent intent = new Intent();
            intent.setAction(".GetDelaySRCID");
            // The prefix is added when it appears nowhere in the id, e.g. ABC becomes xxxxS_ABC;
            // the page still receives the unprefixed info.srcId.
            if (!srcId.contains("xxxxS_")) {
                srcId = "xxxxS_" + srcId;
            }
            intent.putExtra(".src", srcId);
            LocalBroadcastManager.getInstance(IPCamApplication.getAppContext()).sendBroadcast(intent);
        }

        try {
            // dataModel must be set before any result arrives, since it is dereferenced here
            // without a null check.
            if (dataModel.methods != null) {
                // status goes through String.valueOf, so a null status reaches the page as the
                // text "null".
                dataModel.methods.addDevice(info.addType, String.valueOf(info.resultCode),
                        null, info.token, info.srcId, String.valueOf(info.status));
            } else {
                HyBirdLog.log("sendResult:mResultModel.methods is null");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HyBirdLog.log("sendResult:" + dataModel.lanreNixCallBack + ",");
    }

    protected QrcodeInfo buildQrcodeInfo(String ssid, String pwd, int lanMode) {
        QrcodeInfo qrcodeInfo = new QrcodeInfo("", "", "", QrcodeInfo.Visibility.Visible);
        PreferenceStore.getInstance(context, "GeneralInfo");
        String checkId, account, password, tmpToken;
        // A pending temporary store selects the temporary user's name and short token; otherwise
        // the signed-in user's name and the cloud short token are used. Both branches take the
        // same password.
        if (!TextUtils.isEmpty(VirtualUserManager.getInstance().getTemporaryStoreId())) {
            account = CountryCodeUtil.getCountryCodeSuffix() + VirtualUserManager.getInstance().getTemporaryUserName();
            password = VirtualUserManager.getInstance().getPassword();
            tmpToken = VirtualUserManager.getInstance().getTemporaryShortToken();
        } else {
            account = CountryCodeUtil.getCountryCodeSuffix() + VirtualUserManager.getInstance().getUsername();
            password = VirtualUserManager.getInstance().getPassword();
            tmpToken = CloudManager.getInstance().getShortToken();
        }

        qrcodeInfo.setQrcodeKey(AppConfig.currentProduct.getAppKey());
        qrcodeInfo.setEnabled(true);
        qrcodeInfo.setAccount(account);
        // Picks the first visibility whose value equals lanMode; with no match the constructor's
        // Visible stays.
        for (QrcodeInfo.Visibility v : QrcodeInfo.Visibility.values()) {
            if (v.getValue() == lanMode) {
                qrcodeInfo.setVisibility(v);
                break;
            }
        }

        // In change-Wi-Fi mode no password is set, keeping the constructor's empty value;
        // otherwise the short token is preferred and the account password is the fallback.
        if (!uiProtocol.isChangeWiFiMode()) {
            if (!TextUtils.isEmpty(tmpToken)) {
                qrcodeInfo.setPassword(tmpToken);
            } else {
                qrcodeInfo.setPassword(password);
            }
        }


        qrcodeInfo.setSsid(ssid);
        qrcodeInfo.setWifiPassword(pwd);
        // 获取CheckID
        checkId = LocaleUtils.getLocaleCode(true) + CheckIdManager.getInstance().getCheckId();
        qrcodeInfo.setCheckId(checkId);

        HyBirdLog.log("checkId:" + checkId
                + "  ,account:" + account
                + "  ,password:***"
                + ", shortToken:***"
                + "  ,setQrcodeKey:" + AppConfig.currentProduct.getAppKey()
                + ",  ssid:" + ssid + ",  pwd:***");

        HyBirdLog.log("checkId:" + checkId + ", mQrcodeInfo length " + qrcodeInfo.toString().length());
        return qrcodeInfo;
    }

    protected void sendResultCode(int resultCode) {
        // Only resultCode is set, so srcId is null and no broadcast is sent; addType and token
        // reach the page as null and status as "null".
        CheckResultInfo info = new CheckResultInfo();
        info.resultCode = resultCode;
        onResult(info);
    }

    protected ApWifiInfo parseWifiInfo(String wifiJson) {
        // Empty input and unparsable JSON both give null; missing keys give empty strings and mode
        // -1.
        if (TextUtils.isEmpty(wifiJson)) return null;

        try {
            JSONObject jsonObject = new JSONObject(wifiJson);
            ApWifiInfo wifiInfo = new ApWifiInfo();
            wifiInfo.bssid = jsonObject.optString("bssid");
            wifiInfo.ssid = jsonObject.optString("ssid");
            wifiInfo.mode = jsonObject.optInt("mode", -1);
            wifiInfo.signal = jsonObject.optString("signal");
            wifiInfo.password = jsonObject.optString("password");
            return wifiInfo;
        } catch (JSONException e) {
            Logger.error("JSONException " + e.toString());
        }

        return null;
    }

    protected void sendToH5(HybridMessage message, String msg) {
        // The message's own callback wins; the UI protocol is the fallback, and with neither the
        // text is only logged.
        if (message != null && message.lanreNixCallBack != null) {
            message.lanreNixCallBack.onCallBack(msg);
        } else if (uiProtocol != null) {
            uiProtocol.sendMsg(msg);
        }

        HyBirdLog.log("send2H5:" + message + ", " + msg);
    }

    @Override
    public void onClose() {

    }

    public void setMac(String mac) {
        this.mac = mac;
    }

}
