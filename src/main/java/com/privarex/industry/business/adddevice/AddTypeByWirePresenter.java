/*
 * Drives the wired and IoT add-device step: callJs records the target address, builds the checking
 * flow from PresenterFactory, starts one bind request and then starts the flow's checking. For
 * camera types 1000 and 12 the bind runs in a BackgroundTask through IOTDeviceManager; for every
 * other type it fetches a check id from CheckIdManager and then calls the cloud bindWiredCamera
 * API. Failures go out through showError, always tagged with the macAddress field. The shared
 * CheckIdManager.setupMessage is filled in and reported as event "70005" around the cloud call.
 * For code 5019 the returned account is masked and stored with showDeviceId before the error is
 * sent.
 */
package com.privarex.industry.business.adddevice;

import android.content.Context;
import android.text.TextUtils;

import com.privarex.cljsbridge.BridgeFunction;
import com.v2.clsdk.common.Logger;
import com.privarex.constant.BackgroundTask;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.business.adddevice.helper.CheckIdManager;
import com.privarex.industry.business.adddevice.helper.CountryCodeUtil;
import com.privarex.industry.business.adddevice.presenter.PresenterFactory;
import com.privarex.industry.business.fulllink.CLGPManager;
import com.privarex.industry.business.fulllink.model.CLGPDSetupMessage;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.util2.UserPasswordUtils;
import com.v2.clhttpclient.api.model.BindWiredCameraInfoResult;
import com.v2.clhttpclient.api.model.GetCheckIdResultInfo;
import com.v2.clsdk.util.LocaleUtils;
import com.v2.clsdk.esdrequest.ApiManager;
import com.v2.clsdk.iot.IOTDeviceManager;
import com.v2.clsdk.iot.model.IOTHttpResponse;

import app.cloud.manager.CloudManager;
import f.n.b.e.f.cloudapi.ApiInvocationHandler;
import app.callback.ResponseCallback;

import org.json.JSONObject;

/**
 * Description：有线添加Presenter，请求服务器添加摄像机
 */

public class AddTypeByWirePresenter extends BaseAddTypePresenter {
    private static final String TAG6 = "AddTypeByWirePresenter";
    private static final String ADD_DEVICE_STATUS = "addDeviceStatus";
    /**
     * Running IoT bind task, kept so onDestroy can cancel it.
     */
    private BackgroundTask bindTask;
    /**
     * Address of the device being added; set from the "mac" field in handleCallback and replaced
     * in callJs by the listener's operation source id when that is non-empty.
     */
    private String macAddress;

    public AddTypeByWirePresenter(Context context) {
        super(context);
    }

