/*
 * Gson model of an operation message received over the relay. It holds server, type and mac at the
 * top level and an OperateInfo under the "data" key with ops, result, code and msg.
 * DeviceManageFragment reads data.result to decide whether to act and data.ops to choose the
 * DeviceOperation.
 */
package com.privarex.industry.device.manage;

import com.google.gson.annotations.SerializedName;

public class OperateMessage {

    private String server;
    private String type;
    private String mac;

    /**
     * Code values for comparison by callers; nothing in this class compares against them.
     */
    public static final String CODE_OK = "0";
    public static final String CODE_ERROR = "1";

    @SerializedName("data")
    private OperateInfo data;

    public String getMac() {
        return mac;
    }

    public OperateInfo getData() {
        return data;
    }

    public String getServer() {
        return server;
    }

    public String getType() {
        return type;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setData(OperateInfo data) {
        this.data = data;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Inner payload filled by Gson from the "data" object; all four fields stay null when the JSON
     * omits them.
     */
    public class OperateInfo {

        private String ops;
        private String result;
        private String code;
        private String msg;

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public String getOps() {
            return ops;
        }

        public String getResult() {
            return result;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setOps(String ops) {
            this.ops = ops;
        }

        public void setResult(String result) {
            this.result = result;
        }

        @Override
        public String toString() {
            return String.format("ops = %s, result = %s, code = %s, msg = %s", ops, result, code, msg);
        }
    }

    @Override
    public String toString() {
        // Formats data through its own toString, so data must be set before this is called.
        return String.format("server = %s, type = %s, mac = %s, data = %s", server, type, mac, data.toString());
    }
}
