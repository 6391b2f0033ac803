/*
 * Route path strings, each in the form "/group/Name". Interface fields are implicitly public
 * static final constants.
 */
package com.privarex.common;

public interface RoutePaths {

    // MainActivity路由
    String MAIN_ACTIVITY = "/app/MainActivity";
    // CameraListActivity路由
    String CAMERA_LIST_ACTIVITY = "/app/CameraListActivity";
    // DH播放界面路由
    String DH_PLAYER_ACTIVITY = "/app/DHRefactorPlayerActivity";
    // 高德地图界面
    String AMAP_MAP_ACTIVITY = "/amap/mapActivity";
    // 高德地图测试页面
    String AMAP_TEST_ACTIVITY = "/amap/testAMapActivity";
    // RN页面
    String RN_CLX_ACTIVITY = "/rn/CLXReactNativeActivity";
    // 系统信息页面
    String SYSTEM_INFOS_ACTIVITY = "/app/SystemInfosActivity";
    // 播放页面路由
    String PLAYER_PLAY_ACTIVITY = "/live/PlayerPlayActivity";
    /**
     * Route for AccountSafeActivity, in the same "/app" group as the main activity.
     */
    String ACCOUNT_SAFE_ACTIVITY = "/app/AccountSafeActivity";
}
