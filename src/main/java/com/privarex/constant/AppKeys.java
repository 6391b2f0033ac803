/*
 * Holds a flat set of public static constants: a few int values and a long list of String values,
 * with no methods. No field depends on another and there is no call order; callers read each value
 * through the class name. The final int and String fields are compile-time constants that the Java
 * compiler copies into every class that reads them, so editing a value here reaches other classes
 * only after they are recompiled. Five String fields are static but not final, so they are shared
 * state read at run time instead.
 */
package com.privarex.constant;

/**
 * Public, not final, with only the implicit no-argument constructor, so it can be instantiated or
 * extended; but every member is static and is reached as AppKeys.name, and an instance carries no
 * state of its own.
 */
public class AppKeys {

    /**
     * defaultZero, firstZero, secondZero and thirdZero all hold 0, and defaultOne, firstOne and
     * thirdOne all hold 1, so within each group the names cannot be told apart at run time: value
     * == firstZero is also true for a value taken from thirdZero. Because they are constant
     * expressions, two with the same value cannot both be case labels in one switch; the compiler
     * rejects the duplicate label.
     */
    public final static int defaultZero = 0;
    public final static int defaultOne = 1;
    public final static int firstZero = 0;
    public final static int firstOne = 1;
    public final static int secondZero = 0;
    public final static int thirdZero = 0;
    public static final int thirdOne = 1;
    /**
     * stringOne is the text "1", not a number. String.valueOf(defaultOne).equals(stringOne) is
     * true, while stringOne.equals(defaultOne) is false because the int is boxed to an Integer,
     * which never equals a String. Integer.parseInt(stringOne) gives 1, and it would throw
     * NumberFormatException if the value were ever edited to hold non-digits.
     */
    public static final String stringOne = "1";
    /**
     * codeTwo, codeThree, codeFour and the code constants below all hold distinct values, none of
     * them 0 or 1. So any of them can share a switch with one zero constant and one one constant
     * without a duplicate-label error.
     */
    public static final int codeTwo = 2;
    public static final int codeThree = 3;
    public static final int codeFour = 4;
    /**
     * Each of these names spells out its own value, so changing a value without renaming the field
     * leaves the name stating a different number. The class attaches no meaning to these numbers;
     * any meaning comes from the code that compares against them.
     */
    public static final int code500 = 500;
    /**
     * code1112 through code1114 are three consecutive values. A range test code >= code1112 &&
     * code <= code1114 accepts exactly these three, and adding another constant inside that range
     * would widen what such a test covers.
     */
    public static final int code1112 = 1112;
    public static final int code1113 = 1113;
    public static final int code1114 = 1114;
    /**
     * code5018 and code5019 are adjacent, but code5024 is not. A range check from code5018 to
     * code5024 would also admit the four unnamed values 5020 to 5023.
     */
    public static final int code5018 = 5018;
    public static final int code5019 = 5019;
    public static final int code5024 = 5024;
    /**
     * 65534 exceeds Short.MAX_VALUE (32767), so narrowing it with (short) code65534 yields -2. It
     * fits without loss in a char, whose maximum is 65535, and in an int, so keep it in int or
     * wider types when storing or comparing it.
     */
    public static final int code65534 = 65534;
    /**
     * code10013 to code10017 form a run of five consecutive values, and code10099 with code10100
     * forms a separate adjacent pair. A single range test from code10013 to code10100 would also
     * admit the 81 unnamed values from 10018 to 10098.
     */
    public static final int code10013 = 10013;
    public static final int code10014 = 10014;
    public static final int code10015 = 10015;
    public static final int code10016 = 10016;
    public static final int code10017 = 10017;
    public static final int code10099 = 10099;
    public static final int code10100 = 10100;

    /**
     * Most String keys from here on start with a single dot that is part of the stored value, so
     * ".mode" and "mode" are different keys. When such a key is appended to another string, the
     * dot becomes a separator: "x" + mode yields "x.mode".
     */
    public final static String mode = ".mode";
    public final static String src = ".src";
    /**
     * img (".img") is a prefix of imgBlur (".imgBlur"), so startsWith(img) is true for both. Use
     * equals to tell them apart.
     */
    public final static String img = ".img";
    /**
     * message (".message") is a prefix of messageServiceExpiredSoon, so a startsWith test on it
     * matches both keys. Only equals separates them.
     */
    public final static String message = ".message";
    public final static String dateList = ".datelist";
    public final static String username = ".username";
    /**
     * password (".password") is a prefix of passwordChanged, passwordChangedOther and
     * passwordLock, so startsWith(password) matches all four keys. passwordChanged is in turn a
     * prefix of passwordChangedOther, so only equals tells these apart.
     */
    public final static String password = ".password";
    /**
     * The stored text ".LASTNNAME" does not follow the field name letter for letter, so a key
     * rebuilt from the name, such as ".LASTNAME", would not match it. Refer to the constant rather
     * than retyping the literal.
     */
    public final static String lastName = ".LASTNNAME";
    public final static String devicePassword = ".DevicePassword";
    public final static String did = ".did";
    public final static String request = ".request";
    public final static String subrequest = ".subrequest";
    public final static String title = ".Title";
    public final static String videoUrl = ".VideoUrl";
    public final static String deviceChannelId = ".device_channel_id";
    public final static String deviceChannelNo = ".device_channel_no";
    public final static String deviceEntryId = ".device_entry_id";
    public final static String deviceId = ".DeviceId";
    public final static String storeId = ".store_id";
    /**
     * generalInfo has no leading dot, unlike its neighbours, so "x" + generalInfo gives
     * "xGeneralInfo" and not "x.GeneralInfo". Every key written without the dot, such as pushInfo
     * or sdCard, behaves the same way when appended.
     */
    public final static String generalInfo = "GeneralInfo";
    /**
     * fromPlayer (".FromPlayer") and fromPlayerLower (".fromplayer") differ only in letter case.
     * String.equals and hashCode are case-sensitive, so these are two separate keys, whereas
     * equalsIgnoreCase would treat them as one.
     */
    public final static String fromPlayer = ".FromPlayer";
    public final static String fromMain = ".FromMain";
    public final static String fisheyeInstallPos = ".FisheyeInstallPos";
    public final static String localChange = ".local_change";
    public final static String pushInfo = "PushInfo";
    public final static String eventType = ".EVENT_TYPE";
    public final static String resultCode = ".resultcode";
    public final static String operationResult = ".OperationResult";
    public final static String configType = ".ConfigType";
    public final static String configResult = ".ConfigResult";
    public final static String startResult = ".startresult";
    public final static String ignoreResult = ".ignoreresult";
    public final static String fromDate = ".fromdate";
    public final static String timestamp = ".timestamp";
    public final static String videoChanged = ".videochanged";

