/*
 * Extends the shared connection contract with account and service-level operations. These cover
 * login, device binding, PTZ control, playback, file download, channel and stream opening, option
 * and parameter setters, and status and count queries. Many methods take a string key and return
 * an int or long, so what each value means is set by the implementing class.
 */
package relay.client.protocol;

import com.arcsoft.fullrelayjni.SDCardInfo;

import device.message.MessageResponse;
import device.message.PtzPosition;
import device.message.ResponseResult;
import device.message.WifiInfo2;

import java.util.List;
import java.util.Map;

/**
 * Extends {@link RelayConnection} with further relay operations.
 */
public interface RelayService extends RelayConnection {
    MessageResponse openChannel(String deviceId, Object param);

    void setOption(String key, boolean value);
    int getIntOption(String key, int defaultValue);
    int execute(String command, String args);
    long getLongValue(String key);

    void reset();
    void setMuted(boolean muted);
    int sendPtzControl(String deviceId, int direction, int speed, String requestJson);
    int startPlayback(String url, String path, int size, String type, String timeline, int flag);
    long getBytesSent();
    /**
     * Redeclared with the parameter renamed to key. The signature still matches
     * RelayConnection.listChannels.
     */
    @Override
    int[] listChannels(String key);
    /**
     * Takes two hosts and two ports, all as strings, unlike connectServer, which takes one host
     * and an int port.
     */
    int login(String username, String password, String host, String host1, String port, String port1);
    int downloadFile(String url, String path, int size, int flag, boolean overwrite);
    String getDeviceName(String key);
    int queryCardUsage(String key, SDCardInfo.SDCardUsage node);
    /**
     * The byte count is passed apart from the array, together with a timestamp and a boolean flag.
     */
    boolean writeData(long timestamp, byte[] data, int length, boolean flag);
    MessageResponse createStream(String path, int size, int flag, Object param);
    String queryInfo(String key);
    int configure(String key, boolean value);
    boolean isConnected();
    void setParam(String key, int value);
    int setDoubleParam(String key, double value, String unit);
    int executeCommand(String key, WifiInfo2 node);
    int updateValue(String key, int value);
    ResponseResult getResult(String key);
    MessageResponse openDataChannel(String key, int value);
    int bindDevice(String serialNum, String model);
    long getCount(String key);
    String getStatus(String key);
    int updateConfig(Map<String, String> map);
    /**
     * Sends a list of PtzPosition entries under a single key.
     */
    int sendItems(String key, List<PtzPosition> list);
    int sendData(byte[] data);
    int checkStatus(String serialNum, int index);
}
