/*
 * Handles the step where the user confirms their email. One button tries to log in with the
 * account and password from the arguments, and another resends the verification email, gated by a
 * countdown. Clicks go through AccountPresenterImpl, which answers with onLoginResult or
 * onResendResult; both dismiss the loading dialog and report failures to loginListener. The
 * countdown is a handler message that re-posts itself once a second, and leaving the page or
 * logging in successfully resets it and clears pending ticks.
 */
package com.privarex.industry.ui.login.register;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.privarex.industry.R;
import com.privarex.industry.base.ActivityAwareFragment;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.ui.login.BackInterceptor;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.util2.WeakCallbackHandler;
import com.v2.clhttpclient.api.model.AccountInfo;

/**
 * 类描述：registerConfirmEmail
 */

public class RegisterConfirmEmailFragment extends ActivityAwareFragment implements
    BackInterceptor, AccountContract.AccountView {
  private static final int DEFAULT_COUNTDOWN = 90;
  private static final int MSG_TICK = 1;
  /**
   * Static, so the remaining count is shared by all instances and survives the page being
   * recreated; that is why each exit path sets it back to DEFAULT_COUNTDOWN.
   */
  private static int countdown = DEFAULT_COUNTDOWN; // seconds left before the email can be resent

  private Button resendButton;
  private FragmentActivity activity;
  private AccountContract.AccountPresenter presenter;
  private String account;
  private String password;

  public RegisterConfirmEmailFragment() {
    super();
  }

  private Handler.Callback handlerCallback = new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      // A tick that arrives while the page is detached does nothing and posts no further tick.
      if (MSG_TICK == msg.what && isAdded()) {
        // The count drops before it is shown, so the first tick from 90 shows 89, and the button
        // turns back on at the tick that reaches 0, about 89 seconds after the first tick.
        resendButton.setText(String.format(getString(R.string.ios_resend_after), String.valueOf(--countdown)));
        if (countdown == 0) {
          //reset
          countdown = DEFAULT_COUNTDOWN;
          handler.removeCallbacksAndMessages(null);
          resendButton.setEnabled(true);
          resendButton.setText(R.string.ios_send_again);
        } else {
          handler.sendEmptyMessageDelayed(MSG_TICK, 1000);
        }
      }
      return false;
    }
  };

  private WeakCallbackHandler handler = new WeakCallbackHandler(handlerCallback);

  private void resetCountdown() {
    //reset
    countdown = DEFAULT_COUNTDOWN;
    handler.removeCallbacksAndMessages(null);
    // Besides resetting the countdown, the back icon pops this page.
    activity.getSupportFragmentManager().popBackStack();
  }

  private void onReceiveEmailClicked() {
    if (!NetworkManager.isNetworkConnected()) {
      // When offline, the click is reported to loginListener and no request is sent.
      loginListener.onNetworkUnavailable();
      return;
    }
    if (isAdded()) {
      DialogUtils.showLoading(activity, getString(R.string.common_connecting_msg));
    }
    presenter.loginWithAccount(account, password, null);
  }

  private void onResendEmailClicked() {
    if (!NetworkManager.isNetworkConnected()) {
      loginListener.onNetworkUnavailable();
      return;
    }
    if (isAdded()) {
      DialogUtils.showLoading(activity, getString(R.string.register_resend_email));
    }
    // Reads the account from the arguments again instead of using the field, and without the
    // empty-string default.
    presenter.resendVerificationEmail(getArguments().getString(".account"));
  }

  private void initViews(View rootView) {
    account = getArguments().getString(".account", "");
    password = getArguments().getString(".password", "");

    Button receiveEmail = (Button) rootView.findViewById(R.id.btn_receive_email);
    resendButton = (Button) rootView.findViewById(R.id.btn_resend_email);
    ImageView backBtnView = (ImageView) rootView.findViewById(R.id.iv_back);

    receiveEmail.setOnClickListener(this::onReceiveEmailButtonClicked);
    resendButton.setOnClickListener(this::onResendButtonClicked);
    backBtnView.setOnClickListener(this::onBackButtonClicked);

    // The first tick is sent at once, and the resend button stays disabled until the count reaches
    // 0.
    handler.sendEmptyMessage(MSG_TICK);
    resendButton.setEnabled(false);
  }

  private void onReceiveEmailButtonClicked(View view) {
    onReceiveEmailClicked();
  }

  private void onResendButtonClicked(View view) {
    onResendEmailClicked();
  }

  private void onBackButtonClicked(View view) {
    resetCountdown();
  }

  public static RegisterConfirmEmailFragment newInstance(Bundle args) {
    RegisterConfirmEmailFragment fragment = new RegisterConfirmEmailFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Callback for the login request.
   */
  @Override
  public void onLoginResult(int ret, AccountInfo mAccountInfo) {
    DialogUtils.dismissLoading();
    if (loginListener != null) {
      // For result code 10011, the entered account and password are copied onto the returned info
      // before it is passed on.
      if (ret == 10011) {
        mAccountInfo.setAccount(account);
        mAccountInfo.setPassword(password);
      }
      // A successful login stops the countdown, so the next visit starts from the full count.
      if (ret == 0) {
        handler.removeCallbacksAndMessages(null);
        countdown = DEFAULT_COUNTDOWN;
      }
      loginListener.onLoginResult(ret, mAccountInfo);
    }
  }

  /**
   * Callback for the request that resends the verification email.
   */
  @Override
  public void onResendResult(int result) {
    DialogUtils.dismissLoading();
    // On success the button is disabled and the countdown restarts from the stored count; the
    // button can only be enabled again after the count has been reset to the full value.
    if (result == 0) {
      UiUtils.showToast(activity, getString(R.string.resend_email_success), Toast.LENGTH_SHORT);
      resendButton.setEnabled(false);
      handler.sendEmptyMessage(MSG_TICK);
    } else if (loginListener != null) {
      loginListener.onResendEmailResult(result);
    }
  }

  @Override
  public boolean interceptBack() {
    //reset
    countdown = DEFAULT_COUNTDOWN;
    // On a system back, clears the countdown and its pending ticks, then returns false.
    handler.removeCallbacksAndMessages(null);
    return false;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_register_confirm_email, container, false);
    // The presenter's constructor calls setPresenter, so presenter is set before initViews
    // attaches the button handlers; activity is saved here for those handlers and the result
    // callbacks.
    new AccountPresenterImpl(this);
    activity = getActivity();
    initViews(rootView);
    return rootView;
  }

  @Override
  public void setPresenter(AccountContract.AccountPresenter presenter) {
    this.presenter = presenter;
  }
}
