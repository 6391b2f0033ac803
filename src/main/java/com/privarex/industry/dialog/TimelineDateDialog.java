/*
 * Shows an action-sheet dialog with four wheels (day, hour, minute and second) that limits the
 * choice to a window ending ten seconds before now and reaching back dayCount days, then reports
 * the picked moment to a result listener. The constructors fix that window once, in initTimes: a
 * list of day entries plus the hour, minute and second of the window's first and last instants.
 * initContent builds the wheel adapters, moves the wheels to the stored selection with syncWheels,
 * and only then attaches the change listeners. Each listener narrows the lower wheels' ranges when
 * the wheels above sit on the window's first or last edge, and keeps the previously shown value
 * where it still fits. confirm rebuilds a timestamp from the day entry and the three wheel texts,
 * refuses one later than the window end, and otherwise passes a formatted string and the
 * millisecond value to the listener.
 */
package com.privarex.industry.dialog;

import android.content.Context;
import android.widget.Toast;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.R;
import com.privarex.industry.util.DateFormatUtil;
import com.privarex.industry.util.TimeUtil;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.view.wheel.OnWheelChangedListener;
import com.privarex.industry.view.wheel.WheelView;
import com.privarex.industry.view.wheel.adapter.ListWheelAdapter;
import com.privarex.industry.view.wheel.adapter.NumericWheelAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Timeline choose date param dialog
 *
 */
public class TimelineDateDialog extends ActionSheetDialog {

    private static final String TAG = "IotTimelineDateDialog";

    /**
     * The wheels form a chain (day, then hour, minute, second), and each wheel's allowed range
     * depends on the positions of the wheels above it.
     */
    private WheelView monthDayWheel, hourWheel, minuteWheel, secondWheel;
    /**
     * Day wheel items are the millisecond entries of timeList, so a day position is also an index
     * into that list, which confirm relies on.
     */
    ListWheelAdapter<Long> dateAdapter;
    /**
     * On edge days the adapters' min value is raised, so an item position equals the shown value
     * minus the adapter's min: on the first day, hour position 0 means startHourIndex, not hour 0.
     */
    NumericWheelAdapter hourAdapter, minuteAdapter, secondAdapter;

    /**
     * Copies of the constructor arguments, used for the adapters, the toast and the result
     * callback; the same listener is also passed to the superclass.
     */
    private Context context2;
    private ActionSheetDialog.OnResultListener listener3;

    /**
     * Uses the default time zone with whole-second precision; initTimes formats and parses through
     * it so the clock fields are read from a value without milliseconds.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private final int visibleItems = 7; // item positions around the middle item wheel control
    /**
     * The moment the wheels open on; initTimes replaces it with curTime when it falls outside the
     * window.
     */
    private Long selectedTime;
    /**
     * Holds one entry per selectable day, oldest first, each carrying curTime's time of day; with
     * dayCount <= 0 it holds only selectedTime.
     */
    private List<Long> timeList = new ArrayList<>();
    /**
     * curTime is the window end (now minus 10 s) and the cap that confirm enforces; startTime is
     * dayCount days before curTime plus 10 s.
     */
    private Long startTime, curTime;
    /**
     * The number of days reachable back from curTime; when it is positive the day wheel gets
     * dayCount + 1 entries.
     */
    private int dayCount;
    private String timeZone;

    /**
     * Clock fields of startTime, used as lower bounds for the hour, minute and second wheels on
     * the first day entry.
     */
    int startHourIndex = 0, startMinuteIndex = 0, startSecondIndex = 0;
    /**
     * Clock fields of curTime, used as upper bounds for the wheels on the last day entry.
     */
    int curHourIndex = 0, curMinuteIndex = 0, curSecondIndex = 0;

    private boolean timeChanged;


    /**
     * Opens on roughly the window end: selectedTime gets the same now-minus-10-s value that
     * initTimes then gives curTime, computed just before it, so the range check keeps it.
     */
    public TimelineDateDialog(Context context, int dayCount, OnResultListener listener2) {
        super(context, listener2);

        context2 = context;
        listener3 = listener2;
        this.dayCount = dayCount;
        selectedTime = System.currentTimeMillis() - 10 * 1000;
        initTimes();
    }

