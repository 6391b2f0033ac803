/*
 * Serves a hybrid page's device-setup requests: network quality checks, current Wi-Fi details, the
 * gateway list, device renaming, fisheye install position and the cancel alert. Most requests
 * carry a HybridMessage, and its methods object is used to answer once an asynchronous step
 * finishes: the network checker, a permission request, a BackgroundTask or a setting request.
 * Reading Wi-Fi details first asks for location permissions on the UI thread, and the connection
 * and scan results are read only if permission is granted. Several requests have empty bodies.
 * onDestroy notifies each registered CloseListener.
 */
package com.privarex.industry.business.hybirdbridge.aplink;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import lanrenix.HybridMessage;

import com.privarex.common.task.TaskRunner;
import com.privarex.constant.BackgroundTask;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.business.adddevice.NetworkStatusChecker;
import com.privarex.industry.business.database.purchase.DeviceManager;
import com.privarex.industry.business.hybirdbridge.ui.adddevice.CloseListener;
import com.privarex.industry.business.hybirdbridge.ui.adddevice.HybridCallbacks;
import com.privarex.industry.business.hybirdbridge.protocol.HybridUiProtocol;
import com.privarex.industry.business.hybirdbridge.util.BridgeDataConverter;
import com.privarex.industry.error.SaveSettingTask;
import com.privarex.industry.network.NetworkManager;
import com.example.permissionlib.PermissionCallback;
import com.example.permissionlib.PermissionManager;
import com.v2.clsdk.iot.IOTDeviceManager;
import com.v2.clsdk.iot.model.IOTGateWayInfo;
import com.v2.clsdk.iot.result.IOTGateWayListResult;
import com.v2.clsdk.model.ICameraInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiDeviceHandler extends BaseApPresenter implements HybridCallbacks.DeviceSetupCallbacks {
    /**
     * Install position values. fishEyeSetting sends the opposite of the type it receives.
     */
    public static final int MODE_INSTALL_FIRST = 1;
    public static final int MODE_INSTALL_SECOND = 2;
    /**
     * Security codes are sent to the page as strings. SECURITY_NONE and the -1 used for an
     * unmatched network are both sent as null.
     */
    static final int SECURITY_NONE = 0;
    static final int SECURITY_WPA = 1;
    static final int SECURITY_WPA2 = 2;
    static final int SECURITY_WEP = 3;
    static final int SECURITY_WPA_WPA2 = 4;
    /**
     * Filled by addListener and walked in insertion order by onDestroy; this class never removes
     * entries.
     */
    private List<CloseListener> listeners = new ArrayList<>();
    private NetworkStatusChecker networkStatusChecker;
    private BackgroundTask<Void, Void, IOTGateWayListResult> gatewayListTask;

    public WifiDeviceHandler(Context context, HybridUiProtocol uiProtocol) {
        super(context, uiProtocol);
    }

    @Override
    public void addDeviceWays(HybridMessage msg) {
    }

    @Override
    public void addDeviceStart(HybridMessage msg) {
    }

    @Override
    public void addDeviceCancelConfirm(HybridMessage msg) {
        if (uiProtocol != null) {
            uiProtocol.showCancelAlert();
        }
    }

    @Override
    public void checkNetworkStatus(final HybridMessage model) {
        // Each call replaces the checker, so stopCheckNetworkStatus cancels only the most recent
        // one.
        networkStatusChecker = new NetworkStatusChecker(context);
        networkStatusChecker.checkNetworkStatus(new NetworkStatusChecker.Callback() {
            @Override
            public void onCallBack(String result) {
                try {
                    // The checker returns JSON text. Missing fields are sent as empty strings by
                    // optString, and malformed text is only printed, with no reply.
                    JSONObject obj = new JSONObject(result);
                    model.methods.checkNetworkStatus("0",
                            obj.optString("networkType"),
                            obj.optString("wifiFrequency"),
                            obj.optString("wifiQuality"),
                            obj.optString("connectServerStatus"),
                            obj.optString("delay"),
                            obj.optString("speed"),
                            obj.optString("stability"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void stopCheckNetworkStatus(HybridMessage msg) {
        if (networkStatusChecker != null) {
            networkStatusChecker.cancel();
        }
    }

    @Override
    public void currentWIFI(HybridMessage model) {
        requestWifiInfo(model);
    }

    @Override
    public void fishEyeSetting(HybridMessage model) {
        JSONObject userData = BridgeDataConverter.toJsonObject(model);
        if (userData == null) return;

        final int installType = userData.optInt("installType");
        String srcId = "";
        // For installType 1 the position sent is 2. Any other value, including 0 for a missing
        // key, sends 1.
        setFisheyeInstallPos(MODE_INSTALL_FIRST == installType ? MODE_INSTALL_SECOND : MODE_INSTALL_FIRST, srcId);
    }

    @Override
    public void setDeviceName(HybridMessage msg) {
        JSONObject userData = BridgeDataConverter.toJsonObject(msg);
        if (userData == null) return;

        JSONObject data = userData.optJSONObject("data");
        String deviceName = data.optString("deviceName");
        String cameraid = data.optString("deviceId");

        // The id gets the xxxxS_ prefix unless it already contains that text anywhere; for example
        // "abc" becomes "xxxxS_abc".
        renameDevice(msg, !cameraid.contains("xxxxS_") ? "xxxxS_" + cameraid : cameraid, deviceName);
    }

    @Override
    public void getNvrList(HybridMessage model) {
        loadGatewayList(model);
    }

    @Override
    public void openPageToApLink(HybridMessage model) {
    }

    @Override
    public void goDeviceUnbind(HybridMessage model) {
    }

    private void loadGatewayList(final HybridMessage model) {
        // The gateway list is fetched off the calling thread, and the page is answered in
        // onPostExecute.
        gatewayListTask = new BackgroundTask<Void, Void, IOTGateWayListResult>() {
            @Override
            protected IOTGateWayListResult doInBackground(Void... voids) {
                return IOTDeviceManager.getInstance().getGateWayList();
            }

            @Override
            protected void onPostExecute(IOTGateWayListResult result) {
                ArrayList<Map<String, String>> nvrList = new ArrayList<>();
                // For any code other than "0" the page still receives result "0", with an empty
                // list.
                if ("0".equals(result.getCode())) {
                    Map<String, String> item = null;
                    List<IOTGateWayInfo> list = result.getGateWayList();
                    for (IOTGateWayInfo info : list) {
                        item = new HashMap<>();
                        String gwMac = info.getGwMac();
                        item.put("deviceId", gwMac);
                        String cameraId = info.getGwMac();
                        // The local lookup uses the prefixed id, while the reply's deviceId keeps
                        // the bare MAC; for example MAC "aa" is looked up as "xxxxS_aa". An empty
                        // MAC is looked up unchanged.
                        if (!TextUtils.isEmpty(cameraId) && !cameraId.startsWith("xxxxS_")) {
                            cameraId = "xxxxS_" + info.getGwMac();
                        }
                        ICameraInfo camera = DeviceListManager.getInstance().findBySrcId(cameraId);
                        if (camera == null) {
                            item.put("deviceName", info.getGwName());//名称来源于平台返回值
                        } else {
                            item.put("deviceName", camera.getName());//名称来源于本地缓存
                        }
                        nvrList.add(item);
                    }
                }
                try {
                    model.methods.getNvrList("0", null, nvrList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        gatewayListTask.execute();
    }

    //先申请位置权限，读取wifi信息
    private void checkLocationPermission(final HybridMessage model) {
        // The callback removes itself after its first result, granted or not. A denied request
        // sends nothing back to the page.
        PermissionManager.getInstance().addCallback(new PermissionCallback() {
            @Override
            public void onPermissionResult(String permissionName, boolean granted, boolean shouldShowRequestPermissionRationale) {
                if (granted == true) {
                    readWifiInfo(model, false);
                }
                PermissionManager.getInstance().removeCallback(this);
            }
        }).request((Activity) context, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
    }

    public void requestWifiInfo(final HybridMessage model) {
        // The permission request is started from the UI thread.
        TaskRunner.runUiTask(() -> checkLocationPermission(model));
    }

    public void readWifiInfo(HybridMessage model, boolean withoutSsid) {
        // Without a Wi-Fi connection the page gets result 0, an empty BSSID and SSID, security 0
        // (sent as null) and signal 0.
        if (!NetworkManager.isWifiConnected(context)) {
            sendWifiInfo(model, 0, "", "", 0, 0);
            return;
        }
        String bssid, ssid;
        int signal;
        int securityMode = -1;
        WifiManager wifiManager = (WifiManager) context
                .getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo ci = wifiManager.getConnectionInfo();
        bssid = ci.getBSSID();
        // getSSID wraps the name in double quotes. They are removed so the name can match the
        // unquoted ScanResult.SSID.
        ssid = ci.getSSID().replace("\"", "");
        List<ScanResult> scanResultList = wifiManager.getScanResults();

        // Each scan entry with the same SSID and non-empty capabilities overwrites securityMode,
        // so the last such match decides. With no match it stays -1.
        for (ScanResult result : scanResultList) {
            if (TextUtils.isEmpty(result.SSID)) continue;
            if (result.SSID.equals(ssid)) {//同名的，获取加密方式
                String flags = result.capabilities == null ? null : result.capabilities.toLowerCase(Locale.ROOT);
                if (!TextUtils.isEmpty(flags)) {
                    // Mixed mode needs both substrings. For example
                    // "[WPA-PSK-CCMP][WPA2-PSK-CCMP]" gives 4, while "[WPA2-PSK-CCMP]" gives 2
                    // because it has no "wpa-".
                    if (flags.contains("wpa2-") && flags.contains("wpa-")) {//双加密
                        securityMode = SECURITY_WPA_WPA2;
                    } else if (flags.contains("wpa2")) {
                        securityMode = SECURITY_WPA2;
                    } else if (flags.contains("wpa")) {
                        securityMode = SECURITY_WPA;
                    } else if (flags.contains("wep")) {
                        securityMode = SECURITY_WEP;
                    } else {
                        securityMode = SECURITY_NONE;
                    }
                }
            }
        }
        signal = ci.getRssi();
        // Maps the RSSI in dBm to a level from 0 to 4.
        signal = WifiManager.calculateSignalLevel(signal, 5);

        // withoutSsid blanks only the SSID, and the BSSID is still sent. The permission path
        // always passes false.
        sendWifiInfo(model, 0, bssid, withoutSsid ? "" : ssid, securityMode, signal);
    }

    private void sendWifiInfo(HybridMessage model, int resultCode, String topSignalBssid, String ssid, int secMode, int signal) {
        try {
            // A null message is answered through the bridge's own methods, with the SSID only.
            if (model == null) {
                uiProtocol.getBridge().methods.currentWIFI(ssid);
            } else {
                model.methods.currentWIFI(String.valueOf(resultCode), null,
                        topSignalBssid, ssid, secMode > 0 ? String.valueOf(secMode) : null,
                        String.valueOf(signal));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void renameDevice(final HybridMessage model, final String srcId, final String newName) {
        DeviceManager.sendSubRequest(srcId, 1, newName, new SaveSettingTask.ResultCallback() {
            @Override
            public void onResult(String srcId, int type, int result, Object desc, int resultCode) {
                int errorCode = resultCode;
                // Any non-zero result code is reported to the page as -1. On success the cached
                // camera name is updated before the reply.
                if (errorCode == 0) {
                    errorCode = 0;
                    ICameraInfo camera = DeviceListManager.getInstance().findBySrcId(srcId);
                    if (camera != null) camera.setName(newName);
                } else {
                    errorCode = -1;
                }
                try {
                    model.methods.setDeviceName(String.valueOf(errorCode), null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setFisheyeInstallPos(final int installPos, String srcId) {
        CameraDevice camera = DeviceListManager.getInstance().findBySrcId(srcId);
        // Returns without any request if the device list has no camera for this id.
        if (camera == null) return;

        DeviceManager.sendSubRequest(camera.getSrcId(), 167, installPos, new SaveSettingTask.ResultCallback() {
            @Override
            public void onResult(String srcId, int type, int result, Object value, int errorCode) {
                // The cached install position changes only when the request reports error code 0,
                // and nothing is sent back to the page.
                if (errorCode == 0) {
                    camera.setFisheyeInstallPos(String.valueOf(installPos));
                }
            }
        });
    }

    public void addListener(CloseListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onDestroy() {
        // Listeners are notified in the order they were added.
        for (CloseListener listener : listeners) {
            listener.onClose();
        }
    }
}
