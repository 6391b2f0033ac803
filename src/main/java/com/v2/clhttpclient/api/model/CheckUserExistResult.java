/*
 * Wraps a user-existence check response: a code, a message, and a DataInfo whose boolean flag
 * carries the answer. code and msg have no setters and stay 0 and null unless filled elsewhere.
 */
package com.v2.clhttpclient.api.model;

public class CheckUserExistResult {
    int code;
    DataInfo data;
    String msg;

    public int getCode() {
        return code;
    }

    public DataInfo getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setData(DataInfo data) {
        this.data = data;
    }

    public static class DataInfo {
        boolean flag;

        public boolean getFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }
    }
}
