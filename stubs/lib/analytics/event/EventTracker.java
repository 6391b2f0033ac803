// Stand-in for the app's analytics SDK (not served): takes every event, page and session call and sends nothing.
package lib.analytics.event;

import android.content.Context;

import java.util.Map;

public class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void onEvent(Context context, String eventId) {
    }

    public void onEventWithParams(Context context, String eventId, Map<String, String> params) {
    }

    public void onEventWithDuration(Context context, String eventId, Map<String, String> params, int duration) {
    }

    public void trackEvent(Context context, String eventId) {
    }

    public void trackEvent(Context context, String eventId, String key, String value) {
    }

    public void trackEvent(Context context, String eventId, Map<String, String> params, int duration) {
    }

    public void trackEvent(String category, String eventId) {
    }

    public void trackEvent(String category, String eventId, Map<String, String> params, int duration) {
    }

    public void trackEventWithParams(String category, String eventId, Map<String, String> params, int duration) {
    }

    public void track(Context context, String eventId) {
    }

    public void addEvent(Context context, String eventId) {
    }

    public void logEvent(Context context, String eventId) {
    }

    public void logEvent(Context context, String eventId, String key, String value) {
    }

    public void trackEventParam(Context context, String eventId, String key, String value) {
    }

    public void report(Context context, String eventId, String key, String value) {
    }

    public void reportEvent(Context context, String eventId, String key, String value) {
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onPageStart(Context context) {
    }

    public void onPageResume(Context context) {
    }

    public void onPagePause(Context context) {
    }

    public void onPageStop(Context context) {
    }

    public void onPageStart(String page) {
    }

    public void onPageEnd(String page) {
    }

    public void startSession(Context context, String eventId, boolean once) {
    }

    public void startDuration(Context context, String eventId, boolean once) {
    }

    public void endSession(Context context, String eventId) {
    }

    public void recordDuration(String eventId) {
    }
}
