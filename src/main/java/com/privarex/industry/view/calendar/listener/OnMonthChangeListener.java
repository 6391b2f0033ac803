package com.privarex.industry.view.calendar.listener;

/**
 * Called with an array holding the year at index 0 and the month at index 1.
 */
public interface OnMonthChangeListener {
    /**
     * @param date int[] 年月
     */
    void onMonthChange(int[] date);
}
