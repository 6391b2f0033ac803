package com.privarex.industry.view.playerview;

/**
 * Device capability questions the player asks. CameraPlayerAdapter answers them from a
 * CameraDevice.
 */
public interface CameraCapabilities {

    boolean isExpired();

    boolean isSharedDevice();

    boolean isRestrictedDevice();

    boolean isSupportSdcard();

    boolean hasCloudService();

    int getServiceDays();

    String getTimeZone();

    boolean isPrivateShare();

    boolean isLiveOnly();

    boolean isGBDevice();

    boolean isSupportTimeOSD();

    boolean isTimeLimited();

    boolean hasPtzFeature();

    boolean hasTimeOsdFeature();

    boolean isWatchable();

    boolean isForceUpdate();

    boolean isAvailable();

    boolean isGbSupported();

    boolean isSdCardPlayback();

    boolean isPlaybackLocked();

}
