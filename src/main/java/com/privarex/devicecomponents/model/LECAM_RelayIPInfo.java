/*
 * Relay endpoint for one device channel, with the port held as a string.
 */
package com.privarex.devicecomponents.model;

public class LECAM_RelayIPInfo {
    public String deviceId;
    public String channelName;
    public String relayHost;
    public String relayPort;
}
