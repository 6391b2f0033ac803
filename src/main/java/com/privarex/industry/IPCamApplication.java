/*
 * Application entry point that installs MultiDex, stores the application context for static
 * access, and starts the app's SDKs in a fixed order during onCreate. It counts started activities
 * to tell AppLifecycleManager when the app moves to the foreground or background. On each move to
 * the foreground it asks the server for the user's group device list, and two response codes
 * broadcast a login-kick intent. A receiver registered at startup re-checks network state whenever
 * connectivity or Wi-Fi state changes. Configuration changes re-init FlowUtils with the current
 * locale.
 */
package com.privarex.industry;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.arcsoft.privarex.PrivarexApiClient;
import com.arcsoft.share.action.FetchProfileAction;
import com.arcsoft.share.wxapi.WXShareHelper;
import com.privarex.common.logging.LoggingInitializer;
import com.v2.clsdk.common.Logger;
import com.privarex.constant.AppKeys;
import com.privarex.devicecomponents.database.CameraContract;
import com.privarex.industry.quickcall.LifecycleManager;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.image2.ImageUtils;
import com.privarex.industry.manager.module.ModuleInitializer;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.media2.AppKeyManager;
import com.privarex.industry.media2.StoragePaths;
import com.privarex.industry.module.country.CountryManager;
import com.privarex.industry.module.upns.NotificationHelper;
import com.privarex.industry.util2.RomUtil;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.SystemUtils;
import com.facebook.soloader.SoLoader;
import com.huawei.android.hms.agent.HMSAgent;
import com.tencent.mmkv.MMKV;
import com.v2.clhttpclient.api.model.SmbGroupDeviceListResult;
import com.v2.clsdk.util.FlowUtils;
import com.v2.clsdk.util.LocaleUtils;

import app.cloud.manager.CloudManager;
import app.callback.ResponseCallback;

public class IPCamApplication extends Application {
    public static boolean sEnabled = true;
    public static boolean sDebugMode;

    public static final int STATE_DEFAULT = 0;
    public static final int STATE_ALTERNATE = STATE_DEFAULT + 1;

    public static int sLaunchCount = 0;

    /**
     * Assigned in onCreate, so getAppContext returns null before then, including during
     * attachBaseContext.
     */
    private static Context sAppContext;
    /**
     * Started minus stopped activities; only the 0-to-1 and 1-to-0 transitions trigger anything.
     */
    private int startedActivityCount = 0;

    public static Context getAppContext() {
        return sAppContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        Logger.info("launcher---- : IPCamApplication attachBaseContext Start = " + SystemUtils.getCurrentTimestamp());
        // MultiDex.install needs the base context to be attached, so it must follow
        // super.attachBaseContext.
        super.attachBaseContext(base);
        androidx.multidex.MultiDex.install(this);
        Logger.info("launcher---- : IPCamApplication attachBaseContext End = " + SystemUtils.getCurrentTimestamp());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.info("IPCamApplication.onConfigurationChanged()");
        // Re-reading the locale here lets FlowUtils follow a language change made while the app
        // runs.
        FlowUtils.init(IPCamApplication.getAppContext(), "Android_SDK", LocaleUtils.getLocale(), "");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first because later steps and AppLifecycleManager.onEnterForeground read it
        // through getAppContext.
        sAppContext = getApplicationContext();
        // Registered before any activity starts, so the first onActivityStarted is counted.
        registerActivityCallbacks();
        LifecycleManager.getInstance().register(this);
        initSdks();
        ImageUtils.initPicasso(this);
        Logger.debug("IPCamApplication starts");
        com.yanbo.lib_screen.VApplication.init(this);
    }

