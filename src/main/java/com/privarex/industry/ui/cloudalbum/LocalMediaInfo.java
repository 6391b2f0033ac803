/*
 * Describes one local media file and exposes it through the album item, view type and Parcelable
 * interfaces. Several album getters read fields other than their names suggest: the local path
 * comes from displayName, the group date from cloudId, the file id from path, and both the
 * duration check and the start time text from thumbnailPath. The favorite flag decides both the
 * group header flag and the view type. Equality and hashing use cloudId and path only.
 */
package com.privarex.industry.ui.cloudalbum;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.privarex.industry.business.data.ViewTyped;

public class LocalMediaInfo implements AlbumItem, ViewTyped, Parcelable {
    public static final int TYPE_PHOTO = 0;
    public static final int TYPE_VIDEO = 1;

    /**
     * path also serves as the file id, so it takes part in equals and hashCode.
     */
    public String path; // 预览图路径
    public String displayName;
    /**
     * getDuration turns this into whole seconds.
     */
    public int durationMs; // 单位 ms
    public long timestamp;
    public int width;
    public int height;
    public String thumbnailPath;
    /**
     * favorite drives isGroupHeader and makes getViewType return 1.
     */
    public boolean favorite;
    public String cloudId; // 用于做list分组内容
    public int orientation;
    public int fileSize;
    public boolean encrypted;
    /**
     * selected is not written to the parcel, so a copy rebuilt from a parcel starts unselected.
     */
    public boolean selected;

    public LocalMediaInfo() {

    }

    @Override
    public String getThumbnailUrl() {
        return null;
    }

    @Override
    public String getLocalPath() {
        return displayName;
    }

    @Override
    public boolean hasDuration() {
        // This is false when thumbnailPath is null or has zero length, and true otherwise.
        return !TextUtils.isEmpty(thumbnailPath);
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public long getFileTime() {
        return timestamp;
    }

    @Override
    public long getVersion() {
        return 0;
    }

    @Override
    public String getDeviceId() {
        return null;
    }

    @Override
    public String getPreviewPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        // Two records are equal when both cloudId and path match, and TextUtils.equals treats two
        // nulls as a match. A non-LocalMediaInfo argument falls back to Object identity.
        if (o instanceof LocalMediaInfo) {
            LocalMediaInfo dataSource = (LocalMediaInfo)o;
            return TextUtils.equals(dataSource.getGroupDate(), getGroupDate()) && TextUtils.equals(dataSource.getFileId(), getFileId());
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int hashCode() {
        // This uses the same two keys as equals, so equal records hash alike. Example: null
        // cloudId and null path give 0.
        String groupDate = getGroupDate();
        String fileId = getFileId();
        return 31 * (groupDate == null ? 0 : groupDate.hashCode()) + (fileId == null ? 0 : fileId.hashCode());
    }

    @Override
    public boolean isRemote() {
        return false;
    }

    @Override
    public boolean isFishEye() {
        return true;
    }

    @Override
    public String getStartTimeText() {
        return thumbnailPath;
    }

    @Override
    public String getRegion2() {
        return null;
    }

    @Override
    public long getSize() {
        // The int fileSize is widened to long.
        return fileSize;
    }

    @Override
    public String getDownloadUrl() {
        return null;
    }

    @Override
    public int getDuration() {
        // Integer division drops the remainder. For example, 2500 ms gives 2 seconds and 999 ms
        // gives 0.
        return durationMs / 1000;
    }

    @Override
    public boolean isDownloaded() {
        return false;
    }

    @Override
    public boolean isGroupHeader() {
        return favorite;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getViewType() {
        // A favorite gives 1; any other record gives TYPE_PHOTO (0).
        return favorite ? 1 : TYPE_PHOTO;
    }

    @Override
    public String getGroupDate() {
        return cloudId;
    }

    @Override
    public String getFileId() {
        return path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field for field.
        // Booleans are written as single bytes.
        dest.writeString(this.path);
        dest.writeString(this.displayName);
        dest.writeInt(this.durationMs);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.thumbnailPath);
        dest.writeByte(this.favorite ? (byte) 1 : (byte) 0);
        dest.writeString(this.cloudId);
        dest.writeInt(this.orientation);
        dest.writeInt(this.fileSize);
        dest.writeByte(this.encrypted ? (byte) 1 : (byte) 0);
    }

    protected LocalMediaInfo(Parcel in) {
        this.path = in.readString();
        this.displayName = in.readString();
        this.durationMs = in.readInt();
        this.timestamp = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
        this.thumbnailPath = in.readString();
        // Any non-zero byte reads back as true.
        this.favorite = in.readByte() != 0;
        this.cloudId = in.readString();
        this.orientation = in.readInt();
        this.fileSize = in.readInt();
        this.encrypted = in.readByte() != 0;
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<LocalMediaInfo> CREATOR = new Parcelable.Creator<LocalMediaInfo>() {
        @Override
        public LocalMediaInfo createFromParcel(Parcel source) {
            return new LocalMediaInfo(source);
        }

        @Override
        public LocalMediaInfo[] newArray(int size) {
            return new LocalMediaInfo[size];
        }
    };
}
