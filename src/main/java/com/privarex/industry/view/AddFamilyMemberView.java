/*
 * Collects an account string from a text field, checks it, and passes it on through
 * AddFamilyMemberCallBack, which also receives the back action. The owner constructs the view,
 * calls initViews() to inflate and wire the layout, and later calls release(). submitAccount needs
 * initViews to have run first. Submission strips spaces, then shows a toast and stops if the entry
 * is empty or matches the user's own account or session key. Otherwise it hides the keyboard and
 * hands the text to the callback. A button press with an empty field opens a single warning dialog
 * instead, and adjustDialogSize sizes that dialog from the screen width.
 */
package com.privarex.industry.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import lib.analytics.event.EventTracker;

import com.privarex.industry.R;
import com.privarex.industry.account.AccountManager;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.util2.UiUtils;

import java.util.regex.Pattern;

public class AddFamilyMemberView extends LinearLayout {
    private static final String TAG = "CameraSettingAddFamily";

    public static final int DEFAULT_TYPE = 0;

    /**
     * Set only in initViews and null until then, so submitAccount and the button handlers depend
     * on initViews having run.
     */
    private EditText accountEditText;

    private Context context;
    private Activity activity;

    /**
     * Holds at most one warning dialog: showWarningDialog dismisses and replaces any earlier one,
     * and adjustDialogSize resizes whichever one is current.
     */
    private Dialog warningDialog;

    private AddFamilyMemberCallBack callback;

    public AddFamilyMemberView(Context context, Activity activity, AddFamilyMemberCallBack callback) {
        super(context);
        this.activity = activity;
        this.context = context;
        this.callback = callback;
    }

    public interface AddFamilyMemberCallBack {
        void onBackClick();

        void onAccountSubmit(String account);
    }

    /**
     * Compares case-insensitively against both AccountManager.userAccount and the session key, so
     * either one in any letter case counts as the user's own. The account argument must be
     * non-null.
     */
    private boolean isSelfAccount(String account) {
        return account.equalsIgnoreCase(AccountManager.userAccount) || account.equalsIgnoreCase(AccountManager.getSessionKey());
    }

