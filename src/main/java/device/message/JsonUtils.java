/*
 * Holds the JSON key names used by the message classes and a reflection-based serializer that
 * turns an object's declared fields into JSONObject text. toJson writes plain values directly and
 * hands other objects to toNestedJson, which walks their fields the same way while carrying a list
 * of classes already on the path, so self-referencing types stop expanding. isPrimitive decides
 * which values count as plain.
 */
package device.message;

import com.v2.clsdk.common.Logger;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/**
 * The tools to deal with the json object
 */
public class JsonUtils {
    /**
     * Log tag for both serializer methods.
     */
    private static final String TAG = "XMPPMESSAGEMANAGER";

    /**
     * CAMERA is the category XmppRequest writes; the MSG_ keys form the header that
     * XmppRequest.toJsonObject builds, and MSG_CONTENT is the object PtzResponseMessage reads.
     */
    public static final String CAMERA = "camera";
    public static final String APP_ID = "appid";
    public static final String MSG_SESSION = "msgSession";
    public static final String MSG_SEQUENCE = "msgSequence";
    public static final String MSG_TIME_STAMP = "msgTimeStamp";
    public static final String MSG_CATEGORY = "msgCategory";
    public static final String MSG_CONTENT = "msgContent";

    /**
     * PtzResponseMessage reads RESPONSE, RESPONSE_REQUEST, RESPONSE_SUB_REQUEST and
     * RESPONSE_PARAMS from the content object.
     */
    public static final String RESPONSE = "response";
    public static final String REQUEST = "request";
    public static final String SUB_REQUEST = "subRequest";
    public static final String MSG_CHANNEL_NO = "msgChannelNo";
    public static final String BID = "bid";
    public static final String RESPONSE_REQUEST = "responseRequest";
    public static final String RESPONSE_SUB_REQUEST = "responseSubRequest";
    public static final String RESPONSE_PARAMS = "responseParams";
    public static final String REQUEST_PARAMS = "requestParams";

    public static final String NEW_SERVICE_VERSION = "newServiceVersion";
    public static final String TOTAL_SIZE = "totalSize";

    public static final String URL = "url";
    public static final String SIZE = "size";

    public static final String NAME = "name";
    public static final String ACCOUNT = "account";
    public static final String PASSWORD = "password";

    public static final String PATH = "path";

    public static final String POS = "pos";

    public static final String CHECK_SUM = "checkSum";
    public static final String SERVICE_TYPE = "serviceType";

    public static final String ANGLE = "angle";
    public static final String STAND = "stand";

    public static final String CHECKSUM = "checksum";
    public static final String VALUE = "value";
    public static final String LEN = "len";

    public static final String SSID = "ssid";
    public static final String BSSID = "bssid";
    public static final String ENCRYPTION = "encryption";
    public static final String KEY = "key";

    public static final String SIGNAL = "signal";
    public static final String STATUS = "status";
    public static final String B_CONNECTED = "bConnected";

    public static final String VALUE_ID = "valueId";

    public static final String PERSON_ID = "personID";
    public static final String CHANNEL_NO = "channelNo";
    public static final String BATTERY = "battery";
    /**
     * PAN and TILT are read by PtzResponseMessage from the response params.
     */
    public static final String PAN = "pan";
    public static final String TILT = "tilt";
    public static final String DEVICE_ID = "deviceId";
    public static final String PTZ_DIRECT = "ptzDirect";
    public static final String PTZ_ACTION = "ptzAction";
    public static final String SENSITIVITY = "sensitivity";
    public static final String ENABLE = "enable";
    public static final String TOP = "top";
    public static final String LEFT = "left";
    public static final String RIGHT = "right";
    public static final String BOTTOM = "bottom";
    public static final String ID = "id";

    public static final String TIMEZONE = "timezone";

    public static final String START_TIME = "startTime";
    public static final String END_TIME = "endTime";
    public static final String ACTIVE_START_TIME = "activeStartTime";
    public static final String ACTIVE_END_TIME = "activeEndTime";
    public static final String REPEAT_TYPE = "repeatType";
    public static final String REPEAT = "repeat";
    public static final String X_OFFSET = "xOffset";
    public static final String Y_OFFSET = "yOffset";
    public static final String RATIO = "ratio";
    public static final String VALUE_LIST_NUM = "valueListNum";
    public static final String VALUE_LIST = "valueList";

