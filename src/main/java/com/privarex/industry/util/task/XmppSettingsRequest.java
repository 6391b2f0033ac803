/*
 * Builds a settings request carrying a sub-request code plus value and angle parameters.
 * getMessage puts them into the base XmppRequest JSON under "msgContent". The constructor fills
 * the nested SettingsMessage, and getMessage turns it into a string on each call.
 */
package com.privarex.industry.util.task;

import com.v2.clsdk.common.Logger;
import device.message.XmppRequest;

import org.json.JSONObject;

public class XmppSettingsRequest extends XmppRequest {

    /**
     * 50 * 1000 milliseconds, i.e. 50 seconds.
     */
    private static final int TIMEOUT_MS = 50 * 1000;
    private SettingsMessage settings = new SettingsMessage();

    public XmppSettingsRequest(int subRequest, int value, int angle) {
        super();
        super.setResult(TIMEOUT_MS);

        // set settings message
        settings.request = 1793;
        // sub-request
        settings.subRequest = subRequest;

        settings.params.setValue(value);
        settings.params.setAngle(angle);
    }


    @Override
    public String getMessage() {
        // The base class's JSON fields are kept. If building msgContent throws, the error is
        // logged and that JSON is returned without msgContent.
        JSONObject json = super.toJsonObject();

        try {

            JSONObject msgContent = new JSONObject();

            msgContent.put("request", this.settings.getRequest());
            msgContent.put("subRequest", this.settings.getSubRequest());
            // toJson returns null on failure, and org.json's put with a null value removes the
            // key, so requestParams would then be missing.
            msgContent.put("requestParams", this.settings.params.toJson());
            json.put("msgContent", msgContent);

        } catch (Exception e) {
            Logger.error("XmppSettingsRequest", e, "toJsonString");
        }

        return json.toString();
    }


    /**
     * Non-static inner classes, so each holds a reference to its request. request and subRequest
     * stay -1 only until the constructor overwrites them.
     */
    private class SettingsMessage {
        private int request = -1;
        private int subRequest = -1;

        private SettingsParams params;

        public SettingsMessage() {
            params = new SettingsParams();
        }

        public int getRequest() {
            return this.request;
        }

        public int getSubRequest() {
            return this.subRequest;
        }

    }

    private class SettingsParams {
        private int value;
        private int angle;

        /**
         * putOpt skips only null values, and ints are never null, so the output always holds both
         * keys, e.g. {"value":3,"angle":90}.
         */
        public Object toJson() {
            try {
                JSONObject params = new JSONObject();
                params.putOpt("value", value);
                params.putOpt("angle", angle);
                return params;

            } catch (Exception e) {
                Logger.error("XmppSettingsRequest", e, "parseParams");
            }
            return null;
        }

        public void setAngle(int angle) {
            this.angle = angle;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
