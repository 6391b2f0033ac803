/*
 * Holds a time window in milliseconds for timeline queries. It is built either from explicit start
 * and end times or from a start time plus a TimelineInterval. The explicit form rejects spans over
 * seven days and leaves the interval null. The interval form derives the end time and keeps the
 * interval, and Timeline_Interval_Foward leaves the end at -1 to mean open-ended. OldDeviceApi
 * reads getInterval to choose between bounded and open-ended paging.
 */
package app.cloud.api;

import java.security.InvalidParameterException;

public class TimeRegion {
    private long startTime;
    private long endTime;
    private TimelineInterval interval;

    /**
     * Equals 604,800,000 ms, the longest span the explicit constructor accepts.
     */
    private static final long MAX_SPAN_MS = 7 * 24 * 3600 * 1000L;   //const : max timeline span time 7D

    public TimeRegion(long startTime, long endTime) throws InvalidParameterException {
        this.startTime = -1L;
        this.endTime = -1L;

        // Only a span strictly above the limit throws, so exactly seven days passes. A start after
        // the end gives a negative span, which also passes.
        if ( endTime - startTime > MAX_SPAN_MS) {
            throw new InvalidParameterException("Time region is invalid, endTime - startTime should less than 7D, check your startTime and endTime");
        }

        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public TimelineInterval getInterval() {
        return interval;
    }

    public long getStartTime() {
        return startTime;
    }

    public TimeRegion(long startTime, TimelineInterval interval) throws InvalidParameterException {

        this.interval = interval;
        this.startTime = startTime;
        this.endTime = -1L;

        // A null interval makes this switch throw NullPointerException. Example: start 1,000 with
        // Timeline_Interval_6H gives end 1,000 + 21,600,000 = 21,601,000.
        switch (interval) {
            case Timeline_Interval_1H: {
                endTime = startTime + 3600 * 1000L;
                break;
            }
            case Timeline_Interval_6H: {
                endTime = startTime + 3600 * 6 * 1000L;
                break;
            }
            case Timeline_Interval_12H: {
                endTime = startTime + 3600 * 12 * 1000L;
                break;
            }
            case Timeline_Interval_24H: {
                endTime = startTime + 3600 * 24 * 1000L;
                break;
            }
            case Timeline_Interval_48H: {
                endTime = startTime + 3600 * 48 * 1000L;
                break;
            }
            // The end stays -1, which OldDeviceApi sends as an open end bound.
            case Timeline_Interval_Foward: {
                break;
            }
            case Timeline_Interval_7D:
                endTime = startTime + 3600 * 24 * 7 * 1000L;
                break;
            default:
               throw new InvalidParameterException(
                       "Time region is invalid, endTime - startTime should less than 7D, check your startTime and endTime");
        }
    }

    /**
     * Lets no code outside this class create a region without going through one of the two public
     * constructors.
     */
    private TimeRegion(){}
}
