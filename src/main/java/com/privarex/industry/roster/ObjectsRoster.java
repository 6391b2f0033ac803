/*
 * Holds two lists of TimelineRecord, one for events and one for recorded sections. They are built
 * from cloud or SD-card data and then grown by merging other rosters into them. The constructor
 * converts raw items to records, keeping only items with a positive span or an open-ended first
 * item; in event mode it extends records that TimelineDataManager already holds instead of adding
 * them. merge picks mergeEvents or mergeSections, which compare the incoming roster's first and
 * last records with this roster's bounds to append, insert or prepend, then re-sort. Methods lock
 * on the list they touch, except clear, isEmpty and the two list getters.
 */
package com.privarex.industry.roster;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.playback.timeline.TimelineRecord;
import com.privarex.industry.ui.live.timeline.SdCardSection;
import com.v2.clhttpclient.api.model.SectionInfo;
import com.v2.clsdk.model.TimelineEventInfo;
import com.v2.clsdk.model.TimelineSectionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ObjectsRoster  {

    private static final String TAG =  "ObjectsRoster" ;

    /**
     * Event records; also the lock object for every event-list operation that synchronizes.
     */
    private List<TimelineRecord> eventList = new ArrayList<TimelineRecord>();

    /**
     * Section records; also the lock object for every section-list operation that synchronizes.
     */
    private List<TimelineRecord> sectionList = new ArrayList<TimelineRecord>();
    
    /**
     * isSDCardSection takes priority over isEvent, and the elements of objects must be
     * SdCardSection, TimelineEventInfo or TimelineSectionInfo for the chosen mode, or the cast
     * throws ClassCastException. A null list leaves both lists empty.
     */
    public <T> ObjectsRoster(List<T> objects, boolean isEvent, boolean isSDCardSection) {
        if (isSDCardSection) {
            if (objects != null) {
                for (int i = 0; i < objects.size(); ++i) {
                    SdCardSection localEvent = (SdCardSection) objects.get(i);
                    if (localEvent != null) {
                        SectionInfo localSection = new SectionInfo();
                        localSection.setStartTime(localEvent.getStartTime());
                        localSection.setEndTime(localEvent.getEndTime());
                        localSection.setC_key(localEvent.getC_Key());
                        localSection.setSectionId(localEvent.getSectionId());
                        TimelineSectionInfo timelineSection = new TimelineSectionInfo(
                                localSection, localEvent.getServer());
                        // Only sections whose start is before their end are kept. A section with
                        // end 0 is kept only at index 0, as an open-ended recording; for example,
                        // start 1000 and end 1000 is dropped, as is end 0 at any later index.
                        if (timelineSection.getStartTime() < timelineSection.getEndTime()) {
                            TimelineRecord timelineRecord = new TimelineRecord(
                                    timelineSection, timelineSection
                                            .getServer());
                            sectionList.add(timelineRecord);
                        } else if (timelineSection.getEndTime() == 0 && i == 0) {

                            // section still recording: duration runs up to now
                            TimelineRecord ongoingTimelineSection = new TimelineRecord(
                                    timelineSection.getStartTime(),
                                    System.currentTimeMillis() - timelineSection.getStartTime(),
                                    timelineSection, timelineSection.getServer());
                            sectionList.add(ongoingTimelineSection);
                        }

                    }
                }

            }

        } else {
            if (isEvent) {
                if (objects != null) {
                    for (int i = 0; i < objects.size(); ++i) {
                        TimelineEventInfo localEvent = (TimelineEventInfo) objects.get(i);
                        TimelineRecord timelineEvent = new TimelineRecord(localEvent, localEvent.getServer());
                        // A record that TimelineDataManager already holds is updated in place
                        // rather than added, so it never appears in this roster's eventList.
                        TimelineRecord existRecord = TimelineDataManager.getInstance().findMatchingRecord(timelineEvent);
                        if(existRecord == null) {
                            // Same rule as for sections: positive span, or end 0 only for the
                            // first item.
                            if (localEvent.getStartTime() < localEvent.getEndTime()) {
                                Logger.debug("mObjEventRoster eventId not exist, id is " + timelineEvent.getLabel());
                                eventList.add(timelineEvent);
                            } else if (localEvent.getEndTime() == 0 && i == 0) {
                                Logger.debug("mObjEventRoster eventId not exist, id is " + timelineEvent.getLabel());
                                eventList.add(timelineEvent);
                            }
                        }else{//如果记录已经有了，则更新此记录的结束时间
                            if (localEvent.getStartTime() < localEvent.getEndTime()) {
                                Logger.debug("mObjEventRoster eventId exist, update end time , id is " + timelineEvent.getLabel());
                                // Example: the stored record has start 1000 and duration 500, so
                                // it ends at 1500; an incoming event from 1000 to 2000 ends later,
                                // so the duration becomes 2000 - 1000 = 1000. The new duration is
                                // measured from the incoming start, and a stored end that is
                                // already later is left unchanged.
                                long endTime = existRecord.getStartTime() + existRecord.getDuration();
                                if(endTime < localEvent.getEndTime()) {
                                    existRecord.setDuration(localEvent.getEndTime() - localEvent.getStartTime());
                                }
                            } else if (localEvent.getEndTime() == 0 && i == 0) {
                                // For an open-ended first event, the stored end is pushed to now;
                                // for example, incoming start 1000 and now 5000 give duration
                                // 4000.
                                long currentTime = System.currentTimeMillis();
                                Logger.debug("mObjEventRoster eventId exist, update end time , id is " + timelineEvent.getLabel());
                                long endTime = existRecord.getStartTime() + existRecord.getDuration();
                                if(endTime < currentTime) {
                                    existRecord.setDuration(currentTime - localEvent.getStartTime() );
                                }
                            }
                        }
                    }
                }
            } else {

                if (objects != null) {
                    for (int i = 0; i < objects.size(); ++i) {
                        TimelineSectionInfo localSection = (TimelineSectionInfo) objects.get(i);
                        if (localSection != null) {
                            if (localSection.getStartTime() < localSection.getEndTime()) {
                                TimelineRecord timelineRecord = new TimelineRecord(
                                        localSection, localSection
                                                .getServer());
                                sectionList.add(timelineRecord);
                            } else if (localSection.getEndTime() == 0 && i == 0) {

                                // section still recording: duration runs up to now
                                TimelineRecord ongoingTimelineSection = new TimelineRecord(
                                        localSection.getStartTime(),
                                        System.currentTimeMillis() - localSection.getStartTime(),
                                        localSection, localSection.getServer());
                                sectionList.add(ongoingTimelineSection);
                            }
                        }
                    }
                }

                // Logged only in cloud-section mode; the other two modes log no size.
                Logger.info( "ObjectsRoster init size : " + sectionList.size());
            }
        }
    }

    /**
     * Reads without taking the list's lock.
     */
    public boolean isEmpty(boolean isEvent) {

        return (isEvent ? eventList.isEmpty() : sectionList.isEmpty());
    }

    /**
     * Returns false for null or empty input, or if addAll throws; otherwise returns addAll's
     * result after the whole list has been re-sorted.
     */
    public boolean addEvents(ArrayList<TimelineRecord> events) {
        if (events == null || events.size() <= 0)
            return false;
        boolean flag = false;
        synchronized (eventList) {
            try {
                flag = eventList.addAll(events);
                // Sorting while still holding the lock means other locked readers never see the
                // unsorted append.
                sortEvents();
                return flag;
            } catch (Exception localException) {
                return false;
            }
        }
    }

    public boolean addSections(ArrayList<TimelineRecord> sections) {
        if (sections == null || sections.size() <= 0)
            return false;
        boolean flag = false;
        synchronized (sectionList) {
            try {
                flag = sectionList.addAll(sections);
                sortSections();
            } catch (Exception localException) {
                return false;
            }
            return flag;
        }
    }

    /**
     * Holds neither lock, and any exception is swallowed.
     */
    public void clear() {
        try {
            eventList.clear();
            sectionList.clear();
        } catch (Exception e) {
        }
    }

    /**
     * An out-of-range index yields null instead of throwing, so callers must check the result.
     */
    public TimelineRecord getEvent(int index) {
        synchronized (eventList) {
            TimelineRecord result = null;
            try {
                result = eventList.get(index);
            } catch (IndexOutOfBoundsException e) {
            }
            return result;
        }
    }

    public int eventCount() {

        synchronized (eventList) {
            return (eventList != null ? eventList.size() : 0);
        }
    }

    /**
     * Returns the internal list itself, not a copy, so changes made through it bypass both the
     * lock and the sorting.
     */
    public List<TimelineRecord> getEventList() {
        return eventList;
    }

    public TimelineRecord getSection(int index) {
        synchronized (sectionList) {
            TimelineRecord result = null;
            try {
                result = sectionList.get(index);
            } catch (IndexOutOfBoundsException e) {
            }
            return result;
        }

    }

    public int sectionCount() {

        synchronized (sectionList) {
            return (sectionList != null ? sectionList.size() : 0);
        }
    }

    public List<TimelineRecord> getSectionList() {
        return sectionList;
    }

    /**
     * true selects the event merge; false selects the section merge.
     */
    public boolean merge(ObjectsRoster localVideoRoster, boolean mIsEventModel) {
        return mIsEventModel == true ? mergeEvents(localVideoRoster) : mergeSections(localVideoRoster);
    }

    public void removeEvents(ArrayList<TimelineRecord> events) {
        if (events != null && events.size() > 0) {
            synchronized (eventList) {
                eventList.removeAll(events);
            }
        }
    }

    public void removeSections(ArrayList<TimelineRecord> sections) {
        if (sections != null && sections.size() > 0) {
            synchronized (sectionList) {
                sectionList.removeAll(sections);
            }
        }
    }

    public void sortEvents() {
        synchronized (eventList) {
            // This system property makes java.util.Arrays use its legacy merge sort, which does
            // not throw when a comparator breaks its contract. It is process-wide, so every later
            // sort in the process is affected. An IllegalArgumentException that still occurs is
            // swallowed, leaving whatever order results.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            try {
                Collections.sort(eventList, new TimelineRecord.DescendingRecordComparator());
            } catch (IllegalArgumentException e) {
            }
        }
    }

    public void sortSections() {
        synchronized (sectionList) {
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            try {
                Collections.sort(sectionList, new TimelineRecord.DescendingRecordComparator());
            } catch (IllegalArgumentException e) {
            }
        }
    }

    /**
     * Start of the last element, or Long.MAX_VALUE when the list is empty, so the first merge
     * branch accepts any incoming roster.
     */
    private long lastSectionStart() {
        return ((sectionList.size() > 0) ? sectionList.get(sectionList.size() - 1)
                .getStartTime() : Long.MAX_VALUE);
    }

    private long lastEventStart() {
        return ((eventList.size() > 0) ? eventList.get(eventList.size() - 1)
                .getStartTime() : Long.MAX_VALUE);
    }

    /**
     * End, as start plus duration, of the first element, or Long.MAX_VALUE when the list is empty.
     */
    private long firstSectionEnd() {
        return ((sectionList.size() > 0 ? sectionList.get(0).getStartTime()
                + sectionList.get(0).getDuration() : Long.MAX_VALUE));
    }

    private long firstEventEnd() {
        return ((eventList.size() > 0 ? eventList.get(0).getStartTime()
                + eventList.get(0).getDuration() : Long.MAX_VALUE));
    }

    /**
     * Matches by label equality in eventList or sectionList, chosen by record.isEventRecord().
     * Returns the index of the first label match, or -1 for a null record or no match.
     */
    private int indexOfRecord(TimelineRecord record) {

        if (record == null) {
            return -1;
        }

        if (record.isEventRecord()) {
            if (eventList == null)
                return -1;
            Iterator<TimelineRecord> it = eventList.iterator();
            while (it.hasNext()) {
                TimelineRecord r = it.next();
                if (record.getLabel().equals(r.getLabel())) {
                    return eventList.indexOf(r);
                }
            }
        } else {
            if (sectionList == null)
                return -1;
            Iterator<TimelineRecord> it = sectionList.iterator();
            while (it.hasNext()) {
                TimelineRecord r = it.next();
                if (record.getLabel().equals(r.getLabel())) {
                    return sectionList.indexOf(r);
                }
            }

        }
        return -1;
    }

    /**
     * Scans the whole list and returns one past the last element whose start is later than the
     * record's end. For example, a record ending at 100 against starts 300, 200 and 50 gives 2.
     * Returns -1 when the list is empty or no element qualifies.
     */
    private int findInsertIndex(TimelineRecord record) {
        if (record == null) {
            return -1;
        }

        if (record.isEventRecord()) {
            int index = -1;
            if (eventList == null)
                return -1;
            int size = eventList.size();
            for (int i = 0; i < size; i++) {
                TimelineRecord r = eventList.get(i);
                if ((record.getStartTime() + record.getDuration()) < r.getStartTime()) {
                    index = i + 1;
                }
            }
            return index;
        } else {
            int index = -1;
            if (sectionList == null)
                return -1;
            int size = sectionList.size();
            for (int i = 0; i < size; i++) {
                TimelineRecord r = sectionList.get(i);
                if ((record.getStartTime() + record.getDuration()) < r.getStartTime()) {
                    index = i + 1;
                }
            }
            return index;
        }
    }

    /**
     * Locks only this roster's sectionList; the incoming roster's list is read without its lock.
     * Returns false for a null or empty incoming roster.
     */
    private boolean mergeSections(ObjectsRoster mIncomeRight) {
        synchronized (sectionList) {
            boolean flag = false;
            if (mIncomeRight == null)
                return false;
            int size = mIncomeRight.sectionList.size();
            if (size == 0) {
                return false;
            }
            try {
                Logger.info( "ObjectsRoster add section size : " + mIncomeRight.sectionList.size());
                long lastSectionStartTime = lastSectionStart();
                long firstSectionEndTime = firstSectionEnd();

                TimelineRecord firstRecord = mIncomeRight.sectionList.get(0);
                TimelineRecord lastRecord = mIncomeRight.sectionList.get(size - 1);

                Logger.info( "ObjectsRoster add section currentStartTime : "
                        + lastSectionStartTime + " currentEndTime : "
                        + firstSectionEndTime);
                Logger.info( "ObjectsRoster add section first record time : "
                        + firstRecord.getStartTime() + " end record time : "
                        + (lastRecord.getStartTime() + lastRecord.getDuration()));
                // First case: the incoming data begins before this list's last start, which always
                // holds when this list is empty because the last start is then Long.MAX_VALUE. The
                // incoming records are appended, leaving out their first record when its label is
                // already present.
                if (firstRecord.getStartTime() < lastSectionStartTime) {
                    int pos = indexOfRecord(firstRecord);
                    if (pos >= 0) {
                        flag = sectionList.addAll(mIncomeRight.sectionList.subList(1, size));
                    } else {
                        flag = sectionList.addAll(mIncomeRight.sectionList);
                    }
                    Logger.info( "ObjectsRoster add section end pos : " + pos);
                } else if (lastRecord.getStartTime() + lastRecord.getDuration() < firstSectionEndTime) {
                    // Reached when the incoming data ends before this list's first element ends.
                    // The whole incoming list is inserted at the position findInsertIndex gives
                    // for its first record: -1 puts it at the front, and a value equal to the size
                    // appends it.
                    int pos = findInsertIndex(firstRecord);
                    if (pos >= 0 && pos < sectionList.size()) {
                        flag = sectionList.addAll(pos, mIncomeRight.sectionList);
                    } else if (pos == sectionList.size()) {
                        flag = sectionList.addAll(mIncomeRight.sectionList);
                    } else if (pos < 0) {
                        flag = sectionList.addAll(0, mIncomeRight.sectionList);
                    }
                } else {
                    // Otherwise, if the incoming last record's label is already present, that
                    // entry is replaced by the record and the other incoming records are
                    // prepended; if not, all incoming records are prepended.
                    int pos = indexOfRecord(lastRecord);
                    if (pos >= 0) {
                        sectionList.set(pos, lastRecord);
                        flag = sectionList.addAll(0, mIncomeRight.sectionList.subList(0,
                                size - 1));
                    } else {
                        flag = sectionList.addAll(0, mIncomeRight.sectionList);
                    }
                    Logger.info( "ObjectsRoster add section first pos : " + pos);
                }
            } catch (Exception localException) {
                // An exception returns the flag as it stood at that point and skips the sort, so a
                // partly applied merge stays unsorted.
                return flag;
            }
            try {
                // Re-sorts after any of the three branches, so an append or prepend ends in sorted
                // order.
                sortSections();
            } catch (Exception localException) {
            }
            return flag;
        }
    }


    /**
     * Same outer structure as mergeSections, but the second and third branches swap conditions,
     * and matching records in the overlap branch are replaced one by one.
     */
    private boolean mergeEvents(ObjectsRoster localVideoRoster) {

        synchronized (eventList) {
            boolean flag = false;
            if (localVideoRoster == null)
                return false;
            int size = localVideoRoster.eventList.size();
            if (size == 0) {
                return false;
            }
            try {
                Logger.info( "ObjectsRoster add event size : " + localVideoRoster.eventList.size());

                long lastEventStartTime = lastEventStart();
                long firstEventEndTime = firstEventEnd();

                TimelineRecord firstRecord = localVideoRoster.eventList.get(0);
                TimelineRecord lastRecord = localVideoRoster.eventList.get(size - 1);

                Logger.info( "ObjectsRoster add event currentStartTime : "
                        + lastEventStartTime + " currentEndTime : "
                        + firstEventEndTime);
                Logger.info( "ObjectsRoster add event first record time : "
                        + firstRecord.getStartTime() + " end record time : "
                        + (lastRecord.getStartTime() + lastRecord.getDuration()));
                // Same append rule as for sections, including the case of an empty list.
                if (firstRecord.getStartTime() < lastEventStartTime) {
                    int i = indexOfRecord(firstRecord);
                    if (i >= 0) {
                        flag = eventList.addAll(localVideoRoster.eventList.subList(1, size));
                    } else {
                        flag = eventList.addAll(localVideoRoster.eventList);
                    }
                    Logger.info( "ObjectsRoster add event end pos : " + i);
                } else if (lastRecord.getStartTime() + lastRecord.getDuration() >= firstEventEndTime) {
                    // When the incoming data ends at or after this list's first end, it is walked
                    // from last to first: each record either replaces the entry with its label or
                    // is pushed to the front. Unmatched records therefore end up at the front in
                    // their incoming order, and the flag is set true without checking each step.
                    for (int j = size - 1; j >= 0; j--) {
                        TimelineRecord r = localVideoRoster.eventList.get(j);
                        int i = indexOfRecord(r);
                        if (i >= 0) {
                            eventList.set(i, r);
                        } else {
                            eventList.add(0, r);
                        }
                    }
                    flag = true;
                } else {
                    // The incoming data ends before this list's first end, so it is inserted at
                    // findInsertIndex of its first record, following the same position rules as
                    // for sections.
                    int i = findInsertIndex(firstRecord);
                    if (i >= 0 && i < eventList.size()) {
                        flag = eventList.addAll(i, localVideoRoster.eventList);
                    } else if (i == eventList.size()) {
                        flag = eventList.addAll(localVideoRoster.eventList);
                    } else if (i < 0) {
                        flag = eventList.addAll(0, localVideoRoster.eventList);
                    }
                }
            } catch (Exception localException) {
                return flag;
            }
            try {
                sortEvents();
            } catch (Exception localException) {
            }
            return flag;
        }
    }
}
