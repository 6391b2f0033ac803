/*
 * A reply with an int status code and a list of login log entries, each holding only a login time
 * as a long.
 */
package com.v2.clhttpclient.api.model;

import java.util.List;

public class UserLoginLogResult {
    private int code;
    private List<LoginLog> data;

    public int getCode() {
        return code;
    }

    public List<LoginLog> getData() {
        return data;
    }

    public static class LoginLog {
        private long loginTime;

        public long getLoginTime() {
            return loginTime;
        }
    }
}
