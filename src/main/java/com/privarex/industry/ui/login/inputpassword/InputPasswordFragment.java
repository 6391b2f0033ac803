/*
 * Screen for entering a password twice, used both to register an account and to set a new password
 * after a reset code. The .inputVerificationType argument picks the presenter: 1 binds
 * ResetPasswordPresenter, whose confirm registers by email or phone, and 2 binds
 * RegisterPasswordPresenter, whose confirm submits a password reset. validateAndSubmit checks the
 * network and both fields before calling the presenter's confirm. Results go to the login listener
 * or on to the confirm-email screen. .currentType chooses email (1) or phone for registration and
 * for the submit label.
 */
package com.privarex.industry.ui.login.inputpassword;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.base.ActivityAwareFragment;
import com.privarex.industry.business.fulllink.CLGPManager;
import com.privarex.industry.business.fulllink.model.CLGPForgetPasswordMessage;
import com.privarex.industry.account.AccountManager;
import com.privarex.industry.task.login.LoginCallback;
import com.privarex.industry.account.register.RegisterAccountTask;
import com.privarex.industry.account.resetpassword.ResetPasswordTask;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.config.ConfigKeys;
import com.privarex.industry.remote.SmbRequestManager;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.module.country.CountryManager;
import com.privarex.industry.ui.login.BackInterceptor;
import com.privarex.industry.ui.login.register.RegisterConfirmEmailFragment;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.util2.FragmentNavigator;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.UserPasswordUtils;
import com.privarex.industry.view.ResizeConstraintLayout;
import com.v2.clhttpclient.api.model.AccountInfo;
import com.v2.clhttpclient.api.model.SMBRequestResult;

public class InputPasswordFragment extends ActivityAwareFragment implements InputPasswordContract.View2, BackInterceptor{

    private static final String TAG = "InputPasswordResizeFragment";

    private ResizeConstraintLayout rootLayout;
    private ImageView backIcon;
    private TextView titleView;
    private EditText passwordInput;
    private EditText confirmInput;
    private CheckBox showPasswordBox;
    private CheckBox showConfirmBox;
    private TextView tipView;
    private Button submitButton;

    /**
     * From the .registerVerificationCode argument, empty when absent. It is sent with phone
     * registration and with the password reset.
     */
    private String verificationCode;
    /**
     * From the .account argument; every request and login here uses it as the account name.
     */
    private String account;
    /**
     * 1 means email registration, the email follow-up screen and the next label; any other value
     * is treated as phone.
     */
    private int currentType;

    /**
     * Assigned in onCreateView only after initViews returns, so code reached from initViews must
     * not depend on it.
     */
    private FragmentActivity activity;
    private InputPasswordContract.Presenter presenter;

