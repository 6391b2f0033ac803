/*
 * Turns a text view into a "get code" button with a per-second countdown driven by Handler
 * messages. remainingSeconds, startTime and lastClickTime are static, so every instance shares one
 * countdown. saveStartTime records the wall-clock time and stops the ticks, and isCountingDown
 * later subtracts the whole seconds that have passed to decide whether a countdown is still
 * running. Each tick lowers the count, shows it and schedules the next tick one second later; at
 * zero the idle text returns and the button is enabled again.
 */
package com.privarex.industry.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.privarex.industry.R;

public class CountDownTextView extends AppCompatTextView {
    public static final int MSG_COUNTDOWN = 1;
    /**
     * The first tick runs at once and lowers the count before showing it, so the handler first
     * displays 60.
     */
    public static int DEFAULT_SECONDS = 61;
    /**
     * A value equal to DEFAULT_SECONDS is read by isCountingDown as "no countdown has started".
     */
    private static int remainingSeconds = DEFAULT_SECONDS;
    public static boolean ready = true;
    private static long lastClickTime = 0;
    static long startTime;
    OnStartClickListener startClickListener;

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COUNTDOWN:
                    // The count is lowered before it is checked, so a tick that reaches zero shows
                    // the idle text instead of "0".
                    --remainingSeconds;
                    if (remainingSeconds <= 0) {
                        showIdleText();
                    } else {
                        showCountdownText();
                        sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };


    public static void resetCountdownState() {
        remainingSeconds = DEFAULT_SECONDS;
        ready = true;
    }

    public void showCountdownText() {
        super.setText(String.format(getContext().getString(R.string.login_reGetCode), String.valueOf(remainingSeconds)));
    }

    public void showIdleText() {
        // Resetting the count here makes isCountingDown report false afterwards.
        remainingSeconds = DEFAULT_SECONDS;
        setEnabled(true);
        handler.removeMessages(MSG_COUNTDOWN);
        super.setText(getContext().getString(R.string.login_obtain_captcha));
    }

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isCountingDown() {
        // 之前没有倒计时过
        if (remainingSeconds == DEFAULT_SECONDS) {
            return false;
        } else {
            long currentTimeMillis = System.currentTimeMillis();
            // With 40 seconds left and startTime 15 s ago, the count becomes 25 and the method
            // returns true. After 50 s it would drop to −10, be reset to the default, and the
            // method would return false.
            long diffSeconds = (currentTimeMillis - startTime) / 1000;
            remainingSeconds -= diffSeconds;
            if (remainingSeconds <= 0) {
                // 倒计时结束，还原默认值
                remainingSeconds = DEFAULT_SECONDS;
                return false;
            }
            return true;
        }
    }

    public OnStartClickListener getOnStartClickListener() {
        return startClickListener;
    }

    public void startCountdown() {
        showCountdownText();
        setEnabled(false);
        handler.sendEmptyMessage(MSG_COUNTDOWN);
    }

    public void notifyStartClick() {
        if (startClickListener != null) {
            startClickListener.onClick();
        }
    }

    public void restartCountdown() {
        // Pending ticks are removed first, so only one chain of ticks runs at a time.
        handler.removeMessages(MSG_COUNTDOWN);
        handler.sendEmptyMessage(MSG_COUNTDOWN);
        setEnabled(false);
    }


    public void saveStartTime() {
        startTime = System.currentTimeMillis();
        // Stopping the ticks freezes the count at its current value until isCountingDown adjusts
        // it by the time that has passed.
        handler.removeMessages(MSG_COUNTDOWN);
    }

    @Override
    public boolean performClick() {
        long currentTimeMillis = System.currentTimeMillis();
        if ((currentTimeMillis - lastClickTime) < 800) {// 仅仅考虑lastClickTime还不够，要考虑当前点击的时间
            // A click within 800 ms of the previous one only moves the window forward, so a fast
            // series of taps never restarts the countdown.
            lastClickTime = currentTimeMillis;
            return super.performClick();
        }
        lastClickTime = currentTimeMillis;
        restartCountdown();
        notifyStartClick();
        return super.performClick();
    }

    /**
     * set the on start counter click listener.
     *
     * @param startClickListener the on start counter click listener
     */
    public void setOnStartClickListener(OnStartClickListener startClickListener) {
        this.startClickListener = startClickListener;
    }


    public interface OnStartClickListener {
        public void onClick();

    }
}
