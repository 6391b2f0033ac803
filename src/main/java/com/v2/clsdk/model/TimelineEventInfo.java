/*
 * Adapts an event from the HTTP client's model to EventInfo. The constructor passes the event's
 * numeric type as a string and fixes the channel at 2, and most getters read the wrapped object.
 * It also builds two kinds of thumbnail URL on the download server: one with a signed parameter
 * set, and one with a shorter unsigned query.
 */
package com.v2.clsdk.model;

import android.text.TextUtils;

import com.v2.clsdk.CloudConfig;

import app.cloud.manager.CloudManager;

import app.cloud.request.ApiSecurity;

import org.json.JSONObject;

public class TimelineEventInfo extends EventInfo {
    private static final String PARAMS_FORMATTER_EVENT_URL = "channel_id=%s&event_id=%s&client_id=%s&device_id=%s&size=%s&timestamp=%s&token=%s";
    private com.v2.clhttpclient.api.model.EventInfo eventInfo;

    public TimelineEventInfo(com.v2.clhttpclient.api.model.EventInfo eventInfo, String downloadServer) {
        super(String.valueOf(eventInfo.getEventType()), downloadServer, 2);
        this.eventInfo = eventInfo;
    }

    /**
     * Passes the product secret and the given text to ApiSecurity.decryptWithSecret and returns
     * the result. getThumbnailNewPath appends that result as the sign value.
     */
    private String signature(String content) {
        return ApiSecurity.getInstance().decryptWithSecret(CloudConfig.getProductSecret(), content);
    }

    @Override
    public String getC_Key() {
        return this.eventInfo.getC_key();
    }

    @Override
    public long getEndTime() {
        return this.eventInfo.getEndTime();
    }

    @Override
    public String getEventId() {
        return String.valueOf(this.eventInfo.getEventId());
    }

    @Override
    public String getName() {
        return this.eventInfo.getName();
    }

    @Override
    public String getPersonIds() {
        return this.eventInfo.getPersonIds();
    }

    @Override
    public long getStartTime() {
        return this.eventInfo.getStartTime();
    }

    public String getStatus() {
        return this.eventInfo.getStatus();
    }

    @Override
    public String getTag() {
        return this.eventInfo.getTag();
    }

    @Override
    public int getThumbnailCount() {
        return 0;
    }

    /**
     * Builds the query and a JSON object from the same values: channel 2, event id, product key,
     * device id, size 640x360, the current time in milliseconds, and the token. A null or empty
     * token is replaced by CloudManager's token in both. The sign is computed over the JSON text,
     * so the two sets of values must stay in step. If json.put throws, the exception is ignored
     * and the sign covers only the keys put before it.
     */
    public String getThumbnailNewPath(String deviceId, String token) {
        JSONObject json = new JSONObject();
        long currentTimeMillis = System.currentTimeMillis();
        try {
            String tokenValue = token;
            if (TextUtils.isEmpty(token)) {
                tokenValue = CloudManager.getInstance().getToken();
            }
            json.put("token", tokenValue);
            json.put("client_id", CloudConfig.getProductKey());
            json.put("channel_id", 2L);
            json.put("device_id", deviceId);
            json.put("timestamp", String.valueOf(currentTimeMillis));
            json.put("event_id", this.eventInfo.getEventId());
            json.put("size", "640x360");
        } catch (Exception ignored) {
        }
        String formatter = PARAMS_FORMATTER_EVENT_URL;
        Object[] params = new Object[7];
        params[0] = Long.valueOf(EventInfo.Channel_720p);
        params[1] = this.eventInfo.getEventId();
        params[2] = CloudConfig.getProductKey();
        params[3] = deviceId;
        params[4] = "640x360";
        params[5] = String.valueOf(currentTimeMillis);
        params[6] = TextUtils.isEmpty(token) ? CloudManager.getInstance().getToken() : token;
        // Resulting shape: downloadServer +
        // "/v1/event/thumbnail?channel_id=2&event_id=...&client_id=...&device_id=...&size=640x360&timestamp=...&token=...&sign=...".
        return this.downloadServer + "/v1/event/thumbnail?" + String.format(formatter, params) + "&sign=" + signature(json.toString());
    }

    /**
     * Without a token, it uses CloudManager's token and leaves out device_id; with a token, it
     * appends device_id at the end. This path sits under /lecam/v1, unlike the one in
     * getThumbnailNewPath.
     */
    public String getThumbnailPath(String deviceId, String token) {
        if (TextUtils.isEmpty(token)) {
            return String.format("%s/lecam/v1/event/thumbnail?client_id=%s&token=%s&event_id=%s", this.downloadServer, CloudConfig.getProductKey(), CloudManager.getInstance().getToken(), this.eventInfo.getEventId());
        }
        return String.format("%s/lecam/v1/event/thumbnail?client_id=%s&token=%s&event_id=%s&device_id=%s", this.downloadServer, CloudConfig.getProductKey(), token, this.eventInfo.getEventId(), deviceId);
    }

    /**
     * Returns the raw int code, whereas getEventType returns the mapped enum.
     */
    public int getTimelineEventInfoEventType() {
        return this.eventInfo.getEventType();
    }
}
