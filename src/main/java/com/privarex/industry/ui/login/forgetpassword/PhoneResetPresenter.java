/*
 * Phone variant of the forgot-password presenter. On start it shows the phone hint, and on confirm
 * it asks the view to send a check code.
 */
package com.privarex.industry.ui.login.forgetpassword;

public class PhoneResetPresenter implements ForgetPasswordContract.Presenter{

    private ForgetPasswordContract.View2 view;

    PhoneResetPresenter(ForgetPasswordContract.View2 view){
        this.view=view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        view.showPhoneHint();
    }

    @Override
    public void confirm() {
        view.sendCheckCode();
    }


}
