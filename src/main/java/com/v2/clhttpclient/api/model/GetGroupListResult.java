/*
 * Holds an integer code and a list of groups, each an id and name pair behind getters only. The
 * list is null when never set, so check it before iterating.
 */
package com.v2.clhttpclient.api.model;

import java.util.List;

public class GetGroupListResult {
    private int code;
    private List<Group> data;

    public int getCode() {
        return code;
    }

    public List<Group> getData() {
        return data;
    }

    public static class Group {
        private String groupId;
        private String groupName;

        public String getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }
    }
}
