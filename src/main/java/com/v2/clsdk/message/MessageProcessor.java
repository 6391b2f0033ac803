/*
 * Turns incoming relay and push messages, given as JSON text, into typed callbacks delivered
 * through the MessageManager singleton. handleRelayMessage unwraps a nested relayxmppmsg payload,
 * picks a source id and passes the inner text to processCommonMessage. processCommonMessage first
 * forwards the raw text as a custom message. It then parses the text and walks one long if/else
 * chain keyed on the action, server, eventType, messageType and msgCategory fields. The first
 * branch that matches wins, and each branch builds an extraData string map or a payload object and
 * calls a notify helper; no state is kept here beyond constants, and listener and camera status
 * state is read from MessageManager.
 */
package com.v2.clsdk.message;

import android.text.TextUtils;

import app.relay.MessageManager;
import com.v2.clsdk.common.Logger;
import app.sdk.relay.message.DoorbellInfo;
import device.message.ExpiringToken;
import device.message.LoginInfo;
import device.message.XmppSettingsRequest;
import relay.client.protocol.RelayCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageProcessor {
    /**
     * Tag for every Logger call in this class except two debug lines in processFaceMessage, which
     * pass their own literal tags.
     */
    public static final String LOG_TAG = "MessageProcessor";

    /**
     * Compared case-insensitively in processCommonMessage against the action field; the iot
     * constant is compared against the server field instead, and the smbChangePwd constant against
     * messageType inside isSmbChangePwd.
     */
    private static final String INSERT_ACTION = "insert";
    private static final String INSERT_ERROR_ACTION = "insert_error";
    private static final String DELETE_ACTION = "delete";
    private static final String CHANGE_PASSWORD_ACTION = "changePassword";
    private static final String UPNS_NOTI_ACTION = "upnsNoti";
    private static final String EXPIRED_ACTION = "expired";
    private static final String UPGRADE_ACTION = "upgrade";
    private static final String CLOSE_ACCOUNT_ACTION = "closeAccount";
    private static final String RING_ACTION = "ring";
    private static final String IOT_ACTION = "iot";
    private static final String SMB_CHANGE_PWD_ACTION = "smbChangePwd";
    private static final String ONLINE_ACTION = "online";
    private static final String OFFLINE_ACTION = "offline";
    private static final String SLEEP_ON_ACTION = "sleepOn";
    private static final String SLEEP_OFF_ACTION = "sleepOff";
    private static final String DOORBELL_ACTIVE_ACTION = "doorbell_active";
    private static final String DOORBELL_PIR_ACTION = "doorbell_pir";
    private static final String APP_WAKEUP_ACTION = "app_wakeup";
    private static final String ABNORMAL_LOGIN_ACTION = "abnormalLogin";

    /**
     * Lower-case key most helpers read for the device id; for codes 200, 201, 300 and 301,
     * normalizeDeviceFields fills it from the camel-case deviceId field first.
     */
    private static final String DEVICE_ID_KEY = "deviceid";
    /**
     * Second choice for the source id in handleRelayMessage, read from the outer message rather
     * than the nested one.
     */
    private static final String EVENT_FROM_KEY = "eventfrom";

    /**
     * Key of the nested message, which arrives as a JSON object encoded in a string and is
     * therefore parsed a second time.
     */
    private static final String RELAY_XMPP_MSG_KEY = "relayxmppmsg";
    private static final String PLACEHOLDER = "XXX";
    /**
     * Numeric codes matched against the eventType field, which processCommonMessage reads with a
     * default of -1, so a message without that field matches none of them. The first four also
     * trigger normalizeDeviceFields.
     */
    private static final int ONLINE_EVENT_CODE = 200;
    private static final int OFFLINE_EVENT_CODE = 201;
    private static final int INSERT_EVENT_TYPE = 300;
    private static final int DELETE_EVENT_TYPE = 301;
    /**
     * Both codes go to notifyCameraMessage, where 302 becomes type 1 and 303 keeps type 0.
     */
    private static final int CAMERA_EVENT_TYPE_302 = 302;
    private static final int CAMERA_EVENT_TYPE_303 = 303;
    private static final int ENABLED_FLAG = 1;
    /**
     * These codes, together with 1411, 1414 and 9000 to 9005 below, are routed to
     * notifyMotionEvent with a matching string key.
     */
    private static final int MOTION_EVENT_TYPE = 1502;
    private static final int REMNANT_EVENT_TYPE = 1503;
    private static final int TAKE_EVENT_TYPE = 1504;
    //strategy
    private static final int INTRUSION_EVENT_TYPE = 1506;
    /**
     * These four codes are handled inline in processCommonMessage rather than through
     * notifyMotionEvent.
     */
    private static final int MASK_DETECTION_EVENT_TYPE = 66;
    private static final int HELMET_DETECTION_EVENT_TYPE = 67;
    private static final int FLOATING_OBJECT_EVENT_TYPE = 68;
    private static final int WATER_LEVEL_EVENT_TYPE = 69;


    private static final int CROSS_LINE_EVENT_TYPE = 1505;
    private static final int VIDEO_ANOMALY_EVENT_TYPE = 1511;
    private static final int LINGER_EVENT_TYPE = 1508;
    private static final int MANUAL_VA_EVENT_TYPE = 1501;
    // face
    private static final int FACE_MESSAGE_TYPE = 3;
    private static final int PERSON_IDENTIFICATION_EVENT_TYPE = 1411;
    private static final int HUMANOID_EVENT_TYPE = 1414;

    private static final int OCCUPATION_FIRE_PASSAGE_EVENT_TYPE = 9000;//占用应急通道事件
    private static final int NON_MOTOR_VEHICLE_EVENT_TYPE = 9001;//非机动车检测
    private static final int ITEMS_LEFT_OVER_EVENT_TYPE = 9002;//物品遗留
    private static final int OCCUPY_ROAD_EVENT_TYPE = 9003;//占道检测
    private static final int ABNORMAL_PARKING_EVENT_TYPE = 9004;//车辆违停
    private static final int GARBAGE_DETECTION_EVENT_TYPE = 9005;//垃圾检测


    /***
     * check if msg is for smb change pwd
     */
    private static boolean isSmbChangePwd(JSONObject msgObj) {
        // Gives true only when messageType equals smbChangePwd ignoring case, and false for a null
        // object. The username is only logged here; notifyPasswordChanged is what later uses it as
        // the id.
        if (msgObj == null)
            return false;

        String action = msgObj.optString("messageType");
        final String userName = msgObj.optString("username");
        Logger.debug(LOG_TAG, "changed user account is " + userName);
        if (SMB_CHANGE_PWD_ACTION.equalsIgnoreCase(action))
            return true;
        return false;
    }

    /**
     * Shared path for most analytics events. eventType serves both as the key for
     * MessageManager.getCameraStatus and as the eventType value in extraData. When the status is
     * false, the event is logged and dropped. Otherwise listeners get the camel-case deviceId and
     * a map of startTime, eventType and the raw message field; absent fields become empty strings
     * through optString. For example, code 1505 arrives with key CrossLine, so it is delivered
     * only while the CrossLine status is on.
     */
    private static void notifyMotionEvent(String eventType, RelayCallback.EventType event,JSONObject msg, String src) throws JSONException {
        Logger.debug(LOG_TAG, String.format("%s invoke callback for abnormal motion", src));
        String deviceId = msg.optString("deviceId");
        if (!MessageManager.getInstance().getCameraStatus(eventType)) {
            Logger.debug(LOG_TAG, String.format("%s invoke callback for abnormal motion but not found ", src));
            return;
        }
        Map<String, String> extraData = new HashMap<>();
        extraData.put("startTime", msg.optString("startTime"));
        extraData.put("eventType",eventType);
        extraData.put("message",msg.optString("message"));

        MessageManager.getInstance().notifyListeners(event, deviceId, extraData);
    }
    /**
     * Gated on the Motion status like notifyMotionEvent, but the map holds only startTime, with no
     * eventType or message entry.
     */
    private static void notifyAbnormalMovie(JSONObject msg, String src) throws JSONException {
        Logger.debug(LOG_TAG, String.format("%s invoke callback for abnormal motion", src));
        String deviceId = msg.optString("deviceId");
        if (!MessageManager.getInstance().getCameraStatus("Motion")) {
            Logger.debug(LOG_TAG, String.format("%s invoke callback for abnormal motion but not found ", src));
            return;
        }
        Map<String, String> extraData = new HashMap<>();
        extraData.put("startTime", msg.optString("startTime"));
        MessageManager.getInstance().notifyListeners(RelayCallback.EventType.AbnormalMovie, deviceId, extraData);
    }

    /**
     * The id sent to listeners is unifiedId, not a device id. channelNo and msgChannelNo are
     * copied into extraData as strings, and a missing key becomes an empty string.
     */
    private static void notifyAccountRemoved(JSONObject msgObj, String src) {
        String accountId = msgObj.optString("unifiedId");
        Map<String, String> extraData = new HashMap<>();
        extraData.put("channelNo", msgObj.optString("channelNo"));
        extraData.put("msgChannelNo", msgObj.optString("msgChannelNo"));
        Logger.debug(LOG_TAG, String.format("%s  invoke callback for account remove: %s", src, accountId));
        MessageManager.getInstance().notifyListeners(RelayCallback.EventType.RemoveAccount, accountId, extraData);
    }

    /**
     * Reads deviceid, which normalizeDeviceFields filled from deviceId for code 300. When the
     * message matched only through the insert action, deviceid must already be present in it.
     */
    private static void notifyCameraInserted(JSONObject msgObj, String src) {
        String deviceId = msgObj.optString(DEVICE_ID_KEY);
        Map<String, String> extraData = new HashMap<>();
        extraData.put("channelNo", msgObj.optString("channelNo"));
        extraData.put("msgChannelNo", msgObj.optString("msgChannelNo"));
        Logger.debug(LOG_TAG, String.format("%s invoke callback for insert did: %s", src, deviceId));
        MessageManager.getInstance().notifyListeners(RelayCallback.EventType.AddNewCamera, deviceId, extraData);
    }

    /**
     * Unlike the other helpers, this passes the whole JSON object as the payload, so listeners
     * receive errorcode and every other field; errorcode itself is read here only for logging.
     */
    private static void notifyAddCameraError(JSONObject msgObj, String src) {
        String errorCode = msgObj.optString("errorcode");
        Map<String, String> extraData = new HashMap<>();
        extraData.put("channelNo", msgObj.optString("channelNo"));
        extraData.put("msgChannelNo", msgObj.optString("msgChannelNo"));
        Logger.debug(LOG_TAG, String.format("%s invoke callback for add new camera error: %s", src, errorCode));
        MessageManager.getInstance().notifyListeners(RelayCallback.EventType.AddNewCameraError, msgObj, extraData);
    }

    /**
     * Same shape as notifyCameraInserted but raises DeleteCamera. For code 301 the id in deviceid
     * was copied from deviceId beforehand.
     */
    private static void notifyCameraDeleted(JSONObject msgObj, String src) {
        String deviceId = msgObj.optString(DEVICE_ID_KEY);
        Map<String, String> extraData = new HashMap<>();
        extraData.put("channelNo", msgObj.optString("channelNo"));
        extraData.put("msgChannelNo", msgObj.optString("msgChannelNo"));
        Logger.debug(LOG_TAG, String.format("%s invoke callback for delete deviceId: %s", src, deviceId));
        MessageManager.getInstance().notifyListeners(RelayCallback.EventType.DeleteCamera, deviceId, extraData);
    }

    /**
     * Builds a LoginInfo from deviceid, ip, port, timestamp and channelNo and hands it to
     * notifyCameraOnlineStatus with the flag false. The device id is passed twice, together with
     * the manager's own camera map and relay listeners. A missing port becomes 0 through optInt,
     * and for code 201 timestamp holds the startTime copied by normalizeDeviceFields.
     */
    private static void notifyCameraOffline(JSONObject msgObj, String src) {
        String deviceId = msgObj.optString(DEVICE_ID_KEY);
        String ip = msgObj.optString("ip");
        int port = msgObj.optInt("port");
        String timestamp = msgObj.optString("timestamp");
        String channelNo = msgObj.optString("channelNo");
        Logger.debug(LOG_TAG, String.format("%s invoke callback for CameraOffline did: %s , channelNo: %s", src, deviceId, channelNo));

        LoginInfo loginInfo = new LoginInfo(deviceId, ip, port,
                timestamp,
                channelNo);
        MessageManager.getInstance().notifyCameraOnlineStatus(deviceId
                , deviceId
                , loginInfo
                , false
                , MessageManager.getInstance().getCameraMap()
                , MessageManager.getInstance().getRelayListeners());
    }

    /**
     * Mirror of notifyCameraOffline with the status flag set to true; the two differ only in that
     * flag and the log text.
     */
    private static void notifyCameraOnline(JSONObject msgObj, String src) {
        String deviceId = msgObj.optString(DEVICE_ID_KEY);
        String ip = msgObj.optString("ip");
        int port = msgObj.optInt("port");
        String timestamp = msgObj.optString("timestamp");
        String channelNo = msgObj.optString("channelNo");
        Logger.debug(LOG_TAG, String.format("%s invoke callback for CameraOnline did: %s , channelNo: %s", src, deviceId, channelNo));

        LoginInfo loginInfo = new LoginInfo(deviceId, ip, port,
                timestamp,
                channelNo);

        MessageManager.getInstance().notifyCameraOnlineStatus(deviceId, deviceId, loginInfo, true,
                MessageManager.getInstance().getCameraMap(),
                MessageManager.getInstance().getRelayListeners());
    }

    /**
     * The id given to listeners is the username field. This holds both for the changePassword
     * action and for the smbChangePwd message type.
     */
    private static void notifyPasswordChanged(JSONObject msgObj, String src) {
        Logger.debug(LOG_TAG, String.format("%s invoke callback for change password", src));
        Map<String, String> extraData = new HashMap<>();
        extraData.put("channelNo", msgObj.optString("channelNo"));
        extraData.put("msgChannelNo", msgObj.optString("msgChannelNo"));
        final String deviceId = msgObj.optString("username");
        MessageManager.getInstance().notifyListeners(RelayCallback.EventType.ChangePassword, deviceId, extraData);
    }

    /**
     * Copies deviceId into deviceid and startTime into timestamp, but only for codes 200, 201, 300
     * and 301, so that the helpers reading the lower-case keys find them. Any other code,
     * including -1 when a branch matched by action string, leaves the object unchanged. Because
     * optString yields an empty string for a missing key, an absent source key writes an empty
     * string into the target.
     */
    private static void normalizeDeviceFields(int eventType, JSONObject message) throws JSONException {
        if (eventType == ONLINE_EVENT_CODE
                || eventType == OFFLINE_EVENT_CODE
                || eventType == INSERT_EVENT_TYPE
                || eventType == DELETE_EVENT_TYPE) {
            message.putOpt("deviceid", message.optString("deviceId"));
            message.putOpt("timestamp", message.optString("startTime"));
        }
    }

    /**
     * Handles one message text. srcId reaches only the raw custom-message callback and the
     * camera-category task, while src is a label that appears only in log lines.
     */
    public static void processCommonMessage(String message, String srcId, String src) {
        // Runs before parsing, so the raw text is delivered even when it is not valid JSON or when
        // no branch below matches.
        notifyEventMessage(srcId, message, src);
        try {
            JSONObject msgObj = new JSONObject(message);
            String action = msgObj.optString("action");
            String server = msgObj.optString("server");
            // -1 stands for a missing eventType, and no code constant equals -1, so such messages
            // are routed only by their string fields.
            int eventType = msgObj.optInt("eventType", -1);
            String messageType = msgObj.optString("messageType");

            //process server online offline event
            if (ONLINE_ACTION.equalsIgnoreCase(action) || eventType == ONLINE_EVENT_CODE) {
                // Earlier branches win, and the action string is tested first within each branch,
                // so a message with action online is handled here whatever its eventType.
                // Normalizing has to come before the notify call, because that call reads deviceid
                // and timestamp.
                normalizeDeviceFields(eventType, msgObj);
                notifyCameraOnline(msgObj, src);
            } else if (OFFLINE_ACTION.equalsIgnoreCase(action) || eventType == OFFLINE_EVENT_CODE) {
                normalizeDeviceFields(eventType, msgObj);
                notifyCameraOffline(msgObj, src);
            } else if (DOORBELL_ACTIVE_ACTION.equalsIgnoreCase(action)) {
                // The five doorbell branches are keyed on action alone and differ only in the
                // event type passed to notifyDoorbellEvent.
                notifyDoorbellEvent(msgObj, RelayCallback.EventType.DoorbellActive, src);
            } else if (DOORBELL_PIR_ACTION.equalsIgnoreCase(action)) {
                notifyDoorbellEvent(msgObj, RelayCallback.EventType.DoorbellPIR, src);
            } else if (APP_WAKEUP_ACTION.equalsIgnoreCase(action)) {
                notifyDoorbellEvent(msgObj, RelayCallback.EventType.DoorbellWakeup, src);
            } else if (SLEEP_ON_ACTION.equalsIgnoreCase(action)) {
                notifyDoorbellEvent(msgObj, RelayCallback.EventType.DoorbellSleepOn, src);
            } else if (SLEEP_OFF_ACTION.equalsIgnoreCase(action)) {
                notifyDoorbellEvent(msgObj, RelayCallback.EventType.DoorbellSleepOff, src);
            } else if (INSERT_ACTION.equalsIgnoreCase(action) || eventType == INSERT_EVENT_TYPE) {
                //process camera reg event
                normalizeDeviceFields(eventType, msgObj);
                notifyCameraInserted(msgObj, src);
            } else if (INSERT_ERROR_ACTION.equalsIgnoreCase(action)) {
                //process camera reg error event
                notifyAddCameraError(msgObj, src);
            } else if (DELETE_ACTION.equalsIgnoreCase(action) || eventType == DELETE_EVENT_TYPE) {
                //process camera delete message
                normalizeDeviceFields(eventType, msgObj);
                notifyCameraDeleted(msgObj, src);
            } else if (CHANGE_PASSWORD_ACTION.equalsIgnoreCase(action) || isSmbChangePwd(msgObj)) {
                // Reached through the changePassword action, or through messageType smbChangePwd;
                // isSmbChangePwd is evaluated only when the action test fails.
                notifyPasswordChanged(msgObj, src);
            } else if (EXPIRED_ACTION.equalsIgnoreCase(action)) {
                //process dvr expired event
                notifyServiceExpired(msgObj, src);
            } else if (UPGRADE_ACTION.equalsIgnoreCase(action)) {
                //process dvr upgrade event
                notifyServiceUpgraded(msgObj, src);
            } else if (CLOSE_ACCOUNT_ACTION.equalsIgnoreCase(action)) {
                //process close account event
                notifyAccountRemoved(msgObj, src);
            } else if (UPNS_NOTI_ACTION.equalsIgnoreCase(action)) {
                //process msg notification
                notifyNotification(msgObj, src);
            } else if (RING_ACTION.equalsIgnoreCase(action)) {
                //process remote ring cmd
                notifyEventType(RelayCallback.EventType.RingCall, message, src);
            } else if (ABNORMAL_LOGIN_ACTION.equalsIgnoreCase(action)) {
                //abnormal login
                notifyEventType(RelayCallback.EventType.AbnormalLogin, message, src);
            } else if (IOT_ACTION.equalsIgnoreCase(server)) {
                //process iot device operation
                notifyEventType(RelayCallback.EventType.IotDeviceOperation, message, src);
            } else if (eventType == CAMERA_EVENT_TYPE_302
                    || eventType == CAMERA_EVENT_TYPE_303) {
                notifyCameraMessage(eventType, msgObj);
            } else if (eventType == MOTION_EVENT_TYPE) {
                // Each branch from here to GarbageDetection picks a string key and an event type
                // for notifyMotionEvent. getCameraStatus looks the key up exactly as spelled here.
                notifyMotionEvent("Motion", RelayCallback.EventType.AbnormalMovie,msgObj, src);
            } else if (eventType == CROSS_LINE_EVENT_TYPE){
                notifyMotionEvent("CrossLine", RelayCallback.EventType.CrossLine,msgObj, src);
            }else if (eventType == INTRUSION_EVENT_TYPE){
                notifyMotionEvent("Instrusion", RelayCallback.EventType.Intrusion,msgObj, src);
            }else if (eventType == MASK_DETECTION_EVENT_TYPE){
                // Builds the same map notifyMotionEvent would, with a fixed eventType label, but
                // sends it straight to listeners without a camera status check.
                String deviceId = msgObj.optString("deviceId");
                Map<String, String> extraData = new HashMap<>();
                extraData.put("startTime", msgObj.optString("startTime"));
                extraData.put("eventType", "MaskDetection");
                extraData.put("message",msgObj.optString("message"));
                MessageManager.getInstance().notifyListeners(RelayCallback.EventType.MaskDetection, deviceId, extraData);
            } else if (eventType == HELMET_DETECTION_EVENT_TYPE){
                String deviceId = msgObj.optString("deviceId");
                Map<String, String> extraData = new HashMap<>();
                extraData.put("startTime", msgObj.optString("startTime"));
                extraData.put("eventType", "HelmetDetection");
                extraData.put("message",msgObj.optString("message"));
                MessageManager.getInstance().notifyListeners(RelayCallback.EventType.HelmetDetection, deviceId, extraData);
            } else if (eventType == FLOATING_OBJECT_EVENT_TYPE){
                String deviceId = msgObj.optString("deviceId");
                Map<String, String> extraData = new HashMap<>();
                extraData.put("startTime", msgObj.optString("startTime"));
                extraData.put("eventType", "FloatingObjectDetection");
                extraData.put("message",msgObj.optString("message"));
                MessageManager.getInstance().notifyListeners(RelayCallback.EventType.FloatingObjectDetection, deviceId, extraData);
            } else if (eventType == WATER_LEVEL_EVENT_TYPE){
                String deviceId = msgObj.optString("deviceId");
                Map<String, String> extraData = new HashMap<>();
                extraData.put("startTime", msgObj.optString("startTime"));
                extraData.put("eventType", "WaterLevelDetection");
                extraData.put("message",msgObj.optString("message"));
                MessageManager.getInstance().notifyListeners(RelayCallback.EventType.WaterLevelDetection, deviceId, extraData);
            } else if (eventType == LINGER_EVENT_TYPE){
                notifyMotionEvent("Linger", RelayCallback.EventType.Linger,msgObj, src);
            }else if (eventType == MANUAL_VA_EVENT_TYPE) {
                notifyMotionEvent("ManualVA", RelayCallback.EventType.ManualVA, msgObj, src);
            }else if (eventType == VIDEO_ANOMALY_EVENT_TYPE){
                notifyMotionEvent("VideoAnomaly", RelayCallback.EventType.VideoAnomaly,msgObj, src);
            }else if (eventType == TAKE_EVENT_TYPE){
                notifyMotionEvent("Take", RelayCallback.EventType.Take,msgObj, src);
            }else if (eventType == REMNANT_EVENT_TYPE){
                notifyMotionEvent("Remnant", RelayCallback.EventType.Remnant,msgObj, src);
            }else if (eventType == PERSON_IDENTIFICATION_EVENT_TYPE){
                notifyMotionEvent("PersonIdentification", RelayCallback.EventType.personIdentification,msgObj, src);
            }else if (eventType == HUMANOID_EVENT_TYPE){
                notifyMotionEvent("Humanoid", RelayCallback.EventType.humanoid,msgObj, src);
            }else if (eventType == OCCUPATION_FIRE_PASSAGE_EVENT_TYPE){
                notifyMotionEvent("OccupationFirePassage", RelayCallback.EventType.occupationFirePassage,msgObj, src);
            }else if (eventType == NON_MOTOR_VEHICLE_EVENT_TYPE){
                notifyMotionEvent("NonMotorVehicleDetection", RelayCallback.EventType.nonMotorVehicleDetection,msgObj, src);
            }else if (eventType == ITEMS_LEFT_OVER_EVENT_TYPE){
                notifyMotionEvent("ItemsLeftOver2", RelayCallback.EventType.itemsLeftOver2,msgObj, src);
            }else if (eventType == OCCUPY_ROAD_EVENT_TYPE){
                notifyMotionEvent("OccupyRoad", RelayCallback.EventType.occupyRoad,msgObj, src);
            }else if (eventType == ABNORMAL_PARKING_EVENT_TYPE){
                notifyMotionEvent("AbnormalParking", RelayCallback.EventType.abnormalParking,msgObj, src);
            }else if (eventType == GARBAGE_DETECTION_EVENT_TYPE){
                notifyMotionEvent("GarbageDetection", RelayCallback.EventType.garbageDetection,msgObj, src);
            } else if (eventType == FACE_MESSAGE_TYPE) {
                Logger.debug(LOG_TAG, "FaceMessage"+ msgObj.toString());
                // Face messages are gated on the Person camera status inside processFaceMessage.
                processFaceMessage("Person", RelayCallback.EventType.FaceMessage, msgObj);
            }else if ("userInfoUpdate".equals(messageType) || "userDelete".equals(messageType) ||"userExpire".equals(messageType)){
                // The three user message types share one event with a null id and an empty map, so
                // this callback carries nothing that tells them apart.
                Logger.debug(LOG_TAG, "userInfoUpdate");
                Map<String, String> extraData = new HashMap<>();
                MessageManager.getInstance().notifyListeners(RelayCallback.EventType.userInfoUpdate,null, extraData);
            }else if ("multiTerminalLimit".equals(messageType)){
                Logger.debug(LOG_TAG, "multiTerminalLimit");
                Map<String, String> extraData = new HashMap<>();
                MessageManager.getInstance().notifyListeners(RelayCallback.EventType.multiTerminalLimit,null, extraData);
            }else if ("retailWaitRectification".equals(messageType)){
                Logger.debug(LOG_TAG, "retailWaitRectification");
                // The retail message types likewise reach listeners with no id and an empty map,
                // only the event type.
                MessageManager.getInstance().notifyListeners(RelayCallback.EventType.retailWaitRectification,null, new HashMap<>());
            }else if ("retailWaitAccept".equals(messageType)){
                Logger.debug(LOG_TAG, "retailWaitAccept");
                MessageManager.getInstance().notifyListeners(RelayCallback.EventType.retailWaitAccept,null, new HashMap<>());
            }else if ("retailVideoTask".equals(messageType)){
                Logger.debug(LOG_TAG, "retailVideoTask");
                MessageManager.getInstance().notifyListeners(RelayCallback.EventType.retailVideoTask,null, new HashMap<>());
            }else if ("camera".equalsIgnoreCase(msgObj.optString("msgCategory"))) {
                //camera category message
                ProcessXmppMessageTask pxmtask = new ProcessXmppMessageTask(srcId, message);
                // Camera-category messages that matched no earlier branch are handed to
                // ProcessXmppMessageTask with srcId and the unparsed text.
                pxmtask.start();
            } else {
                // Anything left is only logged; its raw text was still delivered by
                // notifyEventMessage at the top.
                Logger.warn(LOG_TAG, String.format("%s unsupported action: %s", src, action));
            }
        } catch (Exception e) {
            // Catches every Exception, including parse failures and anything thrown from the
            // notify helpers, so a bad message does not propagate to the caller.
            Logger.error(LOG_TAG, e, "processCommonMessage occur unexpected exception");
        }
    }

    /***
     * notify client of connection state
     * @param desc description
     */
    public static void notifyConnectionState(String desc, String src) {
        // desc is the payload, and no extra data map is sent.
        Logger.debug(LOG_TAG, String.format("%s invoke callback for connection state msg=[%s]", src, desc));
        MessageManager.getInstance().notifyListeners(RelayCallback.EventType.ConnectionState, desc, null);
    }

    /**
     * Reads the lower-case deviceid and timestamp directly, because doorbell actions never pass
     * through normalizeDeviceFields. Listeners get a DoorbellInfo built from id, ip, port and
     * timestamp, plus the channel fields; a missing port becomes 0.
     */
    private static void notifyDoorbellEvent(JSONObject message, RelayCallback.EventType eventType, String src) {
        String deviceId = message.optString("deviceid");
        String ip = message.optString("ip");
        int port = message.optInt("port");
        String timestamp = message.optString("timestamp");
        Map<String, String> extraData = new HashMap<>();
        extraData.put("channelNo", message.optString("channelNo"));
        extraData.put("msgChannelNo", message.optString("msgChannelNo"));
        Logger.debug(LOG_TAG, String.format("%s invoke callback for Doorbell %s did: %s", src, eventType, deviceId));

        DoorbellInfo doorbellInfo = new DoorbellInfo(deviceId, ip, port, timestamp);
        MessageManager.getInstance().notifyListeners(eventType, doorbellInfo, extraData);
    }

    /**
     * For the expired action, the id comes from deviceid and the channel fields go into extraData.
     */
    private static void notifyServiceExpired(JSONObject msgObj, String src) {
        String deviceId = msgObj.optString(DEVICE_ID_KEY);
        Map<String, String> extraData = new HashMap<>();
        extraData.put("channelNo", msgObj.optString("channelNo"));
        extraData.put("msgChannelNo", msgObj.optString("msgChannelNo"));
        Logger.debug(LOG_TAG, String.format("%s invoke callback for dvr expired: %s", src, deviceId));
        MessageManager.getInstance().notifyListeners(RelayCallback.EventType.ServiceExpired, deviceId, extraData);
    }

    /**
     * serviceid is read for logging only; listeners get just the device id and the channel fields.
     */
    private static void notifyServiceUpgraded(JSONObject msgObj, String src) {
        String deviceId = msgObj.optString(DEVICE_ID_KEY);
        String serviceId = msgObj.optString("serviceid");
        Map<String, String> extraData = new HashMap<>();
        extraData.put("channelNo", msgObj.optString("channelNo"));
        extraData.put("msgChannelNo", msgObj.optString("msgChannelNo"));
        Logger.debug(LOG_TAG, String.format("%s invoke callback for dvr upgrade: did=%s, serviceId = %s", src, deviceId, serviceId));
        MessageManager.getInstance().notifyListeners(RelayCallback.EventType.ServiceUpgraded, deviceId, extraData);
    }

    /**
     * Builds a fuller map than notifyMotionEvent: eventType, startTime, endTime, the message
     * field, and the whole object as datajson. It then tries to parse the message field as JSON
     * for details. Each parse has its own try, so a failure in one keeps whatever the other added,
     * and the notification goes out with the base fields even when both fail.
     */
    private static void processFaceMessage(String eventType, RelayCallback.EventType event, JSONObject msg) {
        Logger.debug(LOG_TAG, String.format("%s invoke callback for processFaceMessage", msg));
        if (!MessageManager.getInstance().getCameraStatus(eventType)) {
            Logger.debug(LOG_TAG, String.format("invoke callback for Face motion but not found"));
            return;
        }
        String deviceId = msg.optString("deviceId");
        Map<String, String> extraData = new HashMap<>();
        extraData.put("eventType", eventType);
        extraData.put("startTime", msg.optString("startTime"));
        extraData.put("endTime", msg.optString("endTime"));
        String message=msg.optString("message");
        String dataJson=msg.toString();
        extraData.put("message",message);
        //full message json
        extraData.put("datajson", dataJson);

        //get detail info from message
        try {
            // The message field is itself JSON text. Only the first faceList entry is used.
            // getString throws when that entry has no time, and in that case deviceName is not
            // added either.
            JSONObject jb = new JSONObject(message);
            JSONArray jsonArray = jb.optJSONArray("faceList");
            if (jsonArray!=null && jsonArray.length()>0){
                JSONObject jsonparameter = jsonArray.optJSONObject(0);
                extraData.put("time", jsonparameter.getString("time"));
                extraData.put("deviceName", jb.optString("deviceName"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //get face message personinfo
        try {
            JSONObject job = new JSONObject(message);
            JSONObject personInfo = job.optJSONObject("personInfo");
            if (personInfo != null && personInfo.length()>0){
                // getString throws when personInfo has no name, and that skips the library fields
                // below as well.
                extraData.put("name", personInfo.getString("name"));
            }
            // When personInfo or its library list is missing, the loop does not run and both
            // joined strings stay empty.
            JSONArray libarys = personInfo == null ? null : personInfo.optJSONArray("library");
            StringBuilder lib_names = new StringBuilder();
            StringBuilder lib_codes = new StringBuilder();
            // Names and codes are joined with a dot in list order, with no trailing dot. For
            // example, libraries A with code 10 and B with code 20 give libraryName A.B and
            // libraryCode 10.20.
            for (int i = 0; libarys != null && i < libarys.length(); i++) {
                JSONObject libary = (JSONObject) libarys.get(i);
                Logger.debug("processFaceMessage", libary.get("libraryName").toString());
                lib_names.append(libary.get("libraryName"));
                lib_codes.append(libary.get("libraryCode"));
                if (i < libarys.length() - 1) {
                    lib_names.append(".");
                    lib_codes.append(".");
                }
            }
            extraData.put("libraryName", lib_names.toString());
            extraData.put("libraryCode", lib_codes.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("ProcessFaceMessage",extraData.toString());
        MessageManager.getInstance().notifyListeners(event, deviceId, extraData);
    }

    /***
     * notify client with the raw event message
     * @param desc description
     */
    private static void notifyEventMessage(String srcId, String desc, String src) {
        // Delivers the raw text and its source id through notifyCustomMessage rather than
        // notifyListeners.
        Logger.debug(LOG_TAG, String.format("%s invoke callback for event msg=[%s]", src, desc));
        MessageManager.getInstance().notifyCustomMessage(srcId, desc);
    }

    /***
     * notify client with eventType
     * @param eventType event type
     * @param message full message data
     */
    private static void notifyEventType(RelayCallback.EventType eventType, String message, String src) {
        // Listeners receive the unparsed message text as the payload and no extra data.
        Logger.debug(LOG_TAG, String.format("%s invoke callback for event type=[%s],msg=[%s]", src, eventType, message));
        MessageManager.getInstance().notifyListeners(eventType,
                message,
                null);
    }

    /***
     * 处理relayxmppmsg消息
     */
    public static boolean handleRelayMessage(String msg, String src) {
        // Returns true once a non-empty relayxmppmsg has been parsed and passed on, even if
        // processing it fails, because processCommonMessage catches its own exceptions. Returns
        // false when the key is missing or empty, or when either JSON parse throws.
        try {
            JSONObject msgObj = new JSONObject(msg);
            String xmppMsg = msgObj.optString(RELAY_XMPP_MSG_KEY);
            if (!TextUtils.isEmpty(xmppMsg)) {
                JSONObject xmppMsgObj = new JSONObject(xmppMsg);
                //prefer a source id with the "xxxxS_" prefix, else fall back to the outer deviceid
                String srcId = xmppMsgObj.optString(DEVICE_ID_KEY);
                if (TextUtils.isEmpty(srcId) || !srcId.startsWith("xxxxS_")) {
                    srcId = msgObj.optString(EVENT_FROM_KEY);
                    if (TextUtils.isEmpty(srcId) || !srcId.startsWith("xxxxS_")) {
                        // For example, an inner deviceid abc and an outer eventfrom xxxxS_7 give
                        // xxxxS_7. When neither carries the prefix, the outer deviceid is used as
                        // it is, even when it is empty.
                        srcId = msgObj.optString(DEVICE_ID_KEY);
                    }
                }
                // Only the inner text is processed; the other fields of the outer message are not
                // forwarded.
                MessageProcessor.processCommonMessage(xmppMsg, srcId, src);
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private static void notifyCameraMessage(int eventType, JSONObject msgObj) throws JSONException {
        // Code 303 keeps the default of 0; only 302 sets 1. The request is built with the fixed
        // 1816 and the camel-case deviceId.
        int type = 0;
        if (eventType == CAMERA_EVENT_TYPE_302) {
            type = 1;
        }
        XmppSettingsRequest cameraMessage = new XmppSettingsRequest(1816, type, msgObj.optString("deviceId"));

        MessageManager.getInstance().notifyListeners(RelayCallback.EventType.CameraMessage, cameraMessage, null);
    }

    private static void notifyNotification(JSONObject msgObj, String src) {
        // Takes the text from context, the source id from DeviceID in exactly this casing, and the
        // time from msgDateTime as a long, which is 0 when absent. These are wrapped in an
        // ExpiringToken for the CameraNotification event along with the channel fields.
        String message = msgObj.optString("context");
        String srcId = msgObj.optString("DeviceID");
        String title = msgObj.optString("title");
        long time = msgObj.optLong("msgDateTime");
        Map<String, String> extraData = new HashMap<>();
        extraData.put("channelNo", msgObj.optString("channelNo"));
        extraData.put("msgChannelNo", msgObj.optString("msgChannelNo"));
        Logger.debug(LOG_TAG, String.format("%s received notification: srcId=[%s], title=[%s], message=[%s], time=[%s]",
                src, srcId, title, message, time));
        ExpiringToken expiringToken = new ExpiringToken(srcId, title, message, time);
        MessageManager.getInstance().notifyListeners(RelayCallback.EventType.CameraNotification, expiringToken, extraData);
    }
}
