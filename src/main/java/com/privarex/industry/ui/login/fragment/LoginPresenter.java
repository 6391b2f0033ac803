/*
 * Presenter that starts a password login or a token login through AccountManager and reports the
 * outcome to the view. Each login call first fills a fresh "70007" event message with the account,
 * a type (1 for password, 2 for token) and the click time. When a session client exists, it also
 * stamps a new request id on both the message class and the client. The inner callback later
 * completes the message with the status code and end time, sends it through CLGPManager, clears
 * the client's request id and forwards the result to the view. The loginMessage field is shared by
 * the login calls and the callback, so a second login before the first returns replaces it.
 */
package com.privarex.industry.ui.login.fragment;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.privarex.industry.IPCamApplication;
import com.privarex.industry.business.fulllink.CLGPManager;
import com.privarex.industry.business.fulllink.model.CLGPLoginMessage;
import com.privarex.industry.account.AccountManager;
import com.privarex.industry.task.login.LoginCallback;
import com.v2.clhttpclient.api.model.AccountInfo;
import com.v2.clsdk.elk.ProtoLogManager;

import f.n.b.e.f.cloudapi.ApiInvocationHandler;

public class LoginPresenter extends BaseLoginPresenter {
  /**
   * Event for the most recent login; it stays null until login or loginWithToken first runs, and
   * while it is null the callback skips event reporting.
   */
  private CLGPLoginMessage loginMessage;
  private class LoginResultCallback implements LoginCallback{

    @Override public void onResult(int ret, AccountInfo mAccountInfo) {
      if (loginMessage!=null){
        loginMessage.setStatusCode(ret);
        loginMessage.setEndTime(System.currentTimeMillis());
        CLGPManager.getInstance().onEvent(IPCamApplication.getAppContext(), "70007", loginMessage,CLGPLoginMessage.requestId);
        // Resets the id set by the login call, so it is not left on the session client after this
        // login finishes.
        if (ApiInvocationHandler.sessionClient != null) {
          ApiInvocationHandler.sessionClient.setRequestId("");
        }
      }
      // The view is told the result even when no event message was reported.
      view.onLoginResult(ret, mAccountInfo);
    }}

  LoginPresenter(@NonNull LoginContract.View2 presenterView) {
    super(presenterView);
  }

  @Override
  public void onIntentReceived(Intent intent) {
    super.onIntentReceived(intent);
  }

  @Override
  public void start() {
    super.start();
  }

  @Override
  public void login(String account, String password, int countryCode, boolean isSelfLogin) {
    loginMessage = CLGPManager.getInstance().getEventMsg("70007", CLGPLoginMessage.class);
    loginMessage.setAccount(account);
    loginMessage.setType(1);
    loginMessage.setClackTime(System.currentTimeMillis());
    // Self-started logins skip the presenter's spinner, because the fragment has already shown one
    // before calling in.
    if (!isSelfLogin) {
      view.showLoading();
    }
    if (ApiInvocationHandler.sessionClient != null) {
      CLGPLoginMessage.requestId = ProtoLogManager.generateRequestId();
      ApiInvocationHandler.sessionClient.setRequestId(CLGPLoginMessage.requestId);
    }
    AccountManager.login(account, password,null, countryCode, new LoginResultCallback());
  }
  @Override
  public void loginWithToken(String account, String security_token) {
    loginMessage = CLGPManager.getInstance().getEventMsg("70007", CLGPLoginMessage.class);
    loginMessage.setAccount(account);
    loginMessage.setType(2);
    loginMessage.setClackTime(System.currentTimeMillis());
    if (ApiInvocationHandler.sessionClient != null) {
      CLGPLoginMessage.requestId = ProtoLogManager.generateRequestId();
      ApiInvocationHandler.sessionClient.setRequestId( CLGPLoginMessage.requestId);
    }
    // No spinner is shown for a token login, and no country code is passed.
    AccountManager.loginWithoutCountry(account,null, security_token, new LoginResultCallback());
  }
}
