/*
 * Registers the app for push delivery and queries message counts. registerAsync picks a token
 * source on an I/O task and calls registerToPushService. That method first polls the source for a
 * token, then keeps sending it to the server until a callback reports success, five failures
 * arrive or logout is called. Progress lives in static state: registrationState, read by
 * isRegistered, plus volatile flags for logout and success and a retry count that the server
 * callback also updates from another thread.
 */
package com.privarex.industry.module.upns;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.v2.clsdk.common.Logger;
import com.privarex.common.task.TaskRunner;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.util2.RomUtil;
import com.google.firebase.iid.FirebaseInstanceId;
import com.huawei.android.hms.agent.HwPushManager;
import com.v2.clhttpclient.api.model.UpnsMessageCountResult;
import com.v2.clhttpclient.api.model.UpnsRegisterResult;
import com.v2.clhttpclient.api.model.UpnsRequestResult;
import com.v2.clsdk.util.ClSdkUtils;
import com.v2.clsdk.util.LocaleUtils;
import com.v2.clsdk.util.TimeZoneInfo;
import com.v2.clsdk.util.TimeZoneUtils;
import com.arcsoft.privarex.PrivarexApiClient;

import app.callback.ResponseCallback;
import app.cloud.manager.CloudManager;
import app.valtezo.UpnsApi;
import f.o.a.session.SessionDef;

public class UpnsManager {

    private static final String TAG = "UPNSManager";
    private static final String DEVICE_ID_KEY = "UpnsDeviceId";
    public static final int STATE_UNINIT = 0;
    public static final int STATE_STARTED = 1;
    public static final int STATE_STARTING = 2;
    public static final int STATE_REGISTERING = 3;
    public static final int STATE_REGISTERED = 4;
    private static int lastOsType = -1;
    /**
     * Goes from UNINIT to STARTING to REGISTERING to REGISTERED. A failed token or server phase
     * leaves it at REGISTERING, and logout returns it to UNINIT.
     */
    private static int registrationState = STATE_UNINIT; // REGISTED, not inited, starring, registering
    private static volatile boolean registerSucceeded;// registed
    /**
     * Counts token attempts first and then server failures; it is reset to zero at the start of
     * each phase.
     */
    private static volatile int retryCount;
    private static volatile boolean loggedOut = false;

    public static int OS_TYPE_XIAOMI = 25;
    public static int OS_TYPE_GCM = 26;
    public static int OS_TYPE_HUAWEI = 27;
    public static int OS_TYPE_VENDOR_OTHER = 28;


    /**
     * Ignores a null context; resetDeviceId stores -1 under UpnsDeviceId in GeneralInfo.
     */
    private static void saveDeviceId(final Context context, final int deviceId) {
        if (context == null)
            return;
        PreferenceStore.getInstance(context, "GeneralInfo").putInt(DEVICE_ID_KEY, deviceId).apply();
    }

    public static void resetDeviceId(final Context context) {
        saveDeviceId(context, -1);
    }

    public interface MessageCountCallback {
        void onResult(int ret, Object zcData);
    }

    // 请求消息计数 --------------------------------------------------------------------------------------
    public static void queryMessageCount(final String uniqueId, final MessageCountCallback callback) {
        // A null response reaches the callback as code -1 with count 0; with a null callback the
        // result is dropped.
        PrivarexApiClient.getInstance().getMessageCount(uniqueId, new ResponseCallback<UpnsMessageCountResult>() {

            @Override
            public void onResponse(UpnsMessageCountResult result) {
                if (callback != null) {
                    if (result != null) {
                        callback.onResult(result.getCode(), result.getMsg_cnt());
                    } else {
                        callback.onResult(-1, 0);
                    }
                }
            }
        });
    }

    /**
     * Runs registration on an I/O task because registerToPushService blocks with sleeps. When
     * AppConfig.isDomestic is set it uses OS_TYPE_HUAWEI if RomUtil reports that usable and
     * OS_TYPE_XIAOMI otherwise; other builds use OS_TYPE_GCM.
     */
    public static void registerAsync(final Context context) {
        TaskRunner.runIoTask(() -> {
            Context applicationContext = context.getApplicationContext();
            registrationState = STATE_STARTING;
            if (AppConfig.isDomestic) {
                Logger.info("start MiPush register..");
                int defaultAosType = OS_TYPE_XIAOMI;
                registerToPushService(applicationContext, RomUtil.isHuaweiUsable() ? OS_TYPE_HUAWEI : defaultAosType);
            } else {
                Logger.info("start GCM register..");
                registerToPushService(applicationContext, OS_TYPE_GCM);
            }
        });
    }

    public static boolean isRegistered() {
        Logger.info("upns is registered: " + (registrationState == STATE_REGISTERED));
        return registrationState == STATE_REGISTERED;
    }

    /**
     * Only raises a flag: the registration loops see it at their next check, so a request already
     * sent still completes, and the state is set back to STATE_UNINIT when the loop ends.
     */
    public static void logout() {
        Logger.info("upns logout");
        loggedOut = true;
        registrationState = STATE_UNINIT;
    }

