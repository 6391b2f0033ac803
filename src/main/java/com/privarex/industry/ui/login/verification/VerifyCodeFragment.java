/*
 * Drives the screen where the user enters a code sent to a phone number or email address, for one
 * of five flows picked by the .inputVerificationType argument (register, reset, bind, login, shop
 * SMS change). initViews builds the presenter for that flow and wires the next button to
 * presenter.onPrimaryAction and the countdown's start click to presenter.onSecondaryAction. The
 * VerifyContract.VerifyView methods implemented here send or check codes through
 * SmbRequestManager, AccountManager or PrivarexApiClient. On success they move on to
 * InputPasswordFragment or MainActivity, or finish the activity. Send failures go to the inherited
 * loginListener, and countdown settings live in static members of CountDownTextView and
 * AccountHolder, shared by every instance.
 */
package com.privarex.industry.ui.login.verification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.common.input.SingleClickListener;
import com.privarex.common.view.GeneralEditText;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.base.ActivityAwareFragment;
import com.privarex.industry.business.fulllink.CLGPManager;
import com.privarex.industry.business.fulllink.model.CLGPBaseMessage;
import com.privarex.industry.business.fulllink.model.CLGPForgetPasswordMessage;
import com.privarex.industry.account.AccountManager;
import com.privarex.industry.task.cloudcheckcode.CloudCheckCodeTask;
import com.privarex.industry.config.ConfigKeys;
import com.privarex.industry.remote.SmbRequestManager;
import com.privarex.industry.module.country.CountryManager;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.ui.login.BackInterceptor;
import com.privarex.industry.ui.login.forgetpassword.AccountVerifyPresenter;
import com.privarex.industry.ui.login.inputpassword.InputPasswordFragment;
import com.privarex.industry.ui.home.MainActivity;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.util2.FragmentNavigator;
import com.privarex.industry.util2.Navigator;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.util2.WeakCallbackHandler;
import com.privarex.industry.view.CountDownTextView;
import com.privarex.industry.view.ResizeConstraintLayout;
import com.v2.clhttpclient.api.model.BaseResponse;
import com.v2.clhttpclient.api.model.IndustryCommResult;
import com.v2.clhttpclient.api.model.SMBCheckVerifyCodeResult;
import com.v2.clsdk.elk.ProtoLogManager;

import app.callback.ResponseCallback;

/**
 * As a BackInterceptor it drops pending handler messages on back; as a CountdownListener it
 * renders the resend countdown for phone accounts.
 */
public class VerifyCodeFragment extends ActivityAwareFragment implements VerifyContract.VerifyView, BackInterceptor, CountdownListener {

    /**
     * Values of the .inputVerificationType argument. initViews throws for anything outside 1 to 5,
     * so TYPE_DEFAULT never selects a flow. TYPE_LOGIN also becomes the string "4" when
     * showCountdownDone checks a code.
     */
    private static final int TYPE_DEFAULT = 0;
    public static final int TYPE_REGISTER = 1;
    public static final int TYPE_RESET = 2;
    public static final int TYPE_BIND = 3;
    public static final int TYPE_LOGIN = 4;
    public static final int TYPE_SMS_CHANGE = 5;

