/*
 * Screen where the user enters a phone number or email to recover a password. The .currentType
 * argument picks a phone (0) or email (1) presenter, and that presenter then sets the input hint
 * and decides what the next button does. After next passes the network and input checks, the
 * presenter calls back either sendCheckCode, which moves on to VerifyCodeFragment, or
 * resetByEmail. resetByEmail calls DeviceManager.forgotPassword and opens CheckEmailFragment on
 * success. Along the way the screen fills and sends event 70013 through CLGPManager, using a
 * static request ID that it also gives to the session client.
 */
package com.privarex.industry.ui.login.forgetpassword;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.base.ActivityAwareFragment;
import com.privarex.industry.business.database.purchase.DeviceManager;
import com.privarex.industry.business.fulllink.CLGPManager;
import com.privarex.industry.business.fulllink.model.CLGPForgetPasswordMessage;
import com.privarex.industry.task.cloudcheckcode.CloudCheckCodeTask;
import com.privarex.industry.error.ErrorMessageParser;
import com.privarex.industry.analytics.StatisticUtils;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.module.country.CountryManager;
import com.privarex.industry.module.country.CountryModel;
import com.privarex.industry.ui.login.BackInterceptor;
import com.privarex.industry.ui.login.register.CheckEmailFragment;
import com.privarex.industry.ui.login.verification.CountdownTimer;
import com.privarex.industry.ui.login.verification.VerifyCodeFragment;
import com.privarex.industry.util2.StringUtils;
import com.privarex.industry.util2.UserPasswordUtils;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.util2.FragmentNavigator;
import com.privarex.industry.util2.ScreenUtils;
import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.clsdk.elk.ProtoLogManager;

import app.callback.ResponseCallback;
import f.n.b.e.f.cloudapi.ApiInvocationHandler;

/**
 * 重置密码页面 手机或邮箱
 */
public class ForgetPasswordFragment extends ActivityAwareFragment implements ForgetPasswordContract.View2, BackInterceptor {

    /**
     * Filled by the presenter's constructor through setPresenter during initPresenter, so it is
     * non-null only once initViews has reached that call.
     */
    private ForgetPasswordContract.Presenter presenter;

    private ImageView backIcon;
    private EditText accountInput;
    private Button nextButton;

    /**
     * Read from the .currentType argument; 0 selects PhoneResetPresenter and 1 selects
     * EmailResetPresenter.
     */
    private int currentType;
    private ImageView clearIcon;

    private String trimmedAccount;
    private CountryModel country;
    /**
     * Prefilled account from the .account argument, empty when the argument is absent.
     */
    private String account;

