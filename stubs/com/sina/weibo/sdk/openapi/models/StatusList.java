// Stand-in for the Sina Weibo SDK (not served): a list of statuses read from its JSON.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class StatusList {
    public List<Status> statusList = new ArrayList<>();

    public static StatusList parse(String json) {
        try {
            StatusList list = new StatusList();
            JSONArray statuses = new JSONObject(json).optJSONArray("statuses");
            for (int i = 0; statuses != null && i < statuses.length(); i++) {
                list.statusList.add(Status.parse(statuses.getJSONObject(i)));
            }
            return list;
        } catch (JSONException e) {
            return null;
        }
    }
}
