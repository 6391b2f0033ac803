package com.privarex.industry.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates and epoch times with a SimpleDateFormat pattern in the device's time zone.
 */
public class DateFormatUtil {

    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatWithPattern(Date date, String pattern) {
        return format(date, pattern);
    }

    public static String formatMillis(long millis, String pattern) {
        return format(new Date(millis), pattern);
    }
}
