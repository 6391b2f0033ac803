/*
 * Extends CLGPBaseMessage with nine string fields: dns, dnsIP, publicIp, ping, caas, esd,
 * esdVersion, upns and update. Every field has only a setter, so the message is filled in one
 * field at a time and nothing here reads the values back.
 */
package com.v2.clsdk.model;

import com.privarex.industry.business.fulllink.model.CLGPBaseMessage;

public class CLGPNetworkMessage extends CLGPBaseMessage {
    private String dns;
    private String dnsIP;
    private String publicIp;
    private String ping;
    private String caas;
    private String esd;
    private String esdVersion;
    private String upns;
    private String update;

    public void setDns(String dns) {
        this.dns = dns;
    }

    public void setDnsIP(String dnsIP) {
        this.dnsIP = dnsIP;
    }

    public void setPublicIp(String publicIp) {
        this.publicIp = publicIp;
    }

    public void setPing(String ping) {
        this.ping = ping;
    }

    public void setCaas(String caas) {
        this.caas = caas;
    }

    public void setEsd(String esd) {
        this.esd = esd;
    }

    public void setEsdVersion(String esdVersion) {
        this.esdVersion = esdVersion;
    }

    public void setUpns(String upns) {
        this.upns = upns;
    }

    public void setUpdate(String update) {
        this.update = update;
    }
}
