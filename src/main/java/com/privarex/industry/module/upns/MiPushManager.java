/*
 * Receives Xiaomi push callbacks and keeps the process-wide registration state. initAppIdAndKey
 * must run before registerMiPush, which hands the stored ID and key to MiPushClient. The later
 * "register" command result caches the registration ID, sets the success flag and starts
 * UpnsManager.registerAsync. Pass-through messages go through the same account check as the
 * Firebase handler, with two extra steps: any message with a msgType goes to RetailNotifier, and
 * pushes from the device matching AppConfig.sourceTag are dropped. The notification-arrived,
 * notification-clicked and register-result callbacks only log.
 */
package com.privarex.industry.module.upns;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.privarex.common.PushConstants;
import com.v2.clsdk.common.Logger;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.prefs.PreferenceStore;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.analytics.event.EventTracker;

import org.json.JSONObject;

public class MiPushManager extends PushMessageReceiver
{
    private static final String TAG = "MiPushManager";
    /**
     * Static, so every receiver instance and the static helpers share one copy for the process; no
     * method here resets the flag to false.
     */
    private static boolean mbIsRegisterSuccess;
    private static String mRegId;
    private static String APP_ID;
    private static String APP_KEY;

    /**
     * While nothing is cached, each call asks MiPushClient.getRegId again. A non-empty value stays cached
     * for the process.
     */
    public static String getRegId(Context context)
    {
        if (TextUtils.isEmpty(mRegId))
        {
            mRegId = MiPushClient.getRegId(context);
        }

        return mRegId;
    }

    /**
     * Passes whatever initAppIdAndKey stored, so that call must come first; the outcome arrives
     * later through onCommandResult.
     */
    public static void registerMiPush(Context context)
    {
        Logger.info("MiPush APP_ID is " + APP_ID);
        // The key is logged only as "set" or "empty", never its value.
        Logger.info("MiPush APP_KEY is " + (TextUtils.isEmpty(APP_KEY) ? "empty" : "set"));
        MiPushClient.registerPush(context.getApplicationContext(), APP_ID, APP_KEY);
    }

    public static void initAppIdAndKey(String appId, String appKey)
    {
        APP_ID = appId;
        APP_KEY = appKey;
    }

    public static boolean isRegisterSuccess()
    {
        return mbIsRegisterSuccess;
    }

