/*
 * Drives adding a wired device from a hybrid page message and reports each outcome back to the
 * page as a CheckResultInfo. addDeviceByWire sets the shared mac and builds a check presenter from
 * the device type code. It then either binds a gateway or door lock in a background task, or
 * requests a check id and binds a camera through the cloud API. Both paths switch the cloud
 * account, and in some cases the short token, to temporary store values before the request and put
 * them back when the answer arrives. The QR scan calls split scanned text into macs, flag those
 * already in the device list, and return them to the page.
 */
package com.privarex.industry.business.hybirdbridge.aplink;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.privarex.constant.BackgroundTask;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.business.adddevice.helper.CheckIdManager;
import com.privarex.industry.business.adddevice.helper.CountryCodeUtil;
import com.privarex.industry.business.fulllink.CLGPManager;
import com.privarex.industry.business.fulllink.model.CLGPDSetupMessage;
import com.privarex.industry.business.hybirdbridge.ui.adddevice.HybridCallbacks;
import com.privarex.industry.business.hybirdbridge.addcamera.presenter.CheckResultInfo;
import com.privarex.industry.business.hybirdbridge.addcamera.presenter.PresenterFactory;
import com.privarex.industry.business.hybirdbridge.addcamera.core.presenter.ScannedDevice;
import com.privarex.industry.business.hybirdbridge.protocol.HybridUiProtocol;
import com.privarex.industry.business.hybirdbridge.util.BridgeDataConverter;
import com.privarex.industry.business.hybirdbridge.util.HyBirdLog;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.util2.UserPasswordUtils;
import com.v2.clhttpclient.api.model.AccountInfo;
import com.v2.clhttpclient.api.model.BindWiredCameraInfoResult;
import com.v2.clhttpclient.api.model.GetCheckIdResultInfo;
import com.v2.clsdk.util.LocaleUtils;
import com.v2.clsdk.esdrequest.ApiManager;
import com.v2.clsdk.iot.IOTDeviceManager;
import com.v2.clsdk.iot.model.IOTHttpResponse;
import com.v2.clsdk.model.ICameraInfo;
import app.cloud.manager.CloudManager;
import app.callback.ResponseCallback;
import f.n.b.e.f.cloudapi.ApiInvocationHandler;
import lanrenix.BridgeConstants;
import lanrenix.HybridMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddWiredDeviceHandler extends BaseApPresenter implements HybridCallbacks.QrcodeCallbacks {
    /**
     * Holds only the gateway or door lock task, so that onClose can cancel it; the camera bind
     * runs through callbacks that are not tracked here.
     */
    private BackgroundTask pendingTask;
    ArrayList<ScannedDevice> scannedDevices;

    public AddWiredDeviceHandler(Context context, HybridUiProtocol uiProtocol) {
        super(context, uiProtocol);
    }

    /**
     * Reports code 1 to the page when no mac has been set.
     */
    private void bindWiredCamera(final String userName, final String shortToken) {
        String macAddress = mac;
        HyBirdLog.log("macAddress is : " + macAddress);
        if (TextUtils.isEmpty(macAddress)) {
            HyBirdLog.log("bindC20TypeCamera macAddress is null");
            notifyAddResult(1, mac, null);
            return;
        }
        PreferenceStore mPreferenceStore = PreferenceStore.getInstance(context, "GeneralInfo");
        String account = mPreferenceStore.getString(".username", null);

        String phoneAccount = mPreferenceStore.getString("SmbPhoneNumber", null);
        final String veryAccount = !TextUtils.isEmpty(phoneAccount) ? phoneAccount : account;
        HyBirdLog.log("account is : " + veryAccount);

        // a temporary store session requests the check id with the temporary user name
        if(!TextUtils.isEmpty( VirtualUserManager.getInstance().getTemporaryStoreId())){
            CloudManager.getInstance().getAccountInfo().setAccount(VirtualUserManager.getInstance().getTemporaryUserName());
        }
        // The bind is started from this callback, so it runs only after the check id request
        // answers; a missing or empty check id still leads to a bind, with an empty id.
        CheckIdManager.requestCheckId(new ResponseCallback<GetCheckIdResultInfo>() {
                @Override
                public void onResponse(final GetCheckIdResultInfo getCheckIdResultInfo) {

                    CLGPDSetupMessage setupMessage = CheckIdManager.setupMessage;

                    HyBirdLog.log("getCheckId: " + getCheckIdResultInfo);
                    // Undoes the account switch made before the request; bindWiredCameraByCheckId
                    // then switches the account again for its own call.
                    if(!TextUtils.isEmpty(VirtualUserManager.getInstance().getTemporaryStoreId())){
                        CloudManager.getInstance().getAccountInfo().setAccount(VirtualUserManager.getInstance().getRealUserAccount());
                    }
                    if (getCheckIdResultInfo != null && getCheckIdResultInfo.getData() != null && !TextUtils.isEmpty(getCheckIdResultInfo.getData().getCheckId())) {
                                bindWiredCameraByCheckId(getCheckIdResultInfo.getData().getCheckId(), userName, shortToken);
                        // The shared setup message is filled after the bind has been started, and
                        // the bind's own response later writes to the same object again.
                        setupMessage.setActionId(CLGPDSetupMessage.requestId);
                        setupMessage.setEndTime(System.currentTimeMillis());
                        setupMessage.setStatusCode(0);
                        setupMessage.setCheckId(getCheckIdResultInfo.getData().getCheckId());
                    } else {
                        bindWiredCameraByCheckId("",userName, shortToken);
                        // When the whole response is null, the setup message keeps whatever it
                        // already held and is still sent in the event below.
                        if(getCheckIdResultInfo != null) {
                            setupMessage.setActionId(CLGPDSetupMessage.requestId);
                            setupMessage.setEndTime(System.currentTimeMillis());
                            setupMessage.setCheckId("");
                            setupMessage.setStatusCode(getCheckIdResultInfo.getFailflag());
                        }
                    }
                    CLGPManager.getInstance().onEvent(IPCamApplication.getAppContext(), "70005",setupMessage, CLGPDSetupMessage.requestId);
                }
            });
    }

    /**
     * Type code 12 adds a door lock; any other code reaching here binds a gateway, and
     * addDeviceByWire only sends code 1000 otherwise.
     */
    private void addGatewayDevice(int mDeviceTypeCode) {
        final int deviceTypeCode = mDeviceTypeCode;
        this.pendingTask = new BackgroundTask<Void, Void, IOTHttpResponse>() {
            @Override
            protected IOTHttpResponse doInBackground(Void... params) {
                String macAddress = mac;
                HyBirdLog.log("macAddress is : " + macAddress);
                if (TextUtils.isEmpty(macAddress)) {
                    HyBirdLog.log("macAddress is null");
                    // Returning null makes onPostExecute report code 1 to the page.
                    return null;
                }
                // strip the separators and keep at most 12 characters
                if (macAddress.contains(":")) {
                    // Example: "AA:BB:CC:DD:EE:FF" joins to "AABBCCDDEEFF", exactly 12 characters;
                    // a mac without colons is used as given and never shortened.
                    String[] strArray = macAddress.split(":");
                    macAddress = "";
                    for (int i = 0; i < strArray.length; i++) {
                        macAddress += strArray[i];
                    }
                    if (macAddress.length() > 12) {
                        macAddress = macAddress.substring(0, 12);
                    }
                }

                // Replaces the unjoined id that addDeviceByWire gave the presenter with the joined
                // form.
                checkPresenter.setSrcId(macAddress);

                // In a temporary store session the current short token is kept in the task's
                // field, so it can be put back when the call ends or is cancelled.
                if(!TextUtils.isEmpty(VirtualUserManager.getInstance().getTemporaryStoreId())){
                    AccountInfo accountInfo = CloudManager.getInstance().getAccountInfo();
                    shortToken = accountInfo.getShortToken();
                    accountInfo.setShortToken(VirtualUserManager.getInstance().getTemporaryShortToken());
                    CloudManager.getInstance().getAccountInfo().setAccount(VirtualUserManager.getInstance().getTemporaryUserName());
                }
                if (12 == deviceTypeCode) {
                    return IOTDeviceManager.getInstance().addDoorLock(macAddress, AppConfig.currentProduct.getAppKey());
                } else {
                    return IOTDeviceManager.getInstance().bindGateway(macAddress, AppConfig.currentProduct.getAppKey());
                }
            }


            // Set only inside doInBackground during a temporary store session, and read by both
            // the cancel and the post-execute restores.
            private String shortToken;

            @Override
            protected void onCancelledResult(IOTHttpResponse result) {
                // The null check skips the restore when no token was saved, as when the task
                // stopped before the switch took place.
                if(!TextUtils.isEmpty(VirtualUserManager.getInstance().getTemporaryStoreId()) && shortToken != null) {
                    CloudManager.getInstance().getAccountInfo().setShortToken(shortToken);
                    CloudManager.getInstance().getAccountInfo().setAccount(VirtualUserManager.getInstance().getRealUserAccount());
                }
            }

            @Override
            protected void onPostExecute(IOTHttpResponse result) {
                if(!TextUtils.isEmpty(VirtualUserManager.getInstance().getTemporaryStoreId())) {
                    CloudManager.getInstance().getAccountInfo().setShortToken(shortToken);
                    CloudManager.getInstance().getAccountInfo().setAccount(VirtualUserManager.getInstance().getRealUserAccount());
                }
                // A null result, which also covers a missing mac, or an empty code is reported to
                // the page as code 1.
                if (result == null || TextUtils.isEmpty(result.getCode())) {
                    notifyAddResult(1, mac, null);
                    return;
                }
                int returnValue = Integer.valueOf(result.getCode());
                if (returnValue == 0) {
                    HyBirdLog.log("bindGateway success!");
                } else {

                    HyBirdLog.log("bindGateway return value is : " + result.getCode() + " , sData is " + result.getMsg());

                    // Code 5019 reports the account that already holds the device, masked before
                    // it reaches the page.
                    if (Integer.valueOf(result.getCode()) == 5019) {
                        // mask the account the device is already bound to
                        String uin = result.getMsg();
                        // An 11-character value that is not an email keeps its first three and
                        // last four characters, e.g. "13812345678" becomes "138****5678".
                        if (!TextUtils.isEmpty(uin) && uin.length() == 11 && !UserPasswordUtils.isEmailValid(uin)) {
                            uin = uin.substring(0, 3) + "****" + uin.substring(7);
                        }

                        if (!TextUtils.isEmpty(uin) && UserPasswordUtils.isEmailValid(uin)) {
                            String[] uins = uin.split("@");
                            if (uins[0].length() == 1) {
                                uin = "*@" + uins[1];
                            } else if (uins[0].length() == 2) {
                                uin = uins[0].substring(0, 1) + "*@" + uins[1];
                            } else {
                                uin = uins[0].substring(0, 1) + "***" + uins[0].substring(uins[0].length() - 1, uins[0].length()) + "@" + uins[1];
                            }
                        }
                        // The masked account travels in the token slot of the result.
                        notifyAddResult(Integer.valueOf(result.getCode()), mac, uin);
                    } else {
                        notifyAddResult(Integer.valueOf(result.getCode()), mac, null);
                        HyBirdLog.log("添加失败， 错误码 ：" + result.getCode() + "\n" + result.getMsg());
                    }
                }

            }
        }.execute(new Void[0]);
    }

    /**
     * Maps each scanned mac, upper-cased, to 0, then to 1 when a device in the current device list
     * matches it; duplicate scanned macs fold into one key.
     */
    private HashMap<String, Integer> buildScanMacMap(String[] macAddressArray) {
        HashMap<String, Integer> addDevice = new HashMap<>();
        for (String mac : macAddressArray) {
            addDevice.put(mac.toUpperCase(), 0);
        }

        // mark the scanned macs that already belong to a known device
        Iterator<CameraDevice> iterator = DeviceListManager.getInstance().copyAll().iterator();
        while (iterator.hasNext()) {
            ICameraInfo cameraInfo = iterator.next();
            // Only the last 12 characters of a device id are compared, so an id such as
            // "ABCD001122334455" matches a scanned "001122334455"; ids shorter than 12 characters
            // are skipped.
            if (!TextUtils.isEmpty(cameraInfo.getSrcId()) && cameraInfo.getSrcId().length() >= 12) {
                String key = cameraInfo.getSrcId().substring(cameraInfo.getSrcId().length() - 12).toUpperCase();
                if (addDevice.containsKey(key)) {
                    addDevice.put(key, 1);
                }
            }
        }
        return addDevice;
    }

    /**
     * The check id is appended straight to the locale code with no separator, so an empty check id
     * sends the locale code alone.
     */
    private void bindWiredCameraByCheckId(String checkId, final String userName, final String shortToken) {
        String locale = LocaleUtils.getLocaleCode(true) + checkId;
        HyBirdLog.log("locale:" +locale );

        final CLGPDSetupMessage setupMessage = CheckIdManager.setupMessage;
        // Tags the following cloud call with the setup request id; every response path below sets
        // it back to an empty string.
        ApiInvocationHandler.sessionClient.setRequestId(CLGPDSetupMessage.requestId);

        // Read before either branch changes it, so the response can put back the token that was in
        // use before this call.
        final String savedShortToken = CloudManager.getInstance().getAccountInfo().getShortToken();
        if(!TextUtils.isEmpty(VirtualUserManager.getInstance().getTemporaryStoreId())){
            CloudManager.getInstance().getAccountInfo().setAccount(VirtualUserManager.getInstance().getTemporaryUserName());
            CloudManager.getInstance().getAccountInfo().setShortToken(VirtualUserManager.getInstance().getTemporaryShortToken());
        } else {
            // Outside a temporary store session the account is still switched, to the current user
            // name, for the duration of the call.
            CloudManager.getInstance().getAccountInfo().setAccount(VirtualUserManager.getInstance().getUsername());
            // The short token from the bridge message is used outside a temporary store session
            // when one is given.
            if (!TextUtils.isEmpty(shortToken)) {
                CloudManager.getInstance().getAccountInfo().setShortToken(shortToken);
            }
        }

        // The bind sends the shared mac as it stands when the call is made.
        ApiManager.getInstance().getCloudApi().bindWiredCameraForUser(CountryCodeUtil.getCountryCode(), mac, userName, AppConfig.currentProduct.getAppKey(), locale, new ResponseCallback<BindWiredCameraInfoResult>() {
            @Override
            public void onResponse(BindWiredCameraInfoResult result) {
                // The account is reset to the real user on every response. The saved token is
                // restored on every response too.
                CloudManager.getInstance().getAccountInfo().setAccount(VirtualUserManager.getInstance().getRealUserAccount());
                CloudManager.getInstance().getAccountInfo().setShortToken(savedShortToken);
                // A null response clears the request id and is reported to the page as code 1.
                if (result == null) {
                    HyBirdLog.log("BindWiredCameraInfo return value is null");
                    ApiInvocationHandler.sessionClient.setRequestId("");
                    notifyAddResult(1, mac, null);
                    return;
                }
                // Only a non-null response updates the shared setup message and sends event 70005
                // with the fail flag as status and add type 0.
                setupMessage.setActionId(CLGPDSetupMessage.requestId);
                setupMessage.setEndTime(System.currentTimeMillis());
                setupMessage.setStatusCode(result.getFailflag());
                setupMessage.setAddType(0);
                CLGPManager.getInstance().onEvent(IPCamApplication.getAppContext(), "70005",setupMessage, CLGPDSetupMessage.requestId);
                ApiInvocationHandler.sessionClient.setRequestId("");
                int returnValue = result.getFailflag();
                HyBirdLog.log("BindWiredCameraInfo return value is : " + returnValue + " , sData is " + result.getData());
                // Success goes to the page as code 0, and codes 5018 and 5024 are passed on
                // without an account.
                if (returnValue == 0) {
                    HyBirdLog.log("BindWiredCameraInfo success!");
                    notifyAddResult(result.getFailflag(), mac, null);
                } else if(( returnValue== 5018)||( returnValue== 5024))
                {
                    notifyAddResult(result.getFailflag(), mac, null);
                }
                else {
                    // The account for 5019 comes from the extra field and is masked with the same
                    // phone and email rules as in the gateway path.
                    if (result.getFailflag() == 5019) {
                        // mask the account the device is already bound to
                        String uin = result.getExtra();
                        if (!TextUtils.isEmpty(uin) && uin.length() == 11 && !UserPasswordUtils.isEmailValid(uin)) {
                            uin = uin.substring(0, 3) + "****" + uin.substring(7);
                        }

                        if (!TextUtils.isEmpty(uin) && UserPasswordUtils.isEmailValid(uin)) {
                            String[] uins = uin.split("@");
                            if (uins[0].length() == 1) {
                                uin = "*@" + uins[1];
                            } else if (uins[0].length() == 2) {
                                uin = uins[0].substring(0, 1) + "*@" + uins[1];
                            } else {
                                uin = uins[0].substring(0, 1) + "***" + uins[0].substring(uins[0].length() - 1, uins[0].length()) + "@" + uins[1];
                            }
                        }

                        notifyAddResult(result.getFailflag(), mac, uin);
                    } else {
                        HyBirdLog.log("添加失败， 错误码 ：" + result.getFailflag());
                        notifyAddResult(result.getFailflag(), mac, null);
                    }
                }
            }
        });
    }

    /**
     * Every result this handler sends is tagged as a wired add; the token slot carries the masked
     * bound account for 5019 and null otherwise.
     */
    private void notifyAddResult(int errorCode, String mac, String token) {
        CheckResultInfo resultInfo = new CheckResultInfo();
        resultInfo.addType = BridgeConstants.AddDeviceType.AddByWire;
        resultInfo.resultCode = errorCode;
        resultInfo.srcId = mac;
        resultInfo.token = token;

        onResult(resultInfo);
    }


    @Override
    public void addDeviceByWire(HybridMessage hybridMessage) {
        JSONObject data = BridgeDataConverter.toJsonObject(hybridMessage);
        // A message that does not convert to JSON is dropped and nothing is reported to the page.
        if(data==null) return;
        Log.d("ZQN", "addDeviceByWire");
        this.dataModel = hybridMessage;
        // without an id in the message, the mac already given (scanned, or by addDevicesById) is kept
        String deviceId = data.optString("deviceId", mac == null ? "" : mac);
        // Every occurrence of the literal prefix is removed for mac, while the presenter below
        // still receives deviceId unchanged.
        mac = deviceId.replaceAll("xxxxS_", "");
        data.optInt("addWayCode");
        // A missing type code reads as 0 and therefore takes the camera path.
        int deviceTypeCode = data.optInt("deviceTypeCode");

        // A new presenter is built for each message and replaces the one from any earlier call.
        checkPresenter = PresenterFactory.createPresenter(deviceTypeCode, uiProtocol.isChangeWiFiMode());
        checkPresenter.setDoorLock(12 == deviceTypeCode);
        checkPresenter.setSrcId(deviceId);
        // The presenter is started with this handler before the add request is sent, and its check
        // begins only after the request has been started.
        checkPresenter.start(BridgeConstants.AddDeviceType.AddByWire, this);
        if(1000 == deviceTypeCode || 12 == deviceTypeCode){
            //增加网关
            addGatewayDevice(deviceTypeCode);
        } else {
            //增加摄像头
            bindWiredCamera(data.optString("userName"), data.optString("shortToken"));
        }

        checkPresenter.startCheck();
    }

    @Override
    public void onClose() {
        super.onClose();
        // Only the gateway or door lock task can be cancelled here; its onCancelledResult is where
        // a cancelled task puts the real account back.
        if (this.pendingTask != null) {
            this.pendingTask.cancel(true);
            // Clearing the reference keeps a second close from cancelling the same task again.
            this.pendingTask = null;
        }

    }

    @Override
    public void qrcodeScan(final HybridMessage message) {
        JSONObject jsonObject = BridgeDataConverter.toJsonObject(message);
        if(jsonObject==null) return;
        // The default of 0.5 stays when "offSet" is missing, since an empty string fails to parse,
        // or when the value is not a number.
        float offset = 0.5f;
        try {
            offset = Float.valueOf(jsonObject.optString("offSet"));
        }catch (Exception e){}
        // Each mac the scan UI reports is answered through the qrcodeScan channel of the same
        // message.
        uiProtocol.setUpScanUI(new MacScanListener() {
            @Override
            public void onMacScanned(String mac) {
                reportScanResult(mac, message, false);
            }
        }, offset);
    }

    @Override
    public void qrcodeScanResult(final HybridMessage message) {
        // The list is replaced with an empty one on every scan result call.
        scannedDevices = new ArrayList<>();
        this.dataModel = message;
        JSONObject jsonObject = BridgeDataConverter.toJsonObject(message);
        if(jsonObject==null) return;
        // A missing scanResult reads as an empty string and is reported as one entry with an empty
        // mac.
        String scanResult = jsonObject.optString("scanResult");
        reportScanResult(scanResult, message, true);
    }

    /**
     * Builds one map per scanned mac, with an isAdded flag only when several macs were scanned,
     * and always answers the page with status "0".
     */
    public void reportScanResult(String scanData, HybridMessage function, boolean isReactNative) {
        HashMap<String, Integer> addDevice = null;
        String[]scanResult;
        // A colon separates several macs, e.g. "AABBCCDDEEFF:112233445566" yields two entries,
        // each checked against the device list.
        if (scanData.contains(":")) {
            scanResult = scanData.split(":");
            addDevice =  buildScanMacMap(scanResult);
        }else {
            scanResult = new String[]{scanData};
            // Only a single scanned value becomes the handler's mac; a list of macs leaves mac
            // unchanged.
            setMac(scanData);
        }
        ArrayList<Map<String,String>> data = new ArrayList<>();
        for (String scanItem : scanResult) {
            Map<String,String> scan = new HashMap<>();
            scan.put("mac",scanItem);
            if (addDevice != null){
                // The lookup always finds the key, because the map was built from this same array
                // with the same upper-casing.
                scan.put("isAdded",String.valueOf(addDevice.get(scanItem.toUpperCase()).intValue()));
            }
            data.add(scan);
        }

        try {
            // The page flow (isReactNative true) is answered through qrcodeScanResult, the native
            // scan UI through qrcodeScan with a null second argument.
            if (isReactNative){
                function.methods.qrcodeScanResult("0", data);
            }else {
                function.methods.qrcodeScan("0",null, data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Callback the scan UI uses to hand each scanned value back to this handler.
     */
    public interface MacScanListener {
        void onMacScanned(String mac);
    }
}
