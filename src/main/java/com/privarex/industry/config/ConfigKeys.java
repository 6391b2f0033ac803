/*
 * Holds shared constants: the default product type that AppConfig.currentProduct reads, small
 * integer mode and status codes, string keys naming pages and intent extras, package names,
 * provider authorities and domain names. Every member is static final except debugFlag. The
 * primitive and String constants are compile-time constants that Java copies into the classes
 * using them, so changing one means rebuilding those classes too.
 */
package com.privarex.industry.config;

public class ConfigKeys {

    /**
     * 默认的产品类型
     */
    public static final AppConfig.ProductType defaultProduct = AppConfig.ProductType.IPC;

    /**
     * Eight consecutive codes from 0 through 7. They are written in hex but equal their decimal
     * values, so modeSeven is 7.
     */
    public static final int modeZero = 0x00;

    public static final int modeOne = 0x01;

    public static final int modeTwo = 0x02;

    public static final int modeThree = 0x03;

    public static final int modeFour = 0x04;

    public static final int modeFive = 0x05;

    public static final int modeSix = 0x06;

    public static final int modeSeven = 0x07;

    public static final int pageCode901 = 0x385; // 901 page code
    /**
     * 0x386 is 902, one above pageCode901.
     */
    public static final int pageCode902 = 0x386;

    public static final String bundleKey = "Bundle_key";

    public static final String appCommonTag = "APP_Common";

    public static final String terminalPageKey = "TerminalPage";

    /**
     * Integer flags; valueZero and valueOne further down carry the same 0 and 1 as strings, so
     * pick the form that matches the stored type.
     */
    public static final int statusZero = 0;
    public static final int statusOne = 1;

    // 公共模式页KEY
    public static final String intentKeyRouterPage = "INTENT_KEY_ROUTER_PAGE";
    /**
     * Names for intent extras. Sender and receiver must use the same constant, because a lookup
     * under a different key finds nothing.
     */
    public static final String intentKeyDevType = "INTENT_KEY_DEV_TYPE";
    public static final String intentKeyParentMac = "INTENT_KEY_PARENT_MAC";
    public static final String intentKeyParentSrcId = "INTENT_KEY_PARENT_SRC_ID";
    public static final String intentKeyScreenName = "INTENT_KEY_SCREEN_NAME";
    public static final String reNameKey = "reName";
    public static final String intentKeyData = "INTENT_KEY_DATA";

    public static final String moduleCodeKey = "MODULE_CODE";

    public static final String scanSnCodeKey = "ScanSNCode";

    //子设备列表
    public static final String deviceAddChildrenKey = "deviceAddChildren";

    //设备详情
    public static final String deviceDetailsKey = "deviceDetails";

    //用户管理
    public static final String userManagerPageKey = "userManagerPage";

    //创建（编辑）账号信息
    public static final String createOrEditUserInfoPageKey = "createOrEditUserInfoPage";

    //验证邮箱
    public static final String verificationEmailPageKey = "verificationEmailPage";
    public static final String editEmailPageKey = "editEmailPage";

    //添加联系方式
    public static final String addContactInfoPageKey = "addContactInfoPage";

    //验证手机
    public static final String verificationMobilePageKey = "verificationMobilePage";
    public static final String editMobilePageKey = "editMobilePage";

    //选择设备
    public static final String selectDeviceKey = "select_device";

    // 开关设备
    public static final String switchDeviceKey = "switch_device";

    public static final String selectStencilKey = "select_stencil";

    //环境切换页面
    public static final String envSwitchPageKey = "envSwitchPage";

    public static final String createRoleListKey = "createRolelist";
    public static final String addDeviceTypePageKey = "addDeviceTypePage";

    public static final String pushManagerPageKey = "pushManagerPage";

    /**
     * Same "-1" string as AppConfig.unsetValue, but final here, while that field can be
     * reassigned.
     */
    public static final String noneValue = "-1";

