/*
 * Holds the fixed string literals used for analytics: event names, parameter keys and a few
 * parameter values. Casing and separators differ from one constant to the next. Some values start
 * with a capital letter and some with a digit. Keep each value exactly as written, because
 * changing one letter makes it a different key.
 */
package com.privarex.constant;

public class AnalyticsEvents {

    public static final String ACCOUNT_CREATED_SUCCESSFULLY = "account_created_successfully";

    /**
     * The value starts with a capital A, while the add_camera_screen_ values below start in lower
     * case, so the two spellings are distinct strings.
     */
    public static final String ADD_CAMERA_BUTTON_TAPPED = "Add_camera_button_tapped";

    /**
     * The add-camera screen constants share the prefix add_camera_screen_ followed by a mixed-case
     * screen name. This one is add_camera_screen_ plus Add_WIFI_credentials.
     */
    public static final String ADD_CAMERA_SCREEN_ADD_WIFI_CREDENTIALS = "add_camera_screen_Add_WIFI_credentials";

    public static final String ADD_CAMERA_SCREEN_CONNECTING = "add_camera_screen_Connecting";

    public static final String ADD_CAMERA_SCREEN_LET_US_GET_STARTED = "add_camera_screen_Let_us_get_started";

    public static final String ADD_CAMERA_SCREEN_QR_CODE = "add_camera_screen_QR_code";

    public static final String ADD_CAMERA_UPGRADE = "add_camera_upgrade";

    public static final String AUDIO_TALK_LONG_PRESS = "audio_talk_long_press";

    public static final String AUDIO_TALK_TAP = "audio_talk_tap";

    public static final String AUDIO_TALK_TAP_END = "audio_talk_tap_end";

    public static final String CAMERA_NUM_IN_ACCOUNT = "camera_num_in_account";

    public static final String CAMERA_OFFLINE = "camera_offline";

    public static final String CAMERAS_RENAMED_FROM_DEFAULT = "cameras_renamed_from_default";

    public static final String CLIPS_PLAYED_FROM_EVENTS_SCREEN = "clips_played_from_events_screen";

    public static final String CLIPS_SHARED = "clips_shared";

    public static final String CRS_DAY = "crs_day";

    /**
     * The value is Device with a capital D, unlike most parameter keys here, which are lower case.
     */
    public static final String DEVICE = "Device";

    public static final String DRAG_TIMELINE = "drag_timeline";

    public static final String DURATION = "duration";

    public static final String ENTER_MULTI_PLAYER = "enter_multi_player";

    public static final String ERROR_SCREEN_CONNECTING_FAILED = "Error_screen_Connecting_failed";

    public static final String EVENTS_INFORMATION = "Events_information ";

    public static final String EVENTS_PER_DAY = "events_per_day";

    public static final String FACE = "face";

    public static final String EMAILS_SENT_FOR_VALIDATION = "emails_sent_for_validation";

    public static final String EMAILS_SENT_FOR_VALIDATION_CONFIRMATION = "emails_sent_for_validation_confirmation";

    /**
     * The value begins with the digit 1, not the word first.
     */
    public static final String FIRST_REGISTRATION_SCREEN = "1st_registration_screen";

    public static final String FROM = "from";

    /**
     * The constant is named ERROR, but its value is unknown. Match recorded data against the
     * value, not the name.
     */
    public static final String ERROR = "unknown";

    public static final String COUNT = "count";

    public static final String LIVESTREAM_SHOWTIME = "livestream_showtime";

    public static final String MAINSCREEN_ENTER_LIVE_PREVIEW = "mainscreen_enter_live_preview";

    public static final String MAKE_CLIP = "make_clip";

    /**
     * MODE, MODE2 and MODE3 hold three separate literals: streaming, p2p and fullrelay.
     */
    public static final String MODE = "streaming";

    public static final String MODE2 = "p2p";

    public static final String MODE3 = "fullrelay";

    public static final String MOTION = "motion";

    public static final String NUMBER = "number";

    public static final String PLAN = "plan";

    public static final String PLAYING_TIMELINE = "playing_timeline";

    public static final String PRIVATE_SHARE_ADD = "private_share_add";

    public static final String PRIVATE_SHARE_ENTER = "private_share_enter";

