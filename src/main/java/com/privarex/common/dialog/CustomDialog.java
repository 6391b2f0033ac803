/*
 * Builds and shows a centred dialog that holds a title, a message or custom view, and up to two
 * buttons, all in one inflated layout. Builder collects the settings. create() makes the
 * CustomDialog and a ViewHolder that binds those settings to the views. The dialog keeps its
 * Builder, so later setter calls on either object refresh views already shown. Button clicks pass
 * through a wrapper that reports BUTTON_POSITIVE or BUTTON_NEGATIVE by view id and then dismisses
 * the dialog.
 */
package com.privarex.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.privarex.common.R;

public class CustomDialog extends Dialog {
    /**
     * Set by Builder.create(); while it is null, the setters below return without doing anything.
     */
    private Builder builder;
    /**
     * Filled only by the theme constructor when it is given an Activity; show() displays nothing
     * while this is null.
     */
    private Activity activity;

    protected CustomDialog(Context context) {
        super(context);
    }

    protected CustomDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    private void setBuilder(Builder mBuilder) {
        this.builder = mBuilder;
    }

    /**
     * -1 is DialogInterface.BUTTON_POSITIVE and returns positiveButton; any other value returns
     * negativeButton. Reads builder directly, so create() must have run first.
     */
    public Button getButton(int type) {
        return -1 == type ? builder.viewHolder.positiveButton : builder.viewHolder.negativeButton;
    }

    /**
     * Builder.setNegativeButton writes the positive-button fields and setPositiveButton writes the
     * negative ones. So which == -1 (BUTTON_POSITIVE) still lands on positiveButton, and any other
     * value lands on negativeButton. The Builder rebinds the views at once if create() has run.
     */
    public void setButton(int which, String text, OnClickListener littleBtnListener) {
        if (builder == null) {
            return;
        }
        if (-1 == which) {
            builder.setNegativeButton(text, littleBtnListener);
        } else {
            builder.setPositiveButton(text, littleBtnListener);
        }
    }

    /**
     * 设置消息
     *
     * @param message 消息内容
     */
    public void setMessage(String message) {
        // Goes through updateMessage, so the inflated message view changes as well as the stored
        // value.
        if (builder != null) {
            builder.updateMessage(message);
        }
    }

    @Override
    public void setTitle(int titleId) {
        if (builder != null) {
            builder.setTitleRes(titleId);
        }
    }

    @Override
    public void setTitle(@Nullable CharSequence title) {
        if (builder != null) {
            builder.setTitle(title == null ? null : title.toString());
        }
    }

