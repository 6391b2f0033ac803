/*
 * Turns the current package answer into the flags for the red point, in one synchronous call to
 * the listener. A missing answer, or zero channels, counts as no channel. An end time within seven
 * days of now counts as expiring. The red point is the OR of the two flags.
 */
package com.privarex.industry.ui.news;

import com.v2.clhttpclient.api.model.CurrentPackageUseInfoResponse;

/**
 * Reads the current service package for the home screen's red point: no channel bought, or the package
 * ends within seven days.
 */
public class PackageStateHelper {
    /**
     * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
     */
    private static final long EXPIRING_WINDOW = 7L * 24 * 60 * 60 * 1000;

    public interface RedPointSyncListener {
        void onResult(boolean noChannel, boolean isExpiring, boolean isRedPoint, long bandwidthTime);
    }

    public static class RedPointSyncManager {

        public static void checkPackageUsage(CurrentPackageUseInfoResponse response, RedPointSyncListener listener) {
            CurrentPackageUseInfoResponse.Data data = response == null ? null : response.getData();
            // A null response or null data counts as no channel, and so does a count of 0 or less.
            boolean noChannel = data == null || data.getChannelCount() <= 0;
            long left = data == null ? 0L : data.getEndTime() - System.currentTimeMillis();
            // An end time of 0 or less is never expiring. A package that has already ended has a
            // negative left, so it counts too. For example, an end 3 days away leaves 259,200,000
            // ms, which is below the window, so it is expiring.
            boolean isExpiring = data != null && data.getEndTime() > 0 && left < EXPIRING_WINDOW;
            // The listener is called once, on the caller's thread; bandwidthTime is 0 when there
            // is no data.
            listener.onResult(noChannel, isExpiring, noChannel || isExpiring, data == null ? 0L : data.getBandwidthTime());
        }
    }
}
