/*
 * Holds one camera group's name, id and device list, and moves that list between Java objects and
 * the JSON text stored in the group table. Device ids set by a caller become a JSON array with
 * 1-based orders, which getDetailJson stores and returns. Otherwise the JSON read by fromCursor is
 * returned unchanged. getParsedDevices and getDeviceCount read that JSON back into GroupDevice
 * entries.
 */
package com.privarex.industry.business.database.group;

import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupInfo {
    private String groupName;
    private String groupId;
    private String detailJson;
    private ArrayList<GroupDevice> groupDevices;
    private ArrayList<String> deviceIds;

    public GroupInfo() {
    }

    /**
     * Reads columns 1 to 3 as name, group id and detail JSON, which is the order of
     * GroupInfoTable's default projection after _id. The cursor must already sit on a row; a null
     * cursor gives null.
     */
    public static GroupInfo fromCursor(final Cursor cursor) {
        if (cursor != null) {
            GroupInfo groupInfo = new GroupInfo();
            groupInfo.groupName = cursor.getString(1);
            groupInfo.groupId = cursor.getString(2);
            groupInfo.detailJson = cursor.getString(3);
            return groupInfo;
        }

        return null;
    }

    /*
    builds the json string from deviceIds; returns null when no ids are set
     */
    public String buildDeviceJson() {
        // For the ids [a, b] the result is
        // [{"deviceId":"a","orders":1},{"deviceId":"b","orders":2}], so list position becomes the
        // stored order.
        if (deviceIds != null && deviceIds.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < deviceIds.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("deviceId", deviceIds.get(i));
                    jsonObject.put("orders", i + 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(jsonObject);
            }
            return jsonArray.toString();
        } else {
            return null;
        }
    }

    /**
     * Explicitly set groupDevices take precedence. Otherwise the JSON is parsed again on each
     * call, and null or unparseable JSON counts as 0.
     */
    public int getDeviceCount() {
        if (groupDevices != null) {
            return this.groupDevices.size();
        }
        ArrayList<GroupDevice> groupDevices = getParsedDevices();
        return groupDevices != null ? groupDevices.size() : 0;
    }

    public ArrayList<GroupDevice> getParsedDevices() {
        return parseDetailJson(this.detailJson);
    }

    public String getDetailJson() {
        // This getter overwrites detailJson whenever device ids are set, so the ids replace any
        // JSON loaded earlier.
        String builtJson = buildDeviceJson();
        if (builtJson == null) {
            return this.detailJson;
        } else {
            this.detailJson = builtJson;
        }
        return builtJson;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * Null or unparseable text gives null. optString turns each numeric order into a string, such
     * as 1 into "1", and turns a missing key into an empty string.
     */
    public ArrayList<GroupDevice> parseDetailJson(String groupDetailJsonString) {
        if (groupDetailJsonString == null) {
            return null;
        }

        JSONArray groupJsonArray = null;
        try {
            groupJsonArray = new JSONArray(groupDetailJsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (groupJsonArray != null) {
            ArrayList<GroupDevice> groupDetailList = new ArrayList<>();
            for (int i = 0; i < groupJsonArray.length(); i++) {
                JSONObject grpCamerasObj = null;
                try {
                    grpCamerasObj = groupJsonArray.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                groupDetailList.add(new GroupDevice(grpCamerasObj.optString("deviceId"), grpCamerasObj.optString("orders")));
            }
            return groupDetailList;
        }
        return null;
    }

    public void setGroupDevices(ArrayList<GroupDevice> groupDetail) {
        this.groupDevices = groupDetail;
    }

    public void setDetailJson(String groupDetailJsonString) {
        this.detailJson = groupDetailJsonString;
    }

    public void setDeviceIds(ArrayList groupDeviceIdList) {
        this.deviceIds = groupDeviceIdList;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public GroupInfo(String groupName, String groupId) {
        this.groupName = groupName;
        this.groupId = groupId;
    }
}
