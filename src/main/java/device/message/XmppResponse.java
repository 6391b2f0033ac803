/*
 * Wraps one JSON message envelope: session, sequence, timestamp and category, plus a nested
 * ResponseStatus that holds a response code, request codes and a single long parameter value. The
 * constructor taking a source id reads msgContent as a reply. The constructor taking an int status
 * reads msgContent as a request and stores that status as the response code. Parse failures are
 * caught and logged, so malformed text still yields an object that keeps whatever was set before
 * the failure. The getters read the stored values, and toString returns the kept raw text when
 * there is one.
 */
package device.message;

import android.text.TextUtils;

import com.v2.clsdk.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class XmppResponse implements MessageResponse {
    private static final String TAG = "XMPPRESPONSE";
    /**
     * Created eagerly so the getters below can delegate to it even when parsing fails before it is
     * filled.
     */
    private ResponseStatus status = new ResponseStatus();
    private String sourceId;
    private int session;
    private int sequence;
    private long timeStamp;
    private String category;
    private String rawJson;

    public XmppResponse(String sourceId, String content) {
        // Stored before parsing, so text that is not valid JSON is still returned unchanged by
        // toString.
        this.rawJson = content;
        try {
            JSONObject object = new JSONObject(content);
            // Set only after the JSON parses, so for invalid text sourceId stays null.
            this.sourceId = sourceId;
            this.session = object.optInt("msgSession");
            this.sequence = object.optInt("msgSequence");
            // A missing timestamp falls back to the local clock at construction time rather than
            // to zero.
            this.timeStamp = object.optLong("msgTimeStamp", System.currentTimeMillis());
            this.category = object.optString("msgCategory");
            // optJSONObject gives null when msgContent is absent or is not an object, and
            // parseResponse then keeps its defaults.
            status.parseResponse(object.optJSONObject("msgContent"));
            Logger.log(TAG, String.format("%s, %s, %s, %s, %s", new Object[]{sourceId, session, sequence, timeStamp, category}));
        } catch (Exception e) {
            Logger.error(TAG, e, "XmppResponse construct exception");
        }
    }

    /**
     * Builds from a request message, where the caller's status becomes the response code only if
     * msgContent is an object. rawJson is not kept here, so toString serializes the fields
     * instead.
     */
    public XmppResponse(int status, String content) {
        try {
            JSONObject object = new JSONObject(content);
            this.session = object.optInt("msgSession");
            this.sequence = object.optInt("msgSequence");
            this.timeStamp = object.optLong("msgTimeStamp", System.currentTimeMillis());
            this.category = object.optString("msgCategory");
            this.status.parseRequest(status, object.optJSONObject("msgContent"));
            Logger.log(TAG, String.format("%s, %s, %s, %s, %s", new Object[]{this.sourceId, Integer.valueOf(this.session), Integer.valueOf(this.sequence), Long.valueOf(this.timeStamp), this.category}));
        } catch (Exception e) {
            Logger.error(TAG, e, "XmppResponse construct exception");
        }
    }

    @Override
    public int getSession() {
        return this.session;
    }

    @Override
    public int getSequence() {
        return this.sequence;
    }

    @Override
    public int getResponse() {
        return this.status.getResponse();
    }

    @Override
    public int getRequest() {
        return this.status.getRequest();
    }

    @Override
    public int getSubRequest() {
        return this.status.getSubRequest();
    }

    /**
     * The value is 0 until a responseParams object has been parsed, and -1 if that object had no
     * value key.
     */
    public ResponseStatus.ResponseParams getParams() {
        return this.status == null ? null : this.status.params;
    }

    public String getSourceId() {
        return this.sourceId;
    }

    @Override
    public String toString() {
        // The object is filled first but is returned only when no raw text was kept; msgContent
        // then carries just the parameter value as a string, for example "42".
        JSONObject object = new JSONObject();
        try {
            object.put("msgSession", this.session);
            object.put("msgSequence", this.sequence);
            object.put("msgTimestamp", this.timeStamp);
            object.put("srcId", this.sourceId);
            object.put("msgContent", this.status.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(this.rawJson)) {
            return this.rawJson;
        }
        return object.toString();
    }

    public static class ResponseStatus {
        /**
         * These defaults remain when no msgContent object is found; parseResponse never touches
         * subRequest, so it stays -1 for replies.
         */
        private int response = -1879048193;
        private int request = -1;
        private int subRequest = -1;
        private ResponseParams params = new ResponseParams();

        public int getResponse() {
            return response;
        }

        public int getRequest() {
            return request;
        }

        public int getSubRequest() {
            return subRequest;
        }

        /**
         * Reads a reply body, using the same defaults as the fields for a missing response or
         * responseRequest. A null object changes nothing, so values from an earlier call persist.
         */
        public void parseResponse(JSONObject object) {
            if (object != null) {
                response = object.optInt("response", -1879048193);
                request = object.optInt("responseRequest", -1);
                params.parse(object.optJSONObject("responseParams"));
            }
            Logger.log(TAG, String.format("%s", Integer.valueOf(request)));
        }

        /**
         * Reads a request body; with a null object even the given response code is dropped and the
         * default stays.
         */
        public void parseRequest(int response, JSONObject object) {
            if (object != null) {
                this.response = response;
                request = object.optInt("request", -1);
                subRequest = object.optInt("subRequest", -1);
            }
        }

        @Override
        public String toString() {
            // Gives just the parameter value in decimal, so a value of 42 becomes "42".
            return params == null ? "-1" : "" + params.value;
        }

        public static class ResponseParams {
            private long value;

            public long getValue() {
                return value;
            }

            public void parse(JSONObject object) {
                if (object == null) {
                    return;
                }
                // A responseParams object without a value key yields -1, and a null object leaves
                // the previous value in place (0 on a fresh instance).
                value = object.optLong("value", -1L);
            }

            /**
             * The int argument is widened to long, so a negative int keeps its sign.
             */
            public void setValue(int value) {
                this.value = value;
            }
        }
    }
}
