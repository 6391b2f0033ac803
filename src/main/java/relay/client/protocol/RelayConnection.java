/*
 * Declares the connection operations shared by both relay interfaces. These cover connecting,
 * checking devices, listing channels, sending requests, registering a device, querying records,
 * and teardown through disconnect and release.
 */
package relay.client.protocol;

import app.relay.PtzCommandType;
import device.message.DeviceChannelParam;

/**
 * Base relay interface shared by {@link RelayService} and {@link RelayDevice}.
 */
public interface RelayConnection {
    int connectServer(String host, int port, int timeoutMs);
    int checkDevice(String deviceId);
    String getSessionId();
    int[] listChannels(String deviceId);
    int sendRequest(DeviceChannelParam param, RelayRequest request);
    void disconnect();
    void registerDevice(String serialNum, String model, String fwVersion, String encryptMode, String sdCardStatus, String networkType);
    String getServerAddress();
    void release();
    int getServerPort();
    /**
     * resultCount is an array, so an implementation can write a count back into it for the caller.
     */
    int queryRecords(String deviceId, PtzCommandType type, int maxCount, int[] resultCount);
    void setPriority(int priority);
}
