/*
 * Mutable model of per-key device counts: an int code, a msg and a list of DataInfo, each pairing
 * a String key with a ValueBean of four int counters. Each level has setters as well as getters,
 * so the whole tree can be built or adjusted in code as well as filled from outside.
 */
package com.v2.clhttpclient.api.model;

import java.util.List;

public class SMBGetStoreAllCountResult {
    private int code;
    private String msg;
    private List<DataInfo> data;

    public int getCode() {
        return code;
    }

    public List<DataInfo> getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Stores the caller's list itself, so later edits to that list show through getData; null
     * clears it.
     */
    public void setData(List<DataInfo> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class DataInfo {
        private String key;
        /**
         * Null until set; getValue returns this same ValueBean object, so setters called on it
         * change this entry.
         */
        private ValueBean value;

        public String getKey() {
            return key;
        }

        public ValueBean getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(ValueBean value) {
            this.value = value;
        }

        /**
         * Four int counters, all 0 until set; nothing keeps an online count at or below its
         * matching total, so setPcDeviceOnlineCount(5) after setPcDeviceCount(3) is kept as given.
         */
        public static class ValueBean {
            private int pcDeviceCount;
            private int pcDeviceOnlineCount;
            private int pcCurrentDeviceCount;
            private int pcCurrentDeviceOnlineCount;

            public int getPcCurrentDeviceCount() {
                return pcCurrentDeviceCount;
            }

            public int getPcCurrentDeviceOnlineCount() {
                return pcCurrentDeviceOnlineCount;
            }

            public int getPcDeviceCount() {
                return pcDeviceCount;
            }

            public int getPcDeviceOnlineCount() {
                return pcDeviceOnlineCount;
            }

            public void setPcCurrentDeviceCount(int pcCurrentDeviceCount) {
                this.pcCurrentDeviceCount = pcCurrentDeviceCount;
            }

            public void setPcCurrentDeviceOnlineCount(int pcCurrentDeviceOnlineCount) {
                this.pcCurrentDeviceOnlineCount = pcCurrentDeviceOnlineCount;
            }

            public void setPcDeviceCount(int pcDeviceCount) {
                this.pcDeviceCount = pcDeviceCount;
            }

            public void setPcDeviceOnlineCount(int pcDeviceOnlineCount) {
                this.pcDeviceOnlineCount = pcDeviceOnlineCount;
            }
        }
    }
}
