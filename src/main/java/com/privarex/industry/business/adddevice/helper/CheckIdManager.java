/*
 * Obtains a check id from the cloud client for the signed-in account and records each attempt as a
 * "70005" setup event through CLGPManager. Both request paths build a time zone description, fill
 * the static setupMessage and the static CLGPDSetupMessage.requestId, and then call
 * PrivarexApiClient.getCheckId. requestCheckId hands the response to the caller's callback.
 * fetchCheckId instead keeps the id on the singleton, retries once when the answer is empty, and
 * sends the event itself. The static requestId is shared with DeviceSetupReporter, so later setup
 * events carry the same action id.
 */
package com.privarex.industry.business.adddevice.helper;

import android.text.TextUtils;

import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.business.fulllink.CLGPManager;
import com.privarex.industry.business.fulllink.model.CLGPDSetupMessage;
import com.privarex.industry.business.fulllink.model.CLGPOperation;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.util.TimeZonePicker;
import com.v2.clhttpclient.api.model.GetCheckIdResultInfo;
import com.v2.clsdk.elk.ProtoLogManager;
import com.v2.clsdk.common.Logger;
import app.cloud.manager.CloudManager;
import app.callback.ResponseCallback;

import java.util.Calendar;
import java.util.TimeZone;

public class CheckIdManager {
    private static CheckIdManager instance;
    private static final String TAG = "CheckIdManager";
    /**
     * Set only by a successful fetchCheckId response and stays null until then.
     */
    private String checkId;

    public static void requestCheckId(ResponseCallback<GetCheckIdResultInfo> clCallback) {
        TimeZone asyncTimeZone = TimeZonePicker.getDefaultTimeZoneIfListed(IPCamApplication.getAppContext());
        Logger.info(TAG, "asyncTimeZone:" + asyncTimeZone);
        // Without a listed default time zone nothing is requested, and the caller's callback is
        // never invoked.
        if (asyncTimeZone == null) {
            return;
        }
        // The offset is taken for the current instant, so daylight saving time is included.
        int asyncTimeZoneOffset = asyncTimeZone.getOffset(Calendar.getInstance().getTimeInMillis());
        // getOffset returns milliseconds, so dividing by 1000 gives seconds; a zone eight hours
        // ahead gives 28800000 / 1000 = 28800 after "offset".
        String timeZoneString = asyncTimeZone.getID() + " " + TimeZonePicker.getGmtString(asyncTimeZone) + " offset " + asyncTimeZoneOffset / 1000;
        Logger.info(TAG, "asyncTimeZone:" + timeZoneString);
        setupMessage = CLGPManager.getInstance().getEventMsg("70005", CLGPDSetupMessage.class);
        setupMessage.setRequestID(CLGPManager.REQUEST_ID);
        // An action id left by an earlier call is reused, and a new one is created only when none
        // exists.
        if (TextUtils.isEmpty(CLGPDSetupMessage.requestId)) {
            CLGPDSetupMessage.requestId = ProtoLogManager.generateRequestId();
        }
        setupMessage.setActionId(CLGPDSetupMessage.requestId);
        setupMessage.setAccount(CloudManager.getInstance().getAccount());
        setupMessage.setProductKey(AppConfig.currentProduct.getAppKey());
        setupMessage.setClackTime(System.currentTimeMillis());
        setupMessage.setAddType(7);
        setupMessage.setOperation(new CLGPOperation(1));
        PrivarexApiClient.getInstance().getCheckId(CloudManager.getInstance().getAccount(), "APP_ID_PLACEHOLDER", timeZoneString, clCallback);
    }

    public static CheckIdManager getInstance() {
        if (instance == null) {
            instance = new CheckIdManager();
        }
        return instance;
    }

    /**
     * Shared by both request paths and by the fetchCheckId callback; each request replaces it with
     * a fresh message from CLGPManager.
     */
    public static CLGPDSetupMessage setupMessage;

