package device.message;

/**
 * The information that defines the stream result
 */
public class StreamResultInfo {
    private String deviceId;
    private String streamName;
    private String shareId;
    private String result;

    /**
     * Leaves all four fields null; toString then prints each as null.
     */
    public StreamResultInfo() {
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getResult() {
        return result;
    }

    public String getShareId() {
        return shareId;
    }

    public String getStreamName() {
        return streamName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    /**
     * The construct with initialization params
     *
     * @param devId      The device Id
     * @param streamName The stream Name
     * @param shareId    The share Id
     * @param result     The result
     */
    public StreamResultInfo(String devId, String streamName, String shareId, String result) {
        // Parameter order matches the fields: device, stream, share, result.
        this.deviceId = devId;
        this.streamName = streamName;
        this.shareId = shareId;
        this.result = result;
    }

    @Override
    public String toString() {
        // String.format renders a null argument as the text null, so this does not throw when a
        // field is unset.
        return String.format("StreamResultInfo:deviceId=[%s],streamName=[%s],shareId=[%s],result=[%s]",
                deviceId, streamName, shareId, result);
    }

}
