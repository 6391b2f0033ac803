/*
 * Models one page of a device's clip-file listing: paging state (has_more, page_size,
 * last_clip_time), owner and device ids, and a list of ClipFileInfo entries. Each entry builds its
 * own thumbnail and download URLs by joining four parts: its downUrl base, a fixed path, the
 * client id passed in, and its file id. The current token comes from the CloudManager singleton.
 * The token is read on every call, so a URL built before the token changes keeps the old token.
 */
package com.v2.clhttpclient.api.model;

import app.cloud.manager.CloudManager;

import java.util.List;

public class GetClipFileList {
    private boolean has_more;
    private String uid;
    private String did;
    private String device_id;
    /**
     * May be null, for example when a response has no list; toString checks for that case.
     */
    private List<ClipFileInfo> data_list;
    private int page_size;
    private long last_clip_time;

    public List<ClipFileInfo> getData_list() {
        return data_list;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getDid() {
        return did;
    }

    public long getLast_clip_time() {
        return last_clip_time;
    }

    public int getPage_size() {
        return page_size;
    }

    public String getUid() {
        return uid;
    }

    public boolean isHas_more() {
        return has_more;
    }

    public void setData_list(List<ClipFileInfo> data_list) {
        this.data_list = data_list;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }

    public void setLast_clip_time(long last_clip_time) {
        this.last_clip_time = last_clip_time;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * One clip in the page. downUrl is the per-file base address the URL builders start from, and
     * file_id is the value sent as fileId.
     */
    public static class ClipFileInfo {
        private String file_id;
        private String file_name;
        private int file_type;
        private long file_time;
        /**
         * An int, so any size above Integer.MAX_VALUE cannot be held here.
         */
        private int file_size;
        private int duration;
        private String region;
        private String downUrl;

        public String getDownUrl() {
            return downUrl;
        }

        public int getDuration() {
            return duration;
        }

        public String getFile_id() {
            return file_id;
        }

        public String getFile_name() {
            return file_name;
        }

        public int getFile_size() {
            return file_size;
        }

        public long getFile_time() {
            return file_time;
        }

        public int getFile_type() {
            return file_type;
        }

        public String getRegion() {
            return region;
        }

        public void setDownUrl(String downUrl) {
            this.downUrl = downUrl;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setFile_id(String file_id) {
            this.file_id = file_id;
        }

        public void setFile_name(String file_name) {
            this.file_name = file_name;
        }

        public void setFile_size(int file_size) {
            this.file_size = file_size;
        }

        public void setFile_time(long file_time) {
            this.file_time = file_time;
        }

        public void setFile_type(int file_type) {
            this.file_type = file_type;
        }

        public void setRegion(String region) {
            this.region = region;
        }
        /**
         * The only place both URLs are built; down chooses the "download" or "thumbnail" segment.
         * For example, base "B", down true, client "c1", token "t" and file_id "f9" give
         * "B/core/v1/file/download?client_id=c1&token=t&fileId=f9". Values are joined as given
         * with no encoding, and a null downUrl or token appears as the text null.
         */
        private String getUrl(String clientid, String token, boolean down) {
            return downUrl + "/core/v1/file/" + (down ? "download" : "thumbnail") + "?client_id="
                    + clientid + "&token=" + token + "&fileId=" + file_id;
        }

        /**
         * Passes down=false, so the path ends in thumbnail. The token is fetched from CloudManager
         * at call time rather than stored.
         */
        public String getThumbnailUrl(String clientid) {
            return getUrl(clientid, CloudManager.getInstance().getToken(), false);
        }

        /**
         * Uses the download endpoint, so the same address serves both playback and download.
         */
        public String getPlayingUrl(String clientid) {
            return getUrl(clientid, CloudManager.getInstance().getToken(), true);
        }
    }

    @Override
    public String toString() {
        // A null data_list prints as null; otherwise each ClipFileInfo is printed with its own
        // toString, which it does not override.
        return "GetClipFileList{" +
                "has_more=" + has_more +
                ", uid='" + uid + '\'' +
                ", did='" + did + '\'' +
                ", device_id='" + device_id + '\'' +
                ", page_size=" + page_size +
                ", last_clip_time=" + last_clip_time +
                ", data_list=" + (data_list == null ? null : data_list.toString()) +
                '}';
    }
}
