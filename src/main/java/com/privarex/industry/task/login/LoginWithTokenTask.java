/*
 * Logs in with a token through the cloud client's loginByPassword, records the outcome in
 * AccountManager.loginState and reports the code with the current account info through
 * LoginCallback. cancel only sets a flag; a response arriving after it is ignored entirely,
 * including the state update.
 */
package com.privarex.industry.task.login;

import com.v2.clsdk.common.Logger;
import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.industry.account.AccountManager;
import com.v2.clhttpclient.api.model.CloudLoginResult;

import app.cloud.manager.CloudManager;
import app.callback.ResponseCallback;

public class LoginWithTokenTask {
    private static final String TAG = LoginWithTokenTask.class.getSimpleName();

    private boolean cancelled = false;

    private String account;

    private String token;

    private LoginCallback callback;

    public LoginWithTokenTask(String accout, String token, LoginCallback callback) {
        this.account = accout;
        this.token = token;
        this.callback = callback;
    }

    public void login() {
        // Logs only whether a token is present, masking its value.
        Logger.info(String.format("token=[%s]", token != null ? "***" : null));
        PrivarexApiClient.getInstance().loginByPassword(token, "", new ResponseCallback<CloudLoginResult>() {
            @Override
            public void onResponse(CloudLoginResult cloudLoginResult) {
                if (cancelled) {
                    return;
                }
                // -1 covers a null response, which is then treated as a failure.
                int ret = -1;
                if (cloudLoginResult != null) {
                    Logger.error(String.format("LoginWithTokenTask, ret=[%s], account=[%s], des=[%s]",
                            cloudLoginResult.getCode(), cloudLoginResult.getUsername(), cloudLoginResult.getDescription()));

                    ret = cloudLoginResult.getCode();

                }
                // Zero is success and sets loginState to 1; any other code, including the -1 for a
                // null response, sets 2.
                if (ret != 0) {
                    AccountManager.loginState = 2;
                } else {
                    AccountManager.loginState = 1;
                }

                // Nulling the callback after use means a second response cannot reach it.
                if (callback != null) {
                    callback.onResult(ret, CloudManager.getInstance().getAccountInfo());
                    callback = null;
                }
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }
}
