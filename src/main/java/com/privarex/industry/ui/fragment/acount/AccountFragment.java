/*
 * Drives the account settings screen, with name, phone and email rows, toggles for fingerprint
 * login and terminal binding, and entry points for password change, email change, account deletion
 * and logout. onCreateView loads an account snapshot, wires the rows and switches, and registers a
 * local broadcast receiver. Rows are later refreshed from EventBus results, from onResume and from
 * server config reads. Email change and deletion both pass through a password dialog that fills
 * the shared password field before a network call is made. Every logout path ends in
 * performLogout, which clears session data on a worker thread and then restarts at the login
 * screen.
 */
package com.privarex.industry.ui.fragment.acount;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.common.bean.DataChangedEvent;
import com.privarex.common.dialog.CustomDialog;
import com.privarex.common.input.SingleClickListener;
import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.R;
import com.privarex.industry.business.database.cache.UrlCache;
import com.privarex.industry.business.database.camera.CameraDbExecutor;
import com.privarex.industry.business.database.purchase.DeviceManager;
import com.privarex.industry.business.manager.sdkmanager.bean.BaseResult;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.prefs.SearchHistoryDao;
import com.privarex.industry.account.AccountManager;
import com.privarex.industry.account.LoginInfo;
import com.privarex.industry.task.deleteaccount.DeleteAccountTask;
import com.privarex.industry.analytics.StatisticUtils;
import com.privarex.industry.media.FollowStack;
import com.privarex.industry.api.ApiManagerImpl;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.util.DataCleaner;
import com.privarex.industry.devicelist.holder.DeviceTypeCache;
import com.privarex.industry.orgnode.NodeLevelStore;
import com.privarex.industry.feature.account.AccountStore;
import com.privarex.industry.base.BaseFragment;
import com.privarex.industry.module.upns.UpnsManager;
import com.privarex.industry.rn.CLXRNBusinessBean;
import com.privarex.industry.ui.bindphone.BindPhoneActivity;
import com.privarex.industry.ui.changepwd.AccountChangePasswordActivity;
import com.privarex.industry.ui.home.AppActivityManager;
import com.privarex.industry.ui.home.MainActivity;
import com.privarex.industry.ui.login.LoginActivity;
import com.privarex.industry.ui.organization.StoreDataManager;
import com.privarex.industry.ui.organization.v2.StoreListSingleton;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.util2.Navigator;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.util2.UserPasswordUtils;
import com.privarex.industry.view.SettingItemView;
import com.privarex.industry.view.SwitchSettingLayout;
import com.privarex.safe.auth.BiometricAuth;
import com.privarex.safe.auth.SafeAuthListener;
import com.tencent.mmkv.MMKV;
import com.v2.clhttpclient.api.model.ConfigResponse;
import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.clhttpclient.api.model.SMBRequestResult;
import com.v2.clhttpclient.api.model.UpnsRequestResult;
import com.v2.clsdk.util.ClSdkUtils;

import app.cloud.manager.CloudManager;
import app.callback.ResponseCallback;
import f.o.a.session.SessionDef;
import lib.analytics.event.EventTracker;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements SafeAuthListener so that biometric prompts started here report back to
 * onSafeAuthSuccess and the other callbacks below. The "NewApi" suppression covers the whole
 * class. The methods that need newer APIs carry RequiresApi and are reached only through the SDK
 * checks in onFingerprintAddConfirm.
 */
@SuppressLint("NewApi")
public class AccountFragment extends BaseFragment implements SafeAuthListener {

    /**
     * Action codes passed to showConfirmPasswordDialog, which switches on them once a password is
     * entered; any other value just closes the dialog.
     */
    private static final int ACTION_CHANGE_EMAIL = 0;
    private static final int ACTION_DELETE_ACCOUNT = 1;

    /**
     * Request codes for the system enrollment and security settings screens. Those screens are
     * started through the host activity, so their results reach the activity and not this
     * fragment's onActivityResult.
     */
    public static final int REQUEST_FINGERPRINT_ENROLL = 17;// 指纹录入
    public static final int REQUEST_SECURITY_SETTINGS = 18;// 安全设置
    /**
     * Snapshot of the cloud account info plus the stored password, rebuilt by loadAccountBean in
     * onCreateView and in onResume; the email-change flow compares the new address against its
     * email and updates it on success.
     */
    private AccountBean accountBean;
    private SettingItemView emailItem;
    private SettingItemView emailAddressItem;
    private SettingItemView passwordItem;
    private SettingItemView changeEmailItem;
    private SettingItemView changePhoneItem;
    private SettingItemView changeNameItem;

    /**
     * Tracked dialog: showInfoDialog, showConfirmPasswordDialog and showChangeEmailDialog dismiss
     * whatever it holds before replacing it, so opening one of them closes the previously tracked
     * dialog.
     */
    private CustomDialog activeDialog;

    /**
     * Filled by the password dialog's text watcher and by the email dialog's OK button, then read
     * by DeleteAccountTask and requestChangeEmail. showConfirmPasswordDialog resets password to
     * null first so that an earlier entry is never submitted again.
     */
    private String password;
    private String newEmail;

    /**
     * Captured in onCreateView and read by listeners and callbacks that run later;
     * requestChangeEmail checks it for null and isFinishing before it touches the UI.
     */
    private FragmentActivity hostActivity;

    private final String tag = "AccountFragment";
    private Button logoutButton;

    /**
     * 指纹开关
     */
    private SwitchSettingLayout fingerprintSwitch;
    /**
     * Terminal binding switch. This fragment sets its selected state only from the server config,
     * in refreshTerminalBindState.
     */
    private SwitchSettingLayout terminalSwitch;

    private ProgressDialog progressDialog = null;


    /**
     * 安全认证
     */
    private RelativeLayout safeLayout;
    private RelativeLayout logoutLayout;

    /**
     * Runs after a biometric check started from the fingerprint switch or from the phone or email
     * change rows. It always stores the current account and password as fingerprint credentials
     * and marks the switch on. pendingVerifyType then picks the follow-up page: "email" opens
     * editEmailPage, "phone" opens editMobilePage, and the empty value set by the switch opens
     * nothing.
     */
    @Override
    public void onSafeAuthSuccess() {
        UiUtils.showToast(getActivity(), getResources().getString(R.string.safe_auth_suc), Toast.LENGTH_SHORT);
        PreferenceStore.getInstance(hostActivity, "GeneralInfo")
                .enableFingerprint(getContext(), CloudManager.getInstance().getAccount(),
                        CloudManager.getInstance().getPassword());
        fingerprintSwitch.setSelected(true);
        //根据type值区分跳修改邮箱还是修改手机
        if("email".equals(pendingVerifyType)) {
            Bundle bundle1 = new Bundle();//bundle1用来添加传值信息
            bundle1.putString("Bundle_key", "true");
            Navigator.startReactNativeWithBundle(hostActivity, "APP_Common", "editEmailPage", bundle1);
        } else if("phone".equals(pendingVerifyType)) {
            Bundle bundle1 = new Bundle();//bundle1用来添加传值信息
            bundle1.putString("Bundle_key", "true");
            Navigator.startReactNativeWithBundle(hostActivity, "APP_Common", "editMobilePage", bundle1);
        }
    }