    /**
     * Read from the is_from_login argument. showCodeInput uses it to choose between popping back
     * to TAG_LOGIN and opening the store page.
     */
    boolean isFromLogin = false;
    private String account;
    /**
     * Null until the first edit; inputWatcher updates it on every change of the code field.
     */
    private String inputCode;
    private Button nextButton;
    private ImageView backButton;
    private TextView titleText;
    private TextView tipText;
    private ResizeConstraintLayout resizeLayout;
    private GeneralEditText accountEditText;
    private VerifyContract.VerifyPresenter presenter;
    private FragmentActivity hostActivity;
    private CountDownTextView countDownView;
    private BackListener backListener;
    /**
     * Filled by restoreState only for the bind and login flows. If it stays empty,
     * handleVerifyResult writes nothing back to preferences.
     */
    private String savedPassword = "";
    /**
     * Only message 0 acts: it focuses the code field, raises the keyboard and starts the shared
     * CountdownTimer with this fragment as its listener, so onTick and onFinished follow. Every
     * message is reported as handled.
     */
    Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 0) {
                showKeyboard(hostActivity, accountEditText);
                CountdownTimer.getInstance().setListener(VerifyCodeFragment.this);
                CountdownTimer.getInstance().start();
            }
            return true;
        }
    };

    /**
     * Lets interceptBack remove queued messages before they can touch a screen being left.
     */
    private WeakCallbackHandler handler = new WeakCallbackHandler(handlerCallback);
    private boolean canResend = true;

    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Next is enabled for any non-empty text, including only spaces, because trimming
            // happens only when the code is sent.
            inputCode = s.toString();
            nextButton.setEnabled(!TextUtils.isEmpty(s.toString()));
        }
    };


    /**
     * Handles the check started by showCountdownDone. Success needs code "0" with data that is
     * neither expired nor invalid. In that case the stashed password goes back to GeneralInfo,
     * then the activity's own intent, extras included, is retargeted to MainActivity and the
     * activity finishes. Expired or invalid data shows a toast, and any other response code does
     * nothing.
     */
    private void handleVerifyResult(Object obj) {
        SMBCheckVerifyCodeResult result = (SMBCheckVerifyCodeResult) obj;
        if ((result != null) && result.getCode().equals("0")) {
            if (!result.getData().isExpired() && result.getData().isValided()) {
                // This runs only after the code is confirmed, so the password restoreState cleared
                // for the bind flow is restored; for login the same value is simply rewritten.
                if (!TextUtils.isEmpty(savedPassword)) {
                    PreferenceStore preferenceStore = PreferenceStore.getInstance(IPCamApplication.getAppContext(), "GeneralInfo");
                    preferenceStore.putString(".password", savedPassword);
                    preferenceStore.commit();
                }
                // A screen the user has left no longer opens the home screen.
                if (!isAdded()) {
                    return;
                }
                Intent intent = getActivity().getIntent();
                intent.setClass(getActivity(), MainActivity.class);
                startActivity(intent);
                getActivity().finish();
            } else {
                if (isAdded()) {
                    UiUtils.showToast(hostActivity, getContext().getString(R.string.send_verification_invalid_tip), Toast.LENGTH_SHORT);
                }
            }
        }
    }
    /**
     * Every creation also switches off the global ConfigKeys.debugFlag.
     */
    public static VerifyCodeFragment newInstance(Bundle args) {
        ConfigKeys.debugFlag = false;
        VerifyCodeFragment fragment = new VerifyCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shared by hidePhoneVerify and hideEmailVerify. Result 0 restarts the resend countdown; any
     * other code goes to loginListener when one is set.
     */
    private class CodeResultCallback implements CloudCheckCodeTask.CloudCheckCodeCallback {
        @Override
        public void onResult(int resultCode, String phone, String password) {

            // Only the reset flow reports here, closing the 70013 event that reportEventStart
            // opened in hidePhoneVerify.
            if (getArguments() != null && getArguments().getInt(".inputVerificationType") == TYPE_RESET) {
                reportEventStatus(resultCode);
            }
            // The loading dialog was shown before the request, so it is dismissed on both
            // outcomes.
            DialogUtils.dismissLoading();
            if (resultCode == 0) {
                countDownView.restartCountdown();

            } else {
                if (loginListener != null) {
                    loginListener.onSendCaptchaResult(resultCode);
                }
            }
        }
    }

    /**
     * Completes and sends the 70013 event under the static CLGPForgetPasswordMessage.requestId. It
     * has to follow reportEventStart, which generates that id.
     */
    private void reportEventStatus(int statusCode) {
        CLGPBaseMessage message =
            CLGPManager.getInstance().getEventMsg("70013", CLGPForgetPasswordMessage.class);
        message.setRequestID(CLGPManager.REQUEST_ID);
        message.setEndTime(System.currentTimeMillis());
        message.setStatusCode(statusCode);
        CLGPManager.getInstance().onEvent
            (IPCamApplication.getAppContext(), "70013", message, CLGPForgetPasswordMessage.requestId);
    }

    /**
     * Fills the start fields of the 70013 event (click time, request id, type 2, account) without
     * sending it. It then generates the shared requestId that reportEventStatus later sends under.
     */
    private void reportEventStart(String phoneNum) {
        CLGPForgetPasswordMessage message =
            CLGPManager.getInstance().getEventMsg("70013", CLGPForgetPasswordMessage.class);
        message.setClackTime(System.currentTimeMillis());
        message.setRequestID(CLGPManager.REQUEST_ID);
        message.setType(2);
        message.setAccount(phoneNum);
        CLGPForgetPasswordMessage.requestId = ProtoLogManager.generateRequestId();
    }

    /**
     * Focusability is switched on before requestFocus, because a field that cannot take focus will
     * not get the soft keyboard.
     */
    private void showKeyboard(Activity activity, EditText usernameEt) {
        usernameEt.setFocusable(true);
        usernameEt.setFocusableInTouchMode(true);
        usernameEt.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(usernameEt, 0);
    }


    /**
     * Acts only for bind and login. It resets AccountManager.loginState to 0 and copies the stored
     * GeneralInfo password into savedPassword. Bind also clears the stored copy until
     * handleVerifyResult restores it, while login leaves it in place.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState.getInt(".inputVerificationType") == TYPE_BIND ||
            savedInstanceState.getInt(".inputVerificationType") == TYPE_LOGIN) {
            AccountManager.loginState = 0;
            PreferenceStore preferenceStore = PreferenceStore.getInstance(IPCamApplication.getAppContext(), "GeneralInfo");
            savedPassword = preferenceStore.getString(".password", "");
            if (savedInstanceState.getInt(".inputVerificationType") != TYPE_LOGIN) {
                preferenceStore.putString(".password", null);   // 清除之前保存的密码
            }
            preferenceStore.commit();
        }
    }


    /**
     * The color runs from the first occurrence of the account to the end of the text, not just
     * over the account. For example, in "Code sent to ACCOUNT, enter it" the span covers "ACCOUNT,
     * enter it".
     */
    private SpannableString buildTipSpan(String mAccount) {
        String tips = String.format(getResources().getString(R.string.safe_bind_sms_detail), mAccount);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_2F8EFF));
        SpannableString tipsText = new SpannableString(tips);
        tipsText.setSpan(span, tips.indexOf(mAccount), tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return tipsText;
    }

    /**
     * Starts no countdown itself. When the account differs from the one AccountHolder last
     * recorded, it resets the static countdown state so the new account does not inherit a running
     * countdown. It then records this account; an empty account is ignored.
     */
    private void startCountDown(String mAccount) {
        if (TextUtils.isEmpty(mAccount)) {
            return;
        }
        if (AccountHolder.isAccountChanged(mAccount)) {
            CountDownTextView.resetCountdownState();
        }
        AccountHolder.setAccount(mAccount);
    }

    /**
     * Static so it can be called without an instance; it hides the keyboard of the window that
     * holds the field.
     */
    public static void hideKeyboard(@NonNull Context context, @NonNull EditText mEditText) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mEditText.getWindowToken(), 0);

    }

    /**
     * Binds views, picks the flow and sets up the countdown. presenter is assigned only through
     * setPresenter, so the presenter built below must call it before the end of this method, where
     * presenter.onSecondaryAction may run.
     */
    private void initViews(View view, Bundle arg) {
        titleText = view.findViewById(R.id.tv_register_input_verification_code_title);
        tipText = view.findViewById(R.id.tv_register_input_password_tip);
        accountEditText = view.findViewById(R.id.et_input_account);
        account = arg.getString(".account", "");
        isFromLogin = arg.getBoolean("is_from_login", false);
        if (arg.getInt(".inputVerificationType") == TYPE_REGISTER) {
            new EmailVerifyPresenter(this);
        } else if (arg.getInt(".inputVerificationType") == TYPE_RESET) {
            new PhoneVerifyPresenter(this);
        } else if (arg.getInt(".inputVerificationType") == TYPE_BIND) {
            new AccountVerifyPresenter(this);
            // An "@" marks an email account. The same test picks the title, the tip string, the
            // countdown length, and whether onTick and onFinished update the label.
            if (account.contains("@")) {
                titleText.setText(getContext().getString(R.string.login_email_verification_code));
            } else {
                titleText.setText(getContext().getString(R.string.login_verification_code));
            }
            accountEditText.setHint(R.string.input_verification_code);
        } else if (arg.getInt(".inputVerificationType") == TYPE_LOGIN) {
            if (account.contains("@")) {
                titleText.setText(getContext().getString(R.string.login_email_verification_code));
            } else {
                titleText.setText(getContext().getString(R.string.login_verification_code));
            }
            tipText.setText(buildTipSpan(account));
            // Login and SMS change both use TypedVerifyPresenter, given 5 and 6 respectively;
            // showCodeInput branches on those same two numbers.
            new TypedVerifyPresenter(this, 5);
        } else if (arg.getInt(".inputVerificationType") == TYPE_SMS_CHANGE) {
            if (account.contains("@")) {
                titleText.setText(getContext().getString(R.string.login_email_verification_code));
            } else {
                titleText.setText(getContext().getString(R.string.login_verification_code));
            }
            tipText.setText(buildTipSpan(account));
            new TypedVerifyPresenter(this, 6);
        } else {
            // Any other value aborts creation, including a missing key, which getInt reads as 0.
            throw new RuntimeException("VerificationCodeResizeFragment init:the type is undefined");
        }
        resizeLayout = (ResizeConstraintLayout) view.findViewById(R.id.rcl_root);
        countDownView = view.findViewById(R.id.iv_clear_account);
        resizeLayout.setOnResizeListener(this);
        restoreState(arg);
        // Builds the generic tip with only the account highlighted. For example, an 11-character
        // account found at index 20 is colored from 20 to 31.
        String tips =
            String.format(getString(account.contains("@") ? R.string.forget_password_send_email_verification_code : R.string.register_already_send_verification_code), account);
        SpannableString tipsText = new SpannableString(tips);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.theme_btn));
        tipsText.setSpan(foregroundColorSpan, tips.indexOf(account), tips.indexOf(account) + account.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This overwrites the tips set in the login and SMS change branches, which is why they are
        // applied again just below.
        tipText.setText(tipsText);

        if ((arg.getInt(".inputVerificationType") == TYPE_LOGIN || arg.getInt(".inputVerificationType") == TYPE_SMS_CHANGE)) {
            tipText.setText(buildTipSpan(account));
        }

        backButton = view.findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.onBack();
                    hideKeyboard(getActivity(), accountEditText);
                } else {
                    // With no listener, the fragment simply pops the back stack.
                    hostActivity.getSupportFragmentManager().popBackStack();
                }
            }
        });
        countDownView = view.findViewById(R.id.iv_clear_account);
        accountEditText.addTextChangedListener(inputWatcher);
        nextButton = view.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The keyboard is hidden before the press goes to the presenter's primary action.
                ScreenUtils.hideSoftInput(hostActivity, accountEditText);
                presenter.onPrimaryAction();
            }
        });
        countDownView.setOnStartClickListener(new CountDownTextView.OnStartClickListener() {
            @Override
            public void onClick() {
                presenter.onSecondaryAction();
            }
        });
        if (account.contains("@")) {
            // DEFAULT_SECONDS is static, so this length applies to every CountDownTextView: 121
            // for email, 61 for phone.
            CountDownTextView.DEFAULT_SECONDS = 121;
        } else {
            CountDownTextView.DEFAULT_SECONDS = 61;
        }
        startCountDown(account);
        // A countdown still running for the same account, which startCountDown left alone, is
        // resumed without sending. Otherwise ready is cleared and the secondary action runs at
        // once, the same action the resend click fires.
        if (countDownView.isCountingDown()) {
            countDownView.startCountdown();
        } else {
            CountDownTextView.ready = false;
            presenter.onSecondaryAction();
        }
    }



    /**
     * Checks the typed code against the account with type "0". On a valid, unexpired result it
     * writes account, code and currentType 0 into this fragment's own arguments bundle, then
     * passes that same bundle to InputPasswordFragment, which replaces this screen under
     * TAG_INPUT_PASSWORD. Expired or invalid data shows a toast.
     */
    @Override
    public void showPhoneVerify() {
        if (!isAdded()) {
            return;
        }
        ScreenUtils.hideSoftInput(hostActivity, accountEditText);
        SmbRequestManager.getInstance().checkVerifyCode(inputCode.trim(), account.trim(), "0", new SmbRequestManager.ResponseCallback() {
            @Override
            public void onResponse(Object obj) {
                // The response can arrive after the user has left, and getString and navigation
                // both need an attached fragment.
                if (!isAdded()) {
                    return;
                }
                SMBCheckVerifyCodeResult result = (SMBCheckVerifyCodeResult) obj;
                if ((result != null) && result.getCode().equals("0")) {
                    if (!result.getData().isExpired() && result.getData().isValided()) {
                        Bundle args = getArguments();
                        args.putString(".account", account);
                        args.putString(".registerVerificationCode", inputCode);
                        args.putInt(".currentType", 0);
                        FragmentNavigator.replaceFragment(hostActivity.getSupportFragmentManager(), InputPasswordFragment.newInstance(args), R.id.content_fl,
                            "TAG_INPUT_PASSWORD");
                    } else {
                        UiUtils.showToast(hostActivity, getString(R.string.send_verification_invalid_tip), Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }


    /**
     * Goes to the password screen without checking the code here. The code travels in the
     * arguments as .registerVerificationCode, under the tag TAG_REGISTER_INPUT_PASSWORD.
     */
    @Override
    public void showEmailVerify() {
        if (!isAdded()) {
            return;
        }
        ScreenUtils.hideSoftInput(hostActivity, accountEditText);
        Bundle args = getArguments();
        args.putString(".account", account);
        args.putString(".registerVerificationCode", inputCode);
        args.putInt(".currentType", 0);
        FragmentNavigator.replaceFragment(hostActivity.getSupportFragmentManager(), InputPasswordFragment.newInstance(args), R.id.content_fl, "TAG_REGISTER_INPUT_PASSWORD");
    }


    /**
     * The back button and title are shown while the keyboard is hidden and hidden while it is
     * open.
     */
    @Override
    public void onKeyboardHidden() {
        backButton.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onKeyboardShown() {
        backButton.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
    }

    /**
     * When set, the back arrow calls this listener instead of popping the back stack.
     */
    public void setOnBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    public interface BackListener {
        void onBack();
    }

    /**
     * The only place presenter is assigned.
     */
    @Override
    public void setPresenter(VerifyContract.VerifyPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Checks the typed code with type "4" and hands the response to handleVerifyResult, which
     * opens the home screen on success.
     */
    @Override
    public void showCountdownDone() {
        if (!isAdded()) {
            return;
        }
        String code = inputCode.trim();
        String phoneNum = account.trim();
        SmbRequestManager.getInstance().checkVerifyCode(code, phoneNum, TYPE_LOGIN + "",
            obj -> handleVerifyResult(obj));
    }

    /**
     * Submits the code for the shop flows: 5 sends the shop request and 6 resets the shop
     * password, while other types do nothing. Both set result 1 on success. The failure toast uses
     * the application context, so it does not need the fragment to be attached.
     */
    @Override
    public void showCodeInput(int type) {
        if (type == TYPE_SMS_CHANGE) {
            PrivarexApiClient.getInstance().sendShopRequest(account, inputCode.trim(), new ResponseCallback<BaseResponse>() {
                @Override
                public void onResponse(BaseResponse data) {
                    if (data != null && data.getCode() == 0) {
                        if (!isAdded()) {
                            return;
                        }
                        getActivity().setResult(1);
                        if (isFromLogin) {
                            // With flags 0, popBackStack removes entries above TAG_LOGIN and keeps
                            // that entry on top.
                            getActivity().getSupportFragmentManager().popBackStack("TAG_LOGIN", 0);
                        } else {
                            Navigator.openSmartStore(getActivity(), "TerminalPage");
                            getActivity().finish();
                        }
                    } else {
                        UiUtils.showToast(IPCamApplication.getAppContext(),
                            IPCamApplication.getAppContext().getString(R.string.send_verification_invalid_tip), Toast.LENGTH_SHORT);
                    }
                }
            });
        } else if (type == 6) {
            PrivarexApiClient.getInstance().resetShopPassword(account, inputCode.trim(), new ResponseCallback<BaseResponse>() {
                @Override
                public void onResponse(BaseResponse data) {
                    if (data != null && data.getCode() == 0) {
                        if (!isAdded()) {
                            return;
                        }
                        getActivity().setResult(1);
                        getActivity().finish();
                    } else {
                        UiUtils.showToast(IPCamApplication.getAppContext(),
                            IPCamApplication.getAppContext().getString(R.string.send_verification_invalid_tip), Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }


    /**
     * Sends a new code of the given type, with a loading dialog up until the reply. A missing or
     * empty response code counts as -1. For example, "0" restarts the resend countdown, while -1
     * or any other value is passed to loginListener.
     */
    @Override
    public void hideCodeInput(int type) {
        if (!isAdded()) {
            return;
        }

        DialogUtils.showLoading(hostActivity, getString(R.string.common_connecting_msg));
        SmbRequestManager.getInstance().sendVerifyCode(account, "" + type, new SmbRequestManager.ResponseCallback() {
            @Override
            public void onResponse(Object obj) {
                DialogUtils.dismissLoading();
                IndustryCommResult sendcodeResult = (IndustryCommResult) obj;
                int errorCode = -1;
                if ((sendcodeResult != null) && !TextUtils.isEmpty(sendcodeResult.getCode())) {
                    errorCode = Integer.valueOf(sendcodeResult.getCode());
                }
                if (errorCode == 0) {
                    countDownView.restartCountdown();
                } else {
                    if (loginListener != null) {
                        loginListener.onSendCaptchaResult(errorCode);
                    }
                }
            }
        });
    }

    /**
     * Requests a code through phone registration with mode 2 and the selected country. It opens
     * the 70013 event first so that CodeResultCallback can close it.
     */
    @Override
    public void hidePhoneVerify() {
        if (!isAdded()) {
            return;
        }
        DialogUtils.showLoading(hostActivity, getString(R.string.common_connecting_msg));
        reportEventStart(account);
        AccountManager.registerByPhone(account, null, 2, CountryManager.getInstance().getSelectedId(), new CodeResultCallback());
    }


    /**
     * Removes every pending message, so a queued keyboard-and-countdown start cannot run after
     * back. It always returns false.
     */
    @Override
    public boolean interceptBack() {
        handler.removeCallbacksAndMessages(null);
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_register_get_verification_code, container, false);
        hostActivity = getActivity();
        Bundle arg = getArguments();
        initViews(rootView, arg);
        return rootView;
    }

    @Override
    public void onDestroy() {

        // The countdown start is saved while the view still exists; then the resize layout is
        // released and the reference dropped.
        if (countDownView != null) {
            countDownView.saveStartTime();
        }
        super.onDestroy();
        if (resizeLayout != null) {
            resizeLayout.release();
            resizeLayout = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Same send as hidePhoneVerify, but through default-country registration with mode 1 and no
     * event report.
     */
    @Override
    public void hideEmailVerify() {
        if (!isAdded()) {
            return;
        }
        DialogUtils.showLoading(hostActivity, getString(R.string.common_connecting_msg));
        AccountManager.registerByPhoneDefaultCountry(account, null, 1, new CodeResultCallback());
    }

    public ImageView getBackButton() {
        return backButton;
    }

    /**
     * Only phone accounts get the obtain-code label back with the button enabled; email accounts
     * keep their current label.
     */
    @Override
    public void onFinished() {
        if (!isAdded()) {
            return;
        }
        if (!account.contains("@")) {
            countDownView.setText(R.string.login_obtain_captcha);
            countDownView.setEnabled(true);
        }
    }

    /**
     * Same resend as hideCodeInput, but always with type "4".
     */
    @Override
    public void showSendError() {
        if (!isAdded()) {
            return;
        }
        DialogUtils.showLoading(hostActivity, getString(R.string.common_connecting_msg));
        SmbRequestManager.getInstance().sendVerifyCode(account, "4", new SmbRequestManager.ResponseCallback() {
            @Override
            public void onResponse(Object obj) {
                DialogUtils.dismissLoading();
                IndustryCommResult sendcodeResult = (IndustryCommResult) obj;
                int errorCode = -1;
                if ((sendcodeResult != null) && !TextUtils.isEmpty(sendcodeResult.getCode())) {
                    errorCode = Integer.valueOf(sendcodeResult.getCode());
                }
                if (errorCode == 0) {
                    countDownView.restartCountdown();
                } else {
                    if (loginListener != null) {
                        loginListener.onSendCaptchaResult(errorCode);
                    }
                }
            }
        });
    }

    /**
     * For phone accounts each tick keeps the resend label disabled and shows the seconds left; for
     * example, 42 fills the resend string with "42". Email accounts are not updated.
     */
    @Override
    public void onTick(int secondsLeft) {
        if (!isAdded()) {
            return;
        }
        if (!account.contains("@")) {
            countDownView.setEnabled(false);
            countDownView.setText(String.format(getString(R.string.ios_resend_after), secondsLeft + ""));
        }
    }
}
