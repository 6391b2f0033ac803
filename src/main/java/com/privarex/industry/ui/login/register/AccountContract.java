/*
 * Pairs a presenter that starts account requests, login and resending the verification email, with
 * a view that gets each request's integer result. The view is given its presenter through
 * setPresenter.
 */
package com.privarex.industry.ui.login.register;

import com.privarex.industry.base.Callback2;
import com.privarex.industry.base.PresenterView;
import com.v2.clhttpclient.api.model.AccountInfo;

public class AccountContract {
  interface AccountPresenter extends Callback2 {

    void resendVerificationEmail(String account);

    void loginWithAccount(String account, String password, String autoLoginCode);
  }

  interface AccountView extends PresenterView<AccountPresenter> {

    void onLoginResult(int result, AccountInfo accountInfo);

    void onResendResult(int result);
  }
}
