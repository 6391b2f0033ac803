/*
 * Sends a phone number and check code to the cloud client's unbindCloudDevice call and passes the
 * response code back through BindPhoneCallback on the UI thread. execute is the only entry point;
 * the constructor only stores the three values.
 */
package com.privarex.industry.task.bindphone;

import com.v2.clsdk.common.Logger;
import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.common.task.TaskRunner;
import com.v2.clhttpclient.api.model.CloudRequestResult;

import app.callback.ResponseCallback;

public class BindPhoneTask {
    private static final String TAG = "BindPhoneNumberTask";

    private final String phone;

    private final String checkCode;

    private final BindPhoneCallback callback;

    public interface BindPhoneCallback {
        void onResult(int result);
    }

    public BindPhoneTask(final String phone, final String checkCode, final BindPhoneCallback callback) {
        this.phone = phone;
        this.checkCode = checkCode;
        this.callback = callback;
    }

    public void execute() {
        PrivarexApiClient.getInstance().unbindCloudDevice(phone, checkCode, new ResponseCallback<CloudRequestResult>() {
            @Override
            public void onResponse(CloudRequestResult cloudRequestResult) {
                // -1 stands for a null response, so the callback still fires with a failure code
                // when the client returns nothing.
                int ret = -1;
                if (cloudRequestResult != null) {
                    ret = cloudRequestResult.getCode();
                }

                Logger.info(String.format("Bind phone end, ret=[%s]", ret));

                if (callback != null) {
                    // A final copy of ret is needed because the lambda can only capture
                    // effectively final locals.
                    final int code = ret;
                    TaskRunner.runUiTask(() -> callback.onResult(code));
                }
            }
        });
    }

}