    public static final String addCommonPageListKey = "addCommonPageList";

    public static final String addModeListKey = "addModeList";

    public static final String packageChangeListKey = "packageChangeList";

    public static final String createOzPageKey = "createOzPage";

    public static final String createAccessIdPageKey = "createAccessIdPage";

    public static final String evaluationItemChoosePageKey = "evaluationItemChoosePage";

    //视频查看
    public static final String videoCheckPageKey = "videoCheckPage";

    public static final String cloudShopHomeKey = "cloudShopHome";

    public static final String attendanceHomeKey = "attendanceHome";

    public static final String businessMnHomeKey = "businessMnHome";

    public static final String shopTourPageKey = "shopTourPage";
    public static final String storeDetailPageKey = "storeDetailPage";

    // 店铺巡视
    public static final String shopTourSettingPageKey = "shopTourSettingPage";
    public static final String shopTourDetailPageKey = "shopTourDetailPage";
    public static final String shopTourCreateEventPageKey = "shopTourCreateEventPage";

    public static final String liveHomeListKey = "liveHomeList";

    // 智慧门店
    public static final String smartStoreTag = "APP_SmartStore";

    // 录像查询
    public static final String recordQueryPageKey = "recordQueryPage";

    public static final String gbSettingKey = "gbSetting";

    public static final String musicEffectListKey = "musicEffectList";

    /**
     * String forms of 1 and 0, matching statusOne and statusZero above.
     */
    public static final String valueOne = "1";
    public static final String valueZero = "0";

    public static final String imageVideoEffectListKey = "imageVideoEffectList";

    public static final String settingTag = "APP_Setting";

    public static final String liveTag = "APP_Live";

    public static final String faceTag = "APP_Face";

    public static final String operationMaintenanceKey = "operationMaintenance";

    public static final String editNamePageKey = "editNamePage";

    public static final String todoEventKey = "TodoEvent";

    public static final String announcementDetailPageKey = "announcementDetailPage";

    /**
     * packagePrefix is packageQlsvms with a trailing dot. A startsWith check against it matches
     * names under that package but not the bare package name.
     */
    public static final String packageIpc = "com.privarex.ipc";
    public static final String packageQlsvms = "com.privarex.qlsvms";
    public static final String packagePrefix = "com.privarex.qlsvms.";
    public static final String packageBlurams = "com.blurams.ipc";
    public static final String packageIseeCamLib = "com.iSeeCam.lib";

    /**
     * Equal to packageQlsvms, so either constant compares equal to the same package name.
     */
    public static final String packageQlsvmsAlt = "com.privarex.qlsvms";
    public static final String packageSecusAws = "com.secusccloud.aws";
    public static final String packagePixplusAws = "com.pixplus.aws";
    public static final String packagePixplusAli = "com.pixplus.ali";

    /**
     * All three authorities begin with packagePrefix. Each must match the authority a content
     * provider declares, or content URIs built with it will not resolve.
     */
    public static final String dataProviderAuthority = "com.privarex.qlsvms.provider.data";
    public static final String cacheProviderAuthority = "com.privarex.qlsvms.provider.cache";
    public static final String downloadProviderAuthority = "com.privarex.qlsvms.provider.downdata";

    public static final String enterStorePersonDetailKey = "enterStorePersonDetail";

    //人脸库列表
    public static final String faceLibraryListKey = "faceLibraryList";
    //人脸列表
    public static final String faceListKey = "faceList";

    public static final String faceDetailKey = "faceDetail";

    public static final String domainTosee = "tosee.tocoding.com";
    /**
     * domainTosee with ".en" appended.
     */
    public static final String domainToseeEn = "tosee.tocoding.com.en";

    /**
     * The one field here that is not final, so code can change it at run time. It is a plain
     * static without volatile, so a write on one thread is not guaranteed to be seen promptly on
     * another.
     */
    public static boolean debugFlag = false;

}
