/*
 * Keeps process-wide static formatters and a current time zone that all formatting and
 * day-boundary methods read. setTimeZone and setTimeZoneWithName push the zone into every
 * formatter and record the name that the WithZone methods append. configureFormats and
 * configureFormatsWithName first replace the time formatters with 24-hour or 12-hour patterns and
 * then call those setters, because freshly built formatters start in the JVM default zone. Until a
 * setter runs, the zone and name come from the default Calendar at class load.
 */
package com.v2.clsdk.util2;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class DateFormats {
    private static final boolean DEBUG = false;
    /**
     * The pattern is dd.MM.yyyy. The field is final, so configureFormats never replaces it, but
     * the time-zone setters still update its zone.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");
    private static DateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm");
    private static SimpleDateFormat hourMinuteSecondFormat = new SimpleDateFormat("HH:mm:ss");
    private static SimpleDateFormat hourMinuteSecondZoneFormat = new SimpleDateFormat("HH:mm:ss z");
    private static SimpleDateFormat hourFormat = new SimpleDateFormat("HH:00");
    private static SimpleDateFormat hourZoneFormat = new SimpleDateFormat("HH:00 z");
    private static SimpleDateFormat zoneFormat = new SimpleDateFormat("z");
    private static SimpleDateFormat fileNameFormat = new SimpleDateFormat("HHmm_MM-dd-yyyy");
    /**
     * The time-zone setters update these two only when they are non-null.
     */
    private static DateFormat cachedFormat = null;
    private static DateFormat cachedFormat2 = null;
    /**
     * Both start from the default zone at class load and are replaced by setTimeZone and
     * setTimeZoneWithName.
     */
    private static TimeZone timeZone = Calendar.getInstance().getTimeZone();
    private static String timeZoneName = Calendar.getInstance().getTimeZone().getDisplayName();

    public static DateFormat getDateFormat() {
        return DATE_FORMAT;
    }

    public static String formatHourMinute(Context context, long millis) {
        return hourMinuteFormat.format(new Date(millis));
    }

    public static String formatHourMinuteWithZone(Context context, long millis) {
        // Appends the stored zone name, which is the zone's display name or the name passed to
        // setTimeZoneWithName, not a per-instant abbreviation.
        return hourMinuteFormat.format(new Date(millis)) + " " + timeZoneName;
    }

    /**
     * Builds "GMT" plus the sign and whole hours of the zone's current offset, adding ":30" only
     * when the minute remainder is exactly 30. For -16200000 ms, 16200000 / 3600000 = 4 hours and
     * 270 % 60 = 30, giving "GMT-4:30"; +5:45 gives "GMT+5" and +1:00 gives "GMT+1".
     */
    public static String getGmtOffset() {
        long millisLocal = Calendar.getInstance().getTimeInMillis();
        // getOffset at the current instant includes any daylight saving in effect now, so the
        // result can change over the year.
        int offset = timeZone.getOffset(millisLocal);
        int absOffset = Math.abs(offset);
        StringBuilder gmtOffset = new StringBuilder();
        gmtOffset.append("GMT");
        if (offset < 0) {
            gmtOffset.append('-');
        } else {
            gmtOffset.append('+');
        }
        gmtOffset.append(absOffset / 3600000);
        if ((absOffset / 60000) % 60 == 30) {
            gmtOffset.append(':');
            gmtOffset.append((absOffset / 60000) % 60);
        }
        return gmtOffset.toString();
    }

    /**
     * Uses the hour-minute formatter, so minutes are printed, e.g. "14:25" in 24-hour mode rather
     * than "14:00".
     */
    public static String formatHour(Context context, long startTime) {
        return hourMinuteFormat.format(new Date(startTime));
    }

    public static String formatHourMinuteSecond(Context context, long time) {
        return hourMinuteSecondFormat.format(new Date(time));
    }

    public static DateFormat getHourMinuteFormat() {
        return hourMinuteFormat;
    }

    public static String formatHourMinuteSecondWithZone(Context context, long time) {
        return hourMinuteSecondFormat.format(new Date(time)) + " " + timeZoneName;
    }

    public static Long endOfDay(long time) {
        // Day boundaries come from the stored zone, not the device zone, so the same instant can
        // fall on a different day after setTimeZone.
        GregorianCalendar gregorianCalendar = new GregorianCalendar(timeZone);
        gregorianCalendar.setTime(new Date(time));
        // Keeps the calendar date and moves to 23:59:59.999, the last millisecond of that day in
        // the stored zone.
        gregorianCalendar.set(Calendar.HOUR_OF_DAY, 23);
        gregorianCalendar.set(Calendar.MINUTE, 59);
        gregorianCalendar.set(Calendar.SECOND, 59);
        gregorianCalendar.set(Calendar.MILLISECOND, 999);
        return Long.valueOf(gregorianCalendar.getTimeInMillis());
    }

    public static Long startOfDay(long time) {
        GregorianCalendar gregorianCalendar = new GregorianCalendar(timeZone);
        gregorianCalendar.setTime(new Date(time));
        gregorianCalendar.set(Calendar.HOUR_OF_DAY, 0);
        gregorianCalendar.set(Calendar.MINUTE, 0);
        gregorianCalendar.set(Calendar.SECOND, 0);
        gregorianCalendar.set(Calendar.MILLISECOND, 0);
        return Long.valueOf(gregorianCalendar.getTimeInMillis());
    }

    /**
     * Always prints hours and minutes: +5.5 hours becomes hours 5 and (5.5 - 5) * 60 = 30 minutes,
     * "GMT+5:30", while a whole-hour +2 gives "GMT+2:00". Non-zero minutes are not zero-padded.
     */
    public static String getGmtOffsetString() {
        StringBuilder gmtOffsetString = new StringBuilder();
        gmtOffsetString.append("GMT");
        long millisLocal = Calendar.getInstance().getTimeInMillis();
        // Negative offsets are made positive first so floor rounds hours toward zero; flooring
        // -4.5 directly would give -5.
        if (timeZone.getOffset(millisLocal) < 0) {
            // offset in hours
            double offset = Math.abs(timeZone.getOffset(millisLocal)) / 3600000.0d;
            double hoursDouble = Math.floor(offset);
            int hours = (int) hoursDouble;
            String hoursString = hours + "";
            double mins = (offset - hoursDouble) * 60.0d;
            int minsint = (int) mins;
            String minString = "00";
            if (minsint != 0) {
                minString = minsint + "";
            }
            gmtOffsetString.append("-");
            gmtOffsetString.append(hoursString + ":" + minString);
        } else {
            // offset in hours
            double offset = timeZone.getOffset(millisLocal) / 3600000.0d;
            double hoursDouble = Math.floor(offset);
            int hours = (int) hoursDouble;
            String hoursString = hours + "";
            double mins = (offset - hoursDouble) * 60.0d;
            int minsint = (int) mins;
            String minString = "00";
            if (minsint != 0) {
                minString = minsint + "";
            }
            gmtOffsetString.append("+");
            gmtOffsetString.append(hoursString + ":" + minString);
        }
        return gmtOffsetString.toString();
    }

    /**
     * Every formatter, including the two optional cached ones, is moved to the new zone, and the
     * display name stored here is what the WithZone methods append.
     */
    public static void setTimeZone(TimeZone timezone) {
        timeZone = timezone;
        timeZoneName = timezone.getDisplayName();
        DATE_FORMAT.setTimeZone(timeZone);
        hourMinuteFormat.setTimeZone(timeZone);
        hourMinuteSecondFormat.setTimeZone(timeZone);
        hourMinuteSecondZoneFormat.setTimeZone(timeZone);
        hourFormat.setTimeZone(timeZone);
        hourZoneFormat.setTimeZone(timeZone);
        zoneFormat.setTimeZone(timeZone);
        fileNameFormat.setTimeZone(timeZone);
        DateFormat dateFormat = cachedFormat;
        if (dateFormat != null) {
            dateFormat.setTimeZone(timeZone);
        }
        DateFormat dateFormat2 = cachedFormat2;
        if (dateFormat2 != null) {
            dateFormat2.setTimeZone(timeZone);
        }
    }

    public static void setTimeZoneWithName(TimeZone timezone, String timezoneName) {
        timeZone = timezone;
        timeZoneName = timezoneName;
        DATE_FORMAT.setTimeZone(timeZone);
        hourMinuteFormat.setTimeZone(timeZone);
        hourMinuteSecondFormat.setTimeZone(timeZone);
        hourMinuteSecondZoneFormat.setTimeZone(timeZone);
        hourFormat.setTimeZone(timeZone);
        hourZoneFormat.setTimeZone(timeZone);
        zoneFormat.setTimeZone(timeZone);
        fileNameFormat.setTimeZone(timeZone);
        DateFormat dateFormat = cachedFormat;
        if (dateFormat != null) {
            dateFormat.setTimeZone(timeZone);
        }
        DateFormat dateFormat2 = cachedFormat2;
        if (dateFormat2 != null) {
            dateFormat2.setTimeZone(timeZone);
        }
    }

    /**
     * Replaces formatter objects, so any DateFormat a caller got earlier from getHourMinuteFormat
     * keeps its old pattern and zone.
     */
    public static void configureFormatsWithName(TimeZone timezone, String timezoneName, boolean twentyFour) {
        if (twentyFour) {
            hourMinuteFormat = new SimpleDateFormat("HH:mm");
            hourMinuteSecondFormat = new SimpleDateFormat("HH:mm:ss");
            hourMinuteSecondZoneFormat = new SimpleDateFormat("HH:mm:ss z");
            hourFormat = new SimpleDateFormat("HH:00");
            hourZoneFormat = new SimpleDateFormat("HH:00 z");
            fileNameFormat = new SimpleDateFormat("HHmm_MM-dd-yyyy");
        } else {
            // The 12-hour patterns use hh with an AM/PM marker; the file-name pattern keeps HH and
            // adds the marker.
            hourMinuteFormat = new SimpleDateFormat("hh:mm a");
            hourMinuteSecondFormat = new SimpleDateFormat("hh:mm:ss a");
            hourMinuteSecondZoneFormat = new SimpleDateFormat("hh:mm:ss a z");
            hourFormat = new SimpleDateFormat("hh:00 a");
            hourZoneFormat = new SimpleDateFormat("hh:00 a z");
            fileNameFormat = new SimpleDateFormat("HHmma_MM-dd-yyyy");
        }
        // This must follow the replacements so the new formatters get the zone; without it they
        // stay in the JVM default zone.
        setTimeZoneWithName(timezone, timezoneName);
    }

    public static void configureFormats(TimeZone timezone, boolean twentyFour) {
        if (twentyFour) {
            hourMinuteFormat = new SimpleDateFormat("HH:mm");
            hourMinuteSecondFormat = new SimpleDateFormat("HH:mm:ss");
            hourMinuteSecondZoneFormat = new SimpleDateFormat("HH:mm:ss z");
            hourFormat = new SimpleDateFormat("HH:00");
            hourZoneFormat = new SimpleDateFormat("HH:00 z");
            fileNameFormat = new SimpleDateFormat("HHmm_MM-dd-yyyy");
        } else {
            hourMinuteFormat = new SimpleDateFormat("hh:mm a");
            hourMinuteSecondFormat = new SimpleDateFormat("hh:mm:ss a");
            hourMinuteSecondZoneFormat = new SimpleDateFormat("hh:mm:ss a z");
            hourFormat = new SimpleDateFormat("hh:00 a");
            hourZoneFormat = new SimpleDateFormat("hh:00 a z");
            fileNameFormat = new SimpleDateFormat("HHmma_MM-dd-yyyy");
        }
        setTimeZone(timezone);
    }
}
