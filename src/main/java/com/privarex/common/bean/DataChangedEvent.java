/*
 * Defines integer event-type codes and an event object that pairs one code with an optional
 * payload. A sender picks a constant and builds the event. A receiver reads getEventType to choose
 * a case and then casts getData to whatever type that case expects. Both fields are final, so the
 * type and the payload reference cannot change after construction. The BridgeMessage constructor
 * stores into the same Object field as the general one, so a receiver still has to cast.
 */
package com.privarex.common.bean;

public class DataChangedEvent extends BaseBean {
    /**
     * 刷新视频列表
     */
    public static final int EVENT_GET_MEDIA_LIST = 1;
    /**
     * 更新摄像头列表
     */
    public static final int EVENT_UPDATE_LIVE_LIST = 2;

    /**
     * Event The RN data sent on
     */
    public static final int EVENT_SEND_DATA_TO_RN = 3;

    /**
     * iot device change device status.
     */
    public static final int IOT_CHANGE_DEVICE_STATUS = 4;
    /**
     * The codes are not declared in numeric order and the used values leave gaps. Every value in
     * this class is distinct. They cover 1–14, 20–25, 33–41, 48–57, 64–73, 80–89 and 96–105, so a
     * new constant must take an unused number to stay distinct from the rest.
     */
    public static final int IOT_DELETE_DEVICE = 5;
    public static final int EVENT_UPDATE_FAST_START = 6;
    /**
     * sdcard清空成功事件
     */
    public static final int FORMAT_SDCARD_SUCCESS = 7;


    /**
     * 唤醒门铃时产生事件
     */
    public static final int WAKE_DOOR_BELL = 8;
    /**
     * cloud服务清空
     */
    public static final int FORMAT_CLOUD_SUCCESS = 13;


    /**
     * Values 9–12 are declared after 13, so the number range cannot be read from the declaration
     * order.
     */
    public static final int EVENT_OPEN_STORE_ANALYSE = 9;
    public static final int EVENT_CLOSE_PLAYER = 10;
    public static final int EVENT_CLOSE_PLAYER_ACTIVITY = 11;
    public static final int EVENT_CHANGE_GATEWAY_DEFENCE = 12;


    public static final int EVENT_CHANGE_DEVICE_POSITION = 14;
    /**
     * 65 and 73 are a pair, but the six constants between them take 66–71.
     */
    public static final int EVENT_SELECT_SOTRE_CITY = 65;
    public static final int EVENT_SELECT_SOTRE_CITY_CANCEL = 73;
    public static final int EVENT_SELECT_EVALUATION_TEMPLATE = 66;
    public static final int EVENT_PLAYER_SCREENSHOT = 67;
    public static final int EVENT_PLAYER_SCREENSHOT_RESULT = 68;
    public static final int EVENT_UPDATE_SUBMIT_BTN_STATE = 69;
    public static final int EVENT_UPDATE_BTN_STATE_CLICK = 70;
    public static final int EVENT_UPDATE_PAGE_BACK_STATE = 71;
    public static final int EVENT_TYPE_RN_SELECT_IMAGE_CHECK_PERMISSION = 72;
    public static final int EVENT_UPDATE_SUBMIT_BTN_DONE = 81;
    public static final int EVENT_PICTURE_DOODLE = 82;
    public static final int EVENT_GET_DEVICE_THUMBNAIL = 83;
    public static final int EVENT_SINGLE_SIGN_ON = 84;
    public static final int EVENT_TYPE_REFRESH_ORG_LIST = 85;
    public static final int EVENT_TYPE_ORG_LIST_MULTI_BTN = 86;
    public static final int EVENT_TYPE_VIDEO_CLICK_BTN = 87;
    public static final int EVENT_TYPE_THUMBNAIL_DEVICE_INFO = 88;
    public static final int EVENT_TYPE_GET_DEVICE_INFO = 89;

    /**
     * This block opens the 20–25 range, declared after the 65–89 constants.
     */
    public static final int EVENT_TYPE_CURRENT_STORE_ID_CHANGE = 20;
    public static final int EVENT_TYPE_CURRENT_SELECT_ORG_DEVICE_NUM = 21;
    public static final int EVENT_TYPE_CURRENT_SELECT_ORG_DEVICE_SHOW_STATE = 22;
    public static final int EVENT_TYPE_CURRENT_DEFAULT_GROUP_ID = 23;
    public static final int EVENT_TYPE_CURRENT_SELECT_ORG_IPC_PAGE = 24;//查询门店下 所有设备
    public static final int EVENT_TYPE_CURRENT_UPDATE_ORG_IPC_PAGE = 25;

