/*
 * Asks SmbRequestManager to reset the password for a phone number and reports the result code
 * through CloudCheckCodeCallback, together with the phone and password the task was built with.
 * Before the request, initEventMessage builds a "70002" event message and stores a fresh id in the
 * static CLGPRegistMessage.actionId, which is also installed as the session client's request id.
 * After the response, reportEvent completes and sends that message, and the session request id is
 * set back to an empty string.
 */
package com.privarex.industry.task.cloudcheckcode;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.business.fulllink.CLGPManager;
import com.privarex.industry.business.fulllink.model.CLGPRegistMessage;
import com.privarex.industry.remote.SmbRequestManager;
import com.v2.clhttpclient.api.model.ForgetPasswordResult;
import com.v2.clhttpclient.api.model.GetCaptchaResult;
import com.v2.clsdk.elk.ProtoLogManager;

import app.callback.ResponseCallback;
import f.n.b.e.f.cloudapi.ApiInvocationHandler;

public class CloudCheckCodeTask {
    private static final String TAG = "GetCloudCheckCodeTask";

    private String phone;
    private String password;
    private int type;
    private CloudCheckCodeCallback callback;
    private int countryCode;

    /**
     * Holds the event message from initEventMessage until reportEvent; it is null until execute
     * runs, and reportEvent does nothing while it is null.
     */
    private CLGPRegistMessage planMessage;

    public interface CloudCheckCodeCallback {
        void onResult(int ret, String phone, String password);
    }

    public CloudCheckCodeTask(final String phone, final String password, final int type, final int countryCode,
                              final CloudCheckCodeCallback callback) {
        this.phone = phone;
        this.password = password;
        this.type = type;
        this.callback = callback;
        this.countryCode = countryCode;
    }

    /**
     * Fills the stored message with the result code, account, end time and the current static
     * action id, then sends it under the same "70002" event id it was created with. The static
     * action id may have been replaced by another task in the meantime.
     */
    private void reportEvent(int ret, String account) {
        if (planMessage == null) {
            return;
        }
        planMessage.setType(4);
        planMessage.setStatusCode(ret);
        planMessage.setAccount(account);
        planMessage.setActionId(CLGPRegistMessage.actionId);
        planMessage.setEndTime(System.currentTimeMillis());
        CLGPManager.getInstance().onEvent(IPCamApplication.getAppContext(), "70002", planMessage,
                CLGPRegistMessage.actionId);
    }

    /**
     * Overwrites the static CLGPRegistMessage.actionId with a newly generated id, so every later
     * reader of that field sees this task's id; the click time set here and the end time set in
     * reportEvent bracket the request.
     */
    private void initEventMessage() {
        planMessage = CLGPManager.getInstance().getEventMsg("70002", CLGPRegistMessage.class);
        planMessage.setRequestID(CLGPManager.REQUEST_ID);

        CLGPRegistMessage.actionId = ProtoLogManager.generateRequestId();
        planMessage.setActionId(String.valueOf(CLGPRegistMessage.actionId));
        planMessage.setClackTime(System.currentTimeMillis());
    }

    public void execute() {
        Logger.info(String.format("GetCloudCheckCodeTask start, phone=[%s], type=[%s], countryCode=[%s]", phone, type, countryCode));

        ResponseCallback<GetCaptchaResult> callbackGetCaptcha = new ResponseCallback<GetCaptchaResult>() {
            @Override
            public void onResponse(GetCaptchaResult getCaptchaResult) {
                Logger.info(String.format("GetCloudCheckCodeTask end, result=[%s]", getCaptchaResult));
                if (callback != null) {
                    int ret = -1;
                    if (getCaptchaResult != null) {
                        ret = getCaptchaResult.getCode();
                    }
                    callback.onResult(ret, phone, password);
                    reportEvent(ret, phone);
                    ApiInvocationHandler.sessionClient.setRequestId("");
                }
            }
        };
        {
            // initEventMessage must run first because it produces the action id that the next line
            // installs as the session request id.
            initEventMessage();
            ApiInvocationHandler.sessionClient.setRequestId(CLGPRegistMessage.actionId);
            SmbRequestManager.getInstance().resetPassword(phone, new SmbRequestManager.ResponseCallback() {
                @Override
                public void onResponse(Object obj) {
                    ForgetPasswordResult data = (ForgetPasswordResult) obj;
                    // Reporting the result, sending the event and clearing the request id all sit
                    // inside this check, so with a null callback none of the three happen.
                    if (callback != null) {
                        int ret = -1;
                        if (data != null) {
                            // A null response leaves ret at -1.
                            ret = data.getCode();
                        }
                        callback.onResult(ret, phone, password);
                        reportEvent(ret, phone);
                        ApiInvocationHandler.sessionClient.setRequestId("");
                    }
                }
            });
        }
    }
}
