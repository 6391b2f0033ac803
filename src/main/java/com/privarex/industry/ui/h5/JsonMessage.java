/*
 * Builds the JSON envelope sent to web pages: {"action":"message","data":{"activity":<action>,
 * ...}}. The data object is nested by reference, so values added with put after creation still
 * appear in toJsonString, and getData exposes that same live object.
 */
package com.privarex.industry.ui.h5;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMessage {
    private JSONObject message =  new JSONObject();
    private JSONObject data = new JSONObject();

    private JsonMessage(String action) {
        try {
            data.putOpt("activity", action);
            message.put("action", "message");
            message.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static JsonMessage create(String action) {
        return new JsonMessage(action);
    }

    public void put(String key, Object value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getData() {
        return data;
    }

    public String toJsonString() {
        return message.toString();
    }
}
