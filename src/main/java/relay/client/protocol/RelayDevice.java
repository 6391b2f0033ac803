/*
 * Extends the shared connection contract with per-device operations. These include keyed integer
 * settings for rate, audio, video, schedule and bitrate, plus stream and buffer handling, SD card
 * usage and formatting, thumbnails, and timeline queries. Most setters take a string key with an
 * int and return an int code.
 */
package relay.client.protocol;

import com.arcsoft.fullrelayjni.SDCardInfo;
import com.arcsoft.fullrelayjni.TimelineDef;

import app.relay.SessionBuffer;
import device.message.DeviceChannelParam;
import device.message.MessageResponse;

/**
 * Extends {@link RelayConnection} with stream, card and timeline operations.
 */
public interface RelayDevice extends RelayConnection {
    int setRate(String key, int value);
    String getModel();
    int getStatusCode();
    int setAudioMode(String key, int value);

    int setVideoMode(String key, int value);
    void sendEvent(int channelNo, long startTime, String streamName, String pbParam, int downLoadSpeed);
    String getVersion();
    void setRecording(boolean enabled);
    void setQuality(int level);
    void attachStream(SessionBuffer buf);
    boolean isRunning();
    /**
     * Marked deprecated, so callers get a compiler warning when they use it.
     */
    @Deprecated
    boolean isLegacyMode();
    long getBytesSent();

    @Deprecated
    boolean isLegacyReady();
    int setConfig(String key, int value);
    /**
     * Redeclared with the same signature as in RelayConnection, so an implementing class provides
     * a single method that serves both interfaces.
     */
    @Override
    int sendRequest(DeviceChannelParam param, RelayRequest req);
    int queryCardUsage(String key, SDCardInfo.SDCardUsage node);
    MessageResponse createStream(String path, int size, int flag, Object param);
    void clearBuffer();
    String queryInfo(String key);
    void setParam(String key, int value);
    void flush();
    /**
     * Takes the same SDCardUsage type that queryCardUsage fills.
     */
    int formatCard(SDCardInfo.SDCardUsage node, String path);
    void writeBuffer(byte[] data);
    int readValue(String key, int value);
    void updateApModeParam(String servername, int port, String iv, String key, String deskey);
    byte[] getThumbnail(int width, int height, String platform);
    long getTimestamp();
    void selectChannel(String key);
    int getChannelCount();
    int setSchedule(String key, int value);
    int setBitrate(String key, int value);
    void notifyChange(int channelNo, long startTime, String streamName, String pbParam);
    void seek(long position);
    int setMaxValue(String key, int value);
    /**
     * Takes separate input and output parameter objects plus an extra device identifier. The
     * section-list method below uses the same shape.
     */
    int getTimelineEventList(TimelineDef.InTimeLineParam in, TimelineDef.OutTimeLineParam out, String externDeviceId);
    int getTimelineSectionList(TimelineDef.InTimeLineParam in, TimelineDef.OutTimeLineParam out, String externDeviceId);
}
