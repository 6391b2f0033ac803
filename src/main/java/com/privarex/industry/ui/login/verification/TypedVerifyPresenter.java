/*
 * Presenter that passes the verification type given at construction to the view. It shows the code
 * input on the primary action and hides it on the secondary.
 */
package com.privarex.industry.ui.login.verification;

class TypedVerifyPresenter implements VerifyContract.VerifyPresenter {

  VerifyContract.VerifyView view;

  int verifyType = 5;

  public TypedVerifyPresenter(VerifyContract.VerifyView mView, int verifyType) {
    this.view = mView;
    // setPresenter runs before verifyType is assigned, so the view would see the default 5 if it
    // read the field during that call.
    view.setPresenter(this);
    this.verifyType = verifyType;
  }

  @Override
  public void onPrimaryAction() {
    view.showCodeInput(verifyType);
  }

  @Override
  public void onSecondaryAction() {
    view.hideCodeInput(verifyType);
  }


}
