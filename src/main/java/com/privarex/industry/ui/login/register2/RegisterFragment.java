/*
 * Drives the first register step, where the user enters a phone number or an email address
 * depending on an account type of 0 or 1 from the arguments. onCreateView binds the views and
 * creates a presenter whose start calls back into updateInputHints. That method sets the input
 * mode and attaches the switch and next handlers. An email account moves on to the password screen
 * with the arguments bundle, while a phone account requests a code through AccountManager and, on
 * a zero result in RegisterSendCallback, opens the code entry screen. The shared CountdownTimer
 * blocks a new code request while a countdown is running.
 */
package com.privarex.industry.ui.login.register2;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.privarex.industry.R;
import com.privarex.industry.account.AccountManager;
import com.privarex.industry.task.cloudcheckcode.CloudCheckCodeTask;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.module.country.CountryManager;
import com.privarex.industry.module.country.CountryModel;
import com.privarex.industry.base.ActivityAwareFragment;
import com.privarex.industry.ui.login.BackInterceptor;
import com.privarex.industry.ui.login.inputpassword.InputPasswordFragment;
import com.privarex.industry.ui.login.verification.CountdownTimer;
import com.privarex.industry.ui.login.verification.VerifyCodeFragment;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.util2.FragmentNavigator;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.StringUtils;
import com.privarex.industry.view.NoUnderlineClickableSpan;
import com.privarex.industry.view.ResizeConstraintLayout;

