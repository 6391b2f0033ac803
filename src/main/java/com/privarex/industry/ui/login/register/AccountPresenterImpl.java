/*
 * Links the confirm-email view to AccountManager: each presenter call starts an AccountManager
 * request and passes the result code, and for login the account info, to the view unchanged.
 */
package com.privarex.industry.ui.login.register;

import androidx.annotation.NonNull;

import com.privarex.industry.account.AccountManager;
import com.privarex.industry.task.login.LoginCallback;
import com.privarex.industry.task.registeraccount.RegisterAccountTask;
import com.v2.clhttpclient.api.model.AccountInfo;

/**
 * 类描述：make a role of middleman
 */

public class AccountPresenterImpl implements AccountContract.AccountPresenter {
  private final AccountContract.AccountView view;

  /**
   * Registers itself with the view during construction, so creating the presenter is enough to
   * connect the two, and callers need not keep the reference.
   */
  public AccountPresenterImpl(@NonNull AccountContract.AccountView loginView) {
    view = loginView;
    loginView.setPresenter(this);
  }

  @Override
  public void resendVerificationEmail(String account) {
    AccountManager.sendEmailCode(account, new RegisterAccountTask.RegisterAccountCallback() {
      @Override
      public void onResult(int result) {
        view.onResendResult(result);
      }
    });
  }

  @Override
  public void loginWithAccount(String mAccount, String mPassword, String mDeviceName) {
    AccountManager.loginWithoutCountry(mAccount, mPassword, null, new LoginCallback() {
      @Override
      public void onResult(int ret, AccountInfo mAccountInfo) {
        view.onLoginResult(ret, mAccountInfo);
      }
    });
  }
}