    /**
     * Formats the current time in the default locale and time zone; "hh" is the 1–12 hour with no
     * AM/PM marker, so a morning time and an afternoon time print alike.
     */
    @SuppressLint("SimpleDateFormat")
    private static String getSimpleDate()
    {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm:ss");
        return format.format(new Date());
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message)
    {
        Logger.info("onReceivePassThroughMessage is called. " + message.toString());
        Map<String, String> data = message.getExtra();
        Logger.verbose("处理小米推送通知：" + data);
        // Counts each received pass-through push with type "2".
        EventTracker.getInstance().logEvent(context, "0_PUSH_RECEIVE_COUNT", "type", String.valueOf(2));
        String loginWith;
        String unifiedIdLocal;
        String cloudToken;
        {
            PreferenceStore pref = PreferenceStore.getInstance(context, "GeneralInfo");
            unifiedIdLocal = pref.getString(".unifiedID", null);
            cloudToken = pref.getString(".cloudtoken", null);
            loginWith = pref.getString(".LoginWith", null);
            Logger.verbose(String.format("local: cloudToken=[%s], unifiedIdLocal=[%s], loginWith=[%s],", new Object[]{TextUtils.isEmpty(cloudToken) ? "" : "***", unifiedIdLocal, loginWith}));
        }

        // Unlike the Firebase path, the body is the message content rather than a "body" extra;
        // the other fields come from the extras.
        String msg = message.getContent();
        String title = data.get("msgTitle");
        String deviceID = data.get("DeviceID");
        String date = data.get("msgDateTime");
        String unifiedId = data.get("unifiedId");
        String msgType = data.get("msgType");
        String gwMac = data.get("gwMac");
        String msgUrl = data.get("msgUrl");
        String richImageurl = data.get("richImageUrl");
        long time = -1L;

        if (!TextUtils.isEmpty(date))
        {
            time = Long.valueOf(date);
        }

        // Any message carrying a msgType is offered to RetailNotifier, before and regardless of
        // the account check below; a missing title or content is passed as an empty string.
        if (message.getExtra() != null && message.getExtra().get("msgType") != null)
        {
            String messageType = message.getExtra().get("msgType");
            String messageContent = message.getContent() == null ? "" : message.getContent();

            String messageTitle = message.getExtra().get("msgTitle") != null ? message.getExtra().get("msgTitle") : "";
            RetailNotifier.notifyIfRetailMessage(context, messageType, deviceID, messageTitle, messageContent);
        }

        Logger.verbose(String.format("onReceive: title=[%s], msg=[%s], deviceId=[%s], gwMac=[%s], date=[%s], unifiedId=[%s]",
                new Object[]{title, msg, deviceID, gwMac, date, unifiedId}));

        // Goes on only when the body, the stored cloud token and both unified IDs are non-empty
        // and the two IDs are equal.
        if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(cloudToken) && !TextUtils.isEmpty(unifiedId) && !TextUtils.isEmpty(unifiedIdLocal))
        {
            if (unifiedId.equals(unifiedIdLocal))
            {
                Logger.verbose("Push is ready to show or broadcast : " + data);

                String sourceTag = AppConfig.sourceTag;

                // A push whose DeviceID equals AppConfig.sourceTag, ignoring case, is dropped with
                // no broadcast and no notification; a null sourceTag drops nothing.
                if (sourceTag != null && sourceTag.equalsIgnoreCase(deviceID))
                {
                    return;
                }

                // The running app (its home screen) takes the push: it shows it and hands a camera's call on
                // to the quick call. With no home screen running the push is shown here.
                Map<String, String> push = new HashMap<>(data);
                push.put("content", msg);
                Intent notify = new Intent(PushConstants.ACTION_PUSH_NOTIFY).putExtra(PushConstants.EXTRA_PUSH_NOTIFY_JSON, new JSONObject(push).toString());
                if (!LocalBroadcastManager.getInstance(context).sendBroadcast(notify))
                {
                    NotificationHelper.generateNotification(context, title, msg, deviceID, time, msgType, msgUrl, richImageurl);
                }
            }
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message)
    {
        Logger.info("onNotificationMessageArrived is called. " + message.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message)
    {
        Logger.info("onNotificationMessageClicked is called. " + message.toString());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message)
    {
        Logger.info("onReceiveRegisterResult is called. " + message.toString());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message)
    {
        Logger.info("onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // This local shadows the static field, which is why the success branch assigns
        // MiPushManager.mRegId explicitly; the first command argument is the registration ID and
        // the second is only logged.
        String mRegId = null;
        if (arguments != null && arguments.size() > 0)
        {
            mRegId = arguments.get(0);
        }
        String cmdArg2 = null;
        if (arguments != null && arguments.size() > 1)
        {
            cmdArg2 = arguments.get(1);
        }
        Logger.info("command is " + command);
        Logger.info("mRegId is " + mRegId);
        Logger.info("cmdArg2 is " + cmdArg2);
        if ("register".equals(command))
        {
            // Only when the result code is 0 are the ID cached and the flag set, and then
            // UpnsManager.registerAsync runs.
            if (message.getResultCode() == 0L)
            {
                MiPushManager.mRegId = mRegId;
                mbIsRegisterSuccess = true;
                Logger.info("注册小米推送成功");
                UpnsManager.registerAsync(context);
            }
            else
            {
                Logger.info("注册小米推送失败");
            }
        }
    }
}
