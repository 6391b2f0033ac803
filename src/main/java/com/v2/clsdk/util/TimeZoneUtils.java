/*
 * Reads the default time zone's offset and id, logging failures and falling back to defaults. Also
 * formats millisecond durations as clock text and extracts the first word of a device string.
 */
package com.v2.clsdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.TimeZone;

import com.v2.clsdk.common.Logger;

public class TimeZoneUtils {

    private static final String TAG = "TimeZoneUtils"; 

    private TimeZoneUtils() {
    }

    /**
     * Offset from UTC in milliseconds, without daylight saving; 0 if reading the zone fails.
     */
    public static int getRawOffset() {

        try {
            return TimeZone.getDefault().getRawOffset();
        } catch ( Exception e ) {
            Logger.error(TAG, e, "getTimeZoneOffset");
        }

        return 0;
    }

    /**
     * On failure the fields keep whatever was set so far: 0 and null if nothing was read.
     */
    public static TimeZoneInfo getTimeZoneInfo() {

        TimeZoneInfo tz = new TimeZoneInfo();

        try {
            tz.rawOffset = TimeZone.getDefault().getRawOffset();
            tz.zoneId = TimeZone.getDefault().getID();
        } catch ( Exception e ) {
            Logger.error(TAG, e, "getTimeZoneSetting");
        }

        return tz;
    }

    /**
     * 播放的时间
     *
     * @param milliSeconds 毫秒
     * @param hasMillis    是否带毫秒
     */
    public static String formatDuration(long milliSeconds, boolean hasMillis) {

        // Example: 3725432 ms gives 3725 s, 62 min and 1 h, so 2 minutes of the hour and 5
        // seconds: "01:02:05". The hour part appears only when nonzero, so 65000 ms gives "01:05".
        long seconds = milliSeconds / 1000;
        long minutes = (seconds / 60);
        long hours = minutes / 60;

        long minuteOfHour = minutes - hours * 60;
        long secondOfMinute = seconds - minutes * 60;

        StringBuilder builder = new StringBuilder();

        if (hours > 0) {
            if (hours < 10) {
                builder.append('0');
            }
            builder.append(hours);
            builder.append(':');
        }

        if (minuteOfHour < 10) {
            builder.append('0');
        }

        builder.append(minuteOfHour);
        builder.append(':');

        if (secondOfMinute < 10) {
            builder.append('0');
        }

        builder.append(secondOfMinute);

        if (hasMillis) {
            builder.append('.');
            long millis = milliSeconds - seconds * 1000;
            // Shows hundredths: 432 ms becomes ".43" and 5 ms becomes ".00".
            millis = millis / 10;
            if (millis < 10) {
                builder.append('0');
            }
            builder.append(millis);
        }

        return builder.toString();
    }

    public static String getFirstPart(Context context, String device) {
        String deviceModel = "";
        if (!TextUtils.isEmpty(device)) {
            String[] array = device.split(" ");
            // An all-space string splits into an empty array, so the length check keeps array[0]
            // in range.
            if (array != null && array.length > 0) {
                deviceModel = array[0];
            }
        }
        return deviceModel;
    }

}