    public static final String PRIVATE_SHARE_REMOVE = "private_share_remove";

    public static final String PRIVATE_SHARE_SUCCESS = "private_share_success";

    public static final String PURCHASE_ACTIVITY_RESULT = "PurchaseActivityResult";

    /**
     * RESULT and RESULT_EVENT differ only in the case of the first letter (result versus Result),
     * so they are separate strings.
     */
    public static final String RESULT = "result";

    public static final String RESULT_EVENT = "Result";

    public static final String SCREEN_RESULT_FW_UPDATE_IN_SETUP = "Screen_result_FW_update_in_setup";

    public static final String SCREEN = "screen";

    public static final String SCREEN_SET_CAMERA_DETAILS = "Screen_set_camera_details";

    public static final String SCREEN_START_FW_UPDATE_IN_SETUP = "Screen_start_FW_update_in_setup";

    public static final String SCREENSHOTS_TAKEN = "screenshots_taken";

    public static final String SOUND = "sound";

    public static final String START_SESSION_AFTER_LOGIN_CRS = "Start_session_after_login_CRS";

    public static final String TAP_ON_CLIPS_FROM_MAINSCREEN = "tap_on_clips_from_mainscreen";

    public static final String TAP_ON_EVENTS = "tap_on_events";

    public static final String TAP_ON_EVENTS_CALENDAR_VIEW = "tap_on_events_calendar_view";

    public static final String TAP_ON_PHONE_CALL_ICON = "tap_on_phone_call_icon";

    public static final String THUMBNAIL_SHOWTIME = "thumbnail_showtime";

    public static final String TIMEOUT = "timeout";

    /**
     * The Timeline_manager_ group shares a capitalised prefix and names nine actions: delete,
     * download, drag, enter, favorite, leave, set_from, set_to and share.
     */
    public static final String TIMELINE_MANAGER_DELETE = "Timeline_manager_delete";

    public static final String TIMELINE_MANAGER_DOWNLOAD = "Timeline_manager_download";

    public static final String TIMELINE_MANAGER_DRAG = "Timeline_manager_drag";

    public static final String TIMELINE_MANAGER_ENTER = "Timeline_manager_enter";

    public static final String TIMELINE_MANAGER_FAVORITE = "Timeline_manager_favorite";

    public static final String TIMELINE_MANAGER_LEAVE = "Timeline_manager_leave";

    public static final String TIMELINE_MANAGER_SET_FROM = "Timeline_manager_set_from";

    public static final String TIMELINE_MANAGER_SET_TO = "Timeline_manager_set_to";

    public static final String TIMELINE_MANAGER_SHARE = "Timeline_manager_share";

    public static final String TIMELINE_SHOWTIME = "timeline_showtime";

    public static final String TOTAL = "total";

    /**
     * TRUE and FALSE are the strings true and false, not booleans, so they can be used where a
     * String value is expected.
     */
    public static final String TRUE = "true";

    /**
     * The values begin with the digit 2 even though the names spell out TWO_WAY, and they are
     * different strings from the AUDIO_TALK_ values above.
     */
    public static final String TWO_WAY_TALK_TAP_END = "2_way_talk_tap_end";

    public static final String TWO_WAY_TALK_TAP_START = "2_way_talk_tap_start";

    public static final String USERS_START_OFF_WITH_WIFI_NAME_FIELD_BLANK = "users_start_off_with_wifi_name_field_blank";

    public static final String USERS_SUCCESSFULLY_ADD_CAMERA = "users_successfully_add_camera";

    public static final String VIDEO_CLIPS_VIEWED_FROM_TIMELINE = "video_clips_viewed_from_timeline";

    public static final String VIEW_EVENTS_SCREEN = "View_events_screen";

    public static final String FALSE = "false";

    /**
     * Timeline zoom and thumbnail taps share the prefix tap_on_timeline_, and zoomin and zoomout
     * are each written as one word.
     */
    public static final String TAP_ON_TIMELINE_ZOOMIN = "tap_on_timeline_zoomin";

    public static final String TAP_ON_TIMELINE_ZOOMOUT = "tap_on_timeline_zoomout";

    public static final String TAP_ON_TIMELINE_THUMBNAIL = "tap_on_timeline_thumbnail";
}
