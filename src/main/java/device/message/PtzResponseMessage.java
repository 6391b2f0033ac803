/*
 * Parses a PTZ reply's JSON text into a response code, request and sub-request ids and, for
 * selected replies, a PtzPosition. The constructor reads the msgContent object into a
 * MessageContent, whose parse keeps defaults for missing keys and reads responseParams only for
 * the matching ids; the public getters then delegate to it.
 */
package device.message;

import com.v2.clsdk.common.Logger;
import org.json.JSONObject;

public class PtzResponseMessage extends XmppResponse {
    /**
     * Stays null if jsonContent is not valid JSON, since the exception is printed and nothing else
     * is assigned.
     */
    private MessageContent content;

    private class ResponseParams {
        private PtzPosition position;

        public PtzPosition getPosition() {
            return position;
        }

        public void parse(JSONObject jsonObj) {
            if (jsonObj != null) {
                position = new PtzPosition();
                position.setZoom(jsonObj.optInt(JsonUtils.PAN));
                position.setTilt(jsonObj.optInt(JsonUtils.TILT));
            }
        }
    }

    private class MessageContent {
        private final String tag = "MessageContent";

        /**
         * 0x8FFFFFFF is the int -1879048193, kept when the key is absent.
         */
        private int response = 0x8FFFFFFF;
        private int responseRequest = -1;
        private int responseSubRequest = -1;
        /**
         * Created eagerly, but its position stays null unless parse reaches responseParams.
         */
        private ResponseParams responseParams = new ResponseParams();

        public PtzPosition getPtzPosition() {
            return responseParams.getPosition();
        }

        public int getResponse() {
            return response;
        }

        public int getResponseRequest() {
            return responseRequest;
        }

        public int getResponseSubRequest() {
            return responseSubRequest;
        }

        public void parse(JSONObject jsonChildObj) {
            if (jsonChildObj != null) {
                response = jsonChildObj.optInt(JsonUtils.RESPONSE, 0x8FFFFFFF);
                responseRequest = jsonChildObj.optInt(JsonUtils.RESPONSE_REQUEST, -1);
                responseSubRequest = jsonChildObj.optInt(JsonUtils.RESPONSE_SUB_REQUEST, -1);

                // Only request 1792 or sub request 81 carries a position; for any other reply
                // getPtzPosition returns null.
                if (responseRequest == 1792 || responseSubRequest == 81) {
                    responseParams.parse(jsonChildObj.optJSONObject(JsonUtils.RESPONSE_PARAMS));
                }
            }

            // Runs even when the object is null, logging the defaults.
            Logger.debug(tag, String.format("%s, %s", response, responseRequest));
        }
    }

    public PtzResponseMessage(String session, String jsonContent) {
        super(session, jsonContent);

        try {
            JSONObject rootJsonObj = new JSONObject(jsonContent);

            // response message content
            content = new MessageContent();
            // A missing msgContent yields null from optJSONObject, so the defaults remain.
            content.parse(rootJsonObj.optJSONObject(JsonUtils.MSG_CONTENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getRequest() {
        return content.getResponseRequest();
    }

    @Override
    public int getSubRequest() {
        return content.getResponseSubRequest();
    }

    public PtzPosition getPtzPosition() {
        return content.getPtzPosition();
    }

    @Override
    public int getResponse() {
        return content.getResponse();
    }
}
