/*
 * Launch entry point that decides where the app goes next. onCreate drops duplicate launcher
 * starts, forwards to AdActivity until the guide flag is set, and reads notification extras.
 * initAppState then either routes at once when the SDK is already initialized, or initializes it
 * first. Routing opens MainActivity when logged in and LoginActivity otherwise, copying the saved
 * extras into that intent. On an app restart it instead logs in with stored credentials on an IO
 * thread and routes from the result on the UI thread.
 */
package com.privarex.industry.ui.splash;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.arcsoft.privarex.PrivarexApiClient;
import com.v2.clsdk.common.Logger;
import com.privarex.common.handler.HandlerHolder;
import com.privarex.common.task.TaskRunner;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.bridge.SdkInitHelper;
import com.privarex.industry.json.GsonUtils2;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.account.AccountManager;
import com.privarex.industry.task.login.LoginWithPasswordTask;
import com.privarex.industry.media.SdkHelper;
import com.privarex.industry.api.ApiManagerImpl;
import com.privarex.industry.util2.RomUtil;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.ui.home.MainActivity;
import com.privarex.industry.ui.login.LoginActivity;
import app.callback.ResponseCallback;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.tencent.bugly.crashreport.CrashReport;
import com.v2.clhttpclient.api.model.LoginResult;

/**
 * Splash screen.
 */
public class SplashActivity extends Activity {
    private static final String TAG = "SplashActivity";
    private String srcId;
    private int startResult;
    private String eventRingCallType;
    private String msgUrl;
    private String message;
    private String replyType;
    /**
     * -1 means no event start time was supplied.
     */
    private long eventStartTime = -1;
    /**
     * Kept as one Runnable instance so the object posted to the handler can be removed in
     * onDestroy.
     */
    private final Runnable launchEntryTask = this::launchEntryScreen;

    private void routeAfterSplash() {
        // A pending source id or an existing login routes immediately.
        if (!TextUtils.isEmpty(srcId) || AccountManager.isLoginSucceeded()) {
            launchEntryScreen();
            return;
        }

        int currentapiVersion = SystemUtils.getSdkVersion();
        // On SDK version 25 only, the route is posted to the main handler with a 1 ms delay
        // instead of running inline.
        if (currentapiVersion == 25) {
            HandlerHolder.getMainHandler().postDelayed(launchEntryTask, 1L);
        } else {
            launchEntryScreen();
        }
    }

    private void launchEntryScreen() {
        startNextScreen(new Intent(this, AccountManager.isLoginSucceeded() ? MainActivity.class : LoginActivity.class));
    }