    /**
     * These three callbacks do nothing. No credentials are stored, the switch is not changed here,
     * and pendingVerifyType keeps its value until the next request overwrites it.
     */
    @Override
    public void onAuthCancelled() {
    }

    @Override
    public void onAuthFailed() {

    }


    @Override
    public void onCancel() {

    }

    /**
     * Shown when the device has no enrolled fingerprint. The negative slot carries the add label
     * and leads to onFingerprintAddConfirm, and the positive slot carries the cancel label and
     * only dismisses. setCancelable(false) forces the user to pick one of the two.
     */
    @Override
    public void onFingerprintNotEnrolled() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.biometricprompt_tip))
                .setMessage(getString(R.string.biometricprompt_finger_add))
                .setCancelable(false)
                .setNegativeButton(getString(R.string.biometricprompt_finger_add_confirm),
                        (dialog, which) -> onFingerprintAddConfirm(dialog, which))
                .setPositiveButton(getString(R.string.biometricprompt_cancel),
                        (dialog, which) -> dialog.dismiss()).create().show();
    }


    /**
     * updateFingerprintState also hides the switch when the fingerprint hardware check fails.
     */
    @Override
    public void hideFingerprintSwitch() {
        fingerprintSwitch.setVisibility(View.GONE);
    }

    /**
     * Set once the host activity has been asked to finish, either by the close-activities
     * broadcast or by performLogout, so that finish is not called a second time.
     */
    private boolean finishing = false;

    /**
     * Local receiver registered in onCreateView. Two actions change state: ".close.activities"
     * finishes the host activity once, and ".NetworkStateChanged" enables or disables the email,
     * email address and password rows. The two logout-completed actions are only logged.
     */
    BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (".logoutcompleted".equalsIgnoreCase(action)) {
                Logger.info("receiver P2PLogout broadcast");
            } else if (".close.activities".equalsIgnoreCase(action)) {
                Logger.info("receiver close activity broadcast");
                if (!finishing) {
                    finishing = true;
                    getActivity().finish();
                }
            } else if (".UpnsLogoutCompleted".equalsIgnoreCase(action)) {
                Logger.info("receiver upns Logout broadcast");
            } else if (".NetworkStateChanged".equalsIgnoreCase(action)) {
                // A missing extra reads as false, so such a broadcast disables the three rows
                // until a later one reports true.
                boolean lastAble = intent.getBooleanExtra(".NetworkCurrentState", false);
                emailItem.setEnabled(lastAble);
                emailAddressItem.setEnabled(lastAble);
                passwordItem.setEnabled(lastAble);
            }
        }
    };

    private boolean destroyed = false;
    /**
     * Set by registerLogoutReceiver once it has unregistered the receiver; onDestroyView reads it
     * to skip a second unregister and then clears it.
     */
    private boolean receiverRegistered = false;

    /**
     * Tells onSafeAuthSuccess which page to open after biometric success: "email", "phone", or
     * empty for a plain switch toggle.
     */
    protected String pendingVerifyType = "";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 1 equals Activity.RESULT_FIRST_USER, not RESULT_OK (-1). Only that code
        // re-reads the terminal binding config; any other result leaves the switch as it was.
        if (resultCode == 1) {
            refreshTerminalBindState();
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Loaded before inflation because accountBean is read further down, for phoneUnbound and
        // for the email address row's subtitle.
        loadAccountBean();
        View v = inflater.inflate(R.layout.account, null);

        emailItem = (SettingItemView) v.findViewById(R.id.account_email);

        fingerprintSwitch = (SwitchSettingLayout) v.findViewById(R.id.switch_finger);
        terminalSwitch = (SwitchSettingLayout) v.findViewById(R.id.switch_terminal);
        // Called as soon as terminalSwitch is bound; the config callback arrives later and
        // null-checks the switch itself.
        refreshTerminalBindState();

        safeLayout = (RelativeLayout) v.findViewById(R.id.rl_safe_tateView);
        logoutLayout = (RelativeLayout) v.findViewById(R.id.rl_logout_tateView);
        // hostActivity is set only here, after refreshTerminalBindState; the click listeners and
        // callbacks wired below read it.
        this.hostActivity = super.getActivity();

        // isDomestic decides whether the email address row gets its title and the current email or
        // the not-bound text.
        boolean isUserRoot = AppConfig.isDomestic;

        emailItem.setTitleText(getString(R.string.account_change_tip));
        emailItem.setStyle(1);
        // With a phone number on record, the row shows it and is not clickable. Otherwise it shows
        // the not-bound text and opens BindPhoneActivity. onResume repeats this check with a
        // freshly loaded accountBean.
        if (!TextUtils.isEmpty(CloudManager.getInstance().getAccountInfo().getPhoneNumber())) {
            emailItem.setSubtitleText(CloudManager.getInstance().getAccountInfo().getPhoneNumber());
            emailItem.setClickable(false);

        } else {
            emailItem.setSubtitleText(getString(R.string.account_not_bind));
            emailItem.setOnClickListener(view -> openBindPhone(view));
        }

        // The row is configured above but hidden whichever branch ran; emailAddressItem below is
        // hidden the same way.
        emailItem.setVisibility(View.GONE);

        // Captured once at view creation and passed through showChangeEmailDialog into the
        // password dialog as isChangeEmail. Binding a phone later does not change it until the
        // view is recreated.
        final boolean phoneUnbound = TextUtils.isEmpty(accountBean.getPhoneNumber());

        emailAddressItem = (SettingItemView) v.findViewById(R.id.account_email_address);
        emailAddressItem.setVisibility(View.GONE);
        emailAddressItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AccountFragment.this.showChangeEmailDialog(phoneUnbound);

            }
        });
        if (isUserRoot) {
            emailAddressItem.setStyle(1);
            emailAddressItem.setTitleText(getString(R.string.forget_password_email));

            if (!TextUtils.isEmpty(accountBean.getEmail())) {
                emailAddressItem.setSubtitleText(accountBean.getEmail());

            } else {
                emailAddressItem.setSubtitleText(getString(R.string.account_not_bind));

            }
        }

        changeEmailItem = (SettingItemView) v.findViewById(R.id.account_change_email);
        changePhoneItem = (SettingItemView) v.findViewById(R.id.account_change_phone);
        changeNameItem = (SettingItemView) v.findViewById(R.id.account_change_name);
        // Opens the React Native editNamePage with Bundle_key "name". onMessageEvent updates this
        // row when a DataChangedEvent with submitType "editName" arrives.
        changeNameItem.setOnClickListener(new SingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("Bundle_key", "name");
                Navigator.startReactNativeWithBundle(hostActivity, "APP_Common", "editNamePage", bundle);

            }
        });


        // Both handlers branch on AppConfig.isTestEnv and on the fingerprint switch before they
        // choose a React Native page; see onChangeEmailClick and onChangePhoneClick.
        changeEmailItem.setOnClickListener(view -> onChangeEmailClick(view));

        changePhoneItem.setOnClickListener(view -> onChangePhoneClick(view));

        passwordItem = (SettingItemView) v.findViewById(R.id.account_change_password);
        passwordItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Records the analytics event before opening the password change screen.
                EventTracker.getInstance().trackEvent(hostActivity.getApplicationContext(), "1_Main_Menu_CHPWD");
                Intent intent = new Intent(getActivity(), AccountChangePasswordActivity.class);
                AccountFragment.this.startActivity(intent);
            }
        });



        initSettingItems();

        logoutButton = (Button) v.findViewById(R.id.setting_btn_loglout);
        logoutButton.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // The network check runs first, so with no connection neither the analytics event
                // nor the confirm dialog happens; only a toast is shown.
                if (!NetworkManager.isNetworkConnected()) {
                    UiUtils.showToast(hostActivity.getApplicationContext(), getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
                    return;
                }
                EventTracker.getInstance().trackEvent(hostActivity.getApplicationContext(), "1_Main_Menu_Logout");
                AccountFragment.this.showLogoutConfirm();
            }
        });

        // Sets the switch from the saved fingerprint accounts before its listener is registered
        // just below.
        updateFingerprintState();
        //注册指纹开关监听器
        fingerprintSwitch.setOnSwitchListener(new SwitchSettingLayout.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isChoose) {
                //指纹开启
                if (isChoose) {
                    //判断指纹信息是否录入
                    boolean isFinger = MainActivity.isFingerprintEnrolled(getActivity());
                    // When switching on, enrollment is checked first. Without enrolled
                    // fingerprints, the settings dialog is offered and nothing is stored. With
                    // them, pendingVerifyType is cleared so that onSafeAuthSuccess saves
                    // credentials but opens no page.
                    if (!isFinger) {
                        //未录入
                        //未录入指纹时弹出通用版提示框
                        showFingerprintSettingsDialog();
                    } else {
                        //跳入生物密码验证界面
                        pendingVerifyType = "";
                        new BiometricAuth.Builder(getActivity())
                                .setAuthListener(AccountFragment.this)
                                .setCancelable(false).start();
                    }
                } else {
                    //关闭指纹登录
                    DialogUtils.showConfirmDialog(getActivity(),
                            R.string.safe_auth_figer_close,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the confirm button clears the stored fingerprint entry
                                    // for the current account and turns the switch off; the cancel
                                    // handler is empty.
                                    PreferenceStore.getInstance(hostActivity, "GeneralInfo")
                                            .disableFingerprint(getContext(), CloudManager.getInstance().getAccount());
                                    fingerprintSwitch.setSelected(false);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                }
            }
        });

        //点击安全认证跳转终端管理界面
        safeLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Navigator.openSmartStore(v.getContext(), "TerminalPage");
            }
        });

        //点击退出登录入口
        logoutLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                UiUtils.createDialogBuilder(getActivity()).setTopTitleRes(R.string.logout)
                        .setMessageRes(R.string.logout_tip)
                        .setPositiveButtonRes(R.string.dl_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Before logging out, setDeviceAlias is called with the real user
                                // token and user id. Only a result whose code is "0" and whose
                                // message is "success" goes on to doLogout and dismisses the
                                // dialog here. Any other result shows a failure toast instead.
                                String realUserToken = VirtualUserManager.getInstance().getRealUserToken();
                                String userId = CloudManager.getInstance().getAccountInfo().getUserId();
                                ApiManagerImpl.getInstance().setDeviceAlias(realUserToken, userId,
                                        new ResponseCallback<BaseResult>() {
                                            @Override
                                            public void onResponse(BaseResult result) {
                                                if (result != null && result.getCode().equals("0")
                                                        && result.getMsg().equals("success")) {
                                                    AccountFragment.this.doLogout();
                                                    dialog.dismiss();
                                                } else {
                                                    Toast.makeText(getActivity(),
                                                            getResources().getString(R.string.logout_failed), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });

                            }
                        })
                        .setNegativeButtonRes(R.string.think_again, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();

            }
        });


        //注册终端绑定切换监听器
        terminalSwitch.setOnSwitchListener(new SwitchSettingLayout.OnSwitchListener() {
            @Override
            public void onSwitched(boolean isChoose) {
                // Both directions confirm with the same message and then open the verification
                // screen, with mode 4 in the enable branch and mode 5 in the disable branch. The
                // switch's selected state is set afterwards by refreshTerminalBindState, in
                // onStart or on result code 1.
                if (isChoose) {
                    // 开启终端绑定
                    DialogUtils.showConfirmDialog(getActivity(), R.string.safe_bind_meg,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Navigator.openVerification(getActivity(), 4);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    // 关闭终端绑定
                    DialogUtils.showConfirmDialog(getActivity(), R.string.safe_bind_meg,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Navigator.openVerification(getActivity(), 5);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });

        // The receiver stays registered until registerLogoutReceiver or onDestroyView removes it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(".logoutcompleted");
        filter.addAction(".UpnsLogoutCompleted");
        filter.addAction(".close.activities");
        filter.addAction(".NetworkStateChanged");

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(logoutReceiver, filter);

        NetworkManager.isNetworkConnected();

        // When the feature check fails, the logout button is hidden; the separate logout row stays
        // available.
        if (!SystemUtils.isFeatureEnabled(getActivity())) {
            logoutButton.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        // getActivity can be null once the fragment is detached, and then nothing is unregistered.
        // If registerLogoutReceiver has already removed the receiver, only the flag is reset.
        FragmentActivity context = getActivity();
        if (context != null) {
            if (!receiverRegistered) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(logoutReceiver);
            } else {
                receiverRegistered = false;
            }
        }
        super.onDestroyView();
    }

    /**
     * EventBus delivers on the main thread, so the rows can be updated directly. Only event type
     * 81 carrying a CLXRNBusinessBean is handled, and submitType "editName", "editMobile" or
     * "editEmail" picks the row and the LoginInfo field. An empty value shows the not-bound text
     * in the row but is still written to LoginInfo as given.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DataChangedEvent dataChangedEvent) {

        if (dataChangedEvent.getEventType() == 81 && dataChangedEvent.getData() instanceof CLXRNBusinessBean) {
            String submitType = ((CLXRNBusinessBean) (dataChangedEvent.getData())).getSubmitType();
            String changedText = ((CLXRNBusinessBean) (dataChangedEvent.getData())).getValue();

            if ("editName".equals(submitType)) {
                changeNameItem.setSubtitleTextRight(TextUtils.isEmpty(changedText) ? getString(R.string.account_not_bind) : changedText);
                // A name change is also pushed to VirtualUserManager as the root user name; phone
                // and email changes update LoginInfo only.
                VirtualUserManager.getInstance().setRootUserName(changedText);
                LoginInfo.getInstance().setName(changedText);
            } else if ("editMobile".equals(submitType)) {
                changePhoneItem.setSubtitleTextRight(TextUtils.isEmpty(changedText) ? getString(R.string.account_not_bind) : changedText);
                LoginInfo.getInstance().setPhone(changedText);
            } else if ("editEmail".equals(submitType)) {
                changeEmailItem.setSubtitleTextRight(TextUtils.isEmpty(changedText) ? getString(R.string.account_not_bind) : changedText);
                LoginInfo.getInstance().setEmail(changedText);
            }
        }
    }

    @Override
    public void onResume() {
        // emailItem is null until onCreateView has run, so before that onResume does nothing
        // beyond super. Otherwise the account snapshot is reloaded so that changes made on other
        // screens are picked up by the phone row.
        if (emailItem != null) {
            loadAccountBean();
            if (!TextUtils.isEmpty(accountBean.getPhoneNumber())) {
                emailItem.setSubtitleText(accountBean.getPhoneNumber());
                emailItem.setClickable(false);

            } else {
                emailItem.setSubtitleText(getString(R.string.account_not_bind));
                emailItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), BindPhoneActivity.class));

                    }
                });
            }

        }
        super.onResume();
    }

    @Override
    public void onStart() {
        // Re-reads terminal binding each time the fragment starts again.
        super.onStart();
        refreshTerminalBindState();
    }

    /**
     * In the test environment, editNamePage opens with Bundle_key "phone". Otherwise, with the
     * fingerprint switch on, pendingVerifyType becomes "phone" and a biometric check starts, whose
     * success opens editMobilePage. With the switch off, verificationMobilePage opens with an
     * empty key. The early return keeps the shared navigation call from running on the biometric
     * path.
     */
    private void onChangePhoneClick(View view) {
        Bundle bundle = new Bundle();//bundle1用来添加传值信息
        String pageName = "";
        if (AppConfig.isTestEnv) {
            bundle.putString("Bundle_key", "phone");
            pageName = "editNamePage";
        } else {
            if (fingerprintSwitch.isSelected()) {
                pendingVerifyType = "phone";
                new BiometricAuth.Builder(getActivity())
                        .setAuthListener(this)
                        .setCancelable(false).start();
                return;
            } else {
                bundle.putString("Bundle_key", "");
                pageName = "verificationMobilePage";
            }
        }
        Navigator.startReactNativeWithBundle(hostActivity, "APP_Common", pageName, bundle);

    }

    /**
     * Mirrors onChangePhoneClick with the environment branches the other way round. In the test
     * environment, the fingerprint switch chooses between a biometric check (pendingVerifyType
     * "email", then editEmailPage) and verificationEmailPage. Outside it, editNamePage opens with
     * Bundle_key "email".
     */
    private void onChangeEmailClick(View view) {
        Bundle bundle = new Bundle();//bundle1用来添加传值信息
        String pageName = "";
        if (AppConfig.isTestEnv) {
            if (fingerprintSwitch.isSelected()) {
                pendingVerifyType = "email";
                new BiometricAuth.Builder(getActivity())
                        .setAuthListener(this)
                        .setCancelable(false).start();
                return;
            } else {
                bundle.putString("Bundle_key", "");
                pageName = "verificationEmailPage";
            }
        } else {
            bundle.putString("Bundle_key", "email");
            pageName = "editNamePage";
        }
        Navigator.startReactNativeWithBundle(hostActivity, "APP_Common", pageName, bundle);
    }

    private void openBindPhone(View view) {
        startActivity(new Intent(getActivity(), BindPhoneActivity.class));
    }

    /**
     * getString needs an attached fragment, so this returns quietly when the fragment is not
     * added; hideLoading uses the same guard.
     */
    private void showLoadingMessage(int strId) {
        if (!isAdded()) {
            return;
        }
        DialogUtils.showLoading(hostActivity, getString(strId));
    }

    /**
     * close dialog
     */
    private void hideLoading() {
        if (!isAdded()) {
            return;
        }
        DialogUtils.dismissLoading();
    }

    /**
     * Public entry point that only opens the confirmation dialog. The actual deletion needs the
     * checkbox ticked, the confirm button pressed and a non-empty password.
     */
    public void deleteAccount() {
        showDeleteAccountDialog();
    }

    private void showDeleteAccountDialog() {
        View dialogView;
        final Context dialogContext = getActivity();
        final LayoutInflater inflater = (LayoutInflater) dialogContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Reuses the camera-deletion layout, hiding its first tip and showing the account-removal
        // tips with account-specific text.
        dialogView = inflater.inflate(R.layout.delete_camera_dialog, null);
        dialogView.findViewById(R.id.delete_camera_tv_tip1).setVisibility(View.GONE);
        dialogView.findViewById(R.id.delete_camera_ll_remove_account_tips).setVisibility(View.VISIBLE);
        ((TextView) dialogView.findViewById(R.id.delete_camera_tv_tip2)).setText(getString(R.string.account_delete_content));
        CheckBox checkBox = (CheckBox) dialogView.findViewById(R.id.delete_camera_cb_understand);
        activeDialog = UiUtils.createDialogBuilder(dialogContext)
                .setTitleRes(R.string.account_delete_title)
                .setCustomView(dialogView)
                .setPositiveButton(getResources().getString(R.string.account_delete_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming dismisses this dialog and opens the password dialog with
                        // ACTION_DELETE_ACCOUNT; isChangeEmail plays no part in deletion, so false
                        // is passed.
                        dialog.dismiss();
                        showConfirmPasswordDialog(ACTION_DELETE_ACCOUNT, false);

                    }
                })
                .setNegativeButton(getResources().getString(R.string.common_btn_cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).create();

        // Unlike the password and email dialogs, this one can be cancelled.
        activeDialog.setCancelable(true);
        activeDialog.show();
        // CustomDialog's builder puts the positive (delete) button in the slot that getButton
        // names BUTTON_NEGATIVE.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked)
                    activeDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
                else
                    activeDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
            }
        });
        // setChecked(false) on a box that is already unchecked does not call the listener, so the
        // button is disabled explicitly here.
        checkBox.setChecked(false);
        activeDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
    }


    /*****
     * 启动指纹录入
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    private void startFingerprintEnroll(@NonNull FragmentActivity activity) {
        // Started through the activity, so the result returns to the host activity's
        // onActivityResult. onFingerprintAddConfirm calls this only above Android P.
        activity.startActivityForResult(new Intent(Settings.ACTION_FINGERPRINT_ENROLL), REQUEST_FINGERPRINT_ENROLL);
    }

    /*****
     * 启动安全设置
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void startSecuritySettings(@NonNull FragmentActivity activity) {
        // Used by onFingerprintAddConfirm for SDK levels above M up to and including P.
        activity.startActivityForResult(new Intent(Settings.ACTION_SECURITY_SETTINGS), REQUEST_SECURITY_SETTINGS);
    }

    /**
     * 退出登录
     */
    public void showLogoutConfirm() {
        // Not cancelable, so only a button closes it. OK runs onLogoutConfirm, which starts
        // doLogout directly; unlike the logout row, this path does not call setDeviceAlias.
        activeDialog = UiUtils.createDialogBuilder(getActivity())
                .setMessageRes(R.string.account_confirm_exit)
                .setPositiveButton(getString(R.string.common_btn_ok), (dialog, which) -> onLogoutConfirm(dialog, which))
                .setNegativeButtonRes(R.string.common_btn_cancel, (dialog, which) -> dialog.dismiss()).create();
        activeDialog.setCancelable(false);
        activeDialog.show();
    }

    @SuppressLint("NewApi")
    private void showInfoDialog(final String title, final String msg) {
        // Replaces any tracked dialog before showing a one-button message box that can only be
        // closed with OK.
        if (activeDialog != null) {
            activeDialog.dismiss();
            activeDialog = null;
        }
        activeDialog = UiUtils.createDialogBuilder(getActivity())
                .setTitle(getResources().getString(R.string.common_info_title))
                .setMessage(msg)
                .setPositiveButton(getResources().getString(R.string.common_btn_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
        activeDialog.setCancelable(false);
        activeDialog.show();
    }

    private void showConfirmPasswordDialog(final int action, final boolean isChangeEmail) {
        // Cleared on every open, so if nothing is typed the OK button sees an empty password and
        // refuses.
        password = null;
        if (activeDialog != null) {
            activeDialog.dismiss();
            activeDialog = null;
        }
        View dialogView;

        final Context dialogContext = getActivity();
        final LayoutInflater inflater = (LayoutInflater) dialogContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = inflater.inflate(R.layout.confirm_password_dlg, null);
        final EditText passwordEdit = (EditText) dialogView.findViewById(R.id.cfpsd_dlg_tv_password);
        passwordEdit.setTypeface(Typeface.DEFAULT);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the character just before the cursor is checked, or the first character
                // when the cursor sits at 0. Example: typing a space after "ab" leaves the cursor
                // at 3, so index is 2; the space fails isNotSpace, a toast shows, and that one
                // character is deleted.
                int index = 0;
                if (editable.length() > 0) {
                    if (passwordEdit.getSelectionStart() >= 1) {
                        index = passwordEdit.getSelectionStart() - 1;
                    }
                    char c = editable.charAt(index);
                    // The multi-byte test looks at the whole string but removes only the character
                    // at index. Deleting from the Editable notifies the watcher again, so the
                    // remaining text is re-checked before password is set.
                    if (UserPasswordUtils.isMultiByte(editable.toString())) {
                        UiUtils.showToast(dialogContext,
                                dialogContext.getResources().getString(R.string.register_invalid_multi_bytes_et),
                                Toast.LENGTH_SHORT);

                        editable.delete(index, index + 1);
                        return;
                    }
                    if (!UserPasswordUtils.isNotSpace(c)) {
                        UiUtils.showToast(
                                dialogContext,
                                dialogContext.getResources().getString(
                                        R.string.register_invalid_pw_symbol_et),
                                Toast.LENGTH_SHORT);
                        editable.delete(index, index + 1);
                        return;
                    } else if (UserPasswordUtils.isWideChar(c)) {
                        UiUtils.showToast(
                                dialogContext,
                                dialogContext.getResources().getString(
                                        R.string.register_invalid_chinese_et),
                                Toast.LENGTH_SHORT);
                        editable.delete(index, index + 1);
                        return;
                    }
                }
                // Only text that passed every check reaches here. password then holds the full
                // field contents, which is an empty string once the field is cleared, and the OK
                // button rejects that.
                password = String.format("%s", editable);
            }
        });
        activeDialog = UiUtils.createDialogBuilder(dialogContext)
                .setTitle(dialogContext.getResources().getString(R.string.account_confirm_password_title))
                .setCustomView(dialogView)
                .setPositiveButton(dialogContext.getResources().getString(R.string.common_btn_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // keep the dialog open until a password has been entered
                                UiUtils.setDialogShowing(activeDialog, false);
                                if (TextUtils.isEmpty(password)) {
                                    UiUtils.showToast(
                                            dialogContext,
                                            AccountFragment.this.getResources().getString(R.string.register_wrong_password_et),
                                            Toast.LENGTH_SHORT);
                                    return;
                                }
                                // The showing flag is set back to true before the dialog is
                                // dismissed, as the cancel button also does; the keyboard is
                                // hidden first.
                                UiUtils.setDialogShowing(activeDialog, true);
                                ScreenUtils.hideSoftInput(dialogContext, dialogView);
                                activeDialog.dismiss();
                                switch (action) {
                                    case ACTION_DELETE_ACCOUNT:
                                        showLoadingMessage(R.string.account_removing_account);
                                        // The delete task receives the login name saved under
                                        // ".LoginWith" (empty if never saved) and the typed
                                        // password. On result 0, performLogout runs and its
                                        // finally block hides the loading dialog. Any other result
                                        // hides it here and shows the failure dialog.
                                        String loginName = PreferenceStore.getInstance(hostActivity, "GeneralInfo").getString(".LoginWith", "");
                                        new DeleteAccountTask(loginName, password, new DeleteAccountTask.DeleteAccountCallback() {
                                            @Override
                                            public void onResult(int res) {
                                                if (res == 0) {

                                                    performLogout();
                                                } else {
                                                    hideLoading();
                                                    showInfoDialog(
                                                            getResources().getString(R.string.common_info_title),
                                                            getString(R.string.common_fail_et));
                                                }
                                            }
                                        }).execute();
                                        break;
                                    case ACTION_CHANGE_EMAIL:
                                        // requestChangeEmail reads password and newEmail from the
                                        // fields filled by this dialog and the email dialog.
                                        requestChangeEmail(isChangeEmail);
                                        break;
                                    default:
                                        break;
                                }

                            }
                        }).setNegativeButton(dialogContext.getResources().getString(R.string.common_btn_cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                UiUtils.setDialogShowing(activeDialog, true);
                                ScreenUtils.hideSoftInput(dialogContext, dialogView);
                                activeDialog.dismiss();
                                activeDialog = null;
                            }
                        }).create();

        // simulate a tap on the input so it gains focus when the dialog opens
        activeDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                passwordEdit.onTouchEvent(MotionEvent.obtain(
                        SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_DOWN,
                        passwordEdit.getLeft() + 5,
                        passwordEdit.getTop() + 5, 0));
                passwordEdit.onTouchEvent(MotionEvent.obtain(
                        SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP, passwordEdit.getLeft() + 5,
                        passwordEdit.getTop() + 5, 0));
                // Highlights any text already in the field, so typing replaces it.
                passwordEdit.selectAll();
            }
        });

        // Not cancelable, so the dialog closes only through its two buttons.
        activeDialog.setCancelable(false);
        activeDialog.show();
    }

    /**
     * display change email dialog
     *
     * @param isChangeEmail
     */
    private void showChangeEmailDialog(final boolean isChangeEmail) {
        // Replaces any tracked dialog first. In domestic builds the field is prefilled with the
        // current email. setSelection after selectAll leaves only a cursor at the end, but the
        // show listener below selects all again once the dialog appears.
        if (activeDialog != null) {
            activeDialog.dismiss();
            activeDialog = null;
        }

        View dialogView;

        final Context dialogContext = getActivity();
        final LayoutInflater inflater = (LayoutInflater) dialogContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = inflater.inflate(R.layout.change_email_dlg, null);
        final EditText emailEdit = (EditText) dialogView.findViewById(R.id.chemail_dlg_tv_new_email);
        emailEdit.setTypeface(Typeface.DEFAULT);

        if (AppConfig.isDomestic) {
            emailEdit.setHint(R.string.forget_password_email);

            if (!TextUtils.isEmpty(accountBean.getEmail())) {
                emailEdit.setText(accountBean.getEmail());
                emailEdit.selectAll();
                emailEdit.setSelection(accountBean.getEmail().length());

            }
        }

        activeDialog = UiUtils.createDialogBuilder(dialogContext)
                .setTitle(getString(AppConfig.isDomestic ? R.string.account_bind_email : R.string.account_change_email))
                .setCustomView(dialogView)
                .setPositiveButton(dialogContext.getResources().getString(R.string.common_btn_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UiUtils.setDialogShowing(activeDialog, true);
                                // Validity is checked on the trimmed text. An invalid address
                                // shows a toast and closes the dialog without giving the user
                                // another try.
                                newEmail = emailEdit.getText().toString().trim();
                                if (!UserPasswordUtils.isEmailValid(newEmail)) {
                                    UiUtils.showToast(
                                            dialogContext,
                                            AccountFragment.this.getResources().getString(R.string.register_invalid_email_ed),
                                            Toast.LENGTH_SHORT);
                                    ScreenUtils.hideSoftInput(getActivity(), dialogView);
                                    activeDialog.dismiss();
                                    activeDialog = null;
                                    return;
                                }
                                UiUtils.setDialogShowing(activeDialog, true);
                                ScreenUtils.hideSoftInput(dialogContext, dialogView);
                                activeDialog.dismiss();
                                activeDialog = null;
                                // A new address equal to the current one, ignoring case, just
                                // closes the dialog. Only a different address continues to the
                                // password dialog with ACTION_CHANGE_EMAIL.
                                if (!accountBean.getEmail().equalsIgnoreCase(newEmail.trim())) {
                                    showConfirmPasswordDialog(ACTION_CHANGE_EMAIL, isChangeEmail);
                                }
                            }
                        })
                .setNegativeButton(dialogContext.getResources().getString(R.string.common_btn_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UiUtils.setDialogShowing(dialog, true);
                                ScreenUtils.hideSoftInput(dialogContext, dialogView);
                                activeDialog.dismiss();
                                activeDialog = null;
                            }
                        }).create();

        activeDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                emailEdit.onTouchEvent(MotionEvent.obtain(
                        SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_DOWN,
                        emailEdit.getLeft() + 5,
                        emailEdit.getTop() + 5, 0));
                emailEdit.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP, emailEdit.getLeft() + 5,
                        emailEdit.getTop() + 5, 0));
                emailEdit.selectAll();
            }
        });

        activeDialog.setCancelable(false);
        activeDialog.show();
    }

    /**
     * 指纹没有录入时的提示框
     */
    private void showFingerprintSettingsDialog() {
        DialogUtils.showDialog(getActivity(), getResources().getString(R.string.safe_auth_no_figer),
                getResources().getString(R.string.map_go_set_postion),
                getResources().getString(R.string.common_btn_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The go-to-settings button opens the general system settings screen; the
                        // dialog is dismissed first.
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    public void showErrorDialog(final String title, final int strMsg) {
        // Not stored in activeDialog, so the tracked dialogs do not close it; a tap outside closes
        // it.
        Dialog dialog = UiUtils.createDialogBuilder(getActivity())
                .setTitle(title)
                .setMessage(getString(strMsg))
                .setCancelable2(true)
                .setPositiveButton(getResources().getString(R.string.common_btn_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        }).create();

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void requestChangeEmail(boolean isChangeEmail) {

        // The loading dialog and statistics step 1 come before the request. Step 2 is recorded for
        // any response, success or not.
        showLoadingMessage(R.string.common_connecting_msg);

        StatisticUtils.recordStep(StatisticUtils.StatisticType.ChangeEmail, StatisticUtils.StatisticStep.Step1);

        DeviceManager.changeEmail(hostActivity, password, newEmail, new ResponseCallback<EsdRequestResult>() {

            @Override
            public void onResponse(final EsdRequestResult esdRequestResult) {
                StatisticUtils.recordStep(StatisticUtils.StatisticType.ChangeEmail, StatisticUtils.StatisticStep.Step2);
                // UI work is posted with runOnUiThread. A missing or finishing host activity drops
                // the response, and the destroyed flag aborts it after posting. The loading dialog
                // is hidden before failflag is examined.
                if (hostActivity != null && !hostActivity.isFinishing()) {
                    hostActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (destroyed) {
                                return;
                            }
                            hideLoading();
                            // failflag 0 is success. Domestic builds save the new email as the
                            // username and update the cloud account info, the snapshot and the
                            // row. Other builds save the username, clear cookies, and end the
                            // session through performLogout. 11013 shows the email-exists message,
                            // 11011, 205 and 206 show the invalid-email message, and any other
                            // value shows the generic bind failure.
                            if (esdRequestResult.getFailflag() == 0) {
                                if (AppConfig.isDomestic) {
                                    saveUsername();
                                    CloudManager.getInstance().getAccountInfo().setEmail(newEmail);
                                    accountBean.setEmail(newEmail);
                                    emailAddressItem.setSubtitleText(newEmail);
                                } else {
                                    saveUsername();
                                    UserPasswordUtils.clearCookie(getActivity());
                                    performLogout();
                                }

                            } else if (esdRequestResult.getFailflag() == 11013) {
                                showErrorDialog(getResources().getString(R.string.common_hmm), R.string.register_email_existed_ed);

                            } else if (esdRequestResult.getFailflag() == 11011 || esdRequestResult.getFailflag() == 205|| esdRequestResult.getFailflag() == 206) {
                                showErrorDialog(getResources().getString(R.string.common_hmm), R.string.register_invalid_email_ed);

                            } else {
                                showErrorDialog(getResources().getString(R.string.common_hmm), R.string.account_bind_email_failed);

                            }
                        }
                    });
                }
            }
        });
    }

    private void initSettingItems() {
        // The password row's subtitle view is hidden if the layout has one. The other rows take
        // their subtitles from LoginInfo, falling back to the not-bound text for null or empty
        // values; onMessageEvent keeps them current afterwards.
        passwordItem.setTitleSize(16);
        passwordItem.setArrowVisibility(1);
        passwordItem.setCustomArrawSource(R.drawable.me_arrow_n);
        TextView emailTipTextView = (TextView) passwordItem.findViewById(R.id.setting_tv_subtitle);
        if (emailTipTextView != null) {
            emailTipTextView.setVisibility(View.GONE);
        }

        changeEmailItem.setTitleSize(16);
        changePhoneItem.setTitleSize(16);
        changeNameItem.setTitleSize(16);

        changeEmailItem.setArrowVisibility(1);
        changePhoneItem.setArrowVisibility(1);
        changeNameItem.setArrowVisibility(1);


        changeEmailItem.setCustomArrawSource(R.drawable.me_arrow_n);
        changeNameItem.setCustomArrawSource(R.drawable.me_arrow_n);
        changePhoneItem.setCustomArrawSource(R.drawable.me_arrow_n);

        String name = LoginInfo.getInstance().getName();

        String phone = LoginInfo.getInstance().getPhone();

        String email = LoginInfo.getInstance().getEmail();


        changeNameItem.setSubtitleTextRight(TextUtils.isEmpty(name) ? getString(R.string.account_not_bind) : name);
        changeEmailItem.setSubtitleTextRight(TextUtils.isEmpty(email) ? getString(R.string.account_not_bind) : email);
        changePhoneItem.setSubtitleTextRight(TextUtils.isEmpty(phone) ? getString(R.string.account_not_bind) : phone);
    }

    private void loadAccountBean() {
        // Reads ".password" with "" as the default, so the snapshot is still built after
        // clearGeneralInfo has removed the key.
        String password = PreferenceStore.getInstance(getActivity(), "GeneralInfo").getString(".password", "");
        accountBean = new AccountBean(CloudManager.getInstance().getAccountInfo(), password);
    }

    /**
     * Clears cached URLs, blanks the org history keys and sets the exit flag, commits, shows
     * loading, and clears search history and the store list. It then calls
     * UpnsManager.registerDeviceToken, whose callback runs performLogout whatever result it
     * receives.
     */
    private void doLogout() {
        UrlCache.clearCache();
        PreferenceStore settings = PreferenceStore.getInstance(hostActivity, "GeneralInfo");
        settings.putString(".ORG_INDEX_HISTORY_LIST", "");
        settings.putString(".ORG_INDEX_HISTORY_CURRENT_ITEM", "");
        settings.putBoolean(".APP_IS_EXIT_LOGIN", true);
        // Committed before the loading dialog and the network call start.
        settings.commit();
        showLoadingMessage(R.string.account_logging_out);
        String userToken = VirtualUserManager.getInstance().getRealUserToken();
        String userId = String.valueOf(CloudManager.getInstance().getAccountInfo().getUid());

        SearchHistoryDao.getInstance(appContext).clearAll();
        StoreListSingleton.getInstance().release();
        UpnsManager.registerDeviceToken(userToken, userId, getActivity(), new ResponseCallback<UpnsRequestResult>() {
            @Override public void onResponse(UpnsRequestResult upnsRequestResult) {
                performLogout();

            }
        });
    }

    /**
     * Runs on a new thread. In domestic builds it first sends a request with the token, uid and
     * device UUID. With the feature flag on, it also sends an SMB request whose callback is empty.
     * It then clears preferences, push and account state, caches, and the red-point flags. Any
     * exception is printed. The finally block runs most of the same cleanup again, plus
     * DataCleaner, the device id reset and DeviceTypeCache, then hides loading and moves to the
     * login screen.
     */
    private void performLogout() {

        // Captured once before the thread starts; the finally block uses it to start LoginActivity
        // and to send the broadcast.
        final Context context = getActivity();
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    if (AppConfig.isDomestic) {
                        String userToken = VirtualUserManager.getInstance().getRealUserToken();
                        String userId = String.valueOf(CloudManager.getInstance().getAccountInfo().getUid());
                        PrivarexApiClient.getInstance().sendRequest(userToken, userId,
                                SessionDef.getDeviceUuid(context), 2,
                                "com.privarex.qlsvms", true, null);

                    }

                    // Which of the two requests run depends only on isDomestic and isFeatureOn;
                    // both may run, or neither.
                    if (AppConfig.isFeatureOn) {

                        String subDeviceId = ClSdkUtils.getPrefixedDeviceId(context);
                        PrivarexApiClient.getInstance().sendSmbRequest(CloudManager.getInstance().getAccount(),
                                subDeviceId, new ResponseCallback<SMBRequestResult>() {
                                    @Override public void onResponse(
                                            SMBRequestResult smbRequestResult) {

                                    }
                                });
                    }
                    clearGeneralInfo();
                    UpnsManager.logout();
                    AccountManager.logout();
                    CameraDbExecutor.release();
                    DeviceListManager.getInstance().release();
                    StoreDataManager.getInstance().clearAll();
                    VirtualUserManager.getInstance().clearSession();
                    FollowStack.getInstance().reset();
                    NodeLevelStore.getInstance().clear();
                    clearRedPointPrefs();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DataCleaner.clean(context);
                    UpnsManager.logout();
                    AccountManager.logout();
                    CameraDbExecutor.release();
                    UpnsManager.resetDeviceId(getActivity());
                    DeviceListManager.getInstance().release();
                    StoreDataManager.getInstance().clearAll();
                    VirtualUserManager.getInstance().clearSession();
                    FollowStack.getInstance().reset();
                    NodeLevelStore.getInstance().clear();
                    DeviceTypeCache.clear();
                    hideLoading();
                    // The receiver is removed before the broadcast below, so this fragment does
                    // not react to its own ".close.activities".
                    registerLogoutReceiver();

                    // All activities tracked by AppActivityManager are finished, then
                    // LoginActivity is started from the captured context.
                    AppActivityManager.getInstance().finishAllActivities();
                    Intent intent = new Intent();
                    intent.setClass(context, LoginActivity.class);
                    startActivity(intent);

                    // Same guard as the receiver's close branch, so the host activity is asked to
                    // finish at most once.
                    if (!finishing) {
                        finishing = true;
                        getActivity().finish();
                        Logger.info("p2pLogout  finishAll Activity ");
                    }

                    // Lets other receivers registered for ".close.activities" close their screens.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(".close.activities"));
                }
            }
        }).start();

    }

    private void clearGeneralInfo() {
        // Blanks or removes the cloud token, unified id, short token, both passwords, storage and
        // index values and the VIP keys. It sets the config file item id to -100, the config
        // version to 1 and the rate timestamp to -1, then commits.
        PreferenceStore settings = PreferenceStore.getInstance(getActivity(), "GeneralInfo");
        settings.putString(".cloudtoken", "");
        settings.remove(".unifiedID");
        settings.putLong(".ConfigFileItemId", -100L);
        settings.putLong(".ConfigFileVersion", 1L);
        settings.putString(".StorageDestination", "");
        settings.putString(".indexSaveJSON", "");
        settings.putLong("RateTimestamp", -1L);
        settings.remove(".password");
        settings.remove(".SmbLoginPassword");
        settings.remove(".shorttoken");
        settings.remove("VipNumber");
        settings.remove("NeedSetVip");
        settings.commit();
        Logger.info("clearCache, editor token null");
    }

    private void clearRedPointPrefs() {
        // Resets the red-point flags and event values in the "GeneralMMKV" store; MMKV's encode
        // persists each value itself, so no commit step follows.
        MMKV mmkv = MMKV.mmkvWithID("GeneralMMKV");
        mmkv.encode("red_point_item_video", false);
        mmkv.encode("red_point_item_enter", false);
        mmkv.encode("red_point_item_system", false);
        mmkv.encode("red_point_item_todo", false);
        mmkv.encode("red_point_event_id", "");
        mmkv.encode("red_point_enter_list", "");
    }


    private void onLogoutConfirm(DialogInterface dialog, int which) {
        // Starts the logout before dismissing; doLogout shows its own loading dialog.
        doLogout();
        dialog.dismiss();
    }

    private void onFingerprintAddConfirm(DialogInterface dialog, int which) {
        // Above P the fingerprint enrollment screen opens, from N through P the security settings
        // open, and on M and older nothing happens. Example: API 28 (P) is not above P, so it gets
        // security settings, while API 29 gets enrollment.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            startFingerprintEnroll(getActivity());
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            startSecuritySettings(getActivity());
        }
    }

    protected void registerLogoutReceiver() {
        // Despite its name, this removes the receiver. It unregisters once and sets
        // receiverRegistered to true, which onDestroyView reads to skip its own unregister.
        if (!receiverRegistered) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(logoutReceiver);
            receiverRegistered = true;
        }
    }

    /**
     * 刷新终端绑定状态
     */
    private void refreshTerminalBindState() {
        // Reads the "terminalBind" config value, which must parse as an integer: "1" selects the
        // switch and any other number deselects it. A null result, data or value leaves the switch
        // unchanged.
        PrivarexApiClient.getInstance().getConfig("terminalBind", new ResponseCallback<ConfigResponse>() {
            @Override
            public void onResponse(ConfigResponse resultObj) {
                if (resultObj != null && resultObj.getData() != null && resultObj.getData().getValue() != null) {
                    String s = resultObj.getData().getValue();
                    int val = Integer.parseInt(s);
                    if (terminalSwitch != null) {
                        terminalSwitch.setSelected(val == 1);
                    }
                }
            }
        });
    }

    /**
     * 是否开启通用使用指纹进行认证
     */
    private void updateFingerprintState() {

        AccountStore accountStore = PreferenceStore.getInstance(getActivity(), "GeneralInfo").getAccountStore();
        // The switch is on only when an account store exists and contains the current account
        // name.
        if (accountStore != null && accountStore.hasAccount(CloudManager.getInstance().getAccount())) {
            fingerprintSwitch.setSelected(true);
        } else {
            fingerprintSwitch.setSelected(false);
        }
        // On devices without fingerprint hardware, the switch is also hidden, whatever its
        // selected state.
        if (!MainActivity.isFingerprintHardwareAvailable(getActivity())){
            fingerprintSwitch.setVisibility(View.GONE);
        }
    }

    private void saveUsername() {
        // Stores newEmail under ".username" and commits. Both success branches of
        // requestChangeEmail call this, so the new address becomes the saved username whether or
        // not a logout follows.
        PreferenceStore settings = PreferenceStore.getInstance(getActivity(), "GeneralInfo");
        settings.putString(".username", newEmail);
        settings.commit();
    }


}
