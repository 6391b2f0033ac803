/*
 * Runs a single app-wide countdown for resending a code by posting a tick message to its own
 * handler once per second. Each tick decrements the shared remainingSeconds and reports it to the
 * listener. On reaching zero it signals completion and resets to 90, which isFinished reads as
 * idle. A listener must be set before start, because each tick calls it directly.
 */
package com.privarex.industry.ui.login.verification;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.privarex.industry.util2.WeakCallbackHandler;

public class CountdownTimer {

  public static final int DEFAULT_SECONDS = 90;
  private static final int MSG_TICK = 1;
  private static CountdownTimer instance;
  /**
   * Counts down from 90 and returns to 90 when a run ends; 90 marks the idle state.
   */
  public static int remainingSeconds = 90;
  private static int minSeconds = 0;
  public Activity activity;
  private CountdownListener listener;
  private Handler.Callback callback = new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_TICK:
          // The first tick runs immediately, so the value goes from 90 to 89 at once and reaches 0
          // after 89 further one-second delays.
          remainingSeconds -= 1;
          listener.onTick(remainingSeconds);
          if (remainingSeconds == minSeconds) {
            listener.onFinished();
            remainingSeconds = DEFAULT_SECONDS;
            // Clears any queued tick so the reset value stays at 90 until the next start.
            handler.removeCallbacksAndMessages(null);
          } else {
            handler.sendEmptyMessageDelayed(MSG_TICK, 1000);
          }
          break;
        default:
          break;
      }
      return true;
    }
  };
  private WeakCallbackHandler handler = new WeakCallbackHandler(callback);

  /**
   * Creates the instance on the first call; later calls return the same object.
   */
  public static CountdownTimer getInstance() {
    if (instance == null) {
      instance = new CountdownTimer();
    }
    return instance;
  }

  public CountdownListener getListener() {
    return listener;
  }

  public boolean isFinished() {
    return remainingSeconds == DEFAULT_SECONDS;
  }

  public void setListener(CountdownListener listener) {
    this.listener = listener;
  }

  public void start() {
    handler.sendEmptyMessage(MSG_TICK);
  }
}
