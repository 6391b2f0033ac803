/*
 * Keeps one parent key per drill-down depth in a single shared instance, created on the first
 * getInstance call. A screen steps down by storing a key at level + 1 and steps back up by reading
 * level - 1. The root entry is written at construction, and a topList flag is stored alongside the
 * keys.
 */
package com.privarex.industry.orgnode;

import android.util.SparseArray;

public class NodeLevelStore {
    
    public static final int ROOT_LEVEL = 0;
    private static NodeLevelStore instance;

    private boolean topList = false;

    private SparseArray<String> levelLists;

    private NodeLevelStore() {
        levelLists = new SparseArray<>();
        setRootList("");
    }

    public static NodeLevelStore getInstance() {
        if (instance == null) {
            instance = new NodeLevelStore();
        }
        return instance;
    }

    public void setLevelList(int level, String parentKey) {
        levelLists.put(level, parentKey);
    }

    public void setRootList(String parentKey) {
        levelLists.put(ROOT_LEVEL, parentKey);
    }

    /**
     * Returns null for a level that was never set, and after clear, which removes the root entry
     * as well.
     */
    public String getLevelList(int level) {
        return levelLists.get(level);
    }

    public boolean isTopList() {
        return topList;
    }

    public void clear() {
        levelLists.clear();
    }

    public void setTopList(boolean topList) {
        this.topList = topList;
    }

}
