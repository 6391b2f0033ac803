/*
 * Adds a device by broadcasting the network credentials with SmartLink. callJs parses the chosen
 * network into a QrcodeInfo, starts the broadcast on its own thread, then creates and starts the
 * polling flow. showError and onDestroy interrupt and drop that thread. onDestroy also stops
 * SmartLink on a background task.
 */
package com.privarex.industry.business.adddevice;

import android.content.Context;
import android.text.TextUtils;

import com.privarex.cljsbridge.BridgeFunction;
import com.v2.clsdk.common.Logger;
import com.privarex.constant.BackgroundTask;
import com.privarex.industry.business.adddevice.helper.DeviceSetupReporter;
import com.privarex.industry.business.adddevice.model.ApWifiInfo;
import com.privarex.industry.business.adddevice.presenter.PresenterFactory;
import app.wifi.qrcode.model.QrcodeInfo;
import com.v2.clsdk.smartlink.SmartLinkManager;

import org.json.JSONObject;

/**
 * @Package: com.privarex.industry.business.adddevice
 * @Description: 通过SmartLink种方式添加设备
 */
public class AddTypeBySmartLinkPresenter extends BaseAddTypePresenter {

    private static final String TAG5 = "AddTypeBySmartLinkPresenter";

    /**
     * Thread that starts the broadcast. It is cleared on error or destroy.
     */
    private Thread smartLinkThread;

    /**
     * Credentials built by parseWifiConfig. If the wifi field cannot be parsed, this keeps its
     * previous value, or null, and the thread then returns without broadcasting.
     */
    private QrcodeInfo smartLinkConfig;

    public AddTypeBySmartLinkPresenter(Context mContext) {
        super(mContext);
    }

    /**
     * Runs on a new thread and skips broadcasting when the config is missing or its text is empty.
     * Otherwise it passes the full QrcodeInfo text together with the SSID and password. It also
     * passes the Visible flag value and two further arguments of 1, and logs the text length to
     * the setup report.
     */
    private void startSmartLink() {
        smartLinkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (smartLinkConfig == null) {
                    return;
                }
                String print_message = smartLinkConfig.toString();
                if (TextUtils.isEmpty(print_message)) {
                    return;
                }

                Logger.info("print_message length is " + print_message.length());

                DeviceSetupReporter.log("smartlink config length is " + print_message.length());

                SmartLinkManager.getInstance().startSmartLink(print_message, smartLinkConfig.getSsid(),
                        smartLinkConfig.getWifiPassword(),
                        QrcodeInfo.Visibility.Visible.getValue(), 1, 1);
                Logger.info("start  mSlink!");
            }
        });
        smartLinkThread.start();
    }

    @Override
    public void showError(int code, String errorMsg) {
        super.showError(code, errorMsg);
        if (smartLinkThread != null) {
            smartLinkThread.interrupt();
            smartLinkThread = null;
        }
    }

    @Override
    public void callJs(BridgeFunction function, String addType, int deviceCategory, JSONObject userData) {
        super.callJs(function, addType, deviceCategory, userData);
        // parseWifiConfig must come before startSmartLink, because the new thread reads
        // smartLinkConfig.
        parseWifiConfig(userData);
        startSmartLink();
        flow = PresenterFactory.createPresenter(deviceCategory, sendCallback.isChangeWiFiMode());
        flow.setUIFunction(sendCallback);
        if (sendCallback.isChangeWiFiMode()) {
            flow.setSrcId(sendCallback.getOperationSrcId());
        }
        flow.unregister();
        flow.setCheckCallback(this);
        flow.startChecking();
    }

    @Override
    public boolean canHandle(BridgeFunction function, JSONObject userData) {
        String action = userData.optString("activity");
        if (action.equalsIgnoreCase("currentWIFI")) {
            checkLocationPermission(function);
        }
        return super.canHandle(function, userData);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopSmartLink runs off the main thread.
        new BackgroundTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                SmartLinkManager.getInstance().stopSmartLink();
                return null;
            }
        }.execute();

        if (smartLinkThread != null) {
            smartLinkThread.interrupt();
            smartLinkThread = null;
        }
    }

    /**
     * Reads the wifi field and builds the SmartLink credentials from its ssid, password and mode.
     */
    protected void parseWifiConfig(JSONObject userData) {
        String strWiFi = userData.optString("wifi");
        ApWifiInfo WiFi = parseWifiInfo(strWiFi);
        if (WiFi == null) {
            return;
        }
        smartLinkConfig = buildQrCodeInfo(WiFi.ssid, WiFi.password, WiFi.mode);
    }

    /**
     * This add type reports signal level 1.
     */
    @Override
    public int getSignalLevel() {
        return 1;
    }
}
