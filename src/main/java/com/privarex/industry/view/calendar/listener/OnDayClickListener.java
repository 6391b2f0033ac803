/*
 * Callback for a tap on one day cell, giving the tapped view and the date that cell shows.
 */
package com.privarex.industry.view.calendar.listener;

import android.view.View;

import com.privarex.industry.view.calendar.bean.CalendarDate;

public interface OnDayClickListener {
    /**
     * 日历点击接口
     */
    void onDayClick(View itemView, CalendarDate date);
}
