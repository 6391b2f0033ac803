/*
 * A reply holding a list of RegionInfo inside a nested data object, read as
 * getData().getRegionList().
 */
package com.v2.clhttpclient.api.model;

import java.util.List;

public class TimelineRegionResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<RegionInfo> regionList;

        public List<RegionInfo> getRegionList() {
            return regionList;
        }
    }
}
