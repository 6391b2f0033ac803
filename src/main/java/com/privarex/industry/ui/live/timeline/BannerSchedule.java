/*
 * A time window with a priority, URL and label; clone copies only the start time, end time and
 * URL, so the copy has priority 0 and a null label.
 */
package com.privarex.industry.ui.live.timeline;

public class BannerSchedule {
    public long startTime;
    public long endTime;
    public int priority;
    public String regionUrl;
    public String label;

    @Override
    protected BannerSchedule clone() {
        return new BannerSchedule(startTime, endTime, regionUrl);
    }

    public BannerSchedule() {
    }

    public BannerSchedule(long st, long et, String url) {
        this.startTime = st;
        this.endTime = et;
        this.regionUrl = url;
    }
}
