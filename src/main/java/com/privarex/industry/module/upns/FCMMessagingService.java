/*
 * Handles Firebase data messages. It counts each receipt for analytics and reads the stored cloud
 * token and unified ID, and it passes a push on only when the push is meant for that local
 * account. A matching push is first broadcast in-process as JSON, and NotificationHelper shows it
 * as a system notification only when no local receiver takes the broadcast.
 */
package com.privarex.industry.module.upns;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.privarex.common.PushConstants;
import com.v2.clsdk.common.Logger;
import com.privarex.industry.prefs.PreferenceStore;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import lib.analytics.event.EventTracker;

import org.json.JSONObject;

public class FCMMessagingService extends FirebaseMessagingService
{
    private static final String TAG = "FCMMessagingService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        Map<String, String> data = remoteMessage.getData();
        Logger.verbose("处理FCM推送通知：" + data);
        // Counts each received push with type "3"; MiPushManager logs the same event with type
        // "2".
        EventTracker.getInstance().logEvent(this.getApplicationContext(), "0_PUSH_RECEIVE_COUNT", "type", String.valueOf(3));
        String loginWith;
        String unifiedIdLocal;
        String cloudToken;
        {
            PreferenceStore pref = PreferenceStore.getInstance(this.getApplicationContext(), "GeneralInfo");
            unifiedIdLocal = pref.getString(".unifiedID", null);
            cloudToken = pref.getString(".cloudtoken", null);
            loginWith = pref.getString(".LoginWith", null);
            // The cloud token itself is never logged, only "***" when set or an empty string
            // otherwise; loginWith is read only for this log line.
            Logger.verbose(String.format("local: cloudToken=[%s], unifiedIdLocal=[%s], loginWith=[%s],", new Object[]{TextUtils.isEmpty(cloudToken) ? "" : "***", unifiedIdLocal, loginWith}));
        }

        String msg = data.get("body");
        String title = data.get("msgTitle");
        String deviceID = data.get("DeviceID");
        String date = data.get("msgDateTime");
        String unifiedId = data.get("unifiedId");
        String msgType = data.get("msgType");
        String gwMac = data.get("gwMac");
        String msgUrl = data.get("msgUrl");
        String richImageurl = data.get("richImageUrl");

        // Stays -1 when msgDateTime is missing; a non-numeric value makes Long.valueOf throw out
        // of this method.
        long time = -1L;
        if (!TextUtils.isEmpty(date))
        {
            time = Long.valueOf(date);
        }

        Logger.verbose(String.format("onReceive: title=[%s], msg=[%s], deviceId=[%s], gwMac=[%s], date=[%s], unifiedId=[%s]",
                new Object[]{title, msg, deviceID, gwMac, date, unifiedId}));

        // Only a push that has a body, arrives while a cloud token is stored, and carries the same
        // unified ID as the one stored locally goes further; anything else is dropped silently.
        if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(cloudToken) && !TextUtils.isEmpty(unifiedId) && !TextUtils.isEmpty(unifiedIdLocal))
        {
            if (unifiedId.equals(unifiedIdLocal))
            {
                Logger.verbose("Push is ready to show or broadcast : " + data);

                // The running app (its home screen) takes the push: it shows it and hands a camera's call on
                // to the quick call. With no home screen running the push is shown here.
                Map<String, String> push = new HashMap<>(data);
                // The payload is copied with the body also stored under "content", and the whole
                // map travels as one JSON string extra.
                push.put("content", msg);
                Intent notify = new Intent(PushConstants.ACTION_PUSH_NOTIFY).putExtra(PushConstants.EXTRA_PUSH_NOTIFY_JSON, new JSONObject(push).toString());
                if (!LocalBroadcastManager.getInstance(this).sendBroadcast(notify))
                {
                    NotificationHelper.generateNotification(getApplicationContext(), title, msg, deviceID, time, msgType, msgUrl, richImageurl);
                }
            }
        }
    }
}
