/*
 * Defines the two sides of the login screen: the presenter receives the intent, start and the two
 * kinds of login request, and the view exposes loading, message and result hooks that the
 * presenter calls back into.
 */
package com.privarex.industry.ui.login.fragment;

import android.content.Intent;

import com.privarex.industry.base.Callback2;
import com.privarex.industry.base.PresenterView;
import com.v2.clhttpclient.api.model.AccountInfo;

interface LoginContract {
  interface Presenter extends Callback2 {
    void onIntentReceived(Intent intent);

    void start();

    void login(String username, String password, int countryCode, boolean isSelfLogin);

    void loginWithToken(String account ,String security_token);
  }

  interface View2 extends PresenterView<Presenter> {

    void showLoading();

    void hideLoading();

    void showPasswordChanged();

    void showCountryNotSupported();

    void hideRegisterButton();

    /**
     * Carries the raw result code and account info, so the implementing view decides what each
     * code means.
     */
    void onLoginResult(int result, AccountInfo accountInfo);

    void showAccountDeleted();
  }
}
