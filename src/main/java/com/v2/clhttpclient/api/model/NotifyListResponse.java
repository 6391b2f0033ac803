/*
 * Read-only holder of an int code and a list of DateBean entries, each a name, value and type
 * string; nothing here writes them, so code reads 0 and the list null unless filled from outside.
 */
package com.v2.clhttpclient.api.model;

import java.util.List;

public class NotifyListResponse {
    private int code;
    private List<DateBean> data;

    public int getCode() {
        return code;
    }

    public List<DateBean> getData() {
        return data;
    }

    public static class DateBean {
        private String name;
        private String value;
        private String type;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public String getType() {
            return type;
        }
    }
}
