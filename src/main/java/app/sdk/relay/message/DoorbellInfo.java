package app.sdk.relay.message;

/**
 * A doorbell's relay event: which doorbell rang or woke, where it can be reached, and when.
 */
public class DoorbellInfo {
    private final String deviceId;
    private final String ip;
    private final int port;
    private final String timestamp;

    public DoorbellInfo(String deviceId, String ip, int port, String timestamp) {
        this.deviceId = deviceId;
        this.ip = ip;
        this.port = port;
        this.timestamp = timestamp;
    }
}
