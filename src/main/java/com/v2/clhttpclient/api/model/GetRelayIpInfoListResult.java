/*
 * Holds a fail message and a list of relay entries, each a device id with a relay host and port.
 * The port is a String here but an int in BellWakeUpResult, so numeric use needs Integer.parseInt,
 * which throws NumberFormatException on bad text.
 */
package com.v2.clhttpclient.api.model;

import java.util.List;

public class GetRelayIpInfoListResult {
    private String failmsg;
    private List<RelayIpInfo> iplist;

    public String getFailmsg() {
        return failmsg;
    }

    public List<RelayIpInfo> getIplist() {
        return iplist;
    }

    public static class RelayIpInfo {
        private String deviceid;
        private String relayhost;
        private String relayport;

        public String getDeviceid() {
            return deviceid;
        }

        public String getRelayhost() {
            return relayhost;
        }

        public String getRelayport() {
            return relayport;
        }
    }
}
