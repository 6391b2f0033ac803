/*
 * Singleton that holds the timeline roster of event and section records for one current id,
 * answers time-based queries on it, and tells weakly held listeners about changes. Callers feed
 * data in with mergeRoster, read it back through copies (getEvents, getSections) or lookups by
 * position, and remove a time span with cutRange. All roster reads and writes lock on
 * TimelineDataManager.class, the same monitor that the static synchronized getInstance uses.
 * Changing the id through setCurrentId, or calling release, drops the roster and the counts.
 */
package com.privarex.industry.roster;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.playback.timeline.TimelineRecord;
import com.v2.clsdk.model.EventInfo;
import com.v2.clsdk.model.TimelineEventInfo;
import com.v2.clsdk.model.TimelineSectionInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class TimelineDataManager {

    /**
     * Public and not final, so other code can reassign it.
     */
    public static String TAG = "TimelineDataManager";

    private static TimelineDataManager instance = null;
    private ObjectsRoster roster;
    private Map<String, Integer> counts = new HashMap<String, Integer>();
    private ConcurrentLinkedQueue<WeakReference<TimelineListener>> listeners = new ConcurrentLinkedQueue<WeakReference<TimelineListener>>();
    /**
     * Notifications fire only while state is at least this level; state starts equal to it.
     */
    private final int readyLevel = 2;
    private AtomicInteger state = new AtomicInteger(readyLevel);
    /**
     * Starts empty, so the first setCurrentId with any other id clears and returns true.
     */
    private String currentId = "";

    private TimelineDataManager() {
        listeners = new ConcurrentLinkedQueue<WeakReference<TimelineListener>>();
    }

    /**
     * The old roster is cleared before it is replaced, so any reference to it obtained earlier
     * through getRoster is emptied as well.
     */
    private void replaceRoster(ObjectsRoster r) {
        synchronized(TimelineDataManager.class) {
            if (this.roster != null) {
                this.roster.clear();
            }
            this.roster = r;
        }
    }

    /**
     * Being static synchronized, this locks the class monitor, the same lock release and the
     * roster blocks use, so it cannot interleave with release.
     */
    public static synchronized TimelineDataManager getInstance() {
        if (instance == null) {
            instance = new TimelineDataManager();
        }

        return instance;
    }

    /**
     * Listeners are held weakly, so one that is only reachable from here can be collected; its
     * cleared entry stays in the queue and is skipped during notification.
     */
    public void addListener(TimelineListener l) {
        listeners.add(new WeakReference<TimelineListener>(l));
    }

    /**
     * A null roster is ignored. The first roster is kept by reference rather than copied; each
     * later one is merged into it, with isEvent passed to merge.
     */
    public void mergeRoster(ObjectsRoster r, boolean isEvent) {

        synchronized (TimelineDataManager.class) {
            if (r != null) {
                if (this.roster == null) {
                    this.roster = r;
                } else {
                    this.roster.merge(r, isEvent);
                }
            }
        }
    }

    /**
     * Returns false and keeps the data when the id is unchanged; otherwise it stores the new id
     * and clears all roster data and counts. Passing null stores null, and then every later call
     * clears again, because the equality check needs a non-null current id.
     */
    public boolean setCurrentId(String id) {
        if (this.currentId != null && this.currentId.equals(id)) {
            return false;
        }
        else {
            this.currentId = id;
            clear();

            return true;
        }
    }

    /**
     * Clears the singleton's data and drops it, so the next getInstance builds a fresh manager
     * with an empty roster and an empty current id.
     */
    public synchronized void release() {
        synchronized (TimelineDataManager.class) {
            if (instance != null) {
                instance.clear();
                instance = null;
            }
        }
    }

    public void onReset() {
        //noop unless overridden
    }

    /**
     * Order: the onReset hook runs first, then the roster is dropped and the counts map is
     * emptied. Whatever map setCounts installed is emptied in place.
     */
    public void clear() {
        //Do custom clear activities
        onReset();

        replaceRoster(null);
        counts.clear();
    }

    /**
     * Removes the span start..end from both events and sections. Records it touches are removed,
     * and their parts outside the span are added back as new records. Example: a record starting
     * at 100 with duration 100 (ends at 200), cut 130..160, takes the both-sides branch and
     * becomes 100..130 (duration 30) and 160..200 (duration 40). A record fully covered, such as
     * cut 50..250 over it, matches no branch and is removed with nothing added back.
     */
    public void cutRange(final long start, final long end) {

        if (end < start) {
            return;
        }

        // Works on a copy, so the selection below does not see concurrent roster changes; the
        // roster is only changed later, under the lock.
        List<TimelineRecord> events = getEvents();

        ArrayList<TimelineRecord> tempEventData = new ArrayList<TimelineRecord>();
        for (int i = events.size() - 1; i >= 0; i--) {
            TimelineRecord record = events.get(i);
            // A record is affected when start falls inside it, ends included, or when it starts
            // after start but no later than end. The list is scanned from the last index down.
            if (
                    (start >= record.getStartTime() &&  start <= record.getStartTime() + record.getDuration())
                    ||
                            ((end >= record.getStartTime() && record.getStartTime() > start))
                ) {

                tempEventData.add(record);
            }
        }

        ArrayList<TimelineRecord> addedEventData = new ArrayList<TimelineRecord>();
        for (int i = 0;i < tempEventData.size();i++) {
            TimelineRecord record = tempEventData.get(i);

            // Cut begins exactly at the record start and ends inside it: only the tail from end is
            // kept.
            if (start == record.getStartTime() && end < (record.getStartTime() + record.getDuration())) {
                addedEventData.add(new TimelineRecord(end, record.getStartTime() + record.getDuration() - end, record.getEventInfo(), record.getServer()));
            }
            else if (start > record.getStartTime() && end == (record.getStartTime() + record.getDuration())) {
                addedEventData.add(new TimelineRecord(record.getStartTime(), start - record.getStartTime(), record.getEventInfo(), record.getServer()));
            }
            else if (start > record.getStartTime() && end < (record.getStartTime() + record.getDuration())) {
                addedEventData.add(new TimelineRecord(record.getStartTime(), start - record.getStartTime(), record.getEventInfo(), record.getServer()));
                addedEventData.add(new TimelineRecord(end, record.getStartTime() + record.getDuration() - end, record.getEventInfo(), record.getServer()));
            }
            else if (start > record.getStartTime() && end > (record.getStartTime() + record.getDuration())) {
                addedEventData.add(new TimelineRecord(record.getStartTime(), start - record.getStartTime(), record.getEventInfo(), record.getServer()));
            }
            else if (start < record.getStartTime() && end < (record.getStartTime() + record.getDuration())) {
                addedEventData.add(new TimelineRecord(end, record.getStartTime() + record.getDuration() - end, record.getEventInfo(), record.getServer()));
            }
        }

        // Sections go through the same selection and splitting as the events above, carrying
        // section info instead of event info.
        List<TimelineRecord> sections = getSections();

        ArrayList<TimelineRecord> tempSectionData = new ArrayList<TimelineRecord>();
        for (int i = sections.size() - 1; i >= 0; i--) {
            TimelineRecord record = sections.get(i);
            if (
                    (start >= record.getStartTime() &&  start <= record.getStartTime() + record.getDuration())
                            ||
                            ((end >= record.getStartTime() && record.getStartTime() > start))
                    ) {

                tempSectionData.add(record);
            }
        }

        ArrayList<TimelineRecord> addedSectionData = new ArrayList<TimelineRecord>();
        for (int i = 0;i < tempSectionData.size();i++) {
            TimelineRecord record = tempSectionData.get(i);

            if (start == record.getStartTime() && end < (record.getStartTime() + record.getDuration())) {
                addedSectionData.add(new TimelineRecord(end, record.getStartTime() + record.getDuration() - end, record.getSectionInfo(), record.getServer()));
            }
            else if (start > record.getStartTime() && end == (record.getStartTime() + record.getDuration())) {
                addedSectionData.add(new TimelineRecord(record.getStartTime(), start - record.getStartTime(), record.getSectionInfo(), record.getServer()));
            }
            else if (start > record.getStartTime() && end < (record.getStartTime() + record.getDuration())) {
                addedSectionData.add(new TimelineRecord(record.getStartTime(), start - record.getStartTime(), record.getSectionInfo(), record.getServer()));
                addedSectionData.add(new TimelineRecord(end, record.getStartTime() + record.getDuration() - end, record.getSectionInfo(), record.getServer()));
            }
            else if (start > record.getStartTime() && end > (record.getStartTime() + record.getDuration())) {
                addedSectionData.add(new TimelineRecord(record.getStartTime(), start - record.getStartTime(), record.getSectionInfo(), record.getServer()));
            }
            else if (start < record.getStartTime() && end < (record.getStartTime() + record.getDuration())) {
                addedSectionData.add(new TimelineRecord(end, record.getStartTime() + record.getDuration() - end, record.getSectionInfo(), record.getServer()));
            }
        }

        synchronized (TimelineDataManager.class) {
            if (this.roster != null) {
                this.roster.removeEvents(tempEventData);
                this.roster.addEvents(addedEventData);
                // Listeners get null data: the event update goes out before sections change, and
                // the section update follows.
                notifyListeners(null, true);

                this.roster.removeSections(tempSectionData);
                this.roster.addSections(addedSectionData);
                notifyListeners(null, false);
            }
        }
    }

    /**
     * Walks sections from index 0 and stops at the first one starting at or after time, or as soon
     * as distanceTo grows. It returns the record with the smallest distance seen; with equal
     * distances the later one wins. Returns null when no roster or no sections exist.
     */
    public TimelineRecord findClosestBefore(long time) {
        synchronized (TimelineDataManager.class) {
            TimelineRecord foundRecord = null;
            if (this.roster == null || this.roster.sectionCount() <= 0) {
                return foundRecord;
            }

            int size = this.roster.sectionCount();
            long curDistance, minDistance = Long.MAX_VALUE;
            for (int i = 0; i < size; i++) {
                TimelineRecord currentRecord = this.roster.getSection(i);
                if (currentRecord.getStartTime() >= time) {
                    break;
                }
                else {
                    curDistance = currentRecord.distanceTo(time);
                }

                if (curDistance > minDistance)
                    break;
                else {
                    minDistance = curDistance;
                    foundRecord = currentRecord;
                }
            }
            return foundRecord;
        }
    }

    /**
     * Returns a new record that runs from offset to the end of the first event containing it.
     * Example: an event at 1000 with duration 600 and offset 1200 gives a record at 1200 with
     * duration 400. Returns null when no event contains offset.
     */
    public TimelineRecord clipFrom(long offset) {
        synchronized (TimelineDataManager.class) {
            if (this.roster == null || this.roster.eventCount() <= 0) {
                return null;
            }

            int size = this.roster.eventCount();
            for (int i = 0; i < size; i++) {
                TimelineRecord eachRecord = this.roster.getEvent(i);
                if (eachRecord.containsPosition(offset)) {
                    return new TimelineRecord(offset, eachRecord.getStartTime() + eachRecord.getDuration() - offset,
                            eachRecord.getEventInfo(), eachRecord.getServer());
                }
            }

            return null;
        }
    }



    /**
     * Returns the first section, by index, whose containsPosition accepts ms; otherwise null.
     */
    public TimelineRecord findRecordAt(long ms) {

        synchronized (TimelineDataManager.class) {
            if (this.roster == null || this.roster.sectionCount() <= 0){
                return null;
            }

            int size = this.roster.sectionCount();
            for (int i = 0; i < size; i++) {
                TimelineRecord eachRecord = this.roster.getSection(i);
                if (eachRecord.containsPosition(ms))
                    return eachRecord;
            }
            return null;
        }
    }

    /**
     * Takes no lock. Walks sections from index 0 and keeps each one while its start is at or after
     * ms. It stops at the first section that starts earlier and returns the last one kept, or null
     * if section 0 already starts before ms.
     */
    public TimelineRecord findLastBefore(long ms) {
        TimelineRecord foundRecord = null;

        if (this.roster == null || this.roster.sectionCount() <= 0)
            return foundRecord;

        int size = this.roster.sectionCount();
        for (int i = 0; i < size; i++) {
            TimelineRecord eachRecord = this.roster.getSection(i);
            if (eachRecord.getStartTime() < ms)
                break;

            foundRecord = eachRecord;
        }
        return foundRecord;
    }

    /**
     * Returns a shallow copy, so callers can change the list without touching the roster, though
     * the records themselves are shared. The cast throws ClassCastException if the roster's list
     * is not an ArrayList.
     */
    public List<TimelineRecord> getEvents() {
        synchronized (TimelineDataManager.class) {
            if (this.roster != null) {
                return (ArrayList<TimelineRecord>) ((ArrayList<TimelineRecord>) this.roster.getEventList()).clone();
            }
            return new ArrayList<TimelineRecord>();
        }
    }

    /**
     * Returns the live map, not a copy; changes made through it are seen here, and clear empties
     * it.
     */
    public Map<String, Integer> getCounts() {
        return this.counts;
    }

    /**
     * Treats the event at index 0 as the last one and returns its end. Example: start 1000 and
     * duration 500 give 1500. Returns -1 when there are no events.
     */
    public long getEventsEnd() {
        synchronized (TimelineDataManager.class) {
            if (this.roster == null || this.roster.eventCount() <= 0)
                return -1;

            TimelineRecord lastEvent = this.roster.getEvent(0);
            return lastEvent.getStartTime() + lastEvent.getDuration();
        }
    }

    /**
     * Same as getEventsEnd, but for sections: it returns the end of section 0, or -1 when there
     * are none.
     */
    public long getSectionsEnd() {
        synchronized (TimelineDataManager.class) {
            if (this.roster == null || this.roster.sectionCount() <= 0) {
                return -1;
            }

            TimelineRecord lastSection = this.roster.getSection(0);
            return lastSection.getStartTime() + lastSection.getDuration();
        }
    }

    public List<TimelineRecord> getSections() {
        synchronized (TimelineDataManager.class) {
            if (this.roster != null) {
                return (ArrayList<TimelineRecord>) ((ArrayList<TimelineRecord>) this.roster.getSectionList()).clone();
            }
            return new ArrayList<TimelineRecord>();
        }
    }

    /**
     * Collects sections that end strictly after ms, walking from the last index down, so the
     * result is in reverse roster order. A section ending exactly at ms is left out.
     */
    public synchronized List<TimelineRecord> getSectionsAfter(long ms) {
        synchronized (TimelineDataManager.class) {
            List<TimelineRecord> lastRecords = new ArrayList<TimelineRecord>();

            if (this.roster == null) {
                return lastRecords;
            }

            int size = this.roster.sectionCount();
            for (int i = size - 1; i >= 0; i--) {
                TimelineRecord eachRecord = this.roster.getSection(i);
                if (eachRecord.getStartTime() + eachRecord.getDuration() > ms) {
                    lastRecords.add(eachRecord);
                }
            }

            return lastRecords;
        }
    }

    /**
     * Hands out the live roster without locking. clear, release or setCurrentId may empty it
     * later.
     */
    public ObjectsRoster getRoster() {
        return this.roster;
    }

    /**
     * True when no roster is held or when it has no sections and no events.
     */
    public boolean isEmpty() {
        synchronized (TimelineDataManager.class) {
            if (this.roster == null || (this.roster.sectionCount() + this.roster.eventCount()) == 0) {
                return true;
            }
            else {
                return false;
            }
        }
    }


    /**
     * Scans events from the last index down, compares labels without regard to case, and returns
     * the first match found, which is the one with the highest index.
     */
    public synchronized TimelineRecord findMatchingRecord(TimelineRecord arRecord) {

        synchronized (TimelineDataManager.class) {
            if (this.roster == null || arRecord == null) {
                return null;
            }

            int size = this.roster.eventCount();
            for (int i = size - 1; i >= 0; i--) {
                TimelineRecord record = this.roster.getEvent(i);
                if (record != null) {
                    if (arRecord.getLabel().equalsIgnoreCase(record.getLabel())) {
                        return record;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Data is cast unchecked to the listener's element type. An exception from any listener is
     * caught and logged, and that ends the loop, so the remaining listeners are not called.
     */
    public <T>void notifyListeners(List<T> newData, boolean isEvent) {
        if (state.get() < readyLevel) {
            return;
        }

        try {
            for (WeakReference<TimelineListener> listener : listeners) {
                if (listener != null && listener.get() != null) {
                    if (isEvent) {
                        listener.get().onEventsUpdated((List<TimelineEventInfo>) newData);
                    } else {
                        listener.get().onSectionsUpdated((List<TimelineSectionInfo>) newData);
                    }
                }
            }
        }
        catch (Exception e) {
            Logger.log("cast exception");
        }
    }

    /**
     * Unlike notifyListeners, exceptions from listeners are not caught here and propagate to the
     * caller.
     */
    public void notifyRange(long start, long end, boolean isEvent) {
        if (state.get() < readyLevel) {
            return;
        }

        for (WeakReference<TimelineListener> listener : listeners) {
            if (listener != null && listener.get() != null) {

                if (isEvent) {
                    listener.get().onEventRangeChanged(start, end);
                } else {
                    listener.get().onSectionRangeChanged(start, end);
                }
            }
        }
    }

    /**
     * The weakly consistent queue iterator allows removal while iterating. Every entry whose
     * referent is l is removed; cleared entries are left in place.
     */
    public void removeListener(TimelineListener l) {
        // WeakReference has identity equality, so match on the referent
        for (WeakReference<TimelineListener> listener : listeners) {
            if (listener != null && listener.get() == l) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Replaces the map by reference, so later clear calls empty the caller's map.
     */
    public void setCounts(Map<String, Integer> counts) {
        this.counts = counts;
    }

    /**
     * Returns the distinct event types of the events containing position, in the order their first
     * event appears by index. It returns an empty list when there is no roster.
     */
    public List<EventInfo.EventType> getEventTypesAt(long position) {

        synchronized (TimelineDataManager.class) {
            List<EventInfo.EventType> eventTypeList = new ArrayList<EventInfo.EventType>();

            if (this.roster == null) {
                return eventTypeList;
            }

            int size = this.roster.eventCount();
            for (int i = 0; i < size; i++) {
                TimelineRecord eachRecord = this.roster.getEvent(i);

                if (eachRecord.containsPosition(position) && !eventTypeList.contains(eachRecord.getEventInfo().getEventType())) {
                    eventTypeList.add(eachRecord.getEventInfo().getEventType());
                }
            }
            return eventTypeList;
        }
    }


    /**
     * Callbacks from notifyRange (the range methods) and notifyListeners (the update methods).
     * cutRange passes null to the update methods.
     */
    public interface TimelineListener {
        public void onEventRangeChanged(long start, long end);

        public void onSectionRangeChanged(long start, long end);

        public void onEventsUpdated(List<TimelineEventInfo> eventInfos);

        public void onSectionsUpdated(List<TimelineSectionInfo> sectionInfos);
    }
}
