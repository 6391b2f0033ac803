/*
 * Presenter for a verification view that registers itself with the view when built. Its primary
 * action shows the countdown as done, and its secondary action shows a send error.
 */
package com.privarex.industry.ui.login.forgetpassword;

import com.privarex.industry.ui.login.verification.VerifyContract;

public class AccountVerifyPresenter implements VerifyContract.VerifyPresenter {

    VerifyContract.VerifyView view;

    public AccountVerifyPresenter(VerifyContract.VerifyView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void onPrimaryAction() {
        view.showCountdownDone();
    }

    @Override
    public void onSecondaryAction() {
        view.showSendError();
    }

}
