/*
 * Maps each string key to a list of ads, each with an image URL, a redirect URL and a documents
 * string. getDataList returns the stored map itself, so callers share it. A key with no entry
 * yields null from Map.get.
 */
package com.v2.clhttpclient.api.model;

import java.util.List;
import java.util.Map;

public class GetBootStrapAdvertResult {
    private Map<String, List<AdsBean>> dataList;

    public Map<String, List<AdsBean>> getDataList() {
        return dataList;
    }

    public static class AdsBean {
        private String imageUrl;
        private String redirectUrl;
        private String documents;

        public String getDocuments() {
            return documents;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }
    }
}
