/*
 * Models one span of a playback timeline, from startTime to startTime + duration. A span is backed
 * either by a TimelineEventInfo, making it an event record, or by a TimelineSectionInfo, making it
 * a section record with eventRecord false. The event constructors derive the off flags from the
 * event type and parse the person id JSON into face ids. Labels join an "event" or "section"
 * prefix to the key from TimelineUtils. Natural ordering and AscendingRecordComparator sort by
 * start time ascending and DescendingRecordComparator does the reverse, while distanceTo and
 * containsPosition relate a time position to the span.
 */
package com.privarex.industry.playback.timeline;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.privarex.industry.util2.TimelineUtils;
import com.v2.clsdk.model.EventInfo;
import com.v2.clsdk.model.TimelineEventInfo;
import com.v2.clsdk.model.TimelineSectionInfo;

import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TimelineRecord implements Comparable , Cloneable{
	
	private static final String SECTION_PREFIX = "section";
	private static final String EVENT_PREFIX = "event";
	
	private Long startTime;
	private Long duration;
	private String server;
	
	private String label;
	private boolean eventRecord = true; //False when sectionRecord
	private TimelineEventInfo eventInfo;
	private TimelineSectionInfo sectionInfo;
	private boolean hasFaces = false;
	private ArrayList<String> faceIds;
	private boolean offByFr = false;
	private boolean offByManual = false;
	private boolean offBySchedule = false;
	private boolean marked = false;

	/**
	 * Plain span with an empty label and neither eventInfo nor sectionInfo, yet flagged as an
	 * event record through the field default.
	 */
	public TimelineRecord(long start, long duration, String server) {
		label ="";
		this.server = server;
		this.startTime = start;
		this.duration = duration;
	}
	
	/**
	 * @param record
	 * @return 1 if this record starts at or after record's start time, else -1; never 0
	 */
	public int compareByStart(TimelineRecord record){
		Long returnTime =	record.getStartTime();
		// Long.compareTo decides the sign: starts of 2000 against 2000 give 1, and 1000 against
		// 2000 give -1.
		return startTime.compareTo(returnTime)>=0? 1:-1;
	}
	
	/**
	 * @param timePosition
	 * @return distance to closest side of this record in milliseconds
	 */
	public long distanceTo(long timePosition){
		// Both ends are inclusive. With start 1000 and duration 500, position 1200 gives 0, 1700
		// gives min(700, 200) = 200 and 400 gives min(600, 1100) = 600.
		if(timePosition >= startTime && timePosition <= startTime+duration)
			return 0;
		return Math.min(Math.abs(timePosition-startTime), Math.abs(timePosition-startTime-duration));
	}
	
	public Long getDuration() {
		return duration;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		TimelineRecord copy = new TimelineRecord(startTime, duration, server);
		copy.eventInfo = eventInfo;
		copy.sectionInfo = sectionInfo;
		copy.eventRecord = eventRecord;
		copy.hasFaces = hasFaces;
		copy.offByFr = offByFr;
		copy.offByManual = offByManual;
		copy.offBySchedule = offBySchedule;
		copy.faceIds=faceIds;
		return copy;
	}

	@Override
	public int compareTo(@NonNull Object another) {
		// Ascending by start time. Passing an object that is not a TimelineRecord throws
		// ClassCastException.
		return startTime.compareTo(((TimelineRecord)another).getStartTime());
	}
	
	public String getServer() {
		return this.server;
	}
	
	public TimelineEventInfo getEventInfo(){
		return eventInfo;
	}
	
	public String getLabel(){
		return label;
	}
	
	public ArrayList<String> getFaceIds(){
		return faceIds;
	}
	
	public TimelineSectionInfo getSectionInfo()
	{
		return sectionInfo;
	}
	
	public boolean containsPosition(long position)
	{
		// Uses the same inclusive bounds as distanceTo: start 1000 with duration 500 covers
		// positions 1000 through 1500.
		return position >= startTime && position <= startTime + duration;
	}



	public boolean isOffByFr(){
		return offByFr;
	}

	public boolean isOffByManual(){
		return offByManual;
	}
	public boolean isOffBySchedule(){ return offBySchedule;}

	public boolean isEventRecord(){
		return eventRecord;
	}

	public boolean hasFaces(){
		return hasFaces;
	}

	public boolean isMarked(){
		return marked;
	}

	public boolean isUpdating() {
		// Short-circuiting keeps records whose eventInfo is unset, such as those built from sections,
		// away from getEventType.
		return isEventRecord() && eventInfo != null && eventInfo.getEventType() == EventInfo.EventType.Updating;
	}

	/**
	 * A new start or duration directly moves the span used by containsPosition, distanceTo and the
	 * comparators; the label and info objects are left unchanged.
	 */
	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setSectionInfo(TimelineSectionInfo sectionInfo) {
		this.sectionInfo = sectionInfo;
	}
	
	public void setStartTime(long startTime){
		this.startTime = startTime;
	}
	
	public Long getStartTime() {
		return startTime;
	}
	

	/**
	 * Takes the span from the arguments rather than from eventInfo. At most one off flag can be
	 * true, since each matches a different event type.
	 */
	public TimelineRecord(long start, long duration, TimelineEventInfo eventInfo, String server) {
		label = EVENT_PREFIX + TimelineUtils.getEventKey(eventInfo);
		this.server = server;
		this.startTime = start;
		this.duration = duration;
		this.eventInfo = eventInfo;
		this.eventRecord = true;
		this.offByFr = eventInfo.getEventType() == EventInfo.EventType.OffByFR;
		this.offByManual = eventInfo.getEventType() == EventInfo.EventType.OffByManaul;
		this.offBySchedule = eventInfo.getEventType() == EventInfo.EventType.OffBySchedule;
		// personIds is read as a JSON object whose "faceList" array holds objects with an "id".
		// hasFaces becomes true only when that array is non-empty.
		if (!TextUtils.isEmpty(eventInfo.getPersonIds())) {
			try {
				// A malformed string throws here and is caught below, leaving hasFaces false and
				// faceIds null.
				JSONObject jsonObj = new JSONObject(eventInfo.getPersonIds());
				JSONArray objArray = jsonObj.optJSONArray("faceList");
				if (objArray != null && objArray.length()>0){
					int num = objArray.length();
					this.hasFaces = true;
					faceIds = new ArrayList<>(num);
					for (int i = 0; i < num; i++) {
						// optJSONObject returns null for an element that is not an object. The
						// resulting NullPointerException is caught, leaving hasFaces true and
						// faceIds holding only the ids read before that element.
						JSONObject obj = objArray.optJSONObject(i);
						String faceId = obj.optString("id");
						faceIds.add(faceId);
					}
				}
			}catch (Exception ignore){
			}
		}
	}


	/**
	 * Derives the span from eventInfo: a start of 10000 and an end of 25000 give a duration of
	 * 15000. Flags and face ids are computed as in the constructor above.
	 */
	public TimelineRecord(TimelineEventInfo eventInfo, String server) {
		label = EVENT_PREFIX + TimelineUtils.getEventKey(eventInfo);
		this.server = server;
		this.startTime = eventInfo.getStartTime();
		this.duration = eventInfo.getEndTime() - eventInfo.getStartTime();
		this.eventInfo = eventInfo;
		this.eventRecord = true;
		this.offByFr = eventInfo.getEventType() == EventInfo.EventType.OffByFR;
		this.offByManual = eventInfo.getEventType() == EventInfo.EventType.OffByManaul;
		this.offBySchedule = eventInfo.getEventType() == EventInfo.EventType.OffBySchedule;
		if (!TextUtils.isEmpty(eventInfo.getPersonIds())) {
			try {
				JSONObject jsonObj = new JSONObject(eventInfo.getPersonIds());
				JSONArray objArray = jsonObj.optJSONArray("faceList");
				if (objArray != null && objArray.length()>0){
					int num = objArray.length();
					this.hasFaces = true;
					faceIds = new ArrayList<>(num);
					for (int i = 0; i < num; i++) {
						JSONObject obj = objArray.optJSONObject(i);
						String faceId = obj.optString("id");
						faceIds.add(faceId);
					}
				}
			}catch (Exception ignore){
			}
		}
	}

	/**
	 * Section record: eventRecord is false and eventInfo is null, so isUpdating returns false and
	 * hasFaces and every off flag stay false.
	 */
	public TimelineRecord(long start, long duration, TimelineSectionInfo sectionInfo, String server){
		label = SECTION_PREFIX + TimelineUtils.getSectionKey(sectionInfo);
		this.server = server;
		this.startTime = start;
		this.duration = duration;
		this.sectionInfo = sectionInfo;
		this.eventRecord = false;
	}
	
	/**
	 * Takes the span from sectionInfo: a start of 0 and an end of 60000 give a duration of 60000.
	 */
	public TimelineRecord(TimelineSectionInfo sectionInfo, String server){
		label = SECTION_PREFIX + TimelineUtils.getSectionKey(sectionInfo);
		this.server = server;
		this.startTime = sectionInfo.getStartTime();
		this.duration = sectionInfo.getEndTime() - sectionInfo.getStartTime();
		this.sectionInfo = sectionInfo;
		this.eventRecord = false;
	}

	
	/**
	 * Oldest first: starts of 3000 and 5000 give -1, placing 3000 ahead, and equal starts give 0.
	 */
	public static class AscendingRecordComparator implements Comparator<TimelineRecord> {
		@Override
		public int compare(TimelineRecord rec1, TimelineRecord rec2) {
			if (rec1.getStartTime().longValue() == rec2.getStartTime().longValue())
				return 0;
			return  rec1.getStartTime() > rec2.getStartTime() ? 1 : -1;
		}
	}
	/**
	 * Newest first, mirroring AscendingRecordComparator, with ties returning 0.
	 */
	public static class DescendingRecordComparator implements Comparator<TimelineRecord> {
		@Override
		public int compare(TimelineRecord rec1, TimelineRecord rec2) {
			if (rec1.getStartTime().longValue() == rec2.getStartTime().longValue())
				return 0;
			return  rec1.getStartTime() > rec2.getStartTime() ? -1 : 1;
		}
	}
}
