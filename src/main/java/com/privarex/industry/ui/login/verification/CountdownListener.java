/*
 * Receives each remaining-second value of the code countdown and a call when it ends.
 */
package com.privarex.industry.ui.login.verification;

public interface CountdownListener {
  void onFinished();

  void onTick(int currentSeconds);
}
