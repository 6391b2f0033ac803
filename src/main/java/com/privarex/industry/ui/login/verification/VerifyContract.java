/*
 * Declares the verification view's show and hide calls for phone, email and code input, plus
 * countdown-done and send-error states, and a presenter with a primary and a secondary action.
 * Each presenter shown maps the primary action to a show call and the secondary action to the
 * matching hide call.
 */
package com.privarex.industry.ui.login.verification;

import com.privarex.industry.base.Callback2;
import com.privarex.industry.base.PresenterView;

public interface VerifyContract {

  interface VerifyView extends PresenterView<VerifyPresenter> {

    void showPhoneVerify();

    void showEmailVerify();

    void showCountdownDone();

    void showCodeInput(int verifyType);

    void hideCodeInput(int verifyType);

    void hidePhoneVerify();

    void hideEmailVerify();

    void showSendError();
  }

  interface VerifyPresenter extends Callback2 {

    void onPrimaryAction();

    void onSecondaryAction();
  }
}