    private boolean isValidEmail(String email) {
        Pattern emailPattern = Pattern
                .compile("^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
        return emailPattern.matcher(email).matches();
    }

    //检测手机号是否符合要求
    private boolean isValidPhone(String phone) {
        Pattern PHONE_NUMBER_FORMAT = Pattern.compile("^[1][3-8]\\d{9}$");
        return PHONE_NUMBER_FORMAT.matcher(phone).matches();
    }

    //发送Account
    private void submitAccount() {
        EventTracker.getInstance().addEvent(activity, "1_Settings_AddPrivateShare");

        // Removes every space, not just those at the ends, so " ab c " becomes "abc" before the
        // checks and before it reaches the callback.
        String account = accountEditText.getText().toString().replace(" ", "");
        Log.i(TAG, "account : " + account);

        // Emptiness is checked before the self-account test. Each rejection returns early, so the
        // keyboard stays up and the callback is never reached.
        if (TextUtils.isEmpty(account)) {
            UiUtils.showToast(getContext(), getResources().getString(R.string.setting_share_empty_account_et), Toast.LENGTH_SHORT);
            return;
        } else if (isSelfAccount(account)) {
            UiUtils.showToast(context, getResources().getString(R.string.setting_share_self_account_et), Toast.LENGTH_SHORT);
            return;
        }

        // The keyboard is hidden only for an accepted account, just before the account is handed
        // on.
        ScreenUtils.hideSoftInput(getContext(), accountEditText);

        callback.onAccountSubmit(account);
    }

    //警告框
    private void showWarningDialog(String title, String content) {
        // Dismissing the previous dialog first stops repeated presses from stacking dialogs on
        // screen.
        if (warningDialog != null) {
            warningDialog.dismiss();
            warningDialog = null;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.xunpuyi_warning_dialog_common, null);
        warningDialog = new Dialog(context, R.style.CustomDialog);
        warningDialog.setContentView(dialogView);
        warningDialog.show();

        ((TextView) dialogView.findViewById(R.id.xunpuyi_warning_dialog_title)).setText(title);
        ((TextView) dialogView.findViewById(R.id.xunpuyi_warning_dialog_content)).setText(content);
        ((TextView) dialogView.findViewById(R.id.xunpuyi_warning_dialog_btn_ok))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // OK only dismisses the dialog. The field keeps its reference until the
                        // next showWarningDialog call replaces it.
                        warningDialog.dismiss();
                    }
                });
        // Sizes the dialog through its window attributes once it is shown.
        adjustDialogSize();
    }


    /**
     * Call after construction and before any submission, because this creates the views, assigns
     * accountEditText and attaches every click handler.
     */
    public void initViews() {
        EventTracker.getInstance().addEvent(activity, "private_share_add");

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View addFamilyView = inflater.inflate(R.layout.camera_setting_add_family_member, null);
        // The inflated layout becomes this view's child, so the findViewById calls below search
        // inside it.
        this.addView(addFamilyView);

        findViewById(R.id.add_member_tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onBackClick();
            }
        });

        findViewById(R.id.add_member_tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decides on the space-stripped text. submitAccount strips the spaces again and
                // runs its own checks.
                if (!TextUtils.isEmpty(accountEditText.getText().toString().replace(" ", ""))) {
                    submitAccount();
                } else {
                    String title = getResources().getString(R.string.common_heads_up);
                    // AppConfig.isDomestic chooses the warning text, the same flag that chooses
                    // the hint and the tip text below.
                    String content = AppConfig.isDomestic ? getResources().getString(R.string.register_invalid_email_ed) : getResources().getString(R.string.setting_share_wrong_number_content_ed);
                    showWarningDialog(title, content);
                }
            }
        });

        accountEditText = (EditText) findViewById(R.id.cameraSetting_addFamilyMember_editText);
        ScreenUtils.requestFocusWithTouch(accountEditText);

        if (AppConfig.isDomestic) {
            accountEditText.setHint(R.string.setting_share_to_add_page_et_hint_email);
        } else {
            accountEditText.setHint(R.string.setting_share_to_add_page_et_hint);
        }

        //title
        findViewById(R.id.add_member_tv_done).setVisibility(View.GONE);
        TextView accountTipTextView = (TextView) findViewById(R.id.cameraSetting_addFamilyMember_top_content);
        if (AppConfig.isDomestic) {
            accountTipTextView.setText(context.getString(R.string.setting_share_to_add_page_content_email, AppConfig.currentProduct.getDisplayName(context)));
        } else {
            accountTipTextView.setText(context.getString(R.string.setting_share_to_add_page_xunpuyi_content, AppConfig.currentProduct.getDisplayName(context)));
        }

        findViewById(R.id.cameraSetting_addFamilyMember_ll_confirm).setVisibility(View.VISIBLE);
        View bottomParent = findViewById(R.id.cameraSetting_familyManger_linearLayout_bottom);
        // The null check lets the layout leave out this bottom section.
        if (null != bottomParent) {
            bottomParent.setVisibility(View.GONE);
        }

        findViewById(R.id.cameraSetting_addFamilyMember_btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the done handler, this check does not strip spaces. An all-space entry
                // therefore reaches submitAccount and gets the empty-account toast rather than the
                // dialog.
                if (!TextUtils.isEmpty(accountEditText.getText().toString())) {
                    submitAccount();
                } else {
                    String title = getResources().getString(R.string.common_heads_up);

                    String content = AppConfig.isDomestic ? getResources().getString(R.string.register_invalid_email_ed) : getResources().getString(R.string.setting_share_wrong_number_content_ed);
                    showWarningDialog(title, content);
                }
            }
        });
    }


    //adjust the dialog proportion
    public void adjustDialogSize() {
        // Does nothing until a warning dialog has been created.
        if (warningDialog == null) {
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager m = warningDialog.getWindow().getWindowManager();
        m.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams p = warningDialog.getWindow().getAttributes();

        // Width is four fifths of the screen width when SystemUtils.isFeatureEnabled returns true,
        // and 45 percent otherwise. On a 1080-pixel-wide display that gives 864 or 486 pixels,
        // with the cast dropping any fraction.
        if (SystemUtils.isFeatureEnabled(context)) {
            p.width = dm.widthPixels * 4 / 5;
        } else {
            p.width = (int) (dm.widthPixels * 0.45);
        }

        warningDialog.getWindow().setGravity(Gravity.CENTER);
        warningDialog.getWindow().setAttributes(p);
    }

    /**
     * Detaches the inflated views and drops the context and callback references. initViews and the
     * handlers use both fields, so neither should run after release.
     */
    public void release() {
        this.removeAllViews();
        if (context != null) {
            context = null;
        }

        if (callback != null) {
            callback = null;
        }
    }
}
