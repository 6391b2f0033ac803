/*
 * Album entry for a clip from the cloud clip-file listing, with added display and grouping fields.
 * The same class also serves as a date header row when groupHeader is set. It maps the parent's
 * getters onto AlbumItem and reports a view type that the list uses to pick a layout.
 */
package com.privarex.industry.ui.cloudalbum;

import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.business.data.ViewTyped;
import com.v2.clhttpclient.api.model.GetClipFileList;
import com.v2.clsdk.model.CameraInfo;

public class ClipFileItem extends GetClipFileList.ClipFileInfo implements ViewTyped, AlbumItem {
    public String deviceId;

    public int version;
    public String groupDate;
    public boolean groupHeader;
    public String startTimeText;

    public boolean downloaded;

    public String localPath;
    public String thumbnailUrl;

    public String tag;

    public static final int
            TYPE_ITEM = 0,
            TYPE_GROUP = 1;

    /**
     * Drops the last extension when the name contains ".mp4", so "clip.mp4" becomes "clip". A name
     * starting with the dot, such as ".mp4", is kept whole because dotIndex must be above 0.
     */
    public String getDisplayName() {
        String name = getFile_name();
        if (name.contains(".mp4")) {
            int dotIndex = name.lastIndexOf('.');
            if (dotIndex > 0) {
                name = name.substring(0, dotIndex);
            }
        }
        return name;
    }

    @Override
    public boolean hasDuration() {
        return true;
    }

    @Override
    public String getLocalPath() {
        return localPath;
    }

    @Override
    public long getFileTime() {
        return getFile_time();
    }

    @Override
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * Two ClipFileItems are equal when both the group date and the file id match.
     * AlbumCache.removeItems depends on this to remove entries.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ClipFileItem) {
            ClipFileItem f = (ClipFileItem) obj;
            return f.getGroupDate().equals(this.getGroupDate()) && f.getFileId().equals(getFileId());
        }
        return super.equals(obj);
    }

    @Override
    public String getStartTimeText() {
        return startTimeText;
    }

    @Override
    public String getName() {
        return getDisplayName();
    }

    @Override
    public long getVersion() {
        return version;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Looks up the camera by deviceId on every call. Unknown devices count as not fisheye.
     */
    @Override
    public boolean isFishEye() {
        CameraInfo info = DeviceListManager.getInstance().findBySrcId(deviceId);
        if (info != null) {
            return info.isFishEyeCamera();
        }
        return false;
    }

    @Override
    public String getRegion2() {
        return getRegion();
    }

    @Override
    public String getPreviewPath() {
        return null;
    }

    @Override
    public String getDownloadUrl() {
        return getDownUrl();
    }

    @Override
    public boolean isGroupHeader() {
        return groupHeader;
    }

    /**
     * Header rows report TYPE_GROUP, which AlbumListFragment maps to the header layout.
     */
    @Override
    public int getViewType() {
        return groupHeader ? TYPE_GROUP : TYPE_ITEM;
    }

    @Override
    public String getGroupDate() {
        return groupDate;
    }

    @Override
    public String getFileId() {
        return getFile_id();
    }

    @Override
    public long getSize() {
        return 0;
    }

    /**
     * Always returns true, so AlbumListFragment passes localPath straight to Picasso for these
     * items.
     */
    @Override
    public boolean isRemote() {
        return true;
    }

    @Override
    public boolean isDownloaded() {
        return downloaded;
    }
}
