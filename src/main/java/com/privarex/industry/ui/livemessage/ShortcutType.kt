/*
 * Describes each quick-access shortcut as a string code, an icon drawable, and an optional module
 * name and screen name to open. Three constants carry null for both module and screen. The extras
 * method supplies the Bundle passed along with a shortcut. By default it returns the shared
 * commonBundle, while four constants override it to build a new Bundle on each call, starting with
 * isFromCommon set to true and adding their own keys. FastStartRegistry maps the codes back to
 * these constants.
 */
package com.privarex.industry.ui.livemessage

import android.os.Bundle
import app.cloud.manager.CloudManager
import com.privarex.industry.R
import com.privarex.industry.session.VirtualUserManager

/**
 * 快捷按钮类型定义
 */

enum class ShortcutType(
    val code: String,
    val drawableRes: Int,
    val rnModule: String?,
    val rnScreen: String?
) {
    /**
     * Module and screen are both null here, as they are for SHOP_SETTING and STORE_COMPARE.
     */
    VIDEO_MONITORING(
        "videoControl:live",
        R.drawable.closeliopen_assets_img_common_addcommon_common_spjk,
        null, null
    ),
    ROLE_MANAGE(
        "companyManage:roleManage",
        R.drawable.closeliopen_assets_img_common_addcommon_common_jsgl,
        "APP_Common", "createRolelist"
    ),
    USER_MANAGE(
        "companyManage:userManage",
        R.drawable.closeliopen_assets_img_common_addcommon_common_yhgl,
        "APP_Common", "userManagerPage"
    ) {
        // The user id is read from CloudManager each time extras is called, so it reflects the
        // account info held at that moment, not when the enum was first loaded.
        override fun extras(): Bundle = Bundle().apply {
            putBoolean("isFromCommon", true)
            putString("userId", CloudManager.getInstance().accountInfo.userId)
        }
    },
    ANNOUNCE(
        "companyManage:announce",
        R.drawable.closeliopen_assets_img_common_addcommon_common_gg,
        "APP_Common", "announcementListPage"
    ),
    SHOP_SETTING(
        "inspectSetting:shopSetting",
        R.drawable.closeliopen_assets_img_common_addcommon_common_mdsz,
        null, null
    ),
    VIDEO_INSPECT(
        "superviseInspect:videoInspect",
        R.drawable.closeliopen_assets_img_common_addcommon_common_spxd,
        "APP_SmartStore", "shopTourPage"
    ) {
        // This constant shares the shopTourPage screen with LIVE_INSPECT. The pageMode value,
        // remote here and tour there, is what tells the two apart.
        override fun extras(): Bundle = Bundle().apply {
            putBoolean("isFromCommon", true)
            putString("pageMode", "remote")
        }
    },
    TASK_INSPECT(
        "superviseInspect:taskInspect",
        R.drawable.closeliopen_assets_img_common_addcommon_common_rwxd,
        "APP_SmartStore", "missionTourList"
    ),
    PIC_INSPECT(
        "superviseInspect:pictureInspect",
        R.drawable.closeliopen_assets_img_common_addcommon_common_tpxd,
        "APP_SmartStore", "PicCheckPage"
    ),
    EVENT_ANALYSE(
        "superviseInspect:eventAnalyse",
        R.drawable.closeliopen_assets_img_common_addcommon_common_sjfx,
        "APP_SmartStore", "EventAnalyse"
    ),
    VIP_MANAGE(
        "customerManage:personManage",
        R.drawable.closeliopen_assets_img_common_addcommon_common_hygl,
        "APP_SmartStore", "faceLibraryList"
    ),
    ENTER_STORE_RECORD(
        "customerManage:enterStoreRecord",
        R.drawable.closeliopen_assets_img_common_addcommon_common_jdry,
        "APP_SmartStore", "customerReceptionPage"
    ),
    STORE_COMPARE(
        "customerManage:storeCompare",
        R.drawable.closeliopen_assets_img_common_addcommon_common_mdbd,
        null, null
    ),
    /**
     * Uses the same drawable as RECOGNIZE_RECORD.
     */
    CUSTOMER_ANALYSE(
        "customerManage:customerAnalyse",
        R.drawable.closeliopen_assets_img_common_addcommon_common_kqjl,
        "APP_SmartStore", "customerGroupAnalysisPage"
    ),
    LIVE_INSPECT(
        "superviseInspect:liveInspect",
        R.drawable.closeliopen_assets_img_common_addcommon_common_xcxd,
        "APP_SmartStore", "shopTourPage"
    ) {
        override fun extras(): Bundle = Bundle().apply {
            putBoolean("isFromCommon", true)
            putString("pageMode", "tour")
        }
    },
    TASK_PLAN(
        "inspectSetting:taskPlan",
        R.drawable.closeliopen_assets_img_common_addcommon_common_xdrwsz,
        "APP_SmartStore", "taskManagementList"
    ),
    CAPTURE_PLAN(
        "inspectSetting:capturePlan",
        R.drawable.closeliopen_assets_img_common_addcommon_common_dsztjh,
        "APP_SmartStore", "SnapShotList"
    ),
    EVENT_CENTER(
        "superviseInspect:eventCenter",
        R.drawable.closeliopen_assets_img_common_addcommon_common_sjzx,
        "APP_SmartStore", "eventCenterPage"
    ),
    INSPECT_ANALYSE(
        "superviseInspect:inspectAnalyse",
        R.drawable.closeliopen_assets_img_common_addcommon_common_xdfx,
        "APP_SmartStore", "shopInspectionAnalysisPage"
    ),
    LABEL_MANAGE(
        "customerManage:labelManage",
        R.drawable.closeliopen_assets_img_common_addcommon_common_bqgl,
        "APP_SmartStore", "labelManagementPage"
    ),
    CUSTOMER_FLOW_STATISTICS(
        "customerManage:customerFlowStatistics",
        R.drawable.closeliopen_assets_img_common_addcommon_common_kltj,
        "APP_SmartStore", "pfStatisticsHome"
    ),
    WAGGLE_INSPECT(
        "superviseInspect:waggleInspect",
        R.drawable.closeliopen_assets_img_common_addcommon_common_yyy,
        "APP_SmartStore", "shakePage"
    ),
    RECOGNIZE_RECORD(
        "attendance:recognizeRecord",
        R.drawable.closeliopen_assets_img_common_addcommon_common_kqjl,
        "APP_Face", "faceList"
    ) {
        override fun extras(): Bundle = Bundle().apply {
            putBoolean("isFromCommon", true)
            // storeId is the literal string -1, and storeName is read from VirtualUserManager's
            // productName at call time.
            putString("storeId", "-1")
            putString("storeName", VirtualUserManager.getInstance().productName)
        }
    },
    LIVE(
        "zbgl:live",
        R.drawable.closeliopen_assets_img_common_addcommon_common_zb,
        "APP_Live", "liveHomeList"
    ),
    /**
     * Its code is empty, so fastStartMap has no key for it and a lookup by code never returns this
     * constant.
     */
    OPEN_FAST_CONFIG(
        "",
        R.drawable.ic_tjcy,
        "APP_Common", "addCommonPageList"
    );

    /**
     * This is the default for every constant without its own body. It returns the single shared
     * commonBundle, not a fresh copy.
     */
    open fun extras(): Bundle = commonBundle
}