    public String getCheckId() {
        // Null and empty both come back as "", so callers such as DeviceSetupReporter never
        // receive null.
        if (!TextUtils.isEmpty(checkId)) {
            return checkId;
        }
        return "";
    }

    /**
     * Retries left for fetchCheckId. It is decremented on a failed response and not restored, so
     * one instance makes at most one retry in total.
     */
    private int retryCount = 1;

    /**
     * 获取 checkId，失败时重试一次
     */
    public void fetchCheckId() {
        TimeZone asyncTimeZone = TimeZonePicker.getDefaultTimeZoneIfListed(IPCamApplication.getAppContext());
        Logger.info(TAG, "asyncTimeZone:" + asyncTimeZone);
        if (asyncTimeZone == null) {
            return;
        }
        int asyncTimeZoneOffset = asyncTimeZone.getOffset(Calendar.getInstance().getTimeInMillis());
        String timeZoneString = asyncTimeZone.getID() + " " + TimeZonePicker.getGmtString(asyncTimeZone) + " offset " + asyncTimeZoneOffset / 1000;
        Logger.info(TAG, "asyncTimeZone:" + timeZoneString);
        setupMessage = CLGPManager.getInstance().getEventMsg("70005", CLGPDSetupMessage.class);
        // Unlike requestCheckId, this always starts a new action id and replaces any id left by
        // earlier calls.
        CLGPDSetupMessage.requestId = ProtoLogManager.generateRequestId();
        final String requestId = CLGPDSetupMessage.requestId;
        setupMessage.setActionId(requestId);
        setupMessage.setAccount(CloudManager.getInstance().getAccount());
        setupMessage.setProductKey(AppConfig.currentProduct.getAppKey());
        setupMessage.setClackTime(System.currentTimeMillis());
        setupMessage.setAddType(7);
        setupMessage.setOperation(new CLGPOperation(1));
        PrivarexApiClient.getInstance().getCheckId(CloudManager.getInstance().getAccount(), "APP_ID_PLACEHOLDER", timeZoneString, new ResponseCallback<GetCheckIdResultInfo>() {
            @Override
            public void onResponse(GetCheckIdResultInfo getCheckIdResultInfo) {
                // A null response, null data or an empty check id all count as failure.
                if (getCheckIdResultInfo == null || getCheckIdResultInfo.getData() == null || TextUtils.isEmpty(getCheckIdResultInfo.getData().getCheckId())) {
                    if (retryCount > 0) {
                        retryCount--;
                        // On a null response the end time and status code keep whatever values
                        // getEventMsg supplied.
                        if (getCheckIdResultInfo != null) {
                            setupMessage.setActionId(CLGPDSetupMessage.requestId);
                            setupMessage.setEndTime(System.currentTimeMillis());
                            setupMessage.setCheckId(checkId);
                            setupMessage.setStatusCode(getCheckIdResultInfo.getFailflag());
                        }
                        // The retry replaces setupMessage and requestId before it returns, so this
                        // attempt's event is sent before the retry starts.
                        CLGPManager.getInstance().onEvent(IPCamApplication.getAppContext(), "70005", setupMessage, CLGPDSetupMessage.requestId);
                        fetchCheckId();
                        return;
                    }
                } else {
                    // Stored on the singleton so that getCheckId, and through it
                    // DeviceSetupReporter, can read it later.
                    checkId = getCheckIdResultInfo.getData().getCheckId();
                    Logger.info(TAG, "onResponse:" + checkId);
                    setupMessage.setActionId(CLGPDSetupMessage.requestId);
                    setupMessage.setEndTime(System.currentTimeMillis());
                    setupMessage.setStatusCode(0);
                    setupMessage.setCheckId(checkId);
                }
                // Reached on success and on a failure after the retry is used up; on that failure
                // path the end time and status code are not set before sending.
                CLGPManager.getInstance().onEvent(IPCamApplication.getAppContext(), "70005", setupMessage, CLGPDSetupMessage.requestId);
            }
        });
    }

}
