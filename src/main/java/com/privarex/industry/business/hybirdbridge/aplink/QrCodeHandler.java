/*
 * Handles the scan-based add flow for a hybrid page: it builds a Wi-Fi QR code string for the page
 * to show and starts a check presenter for the scanned device. getQrcodeStr parses the page's
 * Wi-Fi JSON and builds QR info through the base class. Then, on the UI thread, it asks the cloud
 * for user data using the store credentials, QR key and time zone. The response is folded into the
 * QR text and sent back URI-encoded. addDeviceByScan stores its message as the shared data model
 * for later results, and bibiButtonClick stops the running presenter.
 */
package com.privarex.industry.business.hybirdbridge.aplink;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import lanrenix.BridgeConstants;
import lanrenix.HybridMessage;

import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.common.task.TaskRunner;
import com.privarex.industry.business.adddevice.helper.DeviceSetupReporter;
import com.privarex.industry.business.adddevice.model.ApWifiInfo;
import com.privarex.industry.business.hybirdbridge.ui.adddevice.HybridCallbacks;
import com.privarex.industry.business.hybirdbridge.addcamera.presenter.PresenterFactory;
import com.privarex.industry.business.hybirdbridge.protocol.HybridUiProtocol;
import com.privarex.industry.business.hybirdbridge.util.BridgeDataConverter;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.config.AppConfig;
import com.v2.clhttpclient.api.model.util.UserInfoResult;

import app.cloud.manager.CloudManager;
import app.callback.ResponseCallback;
import app.wifi.qrcode.model.QrcodeInfo;

import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeHandler extends BaseApPresenter implements HybridCallbacks.ScanCallbacks {
    private final int qrCodeType = 76;

    public QrCodeHandler(Context context, HybridUiProtocol uiProtocol) {
        super(context, uiProtocol);
    }

    @Override
    public void addDeviceByScan(HybridMessage message) {
        dataModel = message;//存储上下文数据模型

        JSONObject userData = BridgeDataConverter.toJsonObject(message);

        if (userData == null) return;
        int addWayCode = userData.optInt("addWayCode");
        int deviceTypeCode = userData.optInt("deviceTypeCode");
        //创建配网对象
        checkPresenter = PresenterFactory.createPresenter(deviceTypeCode, uiProtocol.isChangeWiFiMode());
        if (uiProtocol.isChangeWiFiMode()) {
            checkPresenter.setSrcId(uiProtocol.getOperationSrcId());
        }
        // Checking is disabled on the presenter and the message's callback is cleared before
        // start; startCheck is still called afterwards.
        checkPresenter.setCheckEnabled(false);
        message.lanreNixCallBack = null;
        checkPresenter.start(BridgeConstants.AddDeviceType.AddByScan, this);

        checkPresenter.startCheck();
    }

    @Override
    public void bibiButtonClick(HybridMessage message) {
        // Does nothing if no scan flow has created a presenter yet.
        if (checkPresenter != null) {
            checkPresenter.stop();
        }
    }

    @Override
    public void getQrcodeStr(HybridMessage message) {
        JSONObject userData = BridgeDataConverter.toJsonObject(message);
        if (userData == null) return;

        String wifiString = userData.optString("wifi");
        ApWifiInfo wifiInfo = parseWifiInfo(wifiString);
        // A null result from parseWifiInfo ends the request with no reply to the page.
        if (wifiInfo == null) return;

        generateQrCode(message, wifiInfo.ssid, wifiInfo.password, wifiInfo.mode);
    }

    private void generateQrCode(HybridMessage message, String ssid, String wifiPassword, int mode) {
        final QrcodeInfo qrInfo = buildQrcodeInfo(ssid, wifiPassword, mode);
        // The cloud request is issued from the UI thread. The QR info is built on the calling
        // thread before that.
        TaskRunner.runUiTask(() -> requestQrData(qrInfo, message));
    }

    private void requestQrData(final QrcodeInfo qrInfo, final HybridMessage function) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userName", VirtualUserManager.getInstance().getStoreUsername());
            jsonObject.put("userPassword", VirtualUserManager.getInstance().getStoreShortToken());
            jsonObject.put("QRKey", AppConfig.currentProduct.getQrKey());
            jsonObject.put("timezone", TimeZone.getDefault().getID());
            PrivarexApiClient.getInstance().getUserInfo(CloudManager.getInstance().getAccount(), jsonObject,
                    new ResponseCallback<UserInfoResult>() {
                        @Override
                        public void onResponse(UserInfoResult response) {
                            // Exactly one code is produced, built from the QR info combined with
                            // the data returned for the user.
                            String[] qrCodes = {qrInfo.toString(response.getData())};
                            Log.d("QrCode", "qrStr: " + qrCodes[0]);
                            if (!TextUtils.isEmpty(qrCodes[0]))
                                DeviceSetupReporter.log(Base64.encodeToString(qrCodes[0].getBytes(), Base64.DEFAULT));
                            sendQrCodes(function, qrCodes);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendQrCodes(HybridMessage function, String[] codes) {
        ArrayList<String> codeList = new ArrayList<>();
        for (String code : codes) {
            // Each code is URI-encoded so that characters such as spaces survive in the reply; for
            // example "a b" becomes "a%20b".
            codeList.add(Uri.encode(code));
        }
        try {
            // The result code "0" is sent with no message.
            function.methods.getQrcodeStr("0", null, codeList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
