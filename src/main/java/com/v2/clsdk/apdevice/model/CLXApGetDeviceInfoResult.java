/*
 * A device info reply with a nested CLXApDeviceInfo, iv and key strings, a Setting block and a
 * surport list of strings. Setting keeps HD and ROTATE as text and LIGHT as an int. Of the Setting
 * values, only HD has a setter, so it alone can be changed once the reply is built.
 */
package com.v2.clsdk.apdevice.model;

import java.util.List;

public class CLXApGetDeviceInfoResult {
    private CLXApDeviceInfo deviceInfo;
    private String iv;
    private String key;
    private Setting setting;
    private List<String> surport;

    public CLXApDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public String getIv() {
        return iv;
    }

    public String getKey() {
        return key;
    }

    public Setting getSetting() {
        return setting;
    }

    public List<String> getSurport() {
        return surport;
    }

    public static class Setting {
        private String HD;
        private String ROTATE;
        private int LIGHT;

        public String getHD() {
            return HD;
        }

        public void setHD(String HD) {
            this.HD = HD;
        }

        public String getROTATE() {
            return ROTATE;
        }

        public int getLIGHT() {
            return LIGHT;
        }
    }
}
