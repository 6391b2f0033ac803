/*
 * Turns push payloads into Android notifications, opens the matching screen when a notification is
 * tapped, and shows an update-download progress notification. JSON from processPushContent is
 * checked against the logged-in account in "GeneralInfo" preferences and de-duplicated through
 * DoorbellMsgManager. It is then passed to generateNotification, which builds either a plain text
 * notification or, after an image download off the UI thread, a custom-layout one with four action
 * buttons. showBuiltNotification posts both kinds. The static context must be set by init before
 * the push, extras and showNotification entry points run; notificationManager is created lazily
 * and shared by every posting method.
 */
package com.privarex.industry.module.upns;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import lib.analytics.event.EventTracker;
import com.v2.clsdk.common.Logger;
import com.privarex.common.task.BaseTask;
import com.privarex.common.task.TaskRunner;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.devicecomponents.DoorbellMsgManager;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.business.fulllink.CLGPManager;
import com.privarex.industry.business.fulllink.model.CLGPPushMessage;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.quickcall.QuickCallManager;
import com.privarex.industry.util.DateFormatUtil;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.ui.h5.BaseH5Activity;
import com.privarex.industry.ui.splash.SplashActivity;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHelper {
    protected static final String TAG = "NotificationUtils";

    protected static final int DOWNLOAD_NOTIFICATION_ID = 1;
    /**
     * Created on first use by generateNotification, cancelNotification or showDownloadProgress.
     * showBuiltNotification reads it without a null check, and that method is reached only after
     * generateNotification has set it.
     */
    protected static NotificationManager notificationManager;
    /**
     * Application context stored by init. The entry points that take no Context read this field,
     * so init must run first.
     */
    protected static Context context;
    /**
     * Id of the default notification channel; doorbell notifications use this id with ".doorbell"
     * appended.
     */
    protected static final String CHANNEL_ID = "com.privarex.qlsvms";
    public static int notificationCount = 0;

    /**
     * The payload is posted only when it has content, a cloud token is stored and its unifiedId
     * equals the stored one. Each deviceId/msgDateTime pair is handled once: a repeat returns
     * before any reporting. A non-numeric msgDateTime makes Long.valueOf throw
     * NumberFormatException, which is not a JSONException and so escapes processPushContent.
     */
    private static void handlePushMessage(String content) throws JSONException {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        JSONObject jsonObject = new JSONObject(content);
        // 用于上报事件
        EventTracker.getInstance().reportEvent(context, "0_PUSH_RECEIVE_COUNT", "type", String.valueOf(2));

        PreferenceStore pref = PreferenceStore.getInstance(context, "GeneralInfo");
        String unifiedIdLocal = pref.getString(".unifiedID", null);
        String cloudtoken = pref.getString(".cloudtoken", null);
        // When the token is set only "***" is logged; when it is empty the empty or null value
        // itself is printed.
        String localStr = String.format("local: cloudToken=[%s], unifiedIdLocal=[%s], loginWith=[%s],",
                TextUtils.isEmpty(cloudtoken) ? cloudtoken : "***", unifiedIdLocal, pref.getString(".LoginWith", null));
        Logger.info(localStr);

        String msgTitle = jsonObject.optString("msgTitle");
        String msgType = jsonObject.optString("msgType");
        String deviceName = jsonObject.optString("deviceName");
        String deviceId = jsonObject.optString("DeviceID");
        String msgDateTime = jsonObject.optString("msgDateTime");
        String gwMac = jsonObject.optString("gwMac");
        String unifiedId = jsonObject.optString("unifiedId");
        // From here on content holds the payload's "content" field, not the raw JSON text.
        content = jsonObject.optString("content");
        String msgUrl = jsonObject.optString("msgUrl");
        String richImageUrl = jsonObject.optString("richImageUrl");
        String devType = jsonObject.optString("devType");
        String devInfo = jsonObject.optString("devInfo");
        // An absent date becomes -1, which later becomes the notification id and part of the
        // PendingIntent request code.
        long time = TextUtils.isEmpty(msgDateTime) ? -1 : Long.valueOf(msgDateTime);
        String pushReceiveStr = String.format("onReceive: title=[%s], msg=[%s], deviceId=[%s], gwMac=[%s], date=[%s], unifiedId=[%s]",
                msgTitle, content, deviceId, gwMac, msgDateTime, unifiedId);
        Logger.info(pushReceiveStr);

        // A push for another account skips the notification but still reaches the FullLink report
        // and the quick-call hand-off below.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(cloudtoken) && !TextUtils.isEmpty(unifiedId) && !TextUtils.isEmpty(unifiedIdLocal)
                && unifiedId.equals(unifiedIdLocal)) {
            Logger.info("Push is ready to show or broadcast : ");
            String processKey = deviceId + "_" + msgDateTime;
            // Duplicate check and insertion are two separate calls on the shared manager, keyed by
            // device id and message time.
            boolean isProcessed = DoorbellMsgManager.getInstance().containsMsg(deviceId, msgDateTime);
            Logger.warn(String.format("%s has been processed: %s", processKey, isProcessed));
            if (isProcessed) {
                // 已经处理过，抛弃
                return;
            } else {
                DoorbellMsgManager.getInstance().addMsg(deviceId, msgDateTime);
            }

            "1".equals(devType);

            // A notification is built if the default flag is on, or if a sourceTag is set and
            // differs from this deviceId. With the flag off and no sourceTag, nothing is shown.
            if (AppConfig.isDefaultEnabled || (AppConfig.sourceTag != null && !AppConfig.sourceTag.equalsIgnoreCase(deviceId))) {
                Logger.info("generate notification");
                // If the gateway MAC maps to a known device, the notification is attributed to
                // that gateway's "xxxxS_"-prefixed src id instead of the sending device. This
                // branch does not consult QuickCallManager.
                if (!TextUtils.isEmpty(gwMac) && null != DeviceListManager.getInstance().findBySrcId("xxxxS_" + gwMac)) {
                    generateNotification(context, msgTitle, content, "xxxxS_" + gwMac, time, msgType, msgUrl, richImageUrl);
                } else if (!QuickCallManager.getInstance().shouldSuppressCall(msgType)) {
                    if ("cam_call".equals(msgType)) {
                        // For a call, the body is replaced by a localized prompt naming the
                        // device. The quick-call hand-off below then receives this rewritten text.
                        content = String.format(IPCamApplication.getAppContext().getString(R.string.notification_please_answer_the_call_from_device), deviceName);
                    }
                    generateNotification(context, msgTitle, content, deviceId, time, msgType, msgUrl, richImageUrl);
                }
            }
        }

        // UPS消息事件上报给FullLink监听
        CLGPPushMessage message = CLGPManager.getInstance().getEventMsg("70003", CLGPPushMessage.class);
        message.setRequestID(CLGPManager.REQUEST_ID);
        message.setType(2);
        message.setMessageType(msgType);
        // Sent for every payload that was not a duplicate, whether or not a notification was
        // shown.
        CLGPManager.getInstance().onEvent(context, "70003", message);

        // 通知UPS快速呼叫管理器
        if ("cam_call".equals(msgType)) {
            Map<String, String> eventMap = new HashMap<>();
            eventMap.put("msgTitle", msgTitle);
            eventMap.put("DeviceID", deviceId);
            eventMap.put("deviceName", deviceName);
            eventMap.put("msgDateTime", msgDateTime);
            eventMap.put("unifiedId", unifiedId);
            eventMap.put("msgType", msgType);
            eventMap.put("gwMac", gwMac);
            eventMap.put("msgUrl", msgUrl);
            eventMap.put("richImageUrl", richImageUrl);
            eventMap.put("devType", devType);
            eventMap.put("devInfo", devInfo);
            // The call event goes to QuickCallManager with the payload fields copied into a map; a
            // missing field is stored as an empty string from optString.
            QuickCallManager.getInstance().postMessage(content, eventMap);
        }
    }

    /**
     * Handles the extras of a tapped push. RetailNotifier is called before any account check, so
     * it runs even for extras of another account or a repeat. The launch intent is started from
     * the application context, which works only because buildLaunchIntent sets
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void openFromExtras(Bundle extras){
        if (extras == null) {
            return;
        }
        PreferenceStore pref = PreferenceStore.getInstance(context, "GeneralInfo");
        String unifiedIdLocal = pref.getString(".unifiedID", null);
        String cloudtoken = pref.getString(".cloudtoken", null);

        String localStr = String.format("local: cloudToken=[%s], unifiedIdLocal=[%s], loginWith=[%s],",
                TextUtils.isEmpty(cloudtoken) ? cloudtoken : "***", unifiedIdLocal, pref.getString(".LoginWith", null));
        Logger.info(localStr);
        String deviceId = extras.getString("DeviceID");
        String msgDateTime = extras.getString("msgDateTime");
        String unifiedId = extras.getString("unifiedId");
        String type = extras.getString("msgType");
        String gwMac = extras.getString("gwMac");
        String msgUrl_src = extras.getString("msgUrl");
        String richImageUrl = extras.getString("richImageUrl");
        String devType = extras.getString("devType");
        String devInfo = extras.getString("devInfo");
        long time = TextUtils.isEmpty(msgDateTime) ? -1 : Long.valueOf(msgDateTime);
        String pushReceiveStr = String.format("onReceive: deviceId=[%s], gwMac=[%s], date=[%s], unifiedId=[%s]", deviceId, gwMac, msgDateTime, unifiedId);
        pushReceiveStr += ", extras: " + extras;
        Logger.info(pushReceiveStr);

        String msgTitle = extras.getString("msgTitle");
        String title = extras.getString("title");
        RetailNotifier.startRetailActivity(context, type, deviceId, title, msgTitle);

        // Same account match as handlePushMessage, but the message content is not required here.
        boolean result = !TextUtils.isEmpty(cloudtoken) && !TextUtils.isEmpty(unifiedId) && !TextUtils.isEmpty(unifiedIdLocal)
                && unifiedId.equals(unifiedIdLocal);
        if (result) {
            Logger.info("Push is ready to show or broadcast : ");
            String processKey = deviceId + "_" + msgDateTime;
            boolean isProcessed = DoorbellMsgManager.getInstance().containsMsg(deviceId, msgDateTime);
            Logger.warn(String.format("%s has been processed: %s", processKey, isProcessed));
            if (isProcessed) {
                // 已经处理过，抛弃
                return;
            } else {
                DoorbellMsgManager.getInstance().addMsg(deviceId, msgDateTime);
            }

            // Device info is forwarded only for devType "1"; for any other type it is passed on as
            // null.
            if (!"1".equals(devType)) {
                devInfo = null;
            }
            if (AppConfig.sourceTag != null && AppConfig.sourceTag.equalsIgnoreCase(deviceId)) {
                return;
            }
            Logger.info("generate notification");
            if (!TextUtils.isEmpty(gwMac) && null != DeviceListManager.getInstance().findBySrcId("xxxxS_" + gwMac)) {
                // devInfo goes into the base-station slot, and richImageUrl into the reply-type
                // slot.
                context.startActivity(buildLaunchIntent(context,devInfo, "xxxxS_" + gwMac, time, type, msgUrl_src, richImageUrl));
            } else {
                context.startActivity(buildLaunchIntent(context,devInfo, deviceId, time, type, msgUrl_src, richImageUrl));
            }
        }
    }

    /**
     * Only JSONException is caught and printed; other runtime exceptions propagate to the caller.
     */
    public static void processPushContent(String content) {
        try {
            handlePushMessage(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the static context to get the manager, so init must have run.
     */
    public static void cancelNotification(int id) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        notificationManager.cancel(id);
    }

    /**
     * The image view first gets a placeholder drawable, which a downloaded bitmap replaces when
     * one is given. The time text is the current clock as HH:mm, not the event time. Each of the
     * four buttons gets its own reply type, which buildPendingIntent mixes into the request code.
     * Without that, the buttons would resolve to one shared PendingIntent.
     */
    private static NotificationCompat.Builder buildMediaNotification(Context context, String title, String msg, String deviceId, long time, String event_type, String msgUrlSrc, Bitmap bitmap) {
        RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.media_notification_layout);
        mRemoteViews.setTextViewText(R.id.title_tv, title);
        mRemoteViews.setTextViewText(R.id.content_tv, msg);
        String date = DateFormatUtil.format(new Date(System.currentTimeMillis()), "HH:mm");
        mRemoteViews.setTextViewText(R.id.time_tv, date);
        mRemoteViews.setImageViewResource(R.id.content_iv, R.drawable.richtext_image_n);
        if (bitmap != null) {
            mRemoteViews.setImageViewBitmap(R.id.content_iv, bitmap);
        }
        mRemoteViews.setOnClickPendingIntent(R.id.sound_warning_btn, buildPendingIntent(context, deviceId, time, event_type, msgUrlSrc, "media_notification_sound_warning"));
        mRemoteViews.setOnClickPendingIntent(R.id.call_btn, buildPendingIntent(context, deviceId, time, event_type, msgUrlSrc, "media_notification_call"));
        mRemoteViews.setOnClickPendingIntent(R.id.alarm_btn, buildPendingIntent(context, deviceId, time, event_type, msgUrlSrc, "media_notification_alarm"));
        mRemoteViews.setOnClickPendingIntent(R.id.oneTouch_call_btn, buildPendingIntent(context, deviceId, time, event_type, msgUrlSrc, "media_notification_one_touch_call"));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setCustomContentView(mRemoteViews);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The same layout is used for the expanded view, so the buttons stay visible when the
            // notification is expanded.
            builder.setCustomBigContentView(mRemoteViews);
        }
        return builder;
    }

    protected static NotificationCompat.Builder buildSimpleNotification(Context context, String title, String msg) {
        // A null or empty title falls back to the app identity string.
        if (TextUtils.isEmpty(title)) {
            title = SystemUtils.getAppIdentity(context);
        }

        final NotificationCompat.Builder mBuilder;
        mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(msg)
                .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(msg));
        return mBuilder;
    }

    /**
     * Finishes the builder and posts it: sets the tap action, sound and channel, and icons, then
     * picks an id. richImageUrl must be non-null, because isEmpty is called on it. The simple path
     * passes "", giving an empty reply type; the media path passes a URL, giving
     * "media_notification_content".
     */
    private static void showBuiltNotification(Context context,
                                              NotificationCompat.Builder mBuilder,
                                              String deviceId,
                                              long time,
                                              String event_type,
                                              String msgUrlSrc,
                                              String richImageUrl) {
        mBuilder.setWhen(System.currentTimeMillis())
                .setAutoCancel(true);

        PendingIntent pendingIntent = buildPendingIntent(context, deviceId, time, event_type, msgUrlSrc, richImageUrl.isEmpty() ? "" : "media_notification_content");
        mBuilder.setContentIntent(pendingIntent);

        String channelId = CHANNEL_ID;
        // Only "doorbell_active" (any case) gets the bundled ring sound, played with alarm usage
        // on Android O and later. Every other type uses the system default sound, vibration and
        // lights.
        if (!TextUtils.isEmpty(event_type) && event_type.equalsIgnoreCase("doorbell_active")) {
            Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.doorbell_ring);
            mBuilder.setSound(sound);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (sound != null) {
                    AudioAttributes attributes = new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_ALARM)
                            .build();
                    // Sound and importance of a channel are fixed once a channel with this id
                    // exists, so the doorbell has its own channel beside the default one below.
                    channelId = CHANNEL_ID + ".doorbell";
                    NotificationChannel channel = new NotificationChannel(channelId, CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH);
                    channel.setSound(sound, attributes);
                    notificationManager.createNotificationChannel(channel);
                }
            }
        } else {
            //设置默认效果
            mBuilder.setDefaults(Notification.DEFAULT_ALL);
        }
        PreferenceStore store = PreferenceStore.getInstance(context, "GeneralInfo");
        // The latest event type is saved in "GeneralInfo" on each posting, overwriting the
        // previous one.
        store.putString(".EyeplusUpnsRingCallType", event_type).apply();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 适配android5.0图标
            mBuilder.setSmallIcon(R.drawable.app_logo);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo));
        } else {
            mBuilder.setSmallIcon(R.drawable.logo_in_statusbar);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // The default channel is registered on every post. channelId is either this default or
            // the doorbell channel chosen above.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.setting_event_notification), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            mBuilder.setChannelId(channelId);
        }

        // "ap_connected" always uses the fixed id 10017, so a newer one replaces the older.
        if ("ap_connected".equals(event_type)) {
            notificationManager.notify(10017, mBuilder.build());
            return;
        }
        try {
            int startPos = deviceId.length() - 7;
            String id = deviceId.substring(startPos, deviceId.length());
            int intId = Integer.parseInt(id, 16);
            // The id is the low 32 bits of the event time, so two events with the same time
            // replace each other. For example, time -1 gives id -1.
            int finalId = Long.valueOf(time).intValue();
            notificationManager.notify(finalId, mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
            notificationManager.notify(0, mBuilder.build());
        }
    }

    /**
     * Uses the static context set by init, with no image URL or message URL.
     */
    public static void showNotification(String title, String msg, String srcID, long time, String event_type) {
        showPlainNotification(context,title,msg,srcID,time,event_type);
    }

    /**
     * "ap_connected" opens the H5 screen; every other event type goes through the splash screen.
     * The reply type extra is added only when the last argument is non-empty.
     */
    public static Intent buildLaunchIntent(final Context context, String baseStationMac, final String deviceId, final long time, final String event_type, final String msgUrlSrc, String replyType) {

        Intent intent = new Intent(context, "ap_connected".equals(event_type)
                ? BaseH5Activity.class
                : SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(".src", deviceId);
        intent.putExtra(".BASE_STATION_MAC", baseStationMac);
        intent.putExtra(".EventStartTime", time);
        intent.putExtra(".startresult", 1);
        intent.putExtra(".EyeplusUpnsRingCallType", event_type);
        intent.putExtra("COMMON_MSG_URL", msgUrlSrc);
        if(!TextUtils.isEmpty(replyType)){
            intent.putExtra("common_notification_reply_type", replyType);
        }
        return intent;
    }

    /**
     * Carries the same extras as buildLaunchIntent except the base-station MAC. replyType must be
     * non-null: "" means a plain tap.
     */
    private static PendingIntent buildPendingIntent(final Context context, final String deviceId, final long time, final String event_type, final String msgUrlSrc, String replyType) {
        Intent intent = new Intent(context, "ap_connected".equals(event_type)
                ? BaseH5Activity.class
                : SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(".src", deviceId);
        intent.putExtra(".EventStartTime", time);
        intent.putExtra(".startresult", 1);
        intent.putExtra(".EyeplusUpnsRingCallType", event_type);
        intent.putExtra("COMMON_MSG_URL", msgUrlSrc);
        if(!replyType.isEmpty()){
            intent.putExtra("common_notification_reply_type", replyType);
        }
        if ("ap_connected".equals(event_type)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        // PendingIntents that differ only in extras are treated as the same one, and
        // FLAG_UPDATE_CURRENT would overwrite its extras. The request code is therefore the time's
        // low 32 bits, plus the reply type's hash when there is one. For example, time -1 with an
        // empty reply type gives code -1.
        return PendingIntent.getActivity(context,
                //不同的时间生成新的实例
                replyType.isEmpty()?Long.valueOf(time).intValue():Long.valueOf(time).intValue() + replyType.hashCode(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static void buildAndShowMediaNotification(Context context, String title, String msg, String deviceId, long time, String event_type, String msgUrlSrc, Bitmap bitmap,String richImageUrl) {
        NotificationCompat.Builder builder = buildMediaNotification(context, title, msg, deviceId, time, event_type, msgUrlSrc, bitmap);
        showBuiltNotification(context, builder, deviceId, time, event_type, msgUrlSrc,richImageUrl);
    }

    private static void showSimpleNotification(Context context, String title, String msg, String deviceId, long time, String event_type, String msgUrlSrc) {
        NotificationCompat.Builder builder = buildSimpleNotification(context, title, msg);
        // An empty image URL makes the tap intent carry no reply type.
        showBuiltNotification(context, builder, deviceId, time,event_type, msgUrlSrc, "");
    }

    private static void loadImageAndShowNotification(final Context context, final String title, final String msg, final String deviceId, final long time, final String event_type, final String msgUrlSrc, final String richImageUrl) {
        // The download runs on the IO thread and the notification is built on the UI thread with
        // whatever bitmap was set.
        TaskRunner.runTask(new BaseTask<Bitmap>(null) {
            @Override
            public void doInIOThread() {
                super.doInIOThread();

                // A new client is built for each download with a 10-second connect timeout. The
                // finally block shuts down its executor and connection pool along with Picasso, so
                // none of them outlive this call.
                OkHttpClient picassoClient = new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .build();

                Picasso.Builder builder = new Picasso.Builder(context);
                builder.downloader(new OkHttp3Downloader(picassoClient));

                Picasso picasso = builder.build();

                try {
                    Bitmap btp = picasso.load(richImageUrl).get();
                    setT(btp);
                } catch (IOException e) {
                    e.printStackTrace();
                    setT(null);
                } finally {
                    picasso.shutdown();
                    picassoClient.dispatcher().executorService().shutdown();
                    picassoClient.connectionPool().evictAll();
                }
            }

            @Override
            public void doInUIThread() {
                super.doInUIThread();
                buildAndShowMediaNotification(context, title, msg, deviceId, time, event_type, msgUrlSrc, getT(), richImageUrl);
            }
        });
    }

    public static void sendReceivedBroadcast(final Context context, String title, final String msg, final String deviceId, final long time, String event_type) {

        // A null context falls back to the static one from init.
        Context realContext = context == null ? NotificationHelper.context : context;

        // Sent through LocalBroadcastManager, so only receivers registered in this process get it.
        Intent intent = new Intent(".ReceivedNotification");
        intent.putExtra(".NotificationTitle", title);
        intent.putExtra(".NotificationMessage", msg);
        intent.putExtra(".NotificationDeviceId", deviceId);
        intent.putExtra(".EventStartTime", time);
        intent.putExtra(".EyeplusUpnsRingCallType", event_type);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(realContext).sendBroadcast(intent);
    }

    public static void showPlainNotification(final Context context, String title, final String msg, final String deviceId, final long time, final String event_type) {
        // Empty URLs send this down the plain-text path with no image download.
        generateNotification(context, title, msg, deviceId, time, event_type, "", "");
    }

    @SuppressLint("SdCardPath")
    public static void generateNotification(final Context context, String title, final String msg, final String deviceId, final long time, final String event_type, final String msgUrlSrc, final String richImageUrl) {
        Logger.info(String.format("NotificationGenerator, srcId=[%s], title=[%s], msg=[%s]", deviceId, title, msg));
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // A null or empty image URL gives a plain notification at once; otherwise posting waits
        // for the download task.
        if (richImageUrl != null && !richImageUrl.isEmpty()) {
            loadImageAndShowNotification(context, title, msg, deviceId, time, event_type, msgUrlSrc, richImageUrl);
        } else {
            showSimpleNotification(context, title, msg, deviceId, time, event_type, msgUrlSrc);
        }
    }

    public static void init(final Context context) {
        NotificationHelper.context = context.getApplicationContext();
    }

    /**
     * Always uses id 1, so each call updates the same notification. A progress of -1 means
     * finished: done picks the complete text, otherwise the failed text. Any other value is shown
     * as a percentage, e.g. 42 gives "42%".
     */
    public static void showDownloadProgress(final Context context, final int progress, final boolean done) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        String text = context.getString(R.string.update_notification_downloading);
        String info = "";
        if (progress != -1) {
            info = progress + "%";
        } else if (done) {
            info = context.getString(R.string.download_complete);
        } else {
            info = context.getString(R.string.download_failed);
        }

        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(".startresult", 1);
        // Request code 0 with FLAG_ONE_SHOT, so the tap intent can be used only once.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.logo_in_statusbar)
                .setContentTitle(text)
                .setContentText(info)
                .setProgress(100, progress, false)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.setting_event_notification), NotificationManager.IMPORTANCE_DEFAULT));
        }
        notificationManager.notify(DOWNLOAD_NOTIFICATION_ID, builder.build());
    }
}
