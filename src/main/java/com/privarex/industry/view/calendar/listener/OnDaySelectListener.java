package com.privarex.industry.view.calendar.listener;

import android.view.View;

import com.privarex.industry.view.calendar.bean.CalendarDate;

/**
 * 日历选择接口
 */
public interface OnDaySelectListener {
    /** 日历选定 */
    void onDaySelect(View itemView, CalendarDate date, boolean isSave);
}
