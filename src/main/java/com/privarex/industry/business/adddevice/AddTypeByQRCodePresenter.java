/*
 * Adds a device by showing the home network's credentials as QR codes for the device camera to
 * read. The page asks for the codes with getQrcodeStr. The chosen network becomes a QrcodeInfo,
 * which is split into two codes when its text is too long, then logged in Base64, URL-encoded and
 * sent back. callJs starts the polling flow with checks disabled, and each bibiButtonClick
 * restarts the flow's timer.
 */
package com.privarex.industry.business.adddevice;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.privarex.cljsbridge.BridgeFunction;
import com.privarex.industry.business.adddevice.helper.DeviceSetupReporter;
import com.privarex.industry.business.adddevice.model.ApWifiInfo;
import com.privarex.industry.business.adddevice.presenter.PresenterFactory;
import com.privarex.industry.ui.h5.JsonMessage;
import app.wifi.qrcode.model.QrcodeInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Package: com.privarex.industry.business.adddevice
 * @Description: 通过二维码方式添加
 */
public class AddTypeByQRCodePresenter extends BaseAddTypePresenter {
    private static final String TAG4 = "AddTypeByQRCodePresenter";

    /**
     * qrcode Info max length
     */
    private final int MAX_QR_CODE_LENGTH = 76;

    public AddTypeByQRCodePresenter(Context mContext) {
        super(mContext);
    }

    /**
     * For example, a 90-character text yields two codes and a 60-character text yields one. An
     * empty single code is still sent but not logged.
     */
    private void generateQrCode(BridgeFunction function, String ssid, String password, int authType) {
        QrcodeInfo qrCodeInfo = buildQrCodeInfo(ssid, password, authType);
        String[] qrCodeStrs;
        if (qrCodeInfo.toString().length() > MAX_QR_CODE_LENGTH) {
            qrCodeStrs = new String[]{qrCodeInfo.getFirstPart(), qrCodeInfo.getSecondPart()};
            DeviceSetupReporter.log(Base64.encodeToString(qrCodeStrs[0].getBytes(), Base64.DEFAULT) + Base64.encodeToString(qrCodeStrs[1].getBytes(), Base64.DEFAULT));
        } else {
            qrCodeStrs = new String[]{qrCodeInfo.toString()};
            if (!TextUtils.isEmpty(qrCodeStrs[0])) {
                DeviceSetupReporter.log(Base64.encodeToString(qrCodeStrs[0].getBytes(), Base64.DEFAULT));
            }
        }
        sendQrCodes(function, qrCodeStrs);
    }

    /**
     * From KitKat on, each code is URL-encoded twice, and below KitKat once. A space becomes %20
     * after one pass and %2520 after two. The reply always carries code 0.
     */
    private void sendQrCodes(BridgeFunction function, String[] qrCodeStrs) {
        JsonMessage jsonMessage = JsonMessage.create("getQrcodeStr");
        JSONArray jsonArray = new JSONArray();
        for (String code : qrCodeStrs) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                code = Uri.encode(Uri.encode(code));
            } else {
                code = Uri.encode(code);
            }
            jsonArray.put(code);
        }
        jsonMessage.put("qrcodeStr", jsonArray);
        try {
            jsonMessage.getData().putOpt("code", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendToH5(function, jsonMessage.toJsonString());
    }

    @Override
    public void callJs(BridgeFunction function, String addType, int deviceCategory, JSONObject userData) {
        // The base class is passed a null function here, unlike the other add types.
        super.callJs(null, addType, deviceCategory, userData);
        flow = PresenterFactory.createPresenter(deviceCategory, sendCallback.isChangeWiFiMode());
        flow.setUIFunction(sendCallback);
        if (sendCallback.isChangeWiFiMode()) {
            flow.setSrcId(sendCallback.getOperationSrcId());
        }
        flow.setCheckEnabled(false);
        flow.unregister();
        flow.setCheckCallback(this);
        flow.startChecking();
    }

    /**
     * currentWIFI goes through the base location-permission check. getQrcodeStr hands straight to
     * super when the wifi field cannot be parsed. bibiButtonClick does nothing before callJs has
     * created flow. Every path ends in super.canHandle.
     */
    @Override
    public boolean canHandle(BridgeFunction function, JSONObject userData) {
        String action = userData.optString("activity");
        if (action.equalsIgnoreCase("currentWIFI")) {
            checkLocationPermission(function);
        } else if (action.equalsIgnoreCase("getQrcodeStr")) {
            String strWiFi = userData.optString("wifi");
            ApWifiInfo WiFi = parseWifiInfo(strWiFi);
            if (WiFi == null) return super.canHandle(function, userData);
            generateQrCode(function, WiFi.ssid, WiFi.password, WiFi.mode);
        } else if (action.equalsIgnoreCase("bibiButtonClick")) {
            if (flow != null) {
                flow.restartTimer();
            }
        }
        return super.canHandle(function, userData);
    }

    /**
     * This add type reports signal level 0.
     */
    @Override
    public int getSignalLevel() {
        return 0;
    }
}
