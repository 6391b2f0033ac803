/*
 * Sends an email and password to the cloud client's queryCloudStatus call, logs the response code
 * and posts it to DeleteAccountCallback on the UI thread. Each execute call issues one request;
 * the task keeps no state beyond the constructor values, so it can be executed again.
 */
package com.privarex.industry.task.deleteaccount;

import com.v2.clsdk.common.Logger;
import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.common.task.TaskRunner;
import com.v2.clhttpclient.api.model.CloudRequestResult;

import app.callback.ResponseCallback;

public class DeleteAccountTask {

    private final String TAG = DeleteAccountTask.class.getSimpleName();

    private String email;

    private String password;

    private final DeleteAccountCallback callback;

    public interface DeleteAccountCallback {
        void onResult(int result); // delete account result from the cloud server.
    }

    public DeleteAccountTask(final String email, final String password, final DeleteAccountCallback callback) {
        this.email = email;
        this.password = password;
        this.callback = callback;
    }

    public void execute() {
        Logger.info(String.format("Delete account start: username=[%s]", email));
        PrivarexApiClient.getInstance().queryCloudStatus(email, password, new ResponseCallback<CloudRequestResult>() {
            @Override
            public void onResponse(CloudRequestResult cloudRequestResult) {
                // -1 is reported when the response is null, so the callback always receives a
                // code.
                int result = -1;
                if (cloudRequestResult != null) {
                    result = cloudRequestResult.getCode();
                }
                Logger.info("Delete account result: " + result);
                if (callback != null) {
                    // A final copy of result is needed for capture by the lambda handed to
                    // TaskRunner.runUiTask.
                    final int code = result;
                    TaskRunner.runUiTask(() -> callback.onResult(code));
                }

            }
        });
    }
}
