/*
 * Models one recording schedule of a camera: start, end and active times as strings of Unix
 * seconds, an on/off status, an id, a repeat type and a 7-bit weekday mask. The mask is treated as
 * camera-local days. getUtcRepeat and toString shift it by one day through nextRepeatDay or
 * preRepeatDay when the start instant falls on a different date in UTC than in the camera's zone.
 * Time formatting and the all-day check read the camera's zone through CameraInfo.getTimeZone. Any
 * method that parses a time string throws NumberFormatException for a null or non-numeric value.
 */
package com.v2.clsdk.model;

import android.content.Context;

import com.v2.clsdk.common.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ScheduleInfo {
    /**
     * The active times follow start and end whenever setStartTime or setEndTime is called. They
     * can differ only through their own setters.
     */
    private String activeEndTime;
    private String activeStartTime;
    private CameraInfo cameraInfo;
    /**
     * Read only by getUtcRepeat's conversion. clone does not copy it, so a clone keeps null here
     * and passes null to getTimeZone.
     */
    private Context context;
    private String endTime;
    /**
     * Weekday bits are 1 Sunday, 2 Monday, 4 Tuesday, 8 Wednesday, 16 Thursday, 32 Friday and 64
     * Saturday; 127 means every day.
     */
    private int repeat;
    private int repeatType;
    private boolean status;
    private String startTime;
    private int valueId;

    /**
     * Used only by clone, which fills in every field except context.
     */
    private ScheduleInfo() {
    }

    /**
     * Converts a camera-day mask to a UTC-day mask by comparing the calendar date of startTime in
     * both zones. Example: a camera at UTC+8 with a start of Monday 02:00 local, which is Sunday
     * 18:00 UTC; the UTC day is one lower, so preRepeatDay moves Monday (2) to Sunday (1). With no
     * camera, or a zone whose raw offset equals UTC's, the mask comes back unchanged. Only the
     * start time is checked, never the end.
     */
    private int update2UtcRepeat(int repeatMask) {
        CameraInfo info = this.cameraInfo;
        if (info == null) {
            return repeatMask;
        }
        // The test uses raw offsets, which leave out daylight saving time.
        TimeZone timeZoneUtc = TimeZone.getTimeZone("UTC");
        TimeZone timeZone = info.getTimeZone(this.context);
        if (timeZoneUtc.getRawOffset() != timeZone.getRawOffset()) {
            Calendar utcCalendar = Calendar.getInstance(timeZoneUtc);
            // Stored values are seconds, while Calendar expects milliseconds, hence the factor of
            // 1000.
            utcCalendar.setTimeInMillis(Long.parseLong(this.startTime) * 1000);
            Calendar cameraCalendar = Calendar.getInstance(timeZone);
            cameraCalendar.setTimeInMillis(Long.parseLong(this.startTime) * 1000);
            // Year is compared first so that 31 December against 1 January (day 365 against day
            // 1) still counts as the next day.
            if (utcCalendar.get(Calendar.YEAR) > cameraCalendar.get(Calendar.YEAR)) {
                repeatMask = nextRepeatDay(repeatMask);
            } else if (utcCalendar.get(Calendar.YEAR) < cameraCalendar.get(Calendar.YEAR)) {
                repeatMask = preRepeatDay(repeatMask);
            } else if (utcCalendar.get(Calendar.DAY_OF_YEAR) > cameraCalendar.get(Calendar.DAY_OF_YEAR)) {
                repeatMask = nextRepeatDay(repeatMask);
            } else if (utcCalendar.get(Calendar.DAY_OF_YEAR) < cameraCalendar.get(Calendar.DAY_OF_YEAR)) {
                repeatMask = preRepeatDay(repeatMask);
            }
        }
        return repeatMask;
    }

    /**
     * Reverses update2UtcRepeat, turning a UTC-day mask back into camera days, and uses the
     * context passed in rather than the stored one. In the UTC+8 example, a UTC Sunday (1) whose
     * UTC date is earlier becomes Monday (2) through nextRepeatDay.
     */
    private int updateToCameraRepeat(Context context, int repeatMask) {
        CameraInfo info = this.cameraInfo;
        if (info != null) {
            TimeZone timeZoneUtc = TimeZone.getTimeZone("UTC");
            TimeZone timeZone = info.getTimeZone(context);
            if (timeZoneUtc.getRawOffset() != timeZone.getRawOffset()) {
                Calendar utcCalendar = Calendar.getInstance(timeZoneUtc);
                utcCalendar.setTimeInMillis(Long.parseLong(this.startTime) * 1000);
                Calendar cameraCalendar = Calendar.getInstance(timeZone);
                cameraCalendar.setTimeInMillis(Long.parseLong(this.startTime) * 1000);
                if (utcCalendar.get(Calendar.YEAR) > cameraCalendar.get(Calendar.YEAR)) {
                    repeatMask = preRepeatDay(repeatMask);
                } else if (utcCalendar.get(Calendar.YEAR) < cameraCalendar.get(Calendar.YEAR)) {
                    repeatMask = nextRepeatDay(repeatMask);
                } else if (utcCalendar.get(Calendar.DAY_OF_YEAR) > cameraCalendar.get(Calendar.DAY_OF_YEAR)) {
                    repeatMask = preRepeatDay(repeatMask);
                } else if (utcCalendar.get(Calendar.DAY_OF_YEAR) < cameraCalendar.get(Calendar.DAY_OF_YEAR)) {
                    repeatMask = nextRepeatDay(repeatMask);
                }
            }
        }
        return repeatMask;
    }

    /**
     * Starts enabled with no repeat days (mask 0), id -1, and all four times set to the same
     * current second, so start equals end until the caller sets them.
     */
    public ScheduleInfo(Context context, CameraInfo info) {
        String currentTimeSecond = String.valueOf(System.currentTimeMillis() / 1000);
        this.status = true;
        this.valueId = -1;
        this.activeStartTime = currentTimeSecond;
        this.activeEndTime = currentTimeSecond;
        this.startTime = currentTimeSecond;
        this.endTime = currentTimeSecond;
        this.repeatType = 0;
        this.repeat = 0;
        this.cameraInfo = info;
        this.context = context;
    }

    @Override
    public ScheduleInfo clone() {
        ScheduleInfo scheduleInfo = new ScheduleInfo();
        scheduleInfo.status = this.status;
        scheduleInfo.valueId = this.valueId;
        scheduleInfo.activeStartTime = this.activeStartTime;
        scheduleInfo.activeEndTime = this.activeEndTime;
        scheduleInfo.startTime = this.startTime;
        scheduleInfo.endTime = this.endTime;
        scheduleInfo.repeatType = this.repeatType;
        scheduleInfo.repeat = this.repeat;
        scheduleInfo.cameraInfo = this.cameraInfo;
        return scheduleInfo;
    }

    /**
     * Sets the given day bits and keeps the others; for example, repeat 2 (Monday) with
     * addRepeat(64) becomes 66.
     */
    public void addRepeat(int dayRepeat) {
        this.repeat = dayRepeat | this.repeat;
    }

    /**
     * info must not be null, since its zone is read on both paths. A DateFormat passed in has its
     * time zone overwritten, and that change stays in the caller's object. With null, the end time
     * is shown as 24-hour HH:mm in the camera's zone.
     */
    public String formatEndTime(Context context, CameraInfo info, DateFormat dateFormat) {
        if (dateFormat != null) {
            dateFormat.setTimeZone(info.getTimeZone(context));
            return dateFormat.format(new Date(Long.parseLong(this.endTime) * 1000));
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        simpleDateFormat.setTimeZone(info.getTimeZone(context));
        return simpleDateFormat.format(new Date(Long.parseLong(this.endTime) * 1000));
    }

    /**
     * Works like formatEndTime, but on startTime.
     */
    public String formatStartTime(Context context, CameraInfo info, DateFormat dateFormat) {
        if (dateFormat != null) {
            dateFormat.setTimeZone(info.getTimeZone(context));
            return dateFormat.format(new Date(Long.parseLong(this.startTime) * 1000));
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        simpleDateFormat.setTimeZone(info.getTimeZone(context));
        return simpleDateFormat.format(new Date(Long.parseLong(this.startTime) * 1000));
    }

    public String getActiveEndTime() {
        return this.activeEndTime;
    }

    public String getActiveStartTime() {
        return this.activeStartTime;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public int getRepeat() {
        return this.repeat;
    }

    public int getRepeatType() {
        return this.repeatType;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public boolean getStatus() {
        return this.status;
    }

    /**
     * Computes the UTC-day mask afresh on each call; the stored repeat is left unchanged.
     */
    public int getUtcRepeat() {
        return update2UtcRepeat(this.repeat);
    }

    public int getValueId() {
        return this.valueId;
    }

    /**
     * True only when both start and end fall exactly on 00:00:00 in the camera's zone. A null info
     * always gives false.
     */
    public boolean isAllDay(Context context, CameraInfo info) {
        if (info != null) {
            TimeZone timeZone = info.getTimeZone(context);
            Calendar startCalendar = Calendar.getInstance(timeZone);
            startCalendar.setTimeInMillis(Long.parseLong(this.startTime) * 1000);
            int startHour = startCalendar.get(Calendar.HOUR_OF_DAY);
            int startMinute = startCalendar.get(Calendar.MINUTE);
            int startSecond = startCalendar.get(Calendar.SECOND);
            Calendar endCalendar = Calendar.getInstance(timeZone);
            endCalendar.setTimeInMillis(Long.parseLong(this.endTime) * 1000);
            int endHour = endCalendar.get(Calendar.HOUR_OF_DAY);
            int endMinute = endCalendar.get(Calendar.MINUTE);
            int endSecond = endCalendar.get(Calendar.SECOND);
            Logger.log("TestSchedule", String.format("SH=[%s], SM=[%s], SS=[%s], EH=[%s], EM=[%s], ES=[%s]", Integer.valueOf(startHour), Integer.valueOf(startMinute), Integer.valueOf(startSecond), Integer.valueOf(endHour), Integer.valueOf(endMinute), Integer.valueOf(endSecond)));
            // Example: a start and an end that both read 00:00:00 in the camera's zone, such as
            // midnight to the next midnight, count as all day; 00:00 to 23:59 does not.
            if (startHour == 0 && startMinute == 0 && startSecond == 0 && endHour == 0 && endMinute == 0 && endSecond == 0) {
                return true;
            }
        }
        return false;
    }

    public boolean isAllDaysRepeat() {
        // Only the low 7 bits are tested, so higher bits do not affect the result.
        return (this.repeat & 127) == 127;
    }

    public boolean isFridayRepeat() {
        return (this.repeat & 32) == 32;
    }

    public boolean isMondayRepeat() {
        return (this.repeat & 2) == 2;
    }

    public boolean isNoneDayRepeat() {
        // Equivalent to repeat == 0; any set bit, including those above 64, makes this false.
        return (0 | this.repeat) == 0;
    }

    public boolean isSaturdayRepeat() {
        return (this.repeat & 64) == 64;
    }

    public boolean isSundayRepeat() {
        return (this.repeat & 1) == 1;
    }

    public boolean isThursdayRepeat() {
        return (this.repeat & 16) == 16;
    }

    public boolean isTuesdayRepeat() {
        return (this.repeat & 4) == 4;
    }

    public boolean isWednesdayRepeat() {
        return (this.repeat & 8) == 8;
    }

    /**
     * Clears only the given bits; for example, repeat 3 (Sunday and Monday) with removeRepeat(2)
     * becomes 1.
     */
    public void removeRepeat(int dayRepeat) {
        this.repeat = ~dayRepeat & this.repeat;
    }

    public void setActiveEndTime(String activeEndTime) {
        this.activeEndTime = activeEndTime;
    }

    public void setActiveStartTime(String activeStartTime) {
        this.activeStartTime = activeStartTime;
    }

    /**
     * Also moves activeEndTime to the same value, which replaces any earlier setActiveEndTime.
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
        this.activeEndTime = endTime;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    /**
     * Also moves activeStartTime to the same value, which replaces any earlier setActiveStartTime.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
        this.activeStartTime = startTime;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setValueId(int valueId) {
        this.valueId = valueId;
    }

    @Override
    public String toString() {
        // The Repeat shown is the UTC-converted mask from getUtcRepeat, not the stored field, so
        // it can be one day off from getRepeat.
        return "[" + String.format("Status=%s, ", Boolean.valueOf(this.status)) + String.format("ValueId=%s, ", Integer.valueOf(this.valueId)) + String.format("Repeat=%s, ", Integer.valueOf(getUtcRepeat())) + String.format("RepeatType=%s, ", Integer.valueOf(this.repeatType)) + String.format("StartTime=%s, ", this.startTime) + String.format("EndTime=%s, ", this.endTime) + String.format("ActiveStartTime=%s, ", this.activeStartTime) + String.format("ActiveEndTime=%s", this.activeEndTime) + "]";
    }

    // Shifts the 7-bit weekday mask one day forward; the highest day bit wraps to the lowest.
    private int nextRepeatDay(int repeatMask) {
        boolean wraps = false;
        if ((repeatMask & 64) == 64) {
            wraps = true;
        }
        // Example: mask 64 (Saturday) wraps to (128 | 1) & 127 = 1 (Sunday), and mask 3 (Sunday,
        // Monday) becomes 6 (Monday, Tuesday). The final & 127 drops the bit shifted past
        // Saturday.
        return (wraps ? (repeatMask << 1) | 1 : (repeatMask << 1) & -2) & 127;
    }

    // Shifts the 7-bit weekday mask one day back; the lowest day bit wraps to the highest.
    private int preRepeatDay(int repeatMask) {
        boolean wraps = false;
        if ((repeatMask & 1) == 1) {
            wraps = true;
        }
        // Example: mask 1 (Sunday) wraps to 0 | 64 = 64 (Saturday), and mask 6 (Monday, Tuesday)
        // becomes 3 (Sunday, Monday).
        return (wraps ? (repeatMask >> 1) | 64 : (repeatMask >> 1) & -65) & 127;
    }
}
