/*
 * Verifies an SMS check code for a phone number. verifyCheckCode logs the request with the code
 * masked, then passes the phone, code and type to PrivarexApiClient's sendSmsCode. When the
 * response arrives, it hands the phone, code and result code to VerifyCallback. The fields never
 * change after construction, so each call repeats the same request.
 */
package com.privarex.industry.account.verifycode;

import com.arcsoft.privarex.PrivarexApiClient;
import com.v2.clsdk.common.Logger;
import com.v2.clhttpclient.api.model.CloudRequestResult;

import app.callback.ResponseCallback;

public class VerifyCheckCodeTask {
    private static final String TAG = "VerifyCheckCodeTask";
    private final String phoneNumber;
    private final String checkCode;
    private final int type;
    /**
     * May be null, in which case the outcome is only logged.
     */
    private final VerifyCallback callback;

    public VerifyCheckCodeTask(final String phoneNumber, final String checkCode, final int type,
                               final VerifyCallback callback) {
        this.phoneNumber = phoneNumber;
        this.checkCode = checkCode;
        this.type = type;
        this.callback = callback;
    }

    public void verifyCheckCode() {
        // The check code is replaced by asterisks in this log line, while the phone number and
        // type are logged as given.
        Logger.info(String.format("verify check code start, phone=[%s], code=[%s], type=[%s]", phoneNumber, "***", type));
        PrivarexApiClient.getInstance().sendSmsCode(phoneNumber, checkCode, type, -1, new ResponseCallback<CloudRequestResult>() {
            @Override
            public void onResponse(CloudRequestResult result) {
                // Remains -1 if the client delivers no result object.
                int code = -1;
                if (result != null) {
                    code = result.getCode();
                }
                Logger.info(String.format("verify check code end, result=[%s]", code));
                if (callback != null) {
                    // Echoes the phone and code stored in this task, so one callback shared by
                    // several tasks can tell their results apart.
                    callback.onVerifyResult(phoneNumber, checkCode, code);
                }
            }
        });
    }

    public interface VerifyCallback {
        /**
         * @param phone the verified phone number
         * @param code the check code that was sent
         * @param result {@link CloudRequestResult#getCode()}, or -1 without a result
         */
        void onVerifyResult(final String phone, final String code, final int result);
    }
}
