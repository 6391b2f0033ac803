/*
 * A lazily created singleton whose host getters ask DnsHelper on every call, so they follow
 * DnsHelper's current values. One getter returns a fixed literal URL instead.
 */
package com.privarex.industry.live.remote.api.domain;

import com.v2.clsdk.config.DnsHelper;

public class ServerDomains {
    private static ServerDomains instance;

    private ServerDomains() {
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static ServerDomains getInstance() {
        if (instance == null) {
            instance = new ServerDomains();
        }
        return instance;
    }

    public String getApiHost() {
        return DnsHelper.getUpgradeUrl();
    }

    public String getWebHost() {
        return DnsHelper.getMediaUrl();
    }

    public String getLinkHost() {
        return DnsHelper.getCloudUrl();
    }

    public String getMoonKnightUrl() {
        return "https://psh-link.stg.example/moon-knight";
    }
}