    public static final String BATTERY_MODE = "batteryMode";
    public static final String BATTERY_VALUE = "batteryValue";

    /**
     * Private so the class is used only through its static members.
     */
    private JsonUtils() {
    }

    /**
     * Returns a json string from the object fields and values.
     */
    public static String toJson(Object obj) {
        // Returns null, not the text "null", for a null object.
        if (obj == null) {
            // Ignore the null object
            return null;
        }

        JSONObject root = new JSONObject();
        // Stays null when the class declares no fields, so such an object yields null rather than
        // "{}".
        String json = null;

        // Get to parse the attributes of the entity class and the value
        String key = "";
        Object value = "";

        // Gets the field of the obj passed in
        Field[] fields = obj.getClass().getDeclaredFields();
        // getDeclaredFields returns only fields of the runtime class itself, so inherited fields
        // are skipped while static and synthetic ones are included.
        if (fields != null && fields.length > 0) {
            for (int i = 0; i < fields.length; i++) {

                try {
                    // Run access to private fields or methods
                    fields[i].setAccessible(true);
                    // Gets the property value of the object
                    value = fields[i].get(obj);

                    // Gets the field name used as the json key
                    key = fields[i].getName();

                    if (value == null) {
                        // String.valueOf turns null into the four-letter string "null", not a JSON
                        // null.
                        root.put(key, String.valueOf(value));
                    } else if (isPrimitive(value)) {
                        root.put(key, value);
                    } else {
                        // Seeds the ignore list with the outer object's class so a field of that
                        // same type is not expanded again further down.
                        List<Class<?>> ignores = new ArrayList<Class<?>>();
                        ignores.add(obj.getClass());
                        // toNestedJson returns text, so the child appears as a quoted JSON string
                        // inside the parent rather than as a nested object.
                        root.put(key, toNestedJson(ignores, value));
                    }

                } catch (Exception e) {
                    // A field that cannot be read or written is logged and skipped; the loop goes
                    // on with the next field.
                    Logger.error(TAG, e, "formatObjectToJson occur unexpectd error");
                }
            }
            json = root.toString();
        }

        return json;
    }

    /**
     * Returns a nested object json from the object fields and values.
     */
    private static String toNestedJson(List<Class<?>> ignorelist, Object obj) {
        // A null obj, or one with no declared fields, gives "{}".
        JSONObject root = new JSONObject();

        if (obj != null) {
            // Get to parse the attributes of the entity class and the value
            String key = "";
            Object value;
            // Gets the field of the obj passed in
            Field[] fields = obj.getClass().getDeclaredFields();
            if (fields != null && fields.length > 0) {
                for (int i = 0; i < fields.length; i++) {
                    try {
                        // Run access to private fields or methods
                        fields[i].setAccessible(true);
                        // Gets the property value of the object
                        value = fields[i].get(obj);

                        // Gets the field name used as the json key
                        key = fields[i].getName();

                        if (value == null) {
                            root.put(key, String.valueOf(value));
                        } else if (isPrimitive(value)) {
                            root.put(key, value);

                        } else if (!ignorelist.contains(value.getClass())) {
                            // Get into the parsing fields and add to the child nodes
                            List<Class<?>> temp = new ArrayList<Class<?>>();
                            // Values whose class is already on the list are left out with no key
                            // at all; otherwise a copy of the list plus the current class goes
                            // down, so sibling fields never see each other's classes.
                            temp.addAll(ignorelist);
                            temp.add(obj.getClass());
                            // Example: a Holder with field node of type Node, whose field next is
                            // a Node: toJson seeds [Holder], node is expanded with [Holder], next
                            // is expanded with [Holder, Node], and next.next is dropped because
                            // Node is now listed.
                            root.put(key, toNestedJson(temp, value));
                        }
                    } catch (Exception e) {
                        // Failures are logged per field, as at the top level.
                        Logger.error(TAG, e, "formatObjectToJson with igored class occur unexpectd error");
                    }
                }
            }

        }

        return root.toString();
    }

    /**
     * Determine whether an object belongs to a basic type
     */
    private static boolean isPrimitive(Object value) {
        // Only these boxed types and String are written as-is; anything else, including arrays and
        // collections, is expanded field by field through reflection.
        return value instanceof Integer || value instanceof Double || value instanceof Float
                || value instanceof Character || value instanceof Byte || value instanceof Short
                || value instanceof Long || value instanceof String || value instanceof Boolean;
    }

}
