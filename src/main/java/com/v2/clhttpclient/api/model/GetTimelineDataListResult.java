/*
 * Holds one page of a device's timeline on top of CloudRequestResult's code, error and
 * description. It adds start and end times, a has-more flag, a page size, a download server, a
 * list of EventInfo events and a list of SectionInfo sections. deviceId and pageSize have setters
 * but no getters, so this class gives no way to read them back. Both lists are stored and returned
 * as the same references, so callers share them with this object.
 */
package com.v2.clhttpclient.api.model;

import java.util.List;

public class GetTimelineDataListResult extends CloudRequestResult {
    private String deviceId;
    private long startTime;
    private long endTime;
    private boolean hasMore;
    private int pageSize;
    private String downloadServer;
    private List<EventInfo> events;
    private List<SectionInfo> sections;

    public String getDownloadServer() {
        return downloadServer;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<EventInfo> getEvents() {
        return events;
    }

    public List<SectionInfo> getSections() {
        return sections;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDownloadServer(String downloadServer) {
        this.downloadServer = downloadServer;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setEvents(List<EventInfo> events) {
        this.events = events;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSections(List<SectionInfo> sections) {
        this.sections = sections;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
