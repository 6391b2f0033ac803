/*
 * String names for a push action, its click action, and the extra that holds the push JSON.
 */
package com.privarex.common;

public class PushConstants {
    public static final String ACTION_PUSH_NOTIFY = "PUSH_NOTIFY";                 //推送
    public static final String ACTION_PUSH_NOTIFY_CLICK = "PUSH_NOTIFY_CLICK";     //推送被点击
    public static final String EXTRA_PUSH_NOTIFY_JSON = "PUSH_NOTIFY_JSON_STRING"; //推送Json数据
}
