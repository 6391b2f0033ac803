/*
 * Presenter that InputPasswordFragment binds when .inputVerificationType is 2. Start labels the
 * view's title and button for a password reset, and confirm submits the new password.
 */
package com.privarex.industry.ui.login.inputpassword;

public class RegisterPasswordPresenter implements InputPasswordContract.Presenter{

    private InputPasswordContract.View2 view;

    public RegisterPasswordPresenter(InputPasswordContract.View2 view) {
        this.view = view;
        view.setPresenter(this);
    }

    /*
    To show the password input view
     */
    @Override
    public void start() {
        view.showPasswordInput();
    }

    /*
    confirm the password
     */
    @Override
    public void confirm() {
        view.submitNewPassword();
    }
}
