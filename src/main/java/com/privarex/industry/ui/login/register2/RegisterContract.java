/*
 * Declares the view and presenter pair for the register screen. The presenter's start asks the
 * view to refresh its input hints.
 */
package com.privarex.industry.ui.login.register2;

import com.privarex.industry.base.Callback2;
import com.privarex.industry.base.PresenterView;

public interface RegisterContract {

  interface RegisterView extends PresenterView<RegisterPresenter> {
    void updateInputHints();
  }

  interface RegisterPresenter extends Callback2 {

    void start();
  }

}
