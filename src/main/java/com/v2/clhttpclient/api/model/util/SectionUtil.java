package com.v2.clhttpclient.api.model.util;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;

/**
 * Joins the per-region summary replies (each a JSON array) into one JSON array text.
 */
public class SectionUtil {
    public static String mergeList(List<String> parts) {
        JSONArray merged = new JSONArray();
        for (String part : parts) {
            try {
                JSONArray array = new JSONArray(part);
                for (int i = 0; i < array.length(); i++) {
                    merged.put(array.get(i));
                }
            } catch (JSONException e) {
                merged.put(part);
            }
        }
        return merged.toString();
    }
}
