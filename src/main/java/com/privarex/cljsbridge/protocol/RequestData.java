/*
 * Holds one parsed page message, filled in by H5Protocol.parseRequestData. For a post request the
 * URL query has been moved out of url and into nextPostData.
 */
package com.privarex.cljsbridge.protocol;

import org.json.JSONObject;

public class RequestData {
    
    private String action; // action
    private JSONObject data;  // data
    private JSONObject theme; // theme
    /**
     * Kept as sent; H5Protocol matches it against "post" ignoring case.
     */
    private String type; // method
    /**
     * Query already removed for post requests whose query parsed into at least one pair.
     */
    private String url;  // 请求h5的url地址
    /**
     * "jsonstr=<hex>" for post requests; stays null for any other type.
     */
    private String nextPostData;  // 下一次请求需要的post数据



    public String getAction() {
        return action;
    }

    public JSONObject getData() {
        return data;
    }

    public String getNextPostData() {
        return nextPostData;
    }

    public String getUrl() {
        return url;
    }

    public JSONObject getTheme() {
        return theme;
    }

    public String getType() {
        return type;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setNextPostData(String nextPostData) {
        this.nextPostData = nextPostData;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTheme(JSONObject theme) {
        this.theme = theme;
    }

    public void setType(String type) {
        this.type = type;
    }
}