    public static final String sdCard = "SDCard";
    public static final String transitFromActivity = ".TransitFromActivity";

    /**
     * The APP_ keys use upper case with underscores after the dot. appIsSelectRegion is a prefix
     * of both appIsSelectRegionId and appIsSelectRegionTitle, so a startsWith test on it matches
     * all three.
     */
    public static final String appFirstStart = ".APP_FIRST_START";
    public static final String appIsSelectRegion = ".APP_IS_SELECT_REGION";
    public static final String appIsSelectRegionId = ".APP_IS_SELECT_REGION_ID";
    public static final String appIsSelectRegionTitle = ".APP_IS_SELECT_REGION_TITLE";
    /**
     * The value holds a second dot inside it, as do closeMainActivity and refreshRedPoint.
     * closeActivities.split("\\.") returns three parts: an empty string, then "close" and
     * "activities", the empty part coming from the leading dot. An unescaped "." pattern matches
     * every character, and the call returns an empty array.
     */
    public static final String closeActivities = ".close.activities";

    public static final String closeAllWeb = ".closeAllWeb";
    public static final String appIsExitLogin = ".APP_IS_EXIT_LOGIN";
    public static final String closeMainActivity = ".close.mainactivity";
    public static final String appWebSocketPushState = ".APP_WEB_SOCKET_PUSH_STATE";
    public static final String appReStart = ".APP_RE_START";

    public static final String refreshAlbum = ".REFRESH_ALBUM";
    public static final String albumType = ".ALBUM_TYPE";
    public static final String albumSpnapshot = ".ALBUM_SPNAPSHOT";
    public static final String albumIsOsd = ".ALBUM_IS_OSD";
    public static final String needCheckRecord = ".NeedCheckRecord";
    public static final String needCheckAccount = ".NeedCheckAccount";
    /**
     * needCheckRedPoint (".need_check_red_point") and redPointNeedCheck (".red_point_need_check")
     * use the same words in a different order and are distinct keys. The nearby ".NeedCheck..."
     * keys follow yet another style, so copy the constant rather than a guessed spelling.
     */
    public static final String needCheckRedPoint = ".need_check_red_point";
    public static final String clearAccount = ".ClearAccount";
    public static final String deleteAccountSuccess = ".DeleteAccountSuccess";

    public final static String cmccPurchaseActivity = ".CMCCPurchaseActivity";
    public final static String cmccActivityCall = ".CMCCActivityCall";
    public final static String cmccActivityMacId = ".CMCCActivityMacId";

    /**
     * account (".account", declared further down) is a prefix of this value, so
     * startsWith(account) also matches ".account_bean".
     */
    public final static String accountBean = ".account_bean";
    public final static String refreshRedPoint = ".refresh.RedPoint";
    public final static String logoutCompleted = ".logoutcompleted";
    public final static String passwordChangedOther = ".passwordchanged_other";
    public static final String forceAutoLogin = ".ForceAutoLogin";

    public final static String firstShow = ".FirstShow";
    public final static String startTime = ".starttime";
    public final static String endTime = ".endtime";
    public final static String libraryName = ".library_name";
    public final static String libraryId = ".library_id";
    public final static String libraryCode = ".library_code";
    public final static String eventId = ".EVENTID";
    public final static String eventStartTime = ".EventStartTime";
    public final static String videoCompleted = ".videocompleted";
    public final static String videoFailed = ".videofailed";
    public final static String videoDateChange = ".videodatechange";

    public static final String baseStationMac = ".BASE_STATION_MAC";
    public static final String needShowExpiredAlertInfos = ".needshowexpiredalertinfos";
    public static final String devicePurExpiringInfos = ".devicepurexpiringinfos";

    /**
     * fileId, fileName, fileRegion and fileThumbnail all start with ".FILE_", so a
     * startsWith(".FILE_") test groups these four keys. A test on fileId alone (".FILE_ID")
     * matches only itself.
     */
    public static final String fileId = ".FILE_ID";
    public static final String fileName = ".FILE_NAME";
    /**
     * itemId (".itemid") is a prefix of itemIds (".itemids"), so a startsWith or contains test on
     * itemId also matches the plural key.
     */
    public static final String itemId = ".itemid";
    public static final String itemIds = ".itemids";
    public static final String isCloud = ".iscloud";
    public static final String registerVerificationCode = ".registerVerificationCode";

    public static final String thumbnailCache = ".thumbnailcache";
    public static final String newVideoUrl = ".NewVideoUrl";

    public final static String ringEvent = "ring_event";
    public static final String deviceName = ".devicename";
    /**
     * deviceId (".DeviceId") is a prefix of this value, so startsWith(deviceId) is also true for
     * ".DeviceIdList". Compare with equals to keep the two apart.
     */
    public static final String deviceIdList = ".DeviceIdList";

