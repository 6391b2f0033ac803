/*
 * Holds one thumbcache row in memory, as filled by ThumbCacheDao.fromCursor. It has plain getters
 * and setters and checks none of the values it is given.
 */
package com.privarex.industry.business.database.cache;

public class ThumbCacheInfo {

    /**
     * This is the only status value defined here, and every new object starts with it.
     */
    public static final int STATUS_DEFAULT = 0;

    private int dbId;

    private String path;

    private String readTime;

    private String savePath;

    private long saveSize;

    /**
     * A new object reports status 0 until a database row or a caller sets another value.
     */
    private int saveStatus = STATUS_DEFAULT;

    public int getDbId() {
        return dbId;
    }

    public String getPath() {
        return path;
    }

    public String getReadTime() {
        return readTime;
    }

    public String getSavePath() {
        return savePath;
    }

    public long getSaveSize() {
        return saveSize;
    }

    public int getSaveStatus() {
        return saveStatus;
    }

    public void setDbId(int dbID) {
        dbId = dbID;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    public void setSavePath(String path) {
        savePath = path;
    }

    public void setSaveSize(final long size) {
        saveSize = size;
    }

    public void setSaveStatus(final int status) {
        saveStatus = status;
    }
}
