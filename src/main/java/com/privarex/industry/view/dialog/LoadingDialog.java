/*
 * Builds a modal progress dialog in code rather than from a layout. The Builder collects the
 * cancel behaviour and an optional message. create() assembles a centred vertical LinearLayout
 * with a ProgressBar above a TextView, then applies the cancel flags to a new dialog. The
 * constructor is private, so create() is the only way to get one; the caller still has to show it.
 */
package com.privarex.industry.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal spinner with an optional message line, shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    /**
     * Private, so instances come only from Builder.create(), which supplies the content view.
     */
    private LoadingDialog(Context context) {
        super(context);
    }

    /**
     * Every flag defaults to false and message to null. A bare Builder therefore yields a dialog
     * that back and outside touches cannot cancel, showing only the spinner.
     */
    public static class Builder {
        private final Activity activity;
        private boolean cancelable;
        private boolean canceledOnTouchOutside;
        private String message;
        private boolean showMessage;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setShowMessage(boolean showMessage) {
            this.showMessage = showMessage;
            return this;
        }

        public LoadingDialog create() {
            LoadingDialog dialog = new LoadingDialog(activity);
            // Converts 16 dp to pixels; for example, a density of 2.0 gives 32 px of padding on
            // each side.
            int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
            LinearLayout content = new LinearLayout(activity);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER);
            content.setPadding(padding, padding, padding, padding);
            content.addView(new ProgressBar(activity));
            TextView messageView = new TextView(activity);
            messageView.setText(message);
            // The text is set even when hidden. GONE rather than INVISIBLE means a hidden message
            // takes no space, so the spinner stays centred.
            messageView.setVisibility(showMessage ? View.VISIBLE : View.GONE);
            content.addView(messageView);
            dialog.setContentView(content);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }
    }
}
