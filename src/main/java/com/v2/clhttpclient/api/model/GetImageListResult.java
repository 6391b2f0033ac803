/*
 * Holds one page of a device's image list on top of CloudRequestResult's code, error and
 * description. It adds a device id, a has-more flag, a page size, a download server and the image
 * entries. images is public and also has a getter and setter, so callers can reach the same list
 * either way. downloadServer has a setter but no getter, so this class gives no way to read it
 * back. Each ImageInfo exposes id, file time and name for reading, while downloadUrl can only be
 * set.
 */
package com.v2.clhttpclient.api.model;

import java.util.List;

public class GetImageListResult extends CloudRequestResult {
    private String deviceId;
    private boolean hasMore;
    private int pageSize;
    private String downloadServer;
    public List<ImageInfo> images;

    public String getDeviceId() {
        return deviceId;
    }

    public List<ImageInfo> getImages() {
        return images;
    }

    public int getPageSize() {
        return pageSize;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDownloadServer(String downloadServer) {
        this.downloadServer = downloadServer;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setImages(List<ImageInfo> images) {
        this.images = images;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public static class ImageInfo {
        private String id;
        private long fileTime;
        private String name;
        private String downloadUrl;

        public long getFileTime() {
            return fileTime;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public void setFileTime(long fileTime) {
            this.fileTime = fileTime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
