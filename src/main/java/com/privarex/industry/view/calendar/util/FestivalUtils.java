/*
 * Supplies calendar arithmetic and festival names for calendar cells. getFestival first looks a
 * 1-based month and day up in a fixed-date table. If nothing matches, it tries rules for single
 * months: a formula for April days in getSolarTerm and Sunday counting in getNthSunday, which
 * relies on getFirstWeekday. The remaining methods return month lengths and millisecond values
 * built from the current clock.
 */
package com.privarex.industry.view.calendar.util;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class FestivalUtils {

    /**
     * 判断4月的某天是否为清明节.
     *
     * @return 是清明节时返回节日名,否则返回空串
     */
    public static String getSolarTerm(int year, int day) {
        String festival = "";
        int flag = 0;
        // Only days 4 to 6 are tested; any other day returns the empty string.
        if ((day >= 4) && (day <= 6)) {
            if (year <= 1999) {
                flag = (int) ((year - 1900) * 0.2422 + 5.59 - ((year - 1900) / 4));
            } else if (year >= 2000) {
                // The integer-divided term and the truncating cast pick a single day: for 2020 it
                // is 20 × 0.2422 + 4.81 − 5 = 4.654, so day 4.
                flag = (int) ((year - 2000) * 0.2422 + 4.81 - ((year - 2000) / 4));
            }
            if (flag == day) {
                festival += "清明节";
            } else festival += "";
        } else festival += "";
        return festival;
    }

    public static int getDaysInMonth(int y, int m) {
        int days = -1;
        switch (m) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                days = 31;
                break;
            case 2:
                // Gregorian leap rule: 2000 gets 29 days, 1900 gets 28.
                days = (y % 4 == 0 && y % 100 != 0 || y % 400 == 0) ? 29 : 28;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                days = 30;
                break;
        }
        // A month outside 1 to 12 leaves -1.
        return days;
    }

    /**
     * Takes a 0-based month and returns 0 for Sunday through 6 for Saturday.
     */
    public static int getFirstWeekday(int y, int m) {
        Calendar c = Calendar.getInstance();
        c.set(y, m, 1);
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public static long getLastDayMillis() {
        Calendar c = Calendar.getInstance();
        // Last day of the current month, keeping the current time of day.
        c.set(Calendar.DATE, c.getActualMaximum(Calendar.DATE));
        return c.getTimeInMillis();
    }

    /** First selectable moment of the playback calendar: 1 January 2010, its first month. */
    public static long getStartTime() {
        Calendar c = Calendar.getInstance();
        // Calendar.set does not clear MILLISECOND, so the result keeps the current millisecond
        // within the second.
        c.set(2010, Calendar.JANUARY, 1, 0, 0, 0);
        return c.getTimeInMillis();
    }

    /** Last selectable moment of the playback calendar: now. */
    public static long getEndTime() {
        return System.currentTimeMillis();
    }

    public static long getTomorrowMillis() {
        Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        // Same time of day, one calendar day later.
        calendar.add(Calendar.DATE, 1);
        return calendar.getTimeInMillis();
    }


    /**
     * 日历节日的封装
     * 该方法支持的节日计算方式极为有限,目前用来计算的方法得到的节日数量很少
     */
    public static String getFestival(int y, int m, int d) {
        String festival = "";
        // Joins the month and day digits into one number: 12 and 25 give 12 × 100 + 25 = 1225, and
        // 3 and 8 give 3 × 10 + 8 = 38.
        int i = (int) (m * Math.pow(10, d >= 10 ? 2 : 1));
        i += d;
        switch (i) {
            case 11:
                festival = "元旦";
                break;
            case 51:
                festival = "劳动节";
                break;
            case 101:
                festival = "国庆节";
                break;
            case 512:
                festival = "护士节";
                break;
            case 1225:
                festival = "圣诞节";
                break;
            case 1224:
                festival = "平安夜";
                break;
            case 214:
                festival = "情人节";
                break;
            case 38:
                festival = "妇女节";
                break;
            case 312:
                festival = "植树节";
                break;
            case 61:
                festival = "儿童节";
                break;
            case 71:
                festival = "建党节";
                break;
            case 81:
                festival = "建军节";
                break;
            case 910:
                festival = "教师节";
                break;
            case 1111:
                festival = "光棍节";
                break;
            case 41:
                festival = "愚人节";
                break;
            case 54:
                festival = "青年节";
                break;
        }

        if (!TextUtils.isEmpty(festival)) {
            return festival;
        } else {
            // Fixed-date names win; the April, May and June rules are tried only when the table
            // found nothing.
            if (m == 4) {
                festival = getSolarTerm(y, d);
            } else if (m == 5) {
                // n = 1 means one week after the first Sunday, i.e. the second Sunday of May; June
                // uses n = 2, the third Sunday.
                int mothersDay = getNthSunday(y, m, 1);
                if (d == mothersDay) {
                    festival = "母亲节";
                }
            } else if (m == 6) {
                int fathersDay = getNthSunday(y, m, 2);
                if (d == fathersDay) {
                    festival = "父亲节";
                }
            }
        }

        return festival;
    }

    private static int getNthSunday(int y, int m, int n) {
        int firstWeek = getFirstWeekday(y, m - 1);
        // Counting Sunday as 7 makes 7 - firstWeek + 1 give day 1 for a month that opens on
        // Sunday, and day 5 for one that opens on Wednesday (3).
        if (firstWeek == 0) {
            firstWeek = 7;
        }
        int mothersDay = 7 - firstWeek + 1;
        // Adds n whole weeks: a first Sunday on day 5 with n = 1 gives day 12.
        mothersDay += (n * 7);
        return mothersDay;
    }
}