    /**
     * hdVideo (".hdVideo") and hdVideoFlag (".HdVideo") differ only in the case of the first
     * letter after the dot. Case-sensitive equals keeps them apart; equalsIgnoreCase or
     * toLowerCase before comparing would merge them into one key.
     */
    public final static String hdVideo = ".hdVideo";
    public final static String hdVideoFlag = ".HdVideo";
    public static final String registerCompleted = ".registercompleted";

    /**
     * The keys from here to commonNotificationReplyType are lower-case snake_case with no leading
     * dot. Six of them share the text "media_notification_", but no one of them is a prefix of
     * another.
     */
    public static final String isNotificationMovieType = "is_notification_movie_type";
    public static final String mediaNotificationMovie = "media_notification_movie";
    public final static String mediaNotificationCall = "media_notification_call";
    public final static String mediaNotificationOneTouchCall = "media_notification_one_touch_call";
    public static final String mediaNotificationSoundWarning = "media_notification_sound_warning";
    public final static String mediaNotificationAlarm = "media_notification_alarm";
    public final static String mediaNotificationContent = "media_notification_content";
    public final static String commonNotificationReplyType = "common_notification_reply_type";

    /**
     * fromSignUpFlag (".FromSignUp") and fromSignupAction (".fromSignup") differ only in the case
     * of two letters, so they are distinct keys under equals and identical under equalsIgnoreCase.
     */
    public static final String fromSignUpFlag = ".FromSignUp";
    /**
     * The letters of the value do not follow the field name exactly, so a key typed from the name
     * would not match. Use the constant.
     */
    public final static String getDeviceListCompleted = ".GetDeviceListCompelted";
    public final static String getDevicePreviewType = ".GetDevicePreviewType";
    public final static String getDevicePreview = ".GetDevicePreview";
    public final static String getPreviewTotalNumCompleted = ".GetPreviewTotalNumCompleted";
    public final static String isCameraChangeWifi = ".IS_CAMERA_CHANGE_WIFI";
    public final static String upnsLoginCompleted = ".UpnsLoginCompleted";
    public final static String upnsLogoutCompleted = ".UpnsLogoutCompleted";

    public final static String displayH5PageTips = "DisplayH5PageTips";
    public final static String showTutorialAuto = ".ShowTutorialAuto";

    public final static String autoLogin = "AutoLogin";

    public final static String path = ".path";
    public final static String groupPos = ".grouppos";

    public final static String resultActionSelectStoreInfo = ".ResultActionSelectStoreInfo";
    public final static String resultActionHemuC20UninstallSuccess = ".ResultActionHemuC20UninstallSuccess";

    public static final String appLocalHistory = "app_local_history";
    /**
     * generalMmkv ("GeneralMMKV") is a prefix of generalMmkvRn ("GeneralMMKV_RN"), so a startsWith
     * test on the first matches both.
     */
    public final static String generalMmkv = "GeneralMMKV";
    public final static String generalMmkvRn = "GeneralMMKV_RN";
    public static final String appDefaultSelectGroupId = ".app_default_select_group_id";

    public final static String indexSaveJson = ".indexSaveJSON";

    public final static String deviceStatusChange = ".DeviceStatusChange";
    public final static String gateway = "Gateway";
    public final static String isGateway = ".isGateway";
    public final static String isNvr = ".isNVR";
    /**
     * All four Hongtu keys start with ".HongtuShowPhoto", so a test on that shared text groups
     * them. Each full value is unique.
     */
    public final static String hongtuShowPhotoUrls = ".HongtuShowPhotoUrls";
    public final static String hongtuShowPhotoCurrentPosition = ".HongtuShowPhotoCurrentPosition";
    public final static String hongtuShowPhotoDate = ".HongtuShowPhotoDate";
    public final static String hongtuShowPhotoRecordVideoInfo = ".HongtuShowPhotoRecordVideoInfo";

    public static final String supportGcm = "SupportGcm";

    public static final String firstLaunch = ".FirstLaunch";
    public static final String fromSignupAction = ".fromSignup";

    public static final String firstShowFeedbackMenu = "FirstShowFeedbackMenu";

    public static final String supportTimelineIntroduce = ".SupportTimelineIntroduce";
    public static final String dateGroupName = ".dategroupname";

    public static final String haveEnterVipSection = "HaveEnterVipSection";
    public static final String haveTodaySection = "HaveTodaySection";

    public final static String appShowFingerVerify = ".APP_SHOW_FINGER_VERIFY";
    public final static String appLoginFingerInformation = ".APP_LOGIN_FINGER_INFORMATION";
    public final static String isFromLogin = "is_from_login";
    public final static String isFromLoginPassword = "is_from_login_password";
    public static final String passwordLock = ".password_lock";

    /**
     * environment ("Environment") is a prefix of both keys below it, so startsWith(environment)
     * matches all three.
     */
    public final static String environment = "Environment";
    public final static String environmentIsPrivatization = "Environment_isPrivatization";
    /**
     * The value ends with a space, so it equals only strings that include that trailing space.
     * Code that trims keys or retypes the literal without the space would not match.
     */
    public final static String environmentPrivatizationName = "Environment_privatization_name ";

    public final static String srcIdDetailCamera = ".SRCID_DETAIL_CAMERA";

    public final static String changXingUpdateData = ".ChangXingUpdateData";
    public final static String changXingUpdateCameraList = ".ChangXingUpdateCameraList";
    public final static String changXingLeaderActivityShowCancel = ".ChangXingLeaderActivityShowCancel";
    public final static String changXingLeaderCameraIndex = ".ChangXingLeaderCameraIndex";

