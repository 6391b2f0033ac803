package com.privarex.industry.view.calendar.bean;

/**
 * One day cell of the calendar: year, 1-based month and day, its texts, and whether it belongs to
 * the previous (0), shown (1) or next (2) month.
 */
public class CalendarDate {
    private final int[] date = new int[3];
    private String[] texts;
    private String subText;
    private String festival;
    private String dayInfo;
    private int type;

    public int[] getDate() {
        return date;
    }

    public void setDate(int year, int month, int day) {
        date[0] = year;
        date[1] = month;
        date[2] = day;
    }

    public void setTexts(String[] texts) {
        this.texts = texts;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public void setFestival(String festival) {
        this.festival = festival;
    }

    public void setDayInfo(String dayInfo) {
        this.dayInfo = dayInfo;
    }

    public void setType(int type) {
        this.type = type;
    }
}
