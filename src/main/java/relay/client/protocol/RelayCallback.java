/*
 * Declares the callback contract through which relay protocol events reach a listener. There are
 * three channels. onEvent carries an enumerated event kind with an untyped payload and string
 * metadata. onStateChanged carries a key/value state change. onMessage carries a typed text
 * message. The state and message channels also take an extra data object.
 */
package relay.client.protocol;

import java.util.Map;

/**
 * Central callback interface for relay protocol events.
 */
public interface RelayCallback {

    /**
     * Event kinds delivered through onEvent. The constants mix naming styles, so any code that
     * matches them by name() or valueOf() must use the exact spelling.
     */
    enum EventType {
        AddNewCamera,
        AddNewCameraError,
        ChangePassword,
        DeleteCamera,

        ServiceExpired,
        ServiceUpgraded,
        Setting,

        CameraNotification,
        CameraMessage,
        Customized,
        BatteryMode,
        DownloadProgress,
        UpdatingCamera,
        MechanicalShutter,
        RemoveAccount,
        RingCall,
        IotDeviceOperation,

        P2PError,
        P2PLoginError,
        BatteryStatusNotify,
        Net4GStatusNotify,

        DoorbellActive,
        DoorbellPIR,
        DoorbellWakeup,
        AbnormalLogin,
        ConnectionState,
        DoorbellSleepOn,
        DoorbellSleepOff,

        AbnormalMovie,
        Remnant,
        Take,
        Intrusion,
        MaskDetection,
        HelmetDetection,
        FloatingObjectDetection,
        WaterLevelDetection,
        CrossLine,
        VideoAnomaly,
        Linger,
        ManualVA,
        FaceMessage,

        userInfoUpdate,
        userDelete,
        smbChangePwd,
        userExpire,
        multiTerminalLimit,

        retailWaitRectification,
        retailWaitAccept,
        retailVideoTask,

        personIdentification,
        humanoid,
        occupationFirePassage,
        nonMotorVehicleDetection,
        itemsLeftOver2,
        occupyRoad,
        abnormalParking,
        garbageDetection,
    }

    /**
     * payload is a plain Object, so a receiver must check or cast it according to the event kind.
     * meta holds string pairs.
     */
    void onEvent(EventType event, Object payload, Map<String, String> meta);

    void onStateChanged(String key, String value, Object data);

    void onMessage(String type, String message, Object data);
}
