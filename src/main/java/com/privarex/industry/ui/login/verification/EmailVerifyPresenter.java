/*
 * Presenter for email verification. The primary action shows the view's email check and the
 * secondary action hides it.
 */
package com.privarex.industry.ui.login.verification;

public class EmailVerifyPresenter implements VerifyContract.VerifyPresenter {

  VerifyContract.VerifyView view;

  EmailVerifyPresenter(VerifyContract.VerifyView view) {
    this.view = view;
    view.setPresenter(this);
  }

  @Override
  public void onPrimaryAction() {
    view.showEmailVerify();
  }

  @Override
  public void onSecondaryAction() {
    view.hideEmailVerify();
  }
}
