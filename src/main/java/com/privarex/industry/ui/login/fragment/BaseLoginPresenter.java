/*
 * Base login presenter whose constructor stores the view and registers itself on it through
 * setPresenter, so the view holds its presenter as soon as construction finishes. Only start does
 * work: it logs the current product's app key, whether a secret is set, and the staging
 * environment value. The intent hook and both login methods are empty, so subclasses supply the
 * behaviour.
 */
package com.privarex.industry.ui.login.fragment;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.config.AppConfig;
import com.v2.clsdk.config.DnsHelper;

public class BaseLoginPresenter implements LoginContract.Presenter {
  private static final String TAG = "BaseLoginPresenter";
  @NonNull final LoginContract.View2 view;

  BaseLoginPresenter(@NonNull LoginContract.View2 presenterView) {
    this.view = presenterView;
    // Subclasses that call super get this registration without any extra wiring.
    presenterView.setPresenter(this);
  }

  @Override
  public void onIntentReceived(Intent intent) {

  }

  @Override
  public void start() {
    AppConfig.ProductType currentProduct = AppConfig.currentProduct;
    Logger.log("productKey is " + currentProduct.getAppKey());
    // Only whether a secret is configured is logged, never its value.
    Logger.log("productSecret is "
        + (TextUtils.isEmpty(currentProduct.getSecret()) ? "empty" : "set"));
    Logger.log("ServerEnv.Stg is " + DnsHelper.Environment2.Stg);
  }

  @Override
  public void login(String username, String password, int countryCode, boolean isSelfLogin) {

  }

  @Override
  public void loginWithToken(String account ,String security_cloud_token) {

  }

}
