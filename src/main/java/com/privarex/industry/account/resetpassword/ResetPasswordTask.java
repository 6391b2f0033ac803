/*
 * Resets an account password: the constructor stores the phone number, new password, check code,
 * country code and callback. resetPassword passes those four values to PrivarexApiClient's
 * bindCloudDevice and hands the response's result code to ResultCallback.
 */
package com.privarex.industry.account.resetpassword;

import com.arcsoft.privarex.PrivarexApiClient;
import com.v2.clsdk.common.Logger;
import com.v2.clhttpclient.api.model.CloudRequestResult;

import app.callback.ResponseCallback;

public class ResetPasswordTask {
    private static final String TAG = "ResetPasswordTask";
    private final String phoneNumber;
    private final String password;
    private final String checkCode;
    private final int countryCode;
    /**
     * May be null; the response is then only logged.
     */
    private final ResultCallback callback;

    public ResetPasswordTask(final String phoneNumber, final String password, final String checkCode, final int countryCode,
            final ResultCallback resultCallback) {
        this.phoneNumber = phoneNumber;
        this.password = password;
        this.checkCode = checkCode;
        this.countryCode = countryCode;
        this.callback = resultCallback;
    }

    public void resetPassword() {
        PrivarexApiClient.getInstance().bindCloudDevice(phoneNumber, password, checkCode, countryCode, new ResponseCallback<CloudRequestResult>() {
            @Override
            public void onResponse(CloudRequestResult result) {
                // Stays -1 when the client returns no result object, which matches what
                // ResultCallback documents for that case.
                int code = -1;
                if (result != null) {
                    code = result.getCode();
                }
                Logger.info(String.format("reset password end, result=[%s]", code));
                if (callback != null) {
                    callback.onResult(code);
                }
            }
        });
    }

    public interface ResultCallback {
        /**
         * @param result {@link CloudRequestResult#getCode()}, or -1 without a result
         */
        void onResult(final int result);
    }
}
