/*
 * A relay assignment reply with a host and a port, both kept as text rather than numbers.
 */
package com.v2.clsdk.api.model;

public class AssignRelayIpResult {
    private String relayhost;
    private String relayport;

    public String getRelayhost() {
        return relayhost;
    }

    public String getRelayport() {
        return relayport;
    }
}
