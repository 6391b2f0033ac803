/*
 * Formats the default time zone's raw offset as a GMT string, and checks whether the default
 * zone's ID is one of five fixed China zone IDs. getDefaultGmtOffset passes the offset to
 * formatOffset, which zero-pads its fields with appendPadded.
 */
package com.privarex.industry.util2;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class TimeZoneUtil {

    private static final List<String> chinaTimeZoneIds = new ArrayList<>();
    static {
        chinaTimeZoneIds.add("Asia/Chongqing");
        chinaTimeZoneIds.add("Asia/Shanghai");
        chinaTimeZoneIds.add("Asia/Harbin");
        chinaTimeZoneIds.add("Asia/Urumqi");
        chinaTimeZoneIds.add("Asia/Kashgar");
    }

    /**
     * Longer values are appended whole, e.g. 5 with two digits gives "05".
     */
    private static void appendPadded(StringBuilder stringBuilder, int minDigits, int value) {
        String digitString = Integer.toString(value);
        for (int numZeros = minDigits - digitString.length(); numZeros > 0; --numZeros) {
            stringBuilder.append('0');
        }
        stringBuilder.append(digitString);
    }

    // Formats an offset as [GMT]+HH[:]MM
    public static String formatOffset(boolean localeAwareGmt, boolean shortStyle, int offsetMillis) {
        char sign = '+';
        // Division truncates toward zero, dropping seconds: -19800000 becomes -330 minutes.
        int p = offsetMillis / 60000;
        if (p < 0) {
            sign = '-';
            p = -p;
        }
        StringBuilder buf = new StringBuilder(9);
        if (localeAwareGmt) {
            buf.append("GMT");
        }
        buf.append(sign);
        // Both fields come from the absolute minutes: 330 gives "05" and "30", so "GMT-05:30" with
        // both flags.
        appendPadded(buf, 2, p / 60);
        if (shortStyle) {
            buf.append(':');
        }
        appendPadded(buf, 2, p % 60);
        return buf.toString();
    }

    public static String getDefaultGmtOffset() {
        // The raw offset ignores daylight saving.
        int offset = TimeZone.getDefault().getRawOffset();
        return formatOffset(true, true, offset);
    }

    public static boolean isChinaTimeZone() {
        // Needs an exact, case-sensitive ID match.
        return chinaTimeZoneIds.contains(TimeZone.getDefault().getID());
    }
}
