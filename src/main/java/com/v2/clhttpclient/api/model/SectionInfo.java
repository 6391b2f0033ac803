/*
 * Time span record: sectionId and the long startTime and endTime can be both set and read, while
 * c_key and region can only be set here.
 */
package com.v2.clhttpclient.api.model;

public class SectionInfo {
    private String sectionId;
    private long startTime;
    private long endTime;
    private String c_key;
    private String region;

    public long getEndTime() {
        return endTime;
    }

    public String getSectionId() {
        return sectionId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setC_key(String c_key) {
        this.c_key = c_key;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    /**
     * Accepts any long; nothing checks it against endTime.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
