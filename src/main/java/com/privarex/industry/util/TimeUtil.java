/*
 * Formats times and finds day bounds in one shared time zone and 12- or 24-hour clock, held in
 * static fields that applyTimeZoneAndFormat replaces for every later call. Each formatter is built
 * fresh from the current zone, so a change takes effect at once and no formatter is shared between
 * threads.
 */
package com.privarex.industry.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Day bounds and display formats of camera times, in the camera's time zone once one is applied.
 */
public class TimeUtil {

    private static TimeZone timeZone = TimeZone.getDefault();
    /**
     * Null until a name is applied, and then formatDateThenTime appends no suffix.
     */
    private static String zoneName;
    private static boolean is24Hour = true;

    public static void applyTimeZoneAndFormat(TimeZone zone, String name, boolean use24Hour) {
        timeZone = zone;
        zoneName = name;
        is24Hour = use24Hour;
    }

    public static void applyTimeZoneAndHourFormat(TimeZone zone, boolean use24Hour) {
        // Clears any zone name, so dates are shown without a suffix.
        applyTimeZoneAndFormat(zone, null, use24Hour);
    }

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(timeZone);
        return format;
    }

    private static String clockPattern() {
        // For 14:05:09 the 12-hour pattern gives 02:05:09 PM in an English locale.
        return is24Hour ? "HH:mm:ss" : "hh:mm:ss a";
    }

    public static long startOfDayMillis(long time) {
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Unboxes the value, so a null Long throws NullPointerException.
     */
    public static long startOfDayMillis(Long time) {
        return startOfDayMillis(time.longValue());
    }

    public static long endOfDayMillis(long time) {
        Calendar calendar = Calendar.getInstance(timeZone);
        // Adding one calendar day, not a fixed 86,400,000 ms, keeps days of 23 or 25 hours right
        // across a daylight-saving change; minus one gives 23:59:59.999 of the same day.
        calendar.setTimeInMillis(startOfDayMillis(time));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }

    public static String formatClockTime(long time) {
        return format(clockPattern()).format(new Date(time));
    }

    public static String formatDateThenTime(Context context, long time) {
        String text = format("yyyy-MM-dd " + clockPattern()).format(new Date(time));
        return zoneName == null ? text : text + " " + zoneName;
    }

    public static String formatSlashDate(long time) {
        return format("yyyy/MM/dd").format(new Date(time));
    }

    public static String formatFullDateTime(long time) {
        return format("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    /**
     * Returns null instead of throwing when the text does not match the pattern, so callers must
     * check for it.
     */
    public static Long parseShortDateTime(String text) {
        try {
            return format("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Seconds as minutes and seconds, for example 75 gives "01:15".
     */
    public static String formatDuration(int seconds) {
        // Minutes are not wrapped into hours, so 3725 gives "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatFileStamp(long time) {
        return format("yyyyMMddHHmmss").format(new Date(time));
    }

    public static String buildFileName(Context context, long time) {
        return formatFileStamp(time);
    }

    public static String formatTime(long time) {
        return format("HH:mm").format(new Date(time));
    }

    public static SimpleDateFormat getHourMinuteFormat() {
        return format(is24Hour ? "HH:mm" : "hh:mm a");
    }
}
