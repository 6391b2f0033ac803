/*
 * Builds and holds the client-side record of one camera: its identity, relay endpoint,
 * subscription and sharing state, and the capability and setting flags the app checks. Records
 * come from several sources. The two device-list entry types go through the constructors, which
 * parse and parseSMB wrap. The AP-mode lookup goes through parseAPCamera and the industry device
 * list through parseIndustry. Each path copies plain fields first, then decodes the embedded
 * comment, white-list, setting and support strings in separate try blocks, so one bad string does
 * not stop the others. parse(CameraInfo) later refreshes a record from a newer one with the same
 * srcId; the DVR status is a static field, so all instances read and write one shared value.
 */
package com.v2.clsdk.model;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.fullrelayjni.SDCardInfo;
import com.arcsoft.fullrelayjni.TimelineDef;
import com.v2.clhttpclient.api.model.DeviceUpdateInfo;
import com.v2.clhttpclient.api.model.GBGetDeviceListResult;
import com.v2.clhttpclient.api.model.GetDeviceListResult;
import com.v2.clhttpclient.api.model.SMBGetDeviceListResult;
import com.v2.clsdk.apdevice.model.CLXApDeviceInfo;
import com.v2.clsdk.apdevice.model.CLXApGetDeviceInfoResult;
import com.v2.clsdk.common.DeviceFeatureFlags;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.util.TimeZoneUtils;
import com.v2.clsdk.config.DnsHelper;
import com.v2.clsdk.util2.BitFlags;

import app.relay.MessageManager;
import device.message.DeviceChannelParam;
import device.message.DeviceModel;
import relay.client.protocol.RelayDevice;
import relay.client.protocol.RelayRequest;
import app.tcpbuffer.SessionRouter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * srcId, name, online, deviceStatus and shareId are used here without being declared, so they come
 * from the ICameraInfo hierarchy; equality between records is decided by srcId alone.
 */
public class CameraInfo extends ICameraInfo implements Serializable {
    private static final String TAG = "CameraInfo";

    /**
     * The follow type comes from the server's "star" value through convertStringToInt in the SMB
     * constructor, so a missing or non-numeric value becomes -1, which is neither of these two
     * constants.
     */
    public static final int FollowType_NotFollowed = 0;
    public static final int FollowType_Followed = 1;

    /**
     * PaymentType_Expired is -1, the same value convertStringToInt returns for an empty or
     * non-numeric string, so a device list entry without a payment type reads as Expired; isTrial
     * only matches 0.
     */
    public static final int PaymentType_Expired = -1;
    public static final int PaymentType_Trial = 0;
    public static final int PaymentType_WebPaypal = 1;
    public static final int PaymentType_WebCreditCard = 2;
    public static final int PaymentType_GooglePlay = 3;
    public static final int PaymentType_AppleStore = 4;
    public static final int PaymentType_Prepaid = 5;
    public static final int PaymentType_AdminConsole = 6;
    public static final int PaymentType_ActiveCode = 7;
    public static final int PaymentType_AliPay = 8;
    public static final int PaymentType_WebAliPay = 9;

    // 使用中
    public static final int ServiceStatus_UnExpired = 1;
    // 即将过期
    public static final int ServiceStatus_Expiring = 2;
    // 已过期
    public static final int ServiceStatus_Expired = 3;
    // 未购买
    public static final int ServiceStatus_NOT_PURCHASED = 4;

    /**
     * Each feature bit here marks an absent part when set: 1 << 9 is 512, 1 << 10 is 1024 and 1 <<
     * 13 is 8192, tested against ptzFeature by hasMicrophone, hasLed and hasSpeaker.
     */
    private static final long DEV_FEATURE_NO_MICPHONE = 1 << 9;
    private static final long DEV_FEATURE_NO_LED = 1 << 10;
    private static final long DEV_FEATURE_NO_SPEAKER = 1 << 13;
    /**
     * Compared, ignoring case, with characters 1 to 3 of srcId in isCLXDevice.
     */
    private static final String MANUFACTURER_NO = "242";
    /**
     * Has every one of the low 16 bits set except 0x0800, so ptzFeature | MASK_FISH_EYE equals
     * 0xFFFF only when ptzFeature has bit 0x0800 and no bit above bit 15.
     */
    private static final int MASK_FISH_EYE = 0x0000F7FF;
    /**
     * Has every one of the low 16 bits set except 0x10, so ptzFeature | MASK_LENS_PAN equals
     * 0xFFFF only when ptzFeature has bit 0x10 and no bit above bit 15.
     */
    private static final int MASK_LENS_PAN = 0x0000FFEF;
    /**
     * Returned by getRelayServerPort whenever the stored port string is empty, non-numeric or not
     * positive.
     */
    private static final int DEFAULT_RELAY_PORT = 50921;

    private int followType;
    private String cameraDeviceId;
    private String uuid;
    private String thumbnailURL = "";
    /**
     * Bit mask read from the FEATURE key of the comment string; parseAPCamera and parseIndustry OR
     * extra bits into it, and the has/isSupport checks test single bits of it.
     */
    private int ptzFeature = 0;
    private boolean supportFullDuplexTalk;
    String serialNumber;

    /**
     * Stays -1 until a device list entry supplies a service id; convertStringToInt also yields -1
     * for a missing one.
     */
    private int dvrServiceId = -1;
    private String dvrServiceName = "";
    private int dvrDays = 0;
    /**
     * Static, so one value is shared by every CameraInfo: whichever constructor, parseIndustry or
     * setDvrStatus call ran last decides what allowFullRelay, isExpired and getDvrStatus return
     * for all instances.
     */
    private static int dvrStatus;
    /**
     * Filled from the entry's limit string, so -1 when the server sent none.
     */
    private int connectLimit = 0;

    /**
     * Both start at -1 and take -1 again when the server value is missing or not a number; the SMB
     * constructor sets only privView.
     */
    private int privView = -1;
    private int privPTZ = -1;

    private RelayDevice streamSession;
    private boolean supportSdcard;
    /**
     * Stored with an https scheme prepended by setRegion unless it already starts with http.
     */
    private String region;
    private String timeZone;

    /**
     * Starts at -1; isPrivateShare is true only for 3, and that also makes allowFullRelay true.
     */
    private int shareState = -1;    // 3: private share
    private int sharePersonCount = 0; // 被分享的人数
    private String createTime; // 设备的添加时间
    private boolean supportWifiStatus;
    private String email;
    /**
     * Default 2; overwritten by the number after "audio=" in the description of the setting
     * values.
     */
    private int audioFormat = 2;
    /**
     * Set only by parseIndustry from the industry entry, or by the setter.
     */
    private int type;
    private boolean supportP2PThumbnail;
    private boolean isThirdParty;

    /**
     * parseIndustry forces this to true; the device list paths take it from the webSocket support
     * value.
     */
    private boolean mSupportWebsocket = false;
    private boolean supportLiveCtrl;
    private String parentChannelId;
    private String channelId;
    private String deviceTag;

    /**
     * Defaults to "1"; setFisheyeInstallPos ignores empty input, so neither parsing nor
     * parse(CameraInfo) can clear it.
     */
    private String fisheyeInstallPos = "1";
    private String mToken;
    private int mCheckStatus;
    // 摄像机接口token字段
    private String mCameraToken;
    private String mUnifiedId;

    // 播放录像种类；2-sd卡
    private int mPlayRecordMode = 1;
    /**
     * Empty by default and replaced by the "model" setting value; isNVRDevice compares it with
     * "nvr" ignoring case.
     */
    private String mModel = "";
    private int mImageType = 0;
    private boolean mSupportViewTimeline = false;
    private boolean mSupportOpticalZoom = false;
    private boolean supportNewP2P = false;
    /**
     * optInt returns 0 for a missing "opticalZoom" setting, so parsing setting values replaces
     * this default of 1 with 0 when the key is absent.
     */
    private int mOpticalZoomValue = 1; //默认为1
    private boolean mSupportChangeWifi = false;
    /**
     * -1 marks an unknown value, both as default and when the server string does not parse.
     */
    private int remainingDaysToBeExpire = -1;
    private boolean expireAllowPlayback;
    private boolean expireRecordingWhiteList;
    private String dvrSysTime;
    /**
     * Never null from the start; parseWhiteListConfig replaces the whole object rather than
     * editing it, and parse(CameraInfo) makes both records hold the same instance.
     */
    private WhiteListConfig whiteListConfig = new WhiteListConfig();

    /**
     * Host and port are kept as received; the port string is only turned into a number, with a
     * fallback, inside getRelayServerPort.
     */
    private String relayServerHost;
    private String relayServerPort;
    /**
     * Start as empty strings; parseAPCamera fills apIv2 and apKey2 from the AP lookup, and all
     * three are handed to SessionRouter when a relay session is requested.
     */
    String apIv2 = "";
    String apKey2 = "";
    String apKey3 = "";
    boolean isApMode = false;
    //国标
    boolean isGBDevice = false;
    private String gbManufacturer;
    private String gbDeviceId;
    private String gbPtzType;
    boolean isVISDevice = false;

    // 是否支持G4卡
    private boolean supportG4Card = false;
    private String deviceAddSource;
    private boolean isSupportAndlink = false;
    private boolean isSupportPersonCount = false;
    private boolean isAutoPayment = false;
    /**
     * -1 until a device list entry supplies a payment type; compare with the PaymentType
     * constants.
     */
    private int paymentType = -1;
    /**
     * allowPurchase is true only when this is above 0, so the default 0 and a missing value (-1)
     * both deny purchase.
     */
    private int purchaseState = 0;
    private boolean isSupportOfflineConfig = false;

    /**
     * Only the (email, index) constructor and setIndex write it.
     */
    private int index;

    // 设备更新的信息
    private DeviceUpdateInfo mCameraUpdateInfo;
    /**
     * Relay counts are kept as raw server strings; nothing here parses them.
     */
    private String hadAddSubRelays;
    private String serviceRelayNumbs;
    private String relayNumbs;

    /**
     * Kept as a string; getRealChannelNo turns it into the int passed to the relay session, -1
     * when empty.
     */
    private String channelNo;

    /**
     * Builds a fresh WhiteListConfig from a JSON object string and installs it on the given
     * record: each of the four flags is true only when its integer is above 0, so a missing key or
     * 0 gives false. Malformed JSON throws JSONException before anything is replaced, leaving the
     * old config in place.
     */
    public static void parseWhiteListConfig(CameraInfo cameraInfo, String config) throws JSONException {
        JSONObject obj = new JSONObject(config);
        WhiteListConfig whiteListConfig = new WhiteListConfig();
        whiteListConfig.setFaceDetection(obj.optInt("faceDetection", 0) > 0);
        whiteListConfig.setExpireRecording(obj.optInt("expireRecording", 0) > 0);
        whiteListConfig.setFaceRecognition(obj.optInt("faceRecognition", 0) > 0);
        whiteListConfig.setSpeechRecognition(obj.optInt("speechRecognition", 0) > 0);
        cameraInfo.setWhiteListConfig(whiteListConfig);
    }
    //判断开关状态
    private boolean shutterOn = true;
    /**
     * Raw ability string copied from the device list entry; nothing here decodes it.
     */
    String deviceAbilities;
    private int motionSensitivity;
    private int pirSensitivity;
    private int lightIntensity;

    private String orderStatus;

    private String liveURL;
    private String dvrStartTime;
    private String dvrEndTime;
    private String dvrBillingPrice;
    private String cameraModelAlias;
    private String hdVideo;

    /**
     * Stand-by service fields come from the standby strings of the device list entry; the int ones
     * hold -1 when the string is missing.
     */
    private int dvrStandBy;
    private String dvrStandByEndTime;
    private String dvrStandByStartTime;
    private int dvrStandByDays;
    private int dvrStandByServiceId;

    /**
     * Read from the entry's service status string (-1 when missing); parseIndustry instead stores
     * hasPackage here.
     */
    private int serviceStatus;

    private int serviceStatusNew;

    private String deviceAngle;
    String onlineStatus;
    String aliveStatus;

    private boolean supportSoundDetection;
    private int pirStatus;
    private int cruiseMode;

    /**
     * 是否允许使用全中继
     */
    public boolean allowFullRelay() {
        // True when the shared DVR status is positive, when the record is a private share
        // (shareState 3), or when the global DeviceFeatureFlags.enabled switch is on; any one is
        // enough.
        return CameraInfo.dvrStatus > 0 || isPrivateShare() || DeviceFeatureFlags.enabled;
    }

