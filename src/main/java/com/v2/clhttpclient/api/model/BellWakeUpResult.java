/*
 * Holds a fail flag and a relay host and port, all behind getters only, so each stays 0 or null
 * unless filled by reflection.
 */
package com.v2.clhttpclient.api.model;

public class BellWakeUpResult {
    private int failflag;
    private String relayhost;
    /**
     * Port is an int here, while GetRelayIpInfoListResult keeps its relay port as a String.
     */
    private int relayport;

    public int getFailflag() {
        return failflag;
    }

    public String getRelayhost() {
        return relayhost;
    }

    public int getRelayport() {
        return relayport;
    }
}
