/*
 * Turns alarm events and person detections into system notifications that open SplashActivity when
 * tapped. notifyEvent and notifyPersonDetected first drop anything outside the user's push window,
 * as reported by isWithinPushTime. notifyEvent also requires the VideoControl_Message privilege
 * and must pass the NotifyInterceptor rate limit. Both then build the text, take a base builder
 * from buildSimpleNotification and hand it to postEventNotification or postPersonNotification,
 * which attach icons, channel and tap intent and post it. The inherited notificationManager is
 * filled lazily from the context and shared by every post, and selectEventStrings hands its choice
 * back through two static fields.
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
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.privarex.industry.R;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.ui.splash.SplashActivity;
import com.privarex.industry.util.DateFormatUtil;
import app.cloud.manager.PrivilegeManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class EventNotifier extends NotificationHelper {

    /**
     * Title and message string resources chosen by the latest selectEventStrings call; notifyEvent
     * sets them and reads them straight after, so nothing else should call selectEventStrings in
     * between.
     */
    private static int eventTitleRes;
    private static int eventMessageRes;

    /**
     * Maps an event source name to a title resource and a message format resource, and most
     * sources share message_event_other as the title. Matching is exact and case-sensitive, so any
     * unlisted name, including a differently cased one, falls to the default, which gives the same
     * pair as "Motion". A null src throws NullPointerException from the switch on a string.
     */
    private static void selectEventStrings(String src) {
        switch (src) {
            case "Motion":
                eventTitleRes = R.string.message_event_other;
                eventMessageRes = R.string.message_event_motion;
                break;
            case "Humanoid":// 人形检测
                eventTitleRes = R.string.gb_event_humanoid;
                eventMessageRes = R.string.message_humanoid;
                break;
            case "PersonIdentification":// 人员识别
                eventTitleRes = R.string.gb_event_person_identification;
                eventMessageRes = R.string.message_person_identification;
                break;
            case "NonMotorVehicleDetection":// 非机动车检测
                eventTitleRes = R.string.gb_event_non_motor_vehicle_detection;
                eventMessageRes = R.string.message_non_motor_vehicle_detection;
                break;
            case "OccupationFirePassage":// 消防通道占用
                eventTitleRes = R.string.gb_event_occupation_fire_passage;
                eventMessageRes = R.string.message_occupation_fire_passage;
                break;
            case "GarbageDetection":// 垃圾检测
                eventTitleRes = R.string.gb_event_garbage_detection;
                eventMessageRes = R.string.message_garbage_detection;
                break;
            case "AbnormalParking":// 违停识别
                eventTitleRes = R.string.gb_event_abnormal_parking;
                eventMessageRes = R.string.message_abnormal_parking;
                break;
            case "ItemsLeftOver2":
                eventTitleRes = R.string.gb_event_items_left_over2;
                eventMessageRes = R.string.message_items_left_over2;
                break;
            case "OccupyRoad":// 占道
                eventTitleRes = R.string.gb_event_occupy_road;
                eventMessageRes = R.string.message_occupy_road;
                break;
            case "Take":
                eventTitleRes = R.string.message_event_other;
                eventMessageRes = R.string.message_event_take;
                break;
            case "Linger":
                eventTitleRes = R.string.message_event_other;
                eventMessageRes = R.string.message_event_linger;
                break;
            case "Instrusion":
                eventTitleRes = R.string.message_event_other;
                eventMessageRes = R.string.message_event_intrusion;
                break;
            case "CrossLine":
                eventTitleRes = R.string.message_event_other;
                eventMessageRes = R.string.message_event_crossLine;
                break;
            case "ManualVA":
                eventTitleRes = R.string.message_event_other;
                eventMessageRes = R.string.message_event_manaualVA;
                break;
            case "HelmetDetection":
                eventTitleRes = R.string.message_event_other;
                eventMessageRes = R.string.message_Helmet_detection;
                break;
            case "Remnant":
                eventTitleRes = R.string.message_event_other;
                eventMessageRes = R.string.message_event_remnant;
                break;
            case "FloatingObjectDetection":
                eventTitleRes = R.string.message_event_other;
                eventMessageRes = R.string.message_Floating_object_detection;
                break;
            case "WaterLevelDetection":
                eventTitleRes = R.string.message_event_other;
                eventMessageRes = R.string.message_Water_level_detection;
                break;
            case "MaskDetection":
                eventTitleRes = R.string.message_event_other;
                eventMessageRes = R.string.message_Mask_detection;
                break;
            case "VideoAnomaly":
                eventTitleRes = R.string.message_event_other;
                eventMessageRes = R.string.message_event_videoAnomaly;
                break;
            default:
                eventTitleRes = R.string.message_event_other;
                eventMessageRes = R.string.message_event_motion;
                break;
        }
    }

    /**
     * Reads the push window from the PushInfo preferences and reports whether the current time of
     * day lies in it, with the date ignored. Empty stored values or a parse failure return true,
     * so in those cases nothing is suppressed. A window whose open is not before its close, judged
     * by hour and minute, wraps past midnight: with open 22:00:00 and close 06:00:00, 02:00:00
     * passes and 12:00:00 does not.
     */
    public static boolean isWithinPushTime(Context context) {
        PreferenceStore appPrefs = PreferenceStore.getInstance(context, "PushInfo");
        String push_open_time = appPrefs.getString(".push_open_time", "00:00:00");
        String push_close_time = appPrefs.getString(".push_close_time", "23:59:59");
        try {
            // 1. 优先确定保存的时间都可用 
            if (TextUtils.isEmpty(push_open_time) || TextUtils.isEmpty(push_close_time)) {
                return true;
            } 

            // 2. 当前时间转换为时分秒格式. 
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
            String currentTime = format.format(new Date());
            Date date = new SimpleDateFormat("HH:mm:ss").parse(currentTime);
            Date open = new SimpleDateFormat("HH:mm:ss").parse(push_open_time);
            Date close = new SimpleDateFormat("HH:mm:ss").parse(push_close_time);
            Date close1 = new SimpleDateFormat("HH:mm:ss").parse(push_close_time);

            // 3. 重置时间. 
            open.setYear(date.getYear());
            open.setMonth(date.getMonth());
            open.setDate(date.getDate());

            close.setYear(date.getYear());
            close.setMonth(date.getMonth());
            close.setDate(date.getDate());

            close1.setYear(date.getYear());
            close1.setMonth(date.getMonth());
            close1.setDate(date.getDate());
            // close1 is close with open's seconds, so the wrap test below looks only at hour and
            // minute; open 08:00:10 with close 08:00:30 therefore counts as wrapping and covers
            // the whole day.
            close1.setSeconds(open.getSeconds());

            // 4. 如果是第二天的比较时间. 
            if (open.before(close1) == false) {
                Log.d("TAG", "Second Day");
                Calendar calendar = new GregorianCalendar();
                calendar.setTime(close);
                calendar.add(Calendar.DATE, 1); // 日期+1
                close = calendar.getTime();
                if (date.before(open)) {
                    calendar.setTime(date);
                    calendar.add(Calendar.DATE, 1);
                    date = calendar.getTime();
                }

            } 

            Calendar c1 = Calendar.getInstance();
            c1.setTime(date);
            Calendar c2 = Calendar.getInstance();
            c2.setTime(open);
            Calendar c3 = Calendar.getInstance();
            c3.setTime(close);
            // Both bounds are inclusive, so a time exactly at open or at close is inside the window.
            // With the defaults, 00:00:00 returns true.
            return !c1.before(c2) && !c1.after(c3);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only after a ParseException from a stored value not in HH:mm:ss form; an
        // unreadable window lets the notification through.
        return true;
    }
    
    // 通知报警相关的信息 -------------------------------------------------------------------------------------------

    private static void postPersonNotification(Context context, NotificationCompat.Builder mBuilder, String deviceId, long eventId, String src, String smallImg, String bigImg, String message) {
        mBuilder.setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentIntent(createPersonIntent(
                context, deviceId, eventId, message));
        mBuilder.setDefaults(-1);
        PreferenceStore.getInstance(context, "GeneralInfo").putString(".EyeplusUpnsRingCallType", src).apply();
        if (Build.VERSION.SDK_INT >= 21) {
            mBuilder.setSmallIcon(R.drawable.app_logo); // 小图标
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.app_logo));
        } else {
            mBuilder.setSmallIcon(R.drawable.app_logo); // 小图标
        }

        // Channels exist from API 26 on, and the builder's channel id must match the created one.
        // Re-creating an existing channel id only updates its name, so repeating it on each post
        // keeps the user's channel settings.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notificationChannel = new NotificationChannel("com.privarex.qlsvms",
                    context.getString(R.string.setting_event_notification), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
            mBuilder.setChannelId("com.privarex.qlsvms"); // 注意：Channel ID需要保存一致
        }

        // Every post with src "ap_connected" reuses id 10017, so each one replaces the previous
        // one.
        if ("ap_connected".equals(src)) {
            notificationManager.notify(10017, mBuilder.build());
        } else {
            try {
                // The hex parse of the last 7 characters of deviceId runs on every SDK. Seven hex
                // digits are at most 0xFFFFFFF, so the result fits an int. A null id, one under 7
                // characters or a non-hex tail throws, and the post then goes out with id 0,
                // replacing any earlier notification with that id. From SDK 19 the parsed value is
                // replaced by the low 32 bits of eventId.
                int len = deviceId.length();
                int messageID = Integer.parseInt(deviceId.substring(len - 7, len), 16);
                if (Build.VERSION.SDK_INT >= 19) {
                    messageID = Long.valueOf(eventId).intValue();   //UPNS消息的id
                }
                notificationManager.notify(messageID, mBuilder.build());

            } catch (Exception e) {
                e.printStackTrace();
                notificationManager.notify(0, mBuilder.build());
            }
        }
    }

    /**
     * Posts a personnel alert built from the event time and the device, place and person names,
     * and shows nothing outside the push window. eventId serves both as the epoch-millisecond time
     * printed in the text and, cut to an int, as notification id and PendingIntent request code.
     * ossRgnPicUrl travels only as the .message extra of the tap intent.
     */
    public static void notifyPersonDetected(Context context, String deviceId, String deviceName, String personName, long eventId, String placeName, String ossRgnPicUrl) {
        if (!isWithinPushTime(context)) {
            //非用户设定的时间不提示使用方
            return;
        }

        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // format(Object) accepts the boxed long as milliseconds since the epoch and prints it in
        // the device's time zone.
        String time = new SimpleDateFormat("HH:mm:ss").format(eventId);
        // A missing device or place name becomes an empty string and a missing person name becomes
        // "-", so the format always receives three strings.
        String detail = String.format(context.getString(R.string.upns_Person_detected_detail),
                TextUtils.isEmpty(deviceName) ? "" : deviceName,
                TextUtils.isEmpty(placeName) ? "" : placeName,
                TextUtils.isEmpty(personName) ? "-" : personName);
        StringBuilder messageText = new StringBuilder();
        if (!TextUtils.isEmpty(time)) {
            // 人员异动拼接时间
            messageText.append(time);
        }
        messageText.append(detail);
        NotificationCompat.Builder notify = buildSimpleNotification(context, context.getString(R.string.personnelAlert), messageText.toString());
        postPersonNotification(context, notify, deviceId, eventId, "", "", "", ossRgnPicUrl);
    }

    /**
     * Posts an alarm notification for event source src on device deviceid. It returns silently
     * outside the push window, without the VideoControl_Message privilege, or when
     * NotifyInterceptor has already let the same src and deviceid pair through within its
     * interval. starttime is in epoch milliseconds; it is printed as HH:mm:ss in the message and
     * reused as notification id and request code.
     */
    public static void notifyEvent(Context context, String deviceid, String deviceName, long starttime, String src, String ossRgnPicUrl) {
        if (!isWithinPushTime(context)) {
            return;
        }

        boolean userPermission = PrivilegeManager.getInstance().hasPrivilegeCode(PrivilegeManager.PrivilegeCode.VideoControl_Message);

        if (!userPermission) {
            Log.d("websocketbroadcast", "no " + "UserPermission " + src);
            return;
        }
        NotifyInterceptor interceptor = NotifyInterceptor.getInstance();
        // The key joins src and deviceid, so each source on each device is limited separately;
        // when the check lets the event pass, it also records that moment as the start of the next
        // interval.
        boolean isInterceptor = interceptor.shouldIntercept(src + deviceid);
        if (isInterceptor) {
            Log.d("websocketbroadcast", "isInterceptor" + src + deviceid);
            return;
        } 

        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // Must run before the two reads below, which take its result from the static fields.
        selectEventStrings(src);

        // The message format receives the time first and the device name second.
        String messageFormat = context.getString(eventMessageRes);
        String message = String.format(messageFormat,
                DateFormatUtil.formatWithPattern(new Date(starttime), "HH:mm:ss"),
                deviceName);
        NotificationCompat.Builder notify = buildSimpleNotification(
                context, context.getString(eventTitleRes),
                message);
        // The picture URL becomes the .message extra, and src goes on as an empty string, which is
        // what gets stored as the ring-call type.
        postEventNotification(context, notify, deviceid, starttime, "", "", "", ossRgnPicUrl); 

    }

    /**
     * Takes the same steps as postPersonNotification, but the tap intent comes from
     * createEventIntent and the id comes from starttime. From SDK 19, two events whose starttime
     * values share the same low 32 bits overwrite each other's notification and share one
     * PendingIntent.
     */
    private static void postEventNotification(Context context, NotificationCompat.Builder mBuilder, String deviceId, long starttime, String src, String smallImg, String bigImg, String message) {
        mBuilder.setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentIntent(createEventIntent(
                context, deviceId, starttime, message));
        mBuilder.setDefaults(-1);
        PreferenceStore.getInstance(context, "GeneralInfo").putString(".EyeplusUpnsRingCallType", src).apply();
        if (Build.VERSION.SDK_INT >= 21) {
            mBuilder.setSmallIcon(R.drawable.app_logo); // 小图标
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.app_logo));
        } else {
            mBuilder.setSmallIcon(R.drawable.app_logo); // 小图标
        }

        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notificationChannel = new NotificationChannel("com.privarex.qlsvms",
                    context.getString(R.string.setting_event_notification), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
            mBuilder.setChannelId("com.privarex.qlsvms"); // 注意：Channel ID需要保存一致
        }

        if ("ap_connected".equals(src)) {
            notificationManager.notify(10017, mBuilder.build());
        } else {
            try {
                int len = deviceId.length();
                // As in postPersonNotification, this parse runs on every SDK, and a short or
                // non-hex deviceId sends the post to id 0.
                int messageID = Integer.parseInt(deviceId.substring(len - 7, len), 16);
                if (Build.VERSION.SDK_INT >= 19) {
                    messageID = Long.valueOf(starttime).intValue();   //UPNS消息的id
                }
                notificationManager.notify(messageID, mBuilder.build());

            } catch (Exception e) {
                e.printStackTrace();
                notificationManager.notify(0, mBuilder.build());
            }
        }
    }

    /**
     * Builds the tap action that opens SplashActivity with the device id, start time and message
     * as extras. .startresult is 3 here; event taps use 2 and retail taps use 4. The request code
     * is the low 32 bits of starttime, and with FLAG_UPDATE_CURRENT a later intent with the same
     * code and target reuses the PendingIntent and replaces its extras.
     */
    private static PendingIntent createPersonIntent(Context context, String deviceId, long starttime, String message) {
        Intent notificationIntent = new Intent(context, SplashActivity.class);
        // NEW_TASK lets a non-Activity context start the screen; CLEAR_TOP with SINGLE_TOP reuses
        // a SplashActivity already in the task instead of stacking another.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra(".src", deviceId);
        notificationIntent.putExtra(".EventStartTime", starttime);
        notificationIntent.putExtra("common_notification_reply_type", "media_notification_movie");
        notificationIntent.putExtra(".message", message);
        notificationIntent.putExtra(".startresult", 3);
        return PendingIntent.getActivity(context, Long.valueOf(starttime).intValue(), notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT); // 设置pendingintent
    }

    /**
     * Same as createPersonIntent except that .startresult is 2, which is how SplashActivity tells
     * an event tap from a person tap.
     */
    private static PendingIntent createEventIntent(Context context, String deviceId, long starttime, String message) {
        Intent notificationIntent = new Intent(context, SplashActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra(".src", deviceId);
        notificationIntent.putExtra(".EventStartTime", starttime);
        notificationIntent.putExtra("common_notification_reply_type", "media_notification_movie");
        notificationIntent.putExtra(".message", message);
        notificationIntent.putExtra(".startresult", 2);
        return PendingIntent.getActivity(context, Long.valueOf(starttime).intValue(), notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT); // 设置pendingintent
    }

}
