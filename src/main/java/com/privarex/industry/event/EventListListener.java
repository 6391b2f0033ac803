/*
 * Receives the event adapter's selection, offline-tap, and list, empty or expired states.
 */
package com.privarex.industry.event;

public interface EventListListener {
    void onEditModeChanged(boolean edit);

    void onLoginRequired();

    void onEventsExpired();

    void showEventList();

    void onNoFilteredEvents();

    void onNoEvents();
}
