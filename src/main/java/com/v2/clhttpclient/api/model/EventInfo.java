/*
 * Mutable record of one timeline event: an id, an integer type, start and end times, a name,
 * person ids, a tag and a status, plus c_key and a download server. Every field but c_key has both
 * a getter and a setter. c_key has only a getter, so it cannot be changed through this class.
 * GetTimelineDataListResult holds lists of these.
 */
package com.v2.clhttpclient.api.model;

public class EventInfo {
    private String eventId;
    private int eventType;
    /**
     * Two independent longs; nothing here checks that the start comes before the end.
     */
    private long startTime;
    private long endTime;
    private String name;
    /**
     * A single string, not a list; this class never splits it.
     */
    private String personIds;
    private String tag;
    private String status;
    private String c_key;
    /**
     * Set per event. GetTimelineDataListResult keeps its own downloadServer, and nothing here
     * copies one into the other.
     */
    private String downloadServer;

    public String getC_key() {
        return c_key;
    }

    public String getDownloadServer() {
        return downloadServer;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getEventId() {
        return eventId;
    }

    public int getEventType() {
        return eventType;
    }

    public String getName() {
        return name;
    }

    public String getPersonIds() {
        return personIds;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    public String getTag() {
        return tag;
    }

    public void setDownloadServer(String downloadServer) {
        this.downloadServer = downloadServer;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPersonIds(String personIds) {
        this.personIds = personIds;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
