/*
 * Login screen fragment that serves as the view for LoginPresenter; onCreateView creates the
 * presenter, and the presenter registers itself through setPresenter. initViews binds the widgets
 * and restores the saved account and password from the "GeneralInfo" preference store. It then
 * starts the presenter and tries one automatic login: the safe authenticator if the account store
 * knows the account, otherwise a silent password login. Manual logins go through doLogin, which
 * checks for repeat taps, the privacy box, the network and a blank account before calling the
 * presenter. onLoginResult hides the spinner, stores the credentials on success and passes every
 * result on to loginListener.
 */
package com.privarex.industry.ui.login.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.privarex.common.bean.DataChangedEvent;
import com.privarex.common.input.SingleClickListener;
import com.privarex.constant.AppKeys;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.base.ActivityAwareFragment;
import com.privarex.industry.feature.account.AccountStore;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.module.country.CountryManager;
import com.privarex.industry.module.country.CountryModel;
import com.privarex.industry.ui.login.LoginView;
import com.privarex.industry.ui.login.forgetpassword.ForgetPasswordFragment;
import com.privarex.industry.util2.StringUtils;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.util2.FragmentNavigator;
import com.privarex.industry.util2.Navigator;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.util2.UserPasswordUtils;
import com.privarex.industry.view.ResizeConstraintLayout;
import com.privarex.safe.auth.SafeAuthListener;
import com.privarex.safe.auth.SafeAuthenticator;
import com.v2.clhttpclient.api.model.AccountInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginResizeFragment extends ActivityAwareFragment
    implements LoginContract.View2, LoginView, SafeAuthListener {
  private static final String TAG = "LoginResizeFragment";
  private TextView welcomeText;
  private TextView countryText;
  private TextView forgetPasswordText;
  private ResizeConstraintLayout resizeLayout;
  private Activity attachedActivity;
  private Context appContext;
  private EditText accountInput;
  private EditText passwordInput;
  private CheckBox showPasswordCheck;
  private TextView registerText;
  private ImageView clearAccountIcon;
  private Button loginButton;
  /**
   * Copies of the stored account, password and cloud token, filled by restoreInputs.
   */
  private String savedAccount, savedPassword,savedCloudToken;
  private LoginContract.Presenter presenter;
  /**
   * Saved with the credentials on success and handed to the forgot-password screen; initViews sets
   * it to 0.
   */
  private int currentType;
  private final int ENV_SWITCH_MAX = 10;
  private int envSwitchTapCount;
  /**
   * One-shot guard for the safe-authenticator path of autoLogin; onCreate re-arms it.
   */
  private boolean fingerprintPending = true;
  /**
   * One-shot guard for the silent password login in autoLogin; once cleared, it is not set back
   * anywhere here.
   */
  private boolean loginPending = true;
  private LinearLayout privacyLayout,fingerLoginLayout;
  private ImageView privacyCheckIcon;
  private TextView privacyText;
  private PreferenceStore generalInfo;
  private TextView fingerLoginText;
  private CountryModel country;
  /**
   * Becomes true once clearPasswordInput has wiped the password.
   */
  private boolean passwordCleared = false;

  public static LoginResizeFragment newInstance() {
    return new LoginResizeFragment();
  }

  /**
   * Shared by both inputs, so an edit in either rechecks both: login is enabled only when neither
   * field is empty, and the clear icon is shown only while the account is non-empty.
   */
  TextWatcher inputWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      String accountText = accountInput.getText().toString();
      String passwordText = passwordInput.getText().toString();
      loginButton.setEnabled(!TextUtils.isEmpty(passwordText) && !TextUtils.isEmpty(accountText));
      clearAccountIcon.setVisibility(TextUtils.isEmpty(accountText) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
  };

  /**
   * Clears the stored password as well as the field, so a later auto-login falls through to hiding
   * the spinner and finger login shows its error toast.
   */
  private void clearPasswordInput() {
    passwordCleared = true;
    passwordInput.setText("");
    generalInfo.putString(".password", "");
    generalInfo.apply();
  }

  // Tapping the welcome text ENV_SWITCH_MAX times opens the environment switch page.
  private void onEnvSwitchTap(View v) {
    // Pre-increment: the first tap makes the count 1, so the page opens on the tenth tap. The
    // count is never reset, so taps 11 and beyond do nothing.
    if (++envSwitchTapCount == ENV_SWITCH_MAX) {
      Navigator.openCommonScreen(attachedActivity, "envSwitchPage");
    }
  }

  /**
   * The parameter named KeyEvent hides the class, so KEYCODE_ENTER is read through the instance
   * and ACTION_DOWN is fully qualified. Only the down event of Enter logs in and is consumed; the
   * up event and other keys return false.
   */
  private boolean onPasswordKey(View v, int keyCode, KeyEvent KeyEvent) {
    if (KeyEvent.KEYCODE_ENTER == keyCode
        && android.view.KeyEvent.ACTION_DOWN == KeyEvent.getAction()) {
      doLogin();
      return true;
    }
    return false;
  }

  /**
   * Passes the current type and the typed account to the forgot-password fragment, which replaces
   * this one in content_fl.
   */
  private void onForgetPasswordClick(View v) {
    Bundle bundle = new Bundle();
    bundle.putInt(".currentType", currentType);
    bundle.putString(".account", accountInput.getText().toString());
    FragmentNavigator.replaceFragment(getActivity().getSupportFragmentManager(),
        ForgetPasswordFragment.newInstance(bundle), R.id.content_fl,
        "TAG_RESET_INPUT_ACCOUNT");
  }

  private void onClearAccountClick(View v) {
    accountInput.getText().clear();
  }

  /**
   * Toggles between the visible and hidden password input types, then puts the cursor back at the
   * end of the text.
   */
  private void onShowPasswordToggled(CompoundButton buttonView, boolean isChecked) {
    passwordInput.setInputType(isChecked
        ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    passwordInput.setSelection(passwordInput.getText().toString().length());
  }

  private void onLoginClick(View v) {
    doLogin();
  }

  /**
   * The icon's selected state is the privacy consent that doLogin checks.
   */
  private void onPrivacyCheckClick(View v) {
    privacyCheckIcon.setSelected(!privacyCheckIcon.isSelected());
  }

  /**
   * country must be set here because every login call dereferences it for its country code.
   */
  private void loadCountry() {
    String countryId = generalInfo.getString(".selectCountry", "");
    country = CountryManager.getInstance().findCountryByLocale(countryId);
    CountryManager.getInstance().setCurrentCountry(country);
  }

  private void bindWelcomeClick() {
    welcomeText.setOnClickListener(v -> onEnvSwitchTap(v));
  }

  /**
   * Relies on inputWatcher already being attached: setting the texts fires it, which enables the
   * login button when both saved values are present.
   */
  private void restoreInputs() {
    savedAccount = generalInfo.getString(".LoginWith", "");
    savedPassword = generalInfo.getString(".password", "");
    savedCloudToken = generalInfo.getString(".cloudtoken", "");
    accountInput.setText(savedAccount);
    accountInput.setSelection(savedAccount.length());
    passwordInput.setText(savedPassword);
    passwordInput.setOnKeyListener((v, keyCode, KeyEvent) -> onPasswordKey(v, keyCode, KeyEvent));
    clearAccountIcon.setVisibility(TextUtils.isEmpty(savedAccount) ? View.GONE : View.VISIBLE);
  }

  /**
   * Safe login needs a stored password; without one, a toast is shown and no authenticator starts.
   */
  private void onFingerLoginClick(View v) {
    if (TextUtils.isEmpty(generalInfo.getString(".password", ""))) {
      UiUtils.showToast(v.getContext(), getResources().getString(R.string.finger_face_error1), Toast.LENGTH_SHORT);
      return;
    }
    new SafeAuthenticator.Builder(getActivity()).setListener(this).start();
  }

  // Uses the safe (fingerprint) login once when it is set up for the account, otherwise logs in with the stored credentials once.
  private void autoLogin() {
    if (NetworkManager.isNetworkConnected()) {
      PreferenceStore.getInstance(appContext, "GeneralInfo");
      AccountStore accountStore
          = PreferenceStore.getInstance(appContext, "GeneralInfo").getAccountStore();
      // The safe path needs both trimmed fields filled and an account the account store knows. If
      // the prompt was already started, it returns early and leaves the spinner alone.
      if (!TextUtils.isEmpty(accountInput.getText().toString().trim())
          && accountStore != null
          && !TextUtils.isEmpty(passwordInput.getText().toString().trim())
          && accountStore.hasAccount(accountInput.getText().toString().trim())) {
        if (!fingerprintPending) return;
        fingerprintPending = false;
        new SafeAuthenticator.Builder(getActivity()).setListener(this).start();
        // Dismisses the spinner that initViews showed, since the authenticator prompt takes over.
        hideLoading();
      } else if (!TextUtils.isEmpty(accountInput.getText().toString().trim())
          && !TextUtils.isEmpty(passwordInput.getText().toString().trim())
          && loginPending) {
        loginPending = false;
        // Passing true stops the presenter from showing its own spinner, because initViews already
        // showed one whenever both fields were filled.
        presenter.login(accountInput.getText().toString().trim(), passwordInput.getText().toString().trim(), country.getCountryCode(),true);
      } else {
        hideLoading();
      }
    } else {
      // With no network, no login is tried and neither guard flag changes.
      loginListener.showNetworkError();
      hideLoading();
    }
  }

  private void bindForgetPasswordClick() {
    forgetPasswordText.setOnClickListener(v -> onForgetPasswordClick(v));
  }

  /**
   * Checks run in order and each failure stops the login: a rapid repeat tap, the privacy row
   * shown but not checked, no network, then a blank account.
   */
  private void doLogin() {
    if (SystemUtils.isRapidRepeat()) {
      return;
    }
    if (privacyLayout.getVisibility() == View.VISIBLE && !privacyCheckIcon.isSelected()) {
      DialogUtils.showInfo(getActivity(), getResources().getString(R.string.safe_login_privicy_noselete));
      return;
    }
    if (!NetworkManager.isNetworkConnected()) {
      loginListener.showNetworkError();
      return;
    }
    ScreenUtils.hideSoftInput(attachedActivity, passwordInput);
    if (StringUtils.isBlank(accountInput.getText().toString())) {
      DialogUtils.showInfo(attachedActivity, getString(R.string.login_invalid_name_ed));
      return;
    } else {
      // Unlike autoLogin, the fields go untrimmed and isSelfLogin is false, so the presenter shows
      // its spinner.
      presenter.login(accountInput.getText().toString(), passwordInput.getText().toString(), country.getCountryCode(),false);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    // Stored for the click listeners and autoLogin; appContext is the application context of that
    // activity.
    this.attachedActivity = activity;
    this.appContext = activity.getApplicationContext();
    super.onAttach(activity);
  }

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
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initState();
    // Re-arms the one-shot safe login each time the fragment is created.
    fingerprintPending = true;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // The constructor calls setPresenter on this fragment, so presenter is already set when
    // initViews starts it.
    new LoginPresenter(this);
    View view = inflater.inflate(R.layout.fragment_login_page, container, false);
    initViews(view);
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The null check and reset make the release happen at most once.
    if (resizeLayout != null) {
      resizeLayout.release();
      resizeLayout = null;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
  public void onMessageEvent(DataChangedEvent event) {
    // Only events of type 49 refresh the region title.
    if (event.getEventType() == 49) {
      updateCountryTitle();
    }
  }

  @Override
  public void onResume() {
    super.onResume();

  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public boolean interceptBack() {
    return false;
  }

  private void updatePrivacyVisibility() {
    // The privacy row is shown unless SHOW_PRIVACY_POLICY is stored as false.
    if (PreferenceStore.getInstance(getContext(), "GeneralInfo").getBoolean("SHOW_PRIVACY_POLICY", true)) {
      privacyLayout.setVisibility(View.VISIBLE);
    } else {
      privacyLayout.setVisibility(View.GONE);
    }
  }

  private void setupResizeLayout() {
    resizeLayout.setOnResizeListener(this);
    // Top padding equals the status bar height, so content starts below it.
    resizeLayout.setPadding(0, ScreenUtils.getStatusBarHeight(getActivity()), 0, 0);
  }

  private void setupRegisterLink() {
    registerText.setOnClickListener(new SingleClickListener() {
      @Override public void onSingleClick(View v) {
        LoginResizeFragment.this.attachedActivity.startActivity(
            Navigator.createRegisterIntent
                (LoginResizeFragment.this.appContext));
      }
    });
  }

  /**
   * Shows the stored region title followed by a space and makes it open the region picker; it runs
   * from initViews and again on event type 49.
   */
  private void updateCountryTitle() {
    String countryId = generalInfo.getString(
        ".APP_IS_SELECT_REGION_TITLE", "");
    countryText.setText(String.format("%s ", countryId));
    countryText.setOnClickListener(new SingleClickListener() {
      @Override
      public void onSingleClick(View v) {
        startActivity(Navigator.createRegionSelectIntent(attachedActivity));
      }
    });
  }

  /**
   * Order matters: generalInfo and every view are looked up before the helpers that use them,
   * loadCountry sets country before autoLogin reads it, the watcher is attached before
   * restoreInputs fills the fields, and autoLogin runs last.
   */
  private void initViews(View rootView) {
    generalInfo = PreferenceStore.getInstance(
        IPCamApplication.getAppContext(), "GeneralInfo");
    currentType = 0;
    resizeLayout = (ResizeConstraintLayout) rootView.findViewById(R.id.rcl_root);
    welcomeText = (TextView) rootView.findViewById(R.id.tv_welcome);
    countryText = (TextView) rootView.findViewById(R.id.tv_country);
    accountInput = (EditText) rootView.findViewById(R.id.et_login_account);
    passwordInput = (EditText) rootView.findViewById(R.id.et_login_password);
    showPasswordCheck = (CheckBox) rootView.findViewById(R.id.iv_show_password);
    forgetPasswordText = (TextView) rootView.findViewById(R.id.tv_forget_password);
    registerText = (TextView) rootView.findViewById(R.id.tv_register);
    clearAccountIcon = (ImageView) rootView.findViewById(R.id.iv_clear_account);
    loginButton = (Button) rootView.findViewById(R.id.btn_login);
    privacyCheckIcon = (ImageView) rootView.findViewById(R.id.iv_privacy);
    // Consent starts unchecked on every view creation, so doLogin blocks while the privacy row is
    // visible until it is tapped.
    privacyCheckIcon.setSelected(false);
    privacyText = (TextView) rootView.findViewById(R.id.tv_privacy);
    String privacyDesc = getResources().getString(R.string.register_tip4);
    privacyText.setText("《" + privacyDesc + "》");
    privacyLayout = (LinearLayout) rootView.findViewById(R.id.ll_privacy);
    fingerLoginLayout = (LinearLayout) rootView.findViewById(R.id.ll_finger_login);
    fingerLoginText = (TextView) rootView.findViewById(R.id.tv_finger_login);
    loadCountry();
    setupResizeLayout();
    bindWelcomeClick();
    updateCountryTitle();
    bindForgetPasswordClick();
    setupRegisterLink();

    accountInput.setHint(R.string.login_prompt);
    accountInput.setInputType(
        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

    clearAccountIcon.setOnClickListener(v -> onClearAccountClick(v));
    showPasswordCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onShowPasswordToggled(buttonView, isChecked));

    loginButton.setOnClickListener(v -> onLoginClick(v));
    accountInput.addTextChangedListener(inputWatcher);
    passwordInput.addTextChangedListener(inputWatcher);
    restoreInputs();
    // presenter was set by the LoginPresenter created in onCreateView; start only logs
    // configuration.
    if (presenter != null) {
      presenter.onIntentReceived(getActivity().getIntent());
      presenter.start();
    }
    privacyText.setOnClickListener(v -> v.getContext().startActivity(
        Navigator.createSecondaryPrivacyIntent(v.getContext())));
    privacyCheckIcon.setOnClickListener(v -> onPrivacyCheckClick(v));
    fingerLoginText.setOnClickListener(v -> onFingerLoginClick(v));
    // The spinner appears only when the saved values filled both fields; autoLogin then hides it
    // or leaves it for the login result.
    if (!TextUtils.isEmpty(accountInput.getText().toString())
        && !TextUtils.isEmpty(passwordInput.getText().toString())) {
      showLoading();
    }
    autoLogin();
  }

  private void initState() {
  }

  @Override
  public void showAccountDeleted() {
    // With no listener attached, nothing is shown.
    if (loginListener != null) {
      loginListener.showMessage(
          getString(R.string.account_delete_success_dialog_title),
          getString(R.string.account_delete_success_dialog_content));
    }
  }

  @Override
  public void setPresenter(@NonNull LoginContract.Presenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void showLoading() {
    // Skips calls that arrive once the fragment is no longer added, such as a late login result.
    if (!isAdded()) return;
    DialogUtils.showLoading(getActivity(), getString(R.string.login_loading_text));
  }

  @Override
  public void hideLoading() {
    if (!isAdded()) return;
    if (getActivity() != null) {
      DialogUtils.dismissLoading();
    }
  }

  @Override
  public void showPasswordChanged() {
    if (loginListener != null) {
      loginListener.showMessage(getString(R.string.common_uh_oh),
          getString(R.string.login_password_changed_ed));
    }
  }

  @Override
  public void showCountryNotSupported() {
    loginListener.showMessage(getString(R.string.common_careful),
        getString(R.string.country_not_support));
  }

  @Override
  public void hideRegisterButton() {
    registerText.setVisibility(View.INVISIBLE);
  }

  @Override
  public void onLoginResult(int result, AccountInfo accountInfo) {
    hideLoading();
    // For 10011 and 45036, the typed credentials are copied into accountInfo before it is passed
    // on; only 45036 also stores them in preferences.
    if (result == 10011 || result == 45036) {
      String account = accountInput.getText().toString();
      String password = passwordInput.getText().toString();
      accountInfo.setAccount(account);
      accountInfo.setPassword(password);
      if (result == 45036) {
        generalInfo.putString(".LoginWith", account).apply();
        generalInfo.putString(".password", password).apply();
      }
    }
    if (result == 0) {
      // The stored credentials are what auto-login, the password change and account deletion read.
      generalInfo.putInt(".currentType", currentType).putString(".LoginWith", accountInput.getText().toString())
          .putString(".password", passwordInput.getText().toString())
          .putString(AppKeys.unifiedId, VirtualUserManager.getInstance().getTopUnifiedId()).apply();
      // The saved token is the one returned in this result's accountInfo.
      UserPasswordUtils.saveCloudToken(getContext(), accountInfo.getToken());
    }
    // Every result, success or not, reaches loginListener after the local handling.
    loginListener.onLoginResult(result, accountInfo);
  }

  @Override
  public void onCancel() {
    // The cancelled safe login drops the spinner, offers finger login and wipes the stored
    // password.
    hideLoading();
    fingerLoginLayout.setVisibility(View.VISIBLE);
    clearPasswordInput();
  }

  @Override
  public void showFingerLoginLayout() {
    hideLoading();
    fingerLoginLayout.setVisibility(View.VISIBLE);
  }

  /**
   * The welcome and country texts are hidden while the keyboard is shown and restored when it
   * hides.
   */
  @Override
  public void onKeyboardHidden() {
    welcomeText.setVisibility(View.VISIBLE);
    countryText.setVisibility(View.VISIBLE);
  }

  @Override
  public void onKeyboardShown() {
    welcomeText.setVisibility(View.GONE);
    countryText.setVisibility(View.GONE);
  }

  @Override
  public void loginWithSavedCredentials() {
    // Uses the stored credentials rather than the fields, and logs in without the presenter's
    // spinner.
    String account = generalInfo.getString(".LoginWith", "");
    String password = generalInfo.getString(".password", "");
    presenter.login(account, password, country.getCountryCode(),true);
  }
}
