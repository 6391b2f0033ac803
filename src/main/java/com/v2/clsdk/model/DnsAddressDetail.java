/*
 * Holds two parallel sets of address data, one for abroad and one for domestic, each made of a
 * gateway URL string and a list of DnsDomain entries, plus a version string. It is a plain holder
 * with a no-argument constructor and matching getters and setters, and it checks none of the
 * values.
 */
package com.v2.clsdk.model;

import java.util.List;

public class DnsAddressDetail {
    private String abroad_gateway_url;
    /**
     * The getters and setters pass this list reference through as is, so a caller that edits a
     * returned list changes this object's data.
     */
    private List<DnsDomain> abroad_services;
    private String domestic_gateway_url;
    private List<DnsDomain> domestic_services;
    private String version;

    public DnsAddressDetail() {
    }

    public String getAbroad_gateway_url() {
        return this.abroad_gateway_url;
    }

    public List<DnsDomain> getAbroad_services() {
        return this.abroad_services;
    }

    public String getDomestic_gateway_url() {
        return this.domestic_gateway_url;
    }

    public List<DnsDomain> getDomestic_services() {
        return this.domestic_services;
    }

    public String getVersion() {
        return this.version;
    }

    public void setAbroad_gateway_url(String abroad_gateway_url) {
        this.abroad_gateway_url = abroad_gateway_url;
    }

    public void setAbroad_services(List<DnsDomain> abroad_services) {
        this.abroad_services = abroad_services;
    }

    public void setDomestic_gateway_url(String domestic_gateway_url) {
        this.domestic_gateway_url = domestic_gateway_url;
    }

    public void setDomestic_services(List<DnsDomain> domestic_services) {
        this.domestic_services = domestic_services;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
