/*
 * Immutable-by-interface record of one device connection: a device id, a start and end time and an
 * integer state. The private constructor leaves the static create factory as the only way to build
 * one, and with no setters the values stay as given.
 */
package device.message;

/**
 * 连接状态
 */
public class ConnectionStatus {

    private String deviceId;
    private long startTime;
    private long endTime;
    private int state;

    private ConnectionStatus(String deviceId, long startTime, long endTime, int state) {
        this.deviceId = deviceId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.state = state;
    }

    public static ConnectionStatus create(String deviceId, long startTime, long endTime, int state) {
        return new ConnectionStatus(deviceId, startTime, endTime, state);
    }

    public int getState() {
        return this.state;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public long getEndTime() {
        return this.endTime;
    }
}
