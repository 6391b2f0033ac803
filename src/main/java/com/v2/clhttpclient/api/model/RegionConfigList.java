/*
 * Models a region configuration response: a status code, memo and message, plus a list of
 * per-region entries. Each entry is a flat set of endpoint strings tagged with a region value.
 * There is no lookup by region, so a caller must scan the list from getData, which is the stored
 * list itself and null when unset. Every accessor only stores or returns its field.
 */
package com.v2.clhttpclient.api.model;

import java.util.List;

public class RegionConfigList {
    /**
     * Held as a String, so compare it with equals; == on Strings tests identity, not content.
     */
    String code;
    List<RegionConfigDateBean> data;
    String memo;
    String msg;

    public String getCode() {
        return code;
    }

    public List<RegionConfigDateBean> getData() {
        return data;
    }

    public String getMemo() {
        return memo;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<RegionConfigDateBean> data) {
        this.data = data;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Static nested class, so entries can be created without a RegionConfigList. Field and
     * accessor names keep their underscores, as in getApi_url and setVds_server.
     */
    public static class RegionConfigDateBean {

        private String api_url;
        /**
         * cds_uri and cds_url are separate fields with separate accessors; setting one leaves the
         * other unchanged.
         */
        private String cds_uri;
        private String cds_url;
        private String face_server;
        private String gateway_url;
        private String link_gateway;
        /**
         * Plain string with no validation. Two entries may carry the same region, and nothing here
         * picks between them.
         */
        private String region;
        private String vds_server;
        private String vis_gateway;
        private String vis_server;

        public String getApi_url() {
            return api_url;
        }

        public String getCds_uri() {
            return cds_uri;
        }

        public String getCds_url() {
            return cds_url;
        }

        public String getFace_server() {
            return face_server;
        }

        public String getGateway_url() {
            return gateway_url;
        }

        public String getLink_gateway() {
            return link_gateway;
        }

        public String getRegion() {
            return region;
        }

        public String getVds_server() {
            return vds_server;
        }

        public String getVis_gateway() {
            return vis_gateway;
        }

        public String getVis_server() {
            return vis_server;
        }

        public void setApi_url(String api_url) {
            this.api_url = api_url;
        }

        public void setCds_uri(String cds_uri) {
            this.cds_uri = cds_uri;
        }

        public void setCds_url(String cds_url) {
            this.cds_url = cds_url;
        }

        public void setFace_server(String face_server) {
            this.face_server = face_server;
        }

        public void setGateway_url(String gateway_url) {
            this.gateway_url = gateway_url;
        }

        public void setLink_gateway(String link_gateway) {
            this.link_gateway = link_gateway;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public void setVds_server(String vds_server) {
            this.vds_server = vds_server;
        }

        public void setVis_gateway(String vis_gateway) {
            this.vis_gateway = vis_gateway;
        }

        public void setVis_server(String vis_server) {
            this.vis_server = vis_server;
        }
    }
}
