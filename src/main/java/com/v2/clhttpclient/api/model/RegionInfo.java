/*
 * Holds one region's endpoint and validity data as a mutable bean that Gson can fill by field
 * mapping, with clone() producing an independent copy. The five-argument constructor leaves
 * vis_gateway null until setVis_gateway is called.
 */
package com.v2.clhttpclient.api.model;

import com.google.gson.annotations.SerializedName;

public class RegionInfo {

    private String region;
    /**
     * Gson fills this field from either "cds_url" or "vis_server" in the input but always writes
     * it back under "cds_url"; if both keys appear, the last one Gson processes wins.
     */
    @SerializedName(value = "cds_url", alternate = {"vis_server"})
    private String cds_url;
    private String vis_gateway;
    private String traffic_package;
    private long start_time;
    private long end_time;

    /**
     * Leaves vis_gateway null, so getVis_gateway() returns null for objects built here.
     */
    public RegionInfo(String region, String cds_url, String traffic_package, long start_time, long end_time){
        this.region = region;
        this.cds_url = cds_url;
        this.traffic_package = traffic_package;
        this.start_time = start_time;
        this.end_time = end_time;
    }

    public String getCds_url() {
        return cds_url;
    }

    public long getEnd_time() {
        return end_time;
    }

    public String getRegion() {
        return region;
    }

    public long getStart_time() {
        return start_time;
    }

    public String getTraffic_package() {
        return traffic_package;
    }

    public String getVis_gateway() {
        return vis_gateway;
    }

    public void setCds_url(String cds_url) {
        this.cds_url = cds_url;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setTraffic_package(String traffic_package) {
        this.traffic_package = traffic_package;
    }

    public void setVis_gateway(String vis_gateway) {
        this.vis_gateway = vis_gateway;
    }

    @Override
    public String toString() {
        return "RegionInfo{" +
                "region='" + region + '\'' +
                ", cds_url='" + cds_url + '\'' +
                ", vis_gateway='" + vis_gateway + '\'' +
                ", traffic_package='" + traffic_package + '\'' +
                ", start_time=" + start_time +
                ", end_time=" + end_time +
                '}';
    }

    /**
     * Builds the copy through the six-argument constructor instead of super.clone(), so the class
     * needs no Cloneable. The copy shares the same immutable String references and copies both
     * longs.
     */
    @Override
    public RegionInfo clone() {
        return new RegionInfo(region, cds_url, vis_gateway, traffic_package, start_time, end_time);
    }

    public RegionInfo(String region, String cds_url, String vis_gateway, String traffic_package, long start_time, long end_time) {
        this.region = region;
        this.cds_url = cds_url;
        this.vis_gateway = vis_gateway;
        this.traffic_package = traffic_package;
        this.start_time = start_time;
        this.end_time = end_time;
    }
}