    /**
     * Reopens the picker on an earlier pick. A null selectedTime falls back to the first
     * constructor's default, and when dayCount > 0, initTimes replaces a value outside the window
     * with curTime.
     */
    public TimelineDateDialog(Context context, int dayCount,Long selectedTime,String timeZone,OnResultListener listener2) {
        super(context, listener2);

        context2 = context;
        listener3 = listener2;
        this.dayCount = dayCount;
        // no earlier pick: the default of the other constructor, 10 s behind the clock
        this.selectedTime = selectedTime != null ? selectedTime : System.currentTimeMillis() - 10 * 1000;
        this.timeZone=timeZone;

        initTimes();
    }

    /**
     * Gives the layout that holds the four wheels initContent looks up.
     */
    @Override
    int getLayoutId() {
        return R.layout.iot_dialog_timeline_choose;
    }

    /**
     * Runs once, from the constructors, so the window, timeList and bound fields stay fixed for
     * the dialog's lifetime and timeList is filled only once.
     */
    private void initTimes() {
        // Uses the same 10 s offset as the default selectedTime.
        curTime = System.currentTimeMillis() - 10 * 1000;
        // Example: with dayCount 2 and now at 14:30:15, curTime is 14:30:05 today and startTime is
        // 14:30:15 two days ago, which is exactly now minus two days.
        startTime = curTime - dayCount * 24 * 60 * 60 * 1000L + 10 * 1000;
        if (dayCount>0){
            // The lower bound here is now minus dayCount days, the same instant as startTime; the
            // upper bound is curTime.
            if (System.currentTimeMillis() - dayCount * 24 * 60 * 60 * 1000L>selectedTime || selectedTime>curTime){//如果先前选择的时间超过了时间范围之外 默认为当前时间
                selectedTime = curTime;
            }
            // Steps from curTime minus dayCount days up to curTime one day at a time, and the two
            // loop conditions stop it after dayCount + 1 entries. Example: dayCount 2 yields
            // curTime-2d, curTime-1d and curTime, so index 0 is the oldest day and size-1 is
            // today. The int step, 86,400,000, fits in an int.
            long tmp = curTime - dayCount * 24 * 60 * 60 * 1000L;
            int index=0;
            while (tmp <= curTime && index<=dayCount) {
                timeList.add(tmp);
                tmp += 24 * 60 * 60 * 1000;
                index++;
            }
        }else{
            // With no window there is a single entry and selectedTime is not range-checked; the
            // hour, minute and second bounds below still come from startTime and curTime.
            timeList.add(selectedTime);
        }
        // Reads the clock fields from the formatted string parsed back, both in the default zone.
        // A ParseException is only logged and leaves the indexes at their initial 0.
        try {

            String startDate=dateFormat.format(new Date(startTime));
            Date date = dateFormat.parse(startDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            startHourIndex = calendar.get(Calendar.HOUR_OF_DAY);
            startMinuteIndex = calendar.get(Calendar.MINUTE);
            startSecondIndex = calendar.get(Calendar.SECOND);

            Logger.info("startHourIndex is " + startHourIndex + ", startMinuteIndex is " + startMinuteIndex + ", startSecondIndex is " + startSecondIndex);
        } catch (ParseException e) {
            Logger.info("ParseException date invalid");
        }

        // Does the same extraction for curTime to get the last day's upper bounds; a curTime of
        // 14:30:05 gives 14, 30 and 5.
        try {

            String startDate=dateFormat.format(new Date(curTime));
            Date date = dateFormat.parse(startDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            curHourIndex = calendar.get(Calendar.HOUR_OF_DAY);
            curMinuteIndex = calendar.get(Calendar.MINUTE);
            curSecondIndex = calendar.get(Calendar.SECOND);
            Logger.info("curHourIndex is " + curHourIndex + ", curMinuteIndex is " + curMinuteIndex + ", curSecondIndex is " + curSecondIndex);
        } catch (ParseException e) {
            Logger.info("ParseException date invalid");
        }
    }

    /**
     * Moves the wheels to selectedTime when the content is built. It first sets each adapter's
     * range as the listeners would for that day, hour and minute, then turns each value into an
     * item position by subtracting the adapter's min wherever that min was raised.
     */
    private void syncWheels() {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(selectedTime);

        // This is -1 when selectedTime's day matches no entry, and then the middle-day ranges
        // 0..23 and 0..59 apply. timeList always has at least one entry, so size-1 is never
        // negative.
        int selectedIndex = findSelectedIndex();
        int selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
        int selectedMinute = calendar.get(Calendar.MINUTE);
        int selectedSecond = calendar.get(Calendar.SECOND);
        // With a single day entry this first-day branch wins, so only the lower bounds apply.
        if (selectedIndex == 0) {
            hourAdapter.setMinValue(startHourIndex);
            hourAdapter.setMaxValue(23);
            hourWheel.invalidateWheel(true);
        } else if (selectedIndex == timeList.size() - 1) {
            hourAdapter.setMinValue(0);
            hourAdapter.setMaxValue(curHourIndex);
            hourWheel.invalidateWheel(true);
        } else {
            hourAdapter.setMinValue(0);
            hourAdapter.setMaxValue(23);
            hourWheel.invalidateWheel(true);
        }
        // Minutes get a lower bound only when both day and hour sit on the window start. Example:
        // the first day at hour 14, with startHourIndex 14 and startMinuteIndex 30, gives minutes
        // 30..59.
        if (selectedIndex == 0 && selectedHour == startHourIndex) {
            minuteAdapter.setMinValue(startMinuteIndex);
            minuteAdapter.setMaxValue(59);
            minuteWheel.invalidateWheel(true);
        } else if (selectedIndex == timeList.size() - 1 && selectedHour == curHourIndex) {
            minuteAdapter.setMinValue(0);
            minuteAdapter.setMaxValue(curMinuteIndex);
            minuteWheel.invalidateWheel(true);
        } else {
            minuteAdapter.setMinValue(0);
            minuteAdapter.setMaxValue(59);
            minuteWheel.invalidateWheel(true);
        }
        // Seconds narrow only when day, hour and minute all sit on the same edge.
        if (selectedIndex == 0 && selectedHour == startHourIndex && selectedMinute == startMinuteIndex) {
            secondAdapter.setMinValue(startSecondIndex);
            secondAdapter.setMaxValue(59);
            secondWheel.invalidateWheel(true);
        } else if (selectedIndex == timeList.size() - 1 && selectedHour == curHourIndex && selectedMinute == curMinuteIndex) {
            secondAdapter.setMinValue(0);
            secondAdapter.setMaxValue(curSecondIndex);
            secondWheel.invalidateWheel(true);
        } else {
            secondAdapter.setMinValue(0);
            secondAdapter.setMaxValue(59);
            secondWheel.invalidateWheel(true);
        }

        // These are positions, not values: with startHourIndex 14 and a selected hour of 16 on the
        // first day, the hour wheel goes to item 2. On the last day the min is 0, so the hour is
        // its own position.
        monthDayWheel.setCurrentItem(selectedIndex);
        hourWheel.setCurrentItem(selectedIndex == 0 ? selectedHour - startHourIndex : selectedHour);
        minuteWheel.setCurrentItem(selectedIndex == 0 && selectedHour == startHourIndex ? selectedMinute - startMinuteIndex : selectedMinute);
        secondWheel.setCurrentItem(selectedIndex == 0 && selectedHour == startHourIndex && selectedMinute == startMinuteIndex ? selectedSecond - startSecondIndex : selectedSecond);
    }

    /**
     * Each handler reads the values shown on the wheels below it, resets their ranges for the new
     * position, and re-selects the same value clamped to the new range. Upper wheels are read by
     * position, which equals the value only when the min is 0; hence the start edge is tested as
     * position 0 and the end edge as position cur*Index.
     */
    private void setListeners() {

        // On a day change all three lower wheels are re-ranged top-down, so each step sees the
        // hour or minute position just set.
        monthDayWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                //current hour
                String curSelectHour = hourAdapter.getItemText(hourWheel.getCurrentItem()) != null ? hourAdapter.getItemText(hourWheel.getCurrentItem()).toString() : "-1";

                //current minute
                String curSelectMinute = minuteAdapter.getItemText(minuteWheel.getCurrentItem()) != null ? minuteAdapter.getItemText(minuteWheel.getCurrentItem()).toString() : "-1";

                //current second
                String curSelectSecond = secondAdapter.getItemText(secondWheel.getCurrentItem()) != null ? secondAdapter.getItemText(secondWheel.getCurrentItem()).toString() : "-1";

                // Item texts are two-digit "%02d" strings such as "07", which Integer.valueOf
                // reads as 7; "-1" stands for a position with no text.
                Logger.debug("curSelectHour is " + curSelectHour + ", curSelectMinute is " + curSelectMinute + ", curSelectSecond is " + curSelectSecond);

                if (newValue == 0) {
                    hourAdapter.setMinValue(startHourIndex);
                    hourAdapter.setMaxValue(23);
                    hourWheel.invalidateWheel(true);
                    // Keeps the same hour if it still fits: with startHourIndex 14, an hour of 16
                    // becomes item 2, while an hour of 9 snaps to item 0, which is hour 14.
                    if (Integer.valueOf(curSelectHour) < startHourIndex) {
                        hourWheel.setCurrentItem(0);
                    } else {
                        hourWheel.setCurrentItem(Integer.valueOf(curSelectHour) - startHourIndex);
                    }
                } else if (newValue == timeList.size() - 1) {
                    hourAdapter.setMinValue(0);
                    hourAdapter.setMaxValue(curHourIndex);
                    hourWheel.invalidateWheel(true);
                    // On the last day the min is 0, so the position is the hour, and hours past
                    // curHourIndex snap to it.
                    if (Integer.valueOf(curSelectHour) > curHourIndex) {
                        hourWheel.setCurrentItem(curHourIndex);
                    } else {
                        hourWheel.setCurrentItem(Integer.valueOf(curSelectHour));
                    }
                } else {
                    hourAdapter.setMinValue(0);
                    hourAdapter.setMaxValue(23);
                    hourWheel.invalidateWheel(true);

                    //keep selected status when wheel rolled.
                    if (curSelectHour.equalsIgnoreCase("-1")) {
                        // With no readable hour it lands on the last item, hour 23.
                        hourWheel.setCurrentItem(23);
                    } else {
                        hourWheel.setCurrentItem(Integer.valueOf(curSelectHour));
                    }
                }

                // Position 0 on the first day is startHourIndex, so this tests that the hour sits
                // on the window start.
                if (newValue == 0 && hourWheel.getCurrentItem() == 0) {
                    minuteAdapter.setMinValue(startMinuteIndex);
                    minuteAdapter.setMaxValue(59);
                    minuteWheel.invalidateWheel(true);
                    if (Integer.valueOf(curSelectMinute) < startMinuteIndex) {
                        minuteWheel.setCurrentItem(0);
                    } else {
                        minuteWheel.setCurrentItem(Integer.valueOf(curSelectMinute) - startMinuteIndex);
                    }
                } else if (newValue == timeList.size() - 1 && hourWheel.getCurrentItem() == curHourIndex) {
                    // With min 0 on the last day, position curHourIndex means hour curHourIndex.
                    minuteAdapter.setMinValue(0);
                    minuteAdapter.setMaxValue(curMinuteIndex);
                    minuteWheel.invalidateWheel(true);
                    if (Integer.valueOf(curSelectMinute) > curMinuteIndex) {
                        minuteWheel.setCurrentItem(curMinuteIndex);
                    } else {
                        minuteWheel.setCurrentItem(Integer.valueOf(curSelectMinute));
                    }
                } else {
                    minuteAdapter.setMinValue(0);
                    minuteAdapter.setMaxValue(59);
                    minuteWheel.invalidateWheel(true);

                    //keep selected status when wheel rolled.
                    if (curSelectMinute.equalsIgnoreCase("-1")) {
                        minuteWheel.setCurrentItem(59);
                    } else {
                        minuteWheel.setCurrentItem(Integer.valueOf(curSelectMinute));
                    }
                }

                // Seconds narrow only when all three upper positions sit on the same edge;
                // otherwise they span 0..59.
                if (newValue == 0 && hourWheel.getCurrentItem() == 0 && minuteWheel.getCurrentItem() == 0) {
                    secondAdapter.setMinValue(startSecondIndex);
                    secondAdapter.setMaxValue(59);
                    secondWheel.invalidateWheel(true);

                    if (Integer.valueOf(curSelectSecond) < startSecondIndex) {
                        secondWheel.setCurrentItem(0);
                    } else {
                        secondWheel.setCurrentItem(Integer.valueOf(curSelectSecond) - startSecondIndex);
                    }
                } else if (newValue == timeList.size() - 1 && hourWheel.getCurrentItem() == curHourIndex && minuteWheel.getCurrentItem() == curMinuteIndex) {
                    secondAdapter.setMinValue(0);
                    secondAdapter.setMaxValue(curSecondIndex);
                    secondWheel.invalidateWheel(true);

                    if (Integer.valueOf(curSelectSecond) > curSecondIndex) {
                        secondWheel.setCurrentItem(curSecondIndex);
                    } else {
                        secondWheel.setCurrentItem(Integer.valueOf(curSelectSecond));
                    }
                } else {
                    secondAdapter.setMinValue(0);
                    secondAdapter.setMaxValue(59);
                    secondWheel.invalidateWheel(true);
                    //keep selected status when wheel rolled.
                    if (curSelectSecond.equalsIgnoreCase("-1")) {
                        secondWheel.setCurrentItem(59);
                    } else {
                        secondWheel.setCurrentItem(Integer.valueOf(curSelectSecond));
                    }
                }
            }
        });

