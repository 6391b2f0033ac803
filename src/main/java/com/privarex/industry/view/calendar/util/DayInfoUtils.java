package com.privarex.industry.view.calendar.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Texts of one calendar day cell.
 */
public class DayInfoUtils {

    /** The cell's lines for a day (1-based month): its number, its festival, and an empty sub text. */
    public static String[] getDayTexts(int y, int m, int d) {
        return new String[]{String.valueOf(d), FestivalUtils.getFestival(y, m, d), ""};
    }

    /** The weekday name of a day (0-based month, as Calendar counts). */
    public static String getDayInfo(int y, int m, int d) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(y, m, d);
        return new SimpleDateFormat("EEE", Locale.getDefault()).format(calendar.getTime());
    }
}
