/*
 * A read-only view of one camera's state and features that playback code can query: storage and
 * playback source, update and power status, GB and feature support, visible days and time zone.
 */
package com.privarex.industry.view.playerview;

public interface CameraCapabilities {

    boolean isServerPlayback();

    boolean isDownloadingUpdate();

    boolean isUpgrading();

    boolean isDeviceStorage();

    boolean supportsLongHistory();

    int getVisibleDays();

    String getTimeZone();

    boolean isOccupied();

    boolean isBlocked();

    boolean isGBDevice();

    boolean isSupportTimeOSD();

    boolean isUpdating();

    boolean hasPtzFeature();

    boolean hasTimeOsdFeature();

    boolean isTurnedOn();

    boolean hasNewVersion();

    boolean isOnline();

    boolean isGbSupported();

    boolean isSdCardPlayback();

    boolean useTenMinuteScale();

}