    /**
     * addType is the camera type from callJs; 12 selects addDoorLock and any other value, in
     * practice 1000, selects bindGateway. flow must already be assigned, because the background
     * work calls flow.setSrcId.
     */
    private void startBindTask(final int addType) {
        bindTask = new BackgroundTask<Void, Void, IOTHttpResponse>() {

            @Override
            protected IOTHttpResponse doInBackground(Void... params) {
                String addOneCamera = macAddress;
                Logger.debug("macAddress is : " + addOneCamera);

                // An empty address returns null, which onPostExecute turns into showError(1).
                if (TextUtils.isEmpty(addOneCamera)) {
                    Logger.debug("macAddress is null");
                    return null;
                }
                // strip the separators and keep at most 12 characters
                if (addOneCamera.contains(":")) {
                    // For example AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF, exactly 12 characters;
                    // an address without colons is passed on untouched, even if it is longer.
                    String[] wifi2mDRaw = addOneCamera.split(":");
                    addOneCamera = "";
                    for (int i = 0; i < wifi2mDRaw.length; i++) {
                        addOneCamera += wifi2mDRaw[i];
                    }
                    if (addOneCamera.length() > 12) {
                        addOneCamera = addOneCamera.substring(0, 12);
                    }
                }
                // The flow gets the separator-free id, while macAddress keeps its original form
                // for error reports.
                flow.setSrcId(addOneCamera);
                if (12 == addType) {
                    return IOTDeviceManager.getInstance().addDoorLock(addOneCamera, AppConfig.currentProduct.getAppKey());
                }
                return IOTDeviceManager.getInstance().bindGateway(addOneCamera, AppConfig.currentProduct.getAppKey());
            }

            @Override
            protected void onPostExecute(IOTHttpResponse result) {
                // A null response or an empty code is reported as error 1.
                if (result == null || TextUtils.isEmpty(result.getCode())) {
                    showError(1, macAddress);
                    return;
                }
                // Code 0 only logs; no result message is sent from here.
                if (Integer.valueOf(result.getCode()) == 0) {
                    Logger.debug("bindGateway success!");
                } else {
                    Logger.debug("bindGateway return value is : " + result.getCode() + " , sData is " + result.getMsg());
                    // For code 5019 the message text is an account: an 11-character non-email
                    // value keeps its first 3 and last 4 characters, so 13812345678 becomes
                    // 138****5678.
                    if (Integer.valueOf(result.getCode()) == 5019) {
                        String extraUserName = result.getMsg();
                        if (!TextUtils.isEmpty(extraUserName) && extraUserName.length() == 11 && !UserPasswordUtils.isEmailValid(extraUserName)) {
                            extraUserName = extraUserName.substring(0, 3) + "****" + extraUserName.substring(7);
                        }
                        if (!TextUtils.isEmpty(extraUserName) && UserPasswordUtils.isEmailValid(extraUserName)) {
                            String[] mailPostfix = extraUserName.split("@");
                            if (mailPostfix[0].length() == 1) {
                                extraUserName = "*@" + mailPostfix[1];
                            } else if (mailPostfix[0].length() == 2) {
                                extraUserName = mailPostfix[0].substring(0, 1) + "*" + "@" + mailPostfix[1];
                            } else {
                                extraUserName = mailPostfix[0].substring(0, 1) + "***" + mailPostfix[0].substring(mailPostfix[0].length() - 1, mailPostfix[0].length()) + "@" + mailPostfix[1];
                            }
                        }
                        // Stored first so the result message built by showError carries the masked
                        // account in its user field.
                        showDeviceId(extraUserName);
                        showError(Integer.valueOf(result.getCode()), macAddress);
                    } else {
                        showError(Integer.valueOf(result.getCode()), macAddress);
                        Logger.debug("添加失败， 错误码 ：" + result.getCode() + "\n" + result.getMsg());
                    }
                }
            }

        }.execute();
    }

    /**
     * Wired-camera path: needs a non-empty address and a short token, then asks CheckIdManager for
     * a check id and binds with it. A missing token ends with ERROR_UNKNOWN before any request; a
     * missing address returns without reporting anything.
     */
    private void bindC20Camera() {
        String addOneCamera = macAddress;
        Logger.debug("macAddress is : " + addOneCamera);

        if (TextUtils.isEmpty(addOneCamera)) {
            Logger.debug("bindC20TypeCamera macAddress is null");
            return;
        }

        PreferenceStore preferenceStore = PreferenceStore.getInstance(context, "GeneralInfo");
        String userUathant = preferenceStore.getString(".username", null);
        String phone = preferenceStore.getString("SmbPhoneNumber", null);
        // The stored phone number wins over the user name when both exist; the chosen value is
        // only logged.
        String account = TextUtils.isEmpty(phone) ? userUathant : phone;
        Logger.debug("account is : " + account);

        String shortToken = CloudManager.getInstance().getShortToken();
        if (TextUtils.isEmpty(shortToken)) {
            showError(ERROR_UNKNOWN, macAddress);
            Logger.debug("token is null!");
            return;
        }
        Logger.debug("shortToken is available");

        // Same shared setupMessage object that bindWiredCamera also writes, so both callbacks add
        // to one report.
        final CLGPDSetupMessage data = CheckIdManager.setupMessage;

        CheckIdManager.requestCheckId(new ResponseCallback<GetCheckIdResultInfo>() {
            @Override
            public void onResponse(GetCheckIdResultInfo getCheckIdResultInfo) {
                Logger.debug("getCheckId: " + getCheckIdResultInfo);
                if (getCheckIdResultInfo != null && getCheckIdResultInfo.getData() != null && !TextUtils.isEmpty(getCheckIdResultInfo.getData().getCheckId())) {
                    // The bind is started before the check-id fields are recorded; the event below
                    // is sent whether or not a check id came back.
                    bindWiredCamera(getCheckIdResultInfo.getData().getCheckId());
                    data.setActionId(CLGPDSetupMessage.requestId);
                    data.setEndTime(System.currentTimeMillis());
                    data.setStatusCode(0);
                    data.setCheckId(getCheckIdResultInfo.getData().getCheckId());
                } else {
                    // Without a check id the bind still runs, with an empty id; the failure flag
                    // is recorded only when a response object exists.
                    bindWiredCamera("");
                    if (getCheckIdResultInfo != null) {
                        data.setActionId(CLGPDSetupMessage.requestId);
                        data.setEndTime(System.currentTimeMillis());
                        data.setCheckId("");
                        data.setStatusCode(getCheckIdResultInfo.getFailflag());
                    }

                }
                CLGPManager.getInstance().onEvent(IPCamApplication.getAppContext(), "70005", data, CLGPDSetupMessage.requestId);
            }

        });
    }

