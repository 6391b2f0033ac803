/*
 * Static facade that forwards event recording and activity resume/pause calls to the shared
 * EventTracker singleton, passing each argument through unchanged. Each public method is a single
 * delegation, so the caller supplies the context, event id, parameters and duration.
 */
package com.privarex.industry.analytics;

import android.content.Context;

import lib.analytics.event.EventTracker;

import java.util.Map;

public class AnalyticsReporter {
    private static boolean sessionActive;
    private static boolean analyticsEnabled;
    private static Context appContext;
    private static boolean analyticsReady;

    public static void recordEvent(Context context, String eventId) {
        EventTracker.getInstance().onEvent(context, eventId);
    }

    public static void recordEventWithParams(Context context, String eventId, Map<String, String> params) {
        EventTracker.getInstance().onEventWithParams(context, eventId, params);
    }

    /**
     * The duration is forwarded exactly as given. ShowTimeTracker passes -1 here when no valid
     * interval was measured.
     */
    public static void recordEventWithDuration(Context context, String eventId,
                                               Map<String, String> params, int duration) {
        EventTracker.getInstance().onEventWithDuration(context, eventId, params, duration);
    }

    public static void onResume(Context context) {
        EventTracker.getInstance().onResume(context);
    }

    public static void onPause(Context context) {
        EventTracker.getInstance().onPause(context);
    }

    private static void setupAnalytics() {
    }
}