    /**
     * showScanQrTip ("ShowScanqrtip") is a prefix of showScanQrTip1 ("ShowScanqrtip1"), so only
     * equals tells them apart.
     */
    public final static String showScanQrTip = "ShowScanqrtip";
    public final static String showScanQrTip1 = "ShowScanqrtip1";
    public final static String showPrepareTip = "ShowPreparetip";
    public final static String showMaskGuideFisheyeMode = "ShowMaskGuideFisheyeMode";
    /**
     * The keys in this block and dotTitle, dotUrl, dotChangeTitle and dotTopBarPadding start with
     * two dots. "x" + dotWebViewPostData therefore gives "x..WebViewPostData", and splitting on
     * "\\." yields an empty part between the two dots.
     */
    public final static String dotWebViewPostData = "..WebViewPostData";
    public final static String dotWebViewNeedPurchase = "..WebViewNeedPurchase";
    public final static String dotWebViewThemeData = "..WebViewThemeData";
    public final static String dotWebViewOffLineCache = "..WebViewOffLineCache";
    public final static String dotWebViewShowShare = "..WebViewShowShare";
    public final static String dotWebViewLoadType = "..WebViewLoadType";

    public static final String getDelaySrcId = ".GetDelaySRCID";

    public final static String imgBlur = ".imgBlur";

    public final static String rateTimestamp = "RateTimestamp";
    public final static String rateInAmazon = "RateInAmazon";

    public static final String lastTimeZoneChange = ".LAST_TIME_ZONE_CHANGE";

    public static final String addDeviceType = ".AddDeviceType";

    public static final String userDefType = ".userdeftype";
    public static final String terminalBind = ".terminalBind";

    public final static String loginWith = ".LoginWith";
    public final static String loginShowAds = ".LOGIN_SHOW_ADS";

    public static final String vipNumber = "VipNumber";

    public final static String apKey3 = ".AP_KEY3";

    public final static String messageServiceExpiredSoon = ".messageServiceExpiredSoon";

    public static final String lastStoreModel = ".last_store_model";
    public final static String lastBasicStoreModel = ".last_basic_store_model";

    /**
     * groupId ("GroupId") has no leading dot, while groupPos (".grouppos") has one, so the two do
     * not share a common separator when appended to other text.
     */
    public final static String groupId = "GroupId";

    public static final String updateFaceImprove = ".updatefaceimprove";
    public final static String personId = ".personid";
    public final static String faceRecognitionType = ".FaceRecognitionType";

    public static final String jsonData = ".json_data";
    public static final String channelId = ".CHANNEL_ID";

    public final static String clientAvailable = ".ClientAvailable";
    public final static String locationChange = ".LocationChange";
    public final static String networkConnectedChanged = ".NetworkConnectedChanged";
    public final static String networkStateChanged = ".NetworkStateChanged";
    public final static String receivedNotification = ".ReceivedNotification";
    public final static String location = ".Location";

    public final static String rnIntentKey = ".rn_intent_key";
    public final static String rnCoverIntentKey = ".rn_cover_intent_key";
    public final static String algCloudToken = ".algcloudtoken";

    public static final String setDeviceName = ".SetDeviceName";
    public static final String resultActionDeviceName = ".ResultActionDeviceName";
    public static final String getDeviceName = ".GetDeviceName";
    public static final String resultActionAlerts = ".ResultActionAlerts";
    public static final String resultActionCloudRecording = ".ResultActionCloudRecording";
    /**
     * The value's letters do not follow the field name exactly (".ResultActionCameraDetals"), so
     * match it through the constant. The resultAction keys all share the ".ResultAction" prefix.
     */
    public static final String resultActionCameraDetails = ".ResultActionCameraDetals";
    public static final String resultActionMuteSchedule = ".ResultActionMuteSchedule";
    public static final String resultActionAlertsSchedule = ".ResultActionAlertsSchedule";
    public static final String resultActionCameraOnSchedule = ".ResultActionCameraOnSchedule";
    public static final String resultActionEventInfo = ".ResultActionEventInfo";
    public static final String resultActionTimezone = ".ResultActionTimezone";
    public static final String resultActionNotificationEmail = ".ResultActionNotificationEmail";
    public static final String resultActionWifiNetwork = ".ResultActionWifiNetwork";
    public static final String resultActionFaceManager = ".ResultActionFaceManager";
    public static final String resultActionAccountInfo = ".ResultActionAccountInfo";
    public static final String resultActionScheduleLocation = ".ResultActionScheduleLocation";
    public static final String resultActionCameraSound = ".ResultActionCameraSound";
    public static final String resultActionMotionRegion = ".ResultActionMotionRegion";

    public static final String resultActionScheduleAdd = ".ResultActionScheduleAdd";
    public static final String resultActionScheduleRemove = ".ResultActionScheduleRemove";
    public static final String resultActionScheduleEdit = ".ResultActionScheduleEdit";
    public static final String resultActionSetClipImageTime = ".ResultActionSetClipImageTime";
    public static final String resultActionSetClipImageRename = ".ResultActionSetClipImageRename";
    public static final String resultActionPrivarexService = ".ResultActionPrivarexService";

