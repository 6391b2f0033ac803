/*
 * Turns a storage-time reply into a ClipStorageResult. code, msg and memo map to code, error and
 * description, and the nested device id and times are copied only when data is present.
 */
package com.v2.clhttpclient.api.model;

public class ClipStorageUsedTime {
    private int code;
    private String msg;
    private String memo;
    private DataBean data;

    /**
     * Builds a new result on each call. When data is null, the device id and both storage times
     * are left unset on the result.
     */
    public ClipStorageResult toClipStorageResult() {
        ClipStorageResult result = new ClipStorageResult();
        result.setCode(code);
        result.setError(msg);
        result.setDescription(memo);
        if (data != null) {
            result.setDeviceId(data.device_id);
            result.setUsedStorageTime(data.used_time);
            result.setMaxStorageTime(data.max_time);
        }
        return result;
    }

    /**
     * Its private fields have no accessors; only the enclosing class reads them, inside
     * toClipStorageResult.
     */
    public static class DataBean {
        private String device_id;
        private long used_time;
        private long max_time;
    }
}
