/*
 * Pairs a thumbnail's source path with the path it is saved under. Both come from the constructor,
 * can be replaced with the setters, and are not checked for null.
 */
package com.privarex.industry.business.database.cache;

public class ThumbPathPair {

    private String thumbPath;

    private String thumbSavePath;

    public ThumbPathPair(String path, String savePath) {
        thumbPath = path;
        thumbSavePath = savePath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getThumbSavePath() {
        return thumbSavePath;
    }

    public void setThumbPath(String path) {
        thumbPath = path;
    }

    public void setThumbSavePath(String path) {
        thumbSavePath = path;
    }
}
