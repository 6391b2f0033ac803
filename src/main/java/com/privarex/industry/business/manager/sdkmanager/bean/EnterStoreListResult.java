/*
 * Nests a list of entries under data, each with a string id and a long recognize time. data and
 * the list are null until set, while recognizeTime reads 0 when unset.
 */
package com.privarex.industry.business.manager.sdkmanager.bean;

import java.util.List;

public class EnterStoreListResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<EnterStoreInfo> entityList;

        public List<EnterStoreInfo> getEntityList() {
            return entityList;
        }
    }

    public static class EnterStoreInfo {
        private String id;
        private long recognizeTime;

        public String getId() {
            return id;
        }

        public long getRecognizeTime() {
            return recognizeTime;
        }
    }
}
