/*
 * Holds one entry of a device's playback timeline as a Serializable value: its time span, title,
 * event flag, type, event id, cKey and server. Entries are built either from explicit values or
 * from a TimelineEventInfo. Where no usable title is given, a constructor derives one by
 * formatting the start time with the per-thread "yyyy-MM-dd HHmmss" formatter. The nested
 * comparators sort TimelineRecord and TimelineEventInfo lists newest first by start time.
 */
package com.privarex.industry.playback.timeline;

import android.text.TextUtils;

import com.v2.clsdk.model.TimelineEventInfo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class TimelineItem implements Serializable {
	
	public final static String TYPE_1 = "1";
	public final static String TYPE_2 = "2";
	public final static String TYPE_3 = "3";
	public final static String TYPE_4 = "4";
	public final static String TYPE_6 = "6";
	public final static String TYPE_7 = "7";
	public final static String TYPE_8 = "8";
	
	
	public final static String TYPE_13 = "13";
	public final static String TYPE_15 = "15";
	public final static String TYPE_18 = "18";
	public final static String TYPE_19 = "19";
	
	public final static String TYPE_MINUS_1 = "-1";
	public final static String TYPE_120 = "120";
	public final static String TYPE_121 = "121";
	public final static String FILE_EXTENSION = ".mp4";
	
	public final static long VALUE_3 = 3;
	public final static long VALUE_4 = 4;
	
	private final static long SERIAL_VERSION_UID = 2965710117423641574L;
	/**
	 * SimpleDateFormat keeps mutable state, so each thread gets its own instance through
	 * initialValue instead of sharing one. The default locale shapes the formatted output.
	 */
	private final static ThreadLocal<SimpleDateFormat> DATE_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
		@Override
		public SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd HHmmss", Locale.getDefault());
		}
	};
	
    private String server;
	private String deviceId;
	private long startTime;
	private long endTime;
	/**
	 * Defaults to true, so an item made with the server-only constructor counts as an event until
	 * setEvent(false) is called.
	 */
	private boolean event = true;
	private String title;
	private String type;
	private String date;
	
	private String eventId;
	private String cKey;

	/**
	 * Sets only server; the times stay 0, the strings stay null and event stays true.
	 */
	public TimelineItem(String server) {
		super();
		this.server = server;
	}

	public boolean isEvent() {
		return event;
	}
	
	public String getCKey() {
		return cKey;
	}

	public String getDate() {
		return date;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getServer() {
		return server;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getEventId() {
		return eventId;
	}

	public long getStartTime() {
		return startTime;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDeviceId(String deviceid) {
		this.deviceId = deviceid;
	}

	public void setEndTime(long time) {
		this.endTime = time;
	}

	public void setEventId(String id) {
		this.eventId = id;
	}

	public void setEvent(boolean event) {
		this.event = event;
	}

	public void setStartTime(long time) {
		this.startTime = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * A null or empty title is replaced by the start time formatted as a year-month-day date
	 * followed by hours, minutes and seconds with no separators. Type is left null by this
	 * constructor.
	 */
	public TimelineItem(String deviceid, long starttime, long endtime, String title, boolean event, String server) {
		deviceId = deviceid;
		startTime = starttime;
		endTime = endtime;
		this.title = TextUtils.isEmpty(title) ? DATE_FORMATTER.get().format(new Date(starttime)) : title;
		this.event = event;
		this.server = server;
	}
	
	/**
	 * Same as the previous constructor but also stores type, which can be any string, for instance
	 * one of the TYPE constants.
	 */
	public TimelineItem(String deviceid, long starttime, long endtime, String title, boolean event, String type, String server) {
		deviceId = deviceid;
		startTime = starttime;
		endTime = endtime;
		this.title = TextUtils.isEmpty(title) ? DATE_FORMATTER.get().format(new Date(starttime)) : title;
		this.event = event;
		this.type = type;
		this.server = server;
	}

	/**
	 * Copies the span, event id and cKey from eventInfo, forces event to true and stores
	 * String.valueOf of the event type. The title always comes from the formatted start time here.
	 */
	public TimelineItem(String deviceid, TimelineEventInfo eventInfo, String server) {
		deviceId = deviceid;
		startTime = eventInfo.getStartTime();
		endTime = eventInfo.getEndTime();
		this.title = DATE_FORMATTER.get().format(new Date(eventInfo.getStartTime()));
		event = true;
		type = String.valueOf(eventInfo.getEventType());
		eventId = eventInfo.getEventId();
		cKey = eventInfo.getC_Key();
		this.server = server;
	}
	
	/**
	 * Like the previous constructor, but a non-empty title takes precedence over the formatted
	 * start time.
	 */
	public TimelineItem(String deviceid, TimelineEventInfo eventInfo, String title, String server) {
		deviceId = deviceid;
		startTime = eventInfo.getStartTime();
		endTime = eventInfo.getEndTime();
		this.title = TextUtils.isEmpty(title) ? DATE_FORMATTER.get().format(new Date(eventInfo.getStartTime())) : title;
		event = true;
		type = String.valueOf(eventInfo.getEventType());
		eventId = eventInfo.getEventId();
		cKey = eventInfo.getC_Key();
		this.server = server;
	}
	
	/**
	 * Orders TimelineRecord newest first: starts of 5000 and 3000 give -1, placing 5000 ahead.
	 * Equal starts give 0, so a stable sort keeps their input order.
	 */
	public static class DescendingTimelineRecordComparator implements Comparator<TimelineRecord> {
		@Override
		public int compare(TimelineRecord rec1, TimelineRecord rec2) {
			// Compares the unboxed values, because == on two Long objects tests identity rather
			// than value.
			if (rec1.getStartTime().longValue() == rec2.getStartTime().longValue())
				return 0;
			return rec1.getStartTime() > rec2.getStartTime() ? -1 : 1;
		}
	}

	/**
	 * Gives the same newest-first order for raw TimelineEventInfo entries, with ties returning 0.
	 */
	public static class DescendingEventComparator implements Comparator<TimelineEventInfo> {
		@Override
		public int compare(TimelineEventInfo e1, TimelineEventInfo e2) {
			if (e1.getStartTime() == e2.getStartTime())
				return 0;
			return e1.getStartTime() > e2.getStartTime() ? -1 : 1;
		}
	}
	
}