    /**
     * Sends the bind request with the LocaleUtils locale code prefixed to checkId, so an empty
     * checkId sends the locale code alone. The session client's request id is set before the call
     * so the request carries the same id as the setup report, and it is cleared after a non-null
     * response.
     */
    private void bindWiredCamera(String checkId) {
        String pattern = LocaleUtils.getLocaleCode(true) + checkId;
        Logger.debug("locale:" + pattern);
        final CLGPDSetupMessage data = CheckIdManager.setupMessage;
        ApiInvocationHandler.sessionClient.setRequestId(CLGPDSetupMessage.requestId);
        data.setClackTime(System.currentTimeMillis());


        // The request carries four values: the country code, the raw address, the app key of the
        // current product and the combined locale and check-id string.
        ApiManager.getInstance().getCloudApi().bindWiredCamera(
                CountryCodeUtil.getCountryCode()
                , macAddress
                , AppConfig.currentProduct.getAppKey()
                , pattern
                , new ResponseCallback<BindWiredCameraInfoResult>() {
                    @Override
                    public void onResponse(BindWiredCameraInfoResult bindWiredCameraResult) {
                        // A null result reports ERROR_UNKNOWN and skips the setup report.
                        if (bindWiredCameraResult == null) {
                            showError(ERROR_UNKNOWN, macAddress);
                            Logger.debug("BindWiredCameraInfo return value is null");
                            return;
                        }
                        // The report is sent with addType 0 and the server's failure flag before
                        // any branching on that flag.
                        data.setActionId(CLGPDSetupMessage.requestId);
                        data.setEndTime(System.currentTimeMillis());
                        data.setStatusCode(bindWiredCameraResult.getFailflag());
                        data.setAddType(0);
                        CLGPManager.getInstance().onEvent(IPCamApplication.getAppContext(), "70005", data, CLGPDSetupMessage.requestId);
                        ApiInvocationHandler.sessionClient.setRequestId("");
                        Logger.debug("BindWiredCameraInfo return value is : " + bindWiredCameraResult.getFailflag() + " , sData is " + bindWiredCameraResult.getData());

                        // Failure flag 0 only logs; 5018 and 5024 are forwarded to showError
                        // unchanged, 5019 also masks the account from getExtra, and any other flag
                        // is forwarded and logged.
                        if (bindWiredCameraResult.getFailflag() == 0) {
                            Logger.debug("BindWiredCameraInfo success!");
                        } else if (bindWiredCameraResult.getFailflag() == 5018) {
                            showError(bindWiredCameraResult.getFailflag(), macAddress);
                        } else if (bindWiredCameraResult.getFailflag() == 5024) {
                            showError(bindWiredCameraResult.getFailflag(), macAddress);
                        } else if (bindWiredCameraResult.getFailflag() == 5019) {
                            // Same masking rules as the IoT path, applied to the extra field
                            // instead of the message.
                            String extraUserName = bindWiredCameraResult.getExtra();
                            if (!TextUtils.isEmpty(extraUserName) && extraUserName.length() == 11 && !UserPasswordUtils.isEmailValid(extraUserName)) {
                                extraUserName = extraUserName.substring(0, 3) + "****" + extraUserName.substring(7);
                            }
                            if (!TextUtils.isEmpty(extraUserName) && UserPasswordUtils.isEmailValid(extraUserName)) {
                                String[] mailPostfix = extraUserName.split("@");
                                if (mailPostfix[0].length() == 1) {
                                    extraUserName = "*@" + mailPostfix[1];
                                } else if (mailPostfix[0].length() == 2) {
                                    extraUserName = mailPostfix[0].substring(0, 1) + "*" + "@" + mailPostfix[1];
                                } else {
                                    extraUserName = mailPostfix[0].substring(0, 1) + "***" + mailPostfix[0].substring(mailPostfix[0].length() - 1, mailPostfix[0].length()) + "@" + mailPostfix[1];
                                }
                            }
                            showDeviceId(extraUserName);
                            showError(bindWiredCameraResult.getFailflag(), macAddress);
                        } else {
                            showError(bindWiredCameraResult.getFailflag(), macAddress);
                            Logger.debug("添加失败， 错误码 ：" + bindWiredCameraResult.getFailflag());
                        }

                    }
                });
    }