    /**
     * After each edit, keeps the next button enabled and the clear icon visible only while the
     * input is non-empty.
     */
    TextWatcher accountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            nextButton.setEnabled(!TextUtils.isEmpty(editable.toString()));
            clearIcon.setVisibility(TextUtils.isEmpty(editable.toString())? View.GONE:View.VISIBLE);
        }
    };

    /**
     * Completes the 70013 event with end time and status and sends it under the static request ID.
     * It then blanks the session client's request ID so later calls are not tagged with it. Used
     * for the email reset, where result is the failflag, or -1 when no result came back.
     */
    private void reportResetResult(int result) {
        CLGPForgetPasswordMessage clgpMessage =
                CLGPManager.getInstance().getEventMsg("70013", CLGPForgetPasswordMessage.class);
        clgpMessage.setEndTime(System.currentTimeMillis());
        clgpMessage.setStatusCode(result);
        CLGPManager.getInstance().onEvent(IPCamApplication.getAppContext(), "70013", clgpMessage, CLGPForgetPasswordMessage.requestId);
        ApiInvocationHandler.sessionClient.setRequestId("");
    }

    /**
     * Starts the 70013 event for an email reset (type 1). It reuses any static request ID left
     * from earlier and generates one only if it is empty. It then tags the session client with
     * that ID, so the reset call carries the same ID that reportResetResult later sends.
     */
    private void reportAccountRequest(String account) {
        CLGPForgetPasswordMessage clgpMessage =
                CLGPManager.getInstance().getEventMsg("70013", CLGPForgetPasswordMessage.class);
        clgpMessage.setClackTime(System.currentTimeMillis());
        clgpMessage.setRequestID(CLGPManager.REQUEST_ID);
        clgpMessage.setType(1);
        clgpMessage.setAccount(account);
        if (TextUtils.isEmpty(CLGPForgetPasswordMessage.requestId))
            CLGPForgetPasswordMessage.requestId = ProtoLogManager.generateRequestId();
        ApiInvocationHandler.sessionClient.setRequestId(CLGPForgetPasswordMessage.requestId);
    }

    /**
     * Reports the finish event and dismisses loading in both cases. On 0 it writes the typed
     * account and .inputVerificationType 2 into this fragment's own argument bundle and replaces
     * the content with VerifyCodeFragment. Any other code goes to the login listener, if one is
     * set.
     */
    private void handleVerifyResult(int result) {
        reportFinishEvent(result);
        DialogUtils.dismissLoading();
        if (result == 0) {
            Bundle bundle = getArguments();
            bundle.putString(".account", accountInput.getText().toString());
            bundle.putInt(".inputVerificationType", 2);
            FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(),
                    VerifyCodeFragment.newInstance(bundle),
                    R.id.content_fl,
                    "TAG_RESET_INPUT_VERIFICATION");
        } else {
            if (loginListener != null) {
                loginListener.onSendCaptchaResult(result);
            }
        }
    }


    /**
     * Routes a check-code task result into handleVerifyResult; the account and password it
     * receives are ignored.
     */
    private class VerifyCallback implements CloudCheckCodeTask.CloudCheckCodeCallback {
        @Override
        public void onResult(int result, String account, String password) {
            handleVerifyResult(result);
        }
    }

    /**
     * Each presenter's constructor calls setPresenter(this), so constructing it is enough to fill
     * presenter. Any type other than 0 or 1 throws, which stops the view from being built.
     */
    private void initPresenter() {
        switch (currentType) {
            case 0:
                new PhoneResetPresenter(this);
                break;
            case 1:
                new EmailResetPresenter(this);
                break;
            default:
                throw new RuntimeException("ForgetPasswordResizeFragment init:the type is undefined");
        }
    }

    /**
     * Checks network, then non-blank input, then that the text is a valid phone number or email.
     * It shows a message and stops at the first failure. Only when all pass does the presenter's
     * confirm run, leading to sendCheckCode or resetByEmail.
     */
    private void validateAndSubmit() {
        if (!NetworkManager.isNetworkConnected()) {
            loginListener.showNetworkError();
            return;
        }
        String str = accountInput.getText().toString();
        if (StringUtils.isBlank(str)) {
            DialogUtils.showInfo(getActivity(), getString(R.string.login_invalid_name_ed));
            return;
        }
        if (!(UserPasswordUtils.isPhoneValid(accountInput.getText().toString())||UserPasswordUtils.isEmailValid(accountInput.getText().toString()))) {
            DialogUtils.showInfo(getActivity(), getString(R.string.passwprd_no_input));
            return;
        }
        presenter.confirm();
    }

    /**
     * initPresenter must run before presenter.start at the end. The views must also be found
     * before start, because start writes the input hint.
     */
    private void initViews(View view) {
        //传递过来的参数
        Bundle bundle = getArguments();
        currentType = bundle.getInt(".currentType");
        account=bundle.getString(".account","");
        initPresenter();
        //根据参数显示 视图 ui
        backIcon = (ImageView) view.findViewById(R.id.iv_back);
        accountInput = (EditText) view.findViewById(R.id.et_input_account);
        nextButton = (Button) view.findViewById(R.id.btn_next);
        clearIcon = (ImageView) view.findViewById(R.id.iv_clear_account);
        country = CountryManager.getInstance().getCurrentCountry();
        // The text is set before the watcher is attached, so the watcher does not fire for it; the
        // button and clear-icon state are therefore set by hand below.
        accountInput.setText(account);

        accountInput.addTextChangedListener(accountWatcher);
        nextButton.setEnabled(!TextUtils.isEmpty(account));
        backIcon.setOnClickListener((view1) -> onBackClick(view1));
        nextButton.setOnClickListener((view2) -> onNextClick(view2));
        clearIcon.setVisibility(TextUtils.isEmpty(account)? View.GONE:View.VISIBLE);
        clearIcon.setOnClickListener((view3) -> onClearClick(view3));
        presenter.start();
    }

    private void onBackClick(View view) {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private void onNextClick(View view) {
        validateAndSubmit();
    }

    private void onClearClick(View view) {
        // Clearing the text triggers the watcher, which disables next and hides the clear icon.
        accountInput.getText().clear();
    }

    /**
     * The arguments must hold .currentType. initViews also reads .account from them, and
     * handleVerifyResult writes into the same bundle.
     */
    public static ForgetPasswordFragment newInstance(Bundle args){
        ForgetPasswordFragment fragment = new ForgetPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Like reportResetResult, but it leaves the session client's request ID unchanged; used on the
     * check-code path.
     */
    private void reportFinishEvent(int requestResult) {
        CLGPForgetPasswordMessage clgpMessage =
                CLGPManager.getInstance().getEventMsg("70013", CLGPForgetPasswordMessage.class);
        clgpMessage.setEndTime(System.currentTimeMillis());
        clgpMessage.setStatusCode(requestResult);
        CLGPManager.getInstance().onEvent(IPCamApplication.getAppContext(), "70013", clgpMessage, CLGPForgetPasswordMessage.requestId);
    }

    /**
     * Fills the 70013 message for the check-code path (type 2) with click time, account and
     * request IDs, without sending it.
     */
    private void reportSendEvent(String account) {
        CLGPForgetPasswordMessage clgpMessage =
                CLGPManager.getInstance().getEventMsg("70013", CLGPForgetPasswordMessage.class);
        clgpMessage.setClackTime(System.currentTimeMillis());
        clgpMessage.setRequestID(CLGPManager.REQUEST_ID);
        clgpMessage.setType(2);
        clgpMessage.setAccount(account);
        clgpMessage.setRequestID(ProtoLogManager.generateRequestId());
    }

    @Override
    public void showEmailHint() {
        accountInput.setHint(R.string.login_input_email_hint);
        accountInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    @Override
    public void setPresenter(ForgetPasswordContract.Presenter presenter) {
        this.presenter=presenter;
    }

    /**
     * Returns early if the fragment is detached. While the shared countdown is still running, it
     * only shows a too-frequent message. Otherwise it shows loading, hides the keyboard and
     * records the send event. It then goes straight to handleVerifyResult with 0, which opens the
     * code entry screen.
     */
    @Override
    public void sendCheckCode() {
        if (!isAdded()) return;
        if (!CountdownTimer.getInstance().isFinished()) {
            DialogUtils.showInfo(getActivity(), getString(R.string.register_send_check_code_frequently_ed));
            return;
        }
        DialogUtils.showLoading(getActivity(), getString(R.string.common_connecting_msg));
        ScreenUtils.hideSoftInput(getActivity(), accountInput);
        reportSendEvent(accountInput.getText().toString());
        trimmedAccount = accountInput.getText().toString().trim();
        handleVerifyResult(0);
    }



    /**
     * Shows loading, tags the request and records statistic step 1, then calls
     * DeviceManager.forgotPassword with the untrimmed input.
     */
    @Override
    public void resetByEmail() {
        if (!isAdded()) return;
        DialogUtils.showLoading(getActivity(), getString(R.string.common_connecting_msg));
        ScreenUtils.hideSoftInput(getActivity(), accountInput);
        reportAccountRequest(accountInput.getText().toString());
        StatisticUtils.recordStep(StatisticUtils.StatisticType.ForgetPassword, StatisticUtils.StatisticStep.Step1);
        DeviceManager.forgotPassword(accountInput.getText().toString(), new ResponseCallback<EsdRequestResult>() {
            @Override
            public void onResponse(final EsdRequestResult result) {
                StatisticUtils.recordStep(StatisticUtils.StatisticType.ForgetPassword, StatisticUtils.StatisticStep.Step2);
                // A null result is reported as -1. Loading is dismissed and the result reported
                // before the activity check, so both happen even after the fragment has left its
                // activity.
                final int failflag = result == null ? -1 : result.getFailflag();
                DialogUtils.dismissLoading();
                reportResetResult(failflag);
                if (getActivity() == null) return;

                if (result != null) {
                    // A failflag of 0 opens CheckEmailFragment with this fragment's arguments. Any
                    // other value shows the parsed error message, which falls back to the generic
                    // reset-failed text.
                    if (result.getFailflag() == 0) {
                    FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(),
                            CheckEmailFragment.newInstance(getArguments()),
                            R.id.content_fl,
                            "TAG_CHECK_EMAIL");
                } else {
                    String message = ErrorMessageParser.getErrorMessageWithDefault(getActivity(),
                            result.getFailflag(), R.string.forget_toast_reset_pw_failed_et);
                    DialogUtils.showInfo(getActivity(), message);}
                }

        }});
    }


    /**
     * initViews runs on every view creation, so a new presenter is built each time the view is
     * recreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget_password, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void showPhoneHint() {
        accountInput.setHint(R.string.forget_password_placder);
        accountInput.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    /**
     * Returning false leaves back handling to the caller; the back icon pops the stack directly
     * instead.
     */
    @Override
    public boolean interceptBack() {
        return false;
    }
}