    private void initSdks() {
        // The HMS agent is initialized only when RomUtil reports Huawei services usable.
        if (RomUtil.isHuaweiUsable()) {
            HMSAgent.init(this);
        }
        PrivarexApiClient.enableDebug(true);

        SoLoader.init(getApplicationContext(), false);

        CameraContract.initAuthority("");
        CountryManager.getInstance().loadCountries();

        AppConfig.currentProduct.loadKeys(getApplicationContext());

        StoragePaths.init(getApplicationContext());
        // Network state is read once before the receiver is registered, so a value exists even if
        // no broadcast ever arrives.
        NetworkManager.refreshNetworkState(getBaseContext());

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // networkChangeReceiver is a field initializer assigned during construction, so it is
        // already non-null here.
        registerReceiver(networkChangeReceiver, filter);
        initMiPush();
        AppKeyManager appKeyManager = new AppKeyManager(this);
        // Looks up the key kept under "weixin" by AppKeyManager and starts a profile fetch with it
        // before the WeChat share helper registers.
        new FetchProfileAction(appKeyManager.get("weixin")).execute();
        WXShareHelper.registerApp(getApplicationContext());
        LoggingInitializer.init();
        ModuleInitializer.init(getApplicationContext());
        ScreenUtils.disableHiddenApiWarning();
        ScreenUtils.clearScreenSizeCache(this);
        initArouter();
        MMKV.initialize(this);
    }

    private void initArouter(){
        com.alibaba.android.arouter.launcher.ARouter.init(this);
    }

    private void initMiPush() {
        NotificationHelper.init(getApplicationContext());
        // Routes the MiPush SDK's own log output into the app Logger: messages with a throwable go
        // to error, the rest go to debug, and tags are ignored.
        com.xiaomi.mipush.sdk.Logger.setLogger(this, new com.xiaomi.channel.commonutils.logger.LoggerInterface() {
            @Override
            public void log(String content, Throwable t) {
                Logger.error("MiPushLog = " + content, t);
            }

            @Override
            public void log(String content) {
                Logger.debug("MiPushLog = " + content);
            }

            @Override
            public void setTag(String tag) {

            }
        });
    }

    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Android starts the next activity before stopping the previous one, so moving
                // from A to B counts 1, 2, 1 and never reaches 0; only leaving the last started
                // activity reaches 0.
                startedActivityCount++;
                if (startedActivityCount == 1) {
                    AppLifecycleManager.getInstance().onEnterForeground();
                    // The device-list request needs an initialized API client, a real user token
                    // and a user id; if any is missing, no request is made.
                    if(PrivarexApiClient.isInitialized() && VirtualUserManager.getInstance().getRealUserToken() != null
                            && CloudManager.getInstance().getAccountInfo().getUserId() != null) {
                        PrivarexApiClient.getInstance().getGroupDeviceList(VirtualUserManager.getInstance().getRealUserToken(),
                                CloudManager.getInstance().getAccountInfo().getUserId(), "-1", new ResponseCallback<SmbGroupDeviceListResult>() {
                                    @SuppressLint("WrongConstant")
                                    @Override
                                    public void onResponse(SmbGroupDeviceListResult smbGroupDeviceListResult) {
                                        // A null result or any other code sends nothing. The first
                                        // matched code sets multiType to "multiTerminalLimit" and
                                        // the second sets it to an empty string, both on the
                                        // loginKick action.
                                        if (smbGroupDeviceListResult != null){
                                            if ("45003".equals(smbGroupDeviceListResult.getCode())) {
                                                Intent intent = new Intent();
                                                intent.putExtra(AppKeys.multiType, "multiTerminalLimit");
                                                intent.setAction(AppKeys.loginKick);
                                                intent.addFlags(16777216);
                                                // A null receiver permission means no permission is
                                                // required to receive this broadcast.
                                                sendBroadcast(intent, null);
                                            } else if ("45309".equals(smbGroupDeviceListResult.getCode())){
                                                Intent intent = new Intent();
                                                intent.setAction(AppKeys.loginKick);
                                                intent.putExtra(AppKeys.multiType, "");
                                                intent.addFlags(16777216);
                                                sendBroadcast(intent, null);
                                            }
                                        }
                                    }
                                });
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Reaching 0 means no activity of the app is started, which is what
                // AppLifecycleManager treats as going to the background.
                startedActivityCount--;
                if (startedActivityCount == 0) {
                    AppLifecycleManager.getInstance().onEnterBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // equalsIgnoreCase returns false for a null action, so an intent without one is
            // ignored.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action) ||
                    WifiManager.NETWORK_STATE_CHANGED_ACTION.equalsIgnoreCase(action)) {
                Logger.info("received network action: " + action);
                // Uses the base context, as initSdks does for the first refresh.
                NetworkManager.checkNetworkState(getBaseContext());
            }
        }
    };
}