    public static final int EVENT_TYPE_UPDATE_FOLLOW_PAGE = 33;//更新关注设备页面
    public static final int EVENT_TYPE_UPDATE_SWITCH_MUL_STATE = 34;//更新头部视频列表点击多视图还是单视图


    /**
     * Constants from here on use "public final static" instead of "public static final". The
     * meaning is the same.
     */
    public final static int EVENT_TYPE_PERSON_COUNT_STATUS = 35;

    public final static int EVENT_TYPE_SET_PFS = 36;

    public final static int EVENT_TYPE_SET_PERSON_REGION = 37;
    public final static int EVENT_TYPE_DEVICE_CHANGE_NAME_SUCCESS = 38;
    public final static int EVENT_TYPE_SDK_INIT_SUCCESS = 39;
    public final static int EVENT_TYPE_CAMERA_INFO_STATE_FOLLOW = 40;//设备增加关注状态通知
    public final static int EVENT_TYPE_CAMERA_INFO_STATE_IPC = 41;//设备增加ipc通知
    public final static int EVENT_TYPE_CHANG_HEADER_CONTENT = 48;//更改listview顶部绑定数据
    public final static int EVENT_TYPE_CHANG_SELECT_COUNTRY = 49;//选择了国家选项回调
    public final static int EVENT_TYPE_REFRESH_AFTER_NOFITICATION = 50;//通知tab的通知设置
    public final static int EVENT_TYPE_REFRESH_AFTER_ORGSELECT = 51;
    public final static int EVENT_TYPE_RN_JUMP_ORG_TREE_ACTIVITY = 52;//左上角选择树的多次跳转事件处理
    public final static int EVENT_TYPE_RN_GET_CONTACT_INFO_CHECK_PERMISSION = 53;//邀请好友权限绑定
    public final static int EVENT_TYPE_REFRESH_ORG_UPDATE_CHILD = 54;
    public final static int EVENT_TYPE_REFRESH_ORG_DELETE = 55;
    public final static int EVENT_TYPE_REFRESH_ORG_MAIN = 56;//左上角选择树的刷新主页
    public final static int EVENT_TYPE_EXIT_LOGIN = 57;//退出登录
    /**
     * 80 sits between 57 and 64; it belongs to the 80–89 range with 81–89 above.
     */
    public final static int EVENT_USER_INFO_CHANGE = 80;
    public final static int EVENT_TYPE_MAP_CONFIG = 64;
    public final static int EVENT_TYPE_SHOW_LOADING = 102;
    public final static int EVENT_TYPE_HIDE_LOADING = 103;
    public final static int EVENT_TYPE_CHANGE_CAMERA = 104;
    public final static int EVENT_TYPE_CHANGE_FAVORITES = 105;

    /**
     * 100 and 101 continue the 96–99 video tour values and are followed by 102–105.
     */
    public final static int EVENT_TYPE_PRESET_POSITION_CHANGE = 100;//预置位变化
    public final static int EVENT_TYPE_SEND_PRESET_POSITION = 101;

    /*视频导览*/
    public final static int EVENT_TYPE_VIDEO_TOUR_OPT = 96;
    public final static int EVENT_TYPE_VIDEO_TOUR_SELECT_STENCIL = 97;
    public final static int EVENT_TYPE_VIDEO_TOUR_SELECT_STORE = 98;//选择门店
    public final static int EVENT_TYPE_VIDEO_TOUR_SELECT_STORE_TO_RN = 99;//判断是否跳转rn

    /**
     * Typed as Object so any payload fits, which is why the receiver must know the type from the
     * event code.
     */
    private final Object mData;

    private final int mEventType;


    public Object getData() {
        return mData;
    }

    public int getEventType() {
        return mEventType;
    }

    /**
     * Events built with only a type carry a null payload, so getData returns null for them.
     */
    public DataChangedEvent(int eventType) {
        this.mEventType = eventType;
        mData = null;
    }


    public DataChangedEvent(int eventType, Object data) {
        mEventType = eventType;
        mData = data;
    }

    /**
     * For a call with a literal null payload, Java chooses this more specific overload over the
     * Object one. Either overload stores the same value.
     */
    public DataChangedEvent(final int eventType, final BridgeMessage data) {
        mEventType = eventType;
        mData = data;
    }


}
