/*
 * Pairs a password-entry presenter, which has start and confirm steps, with a view that can
 * register an account, reset a password or relabel its screen.
 */
package com.privarex.industry.ui.login.inputpassword;

import com.privarex.industry.base.Callback2;
import com.privarex.industry.base.PresenterView;

public interface InputPasswordContract {

    interface Presenter extends Callback2{

        void start();

        void confirm();

    }

    interface View2 extends PresenterView<Presenter> {

        void submitPasswordReset();

        void showPasswordInput();

        void submitNewPassword();

        void setSubmitText();

    }
}