    /**
     * 是否允许购买
     */
    public boolean allowPurchase() {
        // A missing purchase status converts to -1 and the default is 0, and both give false.
        return purchaseState > 0;
    }

    public static CameraInfo parseSMB(SMBGetDeviceListResult.SMBEsdDeviceInfo deviceInfo) {
        // A null entry gives null here, whereas the constructor itself would give a record with
        // every field at its default.
        if (deviceInfo == null) {
            return null;
        }

        return new CameraInfo(deviceInfo);
    }
    /**
     * Maps the textual device status ignoring case: "On" to 1, "OffBySchedule" to 3, "OffByManual"
     * to 4, "OffUpdate" to 5. Empty, null or any other text gives 0, which both list constructors
     * then turn into 1; 2 is never produced.
     */
    private static int convertToDeviceStatus(String deviceStatus) {
        if (TextUtils.isEmpty(deviceStatus)) {
            return 0;
        } else if (deviceStatus.equalsIgnoreCase("On")) {
            return 1;
        } else if (deviceStatus.equalsIgnoreCase("OffBySchedule")) {
            return 3;
        } else if (deviceStatus.equalsIgnoreCase("OffByManual")) {
            return 4;
        } else if (deviceStatus.equalsIgnoreCase("OffUpdate")) {
            return 5;
        }
        return 0;
    }