    /**
     * Returns false for restarts. Otherwise it finishes when this activity is not the task root
     * yet was started by a launcher MAIN intent, which keeps a second splash from stacking onto an
     * existing task.
     */
    private boolean finishIfDuplicateLaunch() {
        if (getIntent().getBooleanExtra(".APP_RE_START", false)) {
            return false;
        }
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return true;
                }
            }
        }
        return false;
    }

    private void readIntentExtras() {
        // Extras are skipped when launched from history, leaving the fields at their defaults of
        // null, 0 and -1.
        boolean launchedFromHistory = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
        if (!launchedFromHistory) {
            srcId = getIntent().getStringExtra(".src");
            startResult = getIntent().getIntExtra(".startresult", 0);
            eventStartTime = getIntent().getLongExtra(".EventStartTime", -1);

            eventRingCallType = getIntent().getStringExtra(".EyeplusUpnsRingCallType");
            msgUrl = getIntent().getStringExtra("COMMON_MSG_URL");
            message = getIntent().getStringExtra(".message");

            replyType = getIntent().getStringExtra("common_notification_reply_type");
        }
    }

    private void initAppState() {
        boolean restartApp = getIntent().getBooleanExtra(".APP_RE_START", false);
        Logger.info("doWhenSplashOver initSDK :" + PrivarexApiClient.isInitialized());
        // With the SDK already up, no initialization or login happens.
        if (PrivarexApiClient.isInitialized()) {
            Logger.info("doWhenSplashOver initSDK Done");
            routeAfterSplash();
            return;
        }
        
        // The false call runs on every cold path. The true call runs only until the
        // "has_update_clouds" flag is stored right after it.
        SdkHelper.initSdkAndUpdate(false);

        PreferenceStore preferenceStore = PreferenceStore.getInstance(IPCamApplication.getAppContext(), "GeneralInfo");
        if (!preferenceStore.getBoolean("has_update_clouds", false)) {
            SdkHelper.initSdkAndUpdate(true);
            preferenceStore.putBoolean("has_update_clouds", true);
            preferenceStore.apply();
        }

        // A restart logs in again off the UI thread; a normal start routes directly.
        if (restartApp) {
            TaskRunner.runIoTask(() -> autoLogin(preferenceStore));
        } else {
            routeAfterSplash();
        }
    }

    /**
     * Reads the stored account and password, which default to empty strings, trims both, and logs
     * in with the current time in milliseconds as the login time.
     */
    private void autoLogin(PreferenceStore preferenceStore) {
        String account = preferenceStore.getString(".LoginWith", "");
        String password = preferenceStore.getString(".password", "");
        String loginTime = String.valueOf(System.currentTimeMillis());
        try {
            PrivarexApiClient.getInstance().login(account.trim(), password.trim(), "", loginTime, new ResponseCallback<LoginResult>() {
                // Runs on the UI thread. It hands the result to LoginWithPasswordTask, then opens
                // Main or Login depending on the login state that handling leaves, and closes the
                // splash.
                private void finishLogin(LoginResult ret, String loginTime, final String account) {
                    Logger.debug(String.format("LoginWithPasswordTask, ret=[%s], account=[%s], des=[%s]", ret.getCode(),
                            GsonUtils2.toJson(ret.getData()), ret.getMsg()));
                    new LoginWithPasswordTask().handleLoginResult(ret, loginTime, account);
                    SplashActivity.this.startActivity(new Intent(SplashActivity.this,
                            AccountManager.isLoginSucceeded() ? MainActivity.class : LoginActivity.class));
                    SplashActivity.this.overridePendingTransition(R.anim.splash_fade_in, R.anim.splash_fade_out);
                    SplashActivity.this.finish();
                    Logger.debug("onTrimMemory level: restartAPP end");
                }

                @Override
                public void onResponse(final LoginResult ret) {
                    // A null result does nothing, so the splash stays open.
                    if (ret != null) {
                        TaskRunner.runUiTask(() -> finishLogin(ret, loginTime, account));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            Logger.debug("onTrimMemory level: restartAPP has exception");
        }
    }

    /**
     * Forwards every saved extra, including nulls and defaults, so the next screen reads the same
     * keys a notification intent would carry.
     */
    private void startNextScreen(final Intent intent) {
        // setFlags replaces any existing flags, leaving only exclude-from-recents.
        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra(".src", srcId);
        intent.putExtra(".startresult", startResult);
        intent.putExtra(".EventStartTime", eventStartTime);
        intent.putExtra(".EyeplusUpnsRingCallType", eventRingCallType);
        intent.putExtra("COMMON_MSG_URL", msgUrl);
        intent.putExtra(".message", message);
        intent.putExtra("common_notification_reply_type", replyType);

        startActivity(intent);
        overridePendingTransition(R.anim.splash_fade_in, R.anim.splash_fade_out);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The launch count and full screen are applied before super.onCreate.
        IPCamApplication.sLaunchCount = 1;
        ScreenUtils.setFullScreen(this);
        super.onCreate(savedInstanceState);

        if (finishIfDuplicateLaunch()) {
            return;
        }
        // Until AdActivity stores its flag, every launch goes there and this activity finishes
        // without reading extras.
        if (!PreferenceStore.getInstance(this, "GeneralInfo").getBoolean("splanAdvertisement", false)) {
            startActivity(new Intent(this, AdActivity.class));
            finish();
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_splash);
        // Extras must be read before initAppState, because routing can start the next screen
        // immediately.
        readIntentExtras();

        CrashReport.initCrashReport(this.getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        initAppState();
        // These initializers run after initAppState, which may already have started the next
        // screen.
        SdkInitHelper.init(this);
        ApiManagerImpl.init(this);
        
        // Only where RomUtil reports HMS as usable: connect, and on result 0 request a push token;
        // both results are only logged.
        if (RomUtil.isHuaweiUsable()) {
            // 华为推送连接服务器
            HMSAgent.connect(this, new ConnectHandler() {
                @Override
                public void onConnect(int rst) {
                    Logger.info("HMS connect end:" + rst);
                    if (0 == rst) {
                        HMSAgent.Push.getToken(new GetTokenHandler() {
                            @Override
                            public void onResult(int rst) {
                                Logger.info("HMS getToken end:" + rst);
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a pending version-25 route so it cannot start a screen after destruction.
        HandlerHolder.getMainHandler().removeCallbacks(launchEntryTask);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are consumed; other keys fall through to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                return true;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
