package com.privarex.industry.core.time;

import java.util.TimeZone;

/**
 * The time zone (and its display name) the live timeline shows times in.
 */
public class TimeFormatter {

    private static TimeZone timeZone = TimeZone.getDefault();
    private static String zoneName;
    private static boolean is24Hour;

    public static void init(TimeZone zone, boolean use24Hour) {
        initWithName(zone, null, use24Hour);
    }

    public static void initWithName(TimeZone zone, String name, boolean use24Hour) {
        timeZone = zone;
        zoneName = name;
        is24Hour = use24Hour;
    }
}
