/*
 * Read-only model with a String code and a DataBean holding one StoreInfoBean of two int device
 * counters and a list of StoreListBean entries, each an id and storeName string.
 */
package com.v2.clhttpclient.api.model;

import java.util.List;

public class SMBGetStoreLinkListResult {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private StoreInfoBean storeInfo;
        /**
         * Null when unfilled; storeInfo beside it is a separate object that may be null on its
         * own.
         */
        private List<StoreListBean> storeList;

        public StoreInfoBean getStoreInfo() {
            return storeInfo;
        }

        public List<StoreListBean> getStoreList() {
            return storeList;
        }

        /**
         * Both counters are ints defaulting to 0, and nothing here keeps the online count at or
         * below the total.
         */
        public static class StoreInfoBean {
            private int pcDeviceCount;
            private int pcDeviceOnlineCount;

            public int getPcDeviceCount() {
                return pcDeviceCount;
            }

            public int getPcDeviceOnlineCount() {
                return pcDeviceOnlineCount;
            }
        }

        public static class StoreListBean {
            private String id;
            private String storeName;

            public String getId() {
                return id;
            }

            public String getStoreName() {
                return storeName;
            }
        }
    }
}