public class RegisterFragment extends ActivityAwareFragment implements RegisterContract.RegisterView,
    BackInterceptor {

  private ResizeConstraintLayout resizeLayout;

  private ImageView backIcon;
  private EditText accountInput;
  private ImageView clearAccountIcon;
  private Button nextButton;

  private TextView tipsView;
  private TextView registerByOtherWayView;
  private TextView inputAccountTip;

  /**
   * Set in onCreateView only after initViews returns, so it is read only inside click handlers and
   * callbacks that run later.
   */
  private FragmentActivity hostActivity;

  private RegisterContract.RegisterPresenter presenter;

  private CountryModel countryInfo;

  /**
   * Account type of 0 or 1, read from the arguments and flipped in place by the switch link;
   * updateInputHints and the next handler both branch on it.
   */
  private int currentType;

  private String initialAccount;

  /**
   * Binds every view and listener, then calls presenter.start() last, because updateInputHints
   * dereferences accountInput, registerByOtherWayView and the other views and needs them bound
   * first.
   */
  private void initViews(View mContentView) {
    currentType = getArguments().getInt(".currentType");
    // account types: 0 = phone, 1 = email
    if (currentType != 1 && currentType
        != 0) {
      // A missing key reads as 0 from getInt and so passes as a phone account.
      throw new RuntimeException("LoginResizeFragment type: the type is undefined");
    }

    initialAccount = getArguments().getString(".account", "");

    countryInfo = CountryManager.getInstance().getCurrentCountry();

    // The presenter constructor calls setPresenter(this), so the field already holds this same
    // object before this assignment completes.
    presenter = new RegisterPresenterImpl(this);

    resizeLayout = (ResizeConstraintLayout) mContentView.findViewById(R.id.rcl_root);
    // Registers this fragment as the layout's resize listener; onDestroy releases the layout.
    resizeLayout.setOnResizeListener(this);


    backIcon = (ImageView) mContentView.findViewById(R.id.iv_back);
    accountInput = (EditText) mContentView.findViewById(R.id.et_input_account);
    accountInput.setText(initialAccount);

    clearAccountIcon = (ImageView) mContentView.findViewById(R.id.iv_clear_account);
    nextButton = (Button) mContentView.findViewById(R.id.btn_next);


    //disable next button if account is empty
    nextButton.setEnabled(!TextUtils.isEmpty(initialAccount));

    backIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Pops this screen off the back stack and hides the keyboard tied to the account field.
        hostActivity.getSupportFragmentManager().popBackStack();
        ScreenUtils.hideSoftInput(hostActivity, accountInput);
      }
    });

    clearAccountIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        accountInput.getText().clear();
      }
    });

    // Icon visibility starts from the prefilled account, since the watcher below only reacts to
    // later edits.
    clearAccountIcon.setVisibility(TextUtils.isEmpty(initialAccount) ? View.GONE : View.VISIBLE);

    TextWatcher watcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows the clear icon only while the field holds text.
        String account = accountInput.getText().toString();
        clearAccountIcon.setVisibility(TextUtils.isEmpty(account) ? View.GONE : View.VISIBLE);
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Enables next as soon as any character exists, even whitespace; the click handler catches
        // blank text separately with StringUtils.isBlank.
        nextButton.setEnabled(!TextUtils.isEmpty(s.toString()));
      }
    };
    accountInput.addTextChangedListener(watcher);

    registerByOtherWayView = (TextView) mContentView.findViewById(R.id.tv_register_by_another_way);
    inputAccountTip = (TextView) mContentView.findViewById(R.id.tv_register_input_account);
    tipsView = (TextView) mContentView.findViewById(R.id.tv_register_tips);

    // Joins the four tip strings, with a line break after the first and spaces between the rest,
    // so the spans below can locate tip2 and tip4 inside the result.
    String tips = getString(R.string.register_tip1) + "\n " + getString(R.string.register_tip2)
        + " "
        +
        getString(R.string.resister_tip3) + " " + getString(R.string.register_tip4);
    SpannableString span2 = new SpannableString(tips);

    // Each span covers the first occurrence of its string in tips, from indexOf to indexOf plus
    // the string's length; INCLUSIVE_EXCLUSIVE lets text inserted at the span's start join it, but
    // not text inserted at its end.
    span2.setSpan(new NoUnderlineClickableSpan(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    }), tips.indexOf(getString(R.string.register_tip2)),
        tips.indexOf(getString(R.string.register_tip2)) + getString(R.string.register_tip2).length(),
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

    span2.setSpan(new NoUnderlineClickableSpan(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    }), tips.indexOf(getString(R.string.register_tip4)),
        tips.indexOf(getString(R.string.register_tip4)) + getString(R.string.register_tip4).length(),
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    tipsView.setText(span2);

    // Clickable spans only receive taps when the view uses LinkMovementMethod; a highlight color
    // of 0 makes the tap highlight transparent.
    tipsView.setMovementMethod(LinkMovementMethod.getInstance());
    tipsView.setHighlightColor(0);

    presenter.start();
  }


  /**
   * Arguments must carry ".currentType" as 0 or 1 and may carry ".account" to prefill the field;
   * initViews reads both.
   */
  public static RegisterFragment newInstance(Bundle args) {
    RegisterFragment fragment = new RegisterFragment();
    fragment.setArguments(args);
    return fragment;
  }


  /**
   * The back icon and input tip are hidden while the soft keyboard is shown.
   */
  @Override
  public void onKeyboardHidden() {
    backIcon.setVisibility(View.VISIBLE);
    inputAccountTip.setVisibility(View.VISIBLE);
  }

  @Override
  public void onKeyboardShown() {
    backIcon.setVisibility(View.GONE);
    inputAccountTip.setVisibility(View.GONE);
  }

  @Override
  public boolean interceptBack() {
    // Always answers false, so this screen never claims the back event for itself.
    return false;
  }

  @Override
  public void setPresenter(RegisterContract.RegisterPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater
        .inflate(R.layout.fragment_register_input_account, container, false);
    initViews(view);
    hostActivity = getActivity();
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The null check covers a fragment destroyed before onCreateView bound the layout.
    if (resizeLayout != null) {
      resizeLayout.release();
      resizeLayout = null;
    }
  }


  /**
   * Both branches set the same input type and hint for each account type. Only the else branch,
   * taken when the country code is not 86 and the country option is enabled, also labels and shows
   * the link for switching type. Example: code 86 with type 0 gives a phone keyboard and phone
   * hint and leaves the link untouched.
   */
  @Override
  public void updateInputHints() {
    final int position = countryInfo.getCountryCode();
    if (position == 86 || !CountryManager.getInstance().isOptionEnabled()) {
      if (currentType == 1) {
        accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        accountInput.setHint(R.string.login_input_email_hint);
      } else if (currentType == 0) {
        accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
        accountInput.setHint(R.string.login_input_phone_hint);
      }
    } else {
      if (currentType == 1) {
        accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        accountInput.setHint(R.string.login_input_email_hint);
        registerByOtherWayView.setText(R.string.register_account_by_phone_number);
      } else if (currentType == 0) {
        accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
        accountInput.setHint(R.string.login_input_phone_hint);
        registerByOtherWayView.setText(R.string.register_account_by_email);
      }
      registerByOtherWayView.setVisibility(View.VISIBLE);
    }

    // Type 0 shows the phone prompt; type 1 reuses the email hint string as the tip.
    inputAccountTip.setText(currentType == 0
        ? R.string.register_input_phone_number : R.string.login_input_email_hint);

    // Handlers are reattached on every call, and setOnClickListener replaces the earlier one, so
    // rerunning start does not stack them.
    registerByOtherWayView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (currentType == 1) {
          // Flips 1 to 0 and anything else to 1. It then stores the new type under ".currentType"
          // in the "GeneralInfo" preferences, drops ".LoginWith", and reruns start to redraw the
          // hints.
          currentType = 0;
        } else {
          currentType = 1;
        }
        PreferenceStore.getInstance(hostActivity, "GeneralInfo")
            .putInt(".currentType", currentType)
            .remove(".LoginWith").apply();
        presenter.start();
      }
    });

    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Guards against a click arriving after the fragment is detached, when getString and the
        // activity calls below would fail.
        if (!isAdded()) {
          return;
        }
        ScreenUtils.hideSoftInput(hostActivity, accountInput);
        if (StringUtils.isBlank(accountInput.getText().toString())) {
          DialogUtils.showInfo(hostActivity, getString(R.string.register_invalid_email_ed));
        } else {
          // getArguments returns this fragment's own bundle, so these puts also change its
          // arguments. The untrimmed account text is stored, while the phone path below sends the
          // trimmed text.
          Bundle cloneBundle = getArguments();
          cloneBundle.putString(".account", accountInput.getText().toString());
          cloneBundle
              .putInt(".inputVerificationType",
                  1);
          cloneBundle.putInt(".currentType", currentType);

          // Email skips the code request and goes straight to the password step with that bundle.
          if (currentType == 1) {
            FragmentNavigator
                .replaceFragment(hostActivity.getSupportFragmentManager(), InputPasswordFragment
                        .newInstance(cloneBundle),
                    R.id.content_fl, "TAG_REGISTER_INPUT_PASSWORD");
          } else {
            if (CountryManager.getInstance().isOptionEnabled()) {
              if (!NetworkManager.isNetworkConnected()) {
                loginListener.showNetworkError();
                return;
              }
              // isFinished is true only while remainingSeconds sits at its idle value of 90, so
              // any running countdown refuses a new request.
              if (!CountdownTimer.getInstance().isFinished()) {
                DialogUtils.showInfo(hostActivity, getString(R.string.register_send_check_code_frequently_ed));
                return;
              }
              String phone = accountInput.getText().toString().trim();
              DialogUtils.showLoading(hostActivity, getString(R.string.common_connecting_msg));
              // The loading dialog opened above stays until RegisterSendCallback dismisses it.
              AccountManager.registerByPhone(phone, null, 1,
                  CountryManager.getInstance().getSelectedId(), new RegisterSendCallback());
            } else {
              loginListener
                  .showMessage(getString(R.string.common_careful), getString(R.string.country_not_support));
            }
          }
        }
      }
    });
  }


  /**
   * Handles the outcome of the phone code request: result 0 opens the code entry screen, and any
   * other result goes to loginListener when one exists.
   */
  private class RegisterSendCallback implements CloudCheckCodeTask.CloudCheckCodeCallback {

    @Override
    public void onResult(int result, String phone, String password) {
      DialogUtils.dismissLoading();
      if (result == 0) {
        // A fresh bundle carries only the trimmed account and verification type 1; the current
        // type and the other arguments are not passed on.
        Bundle launchArgs = new Bundle();
        launchArgs
            .putString(".account", accountInput.getText().toString().trim());
        launchArgs.putInt(".inputVerificationType",
            1);

        FragmentNavigator.replaceFragment(hostActivity.getSupportFragmentManager(), VerifyCodeFragment
            .newInstance(launchArgs), R.id.content_fl, "TAG_REGISTER_INPUT_VERIFICATION");
      } else {
        if (loginListener != null) {
          loginListener.onSendCaptchaResult(result);
        }
      }
    }
  }
}
