/*
 * Holds a year, month and day and carries them through a Parcel as three ints. writeToParcel
 * writes year, month and day in that order, and the creator reads them back in the same order into
 * the three-argument constructor, so the two must always be changed together.
 */
package com.privarex.industry.view.calendar.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A day that has recordings, with a 1-based month. The empty bean stands for today.
 */
public class SectionBean implements Parcelable {
    private int year;
    private int month;
    private int day;

    public static final Parcelable.Creator<SectionBean> CREATOR = new Parcelable.Creator<SectionBean>() {
        @Override
        public SectionBean[] newArray(int size) {
            return new SectionBean[size];
        }

        @Override
        public SectionBean createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the three reads land in year, month and
            // day in order.
            return new SectionBean(source.readInt(), source.readInt(), source.readInt());
        }
    };

    public SectionBean() {
    }

    public SectionBean(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    @Override
    public int describeContents() {
        // The contents hold no file descriptors, so 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
    }
}
