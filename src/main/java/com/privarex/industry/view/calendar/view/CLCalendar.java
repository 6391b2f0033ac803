/*
 * Builds its header and a 6 by 7 grid of text cells once in the constructor, then redraws
 * everything through bind() from a few pieces of state: the shown month, the chosen day, the
 * selectable range and the set of section days. The setters that return this only store values.
 * init, refreshSelection, refreshSections, setInitTime, reset, the arrows and day clicks call
 * bind, so a caller must call one of these after changing state. Days are compared as yyyymmdd
 * integers and months as a running month count, so range checks are plain integer comparisons.
 */
package com.privarex.industry.view.calendar.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privarex.industry.view.calendar.bean.CalendarDate;
import com.privarex.industry.view.calendar.bean.SectionBean;
import com.privarex.industry.view.calendar.listener.OnDayClickListener;
import com.privarex.industry.view.calendar.listener.OnMonthChangeListener;
import com.privarex.industry.view.calendar.util.CalendarUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Month calendar: a header with the month and arrows to the months before and after (within the
 * start..end months), and a grid of its days, Sunday first. One day is chosen at a time; days
 * outside the month or outside the selectable range can't be chosen, and days with recordings
 * (the sections) are shown in bold blue. Dates are "yyyy.M" for months and "yyyy.M.d" for days.
 */
public class CLCalendar extends LinearLayout {
    /**
     * Used both as the chosen cell's background and as the text colour of section days.
     */
    private static final int COLOR_SELECTED = 0xFF2F8EFF;
    private static final int COLOR_DISABLED = 0xFFCCCCCC;

    private final TextView titleView;
    /**
     * 42 cells make 6 weeks of 7 days.
     */
    private final TextView[] cells = new TextView[42];
    /**
     * Earliest month the back arrow can reach until setStartEndDate replaces it.
     */
    private int[] startMonth = {2010, 1};
    private int[] endMonth;
    private int[] shownMonth;
    private int[] selected;
    /**
     * Inclusive bounds of the choosable days, held as yyyymmdd keys.
     */
    private int rangeStart;
    private int rangeEnd;
    /**
     * Keys of the days that have recordings.
     */
    private final Set<Integer> sections = new HashSet<>();
    private boolean restoreLastClick;
    private OnDayClickListener onSingleChooseListener;
    private OnMonthChangeListener pagerChangeListener;

    public CLCalendar(Context context) {
        this(context, null);
    }

