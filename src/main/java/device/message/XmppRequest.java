/*
 * Base request that gives each message a random session id, a zero sequence, a creation timestamp
 * and the "camera" category, and implements RelayRequest with defaults that subclasses override.
 * toJsonObject builds the header object, getMessage serializes fields by reflection, and
 * isCancelled tests the overridable getPriority and getRequest values against fixed lists.
 */
package device.message;

import com.v2.clsdk.common.Logger;
import relay.client.protocol.RelayRequest;
import java.util.Random;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base class of the XMPP request message to create message and
 * convert to JSON string
 */
public class XmppRequest implements RelayRequest {
    private final static String TAG = "XmppRequest";
    /**
     * Written by setResult and returned by getTimeout.
     */
    private int result = 0;
    /**
     * Default 2, replaced by setRetryCount and returned by getChannelType.
     */
    private int retryCount = 2;

    //Message header define
    private int session;
    private int sequence;
    private long timeStamp;
    private String category = "camera";

    public XmppRequest() {
        long curTime = System.currentTimeMillis();
        // Non-negative and below Integer.MAX_VALUE, drawn fresh for each instance.
        session = new Random().nextInt(Integer.MAX_VALUE);
        sequence = 0;
        timeStamp = curTime;
        category = JsonUtils.CAMERA;
    }

    @Override
    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public boolean isCancelled() {
        // With the base getPriority and getRequest both -1 this is false; a subclass decides the
        // outcome by overriding them.
        return getPriority() == 16
                || getRequest() == 4097
                || getPriority() == 106
                || getPriority() == 109
                || getPriority() == 152
                || getPriority() == 128
                || getPriority() == 161
                || getPriority() == 163
                || getPriority() == 23
                || getPriority() == 85
                || getPriority() == 87
                || getPriority() == 23
                || getPriority() == 165
                || isSpecialRequest(getPriority())
                || getPriority() == 71
                || getPriority() == 167
                || getPriority() == 91
                || getPriority() == 102
                || getPriority() == 15
                || getPriority() == 36
                || getPriority() == 19;
    }

    @Override
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    public String getReqId() {
        return null;
    }

    @Override
    public int getRequest() {
        return -1;
    }

    @Override
    public int getPriority() {
        return -1;
    }

    @Override
    public String getMessage() {
        // JsonUtils.toJson reflects only fields of the runtime class, so a subclass's output omits
        // the header fields declared here and includes that subclass's static fields.
        return JsonUtils.toJson(this);
    }

    /**
     * A failing put is logged and the partly filled object is still returned.
     */
    public JSONObject toJsonObject() {
        JSONObject root = new JSONObject();
        try {
            root.put(JsonUtils.MSG_SESSION, session);
            root.put(JsonUtils.MSG_SEQUENCE, sequence);
            root.put(JsonUtils.MSG_CATEGORY, category);
            root.put(JsonUtils.MSG_TIME_STAMP, timeStamp);
        } catch (JSONException e) {
            Logger.error(TAG, e, "XmppRequest toJsonObject error");
        }
        return root;
    }

    @Override
    public int getChannelType() {
        return retryCount;
    }

    @Override
    public int getSession() {
        return session;
    }

    @Override
    public long getTimeout() {
        return result;
    }

    /**
     * True for sub requests 5, 7, 11, 12, 24, 81 and 82; isCancelled includes all of these.
     */
    public static boolean isSpecialRequest(int subRequest) {
        return subRequest == 5
                || subRequest == 24
                || subRequest == 7
                || subRequest == 11
                || subRequest == 12
                || subRequest == 82
                || subRequest == 81;
    }
}
