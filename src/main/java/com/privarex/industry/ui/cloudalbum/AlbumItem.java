/*
 * Read-only view of one album entry, which AlbumCache sorts and groups and AlbumListFragment
 * renders. isGroupHeader marks date header rows, and getFileId and getGroupDate serve as lookup
 * keys.
 */
package com.privarex.industry.ui.cloudalbum;

public interface AlbumItem {

    boolean hasDuration();

    long getFileTime();

    long getVersion();

    String getDeviceId();

    String getStartTimeText();

    String getName();

    String getThumbnailUrl();

    String getDownloadUrl();

    String getRegion2();

    int getDuration();

    String getPreviewPath();

    String getLocalPath();

    boolean isGroupHeader();

    String getGroupDate();

    boolean isFishEye();

    String getFileId();

    long getSize();

    boolean isRemote();

    boolean isDownloaded();

}
