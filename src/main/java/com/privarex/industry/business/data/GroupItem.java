/*
 * Named group of grid cells with a numeric id; the list is stored by reference, so later changes
 * to it show through getGroupData.
 */
package com.privarex.industry.business.data;

import java.util.List;

public class GroupItem {
    private String groupName;
    private int groupId;
    private List<GridItem> groupData;

    /**
     * The list comes second as groupDate and the id third.
     */
    public GroupItem(String groupName, List<GridItem> groupDate, int groupId) {
        this.groupName = groupName;
        this.groupData = groupDate;
        this.groupId = groupId;
    }

    public List<GridItem> getGroupData() {
        return groupData;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupData(List<GridItem> groupDate) {
        this.groupData = groupDate;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