    /**
     * Converts a server string to int with -1 as the single failure value: empty, null, "abc" and
     * values outside the int range all give -1, so -1 means "unknown" in every field filled this
     * way.
     */
    private static int convertStringToInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return -1;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public CameraInfo(GetDeviceListResult.EsdDeviceInfo deviceInfo) {
        // A null entry leaves every field at its default, including a null srcId.
        if (deviceInfo == null) {
            return;
        }

        setSrcId(deviceInfo.getDeviceid());
        setName(deviceInfo.getDevicename());
        setDid(deviceInfo.getDid());

        int deviceStatus = convertToDeviceStatus(deviceInfo.getDeviceStatus());
        // A missing or unrecognised status is stored as 1, the same as "On".
        setDeviceStatus(deviceStatus == 0 ? 1 : deviceStatus);

        // Stores -1 when the limit string is missing.
        setConnectLimit(convertStringToInt(deviceInfo.getLimit()));

        setServiceId(convertStringToInt(deviceInfo.getServiceid()));
        setServiceName(deviceInfo.getServicename());
        setServiceDays(convertStringToInt(deviceInfo.getiDVRDays()));
        setDvrStatus(convertStringToInt(deviceInfo.getStatus()));
        setDvrStartTime(deviceInfo.getStarttime());
        setDvrEndTime(deviceInfo.getEndtime());
        setDvrBillingPrice(deviceInfo.getBillingamount());

        setTimeZone(deviceInfo.getTimeZone());
        setHDVideo(deviceInfo.getHDVideo());

        setRegion(deviceInfo.getRegion());
        setOnlineStatus(deviceInfo.getOnlineStatus());
        // online is true only for "available" in any case; the raw status is also kept so callers
        // can see other values.
        setOnline("available".equalsIgnoreCase(deviceInfo.getOnlineStatus()));
        // Only the exact value 1 enables auto payment; a missing value becomes -1 and gives false.
        setAutoPayment(convertStringToInt(deviceInfo.getAutopayment()) == 1);

        setCameraModelType(deviceInfo.getModelId());
        setShareId(deviceInfo.getShareid());
        setShareState(convertStringToInt(deviceInfo.getShareStatus()));
        setSharePersonCount(convertStringToInt(deviceInfo.getShareToOtherCount()));

        setOrderStatus(deviceInfo.getOrderStatus());
        setPaymentType(convertStringToInt(deviceInfo.getPaymenttype()));
        setPurchaseState(convertStringToInt(deviceInfo.getPurchaseStatus()));

        setCreateTime(deviceInfo.getCreatetime());
        setDvrStandBy(convertStringToInt(deviceInfo.getStandby()));
        setDvrStandByStartTime(deviceInfo.getStandbyStarttime());
        setDvrStandByEndTime(deviceInfo.getStandbyEndtime());
        setDvrStandByServiceId(convertStringToInt(deviceInfo.getStandbyServiceid()));
        setDvrSysTime(deviceInfo.getSysdate());
        setServiceStatus(convertStringToInt(deviceInfo.getServiceStatus()));
        setServiceStatusNew(convertStringToInt(deviceInfo.getServiceStatusNew()));
        setRemainingDaysToBeExpire(convertStringToInt(deviceInfo.getRemainingDaysToBeExpire()));
        // Both expiry flags need the value 1; anything else, including a missing value, leaves
        // them false.
        setExpireAllowPlayback(convertStringToInt(deviceInfo.getExpireAllowPlayback()) == 1);
        setExpireRecordingWhiteList(convertStringToInt(deviceInfo.getExpireRecordingWhiteList()) == 1);
        setPrivView(convertStringToInt(deviceInfo.getPrivView()));
        setPrivPTZ(convertStringToInt(deviceInfo.getPrivPTZ()));
        setSerialNumber(deviceInfo.getSerialNumber());
        // dormant is set true when the alive status is "available", ignoring case; only this
        // constructor sets it.
        setDormant("available".equalsIgnoreCase(deviceInfo.getAliveStatus()));
        setAliveStatus(deviceInfo.getAliveStatus());
        setDeviceAbilities(deviceInfo.getDeviceAbilities());
        setChannelNo(deviceInfo.getChannelNo());

        setDeviceTag(deviceInfo.getDeviceTag());
        setHadAddSubRelays(deviceInfo.getHadAddSubRelays());
        setServiceRelayNumbs(deviceInfo.getServiceRelayNumbs());
        setRelayNumbs(deviceInfo.getRelayNumbs());
        setDeviceAddSource(deviceInfo.getDeviceAddSource());

        setNvrChannelCount(deviceInfo.getNvrChannelCount());
        // Only the first thumbnail in the list is kept; an empty or null list leaves the default
        // empty string.
        if (deviceInfo.getThumbnailUrlList() != null && deviceInfo.getThumbnailUrlList().size() > 0) {
            setThumbnailURL(deviceInfo.getThumbnailUrlList().get(0).getUrl());
        }
        if (!TextUtils.isEmpty(deviceInfo.getComment())) {
            // The comment string sets ptzFeature, the hardware id and the uuid; a parse failure is
            // logged and the steps below still run.
            try {
                parseComment(this, deviceInfo.getComment());
            } catch (Exception E1) {
                Logger.logError(TAG, E1, "CameraInfo parse e1");
            }
        }
        //获取对应通道的中继ip和端口号
        if (deviceInfo.getIplist() != null) {
            // The first entry whose channel name equals, ignoring case, the value of
            // DnsHelper.getDefaultResolution wins and the loop stops. If none matches, host and
            // port stay null and the getters fall back to "" and 50921.
            for (GetDeviceListResult.EsdDeviceInfo.IpInfo ipInfo : deviceInfo.getIplist()) {
                if (DnsHelper.getDefaultResolution().equalsIgnoreCase(ipInfo.getChannelname())) {
                    this.setRelayServerHost(ipInfo.getRelayhost());
                    this.setRelayServerPort(ipInfo.getRelayport());
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(deviceInfo.getWhiteListConfig())) {
            // A malformed white-list string is logged and the default all-false config remains.
            try {
                parseWhiteListConfig(this, deviceInfo.getWhiteListConfig());
            } catch (JSONException E3) {
                Logger.logError(TAG, E3, "CameraInfo parse whiteListConfig");
            }
        }
        if (!TextUtils.isEmpty(deviceInfo.getSettingValues())) {
            // Setting values run before support values; the two read the same key "viewTimeline"
            // with different meanings, playRecordMode here and supportViewTimeline in
            // parseSupportValues.
            try {
                parseSettingValues(this, deviceInfo.getSettingValues());
            } catch (Exception e2) {
                Logger.logError(TAG, e2, "CameraInfo parse e2");
            }
        }

        String supportValues = deviceInfo.getSupportValues();
        // Any exception from the support values is only printed, so flags set before the failure
        // keep their new values.
        if (!TextUtils.isEmpty(supportValues)) {
            try {
                parseSupportValues(this, supportValues);
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        }
        String settingExtends = deviceInfo.getSettingExtends();
        // Only this constructor decodes the setting extends; a failure leaves settingExtends null.
        if (!TextUtils.isEmpty(settingExtends)) {
            try {
                parseSettingExtends(settingExtends);
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        }
    }

    /**
     * 解析attributeList中各项的value
     */
    private void parseSettingExtends(String settingExtends) throws Exception {
        // Collects, for each key under attributeList, the string held in that entry's "value"
        // field; the map is installed even when empty.
        Map<String, String> extendsMap = new HashMap<String, String>() {};
        if (!TextUtils.isEmpty(settingExtends)) {
            // A missing or non-object attributeList yields an empty map rather than an error.
            JSONObject attributeList = new JSONObject(settingExtends).optJSONObject("attributeList");
            if (attributeList != null) {
                Iterator<String> keys = attributeList.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // An attribute that is not itself a JSON object makes optJSONObject return
                    // null and this line throws, so no map is installed; the constructor only
                    // prints that exception.
                    extendsMap.put(key, attributeList.optJSONObject(key).optString("value"));
                }
            }
        }
        setSettingExtends(extendsMap);
    }

    /**
     * Null input gives null instead of an empty record.
     */
    public static CameraInfo parse(GetDeviceListResult.EsdDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return null;
        }

        return new CameraInfo(deviceInfo);
    }

    public CameraInfo(SMBGetDeviceListResult.SMBEsdDeviceInfo deviceInfo) {
        // Follows the same steps as the other list constructor, but also takes the follow type,
        // tokens, unified id and check status. It skips privPTZ, the dormant flag, device
        // abilities, relay counts, NVR channel count and setting extends.
        if (deviceInfo == null) {
            return;
        }

        setSrcId(deviceInfo.getDeviceid());
        setName(deviceInfo.getDevicename());
        setDid(deviceInfo.getDid());

        int deviceStatus = convertToDeviceStatus(deviceInfo.getDeviceStatus());
        // A missing or unrecognised status is stored as 1, as in the other list constructor.
        setDeviceStatus(deviceStatus == 0 ? 1 : deviceStatus);

        setConnectLimit(convertStringToInt(deviceInfo.getLimit()));

        setServiceId(convertStringToInt(deviceInfo.getServiceid()));
        setServiceName(deviceInfo.getServicename());
        setServiceDays(convertStringToInt(deviceInfo.getiDVRDays()));
        setDvrStatus(convertStringToInt(deviceInfo.getStatus()));
        setDvrStartTime(deviceInfo.getStarttime());
        setDvrEndTime(deviceInfo.getEndtime());
        setDvrBillingPrice(deviceInfo.getBillingamount());

        setTimeZone(deviceInfo.getTimeZone());
        setHDVideo(deviceInfo.getHDVideo());

        setRegion(deviceInfo.getRegion());

        setOnline("available".equalsIgnoreCase(deviceInfo.getOnlineStatus()));
        setOnlineStatus(deviceInfo.getOnlineStatus());
        setAliveStatus(deviceInfo.getAliveStatus());
        setAutoPayment(convertStringToInt(deviceInfo.getAutopayment()) == 1);

        setCameraModelType(deviceInfo.getModelId());
        setShareId(deviceInfo.getShareid());
        setShareState(convertStringToInt(deviceInfo.getShareStatus()));
        setSharePersonCount(convertStringToInt(deviceInfo.getShareToOtherCount()));

        setOrderStatus(deviceInfo.getOrderStatus());
        setPaymentType(convertStringToInt(deviceInfo.getPaymenttype()));
        setPurchaseState(convertStringToInt(deviceInfo.getPurchaseStatus()));

        setCreateTime(deviceInfo.getCreatetime());
        setDvrStandBy(convertStringToInt(deviceInfo.getStandby()));
        setDvrStandByStartTime(deviceInfo.getStandbyStarttime());
        setDvrStandByEndTime(deviceInfo.getStandbyEndtime());
        setDvrStandByServiceId(convertStringToInt(deviceInfo.getStandbyServiceid()));
        setDvrSysTime(deviceInfo.getSysdate());
        setServiceStatus(convertStringToInt(deviceInfo.getServiceStatus()));
        setServiceStatusNew(convertStringToInt(deviceInfo.getServiceStatusNew()));
        setRemainingDaysToBeExpire(convertStringToInt(deviceInfo.getRemainingDaysToBeExpire()));
        setExpireAllowPlayback(convertStringToInt(deviceInfo.getExpireAllowPlayback()) == 1);
        setExpireRecordingWhiteList(convertStringToInt(deviceInfo.getExpireRecordingWhiteList()) == 1);
        setPrivView(convertStringToInt(deviceInfo.getPrivView()));

        setSerialNumber(deviceInfo.getSerialNumber());
        // The "star" string becomes the follow type; a missing value gives -1.
        setFollowType(convertStringToInt(deviceInfo.getStar()));

        setToken(deviceInfo.getToken());
        setCameraToken(deviceInfo.getCameraToken());
        setUnifiedId(deviceInfo.getUnifiedId());
        setCheckStatus(deviceInfo.getCheckedStatus());
        setChannelNo(deviceInfo.getChannelNo());
        setDeviceTag(deviceInfo.getDeviceTag());
        setDeviceAddSource(deviceInfo.getDeviceAddSource());
        if (deviceInfo.getThumbnailUrlList() != null && deviceInfo.getThumbnailUrlList().size() > 0) {
            setThumbnailURL(deviceInfo.getThumbnailUrlList().get(0).getUrl());
        }
        if (!TextUtils.isEmpty(deviceInfo.getComment())) {
            // As in the other constructor, a bad comment string is logged and the relay,
            // white-list, setting and support steps still run.
            try {
                parseComment(this, deviceInfo.getComment());
            } catch (Exception E1) {
                Logger.logError(TAG, E1, "CameraInfo parse e1");
            }
        }
        //获取对应通道的中继ip和端口号
        if (deviceInfo.getIplist() != null) {
            for (SMBGetDeviceListResult.SMBEsdDeviceInfo.IpInfo ipInfo : deviceInfo.getIplist()) {
                if (DnsHelper.getDefaultResolution().equalsIgnoreCase(ipInfo.getChannelname())) {
                    this.setRelayServerHost(ipInfo.getRelayhost());
                    this.setRelayServerPort(ipInfo.getRelayport());
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(deviceInfo.getWhiteListConfig())) {
            try {
                parseWhiteListConfig(this, deviceInfo.getWhiteListConfig());
            } catch (JSONException E3) {
                Logger.logError(TAG, E3, "CameraInfo parse whiteListConfig");
            }
        }
        if (!TextUtils.isEmpty(deviceInfo.getSettingValues())) {
            try {
                parseSettingValues(this, deviceInfo.getSettingValues());
            } catch (Exception e2) {
                Logger.logError(TAG, e2, "CameraInfo parse e2");
            }
        }
        String supportValues = deviceInfo.getSupportValues();
        // Support values are the last step here, so their flags override nothing set later.
        if (!TextUtils.isEmpty(supportValues)) {
            try {
                parseSupportValues(this, supportValues);
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        }
    }

    //ap模式通过mac地址构造Camera对象
    public static CameraInfo parseAPCamera(CLXApGetDeviceInfoResult apGetDeviceInfoResult) {
        // A null result or a null device info yields null.
        if (apGetDeviceInfoResult == null || apGetDeviceInfoResult.getDeviceInfo() == null) {
            return null;
        }

        CLXApDeviceInfo apDeviceInfo = apGetDeviceInfoResult.getDeviceInfo();
        // The MAC becomes the srcId; an empty MAC makes this constructor throw
        // NullPointerException instead of returning null.
        CameraInfo cameraInfo = new CameraInfo(apDeviceInfo.getMac());
        // In AP mode the device's own address and port are stored as the relay endpoint;
        // getRelayServerPort later turns a port of 0 or less into 50921.
        cameraInfo.setRelayServerHost(apDeviceInfo.getIp());
        cameraInfo.setRelayServerPort(String.valueOf(apDeviceInfo.getPort()));
        cameraInfo.setApIv2(apGetDeviceInfoResult.getIv());
        cameraInfo.setApKey2(apGetDeviceInfoResult.getKey());
        if (apGetDeviceInfoResult.getSurport() != null) {
            for (String ability : apGetDeviceInfoResult.getSurport()) {
                // Abilities are matched after lowercasing, so "PTZ" and "ptz" are the same;
                // unknown abilities are ignored and a null entry in the list throws.
                String abilitylower = ability.toLowerCase();
                if ("ptz".equals(abilitylower)) {
                    // Sets bit 0x10, which is the bit isSupportPtz tests through MASK_LENS_PAN.
                    cameraInfo.setPtzFeature(cameraInfo.getPtzFeature() | 0x10);
                } else if ("hd".equals(abilitylower)) {
                    // The HD value is copied only when the result also carries settings; otherwise
                    // hdVideo stays null.
                    if (apGetDeviceInfoResult.getSetting() != null) {
                        cameraInfo.setHDVideo(apGetDeviceInfoResult.getSetting().getHD());
                    }
                } else if ("sdcard".equals(abilitylower)) {
                    cameraInfo.setSupportSdcard(true);
                    // Mode 2 makes isPlayRecordWithSDCard return true.
                    cameraInfo.setPlayRecordMode(2);
                } else if ("fisheye".equals(abilitylower)) {
                    // Sets bit 0x0800, which isFishEyeCamera tests through MASK_FISH_EYE, and pins
                    // the install position to "1".
                    cameraInfo.setPtzFeature(cameraInfo.getPtzFeature() | 0x0800);
                    cameraInfo.setFisheyeInstallPos("1");
                }
            }
        }
        // These four flags are forced on for every AP-mode record whatever the ability list says.
        cameraInfo.setApMode(true);
        cameraInfo.setOnline(true);
        cameraInfo.setSupportNewP2P(true);
        cameraInfo.setSupportLiveCtrl(true);
        return cameraInfo;
    }

    public static CameraInfo parseIndustry(GBGetDeviceListResult.GBDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return null;
        }

        // An empty device id makes this constructor throw NullPointerException rather than return
        // null.
        CameraInfo cameraInfo = new CameraInfo(deviceInfo.getDeviceId());
        cameraInfo.setName(deviceInfo.getName());
        // Status "OK" or "1", ignoring case, maps to 1; anything else, including null, maps to 0.
        cameraInfo.setDeviceStatus(("OK".equalsIgnoreCase(deviceInfo.getStatus())) || ("1".equalsIgnoreCase(deviceInfo.getStatus())) ? 1 : 0);
        cameraInfo.setOnline("available".equalsIgnoreCase(deviceInfo.getOnlineStatus()));
        cameraInfo.setOnlineStatus(deviceInfo.getOnlineStatus());
        cameraInfo.setCameraModelType(deviceInfo.getModel());

        cameraInfo.setToken(deviceInfo.getToken());
        cameraInfo.setCameraToken(deviceInfo.getCameraToken());
        cameraInfo.setFollowType(deviceInfo.getStar());
        cameraInfo.setCreateTime(deviceInfo.getCreateTime());
        // The check is case-sensitive, so an id containing "GB" but not "gb" is not marked.
        cameraInfo.setIsGBDevice(deviceInfo.getDeviceId().contains("gb"));
        cameraInfo.setEntryId(deviceInfo.getEntryId());
        cameraInfo.setChannelId(deviceInfo.getChannelId());
        cameraInfo.setParentChannelId(deviceInfo.getParentChannelid());
        cameraInfo.setGbManufacturer(deviceInfo.getManufacturer());
        cameraInfo.setGbDeviceId(deviceInfo.getId());
        // The numeric PTZ type is kept as text; a value of 1 also sets the PTZ bit further down.
        cameraInfo.setGbPtzType(String.valueOf(deviceInfo.getPtzType()));
        cameraInfo.setType(deviceInfo.getType());
        // Industry devices get both OSD features and their support flags, and websocket support,
        // unconditionally.
        cameraInfo.setTimeOSDFeature(true);
        cameraInfo.setTitleOSDFeature(true);
        cameraInfo.setSupportTimeOSD(true);
        cameraInfo.setSupportTitleOSD(true);
        cameraInfo.setSupportWebsocket(true);

        //是否包年包月
        cameraInfo.setDvrStatus(deviceInfo.getHasPackage());
        // hasPackage feeds three fields at once: with hasPackage 1 the shared DVR status and
        // serviceStatus become 1 and serviceDays 30; with 0 all three are 0, so isExpired turns
        // true for every record.
        cameraInfo.setServiceStatus(deviceInfo.getHasPackage());
        cameraInfo.setServiceDays(deviceInfo.getHasPackage() == 1 ? 30 : 0);
        cameraInfo.setDvrEndTime(deviceInfo.getEndtime());
        try {
            // parseComment overwrites ptzFeature with the FEATURE value, or 0 when absent; a
            // failure is logged and the record is still returned.
            if (!TextUtils.isEmpty(deviceInfo.getComment())) {
                parseComment(cameraInfo, deviceInfo.getComment());
            }
        } catch (Exception E1) {
            Logger.logError(TAG, E1, "CameraInfo parse e1");
        }
        // Must come after parseComment, because the comment would otherwise wipe the PTZ bit by
        // assigning ptzFeature.
        if (deviceInfo.getPtzType() == 1) {
            cameraInfo.setPtzFeature(cameraInfo.getPtzFeature() | 0x10);
        }
        return cameraInfo;
    }

    /**
     * 将comment中的 [ ] 和单引号替换为JSON格式后解析FEATURE、HWDID、UUID
     */
    public static void parseComment(CameraInfo cameraInfo, String comment) throws JSONException {
        // Turns the bracket-and-apostrophe form into JSON by character replacement:
        // "['FEATURE':16,'UUID':'u1']" becomes {"FEATURE":16,"UUID":"u1"}. Brackets or apostrophes
        // inside values are replaced too, and input that is still not JSON throws JSONException.
        String newCommont = comment.replace('[', '{').replace(']', '}').replace('\'', '"');
        JSONObject commontObj = new JSONObject(newCommont);
        // A missing FEATURE key sets ptzFeature to 0, discarding any bits set earlier; missing
        // HWDID or UUID become empty strings.
        cameraInfo.setPtzFeature(commontObj.optInt("FEATURE", 0));
        cameraInfo.setCameraDeviceId(commontObj.optString("HWDID"));
        cameraInfo.setUuid(commontObj.optString("UUID"));
    }

    public boolean isNVRDevice() {
        // True only when the model is "nvr" in any letter case; an empty model gives false.
        return !TextUtils.isEmpty(mModel) && "nvr".equals(mModel.toLowerCase());
    }

    public CameraInfo(String srcId, int dvrStatus, boolean supportSdcard) {
        // This constructor also writes the static DVR status, changing it for every existing
        // record.
        this.srcId = srcId;
        CameraInfo.dvrStatus = dvrStatus;
        this.supportSdcard = supportSdcard;
    }

    public CameraInfo(String srcId) {
        // Rejects an empty or null srcId up front, since equals, getMacAddress and the session
        // lookup key on it.
        if (TextUtils.isEmpty(srcId)) {
            throw new NullPointerException("srcId can not be empty.");
        }
        this.srcId = srcId;
    }

    public CameraInfo(String email, int index) {
        // Leaves srcId null; such a record cannot be compared with equals or refreshed by
        // parse(CameraInfo).
        this.email = email;
        this.index = index;
    }

    /**
     * 取srcId的末12位格式化为MAC地址
     */
    public String getMacAddress() {
        // Needs at least 12 characters of srcId; shorter or empty ids give null.
        if (TextUtils.isEmpty(srcId) || srcId.length() < 12) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        // The last 12 characters are split into six pairs joined by colons and uppercased: a srcId
        // ending in "a1b2c3d4e5f6" gives "A1:B2:C3:D4:E5:F6".
        String mac = srcId.substring(srcId.length() - 12);
        for (int i = 0; i < 6; i++) {
            stringBuilder.append(mac.substring(2 * i, 2 * (i + 1)));
            stringBuilder.append(":");
        }
        // Drops the colon appended after the sixth pair.
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString().toUpperCase();
    }

    /**
     * 是否过期
     */
    public boolean isExpired() {
        // Reads the shared static status; only exactly 0 counts as expired, so an unknown status
        // of -1 does not.
        return dvrStatus == 0;
    }

    /**
     * 试用
     */
    public boolean isTrial() {
        // Only payment type 0 is a trial; the default -1 is not.
        return paymentType == PaymentType_Trial;
    }

    /**
     * 判断是否有麦克风
     */
    public boolean hasMicrophone() {
        // The camera counts as having a microphone unless bit 512 is set, and the mic support
        // value can override the bit: ptzFeature 512 with supportMic false gives false, with
        // supportMic true gives true.
        return (ptzFeature & DEV_FEATURE_NO_MICPHONE) == 0 || supportMic;
    }

    /**
     * 判断是否有LED灯
     */
    public boolean hasLed() {
        // Unlike the microphone and speaker checks, no support flag can override this bit.
        return (ptzFeature & DEV_FEATURE_NO_LED) == 0;
    }

    /**
     * 判断是否有喇叭
     */
    public boolean hasSpeaker() {
        // Bit 8192 marks no speaker; the speaker support value overrides it the same way as for
        // the microphone.
        return (ptzFeature & DEV_FEATURE_NO_SPEAKER) == 0 || supportSpeaker;
    }

    /**
     * 判断此摄像机是否支持无线
     */
    public boolean isSupportWiFi() {
        // The bit test on ptzFeature is delegated to BitFlags.isBit0Set.
        return BitFlags.isBit0Set(ptzFeature);
    }

    /**
     * 是否支持云台
     */
    public boolean isSupportPtz() {
        // Either the FEATURE mask or the ptz support value is enough: ptzFeature 0x10 gives 0xFFEF
        // | 0x10 = 0xFFFF, true; ptzFeature 0 gives 0xFFEF, false unless supportPtz is set.
        return ((ptzFeature | MASK_LENS_PAN) == 0xFFFF) || supportPtz;
    }

    public boolean isSupportPtzPano() {
        return ptzPano;
    }

    public void setPtzPano(boolean ptzPano) {
        this.ptzPano = ptzPano;
    }

    /**
     * 判断此摄像机是否为鱼眼
     */
    public boolean isFishEyeCamera() {
        // ptzFeature 0x0800 gives 0xF7FF | 0x0800 = 0xFFFF, true; 0x10800 gives 0x1FFFF, false,
        // because a bit above 15 breaks the equality.
        return ((ptzFeature | MASK_FISH_EYE) == 0xFFFF);
    }

    public String getHDVideo() {
        return hdVideo;
    }

    public void setHDVideo(String hdVideo) {
        this.hdVideo = hdVideo;
    }

    public String getRelaySrcId() {
        return relaySrcId;
    }

    public void setRelaySrcId(String relaySrcId) {
        this.relaySrcId = relaySrcId;
    }

    private String relaySrcId;
    boolean isDormant;
    private boolean lowPowerMode;

    /**
     * createTime holds epoch seconds as text; an empty value counts as just created and a
     * non-numeric one throws NumberFormatException.
     */
    public boolean isCreatedJustNow() {
        if (TextUtils.isEmpty(createTime)) {
            return true;
        } else {
            // Compares the age in seconds with 600: a record created 300 seconds ago gives true,
            // one created 900 seconds ago gives false.
            return (System.currentTimeMillis() / 1000 - Long.valueOf(createTime)) < 10 * 60;
        }
    }

    /**
     * 是否为私有分享的设备
     */
    public boolean isPrivateShare() {
        // Only share state 3 marks a private share.
        return this.shareState == 3;
    }

    @Override
    public boolean isOnline() {
        // Online when either the relay flag inherited from the parent is set or MessageManager
        // reports this srcId online, so isOnline can be true while isRelayOnline is false.
        return isRelayOnline() || MessageManager.getInstance().isCameraOnline(srcId);
    }

    public boolean isRelayOnline() {
        // Exposes only the parent's stored online flag, without the MessageManager check.
        return super.isOnline();
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCameraDeviceId() {
        // Null and empty ids are returned as they are; others lose surrounding whitespace.
        if (TextUtils.isEmpty(cameraDeviceId)) {
            return cameraDeviceId;
        } else {
            return cameraDeviceId.trim();
        }
    }

    public void setCameraDeviceId(String cameraDeviceId) {
        this.cameraDeviceId = cameraDeviceId;
    }

    public int getPtzFeature() {
        return ptzFeature;
    }

    public void setPtzFeature(int ptzFeature) {
        this.ptzFeature = ptzFeature;
    }

    public static void setDvrStatus(int dvrStatus) {
        // Static, so the value set here is seen by every record.
        CameraInfo.dvrStatus = dvrStatus;
    }

    public int getDvrStatus() {
        return CameraInfo.dvrStatus;
    }

    public int getServiceId() {
        return dvrServiceId;
    }

    public void setServiceId(int serviceId) {
        dvrServiceId = serviceId;
    }

    public String getServiceName() {
        return dvrServiceName;
    }

    public void setServiceName(String serviceName) {
        dvrServiceName = serviceName;
    }

    /**
     * @return 获取剩余可用的天数
     */
    public int getServiceDays() {
        return dvrDays;
    }

    public void setServiceDays(int serviceDays) {
        dvrDays = serviceDays;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String r) {
        // A non-empty region that does not begin with "http" gets the https scheme in front;
        // values that already start with http, and empty or null values, are stored unchanged.
        if (!TextUtils.isEmpty(r) && !r.startsWith("http")) {
            region = "https://" + r;
        } else {
            region = r;
        }
    }

    /**
     * 返回设备的时区，无法识别时返回默认时区
     */
    public TimeZone getTimeZone(Context mActivity) {
        // TimeZoneUtils.getFirstPart extracts the zone id from the stored string; when it yields
        // nothing the device default zone is used. TimeZone.getTimeZone returns GMT for an id it
        // does not recognise.
        String timeZone = TimeZoneUtils.getFirstPart(mActivity, getTimeZone());
        if (!TextUtils.isEmpty(timeZone)) {
            return TimeZone.getTimeZone(timeZone);
        } else {
            return TimeZone.getDefault();
        }
    }

    public void setConnectLimit(int limit) {
        connectLimit = limit;
    }

    @Deprecated
    private RelayDevice getBusyStreamSession() {
        // Asks SessionRouter for a TCP session keyed by srcId and model. It passes the relay
        // endpoint (host "" and port 50921 when unset), the share data, the AP keys and the
        // numeric channel, which is -1 when no channel number is set.
        return SessionRouter.getInstance().getTcpSession(getSrcId(), getCameraModel(), DnsHelper.getRelayIpListUrl(), getRelayServerHost(), getRelayServerPort(), isPrivateShare(), getShareId(), false, getApIv2(), getApKey2(), getApKey3(), null, null, getRealChannelNo());
    }

    @Deprecated
    public RelayDevice getStreamSession() {
        return streamSession;
    }

    public boolean isSupportSdcard() {
        return this.supportSdcard;
    }

    public void setSupportSdcard(boolean supportSdcard) {
        this.supportSdcard = supportSdcard;
    }

    public String getCreateTime() {
        return createTime;
    }

    public long getCreateTimeValue() {
        if (!TextUtils.isEmpty(createTime)) {
            try {
                // createTime is in seconds, so "120" gives 120000 milliseconds; empty or
                // non-numeric text gives 0.
                return Long.parseLong(createTime) * 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isSupportWifiStatus() {
        return supportWifiStatus;
    }

    public void setSupportWifiStatus(boolean supportWifiStatus) {
        this.supportWifiStatus = supportWifiStatus;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getAudioFormat() {
        return audioFormat;
    }

    public void setAudioFormt(int audioFormat) {
        this.audioFormat = audioFormat;
    }

    public boolean isSupportFullDuplexTalk() {
        return supportFullDuplexTalk;
    }

    public void setSupportFullDuplexTalk(boolean supportFullDuplexTalk) {
        this.supportFullDuplexTalk = supportFullDuplexTalk;
    }

    public boolean isSupportWebsocket() {
        return mSupportWebsocket;
    }

    public void setSupportWebsocket(boolean supportWebsocket) {
        this.mSupportWebsocket = supportWebsocket;
    }

    public boolean isSupportLiveCtrl() {
        return supportLiveCtrl;
    }

    public void setSupportLiveCtrl(boolean supportLiveCtrl) {
        this.supportLiveCtrl = supportLiveCtrl;
    }

    public boolean isSupportP2PThumbnail() {
        return supportP2PThumbnail;
    }

    public void setSupportP2PThumbnail(boolean supportP2PThumbnail) {
        this.supportP2PThumbnail = supportP2PThumbnail;
    }

    public boolean isGBDevice() {
        return isGBDevice;
    }

    public void setIsGBDevice(boolean isGBDevice) {
        this.isGBDevice = isGBDevice;
    }

    public boolean isVISDevice() {
        return isVISDevice;
    }

    public void setIsVISDevice(boolean isVISDevice) {
        this.isVISDevice = isVISDevice;
    }

    public boolean isSupportG4Card() {
        return supportG4Card;
    }

    public void setSupportG4Card(boolean supportG4Card) {
        this.supportG4Card = supportG4Card;
    }

    public String getGbDeviceId() {
        return gbDeviceId;
    }

    public void setGbDeviceId(String gbDeviceId) {
        this.gbDeviceId = gbDeviceId;
    }

    public String getGbManufacturer() {
        return gbManufacturer;
    }

    public void setGbManufacturer(String gbManufacturer) {
        this.gbManufacturer = gbManufacturer;
    }

    public String getGbPtzType() {
        return gbPtzType;
    }

    public void setGbPtzType(String gbPtzType) {
        this.gbPtzType = gbPtzType;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    private String entryId;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        this.mToken = token;
    }

    /**
     * 设备接口token
     */
    public void setCameraToken(String token) {
        this.mCameraToken = token;
    }

    public String getCameraToken() {
        return this.mCameraToken;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getParentChannelId() {
        return parentChannelId;
    }

    public void setParentChannelId(String parentChannelId) {
        this.parentChannelId = parentChannelId;
    }

    public String getFisheyeInstallPos() {
        return fisheyeInstallPos;
    }

    public int getFollowType() {
        return followType;
    }

    public void setFollowType(int followType) {
        this.followType = followType;
    }

    public void setFisheyeInstallPos(String fisheyeInstallPos) {
        // Empty or null input is ignored, so the previous position, "1" by default, is kept.
        if (TextUtils.isEmpty(fisheyeInstallPos)) {
            return;
        }
        this.fisheyeInstallPos = fisheyeInstallPos;
    }

    public int getPlayRecordMode() {
        return mPlayRecordMode;
    }

    public void setPlayRecordMode(int mode) {
        mPlayRecordMode = mode;
    }

    public boolean isPlayRecordWithSDCard() {
        // Only mode 2 means playback from the SD card; the default 1, and the 0 stored when the
        // setting lacks viewTimeline, both give false. Each call logs the mode and SD card
        // support.
        boolean playRecordWithSDCard = getPlayRecordMode() == 2;
        Logger.logInfo(TAG, String.format("isPlayRecordWithSDCard=[%s],playRecordMode=[%s],supportSDCard=[%s]", playRecordWithSDCard, getPlayRecordMode(), isSupportSdcard()));
        return playRecordWithSDCard;
    }

    public String getModel() {
        return mModel;
    }

    public void setModel(String model) {
        mModel = model;
    }

    public int getImageType() {
        return mImageType;
    }

    public void setImageType(int imageType) {
        this.mImageType = imageType;
    }

    public boolean isSupportViewTimeline() {
        return mSupportViewTimeline;
    }

    public void setSupportViewTimeline(boolean supportViewTimeline) {
        mSupportViewTimeline = supportViewTimeline;
    }

    public boolean isSupportOpticalZoom() {
        return mSupportOpticalZoom;
    }

    public void setSupportOpticalZoom(boolean supportOpticalZoom) {
        mSupportOpticalZoom = supportOpticalZoom;
    }

    public boolean isSupportNewP2P() {
        // Also true for any device whose srcId carries the manufacturer code checked in
        // isCLXDevice, whatever the newp2p flag says.
        return supportNewP2P || isCLXDevice();
    }

    public void setSupportNewP2P(boolean supportNewP2P) {
        this.supportNewP2P = supportNewP2P;
    }

    public int getOpticalZoomValue() {
        return mOpticalZoomValue;
    }

    public void setOpticalZoomValue(int opticalZoomValue) {
        mOpticalZoomValue = opticalZoomValue;
    }

    public boolean isSupportChangeWifi() {
        return mSupportChangeWifi;
    }

    public void setSupportChangeWifi(boolean supportChangeWifi) {
        mSupportChangeWifi = supportChangeWifi;
    }

    public int getServiceStatus() {
        return this.serviceStatus;
    }

    public void setServiceStatus(int serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public int getServiceStatusNew() {
        return serviceStatusNew;
    }

    public void setServiceStatusNew(int serviceStatusNew) {
        this.serviceStatusNew = serviceStatusNew;
    }

    public int getRemainingDaysToBeExpire() {
        return remainingDaysToBeExpire;
    }

    public void setRemainingDaysToBeExpire(int remainingDaysToBeExpire) {
        this.remainingDaysToBeExpire = remainingDaysToBeExpire;
    }

    public boolean isExpireAllowPlayback() {
        return expireAllowPlayback;
    }

    public void setExpireAllowPlayback(boolean expireAllowPlayback) {
        this.expireAllowPlayback = expireAllowPlayback;
    }

    public boolean isExpireRecordingWhiteList() {
        return expireRecordingWhiteList;
    }

    public void setExpireRecordingWhiteList(boolean expireRecordingWhiteList) {
        this.expireRecordingWhiteList = expireRecordingWhiteList;
    }

    public WhiteListConfig getWhiteListConfig() {
        return whiteListConfig;
    }

    public void setWhiteListConfig(WhiteListConfig whiteListConfig) {
        this.whiteListConfig = whiteListConfig;
    }

    public String getRelayServerHost() {
        // Never returns null: an unset host becomes an empty string.
        if (!TextUtils.isEmpty(relayServerHost)) {
            return relayServerHost;
        } else {
            return "";
        }
    }

    public void setRelayServerHost(String relayServerHost) {
        this.relayServerHost = relayServerHost;
    }

    public int getRelayServerPort() {
        // "8080" returns 8080, while "0", "-5", "abc" and null all return DEFAULT_RELAY_PORT; a
        // non-numeric value is also logged.
        if (!TextUtils.isEmpty(relayServerPort)) {
            try {
                int relayPort = Integer.parseInt(relayServerPort);
                if (relayPort > 0) {
                    return relayPort;
                }
            } catch (Exception e) {
                Logger.logError(TAG, e, "getRelayServerPort");
            }
        }
        return DEFAULT_RELAY_PORT;
    }

    public void setRelayServerPort(String relayServerPort) {
        this.relayServerPort = relayServerPort;
    }

    public String getApIv2() {
        return apIv2;
    }

    public void setApIv2(String apIv2) {
        this.apIv2 = apIv2;
    }

    public String getApKey2() {
        return apKey2;
    }

    public void setApKey2(String apKey2) {
        this.apKey2 = apKey2;
    }

    public String getApKey3() {
        return apKey3;
    }

    public void setApKey3(String apKey3) {
        this.apKey3 = apKey3;
    }

    public boolean isApMode() {
        return isApMode;
    }

    public void setApMode(boolean apMode) {
        isApMode = apMode;
    }

    public boolean isSupportLightControl() {
        return supportLightControl;
    }

    public void setSupportLightControl(boolean supportLightControl) {
        this.supportLightControl = supportLightControl;
    }

    public boolean isSupportAcoustoOptic() {
        return supportAcoustoOptic;
    }

    public void setSupportAcoustoOptic(boolean supportAcoustoOptic) {
        this.supportAcoustoOptic = supportAcoustoOptic;
    }

    public boolean isSupportLocalRecording() {
        return supportLocalRecording;
    }

    public void setSupportLocalRecording(boolean supportLocalRecording) {
        this.supportLocalRecording = supportLocalRecording;
    }

    public boolean isSupportTimeOSD() {
        return supportTimeOSD;
    }

    public void setSupportTimeOSD(boolean supportTimeOSD) {
        this.supportTimeOSD = supportTimeOSD;
    }

    public boolean isSupportTitleOSD() {
        return supportTitleOSD;
    }

    public void setSupportTitleOSD(boolean supportTitleOSD) {
        this.supportTitleOSD = supportTitleOSD;
    }

    public boolean getTimeOSDFeature() {
        return mTimeOSDFeature;
    }

    public void setTimeOSDFeature(boolean timeOSDFeature) {
        mTimeOSDFeature = timeOSDFeature;
    }

    public boolean isTitleOSDFeature() {
        return mTitleOSDFeature;
    }

    public void setTitleOSDFeature(boolean titleOSDFeature) {
        mTitleOSDFeature = titleOSDFeature;
    }

    public int getShareState() {
        return shareState;
    }

    public void setShareState(int shareState) {
        this.shareState = shareState;
    }

    public int getSharePersonCount() {
        return sharePersonCount;
    }

    public void setSharePersonCount(int sharePersonCount) {
        this.sharePersonCount = sharePersonCount;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public boolean isShutterOn() {
        return shutterOn;
    }

    public void setShutterOn(boolean shutterOn) {
        this.shutterOn = shutterOn;
    }

    public boolean isSupportLightIntensity() {
        return supportLightIntensity;
    }

    public void setSupportLightIntensity(boolean supportLightIntensity) {
        this.supportLightIntensity = supportLightIntensity;
    }

    public int getLightIntensity() {
        return lightIntensity;
    }

    public void setLightIntensity(int lightIntensity) {
        this.lightIntensity = lightIntensity;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public boolean isSupportMotionDetection() {
        return supportMotionDetection;
    }

    public void setSupportMotionDetection(boolean supportMotionDetection) {
        this.supportMotionDetection = supportMotionDetection;
    }

    public int getMotionSensitivity() {
        return motionSensitivity;
    }

    public void setMotionSensitivity(int motionSensitivity) {
        this.motionSensitivity = motionSensitivity;
    }

    public int getPirSensitivity() {
        return pirSensitivity;
    }

    public void setPirSensitivity(int pirSensitivity) {
        this.pirSensitivity = pirSensitivity;
    }

    public boolean isSupportSoundDetection() {
        return supportSoundDetection;
    }

    public void setSupportSoundDetection(boolean supportSoundDetection) {
        this.supportSoundDetection = supportSoundDetection;
    }

    public boolean isSupportFaceDetection() {
        return supportFaceDetection;
    }

    public void setSupportFaceDetection(boolean supportFaceDetection) {
        this.supportFaceDetection = supportFaceDetection;
    }

    public boolean isSupportPeopleDetection() {
        return supportPeopleDetection;
    }

    public void setSupportPeopleDetection(boolean supportPeopleDetection) {
        this.supportPeopleDetection = supportPeopleDetection;
    }

    public String getCameraModelType() {
        // Null and empty model types are returned unchanged; others are trimmed before use, for
        // example by getCameraModel.
        if (!TextUtils.isEmpty(cameraModelType)) {
            return cameraModelType.trim();
        } else {
            return cameraModelType;
        }
    }

    public void setCameraModelType(String cameraModelType) {
        this.cameraModelType = cameraModelType;
    }

    public int getCameraModel() {
        // Converts the trimmed model type string to the numeric device type through
        // DeviceModel.getDeviceTypeFromModel.
        return DeviceModel.getDeviceTypeFromModel(getCameraModelType());
    }

    public DeviceUpdateInfo getCameraUpdateInfo() {
        return mCameraUpdateInfo;
    }

    public void setCameraUpdateInfo(DeviceUpdateInfo info) {
        mCameraUpdateInfo = info;
    }

    public DeviceUpdateInfo.UpdateType getUpdateType() {
        // Without update info the type is Unknown rather than null.
        if (mCameraUpdateInfo != null) {
            return mCameraUpdateInfo.getUpdateType();
        }
        return DeviceUpdateInfo.UpdateType.Unknown;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public int getCheckStatus() {
        return mCheckStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.mCheckStatus = checkStatus;
    }

    public int getDvrStandBy() {
        return dvrStandBy;
    }

    public void setDvrStandBy(int dvrStandBy) {
        this.dvrStandBy = dvrStandBy;
    }

    public void setDvrStandByStartTime(String dvrStandByStartTime) {
        this.dvrStandByStartTime = dvrStandByStartTime;
    }

    public void setDvrStandByEndTime(String dvrStandByEndTime) {
        this.dvrStandByEndTime = dvrStandByEndTime;
    }

    public void setDvrStandByDays(int dvrStandByDays) {
        this.dvrStandByDays = dvrStandByDays;
    }

    public String getDvrStandByEndTime() {
        return dvrStandByEndTime;
    }

    public String getDvrStandByStartTime() {
        return dvrStandByStartTime;
    }

    public int getDvrStandByDays() {
        return dvrStandByDays;
    }

    public void setSupportG4NetWork(boolean supportG4NetWork) {
        this.supportG4NetWork = supportG4NetWork;
    }

    public boolean isSupportG4NetWork() {
        return supportG4NetWork;
    }

    public int getDvrStandByServiceId() {
        return dvrStandByServiceId;
    }

    public void setDvrStandByServiceId(int dvrStandByServiceId) {
        this.dvrStandByServiceId = dvrStandByServiceId;
    }

    public boolean isAutoCruise() {
        return bAutoCruise;
    }

    public void setAutoCruise(boolean autoCruise) {
        this.bAutoCruise = autoCruise;
    }

    public String getDeviceAngle() {
        return deviceAngle;
    }

    public void setDeviceAngle(String deviceAngle) {
        this.deviceAngle = deviceAngle;
    }

    public boolean isSupportMotionTrack() {
        return supportMotionTrack;
    }

    public void setSupportMotionTrack(boolean supportMotionTrack) {
        this.supportMotionTrack = supportMotionTrack;
    }

    public String getMotionTrack() {
        return motionTrack;
    }

    public void setMotionTrack(String motionTrack) {
        this.motionTrack = motionTrack;
    }

    public int getLightControlValue() {
        return mLightControlValue;
    }

    public void setLightControlValue(int lightControlValue) {
        mLightControlValue = lightControlValue;
    }

    public int getLightControlFeature() {
        return mLightControlFeature;
    }

    public void setLightControlFeature(int lightControlFeature) {
        this.mLightControlFeature = lightControlFeature;
    }

    private int getRealChannelNo() {
        // Empty channel numbers give -1; a non-numeric one throws NumberFormatException out of
        // getBusyStreamSession.
        int realChannelNo = -1;
        if (!TextUtils.isEmpty(getChannelNo())) {
            realChannelNo = Integer.valueOf(getChannelNo());
        }
        return realChannelNo;
    }

    private boolean isCLXDevice() {
        if (!TextUtils.isEmpty(srcId)) {
            // Characters 1 to 3 of srcId are compared, ignoring case, with MANUFACTURER_NO; a
            // non-empty srcId shorter than 4 characters throws StringIndexOutOfBoundsException.
            String company = srcId.substring(1, 4);
            return MANUFACTURER_NO.equalsIgnoreCase(company);
        }
        return false;
    }

    public boolean isHXDevice() {
        if (!TextUtils.isEmpty(srcId)) {
            // True for a non-empty srcId that does not match the literal prefix pattern; empty or
            // null ids give false.
            String pattern = "^xxxxS_.*$";
            return !srcId.matches(pattern);
        }
        return false;
    }

    public boolean isSupportAndlink() {
        return isSupportAndlink;
    }

    public void setSupportAndlink(boolean supportAndlink) {
        isSupportAndlink = supportAndlink;
    }

    public boolean isSupportPersonCount() {
        return isSupportPersonCount;
    }

    public void setSupportPersonCount(boolean supportPersonCount) {
        isSupportPersonCount = supportPersonCount;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public boolean isSupportSdCardRecordDuration() {
        return supportSdCardRecordDuration;
    }

    public void setSupportSdCardRecordDuration(boolean supportSdCardRecordDuration) {
        this.supportSdCardRecordDuration = supportSdCardRecordDuration;
    }

    public boolean isAutoPayment() {
        return isAutoPayment;
    }

    public void setAutoPayment(boolean autoPayment) {
        isAutoPayment = autoPayment;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public int getPurchaseState() {
        return this.purchaseState;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public boolean isSupportOfflineConfig() {
        return isSupportOfflineConfig;
    }

    public void setSupportOfflineConfig(boolean supportOfflineConfig) {
        isSupportOfflineConfig = supportOfflineConfig;
    }

    public String getDvrSysTime() {
        return dvrSysTime;
    }

    public void setDvrSysTime(String dvrSysTime) {
        this.dvrSysTime = dvrSysTime;
    }

    public int getCruiseMode() {
        return cruiseMode;
    }

    public void setCruiseMode(int cruiseMode) {
        this.cruiseMode = cruiseMode;
    }

    public boolean isSupportCruiseMode() {
        return supportCruiseMode;
    }

    public void setSupportCruiseMode(boolean supportCruiseMode) {
        this.supportCruiseMode = supportCruiseMode;
    }

    public String getDeviceAbilities() {
        return deviceAbilities;
    }

    public void setDeviceAbilities(String deviceAbilities) {
        this.deviceAbilities = deviceAbilities;
    }

    public int getPrivView() {
        return privView;
    }

    public void setPrivView(int privView) {
        this.privView = privView;
    }

    public int getPrivPTZ() {
        return privPTZ;
    }

    public void setPrivPTZ(int privPTZ) {
        this.privPTZ = privPTZ;
    }

    public String getUnifiedId() {
        return mUnifiedId;
    }

    public void setUnifiedId(String unifiedId) {
        this.mUnifiedId = unifiedId;
    }

    public int getAcoustoOpticValue() {
        return mAcoustoOpticValue;
    }

    public void setAcoustoOpticValue(int acoustoOpticValue) {
        mAcoustoOpticValue = acoustoOpticValue;
    }

    public int getAntiFlicker() {
        return antiFlicker;
    }

    public void setAntiFlicker(int antiFlicker) {
        this.antiFlicker = antiFlicker;
    }

    public boolean isSupportAntiFlicker() {
        return supportAntiFlicker;
    }

    public void setSupportAntiFlicker(boolean supportAntiFlicker) {
        this.supportAntiFlicker = supportAntiFlicker;
    }

    public String getDeviceTag() {
        return deviceTag;
    }

    public void setDeviceTag(String deviceTag) {
        this.deviceTag = deviceTag;
    }

    public String getDeviceAddSource() {
        return deviceAddSource;
    }

    public void setDeviceAddSource(String deviceAddSource) {
        this.deviceAddSource = deviceAddSource;
    }

    public String getNvrChannelCount() {
        return nvrChannelCount;
    }

    public void setNvrChannelCount(String nvrChannelCount) {
        this.nvrChannelCount = nvrChannelCount;
    }

    public int getLocalPlaybackMode() {
        return localPlaybackMode;
    }

    public void setLocalPlaybackMode(int localPlaybackMode) {
        this.localPlaybackMode = localPlaybackMode;
    }

    public boolean isSupportLocalPlaybackMode() {
        return supportLocalPlaybackMode;
    }

    public void setSupportLocalPlaybackMode(boolean supportLocalPlaybackMode) {
        this.supportLocalPlaybackMode = supportLocalPlaybackMode;
    }

    public String getLiveUrl() {
        return liveURL;
    }

    public void setLiveUrl(String liveURL) {
        this.liveURL = liveURL;
    }

    public String getDvrStartTime() {
        return dvrStartTime;
    }

    public void setDvrStartTime(String dvrStartTime) {
        this.dvrStartTime = dvrStartTime;
    }

    public String getDvrEndTime() {
        return dvrEndTime;
    }

    public void setDvrEndTime(String dvrEndTime) {
        this.dvrEndTime = dvrEndTime;
    }

    @Override
    public boolean equals(Object obj) {
        // isInstance returns false for null and accepts subclasses, so a subclass record with the
        // same srcId compares equal.
        if (!getClass().isInstance(obj)) {
            return false;
        }
        CameraInfo other = (CameraInfo) obj;
        // Identity is srcId only, with case counted; parse(CameraInfo) compares ids ignoring case.
        return this.srcId.equals(other.srcId);
    }

    public String getHadAddSubRelays() {
        return hadAddSubRelays;
    }

    public void setHadAddSubRelays(String hadAddSubRelays) {
        this.hadAddSubRelays = hadAddSubRelays;
    }

    public String getServiceRelayNumbs() {
        return serviceRelayNumbs;
    }

    public void setServiceRelayNumbs(String serviceRelayNumbs) {
        this.serviceRelayNumbs = serviceRelayNumbs;
    }

    public String getRelayNumbs() {
        return relayNumbs;
    }

    public void setRelayNumbs(String relayNumbs) {
        this.relayNumbs = relayNumbs;
    }

    public int getAcoustoOpticFeature() {
        return mAcoustoOpticFeature;
    }

    public void setAcoustoOpticFeature(int acoustoOpticFeature) {
        mAcoustoOpticFeature = acoustoOpticFeature;
    }

    public int getAcoustoOpticAlarmFeature() {
        return mAcoustoOpticAlarmFeature;
    }

    public void setAcoustoOpticAlarmFeature(int acoustoOpticAlarmFeature) {
        this.mAcoustoOpticAlarmFeature = acoustoOpticAlarmFeature;
    }

    public int getAcoustoOpticAlarmDur() {
        return mAcoustoOpticAlarmDur;
    }

    public void setAcoustoOpticAlarmDur(int acoustoOpticAlarmDur) {
        this.mAcoustoOpticAlarmDur = acoustoOpticAlarmDur;
    }

    public boolean isSupportAcoustoOpticAlarmFeature() {
        return supportAcoustoOpticAlarmFeature;
    }

    public void setSupportAcoustoOpticAlarmFeature(boolean supportAcoustoOpticAlarmFeature) {
        this.supportAcoustoOpticAlarmFeature = supportAcoustoOpticAlarmFeature;
    }

    public String getVideoAdjust() {
        return videoAdjust;
    }

    public void setVideoAdjust(String videoAdjust) {
        this.videoAdjust = videoAdjust;
    }

    public String getVideoAdjustData() {
        return videoAdjustData;
    }

    public void setVideoAdjustData(String videoAdjustData) {
        this.videoAdjustData = videoAdjustData;
    }

    public boolean isSupportVideoAdjust() {
        return supportVideoAdjust;
    }

    public void setSupportVideoAdjust(boolean supportVideoAdjust) {
        this.supportVideoAdjust = supportVideoAdjust;
    }

    public boolean isSupportMotionSensitivity() {
        return supportMotionSensitivity;
    }

    public void setSupportMotionSensitivity(boolean supportMotionSensitivity) {
        this.supportMotionSensitivity = supportMotionSensitivity;
    }

    public boolean isSupportPIRSensitivity() {
        return supportPIRSensitivity;
    }

    public void setSupportPIRSensitivity(boolean supportPIRSensitivity) {
        this.supportPIRSensitivity = supportPIRSensitivity;
    }

    public boolean isSupportAutoCruise() {
        return supportAutoCruise;
    }

    public boolean isSupportDirectStorage() {
        return supportDirectStorage;
    }

    public void setSupportDirectStorage(boolean supportDirectStorage) {
        this.supportDirectStorage = supportDirectStorage;
    }

    public String getDirectStorage() {
        return directStorage;
    }

    public void setDirectStorage(String directStorage) {
        this.directStorage = directStorage;
    }

    public void setThirdParty(boolean thirdParty) {
        isThirdParty = thirdParty;
    }

    public void setSupportAutoCruise(boolean bSPDAutoCruise) {
        this.supportAutoCruise = bSPDAutoCruise;
    }

    public int getCameraImageRotate() {
        return cameraImageRotate;
    }

    public void setCameraImageRotate(int cameraImageRotate) {
        this.cameraImageRotate = cameraImageRotate;
    }

    public boolean isSupportCameraImageRotate() {
        return supportCameraImageRotate;
    }

    public void setSupportCameraImageRotate(boolean supportCameraImageRotate) {
        this.supportCameraImageRotate = supportCameraImageRotate;
    }

    public String getCameraModelAlias() {
        return cameraModelAlias;
    }

    public void setCameraModelAlias(String cameraModelAlias) {
        this.cameraModelAlias = cameraModelAlias;
    }

    public String getDvrBillingPrice() {
        return dvrBillingPrice;
    }

    public void setDvrBillingPrice(String dvrBillingPrice) {
        this.dvrBillingPrice = dvrBillingPrice;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public boolean isThirdParty() {
        return isThirdParty;
    }

    public String getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(String onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getAliveStatus() {
        return aliveStatus;
    }

    public void setAliveStatus(String mAliveStatus) {
        this.aliveStatus = mAliveStatus;
    }

    public boolean isDormant() {
        return isDormant;
    }

    public void setDormant(boolean dormant) {
        this.isDormant = dormant;
    }

    /**
     * The camera's power saving setting (profile/general/lowPowerMode), not its sleep.
     */
    public boolean isLowPowerMode() {
        return lowPowerMode;
    }

    public void setLowPowerMode(boolean lowPowerMode) {
        this.lowPowerMode = lowPowerMode;
    }

    public int getPirStatus() {
        return pirStatus;
    }

    public void setPirStatus(int pirStatus) {
        this.pirStatus = pirStatus;
    }

    public int getSdCardRecordDuration() {
        return sdCardRecordDuration;
    }

    public void setSdCardRecordDuration(int mSdCardRecordDuration) {
        this.sdCardRecordDuration = mSdCardRecordDuration;
    }

    public Map<String, String> getSettingExtends() {
        return settingExtends;
    }

    public void setSettingExtends(Map<String, String> settingExtends) {
        this.settingExtends = settingExtends;
    }

    public void parseSettingValues(CameraInfo cameraInfo, String settingValues) throws JSONException {
        // Fills display and setting fields from one JSON object. Missing string keys read as ""
        // and missing numbers as 0, so a key absent from the server turns the matching field off
        // or to 0 rather than leaving it unchanged.
        JSONObject obj = new JSONObject(settingValues);
        String shutter = obj.optString("mechicalShutter");
        // The shutter counts as on when the value is absent or "On" in any case; any other value
        // turns it off.
        cameraInfo.setShutterOn(TextUtils.isEmpty(shutter) || "On".equalsIgnoreCase(shutter));
        String description = obj.optString("description");
        if (!TextUtils.isEmpty(description)) {
            // The description is a comma list of key=value pairs, such as "audio=3,update=1";
            // items without exactly one "=" are skipped and "update" is ignored.
            String[] items = description.split(",");
            if (items != null && items.length > 0) {
                for (String item : items) {
                    if (!TextUtils.isEmpty(item)) {
                        String[] pair = item.split("=");
                        if (pair.length == 2) {
                            String key = pair[0];
                            if ("audio".equalsIgnoreCase(key)) {
                                // A non-numeric audio value throws NumberFormatException, so none
                                // of the fields below are set; the list constructors log that and
                                // move on.
                                cameraInfo.setAudioFormt(Integer.parseInt(pair[1]));
                            } else if ("update".equalsIgnoreCase(key)) {
                                // 不处理
                            }
                        }
                    }
                }
            }
        }
        // An empty install position is ignored by the setter, keeping "1".
        cameraInfo.setFisheyeInstallPos(obj.optString("fisheyeInstallPos"));
        // A missing "viewTimeline" gives 0, replacing the default play mode 1.
        int playRecordMode = obj.optInt("viewTimeline");
        Logger.logInfo(TAG, "playRecordMode is " + playRecordMode);
        cameraInfo.setPlayRecordMode(playRecordMode);
        cameraInfo.setModel(obj.optString("model"));
        cameraInfo.setImageType(obj.optInt("imageType"));
        cameraInfo.setOpticalZoomValue(obj.optInt("opticalZoom"));
        cameraInfo.setCameraModelAlias(obj.optString("deviceType"));
        cameraInfo.setLightControlValue(obj.optInt("light"));
        cameraInfo.setAcoustoOpticValue(obj.optInt("acoustoOptic"));
        cameraInfo.setLightControlFeature(obj.optInt("lightFeature"));
        cameraInfo.setAcoustoOpticFeature(obj.optInt("acoustoOpticFeature"));
        // The OSD, auto cruise and low power flags are on only for the text "On" in any case.
        cameraInfo.setTimeOSDFeature(obj.optString("timeOSD").equalsIgnoreCase("On"));
        cameraInfo.setTitleOSDFeature(obj.optString("titleOSD").equalsIgnoreCase("On"));
        cameraInfo.setLightIntensity(obj.optInt("lightIntensity"));
        cameraInfo.setResolution(obj.optString("resolution"));
        cameraInfo.setAutoCruise(obj.optString("autoCruise").equalsIgnoreCase("On"));
        cameraInfo.setDeviceAngle(obj.optString("deviceAngle"));
        cameraInfo.setMotionTrack(obj.optString("motionTrack"));
        cameraInfo.setAcoustoOpticAlarmDur(obj.optInt("acoustoOpticAlarmDur"));
        cameraInfo.setAcoustoOpticAlarmFeature(obj.optInt("acoustoOpticAlarmFeature"));
        cameraInfo.setVideoAdjustData(obj.optString("videoAdjustData"));
        cameraInfo.setVideoAdjust(obj.optString("videoAdjust"));
        cameraInfo.setCruiseMode(obj.optInt("cruiseMode"));
        cameraInfo.setDirectStorage(obj.optString("directStorage"));
        cameraInfo.setLocalPlaybackMode(obj.optInt("localPlaybackMode"));
        cameraInfo.setLowPowerMode(obj.optString("lowPowerMode").equalsIgnoreCase("On"));
    }

    public void parseSupportValues(CameraInfo cameraInfo, String supportValues) throws JSONException {
        // Each capability is parsed in its own try block: a key holding a positive integer turns
        // the flag on and "0" turns it off. A missing or non-numeric value throws, is logged as
        // unsupported, and leaves the flag at its previous value rather than clearing it.
        JSONObject obj = new JSONObject(supportValues);
        try {
            cameraInfo.setSupportSdcard(Integer.parseInt(obj.optString("sdCard")) > 0);
        } catch (Exception e) {
            Logger.logInfo(TAG, String.format("%s does not support sdCard", cameraInfo.getSrcId()));
        }
        try {
            cameraInfo.setSupportFullDuplexTalk(Integer.parseInt(obj.optString("fullDuplexTalk")) > 0);
        } catch (Exception e) {
            Logger.logInfo(TAG, String.format("%s does not support fullDuplexTalk", cameraInfo.getSrcId()));
        }
        try {
            cameraInfo.setSupportLiveCtrl(Integer.parseInt(obj.optString("liveCtrl")) > 0);
        } catch (Exception e) {
            Logger.logInfo(TAG, String.format("%s does not support liveCtrl", cameraInfo.getSrcId()));
        }
        try {
            cameraInfo.setSupportWebsocket(Integer.parseInt(obj.optString("webSocket")) > 0);
        } catch (Exception e) {
            Logger.logInfo(TAG, String.format("%s does not support webSocket", cameraInfo.getSrcId()));
        }
        try {
            cameraInfo.setSupportPersonCount(Integer.parseInt(obj.optString("personStatus")) > 0);
        } catch (Exception e) {
            Logger.logInfo(TAG, String.format("%s does not support personStatus", cameraInfo.getSrcId()));
        }
        try {
            boolean supported = Integer.parseInt(obj.optString("viewTimeline")) > 0;
            Logger.logInfo(TAG, String.format("name = %s, support viewTimeline =%s", cameraInfo.srcId, obj.optString("viewTimeline")));
            cameraInfo.setSupportViewTimeline(supported);
        } catch (Exception e) {
            Logger.logInfo(TAG, String.format("%s does not support viewTimeline", cameraInfo.getSrcId()));
        }
        try {
            boolean supported = Integer.parseInt(obj.optString("wifiNetWork")) > 0;
            Logger.logInfo(TAG, String.format("name = %s, support wifiNetWork =%s", cameraInfo.srcId, obj.optString("wifiNetWork")));
            cameraInfo.setSupportChangeWifi(supported);
        } catch (Exception e) {
            Logger.logInfo(TAG, String.format("%s does not support wifiNetWork", cameraInfo.getSrcId()));
        }
        try {
            boolean supported = Integer.parseInt(obj.optString("opticalZoom")) > 0;
            Logger.logInfo(TAG, String.format("name = %s, support opticalZoom =%s", cameraInfo.srcId, obj.optString("opticalZoom")));
            cameraInfo.setSupportOpticalZoom(supported);
        } catch (Exception e) {
            Logger.logInfo(TAG, String.format("%s does not support opticalZoom", cameraInfo.getSrcId()));
        }
        String p2pThumb = obj.optString("p2pthumb");
        try {
            // Unlike most keys, an empty p2pthumb is read as "0", so the flag is cleared instead
            // of left as it was; light and acoustoOptic do the same.
            boolean supported = Integer.parseInt(TextUtils.isEmpty(p2pThumb) ? "0" : p2pThumb) > 0;
            Logger.logInfo(TAG, String.format("name = %s, support p2pthumb =%s", cameraInfo.srcId, obj.optString("p2pthumb")));
            cameraInfo.setSupportP2PThumbnail(supported);
        } catch (Exception e) {
            Logger.logInfo(TAG, String.format("%s does not support p2pthumb", cameraInfo.getSrcId()));
        }
        String light = obj.optString("light");
        try {
            boolean supported = Integer.parseInt(TextUtils.isEmpty(light) ? "0" : light) > 0;
            Logger.logInfo(TAG, String.format("name = %s, support light =%s", cameraInfo.srcId, obj.optString("light")));
            cameraInfo.setSupportLightControl(supported);
        } catch (Exception e) {
            Logger.logInfo(TAG, String.format("%s does not support light", cameraInfo.getSrcId()));
        }
        String acoustoOptic = obj.optString("acoustoOptic");
        try {
            boolean supported = Integer.parseInt(!TextUtils.isEmpty(acoustoOptic) ? acoustoOptic : "0") > 0;
            Logger.logInfo(TAG, String.format("name = %s, support acoustoOptic =%s", cameraInfo.srcId, obj.optString("acoustoOptic")));
            cameraInfo.setSupportAcoustoOptic(supported);
        } catch (Exception e) {
            Logger.logInfo(TAG, String.format("%s does not support acoustoOptic", cameraInfo.getSrcId()));
        }
        try {
            // A positive newp2p turns the flag on, but isSupportNewP2P still reports true for
            // matching manufacturer ids even when this value is 0.
            boolean supported = Integer.parseInt(obj.optString("newp2p")) > 0;
            Logger.logInfo(TAG, String.format("name = %s, support newP2P =%s", cameraInfo.srcId, obj.optString("newp2p")));
            cameraInfo.setSupportNewP2P(supported);
        } catch (Exception e) {
            Logger.logInfo(TAG, String.format("%s does not support newp2p", cameraInfo.getSrcId()));
        }
        try {
            boolean supported = Integer.parseInt(obj.optString("localRecording")) > 0;
            Logger.logInfo(TAG, String.format("name = %s, support localRecording =%s", cameraInfo.srcId, obj.optString("localRecording")));
            cameraInfo.setSupportLocalRecording(supported);
        } catch (Exception e) {
            Logger.logInfo(TAG, String.format("%s does not support localRecording", cameraInfo.getSrcId()));
        }
        try {
            boolean supported = Integer.parseInt(obj.optString("timeOSD")) > 0;
            Logger.logInfo(TAG, String.format("name = %s, support timeOSD =%s", cameraInfo.srcId, obj.optString("timeOSD")));
            cameraInfo.setSupportTimeOSD(supported);
        } catch (Exception e) {
            Logger.logInfo(TAG, String.format("%s does not support timeOSD", cameraInfo.getSrcId()));
        }
        try {
            boolean supported = Integer.parseInt(obj.optString("titleOSD")) > 0;
            Logger.logInfo(TAG, String.format("name = %s, support titleOSD =%s", cameraInfo.srcId, obj.optString("titleOSD")));
            cameraInfo.setSupportTitleOSD(supported);
        } catch (Exception e) {
            Logger.logInfo(TAG, String.format("%s does not support titleOSD", cameraInfo.getSrcId()));
        }
        try {
            boolean supported = Integer.parseInt(obj.optString("lightIntensity")) > 0;
            Logger.logInfo(TAG, String.format("name = %s, support lightIntensity =%s", cameraInfo.srcId, obj.optString("lightIntensity")));
            cameraInfo.setSupportLightIntensity(supported);
        } catch (Exception e) {
            Logger.logInfo(TAG, String.format("%s does not support lightIntensity", cameraInfo.getSrcId()));
        }
        try {
            cameraInfo.setSupportMotionDetection(Integer.parseInt(obj.optString("motionDetection")) > 0);
        } catch (Exception e) {
            Logger.logInfo(TAG, String.format("%s does not support motionDetection", cameraInfo.getSrcId()));
        }
        try {
            cameraInfo.setSupportSoundDetection(Integer.parseInt(obj.optString("soundDetection")) > 0);
        } catch (Exception e) {
            Logger.logInfo(TAG, String.format("%s does not support soundDetection", cameraInfo.getSrcId()));
        }
        try {
            cameraInfo.setSupportFaceDetection(Integer.parseInt(obj.optString("faceDetection")) > 0);
        } catch (Exception e) {
            Logger.logInfo(TAG, String.format("%s does not support faceDetection", cameraInfo.getSrcId()));
        }
        try {
            cameraInfo.setSupportPeopleDetection(Integer.parseInt(obj.optString("peopleDetection")) > 0);
        } catch (Exception e) {
            Logger.logInfo(TAG, String.format("%s does not support peopleDetection", cameraInfo.getSrcId()));
        }
        try {
            cameraInfo.setSupportAutoCruise(Integer.parseInt(obj.optString("autoCruise")) > 0);
        } catch (Exception e) {
            Logger.logInfo(TAG, String.format("%s does not support autoCruise", cameraInfo.getSrcId()));
        }
        try {
            cameraInfo.setPtzPano(Integer.parseInt(obj.optString("ptzPano")) > 0);
        } catch (Exception e) {
            Logger.logInfo(TAG, String.format("%s does not support ptzPano", cameraInfo.getSrcId()));
        }
        try {
            cameraInfo.setSupportMotionTrack(Integer.parseInt(obj.optString("motionTrack")) > 0);
        } catch (Exception e) {
            Logger.logInfo(TAG, String.format("%s does not support motionTrack", cameraInfo.getSrcId()));
        }
        try {
            cameraInfo.setSupportAcoustoOpticAlarmFeature(Integer.parseInt(obj.optString("acoustoOpticAlarmFeature")) > 0);
        } catch (Exception e) {
            Logger.logInfo(TAG, String.format("%s does not support acoustoOpticAlarmFeature", cameraInfo.getSrcId()));
        }
        try {
            cameraInfo.setSupportVideoAdjust(Integer.parseInt(obj.optString("videoAdjust")) > 0);
        } catch (Exception e) {
            Logger.logInfo(TAG, String.format("%s does not support videoAdjust", cameraInfo.getSrcId()));
        }
        try {
            cameraInfo.setSupportCruiseMode(Integer.parseInt(obj.optString("cruiseMode")) > 0);
        } catch (Exception e) {
            Logger.logInfo(TAG, String.format("%s does not support cruiseMode", cameraInfo.getSrcId()));
        }
        try {
            cameraInfo.setSupportDirectStorage(Integer.parseInt(obj.optString("directStorage")) > 0);
        } catch (Exception e) {
            Logger.logInfo(TAG, String.format("%s does not support directStorage", cameraInfo.getSrcId()));
        }
        try {
            // The ptz, mic and speaker flags have no setters and are written directly; they
            // override the FEATURE bits in isSupportPtz, hasMicrophone and hasSpeaker.
            cameraInfo.supportPtz = Integer.parseInt(obj.optString("ptz")) > 0;
        } catch (Exception e) {
            Logger.logInfo(TAG, String.format("%s does not support ptz", cameraInfo.getSrcId()));
        }
        try {
            cameraInfo.supportMic = Integer.parseInt(obj.optString("mic")) > 0;
        } catch (Exception e) {
            Logger.logInfo(TAG, String.format("%s does not support mic", cameraInfo.getSrcId()));
        }
        try {
            cameraInfo.supportSpeaker = Integer.parseInt(obj.optString("speaker")) > 0;
        } catch (Exception e) {
            Logger.logInfo(TAG, String.format("%s does not support speaker", cameraInfo.getSrcId()));
        }
        try {
            cameraInfo.setSupportLocalPlaybackMode(Integer.parseInt(obj.optString("localPlaybackMode")) > 0);
        } catch (Exception e) {
            Logger.logInfo(TAG, String.format("%s does not support localPlaybackMode", cameraInfo.getSrcId()));
        }
        try {
            // optInt returns 0 for a missing or non-numeric value instead of throwing, so these
            // two flags are always overwritten and the catch blocks do not run for those cases.
            cameraInfo.setSupportG4NetWork(obj.optInt("g4NetWork") > 0);
        } catch (Exception e) {
            Logger.logInfo(TAG, String.format("%s does not support g4NetWork", cameraInfo.getSrcId()));
        }
        try {
            // The "directionalDomain" value sets supportG4Card.
            cameraInfo.setSupportG4Card(obj.optInt("directionalDomain") > 0);
        } catch (Exception e) {
            Logger.logInfo(TAG, String.format("%s does not support directionalDomain", cameraInfo.getSrcId()));
        }
    }

    /**
     * 用同一srcId的另一个对象更新当前信息
     */
    public boolean parse(CameraInfo info) {
        // Copies the newer record's values onto this one when both srcIds match ignoring case,
        // returning true. It returns false for null input or a different id; a null srcId on the
        // argument throws NullPointerException. Fields not listed, such as the industry device
        // fields, email and index, keep this record's values.
        if (info != null && info.getSrcId().equalsIgnoreCase(getSrcId())) {
            setName(info.name);
            setDid(info.did);
            setDeviceStatus(info.deviceStatus);
            setConnectLimit(info.connectLimit);
            setServiceId(info.dvrServiceId);
            setServiceName(info.dvrServiceName);
            setDvrStatus(dvrStatus);
            setServiceDays(info.dvrDays);
            setTimeZone(info.timeZone);
            setRegion(info.region);
            setOnline(info.online);
            setThumbnailURL(info.thumbnailURL);
            setPtzFeature(info.ptzFeature);
            setUuid(info.uuid);
            setCameraDeviceId(info.cameraDeviceId);
            setRelayServerHost(info.relayServerHost);
            setRelayServerPort(info.relayServerPort);
            setShutterOn(info.shutterOn);
            setShareId(info.shareId);
            setShareState(info.shareState);
            setSharePersonCount(info.sharePersonCount);
            setCameraModelType(info.cameraModelType);
            setSupportSdcard(info.supportSdcard);
            setSupportFullDuplexTalk(info.supportFullDuplexTalk);
            setSupportWebsocket(info.isSupportWebsocket());
            setSupportLiveCtrl(info.isSupportLiveCtrl());
            setSupportViewTimeline(info.isSupportViewTimeline());
            setSupportOpticalZoom(info.isSupportOpticalZoom());
            setSupportNewP2P(info.isSupportNewP2P());
            setOpticalZoomValue(info.getOpticalZoomValue());
            setSupportChangeWifi(info.isSupportChangeWifi());
            setCreateTime(info.getCreateTime());
            setPrivView(info.getPrivView());
            setPrivPTZ(info.getPrivPTZ());
            setAudioFormt(info.audioFormat);
            setSupportP2PThumbnail(info.isSupportP2PThumbnail());
            // The update info is only replaced when the newer record has one, so a refresh without
            // it keeps the old value.
            if (info.mCameraUpdateInfo != null) {
                setCameraUpdateInfo(info.mCameraUpdateInfo);
            }
            setDvrStandBy(info.getDvrStandBy());
            setDvrStandByStartTime(info.getDvrStandByStartTime());
            setDvrStandByEndTime(info.getDvrStandByEndTime());
            setDvrStandByServiceId(info.getDvrStandByServiceId());
            setModel(info.getModel());
            setImageType(info.getImageType());
            setPlayRecordMode(info.getPlayRecordMode());
            // Goes through the setter, so an empty position on the newer record does not clear
            // this one.
            setFisheyeInstallPos(info.fisheyeInstallPos);
            setServiceStatus(info.getServiceStatus());
            setServiceStatusNew(info.getServiceStatusNew());
            setRemainingDaysToBeExpire(info.getRemainingDaysToBeExpire());
            setExpireAllowPlayback(info.isExpireAllowPlayback());
            setExpireRecordingWhiteList(info.isExpireRecordingWhiteList());
            // The white-list config object itself is assigned, so both records then share one
            // instance.
            setWhiteListConfig(info.getWhiteListConfig());
            setSerialNumber(info.getSerialNumber());
            setDeviceTag(info.getDeviceTag());
            setDeviceAddSource(info.getDeviceAddSource());
            setSupportG4NetWork(info.isSupportG4NetWork());
            setSupportAndlink(info.isSupportAndlink);
            setLiveUrl(info.liveURL);
            setDvrStartTime(info.dvrStartTime);
            setDvrEndTime(info.dvrEndTime);
            setDvrBillingPrice(info.dvrBillingPrice);
            setCameraModelAlias(info.cameraModelAlias);
            setHDVideo(info.hdVideo);
            setAutoPayment(info.isAutoPayment);
            setOrderStatus(info.orderStatus);
            setPaymentType(info.paymentType);
            setPurchaseState(info.purchaseState);
            setSupportOfflineConfig(info.isSupportOfflineConfig);
            setDvrSysTime(info.dvrSysTime);
            setThirdParty(info.isThirdParty);
            setFollowType(info.getFollowType());
            setToken(info.mToken);
            setCameraToken(info.mCameraToken);
            setCheckStatus(info.mCheckStatus);
            setUnifiedId(info.mUnifiedId);
            setSupportPersonCount(info.isSupportPersonCount);
            setLightControlValue(info.mLightControlValue);
            setAcoustoOpticValue(info.mAcoustoOpticValue);
            setLightControlFeature(info.mLightControlFeature);
            setAcoustoOpticFeature(info.mAcoustoOpticFeature);
            setAcoustoOpticAlarmFeature(info.mAcoustoOpticAlarmFeature);
            setAcoustoOpticAlarmDur(info.getAcoustoOpticAlarmDur());
            setSupportLightControl(info.supportLightControl);
            setSupportAcoustoOptic(info.supportAcoustoOptic);
            setSupportLocalRecording(info.supportLocalRecording);
            setSupportTimeOSD(info.supportTimeOSD);
            setSupportTitleOSD(info.supportTitleOSD);
            setTimeOSDFeature(info.mTimeOSDFeature);
            setTitleOSDFeature(info.mTitleOSDFeature);
            setSupportLightIntensity(info.supportLightIntensity);
            setLightIntensity(info.lightIntensity);
            setResolution(info.resolution);
            setSupportMotionDetection(info.supportMotionDetection);
            setSupportSoundDetection(info.supportSoundDetection);
            setSupportFaceDetection(info.supportFaceDetection);
            setSupportPeopleDetection(info.supportPeopleDetection);
            setPtzPano(info.ptzPano);
            setSupportAutoCruise(info.supportAutoCruise);
            setAutoCruise(info.bAutoCruise);
            setDeviceAngle(info.deviceAngle);
            setSupportMotionTrack(info.supportMotionTrack);
            setMotionTrack(info.motionTrack);
            setChannelNo(info.getChannelNo());
            setHadAddSubRelays(info.getHadAddSubRelays());
            setServiceRelayNumbs(info.getServiceRelayNumbs());
            setRelayNumbs(info.getRelayNumbs());
            setAcoustoOpticAlarmFeature(info.getAcoustoOpticAlarmFeature());
            setSupportAcoustoOpticAlarmFeature(info.supportAcoustoOpticAlarmFeature);
            setVideoAdjust(info.getVideoAdjust());
            setVideoAdjustData(info.getVideoAdjustData());
            setSupportVideoAdjust(info.supportVideoAdjust);
            setSupportCruiseMode(info.supportCruiseMode);
            setCruiseMode(info.getCruiseMode());
            // Written directly because these three flags have no setters; they feed the PTZ,
            // microphone and speaker checks.
            supportMic = info.supportMic;
            supportPtz = info.supportPtz;
            supportSpeaker = info.supportSpeaker;
            setNvrChannelCount(info.getNvrChannelCount());
            setLocalPlaybackMode(info.getLocalPlaybackMode());
            setSupportLocalPlaybackMode(info.isSupportLocalPlaybackMode());
            // The map is assigned, not copied, so both records hold the same map.
            setSettingExtends(info.getSettingExtends());
            setApIv2(info.getApIv2());
            setApKey2(info.getApKey2());
            setApKey3(info.getApKey3());
            setApMode(info.isApMode());
            setDormant(info.isDormant());
            setLowPowerMode(info.isLowPowerMode());
            setOnlineStatus(info.getOnlineStatus());
            setAliveStatus(info.getAliveStatus());
            setDeviceAbilities(info.getDeviceAbilities());
            // true tells the caller that the refresh happened.
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuffer ret = new StringBuffer();
        ret.append(super.toString());
        // getCameraModel is evaluated here, so the printed model is the numeric type derived from
        // the trimmed model type string.
        ret.append("[Name:").append(name).append(", SrcId:").append(srcId).append(", Model:").append(getCameraModel());
        ret.append("]");
        return ret.toString();
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    private boolean supportMotionDetection;
    private boolean supportCruiseMode;
    private boolean supportDirectStorage;
    private boolean supportSdCardRecordDuration;
    private int sdCardRecordDuration;
    private boolean supportFaceDetection;
    private boolean supportPeopleDetection;
    private boolean bAutoCruise;
    private boolean supportAutoCruise;
    /**
     * ptzPano, supportMotionTrack and motionTrack are package-private, set through their setters
     * or directly by code in this package.
     */
    boolean ptzPano;
    private boolean supportCameraImageRotate;
    boolean supportMotionTrack;
    private boolean supportVideoAdjust;
    String motionTrack;
    private boolean supportPIRSensitivity;
    private boolean supportMotionSensitivity;
    private String videoAdjust;
    private String videoAdjustData;

    private boolean supportLightIntensity;
    private String resolution;
    // light control is supported
    private boolean supportLightControl;
    // Acousto-optic alarm control is supported
    private boolean supportAcoustoOptic;
    // Shooting local recording is supported
    private boolean supportLocalRecording;
    // If you set the timestamp is supported
    private boolean supportTimeOSD;
    // If set the title is supported
    private boolean supportTitleOSD;
    /**
     * Set only from the ptz, mic and speaker support values or copied by parse(CameraInfo); each
     * can force its capability check true.
     */
    private boolean supportMic;
    private boolean supportPtz;
    private boolean supportSpeaker;
    private boolean supportAcoustoOpticAlarmFeature;
    private boolean mTimeOSDFeature;
    private boolean mTitleOSDFeature;
    private int mLightControlValue;
    private int mAcoustoOpticValue;
    private int mLightControlFeature;
    private int mAcoustoOpticFeature;
    private int mAcoustoOpticAlarmFeature;
    private int mAcoustoOpticAlarmDur;
    /**
     * The NVR channel count is kept as the raw server string.
     */
    private String nvrChannelCount;
    private int localPlaybackMode;
    private boolean supportLocalPlaybackMode;
    private boolean supportG4NetWork;
    private int antiFlicker;
    private boolean supportAntiFlicker;
    private int cameraImageRotate;
    private String cameraModelType;
    private String did;
    private String directStorage;
    /**
     * Null until parseSettingExtends or a setter runs; parse(CameraInfo) can also set it to null
     * when the other record has none.
     */
    private Map<String, String> settingExtends;

    @Deprecated
	public int sendMessage(RelayRequest request) {
        // Each call looks up a session through getBusyStreamSession and sends the request on the
        // channel for this srcId, returning the session's result code.
        return getBusyStreamSession().sendRequest(new DeviceChannelParam(getSrcId()), request);
	}

    @Deprecated
    public int getSDCardInfo(SDCardInfo.SDCardUsage info) {
        return 0;
    }

    @Deprecated
	public int getSDCardTimeLineSectionList(TimelineDef.InTimeLineParam inParam, TimelineDef.OutTimeLineParam outParam, String messageID) {
		return 0;
	}

    @Deprecated
	public int getSDCardTimelineEventList(TimelineDef.InTimeLineParam inParam, TimelineDef.OutTimeLineParam outParam, String messageID) {
		return 0;
	}

}