    public final static String deviceZoom = ".DeviceZoom";
    public final static String deviceWidthPixel = ".DeviceWidthPixel";
    public final static String deviceHeightPixel = ".DeviceHeightPixel";
    public final static String deviceDensity = ".DeviceDensity";
    public static final String restartActicity = ".RestartActicity";
    public final static String userToken = ".userToken";
    public final static String cloudToken = ".cloudtoken";
    public final static String shortToken = ".shorttoken";
    public static final String supportSoundSensitivity = ".SupportSoundSensitivity";
    public static final String supportMotionSensitivity = ".SupportMotionSensitivity";
    /**
     * supportMotionSensitivity (".SupportMotionSensitivity") is a prefix of this value, so
     * startsWith(supportMotionSensitivity) matches both keys.
     */
    public static final String supportMotionSensitivityKey = ".SupportMotionSensitivityKey";
    public static final String supportMotionDetection = ".SupportMotionDetection";
    public static final String supportSoundDetection = ".SupportSoundDetection";
    public static final String supportPeopleDetection = ".SupportPeopleDetection";
    public static final String supportMotionRegions = ".SupportMotionRegions";
    public final static String isNasVideo = ".isnasvideo";
    public static final String smbUpdateMainTitle = ".SmbUpdateMainTitle";
    public final static String macId = ".macid";
    public final static String downloadServer = ".downloadserver";
    public static final String needSetPassword = ".NeedSetPassword";
    public final static String telephone = ".telephone";
    public static final String sensorType = ".sensorType";
    public final static String downloadUrl = ".DownloadUrl";
    public static final String smbFollowType = ".SmbFollowType";
    /**
     * This lower-case value differs from fromPlayer (".FromPlayer") only in case; see the note
     * there.
     */
    public static final String fromPlayerLower = ".fromplayer";
    public static final String setFlipMirrorValue = ".SetFlipMirrorValue";
    public static final String getFlipMirrorValue = ".GetFlipMirrorValue";
    public static final String needSetVip = "NeedSetVip";

    public static final String fragmentType = ".fragmentType";
    public final static String cameraListType = "CameraListType";
    /**
     * The GUIDE_ keys are upper case with no dot. guideLiveFishEye ("GUIDE_LIVE_FISH_EYE") is a
     * prefix of guideLiveFishEyeMode, so only equals separates the two.
     */
    public static final String guideAddDevice = "GUIDE_ADD_DEVICE";
    public static final String guideDeviceList = "GUIDE_DEVICE_LIST";
    public static final String guideLiveNormal = "GUIDE_LIVE_NORMAL";
    public static final String guideLiveFishEye = "GUIDE_LIVE_FISH_EYE";
    public static final String guideLivePtz = "GUIDE_LIVE_PTZ";
    public static final String guideLiveFishEyeMode = "GUIDE_LIVE_FISH_EYE_MODE";
    public static final String ipcInternationHideQrCodeTip = ".IPCInternationHideQRcodeTip";
    public static final String ipcInternationAddCameraChooseType = ".IPCInternationAddCameraChooseType";
    public static final String qrcodeIsForAddCamera = ".qrcodeisforaddcamera";
    public static final String ipcShowMulState = ".ipc_show_mul_state";
    public static final String showSdTipsTimes = "ShowSdTipsTimes";
    public static final String goLivePageFormFollowPage = ".go_live_page_form_follow_page";
    public static final String goMulPlayPageFormFollowPage = ".go_mul_play_page_form_follow_page";
    public static final String goMulPlayPageFormLivePage = ".go_mul_play_page_form_live_page";
    public static final String goMulPlayPageFilterStatus = ".go_mul_play_page_filter_status";
    public static final String loginCompleted = ".logincompleted";
    /**
     * The stored text is ".RefreshCamearList", whose letters do not follow the field name, so any
     * comparison must go through this constant.
     */
    public static final String refreshCameraList = ".RefreshCamearList";
    public static final String showStatusBar = ".showStatusBar";
    public static final String isShowDeviceList = "is_show_device_list";
    public static final String showLoginFragmentAfterAds = ".showLoginFragmentAfterAds";
    public static final String cameraInfo = ".CameraInfo";
    public static final String showMotionDlg = "ShowMotionDlg";

    public static final String appWidgetId = "AppWidgetID";
    /**
     * Unlike the leading-dot keys, this value starts with a letter and has several dot-separated
     * segments. Appending it to a prefix therefore gives a different shape from the short keys.
     */
    public static final String appWidgetSwitchChanged = "com.arcsoft.privarex.AppWidgetSwitchChanged";
    public static final String notificationDeviceId = ".NotificationDeviceId";
    public static final String notificationMessage = ".NotificationMessage";
    public static final String notificationTitle = ".NotificationTitle";

    public static final String groupFromCloud = ".GROUP_FROM_CLOUD";
    public static final String groupDate = ".GROUP_DATE";
    public static final String groupIndex = ".GROUP_INDEX";

    public static final String camCall = "cam_call";
    public static final String doorbellActive = "doorbell_active";

    public static final String paramProfile = ".paramprofile";
    public static final String getProfile = ".getprofile";

    public static final String backgroundAudio = "BackgroundAudio";
    public static final String isFromRn = "is_from_rn";

    public final static String cloudChange = ".CLOUD_CHANGE";

    public final static String currentType = ".currentType";
    public final static String showPtzIntroduce = ".ShowPtzIntroduce";
    public final static String playVideoCompleted = ".PlayVideoCompleted";

    public final static String livePreviewMute = "LivePreviewMute";

    public final static String changedPlayerToSettingView = ".ChangedPlayerToSettingView";

    public final static String historyStoreId = "history_storeid";

    public static final String allowFastPlaying = ".AllowFastPlaying";
    public static final String allowChangeSubject = ".AllowChangeSubject";

    public static final String saveSettingCompleted = ".SaveSettingCompleted";
    public static final String setZoomValue = ".SetZoomValue";
    public static final String getZoomValue = ".GetZoomValue";
    public static final String changeTuokuoRingName = ".ChangeTuokuoRingName";

    public static final String hemuSmbStoreId = ".HemuSmbStoreId";
    public static final String hemuSmbListCloseIcon = ".HemuSmbListCloseIcon";
    public static final String hemuSmbStoreName = ".HemuSmbStoreName";

