/*
 * View-side hooks for timeline playback: scrolling and refreshing the timeline, seeking, starting
 * record playback, and setting play state and the running clock.
 */
package com.privarex.industry.view.playerview;

public interface PlayerViewUpdater {
    void scrollTimeline(boolean willScrollRight);

    void seekPlayTime(long timeMs);

    void refreshTimeline();

    void playRecord(boolean recordToPlay, boolean forceToPlay);

    void setPlayState(int state);

    void setClockTime(long millis);

    void refreshTimelineView();
}
