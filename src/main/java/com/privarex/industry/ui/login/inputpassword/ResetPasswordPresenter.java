/*
 * Presenter that InputPasswordFragment binds when .inputVerificationType is 1. Start sets the
 * submit button label, and confirm submits an account registration through the view.
 */
package com.privarex.industry.ui.login.inputpassword;

public class ResetPasswordPresenter implements InputPasswordContract.Presenter{

    private InputPasswordContract.View2 view;

    public ResetPasswordPresenter(InputPasswordContract.View2 view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
       view.setSubmitText();
    }

    @Override
    public void confirm() {
        view.submitPasswordReset();
    }
}
