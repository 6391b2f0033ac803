/*
 * Holds one camera schedule entry: an enabled flag, start, end and active start and end times
 * stored as epoch-second strings, a seven-bit weekday repeat mask, a repeat type, a turn type and
 * the owning camera. fromScheduleValue builds an entry from a ScheduleValue and rotates the repeat
 * mask by one day when startTime falls on different calendar dates in UTC and in the camera's
 * zone. toScheduleValue writes the entry back after the reverse rotation. Display helpers show
 * times in the camera's zone and build a localized summary of the hours and weekdays. Entries
 * cross process boundaries as Parcelables; the camera is reduced to its source id and looked up
 * again on read.
 */
package com.privarex.industry.business.xmpp.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.util2.SystemUtils;
import com.v2.settings.bean.ScheduleValue;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 计划信息
 */
public class ScheduleInfo implements Parcelable {
    private static final String TAG = "ScheduleInfo";
    public static final int TURN_ON = 1;
    public static final int TURN_OFF = 0;
    private boolean enabled;
    private int valueId;
    /**
     * The four time fields hold seconds since the epoch as decimal strings; every reader parses
     * them with Long.parseLong and multiplies by 1000, so a non-numeric value throws
     * NumberFormatException.
     */
    private String activeStartTime;
    private String activeEndTime;
    private String startTime;
    private String endTime;
    private int repeatType;
    /**
     * Weekday bit mask: 0x1 is Sunday, 0x2 Monday, and so on up to 0x40 for Saturday, so 0x7F
     * means every day; it holds the rotated form that fromScheduleValue produces, and
     * getLocalRepeat reverses the rotation.
     */
    private int repeat;
    private CameraDevice cameraInfo;
    private String customData;
    private int turnType = 0;
    /**
     * A UI selection flag that is neither parcelled nor copied by clone, so it reads false after
     * either.
     */
    private boolean checked = false;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; any change to one side must
     * be mirrored on the other.
     */
    public static final Parcelable.Creator<ScheduleInfo> CREATOR = new Parcelable.Creator<ScheduleInfo>() {
        @Override
        public ScheduleInfo[] newArray(int size) {
            return new ScheduleInfo[size];
        }

        @Override
        public ScheduleInfo createFromParcel(Parcel source) {
            ScheduleInfo value = new ScheduleInfo();

            // writeToParcel writes 1 or -1 for this flag, so the test is "greater than zero"
            // rather than "equal to one".
            value.enabled = source.readInt() > 0;
            value.valueId = source.readInt();
            value.activeStartTime = source.readString();
            value.activeEndTime = source.readString();
            value.startTime = source.readString();
            value.endTime = source.readString();
            value.repeatType = source.readInt();
            value.repeat = source.readInt();
            String srcId = source.readString();

            // findBySrcId can return null; cameraInfo then stays null, buildSummary returns an
            // empty string and both repeat conversions return the mask unchanged.
            CameraDevice camera = DeviceListManager.getInstance().findBySrcId(srcId);
            if (camera == null) {
                AppConfig.ProductType currentProduct = AppConfig.currentProduct;
                AppConfig.ProductType hemuPro = AppConfig.ProductType.HemuPro;
            }
            value.cameraInfo = camera;

            // checked is not read here, so it keeps its default of false.
            value.customData = source.readString();
            value.turnType = source.readInt();
            return value;
        }
    };

    private ScheduleInfo() {
        // Do Nothing
    }

    /**
     * All four times start at the current epoch second, so start equals end until the setters
     * change them; valueId stays -1 until setValueId assigns one.
     */
    public ScheduleInfo(CameraDevice cameraInfo) {
        String time = String.valueOf((System.currentTimeMillis() / 1000L));
        this.enabled = true;
        this.valueId = -1;
        this.activeStartTime = time;
        this.activeEndTime = time;
        this.startTime = time;
        this.endTime = time;
        this.repeatType = 0;
        this.repeat = 0;
        this.cameraInfo = cameraInfo;
    }

