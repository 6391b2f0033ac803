/*
 * String keys, grouped as shared static constants so every caller uses the same spelling; all but
 * the package-expiring key start with the red_point prefix.
 */
package com.privarex.common.constant;

public class RedPointKeys {

    public static final String eventIdKey = "red_point_event_id";

    public static final String enterListKey = "red_point_enter_list";
    public static final String bottomTabKey = "red_point_bottom_tab";
    //红点
    public static final String itemVideoKey = "red_point_item_video";
    public static final String itemSystemKey = "red_point_item_system";
    public static final String itemEnterKey = "red_point_item_enter";
    public static final String itemTodoKey = "red_point_item_todo";
    /**
     * Unlike the other keys, this value does not start with red_point.
     */
    public static final String packageExpiringKey = "key_package_expiring";
}
