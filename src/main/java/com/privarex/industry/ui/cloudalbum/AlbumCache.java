/*
 * Keeps album entries in memory in two maps, one for cloud and one for local. Each map is keyed by
 * a group string, the item's group date, and holds that group's items in insertion order. Callers
 * add items one at a time, read one group or a flattened list, remove items by file id, or clear
 * either map. getItems merges a map into one list sorted newest first. On request it also inserts
 * a ClipFileItem header row before each run of items that share a group date.
 */
package com.privarex.industry.ui.cloudalbum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumCache {

    /**
     * Shared instance, created by the first getInstance call and returned to every later caller.
     */
    private static AlbumCache instance;

    private HashMap<String, List<AlbumItem>> cloudGroups = new HashMap<>();

    private HashMap<String, List<AlbumItem>> localGroups = new HashMap<>();

    public static AlbumCache getInstance() {
        if (null == instance) {
            instance = new AlbumCache();
        }
        return instance;
    }

    public void addCloudItem(String group, AlbumItem item) {
        addToGroup(group, item, cloudGroups);
    }

    public void addLocalItem(String group, AlbumItem item) {
        addToGroup(group, item, localGroups);
    }

    /**
     * Creates the group's list when its first item arrives, so a group key in the map never starts
     * with an empty list.
     */
    private void addToGroup(String group, AlbumItem fakeItem, HashMap<String, List<AlbumItem>> groups) {
        List<AlbumItem> list = groups.get(group);
        if (null == list) {
            list = new ArrayList<>();
            groups.put(group, list);
        }
        list.add(fakeItem);
    }

    private List<AlbumItem> getCloudGroup(String group) {
        return cloudGroups.get(group);
    }

    private List<AlbumItem> getLocalGroup(String group) {
        return localGroups.get(group);
    }

    /**
     * Returns null when nothing has been added under that group since the last clear.
     */
    public List<AlbumItem> getGroup(boolean cloud, String group) {
        return cloud ? getCloudGroup(group) : getLocalGroup(group);
    }


    public void clearAll() {
        cloudGroups.clear();
        localGroups.clear();
    }

    public void clearCloud() {
        cloudGroups.clear();
    }

    public void clearLocal() {
        localGroups.clear();
    }


    /**
     * For each item to delete, looks in its group for an entry with the same file id and removes
     * it. Groups left empty are dropped from the map and their keys are returned. Items whose
     * group is absent are skipped.
     */
    public List<String> removeItems(boolean fromCloud, List<AlbumItem> deleteList) {
        HashMap<String, List<AlbumItem>> groups = fromCloud ? cloudGroups : localGroups;
        List<String> deletedGroup = new ArrayList<>();
        for (AlbumItem item : deleteList) {
            List<AlbumItem> list = groups.get(item.getGroupDate());
            if (list == null) {
                continue;
            }
            for (AlbumItem itemFake : list) {
                if (item.getFileId().equals(itemFake.getFileId())) {
                    // The removal matches on item through the list's equals check, not on the
                    // matched entry. The break right after stops iteration over the list that was
                    // just changed.
                    list.remove(item);
                    if (list.isEmpty()) {
                        deletedGroup.add(item.getGroupDate());
                        groups.remove(item.getGroupDate());
                    }
                    break;
                }
            }
        }

        return deletedGroup;
    }

    /**
     * Example: group A items at times 300 and 200 and a group B item at 100 give [header A, 300,
     * 200, header B, 100], or [300, 200, 100] without headers.
     */
    public List<AlbumItem> getItems(boolean cloud, boolean showGroupHeader) {
        HashMap<String, List<AlbumItem>> groups = cloud ? cloudGroups : localGroups;
        List<AlbumItem> items = new ArrayList<>();

        for (Map.Entry<String, List<AlbumItem>> entry : groups.entrySet()) {
            items.addAll(entry.getValue());
        }

        // Sorts by file time, largest first. Items with equal times keep their relative order
        // because Collections.sort is stable.
        Collections.sort(items, new Comparator<AlbumItem>() {
            @Override
            public int compare(AlbumItem lClip, AlbumItem rClip) {
                long lValue = lClip.getFileTime();
                long rValue = rClip.getFileTime();
                if (lValue > rValue) {
                    return -1;
                } else if (lValue < rValue) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });

        if (!showGroupHeader) {
            return items;
        }

        // Add GroupHeader
        List<AlbumItem> groupItems = new ArrayList<>();
        for (int i = 0, size = items.size(); i < size; i++) {
            AlbumItem item = items.get(i);
            String date = item.getGroupDate();
            String lastDate = null;
            if (i > 0) {
                lastDate = items.get(i - 1).getGroupDate();
            }
            // A header is added whenever the date differs from the previous item's. A date whose
            // items are split in time order by another date's items therefore gets more than one
            // header.
            if (i == 0 || !date.equals(lastDate)) {
                ClipFileItem groupItem = new ClipFileItem();
                groupItem.groupHeader = true;
                groupItem.groupDate = date;
                groupItem.setFile_id("");
                groupItems.add(groupItem);
            }
            groupItems.add(item);
        }

        return groupItems;
    }


}