    /**
     * Ignores the mac argument and always reports the macAddress field, so callers passing any
     * other value still get the current address.
     */
    @Override
    public void showError(int result, String mac) {
        super.showError(result, macAddress);
    }

    @Override
    public int getSignalLevel() {
        // Fixed level 2, where the base presenter returns 0.
        return 2;
    }

    @Override
    public void callJs(BridgeFunction function, String addType, int camType, JSONObject param) {
        // The base call must come first: it stores addType and the bridge function that
        // sendResultToH5 later uses.
        super.callJs(function, addType, camType, param);
        if (!TextUtils.isEmpty(sendCallback.getOperationSrcId())) {
            macAddress = sendCallback.getOperationSrcId();
        }

        // A new flow is built on every call, including calls from reset.
        flow = PresenterFactory.createPresenter(camType, sendCallback.isChangeWiFiMode());
        flow.setDoorLockState(camType == 12);

        flow.setUIFunction(sendCallback);
        if (sendCallback.isChangeWiFiMode()) {
            flow.setSrcId(sendCallback.getOperationSrcId());
        }
        flow.setSrcId(macAddress);
        // unregister and setCheckCallback(this) happen before the bind starts, and startChecking
        // runs only after the bind has been launched.
        flow.unregister();
        flow.setCheckCallback(this);

        // 1000 and 12 go through IOTDeviceManager; any other type, including the 1001 used by
        // reset, takes the check-id and cloud path.
        if (1000 == camType || 12 == camType) {
            startBindTask(camType);
        } else {
            bindC20Camera();
        }
        flow.startChecking();
    }

    @Override
    public void handleCallback(BridgeFunction function, JSONObject param) {
        super.handleCallback(function, param);
        if (param == null) {
            return;
        }
        // optString yields an empty string when "mac" is missing, which later makes both bind
        // paths stop early.
        macAddress = param.optString("mac");
    }

    @Override
    public void reset() {
        super.reset();
        // Reruns the whole add with the addDeviceStatus action, type 1001 and no bridge function,
        // so results go to the listener's onDeviceId instead of a bridge callback.
        callJs(null, ADD_DEVICE_STATUS, 1001, null);
    }

    @Override
    public void onDestroy() {
        // The base call re-registers the flow; cancel(true) then cancels a pending IoT bind and
        // the reference is dropped.
        super.onDestroy();
        if (bindTask != null) {
            bindTask.cancel(true);
            bindTask = null;
        }
    }
}
