/*
 * Pairs a forgot-password presenter, which has start and confirm steps, with a view that offers
 * input hints, a check-code send and an email reset.
 */
package com.privarex.industry.ui.login.forgetpassword;

import com.privarex.industry.base.Callback2;
import com.privarex.industry.base.PresenterView;

public interface ForgetPasswordContract {

    interface Presenter extends Callback2 {

        void start();

        void confirm();

    }

    interface View2 extends PresenterView<Presenter> {

        void resetByEmail();

        void sendCheckCode();

        void showPhoneHint();

        void showEmailHint();

    }

}
