/*
 * Base for request parameter classes: public identifier fields plus static default server
 * endpoints.
 */
package device.message;

/**
 * Base class for request parameters.
 */
public class ServerConfig {

    /**
     * Static and non-final, so an assignment changes the primary and backup endpoints for every
     * instance.
     */
    public static String serverHost = "203.0.113.1";
    public static int serverPort = 19302;
    public static String backupServerHost = "203.0.113.2";
    public static int backupServerPort = 5000;
    public String deviceId;
    public String userId;
    public String cloudId;
    public String accessToken;
    public String sessionKey;
    public String stdUserId;
    public String streamName;
    public String shareId;
    public String result;

    public ServerConfig() {
    }

    /**
     * Sets only four fields; the user, cloud, token and session fields stay null.
     */
    public ServerConfig(String deviceId, String streamId, String shareId, String rl) {
        this.deviceId = deviceId;
        this.streamName = streamId;
        this.shareId = shareId;
        this.result = rl;
    }

}
