package com.privarex.industry.business.database.recordvideo;

/**
 * One date group of recorded videos: its name, its position in date order and its row count.
 */
public class CalendarInfo {
    private String date;
    private int pos;
    private int count;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
