/*
 * Public fields describing a device's address, login, hardware and relay details over the
 * ServerConfig base.
 */
package device.message;

/**
 * The device request parameters
 */
public class DeviceRequest extends ServerConfig {
    public String deviceAddress;
    public String userName;
    public int port;
    public String password;
    public String serialNumber;
    public String deviceModel;
    public String firmwareVersion;
    public String macAddress;
    public String account;
    public String unifiedId;
    public String token;
    public String relayHost;
    public String serverDomain;
    public String deviceInfo;

    public DeviceRequest() {
    }

    /**
     * Fills the four base fields from config plus the address, user, port and password; every
     * other field stays null.
     */
    public DeviceRequest(ServerConfig config, String devAddr, String user, int pt, String pw) {
        super(config.deviceId, config.streamName, config.shareId, config.result);
        this.deviceAddress = devAddr;
        this.userName = user;
        this.port = pt;
        this.password = pw;
    }
}