    public static ScheduleInfo fromScheduleValue(ScheduleValue valueInfo, CameraDevice cameraInfo) {
        ScheduleInfo scheduleInfo = new ScheduleInfo(cameraInfo);

        scheduleInfo.enabled = "On".equals(valueInfo.getStatus());
        scheduleInfo.activeStartTime = valueInfo.getActiveStart();
        scheduleInfo.activeEndTime = valueInfo.getActiveEnd();
        scheduleInfo.startTime = valueInfo.getStart();
        scheduleInfo.endTime = valueInfo.getEnd();

        scheduleInfo.repeat = scheduleInfo.convertRepeatToUtc(Integer.valueOf(valueInfo.getRepeat() == null ? "0" : valueInfo.getRepeat()).intValue());
        scheduleInfo.repeatType = Integer.valueOf((valueInfo.getRepeatType() == null ? "0" : valueInfo.getRepeatType()).toString()).intValue();
        scheduleInfo.turnType = Integer.valueOf((valueInfo.getType() == null ? "0" : valueInfo.getType()).toString()).intValue();
        return scheduleInfo;
    }

    // Shifts the repeat day bits when the start day differs between the camera's time zone and UTC
    private int convertRepeatToUtc(int orgRepeat) {
        int utcRepeat = orgRepeat;
        Context context = IPCamApplication.getAppContext();
        // A null camera, or a zone whose raw offset equals UTC's, leaves the mask unchanged. Only
        // raw offsets are compared, so daylight-saving differences alone never trigger a shift.
        if (cameraInfo != null) {
            TimeZone tUtc = TimeZone.getTimeZone("UTC");
            TimeZone tCam = cameraInfo.getTimeZone(context);

            if (tUtc.getRawOffset() != tCam.getRawOffset()) {
                Calendar cUtc = Calendar.getInstance(tUtc);
                cUtc.setTimeInMillis(Long.parseLong(this.startTime) * 1000L);

                Calendar cCam = Calendar.getInstance(tCam);
                cCam.setTimeInMillis(Long.parseLong(this.startTime) * 1000L);

                // The year is compared before DAY_OF_YEAR so that a start falling on January 1 in
                // one zone and December 31 in the other is ordered correctly; comparing day
                // numbers alone (1 against 365) would rotate the wrong way.
                if (cUtc.get(Calendar.YEAR) > cCam.get(Calendar.YEAR)) {
                    // A later UTC date rotates right, moving each day one earlier, with Sunday
                    // wrapping to Saturday; an earlier UTC date rotates left.
                    utcRepeat = rotateRepeatRight(utcRepeat);
                } else {
                    if (cUtc.get(Calendar.YEAR) < cCam.get(Calendar.YEAR)) {
                        utcRepeat = rotateRepeatLeft(utcRepeat);
                    } else {
                        if (cUtc.get(Calendar.DAY_OF_YEAR) > cCam.get(Calendar.DAY_OF_YEAR)) {
                            utcRepeat = rotateRepeatRight(utcRepeat);
                        } else {
                            if (cUtc.get(Calendar.DAY_OF_YEAR) < cCam.get(Calendar.DAY_OF_YEAR)) {
                                utcRepeat = rotateRepeatLeft(utcRepeat);
                            } else {
                                // Do nothing
                            }
                        }
                    }
                }
            }
        }
        return utcRepeat;
    }

