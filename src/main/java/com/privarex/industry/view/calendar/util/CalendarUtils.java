/*
 * Builds the cells of a month grid and converts between year/month pairs, pager positions, dotted
 * date strings and milliseconds. buildMonthDays asks FestivalUtils for the first weekday and the
 * month lengths. It pads the month with the last days of the previous month and the first days of
 * the next, so the grid fills whole weeks. Each cell comes from buildDay, which attaches texts,
 * day info and a festival name. Months are 1-based in the grid methods and are shifted by one
 * where they reach java.util.Calendar.
 */
package com.privarex.industry.view.calendar.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;

import com.privarex.industry.view.calendar.bean.CalendarDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class CalendarUtils {
    /**
     * 将年月日转换为毫秒.
     *
     * @param date int[] : y,m or y,m,d
     */
    public static long toMillis(int[] date) {
        // The month goes to Calendar.set unchanged, so it is read as a 0-based Calendar month, and
        // the time of day stays at the current time.
        int y = date[0];
        int m = date[1];
        // Without a day part 31 is used; Calendar is lenient by default, so a shorter month rolls
        // over, e.g. month index 3 with day 31 lands on 1 May.
        int d = 31;
        if (date.length > 2) {
            d = date[2];
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(y, m, d);
        return calendar.getTimeInMillis();
    }

    public static int[] getToday() {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are 0-based, so one is added to return a 1-based month.
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
    }

    /**
     * 创建标准的日历日期对象,用来被绘制使用.
     */
    public static CalendarDate newDay(int y, int m, int d) {
        return buildDay(y, m, d, 1, null);
    }


    /**
     * @param startY  开始年表(算上了)
     * @param startM  开始月表(算上了)
     * @param dayDate 键如 "2022.1.17"
     * @return 全部的日历对象
     */
    public static List<CalendarDate> buildMonthDays(int startY, int startM, Map<String, String> dayDate) {
        List<CalendarDate> days = new ArrayList<>();
        //获取这个月的第一天是星期几 星期天 = 0
        int frontEmptyCount = FestivalUtils.getFirstWeekday(startY, startM - 1);
        //月份是从0-11 直接使用的话实际是date - 1的月份
        //计算上个月有多少天   12月对应11
        int fLastMonth = startM - 1;
        int fLastYear = startY;
        // January's previous month is December of the year before.
        if (startM == 1) {
            fLastMonth = 12;
            fLastYear--;
        }

        int lastMonthDaysCount = FestivalUtils.getDaysInMonth(fLastYear, fLastMonth);
        //计算这个月有多少天 12月对应12
        int currentMonthDaysCount = FestivalUtils.getDaysInMonth(startY, startM);
        //计算下个月有多少天
        int nextMonth = startM + 1;
        int nextYear = startY;
        if (startM == 12) {
            nextMonth = 1;
            nextYear++;
        }

        //得填满的行数
        int weeksShow = getWeekRows(startY, startM);

        //填充上个月
        for (int i = 0; i < frontEmptyCount; i++) {
            // Adds the last frontEmptyCount days of the previous month in order: a month starting
            // on Wednesday (3) after a 30-day month gets cells 28, 29 and 30.
            days.add(buildDay(fLastYear, fLastMonth, lastMonthDaysCount - frontEmptyCount + 1 + i, 0, dayDate));
        }

        for (int i = 0; i < currentMonthDaysCount; i++) {
            days.add(buildDay(startY, startM, i + 1, 1, dayDate));
        }

        // Tops the grid up to weeksShow full rows: 3 leading cells plus 31 days make 34 cells,
        // which is 5 rows, so one next-month cell (day 1) is added.
        for (int i = 0; i < weeksShow * 7 - currentMonthDaysCount - frontEmptyCount; i++) {
            days.add(buildDay(nextYear, nextMonth, i + 1, 2, dayDate));
        }
        return days;
    }

    /**
     * 获取全月所占的行数.
     *
     * @return int: rows
     */
    public static int getWeekRows(int y, int m) {
        int frontEmptyCount = FestivalUtils.getFirstWeekday(y, m - 1);
        int currentMonthDaysCount = FestivalUtils.getDaysInMonth(y, m);

        // Any partial week adds a row: 34 cells are 4 rows with remainder 6, so 5 rows.
        int weeks = (frontEmptyCount + currentMonthDaysCount) / 7;
        int weeksLast = (frontEmptyCount + currentMonthDaysCount) % 7;
        if (weeksLast != 0) {
            weeks++;
        }
        // Four rows occur only when a 28-day February starts on a Sunday; raising that to 5 gives
        // such a month seven next-month cells.
        if (weeks == 4) {
            weeks = 5;
        }
        return weeks;
    }

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    public static int toPx(Context context, int size) {
        // With COMPLEX_UNIT_PX, applyDimension returns the value as given, so this only casts size
        // back to int.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_PX, size, context.getResources().getDisplayMetrics());
    }

    public static int spToPx(Context context, int size) {
        return (int) (size * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * @param t 0 上个月, 1 本月, 2 下个月
     */
    private static CalendarDate buildDay(int y, int m, int d, int t, Map<String, String> dayDate) {
        CalendarDate date = new CalendarDate();
        date.setDate(y, m, d);
        if (dayDate == null) {
            // Without a map, the first two strings from DayInfoUtils become the cell texts and the
            // third becomes the sub-text.
            String[] start = DayInfoUtils.getDayTexts(y, m, d);
            date.setTexts(new String[]{start[0], start[1]});
            date.setSubText(start[2]);
        } else {
            // Keys carry no zero padding, e.g. 17 January 2022 is "2022.1.17"; a hit puts the map
            // value in the middle of three texts, and a miss gives three empty texts.
            if (dayDate.containsKey(y + "." + m + "." + d)) {
                date.setTexts(new String[]{"", dayDate.get(y + "." + m + "." + d), ""});
            } else {
                date.setTexts(new String[]{"", "", ""});
            }

        }
        date.setType(t);
        // getDayInfo receives the 0-based month, while getDayTexts above receives the 1-based one.
        date.setDayInfo(DayInfoUtils.getDayInfo(y, m - 1, d));
        // Both branches make the same call, so every cell gets a festival lookup whatever its
        // type.
        if (t == 0) {
            date.setFestival(FestivalUtils.getFestival(y, m, d));
        } else {
            date.setFestival(FestivalUtils.getFestival(y, m, d));
        }
        return date;
    }

    public static int[] positionToYearMonth(int position, int startYear, int startMonth) {
        // Every 12 positions advance one year; a 2010-3 start with position 10 gives month 13,
        // which wraps to 2011-1.
        int y = position / 12 + startYear;
        int m = position % 12 + startMonth;
        // position % 12 is at most 11 and startMonth at most 12, so m stays below 24 and one wrap
        // is enough.
        if (m > 12) {
            m %= 12;
            y++;
        }
        return new int[]{y, m};
    }

    public static int[] parseDate(String date) {
        if (!TextUtils.isEmpty(date)) {
            // Splits on literal dots, one array entry per part; a non-numeric part makes
            // Integer.valueOf throw NumberFormatException.
            String[] split = date.split("\\.");
            int[] result = new int[split.length];
            for (int i = 0; i < split.length; i++) {
                result[i] = Integer.valueOf(split[i]);
            }
            return result;
        }
        // Null or empty input gives null, not an empty array.
        return null;
    }

    public static int monthOffset(int y, int m, int startYear, int startMonth) {
        // Inverse of positionToYearMonth: 2011-1 from a 2010-3 start is 12 + 1 - 3 = 10.
        return (y - startYear) * 12 + m - startMonth;
    }
}