    public CLCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 8 dp of vertical padding for the header and the day cells.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        LinearLayout header = new LinearLayout(context);
        TextView previous = headerText("<", padding);
        titleView = headerText("", padding);
        TextView next = headerText(">", padding);
        // Each arrow steps one month; changeMonth ignores a step past the start or end month.
        previous.setOnClickListener(v -> changeMonth(-1));
        next.setOnClickListener(v -> changeMonth(1));
        header.addView(previous, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // The title gets 3 of the 5 width shares and each arrow gets 1.
        header.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3));
        header.addView(next, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(header);
        for (int row = 0; row < 6; row++) {
            LinearLayout week = new LinearLayout(context);
            for (int col = 0; col < 7; col++) {
                TextView cell = headerText("", padding);
                // Row-major: cell index = row × 7 + column, so cells match the order of the day
                // list in bind.
                cells[row * 7 + col] = cell;
                week.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(week);
        }
        // Sets the end month, shown month, chosen day and range before the first bind, which reads
        // all of them.
        reset();
    }

    private TextView headerText(String text, int padding) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, padding, 0, padding);
        return view;
    }

    /** The calendar itself holds the month grid. */
    public CLCalendar getmCalendarView() {
        return this;
    }

    public void setOnSingleChooseListener(OnDayClickListener listener) {
        this.onSingleChooseListener = listener;
    }

    public void setPagerChangeListener(OnMonthChangeListener listener) {
        this.pagerChangeListener = listener;
    }

    public CLCalendar setStartEndDate(String start, String end) {
        startMonth = CalendarUtils.parseDate(start);
        endMonth = CalendarUtils.parseDate(end);
        return this;
    }

    public CLCalendar setInitDate(String month) {
        shownMonth = CalendarUtils.parseDate(month);
        return this;
    }

    public CLCalendar setSingleDate(String day) {
        selected = CalendarUtils.parseDate(day);
        return this;
    }

    public CLCalendar setSelectableRange(String start, String end) {
        // Stored as yyyymmdd keys so that bind can test each day with two comparisons.
        rangeStart = key(CalendarUtils.parseDate(start));
        rangeEnd = key(CalendarUtils.parseDate(end));
        return this;
    }

    public void init() {
        bind();
    }

    public void setRestoreLastClick(boolean restoreLastClick) {
        this.restoreLastClick = restoreLastClick;
    }

    /** With restoring on, chooses that day of the shown month. */
    public void setLastClickDay(int day) {
        if (restoreLastClick) {
            // The day is paired with the shown month, not with the month of the earlier choice;
            // nothing is redrawn until refreshSelection or another bind.
            selected = new int[]{shownMonth[0], shownMonth[1], day};
        }
    }

    public void refreshSelection() {
        bind();
    }

    /** Shows the month of the given time with its day chosen. */
    public void setInitTime(long time) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Calendar counts months from 0, so 1 is added to match this view's 1-based months.
        selected = new int[]{calendar.get(java.util.Calendar.YEAR),
                calendar.get(java.util.Calendar.MONTH) + 1, calendar.get(java.util.Calendar.DAY_OF_MONTH)};
        shownMonth = new int[]{selected[0], selected[1]};
        bind();
    }

    /** An empty section (all zero) stands for today. */
    public void setSections(ArrayList<SectionBean> sectionBeans) {
        // Replaces the whole set; refreshSections must be called to redraw.
        sections.clear();
        for (SectionBean bean : sectionBeans) {
            sections.add(bean.getYear() == 0 ? key(CalendarUtils.getToday())
                    : key(new int[]{bean.getYear(), bean.getMonth(), bean.getDay()}));
        }
    }

    public void refreshSections() {
        bind();
    }

    /** Back to today: today's month shown, today chosen, selectable up to today. */
    public void reset() {
        int[] today = CalendarUtils.getToday();
        endMonth = new int[]{today[0], today[1]};
        shownMonth = new int[]{today[0], today[1]};
        selected = today;
        // 0 is below every day key, so with no lower bound every day up to today can be chosen.
        rangeStart = 0;
        rangeEnd = key(today);
        bind();
    }

    public CalendarDate getSingleDate() {
        return CalendarUtils.newDay(selected[0], selected[1], selected[2]);
    }

    private static int key(int[] date) {
        // Example: 2024.3.5 becomes 20240305, and keys sort in the same order as dates.
        return date[0] * 10000 + date[1] * 100 + date[2];
    }

    private static int monthIndex(int[] month) {
        // Example: 2024.3 becomes 2024 × 12 + 2, so consecutive months differ by 1, even across a
        // year end.
        return month[0] * 12 + month[1] - 1;
    }

    private void changeMonth(int step) {
        int index = monthIndex(shownMonth) + step;
        // A step past either bound does nothing and tells no listener.
        if (index < monthIndex(startMonth) || index > monthIndex(endMonth)) {
            return;
        }
        // Example: from 2024.12 a step of 1 gives index 2025 × 12, which maps back to year 2025,
        // month 1.
        shownMonth = new int[]{index / 12, index % 12 + 1};
        bind();
        if (pagerChangeListener != null) {
            // The listener gets the first day of the new month.
            pagerChangeListener.onMonthChange(new int[]{shownMonth[0], shownMonth[1], 1});
        }
    }

    private void bind() {
        titleView.setText(shownMonth[0] + "." + shownMonth[1]);
        List<CalendarDate> days = CalendarUtils.buildMonthDays(shownMonth[0], shownMonth[1], null);
        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            // Cells past the end of the day list are blanked and made unclickable.
            if (i >= days.size()) {
                cell.setText("");
                cell.setOnClickListener(null);
                cell.setBackgroundColor(Color.TRANSPARENT);
                continue;
            }
            final CalendarDate date = days.get(i);
            int[] ymd = date.getDate();
            int dayKey = key(ymd);
            // A day can be chosen only when its month equals the shown month (the month alone is
            // compared) and its key is inside the range, so other days in the grid stay grey.
            boolean enabled = ymd[1] == shownMonth[1] && dayKey >= rangeStart && dayKey <= rangeEnd;
            boolean isSelected = selected != null && dayKey == key(selected);
            cell.setText(String.valueOf(ymd[2]));
            cell.setTypeface(null, sections.contains(dayKey) ? Typeface.BOLD : Typeface.NORMAL);
            // Priority: chosen shows white on blue, otherwise grey when not choosable, otherwise
            // blue for a section day, otherwise black.
            cell.setTextColor(isSelected ? Color.WHITE : !enabled ? COLOR_DISABLED
                    : sections.contains(dayKey) ? COLOR_SELECTED : Color.BLACK);
            cell.setBackgroundColor(isSelected ? COLOR_SELECTED : Color.TRANSPARENT);
            cell.setOnClickListener(enabled ? v -> {
                // The array is cloned so that the chosen day doesn't share the cell's array; bind
                // then redraws the highlight before the listener is told.
                selected = ymd.clone();
                bind();
                if (onSingleChooseListener != null) {
                    onSingleChooseListener.onDayClick(v, date);
                }
            } : null);
        }
    }
}
