/*
 * Holds the settings for one discovery run: probe type, multicast group address and port, how many
 * probes to send and how far apart. DeviceDiscoverer reads the address and port once per run and
 * the count before each round. It uses the interval both as the socket receive timeout and as the
 * sleep between rounds.
 */
package com.v2.clsdk.discovery;

import java.util.Random;

public class DiscoverParam {

    private String broadcastType  = "deviceDiscover";
    private String sessionId;
    /**
     * A multicast group, both joined by the discoverer's socket and used as the send target.
     */
    private String broadcastAddress = "225.225.225.225";
    private int    broadcastPort    = 8081;
    private int    broadcastTimes    = 12;
    /**
     * Milliseconds.
     */
    private int    broadcastInterval = 5000;

    public String getBroadcastAddress() {
        return broadcastAddress;
    }

    public int getBroadcastInterval() {
        return broadcastInterval;
    }

    public int getBroadcastPort() {
        return broadcastPort;
    }

    public int getBroadcastTimes() {
        return broadcastTimes;
    }

    public String getBroadcastType() {
        return broadcastType;
    }

    /**
     * Creates a random non-negative id when none is set. It also does so on every call while
     * broadcastTimes is above 1, so each probe of a multi-probe run gets a fresh id and any id
     * given to setSessionId is overwritten. The Random is seeded with the current time, so two
     * calls in the same millisecond give the same id.
     */
    public String getSessionId() {
        if (sessionId == null || sessionId.length() == 0 || broadcastTimes > 1) {
            sessionId = String.valueOf(new Random(System.currentTimeMillis()).nextInt(Integer.MAX_VALUE));
        }
        return sessionId;
    }

    public void setBroadcastAddress(String broadcastAddress) {
        this.broadcastAddress = broadcastAddress;
    }

    public void setBroadcastInterval(int broadcastInterval) {
        this.broadcastInterval = broadcastInterval;
    }

    public void setBroadcastPort(int broadcastPort) {
        this.broadcastPort = broadcastPort;
    }

    public void setBroadcastTimes(int broadcastTimes) {
        this.broadcastTimes = broadcastTimes;
    }

    public void setBroadcastType(String broadcastType) {
        this.broadcastType = broadcastType;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("broadcastType: [%s]", broadcastType));

        builder.append(String.format(", sessionId: [%s]", sessionId));

        builder.append(String.format(", broadcastAddress: [%s]", broadcastAddress));

        builder.append(String.format(", broadcastPort: [%s]", broadcastPort));

        builder.append(String.format(", broadcastTimes: [%s]", broadcastTimes));

        builder.append(String.format(", broadcastInterval: [%s]", broadcastInterval));

        return builder.toString();
    }
}
