/*
 * Every method has a default, so a row overrides only what it supports. Ids default to null, the
 * model name to an empty string, ints to 0, the selected index to -1 and every flag to false. Both
 * setters do nothing by default, so a row that does not override them ignores writes and keeps
 * reporting false.
 */
package com.privarex.industry.business.data;

/**
 * A row of a device list. Each row class overrides the members it knows; the rest keep these defaults.
 */
public interface DeviceItem {

    default String getSrcId() {
        return null;
    }

    default String getMac3() {
        return null;
    }

    default String getModelName() {
        return "";
    }

    default int getItemType() {
        return 0;
    }

    default int getDeviceType() {
        return 0;
    }

    default int getCloudType() {
        return 0;
    }

    default int getSelectedIndex() {
        return -1;
    }

    default boolean isOffline() {
        return false;
    }

    default boolean isPrivateShare() {
        return false;
    }

    default boolean isShared() {
        return false;
    }

    default boolean isLocalOnly() {
        return false;
    }

    default boolean isPlaybackSupported() {
        return false;
    }

    default boolean isSdCardSupported() {
        return false;
    }

    default boolean isSupportFreeCloud() {
        return false;
    }

    default void setSupportFreeCloud(boolean supportFreeCloud) {
    }

    default boolean isFreeCloudSupported() {
        return false;
    }

    default void setFreeCloudSupported(boolean freeCloudSupported) {
    }
}
