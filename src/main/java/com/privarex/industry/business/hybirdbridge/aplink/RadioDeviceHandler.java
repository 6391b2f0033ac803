/*
 * Sends Wi-Fi settings to a nearby device through SmartLinkManager on a background thread while a
 * check presenter, keyed by the base class's mac, waits for the device to appear. addDeviceByRadio
 * parses the Wi-Fi settings into slinkConfig, starts the smart-link thread, and then creates and
 * starts the presenter. The thread is interrupted when a result arrives or when the handler
 * closes. Closing also stops smart link in a background task.
 */
package com.privarex.industry.business.hybirdbridge.aplink;

import android.content.Context;
import android.text.TextUtils;

import lanrenix.BridgeConstants;
import lanrenix.HybridMessage;

import com.privarex.constant.BackgroundTask;
import com.privarex.industry.business.adddevice.helper.DeviceSetupReporter;
import com.privarex.industry.business.adddevice.model.ApWifiInfo;
import com.privarex.industry.business.hybirdbridge.ui.adddevice.HybridCallbacks;
import com.privarex.industry.business.hybirdbridge.addcamera.presenter.CheckResultInfo;
import com.privarex.industry.business.hybirdbridge.addcamera.presenter.PresenterFactory;
import com.privarex.industry.business.hybirdbridge.protocol.HybridUiProtocol;
import com.privarex.industry.business.hybirdbridge.util.BridgeDataConverter;
import com.privarex.industry.business.hybirdbridge.util.HyBirdLog;
import com.v2.clsdk.smartlink.SmartLinkManager;

import app.wifi.qrcode.model.QrcodeInfo;

import org.json.JSONObject;

public class RadioDeviceHandler extends BaseApPresenter implements HybridCallbacks.RadioCallbacks {
    private QrcodeInfo slinkConfig;
    private Thread slinkThread;

    public RadioDeviceHandler(Context context, HybridUiProtocol uiProtocol) {
        super(context, uiProtocol);
    }

    @Override
    public void addDeviceByRadio(HybridMessage message) {
        dataModel = message;//存储上下文数据模型
        JSONObject userData = BridgeDataConverter.toJsonObject(message);
        if (userData == null) return;

        final int addWayCode = userData.optInt("addWayCode");
        final int deviceTypeCode = userData.optInt("deviceTypeCode");
        // Must run before startSlink, because the thread reads slinkConfig when it runs. If
        // parsing fails, slinkConfig keeps whatever value it had before.
        applyWifiConfig(userData);
        startSlink();

        //创建配网对象
        checkPresenter = PresenterFactory.createPresenter(deviceTypeCode, uiProtocol.isChangeWiFiMode());
        // mac comes from the base class and is never assigned in this class.
        checkPresenter.setSrcId(mac);
        checkPresenter.start(BridgeConstants.AddDeviceType.AddByRadio, this);

        checkPresenter.startCheck();
    }

    protected void applyWifiConfig(JSONObject userData) {
        String wifiString = userData.optString("wifi");
        ApWifiInfo wifiInfo = parseWifiInfo(wifiString);
        if (wifiInfo != null) {
            slinkConfig = buildQrcodeInfo(wifiInfo.ssid, wifiInfo.password, wifiInfo.mode);
        }
    }

    private void startSlink() {
        slinkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // If there are no parsed Wi-Fi settings, or the config text is empty, the thread
                // ends without starting smart link.
                if (slinkConfig == null) return;

                String print_message = slinkConfig.toString();
                if (TextUtils.isEmpty(print_message)) return;

                HyBirdLog.log("print_message length is " + print_message.length());
                DeviceSetupReporter.log("smartlink config length is " + print_message.length());

                // Receives the full config text and also the SSID and password as separate values.
                SmartLinkManager.getInstance().startSmartLink(print_message, slinkConfig.getSsid(),
                        slinkConfig.getWifiPassword(), QrcodeInfo.Visibility.Visible.getValue(), 1, 1);

                HyBirdLog.log("start  mSlink!");
            }
        });
        slinkThread.start();
    }

    @Override
    public void onClose() {
        super.onClose();

        // stopSmartLink runs off the calling thread, and onClose returns without waiting for it.
        new BackgroundTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                SmartLinkManager.getInstance().stopSmartLink();
                return null;
            }
        }.execute();

        if (slinkThread != null) {
            // Interrupting only sets the thread's interrupt flag; stopping smart link itself is
            // left to the task above.
            slinkThread.interrupt();
            slinkThread = null;
        }
    }

    @Override
    public void onResult(CheckResultInfo result) {
        // The base result handling runs first. Here only the thread is interrupted, and smart link
        // is not stopped.
        super.onResult(result);
        if (slinkThread != null) {
            slinkThread.interrupt();
            slinkThread = null;
        }
    }
}
