/*
 * Dispatches requests from the add-device web page, keyed on their "activity" field, to one of
 * three places: the current add-way presenter from AddTypePresenterFactory, the host screen
 * through AddDeviceListener, or helpers here that fetch the gateway list, match scanned MACs
 * against known devices and check network status. The current presenter gets the first look at
 * every request and can consume it; otherwise the activity name decides. "addDeviceWays" or
 * "addIot2Nvr" replaces the presenter, and several later requests rely on one existing. Batch adds
 * by MAC create extra wire presenters kept in a list, and release() destroys all presenters and
 * cancels background work.
 */
package com.privarex.industry.business.adddevice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.privarex.cljsbridge.BridgeFunction;
import com.privarex.constant.BackgroundTask;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.business.adddevice.contract.AddDeviceListener;
import com.privarex.industry.business.adddevice.contract.JsBridgeView;
import com.privarex.industry.business.adddevice.helper.DeviceSetupReporter;
import com.privarex.industry.ui.h5.JsonMessage;
import com.v2.clsdk.iot.IOTDeviceManager;
import com.v2.clsdk.iot.model.IOTGateWayInfo;
import com.v2.clsdk.iot.result.IOTGateWayListResult;
import com.v2.clsdk.model.ICameraInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceAddController {
    private BackgroundTask gatewayListTask;
    private Context context;
    private JsBridgeView addWayHandler;
    /**
     * Activity names the page sends to start and stop the network status check.
     */
    public static final String CHECK_NETWORK_STATUS = "checkNetworkStatus";
    public static final String STOP_CHECK_NETWORK_STATUS = "stopCheckNetworkStatus";

    /**
     * Holds only the latest checker; each start request creates a new one, and a stop request or
     * release cancels that one.
     */
    private NetworkStatusChecker networkCheckHelper;
    private AddDeviceListener uiCallback;
    /**
     * Wire presenters created by "addDevicesById", kept so release can destroy them; the list is
     * created lazily and cleared when a new add way is chosen.
     */
    private List<BaseAddTypePresenter> addedDeviceHelpers;


    public DeviceAddController(Context context, AddDeviceListener uiCallback) {
        this.context = context;
        this.uiCallback = uiCallback;
    }


    /**
     * Reads a "devices" array of objects and starts one wire add per entry with its "mac" value. A
     * null payload or a missing array does nothing; an entry without "mac" passes an empty string
     * on.
     */
    private void addDevicesFromJson(JSONObject data) {
        if (data == null) {
            return;
        }
        JSONArray devices = data.optJSONArray("devices");
        if (devices == null) {
            return;
        }
        for (int i = 0, N = devices.length(); i < N; i++) {
            JSONObject item = devices.optJSONObject(i);
            startAddByMac(item.optString("mac"));
        }

    }


    /**
     * Maps each MAC, upper-cased, to 1 if a device in the local list has a source id ending in it,
     * otherwise 0. Only the last 12 characters of the source id are compared: an id
     * "ABC001122AABBCC" yields "001122AABBCC", so a scanned "001122aabbcc" maps to 1. Source ids
     * that are empty or shorter than 12 characters are skipped.
     */
    private HashMap<String, Integer> matchAddedDevices(String[] macs) {
        HashMap<String, Integer> map = new HashMap<>();
        for (String mac : macs) {
            map.put(mac.toUpperCase(), 0);
        }
        List<CameraDevice> devices = DeviceListManager.getInstance().copyAll();
        for (ICameraInfo dev : devices) {
            if (!TextUtils.isEmpty(dev.getSrcId()) && dev.getSrcId().length() >= 12) {
                String mac = dev.getSrcId().substring(dev.getSrcId().length() - 12).toUpperCase();
                Integer value = map.get(mac);
                // Only MACs that were asked about are updated; other devices in the list add no
                // keys.
                if (value != null) {
                    map.put(mac, 1);
                }
            }
        }
        return map;
    }


    private void startAddByMac(String mac) {
        if (addedDeviceHelpers == null) {
            addedDeviceHelpers = new ArrayList<>();
        }
        // Each MAC gets its own presenter; the MAC is handed to it as a callback payload with a
        // null bridge function.
        BaseAddTypePresenter helper = AddTypePresenterFactory.createWirePresenter(context);
        addedDeviceHelpers.add(helper);
        JSONObject object = new JSONObject();
        try {
            object.put("mac", mac);
            helper.handleCallback(null, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        helper.setListener(uiCallback);
        helper.reset();
    }

    /**
     * The gateway list is fetched in the background and answered in onPostExecute. Only code
     * "0" produces a callback; other codes leave JS unanswered.
     */
    private void fetchGatewayList(final BridgeFunction retCall) {
        gatewayListTask = new BackgroundTask<Void, Void, IOTGateWayListResult>() {
            @Override
            protected IOTGateWayListResult doInBackground(Void... voids) {

                return IOTDeviceManager.getInstance().getGateWayList();
            }

            @Override
            protected void onPostExecute(IOTGateWayListResult gateWayList) {
                if ("0".equals(gateWayList.getCode())) {
                    List<IOTGateWayInfo> l = gateWayList.getGateWayList();
                    JSONArray array = new JSONArray();
                    for (IOTGateWayInfo gg : l) {

                        JSONObject nvr = new JSONObject();
                        try {
                            // deviceId keeps the raw gateway MAC, while the local lookup below
                            // uses the prefixed form.
                            nvr.put("deviceId", gg.getGwMac());
                            String mac = gg.getGwMac();
                            // The prefix is added only to non-empty MACs that lack it, so an
                            // already-prefixed MAC is not doubled.
                            if (!TextUtils.isEmpty(mac) && !gg.getGwMac().startsWith("xxxxS_")) {
                                mac = "xxxxS_" + gg.getGwMac();
                            }
                            ICameraInfo localInfo = DeviceListManager.getInstance().findBySrcId(mac);

                            // A name from the local device list wins; the gateway's own name is
                            // the fallback when no local device matches.
                            String name = localInfo == null ? gg.getGwName() : localInfo.getName();
                            nvr.put("deviceName", name);
                            array.put(nvr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    JsonMessage message = JsonMessage.create("getNvrList");
                    try {
                        // The code goes into the message's data object, while the list is added
                        // through put.
                        message.getData().putOpt("code", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    message.put("nvrList", array);
                    retCall.onCallBack(message.toJsonString());

                }
            }
        }.execute();
    }

    /**
     * Returns true only when the current presenter's canHandle consumed the request; every request
     * dispatched below returns false, as does a null userData. The presenter is asked before the
     * activity name is checked, so it can take over any name, including the ones handled here.
     */
    public boolean handleUserData(JSONObject userData, final BridgeFunction retCall) {
        if (userData != null) {
            final String activityName = userData.optString("activity");
            if (addWayHandler != null && addWayHandler.canHandle(retCall, userData)) {
                return true;
            }
            // Choosing an add way replaces the presenter, and for "addIot2Nvr" the request itself
            // is also passed to the new one. The setup-start report passes true unless the host is
            // in change-Wi-Fi mode, and batch presenters from an earlier way are dropped from the
            // list.
            if (activityName.equalsIgnoreCase("addDeviceWays") || activityName.equalsIgnoreCase("addIot2Nvr")) {
                int addCode = userData.optInt("addWayCode");
                int deviceType = userData.optInt("deviceTypeCode");
                addWayHandler = AddTypePresenterFactory.createPresenter(context, addCode, deviceType);
                addWayHandler.setListener(uiCallback);
                if (activityName.equalsIgnoreCase("addIot2Nvr")) {
                    addWayHandler.handleCallback(retCall, userData);
                }
                DeviceSetupReporter.reportSetupStart(addCode, deviceType, !uiCallback.isChangeWiFiMode());
                if (addedDeviceHelpers != null) {
                    addedDeviceHelpers.clear();
                }
            } else {
                if (activityName.equalsIgnoreCase("qrcodeScan")) {
                    // Defaults to half the screen height; a missing or non-numeric "offSet" keeps
                    // 0.5 because the parse exception is swallowed. A value of "0.3" puts the scan
                    // area at 30% of the screen height.
                    float offset = 0.5f;
                    try {
                        offset = Float.valueOf(userData.optString("offSet"));
                    } catch (Exception e) {

                    }
                    uiCallback.onProgress(retCall, offset);
                } else if (activityName.equalsIgnoreCase("getNvrList")) {
                    fetchGatewayList(retCall);
                } else if (activityName.equalsIgnoreCase("userCancel")) {
                    uiCallback.onFinish();
                } else if (activityName.equalsIgnoreCase("addDeviceByScan")
                        || activityName.equalsIgnoreCase("addDeviceByRadio")
                        || activityName.equalsIgnoreCase("addDeviceByWire")
                        || activityName.equalsIgnoreCase("addIot")
                        || activityName.equalsIgnoreCase("addDeviceByApLink")) {
                    // These requests go to the current presenter with the device type read from
                    // the same payload, so they rely on an earlier add-way request having created
                    // it.
                    int deviceType = userData.optInt("deviceTypeCode");
                    //在这里附加了type参数
                    addWayHandler.callJs(retCall, activityName, deviceType, userData);
                } else if (activityName.equalsIgnoreCase("addIotCancel")) {
                    addWayHandler.release();
                } else if (activityName.equalsIgnoreCase("fishEyeSetting")
                        || activityName.equalsIgnoreCase("setDeviceName")) {
                    addWayHandler.handleEvent(retCall, userData);
                } else if (activityName.equalsIgnoreCase("addDevicesById")) {
                    addDevicesFromJson(userData);
                } else if (activityName.equalsIgnoreCase("addDeviceCancelConfirm")) {
                    uiCallback.showCancelAlert();
                } else if (activityName.equalsIgnoreCase(CHECK_NETWORK_STATUS)) {
                    // A new checker is made on each start request, and each result it reports is
                    // passed to the page through retCall.
                    networkCheckHelper = new NetworkStatusChecker(context);
                    networkCheckHelper.checkNetworkStatus(new NetworkStatusChecker.Callback() {
                        @Override
                        public void onCallBack(String json) {
                            retCall.onCallBack(json);
                        }
                    });

                } else if (activityName.equalsIgnoreCase(STOP_CHECK_NETWORK_STATUS)) {
                    if (networkCheckHelper != null) {
                        networkCheckHelper.cancel();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Code 10 is the request code DHWebActivity uses for the location settings screen; on return,
     * a "currentWIFI" request is offered to the current presenter with no bridge function. Other
     * codes are ignored.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10) {
            JSONObject object = new JSONObject();
            try {
                object.putOpt("activity", "currentWIFI");
                if (addWayHandler != null) {
                    addWayHandler.canHandle(null, object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Destroys the current presenter and every batch presenter, cancels the gateway fetch if one
     * was started, and cancels the network checker.
     */
    public void release() {
        if (addWayHandler != null) {
            addWayHandler.onDestroy();
        }
        if (addedDeviceHelpers != null) {
            for (BaseAddTypePresenter presenter : addedDeviceHelpers) {
                presenter.onDestroy();
            }
            addedDeviceHelpers.clear();
        }
        if (gatewayListTask != null) {
            gatewayListTask.cancel(true);
            gatewayListTask = null;
        }
        if (networkCheckHelper != null) {
            networkCheckHelper.cancel();
        }
    }

    /**
     * Network availability becomes the current presenter's scan-enabled state; with no presenter
     * it is dropped.
     */
    public void notifyConnected(boolean connected) {
        if (addWayHandler != null) {
            addWayHandler.setScanEnabled(connected);
        }
    }

    /**
     * A result containing ":" is treated as a list of MACs, each reported with isAdded; a single
     * value becomes the selected device and is passed to the current presenter as its "mac".
     * "AABBCCDDEEFF:112233445566" yields two entries, each with isAdded 0 or 1, while
     * "AABBCCDDEEFF" yields one entry without isAdded.
     */
    public void handleQrcodeResult(String macFromQr, BridgeFunction retCall) {
        String[] macs;
        HashMap<String, Integer> checkResult = null;
        if (macFromQr.contains(":")) {
            macs = macFromQr.split(":");
            checkResult = matchAddedDevices(macs);
        } else {
            macs = new String[]{macFromQr};
            uiCallback.onDeviceSelected(macFromQr);
            if (addWayHandler != null) {
                JSONObject object = new JSONObject();
                try {
                    object.put("mac", macFromQr);
                    addWayHandler.handleCallback(null, object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        JsonMessage message = JsonMessage.create("qrcodeScan");
        message.put("code", "0");
        try {
            JSONArray array = new JSONArray();
            for (String mac : macs) {
                JSONObject object = new JSONObject();
                object.put("mac", mac);
                if (checkResult != null) {
                    // matchAddedDevices keyed its map by upper-cased MAC, so the lookup
                    // upper-cases too.
                    object.put("isAdded", checkResult.get(mac.toUpperCase()).intValue());
                }
                array.put(object);
            }
            message.put("data", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The page receives code "0" here even if building the array failed partway.
        retCall.onCallBack(message.toJsonString());
    }
}