    /**
     * Blocks the calling thread, so it must not run on the main thread. It clears loggedOut on
     * entry, so a logout that came before this call does not cancel it.
     */
    public static void registerToPushService(final Context context, int osType) {
        Logger.info("startToRegisterUPNS start, os_type is " + osType);
        registrationState = STATE_REGISTERING;

        loggedOut = false;
        retryCount = 0;

        boolean successful = false;
        String token = null;
        // Token phase: up to six reads with a 200 ms pause after each of the first five failures,
        // about one second in all before it gives up. OS_TYPE_VENDOR_OTHER reads the same source
        // as OS_TYPE_XIAOMI, and every other type falls to FirebaseInstanceId.
        while (true) {
            if (loggedOut) {
                Logger.info("cancel to get registration id because user logout");
                successful = false;
                break;
            }
            if (osType == OS_TYPE_HUAWEI) {
                // 华为推送
                token = HwPushManager.getToken();
                Logger.info("token = " + token);


            } else if (osType == OS_TYPE_XIAOMI || OS_TYPE_VENDOR_OTHER == osType) {
                // 小米推送
                token = MiPushManager.getRegId(context);
                Logger.info("token = " + token);
            }
            else {
                token = FirebaseInstanceId.getInstance().getToken();
            }

            if (TextUtils.isEmpty(token) == false) {
                successful = true;
                break;
            }
            else if (retryCount < 5) {
                retryCount += 1;
                Logger.info(String.format("token is empty, sleep and then retry to get token count=[%s]", retryCount));
                SystemClock.sleep(200);
                continue;
            }
            else {
                successful = false;
                break;
            }
        }

        Logger.info("MiPush Register result : " + successful);
        if (loggedOut) {
            Logger.info("cancelled, set to uninit.");
            registrationState = STATE_UNINIT;
        } else if (successful) {
            retryCount = 0;
            Logger.info("register token is : " + token);

            // Server phase: each pass sends one request and then waits 3 seconds. Only a failed
            // callback raises retryCount, so the loop stops after a success or five reported
            // failures, and a pass whose callback has not yet arrived just sends another request.
            registerSucceeded = false;
            while (!registerSucceeded && retryCount < 5) {
                if (loggedOut) {
                    Logger.info("cancel to register because user logout");
                    break;
                }

                String packageName = context.getApplicationContext().getPackageName();
                TimeZoneInfo info = TimeZoneUtils.getTimeZoneInfo();
                String securityToken = VirtualUserManager.getInstance().getRealUserToken();
                String userId = String.valueOf(CloudManager.getInstance().getAccountInfo().getUid());
                String appChannel = "2.1000.7.184";
                final String tokenCopy = token;
                UpnsApi api = PrivarexApiClient.getInstance();

                ResponseCallback<UpnsRegisterResult> callback = new ResponseCallback<UpnsRegisterResult>() {

                    @Override
                    public void onResponse(UpnsRegisterResult upnsRegisterResult) {
                        if (upnsRegisterResult != null && upnsRegisterResult.getCode() == 0) {
                            // success
                            Logger.info("registerUPNS success");
                            Logger.info("token = " + tokenCopy);
                            registerSucceeded = true;
                        } else {
                            Logger.info("sleep and then retry to registerDevice");
                            // The increment is a read followed by a write, so it is done under the
                            // class lock while the loop thread reads the volatile value.
                            synchronized (UpnsManager.class) {
                                retryCount += 1;
                            }
                        }
                    }
                };

                api.registerPushTarget(securityToken, userId, token, osType,
                        Build.VERSION.SDK_INT + "", SessionDef.getDeviceUuid(context), packageName,
                        true, Build.MODEL, 1, "Android",
                        LocaleUtils.getLocaleCode(false), info.zoneId, appChannel,
                        Build.MODEL,
                        ClSdkUtils.getDeviceInfoJson(), callback);
                // The pause gives the callback time to set registerSucceeded or raise retryCount
                // before the loop condition is checked again.
                SystemClock.sleep(3000);
            }
            if (registerSucceeded) {
                registrationState = STATE_REGISTERED;
            }
        }

        // A logout during the server phase resets the state to STATE_UNINIT even if a success has
        // already arrived.
        if (loggedOut) {
            Logger.info("cancelled, set to uninit.");
            registrationState = STATE_UNINIT;
        }
        Logger.info("startToRegisterUPNS end");
    }

    // 请求DeviceToken消息推送 --------------------------------------------------------------------------------------
    public static void registerDeviceToken(String token, String uuid, Context context, ResponseCallback<UpnsRequestResult> callback) {
        // Sends the token with the device UUID from SessionDef and fixed arguments; the result
        // goes straight to the caller's callback.
        PrivarexApiClient.getInstance().sendRequest(token, uuid, SessionDef.getDeviceUuid(context), 2, "com.privarex.qlsvms", true, callback);
    }
}