    /**
     * Shared by both fields. On each change it reads both fields, not just the edited one, and
     * enables submit only when neither is empty.
     */
    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            String password = passwordInput.getText().toString();
            String confirm = confirmInput.getText().toString();
            submitButton.setEnabled(!TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirm));
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Checks run in order and stop at the first failure: network, empty password, empty
     * confirmation, mismatch, then the password rule. The rule's message is filled with the
     * minimum and maximum lengths. An empty confirmation and a mismatch show the same message.
     * Only when every check passes does the presenter's confirm run.
     */
    private void validateAndSubmit(View view) {
        if(!NetworkManager.isNetworkConnected()) {
            loginListener.showNetworkError();
            return;
        }
        // The keyboard is hidden before validation, so it closes even when a check fails.
        ScreenUtils.hideSoftInput(activity, confirmInput);
        String password = passwordInput.getText().toString();
        String confirm = confirmInput.getText().toString();
        if(password.length() == 0){
            DialogUtils.showInfo(activity, getString(R.string.change_pw_new_pw_empty_et));
        }else if(confirm.length() == 0){
            DialogUtils.showInfo(activity, getString(R.string.change_pw_not_match_et));
        }else if(!password.equals(confirm)) {
            DialogUtils.showInfo(activity, getString(R.string.change_pw_not_match_et));
        }else if(!UserPasswordUtils.isPasswordValid(password)){
            DialogUtils.showInfo(activity, String.format(getString(R.string.register_pw_not_match_reg_ed),
                    "" + UserPasswordUtils.getMinPasswordLength(), "" + UserPasswordUtils.getMaxPasswordLength()));
        }else {
            presenter.confirm();
        }
    }

    /**
     * Handles registration results. On 0, email registration (currentType 1) moves to
     * RegisterConfirmEmailFragment with the account and password. Phone registration instead logs
     * in right away with the same credentials and passes the login result to the listener.
     * Non-zero codes go to the listener's onRegisterError.
     */
    private class AccountCallback implements RegisterAccountTask.RegisterCallback {
        @Override
        public void onRegisterResult(final int requestResult, AccountInfo result) {
            DialogUtils.dismissLoading();
            if (requestResult == 0) {
                if (currentType == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString(".account", account);
                    bundle.putString(".password", confirmInput.getText().toString());
                    FragmentNavigator.replaceFragment(activity.getSupportFragmentManager(),
                            RegisterConfirmEmailFragment.newInstance(bundle),
                            R.id.content_fl,
                            "TAG_REGISTER_CONFIRM_EMAIL");
                } else {
                    AccountManager.login(account,confirmInput.getText().toString(), null,
                            CountryManager.getInstance().getSelectedId(),
                            new LoginCallback() {
                                @Override
                                public void onResult(int errorCode, AccountInfo info) {
                                    if(loginListener != null) {
                                        // For code 10011, the account and typed password are
                                        // written into info before it is forwarded, so the
                                        // listener receives them together with that code.
                                        if(errorCode == 10011) {
                                            info.setAccount(account);
                                            info.setPassword(confirmInput.getText().toString());
                                        }
                                        loginListener.onLoginResult(errorCode, info);
                                    }
                                }
                            });
                }
            }else{
                if(loginListener != null){
                    loginListener.onRegisterError(requestResult, result);
                }
            }
        }
    }

    public static InputPasswordFragment newInstance(Bundle bundle){
        InputPasswordFragment fragment = new InputPasswordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stamps the end time and status on the 70013 message and sends it; called from ResetCallback
     * only when .inputVerificationType is 2.
     */
    private void reportFinishEvent(int requestResult) {
        CLGPForgetPasswordMessage clgpMessage =
                CLGPManager.getInstance().getEventMsg("70013", CLGPForgetPasswordMessage.class);
        clgpMessage.setEndTime(System.currentTimeMillis());
        clgpMessage.setStatusCode(requestResult);
        CLGPManager.getInstance().onEvent(IPCamApplication.getAppContext(), "70013", clgpMessage);
    }

    /**
     * Updates the 70013 message with click time, request ID, type 3 and account, without sending
     * it.
     */
    private void reportSendEvent(String account) {
        CLGPForgetPasswordMessage clgpMessage =
                CLGPManager.getInstance().getEventMsg("70013", CLGPForgetPasswordMessage.class);
        clgpMessage.setClackTime(System.currentTimeMillis());
        clgpMessage.setRequestID(CLGPManager.REQUEST_ID);
        clgpMessage.setType(3);
        clgpMessage.setAccount(account);
    }

    /**
     * Asks the user to confirm leaving; only the confirm action runs exitPage.
     */
    private void confirmExit() {
        com.privarex.industry.dialog2.DialogUtils.showConfirmDialog(activity, R.string.group_tips_title, R.string.newpassword_return_show,
                () -> exitPage(), null);
    }

    /**
     * The presenter is bound first because presenter.start at the end needs it. An unknown type
     * throws before any view is touched. The arguments must be non-null here.
     */
    private void initViews(View view) {
        if(getArguments().getInt(".inputVerificationType") == 1) {
            new ResetPasswordPresenter(this);
        }else if(getArguments().getInt(".inputVerificationType") == 2) {
            new RegisterPasswordPresenter(this);
        }else {
            throw new RuntimeException("InputPasswordResizeFragment init:the type is undefined");
        }
        currentType = getArguments().getInt(".currentType");
        rootLayout = (ResizeConstraintLayout) view.findViewById(R.id.rcl_root);
        backIcon = (ImageView) view.findViewById(R.id.iv_back);
        titleView = (TextView) view.findViewById(R.id.tv_register_input_password_title);
        passwordInput = (EditText) view.findViewById(R.id.et_input_password);
        confirmInput = (EditText) view.findViewById(R.id.et_input_confirm_password);
        showPasswordBox = (CheckBox) view.findViewById(R.id.iv_show_password);
        showConfirmBox = (CheckBox) view.findViewById(R.id.iv_show_confirm_password);
        tipView = (TextView) view.findViewById(R.id.tv_register_input_password_tip);
        submitButton = (Button) view.findViewById(R.id.btn_finish_register);

        tipView.setText(String.format(getString(R.string.register_password_length_regular),
                "" + UserPasswordUtils.getMinPasswordLength(), "" + UserPasswordUtils.getMaxPasswordLength()));

        // This fragment is the resize listener, so keyboard show and hide reach onKeyboardShown
        // and onKeyboardHidden, which hide or restore the back icon and title.
        rootLayout.setOnResizeListener(this);
        backIcon.setOnClickListener((view1) -> onBackClick(view1));

        passwordInput.addTextChangedListener(inputWatcher);
        confirmInput.addTextChangedListener(inputWatcher);
        showPasswordBox.setOnCheckedChangeListener((button, isChecked) -> togglePasswordVisible(button, isChecked));
        showConfirmBox.setOnCheckedChangeListener((button, isChecked) -> toggleConfirmVisible(button, isChecked));

        verificationCode = getArguments().getString(".registerVerificationCode", "");
        account = getArguments().getString(".account", "");
        // the code itself is not written to the log
        Logger.debug("verification-code：" + (TextUtils.isEmpty(verificationCode) ? "" : "******"));

        submitButton.setOnClickListener((view2) -> validateAndSubmit(view2));
        presenter.start();
    }

    /**
     * Hides the keyboard, pops this screen and sets the global ConfigKeys.debugFlag.
     */
    private void exitPage() {
        ScreenUtils.hideSoftInput(activity, passwordInput);
        activity.getSupportFragmentManager().popBackStack();
        ConfigKeys.debugFlag = true;
    }
    private void onBackClick(View view) {
        confirmExit();
    }

    private void togglePasswordVisible(CompoundButton button, boolean isChecked) {
        // When checked, it adds the visible-password variation to the text class; when unchecked,
        // it keeps only the password variation, which masks the text.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | (isChecked ?
                InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        // Puts the cursor back at the end of the text after the input type changes.
        passwordInput.setSelection(passwordInput.getText().toString().length());
    }

    private void toggleConfirmVisible(CompoundButton button, boolean isChecked) {
        confirmInput.setInputType(InputType.TYPE_CLASS_TEXT | (isChecked ?
                InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        confirmInput.setSelection(confirmInput.getText().toString().length());
    }


    /**
     * Called by RegisterPasswordPresenter.start to label the title and button for a password
     * reset.
     */
    @Override
    public void showPasswordInput() {
        titleView.setText(R.string.forget_password_input_password_title);
        submitButton.setText(R.string.forget_password_reset_password);
    }

    /**
     * Back and title hide while the keyboard is shown.
     */
    @Override
    public void onKeyboardHidden() {
        backIcon.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPresenter(InputPasswordContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onKeyboardShown() {
        backIcon.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
    }

    /**
     * Registers the account after returning early if the fragment is detached. currentType 1
     * registers by email with the typed password; any other value registers by phone with the
     * verification code. Both calls pass 0 and the selected country ID and report to
     * AccountCallback.
     */
    @Override
    public void submitPasswordReset() {
        if (!isAdded()) return;
        DialogUtils.showLoading(activity, getString(R.string.common_connecting_msg));
        if (currentType == 1){
            AccountManager.registerByEmail(account,
                    confirmInput.getText().toString(),
                    0,
                    CountryManager.getInstance().getSelectedId(),
                    new AccountCallback());
        } else{
            AccountManager.registerByPhoneWithCode(account,
                    confirmInput.getText().toString(),
                    verificationCode,
                    0,
                    CountryManager.getInstance().getSelectedId(),
                    new AccountCallback());
        }
    }

    /**
     * Sets the new password. When AppConfig.isFeatureOn, it submits the account, password and code
     * through SmbRequestManager and passes the result code, or -1 for a null result, to
     * onResetPasswordResult. Otherwise it records the send event and calls
     * AccountManager.resetPassword with ResetCallback.
     */
    @Override
    public void submitNewPassword() {
        if (!isAdded()) return;
        DialogUtils.showLoading(activity, getString(R.string.common_connecting_msg));
        if (AppConfig.isFeatureOn) {
            SmbRequestManager.getInstance().submitVerifyCode(account, confirmInput.getText().toString(), verificationCode,
                    new SmbRequestManager.ResponseCallback() {
                        @Override
                        public void onResponse(Object obj) {
                            SMBRequestResult result = (SMBRequestResult) obj;
                            DialogUtils.dismissLoading();
                            if (loginListener != null) {
                                loginListener.onResetPasswordResult(result == null ? -1 : result.getCode());
                            }
                        }
                    });
        } else {
            reportSendEvent(account);
            AccountManager.resetPassword(account,
                    confirmInput.getText().toString(),
                    verificationCode,
                    CountryManager.getInstance().getSelectedId(),
                    new ResetCallback());
        }

    }

    /**
     * Takes over system back with the same confirmation as the back icon; returning true stops the
     * default handling.
     */
    @Override
    public boolean interceptBack() {
        confirmExit();
        return true;
    }

    /**
     * Called by ResetPasswordPresenter.start. Email registration shows next because a
     * confirm-email screen follows, while phone shows complete.
     */
    @Override
    public void setSubmitText() {
        if (currentType == 1){
            submitButton.setText(R.string.common_next);
        }else
            submitButton.setText(R.string.register_complete);
    }

    /**
     * activity is set after initViews. Nothing that initViews reaches uses it, but the later click
     * and result handlers do.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_input_password, container, false);
        initViews(view);
        activity = getActivity();
        return view;
    }

    /**
     * Releases the resize layout and drops the reference; the null check keeps a repeated call
     * harmless.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(rootLayout != null){
            rootLayout.release();
            rootLayout = null;
        }
    }

    /**
     * Handles resetPassword results. It reports the finish event only when .inputVerificationType
     * is 2, then dismisses loading and forwards the code to the listener.
     */
    private class ResetCallback implements ResetPasswordTask.ResultCallback {
        @Override
        public void onResult(int errorCode) {
            if(getArguments() != null && getArguments().getInt(".inputVerificationType") == 2) {
                reportFinishEvent(errorCode);
            }
            DialogUtils.dismissLoading();
            if(loginListener != null) {
                loginListener.onResetPasswordResult(errorCode);
            }
        }
    }
}
