/*
 * Keeps a static, process-wide map in insertion order from device srcId to the list page type that
 * started its update; CameraUpdateController writes entries when an update begins, and hasType,
 * getType and clear serve readers.
 */
package com.privarex.industry.devicelist.holder;

import com.privarex.industry.page.BaseIpcListFragment;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceTypeCache {
    private static Map<String, BaseIpcListFragment.IpcListType> typeCache = new LinkedHashMap<>();

    public static boolean hasType(String srcId) {
        return typeCache.containsKey(srcId);
    }

    public static void clear() {
        typeCache.clear();
    }

    public static BaseIpcListFragment.IpcListType getType(String srcid) {
        // Returns null for an unknown srcId; hasType tells absence apart.
        return typeCache.get(srcid);
    }

    public static void put(String srcid, BaseIpcListFragment.IpcListType type) {
        typeCache.put(srcid, type);
    }

    public static void init() {

    }
}
