/*
 * Gathers what a P2P or relay stream connection needs, such as source id, lookup and relay
 * servers, keys and share info, and turns some of them into a flag word and a resolution name.
 * Callers build it through the long constructor, which also decides relay mode, then read
 * getFlags, getPrivateShareFlag and getResolution.
 */
package device.message;

import android.text.TextUtils;
import com.v2.clsdk.common.DeviceFeatureFlags;
import com.v2.clsdk.common.Logger;

/***
 * TcpBufferParam
 */
public class TcpBufferParam extends ServerConfig {
    private final static String TAG = "TcpBufferParam";
    private final static int ROUTE_DIRECT = 0;
    private final static int ROUTE_RELAY = 1;

    // src id of p2p
    public String srcId;

    /**
     * Models 9, 10 and 11 make getFlags add 0x800.
     */
    public int cameraModel;

    // lookup server address
    public String lookupServer;
    // relay server host
    public String relayHost;
    // relay server port
    public int relayPort;

    public boolean isPrivateShare;
    /**
     * Hides the inherited ServerConfig.shareId: the constructor's super call sets the base one
     * from config and the parameter sets this one, so the two can differ.
     */
    public String shareId;
    public String flowInfo;
    public boolean isMulti;
    public String arcConfigFilePath;
    public String iv2;
    public String key2;
    public String key3;
    public int channelNo;
    /**
     * Defaults to an empty string and is not set by the constructor.
     */
    public String serverSuffix = "";
    public String purchaseInfo;

    public boolean isRelayMode;

    public TcpBufferParam() {
    }

    /**
     * quality parameter
     */
    public static String getResolution(boolean isNewProduct, int resolution) {
        // Gives "qvga" only for a new product with resolution 5 or 8; for example (true, 5) gives
        // "qvga" and (false, 5) gives "720p".
        return isResolutionHd(isNewProduct, resolution) ? "qvga" : "720p";
    }

    /**
     * Return an integer presenting all flags.
     * PRE_CONNECT = 0x800;
     * USE_NEW_P2P_ENGINE = 0x1000;
     * USE_IN_AP_MODE = 0x2000;
     */
    public int getFlags() {
        // Base value is 6 with no key3 and 4 otherwise; TextUtils.isEmpty treats null as empty.
        int flags = TextUtils.isEmpty(key3) ? 6 : 4;

        // Bits 0x20 and 0x200 are always set, so the lowest possible result is 0x224.
        flags |= 0x20 | 0x200;

        if (!TextUtils.isEmpty(iv2)) {
            flags |= 0x2000;
            Logger.debug(TAG, "Device adds USE_IN_AP_MODE flag for P2P: " + srcId);
        }

        // Doorbell devices and relay mode connect to the relay first.
        if (cameraModel == 9
                || cameraModel == 10
                || cameraModel == 11
                || isRelayMode) {
            flags |= 0x800;
            Logger.debug(TAG, "Doorbell device adds PRE_CONNECT flag for relay: " + srcId);
        }

        // Bit 0x1000 is set when the feature flag is false, not when it is true.
        if (!DeviceFeatureFlags.useNewP2pEngine) {
            flags |= 0x1000;
            Logger.debug(TAG, "Product adds USE_NEW_P2P_ENGINE flag for P2P: " + srcId);
        }
        // Example: key3 empty, iv2 empty, model 9 and the feature flag true give 6 | 0x220 | 0x800
        // = 0xA26 (2598).
        return flags;
    }

    /**
     * Return the private share's flag: 1 for a private share, else 0.
     */
    public int getPrivateShareFlag() {
        return isPrivateShare ? 1 : 0;
    }

    @Override
    public String toString() {
        // Prints only fields declared here, leaving out serverSuffix, purchaseInfo and the
        // inherited fields.
        return "TcpBufferParam{" +
                "srcId='" + srcId + '\'' +
                ", cameraModel=" + cameraModel +
                ", lookupServer='" + lookupServer + '\'' +
                ", relayHost='" + relayHost + '\'' +
                ", relayPort=" + relayPort +
                ", isPrivateShare=" + isPrivateShare +
                ", shareId='" + shareId + '\'' +
                ", flowInfo='" + flowInfo + '\'' +
                ", isMulti=" + isMulti +
                ", arcConfigFilePath='" + arcConfigFilePath + '\'' +
                ", iv2='" + iv2 + '\'' +
                ", key2='" + key2 + '\'' +
                ", key3='" + key3 + '\'' +
                ", channelNo=" + channelNo +
                ", isRelayMode=" + isRelayMode +
                '}';
    }

    /**
     * Init TcpBufferParam
     */
    public TcpBufferParam(ServerConfig config, String cloudId, String accessToken,
                          String userId, String sessionKey, String arcConfig, String devId,
                          int cameraModel, String serverHost, String relayHost, int relayPort,
                          boolean isPrivShare, String shareId, String flowInfo, boolean isMulti,
                          String iv2, String key2, String key3, String relayDevId, int channel) {
        // A non-empty relayDevId becomes srcId and turns on isRelayMode; otherwise srcId is devId.
        super(config.deviceId, config.streamName, config.shareId, config.result);
        // cloud id
        this.cloudId = cloudId;
        // access token
        this.accessToken = accessToken;
        // user id
        this.userId = userId;
        // session key
        this.sessionKey = sessionKey;
        // P2P id
        this.srcId = TextUtils.isEmpty(relayDevId) ? devId : relayDevId;
        // true if over relay
        this.isRelayMode = !TextUtils.isEmpty(relayDevId);
        // arcConfigFilePath
        this.arcConfigFilePath = arcConfig;
        // device model
        this.cameraModel = cameraModel;
        // lookup server host
        this.lookupServer = serverHost;
        // relay host
        this.relayHost = relayHost;
        // relay port
        this.relayPort = relayPort;
        // is private share
        this.isPrivateShare = isPrivShare;
        // share Id
        this.shareId = shareId;
        // flow info
        this.flowInfo = flowInfo;
        // is multi
        this.isMulti = isMulti;
        // iv2
        this.iv2 = iv2;
        // key2
        this.key2 = key2;
        // key3
        this.key3 = key3;
        // channel
        this.channelNo = channel;
    }

    private static boolean isResolutionHd(boolean isNewProduct, int resolution) {
        return isNewProduct && (resolution == 5 || resolution == 8);
    }
}
