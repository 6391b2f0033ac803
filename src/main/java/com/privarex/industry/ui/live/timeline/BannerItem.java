/*
 * Holds one banner's fields and builds it from a JSON object, returning null when the object is
 * null.
 */
package com.privarex.industry.ui.live.timeline;

import org.json.JSONObject;

/**
 * 功能描述:banner数据结构
 */
public class BannerItem {
    public static final String TYPE_1 = "1";
    public static final String TYPE_2 = "2";
    public static final String TYPE_3 = "3";
    public int id;
    public String name;
    /**
     * The default of 3 only survives for items built directly; fromJson overwrites it with optInt,
     * which yields 0 when "duration" is missing.
     */
    public int duration = 3;
    public String redirectUrl;
    public String imageUrl;
    public String function;

    public boolean skippable;

    public static BannerItem fromJson(JSONObject json) {
        if (json != null) {
            BannerItem item = new BannerItem();
            item.id = json.optInt("id");
            // optString yields an empty string for a missing key, so the string fields are never
            // null after fromJson.
            item.name = json.optString("name");
            item.function = json.optString("function");
            item.duration = json.optInt("duration");
            item.imageUrl = json.optString("image_url");
            item.redirectUrl = json.optString("redirect_url");
            String skippableStr = json.optString("skippable");
            // A missing or non-integer "skippable" counts as 0. Any
            // positive value counts as skippable, so "2" gives true and "0" gives false.
            int value;
            try {
                value = Integer.valueOf(skippableStr);
            } catch (NumberFormatException e) {
                value = 0;
            }
            item.skippable = value > 0;
            return item;
        }
        return null;
    }


}
