/*
 * Models a quick-location response: a code and message as strings, plus a data object holding a
 * deviceId, a SumNum count and a list of preset entries. Each preset entry has an id, a name and a
 * url string. The nested types are static, so each can be built on its own, and every accessor
 * just stores or returns its field with no checks.
 */
package com.v2.clhttpclient.api.model;

import java.util.List;

public class QuickLocationResult {

    private String code;

    private QuickLocationData data;

    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public QuickLocationData getData() {
        return data;
    }

    public void setData(QuickLocationData data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class QuickLocationData {

        private String deviceId;
        /**
         * A boxed Integer that stays null when unset, so assigning getSumNum() to an int then
         * throws NullPointerException.
         */
        private Integer SumNum;

        /**
         * Nothing ties SumNum to this list's size, and the getter returns the stored list itself
         * rather than a copy.
         */
        private List<PresetListItem> PresetList;

        public Integer getSumNum() {
            return SumNum;
        }

        public void setSumNum(Integer sumNum) {
            SumNum = sumNum;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public List<PresetListItem> getPresetList() {
            return PresetList;
        }

        public void setPresetList(List<PresetListItem> PresetList) {
            this.PresetList = PresetList;
        }


    }

    public static class PresetListItem {

        private String PresetID;
        private String PresetName;
        private String PresetUrl;

        public String getPresetID() {
            return PresetID;
        }

        public void setPresetID(String PresetID) {
            this.PresetID = PresetID;
        }

        public String getPresetName() {
            return PresetName;
        }

        public void setPresetName(String PresetName) {
            this.PresetName = PresetName;
        }

        public String getPresetUrl() {
            return PresetUrl;
        }

        public void setPresetUrl(String PresetUrl) {
            this.PresetUrl = PresetUrl;
        }
    }
}