    /**
     * These fields, and several below, start with a capital letter, yet they are ordinary static
     * constants referenced as AppKeys.AlertsMotionStatus. Renaming a field changes every reference
     * to it but not the stored key text.
     */
    public final static String AlertsMotionStatus = ".AlertsMotionStatus";
    public final static String AlertsMotionSensitive = ".AlertsMotionSensitive";
    public final static String AlertsMotionSensitivityLevel = ".AlertsMotionSensitivityLevel";
    public final static String AlertsSoundStatus = ".AlertsSoundStatus";
    public final static String AlertsSoundSensitive = ".AlertsSoundSensitive";
    public final static String AlertsSoundSensitivityLevel = ".AlertsSoundSensitivityLevel";

    public final static String AlertsPeopleDetectionStatus = ".AlertsPeopleDetectionStatus";
    public final static String AlertsFaceStatus = ".AlertsFaceStatus";
    public final static String AlertsEmailStatus = ".AlertsEmailStatus";
    public final static String AlertsPhoneNotification = ".AlertsPhoneNotification";
    public final static String AlertsNotificationEmail = ".AlertsNotificationEmail";

    public final static String MotionDetectStatus = ".MotionDetectStatus";
    public final static String RecordDetectStatus = ".RecordDetectStatus";
    public final static String NightVisionStatus = ".NightVisionStatus";

    public final static String ResetPreviewNum = ".ResetPreviewNum";
    public final static String cameraTime = ".CameraTime";
    public final static String DvrStatus = ".DvrStatus";
    public final static String configFileVersion = ".ConfigFileVersion";
    public final static String configMessage = ".ConfigMessage";
    public final static String ConfigFileItemId = ".ConfigFileItemId";
    public final static String timezone = ".timezone";

    public final static String deleteCamera = ".DeleteCamera";
    public final static String DeviceCurrentStatus = ".DeviceCurrentStatus";
    public final static String getMotionDetect = ".GetMotionDetect";
    public final static String setMotionDetect = ".SetMotionDetect";
    public final static String setWifiAccountCompleted = ".SetWifiAccountCompleted";
    public final static String wifiInfoList = ".WifiInfoList";
    public final static String motionRegionList = ".MotionRegionList";
    public final static String hemuC20StorageUninstallSuccess = ".HemuC20StorageUninstallSuccess";

    /**
     * dvrServiceIdRaw (".dvrserviceid") and dvrServiceId (".DvrServiceId") hold the same letters
     * in different case. They are separate keys under equals and the same key under
     * equalsIgnoreCase.
     */
    public static final String dvrServiceIdRaw = ".dvrserviceid";
    public static final String dvrServiceId = ".DvrServiceId";

    public static final String dvrServiceName = ".DvrServiceName";
    public static final String dvrServiceDays = ".DvrServiceDays";

    /**
     * The keys from here to subscribeNewsletters use camelCase or PascalCase with no leading dot,
     * so appending them to another string adds no separator.
     */
    public static final String smbChangePwd = "smbChangePwd";
    public static final String messageStartTime = "messageStartTime";
    public static final String messageEndTime = "messageEndTime";
    public static final String deduplicationTime = "deduplicationTime";
    public static final String multiTerminalLimit = "multiTerminalLimit";
    public static final String subscribeNewsletters = "SubscribeNewsletters";

    public static final String showPrivacyPolicy = "SHOW_PRIVACY_POLICY";

    public static final String smbOnlyShowFollow = "SmbOnlyShowFollow";
    public static final String searchHistoryListContent = "SearchHistoryListContent";
    public static final String smbMainTitle = ".SmbMainTitle";
    public static final String smbLoginPassword = ".SmbLoginPassword";
    public static final String smbCurrentTitle = ".SmbCurrentTitle";
    public static final String smbCurrentScope = ".SmbCurrentScope";
    public static final String smbCurrentScopeId = ".SmbCurrentScopeId";
    public static final String smbFollowStoreId = ".SmbFollowStoreId";
    public static final String smbFollowChanged = ".SmbFollowChanged";
    public static final String smbPhoneNumber = "SmbPhoneNumber";

    public static final String settingSupport = ".SettingSupport";
    public static final String settingHasAddedFamilyMember = ".Setting_has_added_family_member";
    public static final String enableOpenApiProductState = ".enable_open_api_product_state";
    public static final String settingSdcardStatus = ".Setting_sdcard_status";
    /**
     * The eight settingClipImage keys all start with ".Setting_clip_image_". The value here spells
     * ".Setting_clip_image_levles", so match it through the constant rather than from its name.
     */
    public static final String settingClipImageLevels = ".Setting_clip_image_levles";
    public static final String settingClipImageCurrentLevel = ".Setting_clip_image_current_level";
    public static final String settingClipImageStatus = ".Setting_clip_image_status";
    public static final String settingClipImagePuzzleShowTip = ".Setting_clip_image_puzzle_show_tip";
    public static final String settingClipImagePhotoUrl = ".Setting_clip_image_photo_url";
    public static final String settingClipImageName = ".Setting_clip_image_name";
    public static final String settingClipImageId = ".Setting_clip_image_id";
    public static final String settingClipImageThumbnailUrl = ".Setting_clip_image_thumbnail_url";
    public static final String ipAddress1 = ".IpAddress";

    public static final String ap_connected = "ap_connected";
    public static final String doorbell = "Doorbell";
    public static final String showServiceDetails    = ".ShowServiceDetails";
    public static final String currentCameraToken = ".CurrentCameraToken";
    public static final String experienceHemuRecordedVideo = ".ExperienceHemuRecordedVideo";
    public static final String noticeBindPhone = "NoticeBindPhone";
    public static final String remindDvrExpired = "RemindDvrExpired";
    public static final String notificationInterval = ".NotificationInterval";
    public static final String supportNotificationInterval = ".SupportNotificationInterval";

