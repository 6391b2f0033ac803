/*
 * Holds a code, a message and a list of store nodes. Each DateBean is a tree node: children holds
 * further DateBean nodes, and parentId and parentName point upward. A char index serves as the
 * sort key. Because compareTo looks only at index, sorting a list orders stores by that letter,
 * and two stores with the same letter compare as 0, so a TreeSet keeps just one of them.
 */
package com.v2.clhttpclient.api.model;

import java.util.List;

public class CityShopResponse {
    private int code;
    private String msg;
    private List<DateBean> data;

    public int getCode() {
        return code;
    }

    public List<DateBean> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public static class DateBean implements Comparable<DateBean> {
        private String storeId;
        private String storeName;
        private String parentId;
        private String parentName;
        /**
         * Sort key read by compareTo; when unset it is the zero char, which sorts before all
         * others.
         */
        private char index;
        private int pcDeviceCount;
        private int pcDeviceOnlineCount;
        /**
         * Child nodes of the same type; null when unset, so any walk of the tree needs a null
         * check.
         */
        private List<DateBean> children;

        public List<DateBean> getChildren() {
            return children;
        }

        public char getIndex() {
            return index;
        }

        public String getParentId() {
            return parentId;
        }

        public String getParentName() {
            return parentName;
        }

        public int getPcDeviceCount() {
            return pcDeviceCount;
        }

        public int getPcDeviceOnlineCount() {
            return pcDeviceOnlineCount;
        }

        public String getStoreId() {
            return storeId;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public void setParentName(String parentName) {
            this.parentName = parentName;
        }

        public void setIndex(char index) {
            this.index = index;
        }

        /**
         * Keeps the caller's list reference as is, so later changes to that list show in this
         * node.
         */
        public void setChildren(List<DateBean> children) {
            this.children = children;
        }

        /**
         * Stores sort by their index letter.
         */
        @Override
        public int compareTo(DateBean other) {
            // Only the index chars are compared: 'A' against 'C' gives a negative result, and
            // names and ids are ignored. A null argument throws NullPointerException when
            // other.index is read.
            return Character.compare(index, other.index);
        }

        public void setPcDeviceCount(int pcDeviceCount) {
            this.pcDeviceCount = pcDeviceCount;
        }

        public void setPcDeviceOnlineCount(int pcDeviceOnlineCount) {
            this.pcDeviceOnlineCount = pcDeviceOnlineCount;
        }
    }
}
