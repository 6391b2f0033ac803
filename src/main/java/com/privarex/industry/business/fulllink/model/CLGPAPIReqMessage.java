/*
 * Carries an API request's path, body and region, each set through a setter, with no getter in
 * this class.
 */
package com.privarex.industry.business.fulllink.model;

public class CLGPAPIReqMessage extends CLGPBaseMessage {
    private String path;
    private String body;
    private String region;

    public void setPath(String path) {
        this.path = path;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
