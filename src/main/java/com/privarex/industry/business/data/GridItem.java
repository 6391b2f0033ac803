/*
 * Mutable grid cell with a title, a drawable resource id, a group id and its own id, all settable
 * after construction.
 */
package com.privarex.industry.business.data;

public class GridItem {
    private int id;
    private String title;
    private int resource;
    private int groupId;

    /**
     * Argument order is title, resource, groupId, id, unlike the field order, so the two trailing
     * ints are easy to swap.
     */
    public GridItem(String title, int resource, int groupId, int id) {
        this.title = title;
        this.resource = resource;
        this.id = id;
        this.groupId = groupId;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getId() {
        return id;
    }

    public int getResource() {
        return resource;
    }

    public String getTitle() {
        return title;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
