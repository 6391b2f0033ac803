/*
 * Nests a url, a path and a request content type under data, all strings readable through getters
 * only. data itself is null until set, so callers must check it first.
 */
package com.privarex.industry.business.manager.sdkmanager.bean;

public class GetLiveFileUploadUrl extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String url;
        private String path;
        private String requestContentType;

        public String getUrl() {
            return url;
        }

        public String getPath() {
            return path;
        }

        public String getRequestContentType() {
            return requestContentType;
        }
    }
}
