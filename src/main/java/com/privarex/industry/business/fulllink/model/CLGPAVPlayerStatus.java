/*
 * Ties a status code to a session id fixed at construction; afterwards only the status can be read
 * or changed.
 */
package com.privarex.industry.business.fulllink.model;

public class CLGPAVPlayerStatus {
    private String sessionId;
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public CLGPAVPlayerStatus(String sessionId) {
        this.sessionId = sessionId;
    }
}
