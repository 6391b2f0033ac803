/*
 * Holds a named integer command and optional credential, purchase and room strings over the
 * inherited ServerConfig fields.
 */
package device.message;

/**
 * The general command parameters.
 */
public class CommandRequest extends ServerConfig {

    public String commandName;
    public int commandValue;
    public String clientId;
    public String clientSecret;
    public String clientName;
    public String privateId;
    public String privateKey;
    public String purchaseId;
    public String purchaseInfo;
    public String productInfo;
    public String roomId;

    public CommandRequest() {
    }

    /**
     * Copies only four base fields from config; its user, token and server fields stay null.
     */
    public CommandRequest(ServerConfig config, String cmdName, int value) {
        super(config.deviceId, config.streamName, config.shareId, config.result);
        this.commandName = cmdName;
        this.commandValue = value;
    }

    public int getCommandId() {
        // Fixed at 166 for every instance, whatever commandName or commandValue hold.
        return 166;
    }
}
