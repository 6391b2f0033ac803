/*
 * Presenter for phone verification. The primary action shows the view's phone check and the
 * secondary action hides it.
 */
package com.privarex.industry.ui.login.verification;

public class PhoneVerifyPresenter implements VerifyContract.VerifyPresenter {

  VerifyContract.VerifyView view;

  PhoneVerifyPresenter(VerifyContract.VerifyView view) {
    this.view = view;
    view.setPresenter(this);
  }

  @Override
  public void onPrimaryAction() {
    view.showPhoneVerify();
  }

  @Override
  public void onSecondaryAction() {
    view.hidePhoneVerify();
  }
}