    /**
     * hemuC20StorageInfo, hemuC20StorageProgress and hemuC20StorageUninstallSuccess all start with
     * ".HemuC20Storage", so a startsWith test on that text matches all three.
     */
    public static final String hemuC20StorageInfo = ".HemuC20StorageInfo";

    /**
     * These four fields and multiType are static but not final, so they are not compile-time
     * constants. They can be reassigned anywhere, and readers see the current value at run time.
     * They are not volatile, so without other synchronization a write on one thread is not
     * guaranteed to be visible to another thread.
     */
    public static String retailMessage = "RetailMessage";
    public static String faceMessageBroadcast = "facemessagebroadcast";
    public static String websocketBroadcast = "websocketbroadcast";
    public static String loginKick = "loginKick";

    /**
     * dotTitle ("..title") differs from title (".Title") in both the number of leading dots and
     * the letter case, so neither matches the other even under equalsIgnoreCase.
     */
    public static final String dotTitle = "..title";
    public static final String dotUrl = "..url";
    public static final String dotChangeTitle = "..changetitle";
    public static final String dotTopBarPadding = "..TopBarPadding";
    /**
     * Like the four fields above, multiType is static and not final. Its value is read when used
     * rather than copied in at compile time, and any class can reassign it.
     */
    public static String multiType = ".multitype";

    public static final String region = ".region";
    /**
     * The stored text ".red_point_system_infomation" does not follow the field name letter for
     * letter. Look it up through this constant.
     */
    public static final String redPointSystemInformation = ".red_point_system_infomation";
    public static final String redPointNeedCheck = ".red_point_need_check";
    public static final String unifiedId = ".unifiedID";
    public static final String offset = ".offset";
    public static final String personName = ".personname";
    public static final String isAddNewGateway = ".isaddnewgateway";
    public static final String personImprove = ".personimprove";
    public static final String invalidToken = ".InvalidToken";
    public static final String upgradeShowAreaWidth = ".UpgradeShowAreaWidth";
    public static final String scheduleListString = ".ScheduleListString";
    public static final String deviceFlipMirror = ".DeviceFlipMirror";
    public static final String deviceNameList = ".DeviceNameList";
    public static final String wifiOr3gInvalid = ".WifiOr3GInvalid";
    public static final String changeStorage = ".ChangeStorage";
    public static final String storageDestination = ".StorageDestination";
    public static final String storageName = ".StorageName";
    public static final String arcSoftCloud = "ArcSoftCloud";
    public static final String deviceIsPhone = ".deviceisphone";
    public static final String checkNew = ".checknew";
    public static final String devId = ".devid";
    public static final String cameraSoundInfo = ".CameraSoundInfo";
    public static final String selectedStoreInfo = ".SelectedStoreInfo";
    public static final String fromEventPage = ".FromEventPage";
    public static final String openDoorbellWakeup = ".OpenDoorbellWakeup";
    public static final String weixinPayAction = ".WEIXIN_PAY_ACTION";
    public static final String weixinPayResultCode = ".WENXIN_PAY_RESULT_CODE";
    public static final String inputVerificationType = ".inputVerificationType";
    public static final String selectCountry = ".selectCountry";
    public static final String account = ".account";
    public static final String commonMsgUrl = "COMMON_MSG_URL";
    /**
     * panoramicCurrentOrientation and commonMsgUrl both start with "COMMON_" but then differ in
     * letter case. A case-sensitive prefix test on "COMMON_" matches both, while one on
     * "COMMON_MSG" matches only commonMsgUrl.
     */
    public static final String panoramicCurrentOrientation = "COMMON_panoramic_Current_Orientation";
    public static final String supportKeyMotionRegion = ".SupportKeyMotionRegion";
    public static final String nightVisionSensitivityOpen = ".NightVisionSensitivityOpen";
    public static final String nightVisionSensitivityClose = ".NightVisionSensitivityClose";
    public static final String sensitivityLevel = ".SensitivityLevel";
    public static final String rotateImageAngle = ".RotateImageAngle";
    public static final String parentMac = ".PARENT_MAC";
    public static final String orgIndexHistoryList = ".ORG_INDEX_HISTORY_LIST";
    public static final String orgIndexHistoryCurrentItem = ".ORG_INDEX_HISTORY_CURRENT_ITEM";

