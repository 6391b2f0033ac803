/*
 * Nests a list of items under data, each with an id, a modify time, a read status and a title.
 * Both data and its list are null until set, so a caller reaching an item must check each level.
 * readStatus is a primitive int and reads 0 when unset.
 */
package com.privarex.industry.business.manager.sdkmanager.bean;

import java.util.List;

public class AnnounceListResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<AnnounceItem> list;

        public List<AnnounceItem> getList() {
            return list;
        }
    }

    public static class AnnounceItem {
        private String id;
        private String modifyTime;
        private int readStatus;
        private String title;

        public String getId() {
            return id;
        }

        public String getModifyTime() {
            return modifyTime;
        }

        public int getReadStatus() {
            return readStatus;
        }

        public String getTitle() {
            return title;
        }
    }
}
