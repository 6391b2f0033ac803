/*
 * Static helpers that hide the soft keyboard, show it at once or after 500 ms, and optionally
 * switch to a phone or number input type first. Another helper scrolls a container so a focused
 * view stays above the keyboard. Each takes the Context or Activity whose InputMethodManager it
 * uses; none keeps state.
 */
package com.privarex.common.input;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputMethodUtils {

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Activity mContext) {
        // Any exception is printed and swallowed, so callers never see a failure.
        try {
            InputMethodManager _inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean isOpen = _inputMethodManager.isActive();
            View view = mContext.getCurrentFocus();
            // Needs a focused view attached to a window; with no focus, the keyboard is left as it
            // is.
            if (isOpen && null != view && null != view.getWindowToken()) {
                _inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideSoftInputFromView(EditText mEditText, Context mContext) {
        InputMethodManager inputMethodManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0); //强制隐藏键盘
    }

    /* *@param scrollView The root scrollview
     * @param focusView 焦点view
     */
    public static void keepViewVisibleAboveKeyboard(final View scrollView, final View focusView) {

        // Adds a new listener on each call and never removes it, so the check runs on every later
        // layout pass.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                scrollView.getWindowVisibleDisplayFrame(r);
                int screenHeight = scrollView.getRootView().getHeight();
                int heightDifference = screenHeight - r.bottom;
                // More than 100 px missing below the visible frame is taken as an open keyboard.
                // Example: a root height of 2000 and r.bottom of 1200 give 800, so the check
                // passes.
                if (heightDifference > 100) {
                    int[] location = new int[2];
                    focusView.getLocationInWindow(location);
                    // Measures how far the focused view's bottom sits below the visible area.
                    // Example: top at 1150, height 100 and r.bottom 1200 give 50, so the container
                    // scrolls 50 px further down. A view already visible gives zero or less, and
                    // nothing scrolls.
                    int offset = location[1] + focusView.getHeight() - r.bottom;
                    if (offset > 0) {
                        scrollView.scrollTo(0, scrollView.getScrollY() + offset);
                    }
                }
            }
        });
    }

    public static void showSoftInput(EditText mEditText, Context mContext) {
        InputMethodManager inputMethodManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        // Flag 2 equals InputMethodManager.SHOW_FORCED; the toggle follows the showSoftInput
        // request.
        inputMethodManager.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY); // 强制出现软键盘
    }

    public static void showSoftInputDelayed(final EditText mEditText, final Context mContext) {
        // Runs on the EditText's message queue 500 ms later.
        mEditText.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
                inputMethodManager.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY); // 强制出现软键盘
            }
        }, 500);

    }

    public static void showPhoneSoftInput(EditText mEditText, Context mContext) {
        // The input type is set before showing, so the keyboard opens with a phone layout.
        mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        InputMethodManager inputMethodManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        inputMethodManager.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY); // 强制出现软键盘
    }

    public static void showNumericSoftInputDelayed(final EditText mEditText, final Context mContext) {
        mEditText.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Here the number input type is set inside the delayed task, so it changes only
                // after the 500 ms.
                mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                InputMethodManager inputMethodManager = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                inputMethodManager.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);

                inputMethodManager.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY); // 强制出现软键盘
            }
        }, 500);
    }
}
