/*
 * Measures display timings for three UI stages and reports each one as an analytics event with a
 * duration and a "result" parameter through AnalyticsReporter. Enum constants are process-wide
 * singletons, so the start and end timestamps stored in each stage are shared by every caller.
 * endShowTime stamps the end time and trackShowTime stamps the start time, then reports start
 * minus end. A positive duration therefore needs endShowTime to run before trackShowTime;
 * otherwise -1 is sent. GetFirstThumbnail is reported at most once until endShowTime clears its
 * flag.
 */
package com.privarex.industry.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShowTimeTracker {
    /**
     * Gates GetFirstThumbnail reporting: trackShowTime sets it on the first report and endShowTime
     * clears it. Until it is cleared, later thumbnail calls are ignored.
     */
    private static boolean firstThumbnailShown = false;

    public enum ShowTimeStage {
        GetFirstThumbnail("thumbnail_showtime"),
        RenderLiveStream("livestream_showtime"),
        RenderTimeline("timeline_showtime");

        private String eventId;
        private long startTime;
        private long endTime;

        ShowTimeStage(String eventId) {
            this.eventId = eventId;
        }

        /**
         * Returns start minus end only when end has been set and start is later. For example,
         * end=1000 and start=1750 give 750. If end is still 0, or start is not later than end, the
         * result is -1. The cast to int truncates differences beyond int range.
         */
        public int getDuration() {
            if (startTime > endTime && endTime != 0)
                return (int) (startTime - endTime);
            else
                return -1;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getEventId() {
            return eventId;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }
    }

    /**
     * Both branches stamp the start time immediately before reporting, so the reported duration is
     * the time since the last endShowTime for that stage. A non-null params map is modified in
     * place.
     */
    public static final void trackShowTime(Context context, ShowTimeStage stage, Map<String, String> params, boolean result) {
        switch (stage) {
            case GetFirstThumbnail:
                if (!firstThumbnailShown) {
                    firstThumbnailShown = true;
                    stage.setStartTime(System.currentTimeMillis());
                    AnalyticsReporter.recordEventWithDuration(context,
                            stage.getEventId(), addResultParam(params, result), stage.getDuration());
                }
                break;
            default:
                stage.setStartTime(System.currentTimeMillis());
                AnalyticsReporter.recordEventWithDuration(context,
                        stage.getEventId(), addResultParam(params, result), stage.getDuration());
                break;
        }
    }

    public static final void trackShowTimeNoParams(Context context, ShowTimeStage stage, boolean result) {
        trackShowTime(context, stage, null, result);
    }

    /**
     * When params is non-null, the caller's own map is modified and returned, and any existing
     * "result" entry is overwritten. When params is null, a new HashMap is created, so callers may
     * pass null.
     */
    private static final Map<String, String> addResultParam(Map<String, String> params, boolean result) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (result) {
            params.put("result", "true");
        } else {
            params.put("result", "false");
        }
        return params;
    }

    /**
     * Clearing firstThumbnailShown here is the only way to let a later GetFirstThumbnail call
     * report again.
     */
    public static final void endShowTime(ShowTimeStage stage) {
        switch (stage) {
            case GetFirstThumbnail:
                firstThumbnailShown = false;
                stage.setEndTime(System.currentTimeMillis());
                break;
            default:
                stage.setEndTime(System.currentTimeMillis());
                break;
        }
    }
}
