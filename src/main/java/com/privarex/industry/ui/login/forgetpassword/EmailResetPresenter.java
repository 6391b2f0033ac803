/*
 * Email variant of the forgot-password presenter. On start it shows the email hint, and on confirm
 * it asks the view to reset the password by email.
 */
package com.privarex.industry.ui.login.forgetpassword;

public class EmailResetPresenter implements ForgetPasswordContract.Presenter{

    private ForgetPasswordContract.View2 view;

    EmailResetPresenter(ForgetPasswordContract.View2 view){
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        view.showEmailHint();
    }

    @Override
    public void confirm() {
        view.resetByEmail();
    }


}
