/*
 * Delivers Wi-Fi credentials to a device through the access-point manager once the base class has
 * obtained a check id via connect. startLink builds a WiFiInfo from the ssid2, bssid, signal and
 * mode fields. It then calls addToWifi on a new thread with password2, the product id, the current
 * short token, the device key and the locale-prefixed check id. scanWifi fetches the visible
 * network list on its own thread. ssid2 and password2 are separate from the base class's ssid and
 * password, which serve only the cloud login in connect.
 */
package app.smartlink;

import android.text.TextUtils;

import com.v2.clsdk.ap.APManager;
import com.v2.clsdk.device.ResultCallback;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.util.LocaleUtils;

import app.cloud.manager.CloudManager;
import app.smartlink.model.SmartLinkResult;

import java.util.ArrayList;

public class ApSmartLinkTask extends SmartLinkTask {
    private final static String TAG = "CLXSmartLinkAp";
    private int mode;
    private String ssid2;
    private String bssid;
    private String signal;
    private String password2;
    private String deviceKey;
    /**
     * Stored by the constructor but not read by any method here.
     */
    private String userKey;

    public ApSmartLinkTask(String productId, String deviceSn, String clientId, String deviceKey, String userKey, String ssid2, String bssid, String signal, String password2, int
            mode) {
        super(productId, deviceSn, clientId);
        this.deviceKey = deviceKey;
        this.userKey = userKey;
        this.ssid2 = ssid2;
        this.bssid = bssid;
        this.signal = signal;
        this.password2 = password2;
        this.mode = mode;
    }

    @Override
    public void startLink(SmartLinkCallback<SmartLinkResult> callback) {
        // checkId starts empty and is filled by a successful connect, so calling startLink before
        // that takes the error branch.
        if (!TextUtils.isEmpty(checkId)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    APManager.WiFiInfo wiFiInfo = new APManager.WiFiInfo();
                    wiFiInfo.bssid = bssid;
                    wiFiInfo.ssid = ssid2;
                    wiFiInfo.mode = mode;
                    wiFiInfo.signal = signal;

                    // Prefixes the locale code to the check id, the same form that
                    // createQrCodeInfo and WiredSmartLinkTask send.
                    String clientCheckId = LocaleUtils.getLocaleCode(true) + checkId;
                    APManager.getInstance().addToWifi(
                            wiFiInfo,
                            password2,
                            productId,
                            CloudManager.getInstance().getShortToken(),
                            clientCheckId,
                            deviceKey,
                            0,
                            new ResultCallback<String>() {
                                @Override
                                public void onResponse(String s) {
                                    // A null response is forwarded as a null result rather than an
                                    // error object. Any non-null string counts as success, with
                                    // code 0 and the string as data.
                                    SmartLinkResult smartLinkResult = null;
                                    if (null != s) {
                                        smartLinkResult = new SmartLinkResult();
                                        smartLinkResult.setCode(0);
                                        smartLinkResult.setData(s);
                                    }
                                    if (null != callback) {
                                        callback.onResponse(smartLinkResult);
                                    }
                                }
                            });
                }
            }).start();
        } else {
            // Reports code 4116 synchronously on the caller's thread, unlike the success path.
            Logger.error(TAG, "error: checkId is null");
            SmartLinkResult result = null;
            if (null != callback) {
                result = new SmartLinkResult();
                result.setCode(4116);
                result.setMessage("checkId is null");
                callback.onResponse(result);
            }
        }
    }

    /**
     * The list from getWiFiList is handed over as returned, and the callback runs on the new
     * thread, not on the caller's.
     */
    void scanWifi(SmartLinkCallback<ArrayList<APManager.WiFiInfo>> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<APManager.WiFiInfo> results = APManager.getInstance().getWiFiList();
                if (null != callback) {
                    callback.onResponse(results);
                }
            }
        }).start();
    }
}