    // Reverse of convertRepeatToUtc
    private int convertRepeatToLocal(int orgRepeat) {
        // Same checks as convertRepeatToUtc with the rotations swapped, so a mask passed through
        // both conversions with the same startTime and camera returns unchanged; for example 0x41
        // rotated left gives 0x03, and rotated right gives 0x41 again.
        int localRepeat = orgRepeat;
        Context context = IPCamApplication.getAppContext();
        if (cameraInfo != null) {
            TimeZone tUtc = TimeZone.getTimeZone("UTC");
            TimeZone tCam = cameraInfo.getTimeZone(context);

            if (tUtc.getRawOffset() != tCam.getRawOffset()) {
                Calendar cUtc = Calendar.getInstance(tUtc);
                cUtc.setTimeInMillis(Long.parseLong(this.startTime) * 1000L);

                Calendar cCam = Calendar.getInstance(tCam);
                cCam.setTimeInMillis(Long.parseLong(this.startTime) * 1000L);

                if (cUtc.get(Calendar.YEAR) > cCam.get(Calendar.YEAR)) {
                    localRepeat = rotateRepeatLeft(localRepeat);
                } else {
                    if (cUtc.get(Calendar.YEAR) < cCam.get(Calendar.YEAR)) {
                        localRepeat = rotateRepeatRight(localRepeat);
                    } else {
                        if (cUtc.get(Calendar.DAY_OF_YEAR) > cCam.get(Calendar.DAY_OF_YEAR)) {
                            localRepeat = rotateRepeatLeft(localRepeat);
                        } else {
                            if (cUtc.get(Calendar.DAY_OF_YEAR) < cCam.get(Calendar.DAY_OF_YEAR)) {
                                localRepeat = rotateRepeatRight(localRepeat);
                            } else {
                                // Do nothing
                            }
                        }
                    }
                }
            }
        }
        return localRepeat;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getSummary(boolean longDay) {
        return buildSummary(longDay, false);
    }

    /**
     * Returns an empty string when the application context or the camera is missing. The all-day
     * check uses the camera zone, and the weekday text comes from the stored repeat bits, not from
     * getLocalRepeat.
     */
    public String buildSummary(boolean longDay, boolean lowerCase) {
        Context context = IPCamApplication.getAppContext();
        if (context == null || cameraInfo == null) {
            Logger.warn(String.format("Get schedule summary failed, context=[%s], camera=[%s]", context, cameraInfo));
            return "";
        }

        StringBuilder summary = new StringBuilder();

        // All day
        if (isAllDay(context, cameraInfo)) {
            if (isEveryDay()) {
                if (lowerCase) {
                    summary.append(context.getString(R.string.setting_schedule_repeat_type_everyday_lowercase));
                } else {
                    summary.append(context.getString(R.string.setting_schedule_repeat_type_everyday_lowercase));
                }
            } else {
                if (lowerCase) {
                    summary.append(String.format(context.getString(R.string.setting_schedule_epitomize_every_weekly_lowercase), formatDays(longDay)));
                } else {
                    summary.append(String.format(context.getString(R.string.setting_schedule_epitomize_every_weekly), formatDays(longDay)));
                }
            }
        } else {
            DateFormat timeFormat = SystemUtils.getTimeFormat(context);
            // setTimeZone changes the DateFormat returned by SystemUtils.getTimeFormat before both
            // times are formatted with it.
            timeFormat.setTimeZone(cameraInfo.getTimeZone(context));
            String start = formatStartTime(context, cameraInfo, timeFormat);
            // The end time may come back wrapped in the next-day string resource when it does not
            // fall after the start time of day.
            String end = formatEndTime(context, cameraInfo, timeFormat);

            if (isEveryDay()) {
                if (lowerCase) {
                    // The format strings take three arguments in order: start time, end time and
                    // the day text.
                    summary.append(String.format(context.getString(R.string.setting_schedule_epitomize_lowercase), start, end, context.getString(R.string.setting_schedule_epitomize_every_day_lowercase)));
                } else {
                    summary.append(String.format(context.getString(R.string.setting_schedule_epitomize), start, end, context.getString(R.string.setting_schedule_epitomize_every_day_lowercase)));
                }
            } else {
                if (lowerCase) {
                    summary.append(String.format(context.getString(R.string.setting_schedule_epitomize_lowercase), start, end, formatDays(longDay)));
                } else {
                    summary.append(String.format(context.getString(R.string.setting_schedule_epitomize), start, end, formatDays(longDay)));
                }
            }
        }
        return summary.toString();
    }

    /**
     * The inverse rotation of the stored mask; toScheduleValue and toString both use this value.
     */
    public int getLocalRepeat() {
        return convertRepeatToLocal(repeat);
    }

    public int getValueId() {
        return valueId;
    }

    /**
     * True only when start and end both fall exactly on 00:00:00 in the camera's zone; a null
     * camera always gives false.
     */
    public boolean isAllDay(Context context, CameraDevice camera) {
        TimeZone timezone_camera;
        if (camera != null) {
            timezone_camera = camera.getTimeZone(context);
            Calendar cCam = Calendar.getInstance(timezone_camera);
            cCam.setTimeInMillis(Long.parseLong(startTime) * 1000L);

            int sh = cCam.get(Calendar.HOUR_OF_DAY);
            int sm = cCam.get(Calendar.MINUTE);
            int ss = cCam.get(Calendar.SECOND);

            Calendar cCam2 = Calendar.getInstance(timezone_camera);
            cCam2.setTimeInMillis(Long.parseLong(endTime) * 1000L);
            int eh = cCam2.get(Calendar.HOUR_OF_DAY);
            int em = cCam2.get(Calendar.MINUTE);
            int es = cCam2.get(Calendar.SECOND);
            Logger.debug("TestSchedule", String.format("SH=[%s], SM=[%s], SS=[%s], EH=[%s], EM=[%s], ES=[%s]", sh, sm, ss, eh, em, es));

            if (sh == 0 && sm == 0 && ss == 0 && eh == 0 && em == 0 && es == 0) {
                return true;
            }
        }
        return false;
    }

    public boolean isEveryDay() {
        // Masks to the low seven bits, so any bits above 0x40 do not affect the result.
        return (repeat & 0x7F) == 0x7F;
    }

    public boolean isFriday() {
        return (repeat & 0x20) == 0x20;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isMonday() {
        return (repeat & 0x2) == 0x2;
    }

    public boolean hasNoRepeat() {
        // True only when repeat is zero, including any bits above the seven weekday bits.
        return (repeat | 0x00) == 0x00;
    }

    public boolean isSaturday() {
        return (repeat & 0x40) == 0x40;
    }

    /**
     * Moves each day one later (Sunday to Monday), with Saturday wrapping to Sunday; for example
     * 0x41 (Sunday and Saturday) becomes 0x82 | 0x1 = 0x83, and masking to seven bits gives 0x03
     * (Sunday and Monday).
     */
    private int rotateRepeatLeft(int rep) {
        boolean sbit = (rep & 0x40) == 0x40;
        if (sbit) {
            rep = (rep << 1) | 0x1;
        } else {
            rep = (rep << 1) & 0xFFFFFFFE;
        }
        // The final mask drops the bit pushed past Saturday and any higher input bits, keeping the
        // result within 0 to 0x7F.
        rep = rep & 0x7F;
        return rep;
    }

    /**
     * Moves each day one earlier (Monday to Sunday), with Sunday wrapping to Saturday; for example
     * 0x03 has the Sunday bit set, so 0x03 >> 1 = 0x01, then OR 0x40 gives 0x41.
     */
    private int rotateRepeatRight(int rep) {
        boolean sbit = (rep & 0x1) == 0x1;
        if (sbit) {
            rep = (rep >> 1) | 0x40;
        } else {
            rep = (rep >> 1) & 0xFFFFFFBF;
        }
        rep = rep & 0x7F;
        return rep;
    }

    public boolean isSunday() {
        return (repeat & 0x1) == 0x1;
    }

    /**
     * Lists the set days from Sunday to Saturday, separated by ", "; a zero mask gives an empty
     * string.
     */
    private String formatDays(boolean longDay) {
        StringBuilder repeatDaysString = new StringBuilder();
        if (this.isSunday()) {
            repeatDaysString.append(formatDayName(0, longDay));
        }

        if (this.isMonday()) {
            if (repeatDaysString.length() > 0) {
                repeatDaysString.append(", ");
            }
            repeatDaysString.append(formatDayName(1, longDay));
        }

        if (this.isTuesday()) {
            if (repeatDaysString.length() > 0) {
                repeatDaysString.append(", ");
            }
            repeatDaysString.append(formatDayName(2, longDay));
        }

        if (this.isWednesday()) {
            if (repeatDaysString.length() > 0) {
                repeatDaysString.append(", ");
            }
            repeatDaysString.append(formatDayName(3, longDay));
        }

        if (this.isThursday()) {
            if (repeatDaysString.length() > 0) {
                repeatDaysString.append(", ");
            }
            repeatDaysString.append(formatDayName(4, longDay));
        }

        if (this.isFriday()) {
            if (repeatDaysString.length() > 0) {
                repeatDaysString.append(", ");
            }
            repeatDaysString.append(formatDayName(5, longDay));
        }

        if (this.isSaturday()) {
            if (repeatDaysString.length() > 0) {
                repeatDaysString.append(", ");
            }
            repeatDaysString.append(formatDayName(6, longDay));
        }

        return repeatDaysString.toString();
    }

    /**
     * Each fixed instant is chosen so that its weekday in UTC matches dayIndex, and setting UTC
     * keeps the device zone from moving it onto a neighbouring day; "EEEE" gives the full name and
     * "E" the short one in the default locale. Indexes outside 0 to 6 return null.
     */
    private String formatDayName(int dayIndex, boolean longDayString) {
        SimpleDateFormat dayFormat = new SimpleDateFormat(longDayString ? "EEEE" : "E");
        dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        switch (dayIndex) {
            case 0: // Sunday
                return dayFormat.format(new Date(1388880000000L)); // January 05,
                // 2014
            case 1: // Monday
                return dayFormat.format(new Date(1388966400000L)); // January 06,
                // 2014
            case 2:
                return dayFormat.format(new Date(1389052800000L)); // January 07,
                // 2014
            case 3:
                return dayFormat.format(new Date(1388534400000L)); // January 01,
                // 2014
            case 4:
                return dayFormat.format(new Date(1388620800000L)); // January 02,
                // 2014
            case 5: // Friday
                return dayFormat.format(new Date(1388707200000L)); // January 03,
                // 2014
            case 6:
                return dayFormat.format(new Date(1388793600000L)); // January 04,
                // 2014
        }
        return null;
    }

    public boolean isThursday() {
        return (repeat & 0x10) == 0x10;
    }

    public boolean isTuesday() {
        return (repeat & 0x4) == 0x4;
    }

    public boolean isWednesday() {
        return (repeat & 0x8) == 0x8;
    }

    public void setChecked(boolean b) {
        this.checked = b;
    }

    public void setTurnType(int t) {
        this.turnType = t;
    }

    public void setCustomData(String data) {
        customData = data;
    }

    /**
     * Also overwrites activeStartTime; setActiveStartTime changes only the active value.
     */
    public void setStartTime(String time) {
        this.startTime = time;
        this.activeStartTime = time;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRepeatType(int t) {
        this.repeatType = t;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void setValueId(int t) {
        this.valueId = t;
    }

    /**
     * Also overwrites activeEndTime; setActiveEndTime changes only the active value.
     */
    public void setEndTime(String endTime) {
        this.endTime = endTime;
        this.activeEndTime = endTime;
    }

    public ScheduleValue toScheduleValue() {
        ScheduleValue valueInfo = new ScheduleValue();
        // Any disabled entry is written as "OffByManual", so a status other than "On" read by
        // fromScheduleValue comes back as "OffByManual".
        valueInfo.setStatus(this.enabled ? "On" : "OffByManual");

        valueInfo.setRepeat(String.valueOf(this.getLocalRepeat()));
        valueInfo.setRepeatType(String.valueOf(this.repeatType));
        valueInfo.setStart(this.startTime);
        valueInfo.setEnd(this.endTime);
        valueInfo.setActiveStart(this.activeStartTime);
        valueInfo.setActiveEnd(this.activeEndTime);
        valueInfo.setType(String.valueOf(this.turnType));
        return valueInfo;
    }

    /**
     * The argument is a day bit such as 0x4 for Tuesday, not a Calendar weekday number; XOR flips
     * it, so toggling the same day twice restores the mask.
     */
    public void toggleRepeatDay(int dayOfWeek) {
        repeat ^= dayOfWeek;
    }

    public void setCameraInfo(CameraDevice camera) {
        this.cameraInfo = camera;
    }

    public void setActiveEndTime(String activeEndTime) {
        this.activeEndTime = activeEndTime;
    }

    public void setActiveStartTime(String activeStartTime) {
        this.activeStartTime = activeStartTime;
    }

    /**
     * OR sets the given day bit; adding a day that is already set changes nothing.
     */
    public void addRepeatDay(int dayOfWeek) {
        repeat |= dayOfWeek;
    }

    /**
     * Builds a new instance directly instead of calling super.clone. The camera reference is
     * shared with the original, and checked is left false.
     */
    @Override
    public ScheduleInfo clone() {
        ScheduleInfo newInfo = new ScheduleInfo();

        newInfo.enabled = this.enabled;
        newInfo.valueId = this.valueId;
        newInfo.activeStartTime = this.activeStartTime;
        newInfo.activeEndTime = this.activeEndTime;
        newInfo.startTime = this.startTime;
        newInfo.endTime = this.endTime;
        newInfo.repeatType = this.repeatType;
        newInfo.repeat = this.repeat;
        newInfo.cameraInfo = this.cameraInfo;
        newInfo.customData = this.customData;
        newInfo.turnType = this.turnType;
        return newInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Formats endTime in the camera zone; camera must be non-null. A given format gets its time
     * zone replaced, and that change stays with the caller. Without a format, a 24-hour "HH:mm"
     * pattern in the default locale is used.
     */
    public String formatTimeWithNext(Context context, CameraDevice camera, DateFormat scheduleTimeFormat, boolean showNext) {
        if (scheduleTimeFormat != null) {
            scheduleTimeFormat.setTimeZone(camera.getTimeZone(context));

            if (showNext && isEndNextDay(context, camera)) {
                // The next-day resource receives the formatted end time as its only argument.
                return context.getString(R.string.setting_new_schedule_next_day, scheduleTimeFormat.format(new Date(Long.parseLong(this.endTime) * 1000)));
            }

            return scheduleTimeFormat.format(new Date(Long.parseLong(this.endTime) * 1000L));
        } else {
            if (showNext && isEndNextDay(context, camera)) {
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                timeFormat.setTimeZone(camera.getTimeZone(context));
                return context.getString(R.string.setting_new_schedule_next_day, timeFormat.format(new Date(Long.parseLong(this.endTime) * 1000)));
            }

            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
            timeFormat.setTimeZone(camera.getTimeZone(context));
            return timeFormat.format(new Date(Long.parseLong(this.endTime) * 1000L));
        }
    }

    public String formatEndTime(Context context, CameraDevice camera, DateFormat scheduleTimeFormat) {
        return formatTimeWithNext(context, camera, scheduleTimeFormat, true);
    }

    // True when the end time of day is not after the start time of day, i.e. the schedule ends on the next day
    private boolean isEndNextDay(Context context, CameraDevice camera) {
        // Compares hour and minute only, ignoring seconds and dates. For example, start 22:30 and
        // end 06:00 gives true, and equal times such as 08:00 to 08:00 also give true, since the
        // minute test uses <=.
        TimeZone timezone_camera = camera.getTimeZone(context);

        Calendar cCamStart = Calendar.getInstance();
        cCamStart.setTimeZone(timezone_camera);
        cCamStart.setTimeInMillis(Long.parseLong(this.startTime) * 1000L);

        Calendar cCamEnd = Calendar.getInstance();
        cCamEnd.setTimeZone(timezone_camera);
        cCamEnd.setTimeInMillis(Long.parseLong(this.endTime) * 1000L);

        if (cCamEnd.get(Calendar.HOUR_OF_DAY) < cCamStart.get(Calendar.HOUR_OF_DAY)) {
            return true;
        } else if (cCamEnd.get(Calendar.HOUR_OF_DAY) == cCamStart.get(Calendar.HOUR_OF_DAY)) {
            if (cCamEnd.get(Calendar.MINUTE) <= cCamStart.get(Calendar.MINUTE)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Like formatTimeWithNext, this sets the camera zone on the given format. Without a format it
     * falls back to "HH:mm".
     */
    public String formatStartTime(Context context, CameraDevice camera, DateFormat scheduleTimeFormat) {
        if (scheduleTimeFormat != null) {
            scheduleTimeFormat.setTimeZone(camera.getTimeZone(context));
            return scheduleTimeFormat.format(new Date(Long.parseLong(this.startTime) * 1000L));
        } else {
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
            timeFormat.setTimeZone(camera.getTimeZone(context));
            return timeFormat.format(new Date(Long.parseLong(this.startTime) * 1000L));
        }
    }

    public String getDurationText() {
        // Uses the raw difference between the stored epoch seconds. For example, 5400 seconds
        // gives hours 1 and minutes 30, so the text is "1 h\n30 min"; 1800 seconds gives hours 0,
        // so only "30 min" is shown.
        long durationSeconds = Long.parseLong(this.endTime) - Long.parseLong(this.startTime);
        long hours = durationSeconds / 3600;
        long minutes = (durationSeconds % 3600) / 60;

        if (hours > 0) {
            return new StringBuilder().append(hours).append(" h\n").append(minutes).append(" min").toString();
        } else {
            return new StringBuilder().append(minutes).append(" min").toString();
        }
    }

    public String getActiveEndTime() {
        return activeEndTime;
    }

    public String getActiveStartTime() {
        return activeStartTime;
    }

    public CameraDevice getCameraInfo() {
        return cameraInfo;
    }

    @Override
    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append("[");
        buff.append(String.format("Status=%s, ", enabled));
        buff.append(String.format("ValueId=%s, ", valueId));
        // Logs the reverse-rotated mask from getLocalRepeat, the same value toScheduleValue sends,
        // not the stored field.
        buff.append(String.format("Repeat=%s, ", getLocalRepeat()));
        buff.append(String.format("RepeatType=%s, ", repeatType));
        buff.append(String.format("StartTime=%s, ", startTime));
        buff.append(String.format("EndTime=%s, ", endTime));
        buff.append(String.format("ActiveStartTime=%s, ", activeStartTime));
        buff.append(String.format("ActiveEndTime=%s", activeEndTime));
        buff.append(String.format("TurnType=%s", turnType));

        buff.append("]");
        return buff.toString();
    }

    public String getEndTime() {
        return endTime;
    }

    public int getTurnType() {
        return turnType;
    }

    public String getCustomData() {
        return customData;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as 1 or -1; createFromParcel treats any value above zero as enabled.
        dest.writeInt(enabled ? 1 : -1);
        dest.writeInt(valueId);
        dest.writeString(activeStartTime);
        dest.writeString(activeEndTime);

        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeInt(repeatType);
        dest.writeInt(repeat);

        // The camera is written as its source id and looked up again when read
        dest.writeString(cameraInfo.getSrcId());

        // checked is not written, and the field order here must match createFromParcel.
        dest.writeString(customData);
        dest.writeInt(turnType);
    }

    public int getRepeat() {
        return repeat;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public String getStartTime() {
        return startTime;
    }
}
