/*
 * A bottom-sheet picker that pairs a CLCalendar for the day with three wheels for hour, minute and
 * second. initWithView must run before anything else: it sets the content, binds the views and
 * fills the wheels, and most methods dereference those views without checks. On OK, the calendar's
 * single date and the wheel positions are combined into epoch milliseconds plus a formatted string
 * for the callback, then the dialog closes. setInitTime and setSections re-initialise or refresh
 * the calendar afterwards.
 */
package com.privarex.industry.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.R;
import com.privarex.industry.json.GsonUtils2;
import com.privarex.industry.util.TimeUtil;
import com.privarex.industry.view.calendar.bean.CalendarDate;
import com.privarex.industry.view.calendar.bean.SectionBean;
import com.privarex.industry.view.calendar.util.FestivalUtils;
import com.privarex.industry.view.calendar.view.CLCalendar;
import com.privarex.industry.view.wheel2.TextWheelItem;
import com.privarex.industry.view.wheel2.WheelItemView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WheelTimeDialog extends BottomSheetDialog {
    @SuppressWarnings("unused")
    private TextWheelItem[] dates, hourItems, minuteItemsAll, secondItemsAll, minuteItems, secondItems;
    private WheelItemView hourWheel;
    private WheelItemView minuteWheel, secondWheel;
    private CLCalendar calendarView;
    private TextView titleView;
    private TextView cancelView;
    private TextView okView;
    private boolean initialized = false;
    private CalendarDate selectedDate;
    private SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy.MM", Locale.getDefault());
    private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());


    /**
     * Only allocates the item arrays; they are filled later by initWheels.
     */
    public WheelTimeDialog(@NonNull Context context, CalendarDialogFragment.SelectFinishCallback onSelectFinishCallback) {
        super(context);
        this.callback = onSelectFinishCallback;
        hourItems = new TextWheelItem[24];
        minuteItemsAll = new TextWheelItem[60];
        secondItemsAll = new TextWheelItem[60];

    }

    private void initWheels(long initTime) {
        // Item i has text String.valueOf(i), so a wheel index equals its value. onOkClick parses
        // the text back and getSelectedCalendar uses the index directly.
        for (int i = 0; i < 24; i++) {
            TextWheelItem hour = new TextWheelItem(String .valueOf(i));
            hourItems[i] = hour;
        }
        for (int i = 0; i < 60; i++) {
            TextWheelItem minute = new TextWheelItem(String.valueOf(i));
            minuteItemsAll[i] = minute;
        }
        for (int i = 0; i < 60; i++) {
            TextWheelItem second = new TextWheelItem(String.valueOf(i));
            secondItemsAll[i] = second;
        }

        setWheelItems(hourItems, minuteItemsAll, secondItemsAll);
        Calendar cal = Calendar.getInstance();

        // 0 means "now". For example, a time at 14:05:09 selects indices 14, 5 and 9.
        if (0 !=initTime) {
            cal.setTimeInMillis(initTime);
        }
        int day = cal.get(Calendar.HOUR_OF_DAY);
        int min = cal.get(Calendar.MINUTE);
        int sec = cal.get(Calendar.SECOND);
        hourWheel.setSelectedIndex(day);
        minuteWheel.setSelectedIndex(min);
        secondWheel.setSelectedIndex(sec);

    }

    /**
     * Requires setContentView to have run, since every findViewById here searches the dialog's
     * content.
     */
    private void initViews(long initTime, ArrayList<SectionBean> sectionBeans) {
        initialized = true;
        ConstraintLayout linearLayout = findViewById(R.id.wheel_id_picker_container);
        hourWheel = linearLayout.findViewById(R.id.wheel_item_0);
        hourWheel.setMaskLineColor(ContextCompat.getColor(getContext(), R.color.theme_divide));
        minuteWheel = linearLayout.findViewById(R.id.wheel_item_1);
        minuteWheel.setMaskLineColor(ContextCompat.getColor(getContext(), R.color.theme_divide));
        secondWheel = linearLayout.findViewById(R.id.wheel_item_2);
        secondWheel.setMaskLineColor(ContextCompat.getColor(getContext(), R.color.theme_divide));
        titleView = findViewById(R.id.wheel_id_title_bar_title);
        cancelView = findViewById(R.id.wheel_id_title_bar_cancel);
        okView = findViewById(R.id.wheel_id_title_bar_ok);
        calendarView = findViewById(R.id.calendar_view);

        cancelView.setOnClickListener(view -> onCancelClick(view));
        calendarView.getmCalendarView().setOnSingleChooseListener((view, date) -> onDateSelected(view, date));
        okView.setOnClickListener(view -> onOkClick(view));

        calendarView.setInitTime(initTime);
        calendarView.setSections(sectionBeans);
    }

    private void onCancelClick(View view) {

        dismiss();

    }

    private void onDateSelected(View view, CalendarDate date) {
        selectedDate = date;

    }

    private void onOkClick(View view) {

        // The selected indices pick items whose text is the number itself, e.g. index 7 gives 7.
        TextWheelItem hour = hourItems[hourWheel.getSelectedIndex()];
        TextWheelItem min = minuteItemsAll[minuteWheel.getSelectedIndex()];
        TextWheelItem sec = secondItemsAll[secondWheel.getSelectedIndex()];
        CalendarDate tmpDate = calendarView.getmCalendarView().getSingleDate();
        selectedDate = tmpDate;
        int hourinel = Integer.valueOf(hour.getText());
        int minuteinel = Integer.valueOf(min.getText());
        int secondinel = Integer.valueOf(sec.getText());

        Calendar calendar = Calendar.getInstance();
        // getDate() gives {year, month, day} with a 1-based month, while Calendar months are
        // 0-based, so month 3 is set as 2. The millisecond field keeps the value taken from
        // getInstance().
        calendar.set(Calendar.YEAR, tmpDate.getDate()[0]);
        calendar.set(Calendar.MONTH, tmpDate.getDate()[1] - 1);
        calendar.set(Calendar.DAY_OF_MONTH, tmpDate.getDate()[2]);
        calendar.set(Calendar.HOUR_OF_DAY, hourinel);
        calendar.set(Calendar.MINUTE, minuteinel);
        calendar.set(Calendar.SECOND, secondinel);

        long totalMill = calendar.getTimeInMillis();
        calendar.set(Calendar.MINUTE, minuteinel);
        calendar.set(Calendar.HOUR_OF_DAY, hourinel);
        String total_time = TimeUtil.formatTime(calendar.getTimeInMillis());

        Logger.debug(String.format("date=[%s] , totalMill= [%s] , total_time= [%s]", GsonUtils2.toJson(tmpDate), totalMill, total_time));

        // Without a callback, for example with the themeResId constructor, OK only dismisses.
        if (null != callback)
            callback.onSelect(totalMill, total_time);


        dismiss();

    }

    /**
     * Builds four entries from the current year and month.
     *
     * @return list of {year, month, value} entries
     */
    private List<int[]> buildDateList() {
        List<int[]> list = new ArrayList<>();
        Calendar now = Calendar.getInstance();
        for (int i = 0; i < 4; ++i) {

            int year = now.get(Calendar.YEAR);
            int month = now.get(Calendar.MONTH);
            Log.d("SOLAR", "set " + month);
            list.add(new int[]{year, month, i + i});
        }
        return list;
    }

    /**
     * A null or empty array hides that wheel and leaves its old items untouched.
     */
    private void setupWheel(WheelItemView wheelItemView, TextWheelItem[] items) {
        boolean isNullOrEmpty = items == null || items.length == 0;
        wheelItemView.setVisibility(isNullOrEmpty ? View.GONE : View.VISIBLE);
        if (!isNullOrEmpty) {
            wheelItemView.setItems(items);
        }
    }

    public void setWheelItems(TextWheelItem[] hourItems, TextWheelItem[] minuteItems, TextWheelItem[] secondItems) {
        this.dates = hourItems;
        this.minuteItems = minuteItems;
        this.secondItems = secondItems;

        setupWheel(hourWheel, hourItems);
        setupWheel(minuteWheel, this.minuteItems);
        setupWheel(secondWheel, this.secondItems);

    }

    /**
     * Hour and minute come straight from the wheel indices. Seconds and milliseconds keep the
     * current clock values from getInstance().
     */
    public Calendar getSelectedCalendar() {
        Calendar calendar = Calendar.getInstance();
        CalendarDate tmpDate = calendarView.getmCalendarView().getSingleDate();
        calendar.set(Calendar.YEAR, tmpDate.getDate()[0]);
        calendar.set(Calendar.MONTH, tmpDate.getDate()[1] - 1);
        calendar.set(Calendar.DAY_OF_MONTH, tmpDate.getDate()[2]);
        calendar.set(Calendar.HOUR_OF_DAY, hourWheel.getSelectedIndex());
        calendar.set(Calendar.MINUTE, minuteWheel.getSelectedIndex());

        return calendar;
    }

    public long getSelectedTimeMillis() {
        return getSelectedCalendar().getTimeInMillis();
    }

    /**
     * Same as initWithView without setting content: no initial time, no sections, and wheels at
     * the current time.
     */
    public void initAll() {

        initViews(0, new ArrayList<>());
        initWheels(0);


    }

    /**
     * Only hour and minute are moved to the current time; the seconds wheel keeps its position.
     */
    public void resetToNow() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        hourWheel.setSelectedIndex(hour);
        minuteWheel.setSelectedIndex(minute);
    }

    /**
     * The order matters: content first so the views can be found, then views so the wheels exist,
     * then wheels to fill and position them.
     */
    public void initWithView(View rootview, long initTimes, ArrayList<SectionBean> sections) {
        setContentView(rootview);
        initViews(initTimes, sections);
        initWheels(initTimes);

    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @NonNull
    public Bundle onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
    }

    private CalendarDialogFragment.SelectFinishCallback callback;

    public void setInitTime(long tagtime) {
        //设置默认显示的月份
        Calendar initDate = Calendar.getInstance();
        // The navigable months run from "2010.1" to the current month. The calendar opens on
        // tagtime's month and marks tagtime's day as the single selection. The selectable days
        // come from FestivalUtils.
        initDate.setTimeInMillis(tagtime);
        int year = initDate.get(Calendar.YEAR);
        int month = initDate.get(Calendar.MONTH);
        int day = initDate.get(Calendar.DATE);
        int hour = initDate.get(Calendar.HOUR_OF_DAY);
        int min = initDate.get(Calendar.MINUTE);
        int second = initDate.get(Calendar.SECOND);

        String initdate = monthFormat.format(Long.valueOf(initDate.getTimeInMillis()));
        String singledate = dayFormat.format(Long.valueOf(initDate.getTimeInMillis()));
        String nowdate = monthFormat.format(new Date());

        this.calendarView.getmCalendarView().setStartEndDate("2010.1", nowdate)
                .setInitDate(initdate)
                .setSingleDate(dayFormat.format(new Date(initDate.getTimeInMillis())))
                .setSelectableRange(dayFormat.format(FestivalUtils.getStartTime()),
                        dayFormat.format(FestivalUtils.getEndTime()))
                .init();

        // After 1000 ms the calendar is told to restore tagtime's day as the last click and
        // redraw. The check guards against the view being gone by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WheelTimeDialog.this.calendarView != null) {
                    calendarView.getmCalendarView().setRestoreLastClick(true);
                    calendarView.getmCalendarView().setLastClickDay(day);
                    calendarView.refreshSelection();
                }
            }
        }, 1000);
        Log.d("TAG", "setInitTime" + initdate + "initdate" + dayFormat.format(initDate.getTime()) + "singledate" + singledate);

    }

    /**
     * The sections are set, then refreshed so they are redrawn.
     */
    public void setSections(ArrayList<SectionBean> sectionBeanList) {
        calendarView.setSections(sectionBeanList);
        calendarView.refreshSections();


    }

    @Override
    public void show() {
        super.show();
        // Applied after super.show(), once the window exists, so the window fills the screen in
        // both dimensions.
        if (getWindow() != null) {
            getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Leaves callback null, so a dialog made this way only dismisses on OK.
     */
    public WheelTimeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        hourItems = new TextWheelItem[24];
        minuteItemsAll = new TextWheelItem[60];
        secondItemsAll = new TextWheelItem[60];
    }
}
