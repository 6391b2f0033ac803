/*
 * Nests a list of LiveEffectInfo under data, and both levels are null until set, so callers must
 * check each one.
 */
package com.privarex.industry.business.manager.sdkmanager.bean;

import java.util.List;

public class GetEffectListResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<LiveEffectInfo> entityList;

        public List<LiveEffectInfo> getEntityList() {
            return entityList;
        }
    }
}
