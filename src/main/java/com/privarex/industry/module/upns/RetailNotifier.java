/*
 * Shows retail task messages as notifications or opens the app for them. Both public entry points
 * accept only the five message types listed in isRetailMessageType and turn an empty title or
 * content into an empty string. notifyIfRetailMessage posts through showNotification and
 * postNotification, whose tap intent opens SplashActivity with .startresult 4. startRetailActivity
 * opens the same screen at once. Unlike EventNotifier, neither path checks the push window,
 * privileges or NotifyInterceptor.
 */
package com.privarex.industry.module.upns;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import java.util.Arrays;

import com.privarex.industry.R;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.ui.splash.SplashActivity;

class RetailNotifier extends NotificationHelper {

    /**
     * Fills the inherited notificationManager if it is still null, then posts with the current
     * time as start time for the id and the request code. src and message are empty, so an empty
     * ring-call type is stored.
     */
    private static void showNotification(Context context, String deviceid, String title, String content) {

        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        NotificationCompat.Builder notify = buildSimpleNotification(context, title, content);
        postNotification(context, notify, deviceid, System.currentTimeMillis(), "", "", "", "");
    }

    /**
     * 根据消息内容是否提示通知.
     * @param context
     * @param msgType 消息类型
     * @param deviceid 设备号
     * @param inerTitle 通知标题
     * @param content 通知内容
     * @return 是则显示通知，否则不显示
     */
    public static boolean notifyIfRetailMessage(Context context, String msgType, String deviceid,
                                                String inerTitle, String content) {
        // An empty or null type returns false before anything else; the return value tells the
        // caller whether this class took the message.
        if (TextUtils.isEmpty(msgType)) {
            return false;
        }

        inerTitle = TextUtils.isEmpty(inerTitle) ? "" : inerTitle;
        content = TextUtils.isEmpty(content) ? "" : content;

        if (isRetailMessageType(msgType)) {
            showNotification(context, deviceid, inerTitle, content);
            return true;
        } 

        return false;
    }

    /**
     * Finishes the builder with the tap intent, every default sound, vibration and light (-1), the
     * logo icons and, from API 26, the shared channel, then posts it. The message argument ends up
     * only in the intent's .message extra.
     */
    private static void postNotification(Context context, NotificationCompat.Builder mBuilder, String deviceId, long starttime, String src, String smallImg, String bigImg, String message) {
        mBuilder.setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentIntent(createContentIntent(
                context, deviceId, starttime, message));
        mBuilder.setDefaults(-1);
        PreferenceStore.getInstance(context, "GeneralInfo").putString(".EyeplusUpnsRingCallType", src).apply();
        if (Build.VERSION.SDK_INT >= 21) {
            mBuilder.setSmallIcon(R.drawable.app_logo); // 小图标状态栏显示
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.app_logo)); // 大图标
        } else {
            mBuilder.setSmallIcon(R.drawable.app_logo); // 小图标状态栏显示
        }

        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notificationChannel = new NotificationChannel("com.privarex.qlsvms",
                    context.getString(R.string.setting_event_notification), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
            mBuilder.setChannelId("com.privarex.qlsvms"); // 注意：Channel ID需要保存一致
        }

        // An "ap_connected" source always reuses id 10017, replacing the previous such
        // notification.
        if ("ap_connected".equals(src)) {
            notificationManager.notify(10017, mBuilder.build());
        } else {
            try {
                // From SDK 19 up the id is the low 32 bits of starttime, so two posts in the same
                // millisecond replace each other. Below SDK 19 deviceId is parsed, and a
                // null deviceId, one shorter than 7 characters, or a non-hex tail throws and ends
                // at the catch below.
                int messageID;
                if (Build.VERSION.SDK_INT >= 19) {
                    messageID = Long.valueOf(starttime).intValue();   //UPNS消息的id
                } else {
                    int len = deviceId.length();
                    messageID = Integer.parseInt(deviceId.substring(len - 7, len), 16);
                }
                notificationManager.notify(messageID, mBuilder.build());

            } catch (Exception e) {
                e.printStackTrace();
                notificationManager.notify(0, mBuilder.build());
            }
        }
    }

    /**
     * The request code is the low 32 bits of starttime, so with FLAG_UPDATE_CURRENT a later intent
     * with the same code replaces the extras of an earlier one.
     */
    private static PendingIntent createContentIntent(Context context, String deviceId, long starttime, String message) {

        Intent notificationIntent = new Intent(context, SplashActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra(".src", deviceId);
        notificationIntent.putExtra(".EventStartTime", starttime);
        notificationIntent.putExtra("common_notification_reply_type", "media_notification_movie");
        notificationIntent.putExtra(".message", message);
        notificationIntent.putExtra(".startresult", 4);
        return PendingIntent.getActivity(context, Long.valueOf(starttime).intValue(), notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT); // 设置pendingintent
    }

    /**
     * Exact, case-sensitive match against five names split from one comma-separated string; a name
     * with spaces or different case is not treated as a retail type.
     */
    private static boolean isRetailMessageType(String msgType) { 
        return Arrays.asList("retailWaitRectification,retailWaitAccept,retailVideoTask,retailVideoTaskBatch,retailVideoTaskNotice"
                .split(",")).contains(msgType);
    }

    /**
     * 直接打开应用启动界面
     */
    public static void startRetailActivity(Context context, String msgType, String deviceid, String inerTitle, String content) {
        // Returns quietly for an empty type or a non-retail type. The intent carries the same
        // extras as a retail notification tap, with the current time and an empty message, and
        // NEW_TASK lets a non-Activity context start it.
        if (TextUtils.isEmpty(msgType)) {
            return;
        }

        inerTitle = TextUtils.isEmpty(inerTitle) ? "" : inerTitle;
        content = TextUtils.isEmpty(content) ? "" : content;

        if (isRetailMessageType(msgType)) {
            Intent notificationIntent = new Intent(context, SplashActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notificationIntent.putExtra(".src", deviceid);
            notificationIntent.putExtra(".EventStartTime", System.currentTimeMillis());
            notificationIntent.putExtra("common_notification_reply_type", "media_notification_movie");
            notificationIntent.putExtra(".message", "");
            notificationIntent.putExtra(".startresult", 4);
            context.startActivity(notificationIntent);
        } 
    }

}
