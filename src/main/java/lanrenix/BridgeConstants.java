/*
 * Holds the shared constants for the bridge: the JSON key names used by the hybrid and React
 * Native sides, a mutable dev flag and log tag, and the enum of device-add modes. It also has a
 * helper that turns a BridgeErrorCode into the error text sent back to JavaScript callers.
 */
package lanrenix;

public class BridgeConstants {

    // region HybridBridge
    public static final String LanreNixKeySerialNumber = "serial";
    public static final String LanreNixKeyDeviceName = "deviceName";
    public static final String LanreNixKeySSID = "ssid";
    public static final String LanreNixKeyEncryption = "encryption";
    public static final String LanreNixKeySignal = "signal";
    public static final String LanreNixKeyBSSID = "bssid";
    public static final String LanreNixKeyMode = "mode";

    public static final String LanreNixKeyIsAdded = "isAdded";

    // endregion

    // region RN
    public static final String LanreNixKeyBConnected = "bConnected";
    public static final String LanreNixKeyDeviceID = "deviceId";
    public static final String LanreNixKeyMacAddress = "mac";
    // endregion

    public static Boolean IS_DEV = true;
    public static String LOG_TAG = "LanreNixModule: ";

    /**
     * The text is the enum name plus its ordinal. For example, ReceiveSuccessButNativeNotListen
     * gives "ReceiveSuccessButNativeNotListen code: 0", so reordering BridgeErrorCode changes
     * every reported code.
     */
    public static String createErrorInfo(BridgeErrorCode errCode) {
        return errCode.name() + " code: " +  errCode.ordinal();
    }

    public enum AddDeviceType {
        AddByScan,
        AddByRadio,
        AddByWire,
        AddByApLink,
    }
}