        // On an hour change only the minute and second ranges change; newValue is the new hour
        // position and is compared as a position, as in the day handler.
        hourWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                //current minute
                String curSelectMinute = minuteAdapter.getItemText(minuteWheel.getCurrentItem()) != null ? minuteAdapter.getItemText(minuteWheel.getCurrentItem()).toString() : "-1";

                //current second
                String curSelectSecond = secondAdapter.getItemText(secondWheel.getCurrentItem()) != null ? secondAdapter.getItemText(secondWheel.getCurrentItem()).toString() : "-1";

                if (monthDayWheel.getCurrentItem() == 0 && newValue == 0) {
                    minuteAdapter.setMinValue(startMinuteIndex);
                    minuteAdapter.setMaxValue(59);
                    minuteWheel.invalidateWheel(true);

                    // Example: with startMinuteIndex 30, a shown minute of 45 becomes item 15 and
                    // a shown minute of 10 becomes item 0, which is minute 30.
                    if (Integer.valueOf(curSelectMinute) < startMinuteIndex) {
                        minuteWheel.setCurrentItem(0);
                    } else {
                        minuteWheel.setCurrentItem(Integer.valueOf(curSelectMinute) - startMinuteIndex);
                    }
                } else if (monthDayWheel.getCurrentItem() == timeList.size() - 1 && newValue == curHourIndex) {
                    minuteAdapter.setMinValue(0);
                    minuteAdapter.setMaxValue(curMinuteIndex);
                    minuteWheel.invalidateWheel(true);

                    if (Integer.valueOf(curSelectMinute) > curMinuteIndex) {
                        minuteWheel.setCurrentItem(curMinuteIndex);
                    } else {
                        minuteWheel.setCurrentItem(Integer.valueOf(curSelectMinute));
                    }
                } else {
                    minuteAdapter.setMinValue(0);
                    minuteAdapter.setMaxValue(59);
                    minuteWheel.invalidateWheel(true);

                    //keep selected status when wheel rolled.
                    if (curSelectMinute.equalsIgnoreCase("-1")) {
                        minuteWheel.setCurrentItem(59);
                    } else {
                        minuteWheel.setCurrentItem(Integer.valueOf(curSelectMinute));
                    }
                }