    @Override
    public void show() {
        // isDestroyed exists only from API 17, so older versions rely on isFinishing alone. A
        // finishing or destroyed Activity gets no dialog.
        if (null != activity && !activity.isFinishing()
                && (Build.VERSION.SDK_INT < 17 || !activity.isDestroyed())) {
            super.show();
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            // Example: a 1080x2340 portrait screen gives 1080*3/4 = 810 px; the same device in
            // landscape reports heightPixels 1080 and also gets 810 px.
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.width = (getContext().getResources().getDisplayMetrics()).heightPixels * 3 / 4;
            } else {
                layoutParams.width = (getContext().getResources().getDisplayMetrics()).widthPixels * 3 / 4;
            }
            // Height follows the content, while width stays fixed at the value chosen above.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * 辅助类ViewHolder
     *
     */
    static class ViewHolder {
        TextView titleView;
        TextView messageView;
        LinearLayout contentLayout;
        View rootView;
        Button positiveButton, negativeButton;
        View bottomLayout, divider;
        private Dialog dialog;

        /**
         * Inflated with the application context and no parent; create() later hands rootView to
         * the dialog through setContentView.
         */
        public ViewHolder(Dialog dialog) {
            this.dialog = dialog;
            rootView = LayoutInflater.from(dialog.getContext().getApplicationContext()).inflate(
                                                                                                R.layout.theme_custom_dialog, null);
            titleView = rootView.findViewById(R.id.title);
            contentLayout = rootView.findViewById(R.id.content);
            messageView = rootView.findViewById(R.id.message);
            bottomLayout = rootView.findViewById(R.id.bottom);
            positiveButton = rootView.findViewById(R.id.positiveButton);
            negativeButton = rootView.findViewById(R.id.negativeButton);
            divider = rootView.findViewById(R.id.divider1);
        }

        /**
         * Non-empty text wins: it goes to messageView and the custom view is ignored. Only when
         * the text is empty does a non-null custom view replace every child of contentLayout, at
         * full width and wrapped height. If both are empty nothing changes, so an earlier message
         * stays.
         */
        public ViewHolder setContent(View customConentView, CharSequence contentString) {
            if (!TextUtils.isEmpty(contentString)) {
                messageView.setText(contentString);
            } else if (null != customConentView) {
                contentLayout.removeAllViews();
                contentLayout.addView(customConentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                   ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Makes links in the message clickable; this is set on every call, whichever branch
            // ran.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());

            return this;
        }

        public ViewHolder setTitle(String title) {
            titleView.setText(title);
            // A null or empty title hides the title row.
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            return this;
        }

        public ViewHolder setButtons(String poistive, String negative, OnClickListener positiveButtonClickListener, OnClickListener negativeButtonClickListener) {
            // The footer disappears when both texts are empty, and each button is hidden by its
            // own empty text. Listeners are rewrapped on every call, so the latest ones replace
            // earlier ones.
            bottomLayout.setVisibility(TextUtils.isEmpty(poistive) && TextUtils.isEmpty(negative) ? View.GONE
                    : View.VISIBLE);
            positiveButton.setVisibility(TextUtils.isEmpty(poistive) ? View.GONE : View.VISIBLE);
            positiveButton.setText(poistive);
            positiveButton.setOnClickListener(new ButtonClickListener(dialog, positiveButtonClickListener));
            negativeButton.setVisibility(TextUtils.isEmpty(negative) ? View.GONE : View.VISIBLE);
            // The divider follows the negative button only.
            divider.setVisibility(!TextUtils.isEmpty(negative) ? View.VISIBLE : View.GONE);
            negativeButton.setText(negative);
            negativeButton.setOnClickListener(new ButtonClickListener(dialog, negativeButtonClickListener));

            return this;
        }

        /**
         * Adapts View clicks to DialogInterface.OnClickListener, passing the owning dialog.
         */
        class ButtonClickListener implements View.OnClickListener {
            private OnClickListener listener;
            private Dialog dialog;

            public ButtonClickListener(Dialog dialog, OnClickListener listener) {
                this.listener = listener;
                this.dialog = dialog;
            }

            @Override
            public void onClick(View v) {
                if (null != listener) {
                    // The reported constant depends on the clicked view's id, not on which
                    // listener was wrapped.
                    listener.onClick(dialog, v.getId() == R.id.positiveButton ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
                }

                // Dismisses after every click, even with no listener, so no button can keep the
                // dialog open.
                dialog.dismiss();
            }

        }

    }

    /**
     * Stored settings are read only in create(). Setters that check viewHolder also update a
     * dialog that already exists. Calling create() again makes a fresh dialog and ViewHolder, and
     * later updates reach only the newest one.
     */
    public static class Builder {
        private Context context;
        private String title;
        private CharSequence message;
        private String positiveText, negativeText;
        private OnClickListener positiveListener, negativeListener;
        private View customView;
        private boolean cancelable;
        private CustomDialog dialog;
        private ViewHolder viewHolder;
        private boolean needSoftInput;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Applied to the dialog in create(), not to one already built.
         */
        public Builder setCancelable2(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setMessageRes(int id) {
            return setMessage(context.getResources().getString(id));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Called from CustomDialog.setMessage. It passes the stored customView too, so an empty
         * message falls back to that view.
         */
        private void updateMessage(CharSequence strMsg) {
            this.message = strMsg;
            if (null != viewHolder) {
                viewHolder.setContent(customView, message);
            }
        }

        public Builder setNeedSoftInput(boolean needSoftInput) {
            this.needSoftInput = needSoftInput;
            return this;
        }

        public CustomDialog create() {
            // The style depends on needSoftInput, so setNeedSoftInput must be called before
            // create().
            dialog = new CustomDialog(context, needSoftInput ? R.style.dialogNoBgWithSoftInput : R.style.dialogNoBg);
            dialog.setCancelable(cancelable);
            dialog.setBuilder(this);
            dialog.getWindow().setGravity(Gravity.CENTER);
            // Title, content and buttons are bound in one pass from the stored fields.
            viewHolder = new ViewHolder(dialog);
            viewHolder.setTitle(title);
            viewHolder.setContent(customView, message);
            viewHolder.setButtons(positiveText, negativeText, positiveListener, negativeListener);

            dialog.setContentView(viewHolder.rootView);
            return dialog;
        }

        public Builder setPositiveButtonRes(int id, OnClickListener listener) {
            return setPositiveButton(context.getResources().getString(id), listener);
        }

        /**
         * Writes the negative fields, so this text and listener appear on negativeButton and its
         * clicks report BUTTON_NEGATIVE.
         */
        public Builder setPositiveButton(String positiveText, OnClickListener listener) {
            this.negativeText = positiveText;
            this.negativeListener = listener;
            if (null != viewHolder) {
                viewHolder.setButtons(this.positiveText, this.negativeText, this.positiveListener, this.negativeListener);
            }
            return this;
        }

        /**
         * Same path as setPositiveButtonRes.
         */
        public Builder setLaterButton(int id, OnClickListener listener) {
            return setPositiveButton(context.getResources().getString(id), listener);
        }

        public Builder setNegativeButtonRes(int id, OnClickListener listener) {
            return setNegativeButton(context.getResources().getString(id), listener);
        }

        /**
         * Writes the positive fields, so this text appears on positiveButton and its clicks report
         * BUTTON_POSITIVE.
         */
        public Builder setNegativeButton(String negativeText, OnClickListener listener) {
            this.positiveText = negativeText;
            this.positiveListener = listener;
            if (null != viewHolder) {
                viewHolder.setButtons(this.positiveText, this.negativeText, this.positiveListener, this.negativeListener);
            }
            return this;
        }

        public Builder setTitleRes(int id) {
            return setTitle(context.getResources().getString(id));
        }

        public Builder setTitle(String title) {
            return this;
        }

        public Builder setTopTitleRes(int id) {
            return setTopTitle(context.getResources().getString(id));
        }

        public Builder setTopTitle(CharSequence title) {
            // Calls toString on title, so a null title throws NullPointerException. This is the
            // setter that fills the title row.
            this.title = title.toString();
            if (null != viewHolder) {
                viewHolder.setTitle(this.title);
            }
            return this;
        }

        public Builder setCustomView(View view) {
            this.customView = view;
            return this;
        }

        /**
         * Requires create() first; before that, dialog is null.
         */
        public void show2() {
            dialog.show();
        }
    }
}
