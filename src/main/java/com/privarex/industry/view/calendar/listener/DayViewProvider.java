package com.privarex.industry.view.calendar.listener;

import android.view.View;
import android.widget.TextView;

import com.privarex.industry.view.calendar.bean.CalendarDate;

/**
 * 可以定制日期显示的控件数量等
 */
public interface DayViewProvider {

    /**
     * @param convertView 日历控件的View
     * @param date        日期实体
     * @return 内部显示view的数组
     */
    TextView[] getDayViews(View convertView, CalendarDate date);
}
