/*
 * Presenter that registers itself with the view on construction and, on start, asks the view to
 * refresh its input hints.
 */
package com.privarex.industry.ui.login.register2;

public class RegisterPresenterImpl implements RegisterContract.RegisterPresenter {

  private RegisterContract.RegisterView view;

  RegisterPresenterImpl(RegisterContract.RegisterView view) {
    this.view = view;
    this.view.setPresenter(this);
  }


  @Override
  public void start() {
    view.updateInputHints();
  }
}
