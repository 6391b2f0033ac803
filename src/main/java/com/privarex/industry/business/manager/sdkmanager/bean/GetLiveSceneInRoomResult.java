/*
 * Nests under data a list of the same scene info type that AddOrUpdateSceneResult returns; data
 * and the list are null until set.
 */
package com.privarex.industry.business.manager.sdkmanager.bean;

import java.util.List;

public class GetLiveSceneInRoomResult extends BaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<AddOrUpdateSceneResult.AddOrUpdateSceneInfo> entityList;

        public List<AddOrUpdateSceneResult.AddOrUpdateSceneInfo> getEntityList() {
            return entityList;
        }
    }
}