                // The minute position read here is the one just set above, so the second range
                // follows the clamped minute.
                if (monthDayWheel.getCurrentItem() == 0 && newValue == 0 && minuteWheel.getCurrentItem() == 0) {
                    secondAdapter.setMinValue(startSecondIndex);
                    secondAdapter.setMaxValue(59);
                    secondWheel.invalidateWheel(true);

                    if (Integer.valueOf(curSelectSecond) < startSecondIndex) {
                        secondWheel.setCurrentItem(0);
                    } else {
                        secondWheel.setCurrentItem(Integer.valueOf(curSelectSecond) - startSecondIndex);
                    }
                } else if (monthDayWheel.getCurrentItem() == timeList.size() - 1 && newValue == curHourIndex && minuteWheel.getCurrentItem() == curMinuteIndex) {
                    secondAdapter.setMinValue(0);
                    secondAdapter.setMaxValue(curSecondIndex);
                    secondWheel.invalidateWheel(true);

                    if (Integer.valueOf(curSelectSecond) > curSecondIndex) {
                        secondWheel.setCurrentItem(curSecondIndex);
                    } else {
                        secondWheel.setCurrentItem(Integer.valueOf(curSelectSecond));
                    }
                } else {
                    secondAdapter.setMinValue(0);
                    secondAdapter.setMaxValue(59);
                    secondWheel.invalidateWheel(true);

                    //keep selected status when wheel rolled.
                    if (curSelectSecond.equalsIgnoreCase("-1")) {
                        secondWheel.setCurrentItem(59);
                    } else {
                        secondWheel.setCurrentItem(Integer.valueOf(curSelectSecond));
                    }
                }
            }
        });

        // On a minute change only the second wheel is re-ranged.
        minuteWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                //current second
                String curSelectSecond = secondAdapter.getItemText(secondWheel.getCurrentItem()) != null ? secondAdapter.getItemText(secondWheel.getCurrentItem()).toString() : "-1";

                if (monthDayWheel.getCurrentItem() == 0 && hourWheel.getCurrentItem() == 0 && newValue == 0) {
                    secondAdapter.setMinValue(startSecondIndex);
                    secondAdapter.setMaxValue(59);
                    secondWheel.invalidateWheel(true);

                    if (Integer.valueOf(curSelectSecond) < startSecondIndex) {
                        secondWheel.setCurrentItem(0);
                    } else {
                        secondWheel.setCurrentItem(Integer.valueOf(curSelectSecond) - startSecondIndex);
                    }
                } else if (monthDayWheel.getCurrentItem() == timeList.size() - 1 && hourWheel.getCurrentItem() == curHourIndex && newValue == curMinuteIndex) {
                    secondAdapter.setMinValue(0);
                    secondAdapter.setMaxValue(curSecondIndex);
                    secondWheel.invalidateWheel(true);

                    // Example: on the last day at 14:30 with curSecondIndex 5, a shown second of
                    // 40 snaps to item 5.
                    if (Integer.valueOf(curSelectSecond) > curSecondIndex) {
                        secondWheel.setCurrentItem(curSecondIndex);
                    } else {
                        secondWheel.setCurrentItem(Integer.valueOf(curSelectSecond));
                    }
                } else {
                    secondAdapter.setMinValue(0);
                    secondAdapter.setMaxValue(59);
                    secondWheel.invalidateWheel(true);

                    //keep selected status when wheel rolled.
                    if (curSelectSecond.equalsIgnoreCase("-1")) {
                        secondWheel.setCurrentItem(59);
                    } else {
                        secondWheel.setCurrentItem(Integer.valueOf(curSelectSecond));
                    }
                }
            }
        });
    }

    /**
     * The order matters here: adapters must exist before syncWheels sets their ranges, and
     * listeners are attached last so that syncWheels' setCurrentItem calls cannot reach the
     * handlers.
     */
    @Override
    void initContent() {

        monthDayWheel = (WheelView) findViewById(R.id.wl_m_d);
        hourWheel = (WheelView) findViewById(R.id.wl_hour);
        minuteWheel = (WheelView) findViewById(R.id.wl_minute);
        secondWheel = (WheelView) findViewById(R.id.wl_second);

        // The day wheel shows the timeList entries, and its positions index timeList directly.
        dateAdapter = new ListWheelAdapter<Long>(context2, timeList, 3);
        monthDayWheel.setVisibleItems(visibleItems);
        monthDayWheel.setViewAdapter(dateAdapter);

        // All numeric wheels start on full ranges, and syncWheels narrows them on edge days.
        hourAdapter = new NumericWheelAdapter(context2, 0, 23, R.layout.iot_wheel_text_center, R.id.wheel_text_center, "%02d");
        hourWheel.setVisibleItems(visibleItems);
        hourWheel.setViewAdapter(hourAdapter);

        minuteAdapter = new NumericWheelAdapter(context2, 0, 59, R.layout.iot_wheel_text_center, R.id.wheel_text_center, "%02d");
        minuteWheel.setVisibleItems(visibleItems);
        minuteWheel.setViewAdapter(minuteAdapter);

        secondAdapter = new NumericWheelAdapter(context2, 0, 59, R.layout.iot_wheel_text_center, R.id.wheel_text_center, "%02d");
        secondWheel.setVisibleItems(visibleItems);
        secondWheel.setViewAdapter(secondAdapter);

        syncWheels();
        setListeners();
    }

    /**
     * Rebuilds the picked moment: the day entry supplies the date and millisecond part, and the
     * three wheel texts supply hour, minute and second. Returns false with a toast when the result
     * is after curTime; otherwise it notifies the listener and returns true.
     */
    @Override
    boolean confirm() {

        //current hour
        String curSelectHour = hourAdapter.getItemText(hourWheel.getCurrentItem()) != null ? hourAdapter.getItemText(hourWheel.getCurrentItem()).toString() : "-1";

        //current minute
        String curSelectMinute = minuteAdapter.getItemText(minuteWheel.getCurrentItem()) != null ? minuteAdapter.getItemText(minuteWheel.getCurrentItem()).toString() : "-1";

        //current second
        String curSelectSecond = secondAdapter.getItemText(secondWheel.getCurrentItem()) != null ? secondAdapter.getItemText(secondWheel.getCurrentItem()).toString() : "-1";

        Logger.debug("curSelectHour is " + curSelectHour + ", curSelectMinute is " + curSelectMinute + ", curSelectSecond is " + curSelectSecond);

        // Example: with a last entry of curTime 14:30:05.123, picking 14:30:05 rebuilds exactly
        // curTime and passes, while 14:30:06 is later and is refused.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeList.get(monthDayWheel.getCurrentItem()));
        calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(curSelectHour));
        calendar.set(Calendar.MINUTE, Integer.valueOf(curSelectMinute));
        calendar.set(Calendar.SECOND, Integer.valueOf(curSelectSecond));

        // Only the upper bound is checked here; the lower bound comes from the wheel ranges alone.
        if (calendar.getTimeInMillis() > curTime) {
            UiUtils.showToast(context2, context2.getResources().getString(R.string.select_time_max_retry), Toast.LENGTH_SHORT);
            return false;
        }

        // The listener gets the time as text in DateFormatUtil.DATE_TIME_FORMAT and the
        // millisecond value as a decimal string.
        if (listener3 != null) {
            listener3.onResult(DateFormatUtil.formatMillis(calendar.getTimeInMillis(), DateFormatUtil.DATE_TIME_FORMAT), String.valueOf(calendar.getTimeInMillis()));
        }

        return true;
    }

    /**
     * Matches selectedTime to a day entry by comparing TimeUtil.startOfDayMillis values, and
     * returns the first matching index or -1 when none matches.
     */
    public  int findSelectedIndex(){

        ArrayList<Long> abbreviatedDates = new ArrayList<>();
        for (int i = 0; i < timeList.size(); i++) {
            Long date= timeList.get(i);
            abbreviatedDates.add(TimeUtil.startOfDayMillis(date));
        }

        // Example: with entries at 14:30 on three consecutive days and selectedTime at 09:00 on
        // the middle day, the result is 1.
        int selectedIndex = abbreviatedDates.indexOf(TimeUtil.startOfDayMillis(selectedTime));

        return selectedIndex;
    }

}