    /**
     * The value ".warnninguse3gnetwork" does not follow the field name exactly. Use the constant
     * so the key stays consistent.
     */
    public static final String warningUse3gNetwork = ".warnninguse3gnetwork";
    public static final String scheduleType = ".ScheduleType";
    public static final String emailSubject = ".EmailSubject";
    public static final String favoritesSortType = "FavoritesSortType";
    /**
     * scheduleList (".ScheduleList") is a prefix of scheduleListString (".ScheduleListString"), so
     * a startsWith test cannot tell them apart.
     */
    public static final String scheduleList = ".ScheduleList";
    public static final String upnsLoginResult = ".UpnsLoginResult";
    public static final String emailBody = ".EmailBody";
    public static final String passengerFlowScheduleList = ".PassengerFlowScheduleList";
    public static final String supportDvrPlan = "SupportDVRPlan";
    public static final String passengerFlowRegion = ".PassengerFlowRegion";
    public static final String playHighLights = ".PlayHighLights";
    public static final String purchaseIsRenew = ".PurchaseIsRenew";
    public static final String splanAdvertisement = "splanAdvertisement";
    public static final String passengerFlowStatus = ".PassengerFlowStatus";
    public static final String recvNotification = ".RecvNotification";
    public static final String timeLineArr = ".TimeLineArr";
    public static final String schedulePosition = ".SchedulePosition";
    public static final String deviceStreamInfo = ".DeviceStreamInfo";
    public static final String timeLineUrl = ".TimeLineUrl";
    public static final String muteScheduleList = ".muteScheduleList";
    public static final String localSetting = ".bLocalSetting";
    public static final String getDeviceStreamCompleted = ".GetDeviceStreamCompleted";
    public static final String dvrServiceStandBy = ".DvrServiceStandBy";
    public static final String scheduleInfo = ".ScheduleInfo";
    public static final String passwordChanged = ".passwordchanged";
    public static final String publicShareId = ".PublicShareId";
    public static final String scheduleCameraTurnOnOff = ".ScheduleCameraTurnOnOff";
    public static final String getWifiInfoCompleted = ".GetWifiInfoCompleted";
    public static final String relayServerHost = ".RelayServerHost";
    public static final String scheduleAlerts = ".ScheduleAlerts";
    public static final String relayServerPort = ".RelayServerPort";
    public static final String scheduleMute = ".ScheduleMute";
    public static final String cameraFeature = ".CameraFeature";
    public static final String entryId = ".entryId";
    public static final String scheduleCloudRecording = ".ScheduleCloudRecording";
    /**
     * showManyAlert ("ShowManyALert") is a prefix of showManyAlertNew ("ShowManyALertNew"). Both
     * keep the upper-case L, so a key typed as "ShowManyAlert" matches neither.
     */
    public static final String showManyAlert = "ShowManyALert";
    public static final String eyeplusRingCall = ".EyeplusRingCall";
    public static final String addCamera = ".AddCamera";
    public static final String showManyAlertNew = "ShowManyALertNew";
    public static final String eyeplusUpnsRingCallType = ".EyeplusUpnsRingCallType";
    public static final String lbsStatusList = ".LBSStatusList";
    public static final String addHeMuCameraType = ".AddHeMuCameraType";
    public static final String geofenceInfo = "GeofenceInfo";
    /**
     * apKey3, apResult, apCache and apFromHome all start with ".AP_", so a startsWith(".AP_") test
     * groups these four keys.
     */
    public static final String apResult = ".AP_RESULT";
    public static final String addHeMuCameraLastType = ".AddHeMuCameraLastType";
    public static final String faceRecognitionFirstTime = ".FaceRecognitionFirstTime";
    public static final String cameraListOrder = ".CameraListOrder";
    public static final String apCache = ".AP_CACHE";
    /**
     * addHeMuCameraSrcId (".AddHeMuCameraSrcId") is a prefix of addHeMuCameraSrcIdChangeWifi, so
     * only equals tells them apart.
     */
    public static final String addHeMuCameraSrcId = ".AddHeMuCameraSrcId";
    public static final String getDevicePassword = ".GetDevicePassword";
    public static final String faceRecognitionShowNew = ".FaceRecognitionShowNew";
    /**
     * The three push_ keys use lower-case snake_case after the dot and share the prefix ".push_",
     * unlike the camel-case keys around them.
     */
    public static final String pushOpenTime = ".push_open_time";
    public static final String apFromHome = ".AP_FROM_HOME";
    public static final String addHeMuCameraSrcIdChangeWifi = ".AddHeMuCameraSrcIdChangeWifi";
    public static final String setDevicePassword = ".SetDevicePassword";
    public static final String updateCameraStubStatus = ".UpdateCameraStubStatus";
    public static final String appVersionCode = "AppVersionCode";
    public static final String pushCloseTime = ".push_close_time";
    /**
     * cloudDownload (".CLOUD_DOWNLOAD") is a prefix of cloudDownloadPath (".CLOUD_DOWNLOAD_PATH"),
     * so startsWith(cloudDownload) matches both keys.
     */
    public static final String cloudDownload = ".CLOUD_DOWNLOAD";
    public static final String setRecordDevice = ".SetRecordDevice";
    public static final String cameraStubStatus = ".CameraStubStatus";
    public static final String appVersionName = "AppVersionName";
    public static final String pushDuplicatedTime = ".push_duplicated_time";
    public static final String cloudDownloadPath = ".CLOUD_DOWNLOAD_PATH";
    public static final String hemuC20StorageProgress = ".HemuC20StorageProgress";
    public static final String getRecordDevice = ".GetRecordDevice";
    public static final String updateCameraFirmware = ".UpdateCameraFirmware";
    public static final String addCameraC20WithWireless = ".AddCameraC20WithWireless";
    public static final String deviceInfo = ".deviceinfo";
    public static final String setAccountInfo = ".SetAccountInfo";
    public static final String eventInfo = ".eventinfo";
    public static final String addFriend = ".AddFriend";
    public static final String setDeviceInfo = ".SetDeviceInfo";
    public static final String showVipPrompt = "ShowVipPrompt";
    public static final String wifiNetworkName = ".WifiNetworkName";
    public static final String setDeviceTimeZone = ".SetDeviceTimeZone";
    public static final String currentSetUpIsSmartConfig = ".CurrentSetUpIsSmartConfig";
    public static final String fileRegion = ".FILE_REGION";
    public static final String feature = ".feature";
    public static final String deviceList = ".DeviceList";
    public static final String cameraNumber = ".CameraNumber";
    public static final String getDeviceTimeZone = ".GetDeviceTimeZone";
    public static final String networkCurrentState = ".NetworkCurrentState";
    public static final String smartConfigPageShowTipDialog = ".SmartConfigPageShowTipDialog";
    public static final String addDeviceFinish = ".AddDeviceFinish";
    public static final String totalPreviewNumber = ".TotalPreviewNumber";
    /**
     * The value ".SupportFacedetection" writes "detection" in lower case, unlike
     * supportMotionDetection and supportSoundDetection. A key built by the same pattern as those
     * would be ".SupportFaceDetection" and would not match this constant.
     */
    public static final String supportFaceDetection = ".SupportFacedetection";
    public static final String systemVersion = "SystemVersion";
    public static final String fileThumbnail = ".FILE_THUMBNAIL";
}
