package device.message;

import f.o.a.session.SessionDef;

/**
 * The configured session request
 */
public class ConfiguredRequest extends ServerConfig {

    public SessionDef.SessionInfo config;
    public String account;
    public String password;
    public String unifiedId;
    public String token;

    /**
     * Create a configuration request from basic properties in config and
     * session info object
     */
    public ConfiguredRequest(ServerConfig config, SessionDef.SessionInfo info) {
        // Copies only deviceId, streamName, shareId and result from config; the other inherited
        // fields stay null.
        super(config.deviceId, config.streamName, config.shareId, config.result);
        this.config = info;
    }
}
