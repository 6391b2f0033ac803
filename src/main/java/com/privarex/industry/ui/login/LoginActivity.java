/*
 * Runs the login flow in one activity. onCreate puts the login page into content_fl on a fresh
 * start and may show a message chosen by intent extras. Pages report through LoginView. A login
 * result is moved to the UI thread and then either opens MainActivity, swaps in a follow-up page,
 * or shows an error dialog. The back key goes to the current page first, then closes the activity
 * or pops the back stack.
 */
package com.privarex.industry.ui.login;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.privarex.constant.AppKeys;
import com.privarex.industry.R;
import com.privarex.industry.base.BaseActivity;
import com.privarex.industry.codes.MessageCodes;
import com.privarex.industry.error.ErrorMessageParser;
import com.privarex.industry.ui.home.MainActivity;
import com.privarex.industry.ui.login.fragment.LoginResizeFragment;
import com.privarex.industry.ui.login.register.RegisterConfirmEmailFragment;
import com.privarex.industry.ui.login.verification.VerifyCodeFragment;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.util2.FragmentNavigator;
import com.v2.clhttpclient.api.model.AccountInfo;

/**
 * The login screen. It hosts the login page and the pages reached from it (forgot password,
 * codes, registration) in R.id.content_fl, and acts on their results.
 */
public class LoginActivity extends BaseActivity implements LoginView {
    /**
     * Login result for an account whose email is not yet confirmed; it leads to the confirm-email
     * page.
     */
    private static final int RESULT_EMAIL_NOT_CONFIRMED = 10011;
    /**
     * Login result that asks for an extra code; it leads to the code page in login mode.
     */
    private static final int RESULT_CODE_REQUIRED = 45036;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // After a recreation the fragment manager restores the page itself, so it is only placed
        // on a first start.
        if (savedInstanceState == null) {
            FragmentNavigator.replaceFragment(getSupportFragmentManager(), LoginResizeFragment.newInstance(),
                    R.id.content_fl, FragmentNavigator.TAG_LOGIN);
        }
        // If both extras are set, only the account-deleted message shows.
        if (getIntent().getBooleanExtra(".DeleteAccountSuccess", false)) {
            showMessage(getString(R.string.account_delete_success_dialog_title),
                    getString(R.string.account_delete_success_dialog_content));
        } else if (getIntent().getBooleanExtra(".passwordchanged_other", false)) {
            showMessage(getString(R.string.common_uh_oh), getString(R.string.login_password_changed_ed));
        }
    }

    @Override
    public void onBackPressed() {
        // The page in content_fl gets the first chance to handle back.
        if (interceptBack()) {
            return;
        }
        // With at most one back-stack entry the activity closes instead of letting super pop that
        // last entry.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean interceptBack() {
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.content_fl);
        // This is false when content_fl is empty or holds a page that is not a BackInterceptor.
        return page instanceof BackInterceptor && ((BackInterceptor) page).interceptBack();
    }

    @Override
    public void onLoginResult(int result, AccountInfo accountInfo) {
        // The result comes on the cloud client's threads; pages and dialogs change on the main thread.
        runOnUiThread(() -> showLoginResult(result, accountInfo));
    }

    private void showLoginResult(int result, AccountInfo accountInfo) {
        // Result 0 means the login succeeded.
        if (result == 0) {
            // The intent keeps the notification extras that the splash screen handed on.
            Intent intent = getIntent();
            // The same intent is retargeted, so every extra it already carries reaches
            // MainActivity too.
            intent.setClass(this, MainActivity.class);
            intent.putExtra(AppKeys.isFromLoginPassword, true);
            startActivity(intent);
            // Closing here takes the login screen off the task, so back from the main screen does
            // not return to it.
            finish();
        } else if (result == RESULT_EMAIL_NOT_CONFIRMED) {
            Bundle bundle = new Bundle();
            // This branch and the next read accountInfo, so it must be non-null for these codes.
            // The account and password go into the confirm page's arguments.
            bundle.putString(".account", accountInfo.getAccount());
            bundle.putString(".password", accountInfo.getPassword());
            FragmentNavigator.replaceFragment(getSupportFragmentManager(),
                    RegisterConfirmEmailFragment.newInstance(bundle), R.id.content_fl,
                    FragmentNavigator.TAG_REGISTER_CONFIRM_EMAIL);
        } else if (result == RESULT_CODE_REQUIRED) {
            Bundle bundle = new Bundle();
            bundle.putString(".account", accountInfo.getAccount());
            bundle.putInt(".inputVerificationType", VerifyCodeFragment.TYPE_LOGIN);
            bundle.putBoolean("is_from_login", true);
            FragmentNavigator.replaceFragment(getSupportFragmentManager(),
                    VerifyCodeFragment.newInstance(bundle), R.id.content_fl,
                    FragmentNavigator.TAG_REGISTER_VERIFICATION);
        } else {
            // Any other code becomes a message from ErrorMessageParser; codes it cannot map show
            // the connect-failed text.
            DialogUtils.showInfo(this,
                    ErrorMessageParser.getErrorMessageWithDefault(this, result, R.string.login_connect_server_failed_et));
        }
    }

    /**
     * The activity does nothing on keyboard resize; these three callbacks exist only to satisfy
     * LoginView.
     */
    @Override
    public void onResizeStart() {
    }

    @Override
    public void onResizeChanged() {
    }

    @Override
    public void onResizeEnd() {
    }

    @Override
    public void showNetworkError() {
        DialogUtils.showInfo(this, getString(R.string.network_connect_fail));
    }

    @Override
    public void onNetworkUnavailable() {
        // A missing network shows the same dialog as a network error.
        showNetworkError();
    }

    @Override
    public void showMessage(String title, String message) {
        DialogUtils.showInfoWithTitle(this, title, message);
    }

    @Override
    public void onSendCaptchaResult(int result) {
        DialogUtils.showInfo(this,
                ErrorMessageParser.getErrorMessageWithDefault(this, result, R.string.login_send_captcha_failed_ed));
    }

    @Override
    public void onResendEmailResult(int result) {
        // A resend-email result is reported the same way as a code-send result.
        onSendCaptchaResult(result);
    }

    @Override
    public void onRegisterError(int result, AccountInfo accountInfo) {
        // a wrong check code is answered with 11600, as the bind-phone screen reads it
        DialogUtils.showInfo(this, result == MessageCodes.CODE_11600 ? getString(R.string.login_captcha_incorrect_ed)
                : ErrorMessageParser.getErrorMessageWithDefault(this, result, R.string.login_connect_server_failed_et));
    }

    @Override
    public void onResetPasswordResult(int result) {
        if (result == 0) {
            // On success, flag 0 pops every entry above the one named TAG_LOGIN and keeps that
            // entry, which brings back the login page.
            getSupportFragmentManager().popBackStack(FragmentNavigator.TAG_LOGIN, 0);
        } else {
            DialogUtils.showInfo(this,
                    ErrorMessageParser.getErrorMessageWithDefault(this, result, R.string.forget_toast_reset_pw_failed_et));
        }
    }
}
