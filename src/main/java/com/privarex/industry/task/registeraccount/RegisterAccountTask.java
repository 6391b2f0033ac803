/*
 * Passes an email to the cloud client's queryAccountInfo call and reports the response code, or -1
 * for a null response, through RegisterAccountCallback. The callback runs on whatever thread
 * delivers the response, since it is not posted through TaskRunner.
 */
package com.privarex.industry.task.registeraccount;

import com.v2.clsdk.common.Logger;
import com.arcsoft.privarex.PrivarexApiClient;
import com.v2.clhttpclient.api.model.CloudRequestResult;

import app.callback.ResponseCallback;

public class RegisterAccountTask {

    private final String TAG = RegisterAccountTask.class.getSimpleName();

    private RegisterAccountCallback callback;

    private String email;

    public RegisterAccountTask(final String email, final RegisterAccountCallback callback) {
        this.email = email;
        this.callback = callback;
    }

    public interface RegisterAccountCallback {
        void onResult(int result);
    }

    public void execute() {
        Logger.info(String.format("sendActivateMail start: email=[%s]", email));
        PrivarexApiClient.getInstance().queryAccountInfo(email, new ResponseCallback<CloudRequestResult>() {
            @Override
            public void onResponse(CloudRequestResult cloudRequestResult) {
                Logger.info("sendActivateMail end, result=" + (cloudRequestResult != null ? cloudRequestResult.getCode() : -1));
                // The callback is kept after use, so each execute call reports its own result to
                // it.
                if (callback != null) {
                    callback.onResult(cloudRequestResult != null ? cloudRequestResult.getCode() : -1);
                }
            }
        });
    }
}
