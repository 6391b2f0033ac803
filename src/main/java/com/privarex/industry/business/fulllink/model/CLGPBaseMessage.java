/*
 * Fields shared by every uploaded event message, plus send methods that pass the message to
 * CLGPManager under the event ID it was cached with. tempEventId is the cache key set by
 * CLGPManager.getEventMsg. statusCode starts at 0, and so does endTime, which onEvent replaces
 * with the send time.
 */
package com.privarex.industry.business.fulllink.model;

import com.privarex.industry.IPCamApplication;
import com.privarex.industry.business.fulllink.CLGPManager;

public class CLGPBaseMessage {
    private String requestID;
    private String actionId;
    private String tempEventId;
    private int statusCode = 0;
    private String phoneType;
    private long endTime;
    private long clackTime;

    public String getActionId() {
        return actionId;
    }

    public long getClackTime() {
        return clackTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public String getRequestID() {
        return requestID;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getTempEventId() {
        return tempEventId;
    }

    /**
     Event sent with default request ID
     */
    public void send() {
        // The key is read before it is cleared. Because onEvent ignores an empty ID, a message not
        // obtained from getEventMsg, or one sent a second time, is dropped.
        String tempEventId = getTempEventId();
        setTempEventId(null);
        CLGPManager.getInstance().onEvent(IPCamApplication.getAppContext(), tempEventId, this);
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setClackTime(long clackTime) {
        this.clackTime = clackTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setTempEventId(String tempEventId) {
        this.tempEventId = tempEventId;
    }

    /**
     * Same as send(), but passes requestId through to the uploaded action instead of an empty
     * string.
     */
    public void send(String requestId) {
        String tempEventId = getTempEventId();
        setTempEventId(null);
        CLGPManager.getInstance().onEvent(IPCamApplication.getAppContext(), tempEventId, this, requestId);
    }
}
