/*
 * Keeps a shared default extras Bundle and a lookup from string codes to ShortcutType constants.
 * Each key repeats the code of its constant, so a new constant can be found by its code only once
 * it is added here as well. OPEN_FAST_CONFIG, whose code is empty, has no entry.
 */
package com.privarex.industry.ui.livemessage

import android.os.Bundle

/**
 * This single Bundle is returned by every ShortcutType that does not override extras, so a change
 * to it reaches all of them.
 */
val commonBundle: Bundle = Bundle().apply { putBoolean("isFromCommon", true) }

/**
 * The map is built with mapOf, which keeps this order; a code with no entry yields null from get.
 */
val fastStartMap: Map<String, ShortcutType> = mapOf(
    "videoControl:live" to ShortcutType.VIDEO_MONITORING,
    "companyManage:roleManage" to ShortcutType.ROLE_MANAGE,
    "companyManage:userManage" to ShortcutType.USER_MANAGE,
    "companyManage:announce" to ShortcutType.ANNOUNCE,
    "inspectSetting:shopSetting" to ShortcutType.SHOP_SETTING,
    "superviseInspect:videoInspect" to ShortcutType.VIDEO_INSPECT,
    "superviseInspect:taskInspect" to ShortcutType.TASK_INSPECT,
    "superviseInspect:pictureInspect" to ShortcutType.PIC_INSPECT,
    "superviseInspect:eventAnalyse" to ShortcutType.EVENT_ANALYSE,
    "customerManage:personManage" to ShortcutType.VIP_MANAGE,
    "customerManage:enterStoreRecord" to ShortcutType.ENTER_STORE_RECORD,
    "customerManage:storeCompare" to ShortcutType.STORE_COMPARE,
    "customerManage:customerAnalyse" to ShortcutType.CUSTOMER_ANALYSE,
    "superviseInspect:liveInspect" to ShortcutType.LIVE_INSPECT,
    "inspectSetting:taskPlan" to ShortcutType.TASK_PLAN,
    "inspectSetting:capturePlan" to ShortcutType.CAPTURE_PLAN,
    "superviseInspect:eventCenter" to ShortcutType.EVENT_CENTER,
    "superviseInspect:inspectAnalyse" to ShortcutType.INSPECT_ANALYSE,
    "customerManage:labelManage" to ShortcutType.LABEL_MANAGE,
    "customerManage:customerFlowStatistics" to ShortcutType.CUSTOMER_FLOW_STATISTICS,
    "superviseInspect:waggleInspect" to ShortcutType.WAGGLE_INSPECT,
    "attendance:recognizeRecord" to ShortcutType.RECOGNIZE_RECORD,
    "zbgl:live" to ShortcutType.LIVE
)
