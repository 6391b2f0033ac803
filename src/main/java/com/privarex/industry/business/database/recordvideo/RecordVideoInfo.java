/*
 * Holds the metadata of one recorded video or photo file and lets it be passed between Android
 * components as a Parcelable. An instance is built in one of two ways. CREATOR rebuilds every
 * field from a Parcel in exactly the order writeToParcel wrote them. parse copies a CloudFileInfo
 * onto the fields and fills the storage-source fields with fixed values. Beyond that there are
 * plain getters and setters, and getPureNameNoExt, which derives a name without its extension.
 */
package com.privarex.industry.business.database.recordvideo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class RecordVideoInfo implements Parcelable {
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_PHOTO = 1;

    /**
     * A Parcel carries no field names, only a sequence of values. These reads must therefore match
     * writeToParcel one for one in order and type. Adding, removing or reordering a field on only
     * one side shifts every later value into the wrong field or reads past the written data.
     */
    public static final Parcelable.Creator<RecordVideoInfo> CREATOR = new Parcelable.Creator<RecordVideoInfo>() {
        @Override
        public RecordVideoInfo createFromParcel(final Parcel source) {
            RecordVideoInfo info = new RecordVideoInfo();
            info._id = source.readInt();
            info.macId = source.readString();
            info.macName = source.readString();
            info.nasId = source.readString();
            info.nasName = source.readString();
            info.origPath = source.readString();
            info.helpPath = source.readString();
            info.name = source.readString();
            info.datename = source.readString();
            info.timezoneid = source.readString();
            info.nameFirstSpell = source.readString();
            info.nameFullSpell = source.readString();
            info.size = source.readLong();
            info.duration = source.readLong();
            info.startTime = source.readLong();
            info.edittime = source.readLong();
            info.thumbpath = source.readString();
            info.mode = source.readInt();
            info.idKey = source.readString();
            info.itemId = source.readLong();
            info.ownerId = source.readString();
            info.version = source.readInt();
            // This is the only double in the sequence. It must stay readDouble to match
            // writeDouble, or the reads after it are misaligned.
            info.timezone = source.readDouble();
            info.account = source.readString();
            info.filetype = source.readInt();
            info.fileTime = source.readLong();
            return info;
        }

        @Override
        public RecordVideoInfo[] newArray(final int size) {
            // Returns an array of nulls of the requested length, which Parcel fills when it
            // unparcels typed arrays.
            return new RecordVideoInfo[size];
        }
    };

    /**
     * parse sets this to -1 for entries built from a CloudFileInfo.
     */
    private int _id;
    private String macId;
    private String macName;
    private String nasId;
    private String nasName;
    private String origPath;
    private String helpPath;
    private String name;
    private String datename;
    private String timezoneid;
    private String nameFirstSpell;
    private String nameFullSpell;
    private long size;
    private long duration;
    private long startTime;
    private long edittime;
    private String thumbpath;
    private int mode;
    private String idKey;
    private long itemId;
    private String ownerId;
    private int version;
    private double timezone;
    private String account;
    private int filetype;
    private long fileTime;

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor or other special object.
        return 0;
    }

    /**
     * Returns null only when given null. Otherwise a new instance is filled from the cloud fields.
     * account, timezone, fileTime, nameFirstSpell and nameFullSpell are never set here, so they
     * keep their defaults of null, 0.0 and 0.
     */
    public static RecordVideoInfo parse(final CloudFileInfo coreFileInfo) {
        if (coreFileInfo != null) {
            RecordVideoInfo recordVideoInfo = new RecordVideoInfo();
            recordVideoInfo.set_id(-1);
            recordVideoInfo.setMacId(null);
            // The machine name, storage id and storage name all receive the same fixed label
            // rather than values taken from coreFileInfo.
            recordVideoInfo.setMacName("AcmeStorage");
            recordVideoInfo.setNasId("AcmeStorage");
            recordVideoInfo.setNasName("AcmeStorage");
            recordVideoInfo.setOrigPath(coreFileInfo.path);
            recordVideoInfo.setHelpPath(coreFileInfo.downloadServer);
            recordVideoInfo.setName(coreFileInfo.fileName);
            recordVideoInfo.setDateName(null);
            recordVideoInfo.setTimeZoneID(null);
            recordVideoInfo.setSize(coreFileInfo.size);
            // duration arrives as a string. Null or empty becomes 0, and "125" becomes 125L. Any
            // other non-numeric text throws NumberFormatException out of parse.
            recordVideoInfo.setDuration(!TextUtils.isEmpty(coreFileInfo.duration) ? Long.parseLong(coreFileInfo.duration) : 0L);
            recordVideoInfo.setStartTime(coreFileInfo.createTime);
            recordVideoInfo.setEdittime(coreFileInfo.modifyTime);
            final String thumbnail = coreFileInfo.thumbnail;
            // The object is new, so skipping the setter leaves thumbpath null. The check only
            // avoids an explicit null assignment.
            if (thumbnail != null) {
                recordVideoInfo.setThumbpath(thumbnail);
            }
            // Every entry built by parse gets mode 2.
            recordVideoInfo.setMode(2);
            recordVideoInfo.setIdKey(null);
            // fileId must be a decimal long. If it is null or non-numeric, Long.parseLong throws
            // NumberFormatException, so parse fails instead of returning null.
            recordVideoInfo.setItemId(Long.parseLong(coreFileInfo.fileId));
            recordVideoInfo.setOwnerId(coreFileInfo.parentId);
            recordVideoInfo.setVersion(coreFileInfo.version);
            recordVideoInfo.setFiletype(coreFileInfo.fileType);
            return recordVideoInfo;
        }
        return null;
    }

    //get method:
    public String getAccount() {
        return this.account;
    }

    public String getDateName() {
        return this.datename;
    }

    public long getDuration() {
        return this.duration;
    }

    public long getEdittime() {
        return this.edittime;
    }

    public long getFileTime() {
        return this.fileTime;
    }

    public int getFiletype() {
        return this.filetype;
    }

    public String getHelpPath() {
        return this.helpPath;
    }

    public String getIdKey() {
        return this.idKey;
    }

    public long getItemId() {
        return this.itemId;
    }

    public String getMacId() {
        return this.macId;
    }

    public String getMacName() {
        return this.macName;
    }

    public int getMode() {
        return this.mode;
    }

    public String getName() {
        return this.name;
    }

    public String getNameFirstSpell() {
        return this.nameFirstSpell;
    }

    public String getNameFullSpell() {
        return this.nameFullSpell;
    }

    public String getNasId() {
        return this.nasId;
    }

    public String getNasName() {
        return this.nasName;
    }

    public String getOrigPath() {
        return this.origPath;
    }

    public String getOwnerId() {
        return this.ownerId;
    }

    /**
     * name must be non-null, or contains throws. The method strips from the last dot only when
     * ".mp4" appears anywhere in the name. For example, "clip.mp4" becomes "clip", "a.mp4.bak"
     * becomes "a.mp4", and "photo.jpg" is returned unchanged.
     */
    public String getPureNameNoExt() {
        String pureName = this.name;
        if (pureName.contains(".mp4")) {
            // 46 is '.'
            final int index = pureName.lastIndexOf(46);
            // An index of 0 means the only dot is the first character, as in ".mp4". Cutting there
            // would leave an empty string, so such names are kept whole.
            if (index > 0) {
                pureName = pureName.substring(0, index);
            }
        }
        return pureName;
    }

    public long getSize() {
        return this.size;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public String getThumbpath() {
        return this.thumbpath;
    }

    public String getTimeZoneID() {
        return this.timezoneid;
    }

    public double getTimezone() {
        return this.timezone;
    }

    public int getVersion() {
        return this.version;
    }

    public int get_id() {
        return this._id;
    }

    //set method:
    public void setAccount(final String account) {
        this.account = account;
    }

    public void setDateName(final String datename) {
        this.datename = datename;
    }

    public void setDuration(final long duration) {
        this.duration = duration;
    }

    public void setEdittime(final long edittime) {
        this.edittime = edittime;
    }

    public void setFileTime(final long fileTime) {
        this.fileTime = fileTime;
    }

    public void setFiletype(final int filetype) {
        this.filetype = filetype;
    }

    public void setHelpPath(final String helpPath) {
        this.helpPath = helpPath;
    }

    public void setIdKey(final String idKey) {
        this.idKey = idKey;
    }

    public void setItemId(final long itemId) {
        this.itemId = itemId;
    }

    public void setMacId(final String macId) {
        this.macId = macId;
    }

    public void setMacName(final String macName) {
        this.macName = macName;
    }

    public void setMode(final int mode) {
        this.mode = mode;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setNameFirstSpell(final String nameFirstSpell) {
        this.nameFirstSpell = nameFirstSpell;
    }

    public void setNameFullSpell(final String nameFullSpell) {
        this.nameFullSpell = nameFullSpell;
    }

    public void setNasId(final String nasId) {
        this.nasId = nasId;
    }

    public void setNasName(final String nasName) {
        this.nasName = nasName;
    }

    public void setOrigPath(final String origPath) {
        this.origPath = origPath;
    }

    public void setOwnerId(final String ownerId) {
        this.ownerId = ownerId;
    }

    public void setSize(final long size) {
        this.size = size;
    }

    public void setStartTime(final long startTime) {
        this.startTime = startTime;
    }

    public void setThumbpath(final String thumbpath) {
        this.thumbpath = thumbpath;
    }

    public void setTimeZoneID(final String timezoneId) {
        this.timezoneid = timezoneId;
    }

    public void setTimezone(final double timezone) {
        this.timezone = timezone;
    }

    public void setVersion(final int version) {
        this.version = version;
    }

    public void set_id(final int _id) {
        this._id = _id;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // This write order is the contract that CREATOR reads back. Change both together, keeping
        // each field's write and read methods of the same type: writeInt with readInt, writeLong
        // with readLong, and so on.
        dest.writeInt(_id);
        dest.writeString(macId);
        dest.writeString(macName);
        dest.writeString(nasId);
        dest.writeString(nasName);
        dest.writeString(origPath);
        dest.writeString(helpPath);
        dest.writeString(name);
        dest.writeString(datename);
        dest.writeString(timezoneid);
        dest.writeString(nameFirstSpell);
        dest.writeString(nameFullSpell);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeLong(startTime);
        dest.writeLong(edittime);
        dest.writeString(thumbpath);
        dest.writeInt(mode);
        dest.writeString(idKey);
        dest.writeLong(itemId);
        dest.writeString(ownerId);
        dest.writeInt(version);
        dest.writeDouble(timezone);
        dest.writeString(account);
        dest.writeInt(filetype);
        dest.writeLong(fileTime);
    }
}
