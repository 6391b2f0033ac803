/*
 * Response bean for a cast-screen request: BaseResult plus a nested CastScreenUrlBean carrying a
 * media session id, a media URL and a thumbnail URL, each a plain string with getter and setter.
 */
package com.privarex.industry.business.manager.sdkmanager.bean;

public class GetCastScreenUrlResult extends BaseResult{

    /**
     * Null until setData assigns it.
     */
    private CastScreenUrlBean data;

    public CastScreenUrlBean getData() {
        return data;
    }

    public void setData(CastScreenUrlBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without an enclosing result instance.
     */
    public static class CastScreenUrlBean {

        private String mediaSessionId;
        private String mediaUrl;
        private String thumbnailUrl;

        public String getMediaSessionId() {
            return mediaSessionId;
        }

        public String getMediaUrl() {
            return mediaUrl;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public void setMediaSessionId(String mediaSessionId) {
            this.mediaSessionId = mediaSessionId;
        }

        public void setMediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
        }

        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }
    }
}
