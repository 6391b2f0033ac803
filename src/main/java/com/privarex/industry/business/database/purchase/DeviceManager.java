/*
 * Wraps the account, face and device calls of the cloud API and the API client, and turns the
 * server's device list into the app's DeviceInfo records. Device lookups call getDeviceList with
 * fixed lists of profile and setting keys. They pass the result through toDeviceList and
 * toDeviceInfo, which parse numeric strings and copy relay entries, and then filter or search the
 * converted records. The lookup methods are static synchronized, so they share the class lock and
 * run one at a time, and the request they make returns its result directly. The other methods
 * forward their arguments to calls that report through callbacks or through a SaveSettingTask.
 */
package com.privarex.industry.business.database.purchase;

import android.content.Context;
import android.text.TextUtils;

import com.arcsoft.privarex.PrivarexApiClient;
import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.model.DeviceInfo;
import com.privarex.devicecomponents.model.LECAM_RelayIPInfo;
import com.privarex.devicecomponents.model.Ret_GetDeviceList;
import com.privarex.devicecomponents.model.ServicePurInfo;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.account.AccountManager;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.error.SaveSettingTask;
import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.clhttpclient.api.model.GetDeviceListResult;
import com.v2.clhttpclient.api.model.GetFaceInfoListResult;
import com.v2.clhttpclient.api.model.GetFacePropertyListResult;
import com.v2.clhttpclient.api.model.GetMissedEventCountResult;
import com.v2.clhttpclient.api.model.GetServiceInfoListResult;
import com.v2.clsdk.esdrequest.ApiManager;
import com.v2.clsdk.util.LocaleUtils;
import com.v2.settings.bean.FisheyeInstallPos;

import lib.analytics.event.EventTracker;
import f.o.a.session.SessionDef;
import app.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DeviceManager {

	private static ServicePurInfo purchaseInfos[] = null;
	private static GetServiceInfoListResult.ServiceInfo serviceInfos[] = null;

	/**
	 * Device status codes stored in DeviceInfo.iDeviceStatus; parseDeviceStatus yields only 0, 1,
	 * 3, 4 or 5, written as literals equal to STATUS_NONE, STATUS_ON, STATUS_OFF_BY_SCHEDULE,
	 * STATUS_OFF_BY_MANUAL and STATUS_OFF_UPDATE.
	 */
	public static final int STATUS_NONE = 0; 
	public static final int STATUS_ON = 1; 
	public static final int STATUS_OTHER_2 = 2;
	public static final int STATUS_OFF_BY_SCHEDULE = 3; 
	public static final int STATUS_OFF_BY_MANUAL = 4; 
	public static final int STATUS_OFF_UPDATE = 5; 
	public static final int STATUS_OTHER_6 = 6;

	/**
	 * Status returned by parseDeviceStatus for empty or unrecognised text; it has the same value
	 * as STATUS_NONE.
	 */
	private static final int DEFAULT_CODE = 0;

	private static final String LOG_TAG = "PurchaseManager";
	
	/**
	 * Server spellings matched case-insensitively by parseDeviceStatus: "On" gives 1 and
	 * "OffByManual" gives 4.
	 */
	public static final String VALUE_ON = "On";
	public static final String VALUE_OFF_BY_MANUAL = "OffByManual";

	public static final String STATUS_PENDING = "pending";
	public static final String STATUS_EXPIRED = "expired";
	public static final String TYPE_STANDARD = "standard";
	public static final String TYPE_PREMIUM = "premium";

	public static final String DURATION_CODE_12 = "12";
	public static final String STAT_TYPE_SUCCESS = "1";
	public static final double PRICE_LIMIT = 200;

	/**
	 * Logs the new address, then hands the password, address and callback to the cloud API; the
	 * result arrives through the callback.
	 */
	public static void changeEmail(final Context context, final String password, final String email, 
			final ResponseCallback<EsdRequestResult> callback) {
		Logger.info(String.format("changeEmail enter:%s", email));
		ApiManager.getInstance().getCloudApi().changeEmail(password, email, callback);
	}

	/**
	 * Turns a numeric server string into an int, using -1 for null, empty or non-numeric input, so
	 * "12" gives 12 while "abc" or "" give -1; this -1 differs from the 0 that parseDeviceStatus
	 * uses for unknown values.
	 */
	private static int parseIntOrDefault(final String s) {
		if (TextUtils.isEmpty(s)) {
			return -1;
		}

		try {
			return Integer.parseInt(s);
		} catch (final NumberFormatException e) {
			return -1;
		}
	}
	//数据转化
	private static DeviceInfo toDeviceInfo(final GetDeviceListResult.EsdDeviceInfo d) {
		// A null entry yields null, so a slot in the array built by toDeviceList can be null. Each
		// numeric field goes through parseIntOrDefault and reads -1 when the server sent nothing
		// or non-numeric text, while string fields are copied as they come.
		if (d == null) {
			Logger.error("EsdDeviceInfo is null");
			return null;
		}
		final DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.iStatus = parseIntOrDefault(d.getStatus());
		deviceInfo.iServiceID = parseIntOrDefault(d.getServiceid());
		deviceInfo.iAutoPayment = parseIntOrDefault(d.getAutopayment());
		deviceInfo.iDeviceStatus = parseDeviceStatus(d.getDeviceStatus());
		deviceInfo.sCreateTime = d.getCreatetime();
		deviceInfo.sStartTime = d.getStarttime();
		deviceInfo.sEndTime = d.getEndtime();
		deviceInfo.sSysTime = d.getSysdate();
		deviceInfo.sDeviceTitle = d.getDevicetitle();
		deviceInfo.sDeviceID = d.getDeviceid();
		deviceInfo.sDid = d.getDid();
		deviceInfo.sServiceName = d.getServicename();
		deviceInfo.sCurrentPrice = d.getCurrentprice();
		deviceInfo.iStandby = parseIntOrDefault(d.getStandby());
		deviceInfo.sProductKey = d.getProductkey();
		deviceInfo.sModelId = d.getModelId();
		deviceInfo.sComment = d.getComment();
		deviceInfo.sDownloadServer = d.getDownloadserver();
		deviceInfo.sDeviceName = d.getDevicename();
		// The thumbnail id and URL lists are stored as the list's toString text, or "" when the
		// server omitted them.
		deviceInfo.sThumbnailFileIdList = d.getThumbnailFileIdList() != null ? d.getThumbnailFileIdList()
				.toString() : "";
		deviceInfo.sThumbnailUrlList = d.getThumbnailUrlList() != null ? d.getThumbnailUrlList().toString()
				: "";
		// The count and the relay array are set together: a missing or empty list gives 0 and a
		// null array, otherwise the count equals the array length.
		deviceInfo.iRelayIPListNum = d.getIplist() != null ? d.getIplist().size() : 0;
		deviceInfo.cRelayIPList = toRelayIpInfos(d.getIplist());
		deviceInfo.sTimeZone = d.getTimeZone();
		deviceInfo.iDVRDays = parseIntOrDefault(d.getiDVRDays());
		deviceInfo.iShareStatus = parseIntOrDefault(d.getShareStatus());
		deviceInfo.sDeviceSource = d.getDeviceSource();
		deviceInfo.sOnlineStatus = d.getOnlineStatus();
		deviceInfo.sHDVideo = d.getHDVideo();
		deviceInfo.sOrderStatus = d.getOrderStatus();
		deviceInfo.sShareId = d.getShareid();
		deviceInfo.sUnifiedId = d.getUnifiedId();
		deviceInfo.sVideoQuality = d.getVideoQuality();
		deviceInfo.sRealMac = d.getRealmac();
		deviceInfo.sBillingAmount = d.getBillingamount();
		deviceInfo.sSettingValues = d.getSettingValues();
		deviceInfo.sSupportValues = d.getSupportValues();
		deviceInfo.sRegion =d.getRegion();
		deviceInfo.iPaymentType = parseIntOrDefault(d.getPaymenttype());
		deviceInfo.iLimit = parseIntOrDefault(d.getLimit());
		deviceInfo.iRateStatus = parseIntOrDefault(d.getRateStatus());
		deviceInfo.sRateURL = d.getRateURL();
		deviceInfo.sDevicePrice = d.getDevicePrice();
		deviceInfo.iStandbyServiceid = parseIntOrDefault(d.getStandbyServiceid());
		deviceInfo.sStandbyStarttime = d.getStandbyStarttime();
		deviceInfo.sStandbyEndtime = d.getStandbyEndtime();
		deviceInfo.iPurchaseStatus = parseIntOrDefault(d.getPurchaseStatus());
		deviceInfo.iDeviceTag = parseIntOrDefault(d.getDeviceTag());
		deviceInfo.iChannelNo = parseIntOrDefault(d.getChannelNo());
		deviceInfo.iPurchaseMethod = parseIntOrDefault(d.getPurchaseMethod());
		deviceInfo.iServiceStatus = parseIntOrDefault(d.getServiceStatus());
		deviceInfo.iRemainingDaysToBeExpire = parseIntOrDefault(d.getRemainingDaysToBeExpire());
		deviceInfo.iExpireAllowPlayback = parseIntOrDefault(d.getExpireAllowPlayback());
		deviceInfo.iExpireRecordingWhiteList = parseIntOrDefault(d.getExpireRecordingWhiteList());
		deviceInfo.iPrivView = parseIntOrDefault(d.getPrivView());
		deviceInfo.iShareToOtherCount = parseIntOrDefault(d.getShareToOtherCount());
		deviceInfo.sWhiteListConfig = d.getWhiteListConfig();
		deviceInfo.sDeviceAddSource = d.getDeviceAddSource();
		return deviceInfo;
	}
	//获取设备状态
	private static int parseDeviceStatus(final String s) {
		// Case-insensitive match against four known texts; null, empty or any other text gives
		// DEFAULT_CODE. For example "offbyschedule" gives 3 and "Off" gives 0.
		if (TextUtils.isEmpty(s)) {
			return DEFAULT_CODE;
		}
		int status = DEFAULT_CODE;
		if (s.equalsIgnoreCase(VALUE_ON)) {
			status = 1;
		} else if (s.equalsIgnoreCase("OffBySchedule")) {
			status = 3;
		} else if (s.equalsIgnoreCase(VALUE_OFF_BY_MANUAL)) {
			status = 4;
		} else if (s.equalsIgnoreCase("OffUpdate")) {
			status = 5;
		}
		return status;
	}

	//获取设备列表
	private static Ret_GetDeviceList toDeviceList(final GetDeviceListResult result) {
		// A null result gives null. Otherwise ret carries the server's fail flag, and deviceList
		// stays null when the server sent no list; an empty list gives an empty array. Entries
		// keep the server's order.
		if (result == null) {
			Logger.error("GetDeviceListResult is null");
			return null;
		}
		final Ret_GetDeviceList prodeviceList = new Ret_GetDeviceList();
		prodeviceList.ret = result.getFailflag();
		if (result.getDevicelist() == null) {
			Logger.error("devicelist is null");
			return prodeviceList;
		}
		final ArrayList<GetDeviceListResult.EsdDeviceInfo> deviceList = result.getDevicelist();
		final int deviceNum = deviceList.size();
		prodeviceList.deviceList = new DeviceInfo[deviceNum];
		for (int i = 0; i < deviceNum; i++) {
			prodeviceList.deviceList[i] = toDeviceInfo(deviceList.get(i));
		}
		return prodeviceList;
	}

	private static LECAM_RelayIPInfo[] toRelayIpInfos(final ArrayList<GetDeviceListResult.EsdDeviceInfo.IpInfo> relayIpList) {
		// A null or empty list gives null rather than an empty array; each entry is copied field
		// by field into a new relay record at the same position.
		if (relayIpList == null || relayIpList.size() == 0) {
			return null;
		}

		final int length = relayIpList.size();
		final ArrayList<LECAM_RelayIPInfo> relayIpInfoList = new ArrayList<LECAM_RelayIPInfo>();
		for (int i = 0; i < length; i++) {
			final LECAM_RelayIPInfo relayIpInfo = new LECAM_RelayIPInfo();
			relayIpInfo.deviceId = relayIpList.get(i).getDeviceid();
			relayIpInfo.channelName = relayIpList.get(i).getChannelname();
			relayIpInfo.relayHost = relayIpList.get(i).getRelayhost();
			relayIpInfo.relayPort = relayIpList.get(i).getRelayport();
			relayIpInfoList.add(relayIpInfo);
		}
		return relayIpInfoList.toArray(new LECAM_RelayIPInfo[relayIpInfoList.size()]);
	}
	//忘记密码
	public static void forgotPassword(final String email, final ResponseCallback<EsdRequestResult> callback) {
		// Logs the address and asks the cloud API to start password recovery, passing the current
		// locale from LocaleUtils; the outcome arrives through the callback.
		Logger.info("forgotPassword enter: " + email);
		ApiManager.getInstance().getCloudApi().forgotPassword(email, LocaleUtils.getLocale(), callback);
	}

	/**
	 * Profile keys sent with every device list request; several of them also appear in
	 * getDeviceSettingKeys, and a new array is built on each call.
	 */
	private static String[] getDeviceProfileKeys() {
		final ArrayList<String> propertyKeys = new ArrayList<String>();
		propertyKeys.add("profile/general/description");
		propertyKeys.add("profile/general/fisheyeInstallPos");
		propertyKeys.add("profile/general/viewTimeline");
		propertyKeys.add("profile/general/model");
		propertyKeys.add("profile/general/imageType");
		propertyKeys.add("profile/general/opticalZoom");
		propertyKeys.add("profile/general/light");
		propertyKeys.add("profile/general/acoustoOptic");
		propertyKeys.add("profile/general/lightFeature");
		propertyKeys.add("profile/general/acoustoOpticFeature");
		propertyKeys.add("profile/general/p2pthumb");
		propertyKeys.add("profile/general/autoTracking");
		propertyKeys.add("profile/general/lightIntensity");
		return propertyKeys.toArray(new String[propertyKeys.size()]);
	}

	/**
	 * Setting keys sent alongside the profile keys on each device list request, in this order; a
	 * fresh array is returned each time.
	 */
	private static String[] getDeviceSettingKeys() {
		final ArrayList<String> settingKeys = new ArrayList<String>();
		settingKeys.add("profile/general/sdCard");
		settingKeys.add("profile/general/webSocket");
		settingKeys.add("profile/general/fullDuplexTalk");
		settingKeys.add("profile/general/liveCtrl");
		settingKeys.add("profile/general/viewTimeline");
		settingKeys.add("profile/general/wifiNetWork");
		settingKeys.add("profile/general/opticalZoom");
		settingKeys.add("profile/general/light");
		settingKeys.add("profile/general/acoustoOptic");
		settingKeys.add("profile/general/p2pthumb");
		settingKeys.add("profile/general/newp2p");
		settingKeys.add("profile/general/autoTracking");
		settingKeys.add("profile/general/lightIntensity");
		return settingKeys.toArray(new String[settingKeys.size()]);
	}
	//获取设备信息根据did
	public static synchronized DeviceInfo getDeviceInfoByDid(final String did, final boolean fetchFromServer) {
		// Fetches the filtered map through getDeviceInfoMap, which re-enters the class lock
		// already held here, and returns the first record in map order whose did equals the given
		// one ignoring case. Returns null when the map is null or no record matches.
		Logger.info(String.format("getDeviceInfoById enter: did=[%s], refresh=[%s]", did, fetchFromServer));

		final LinkedHashMap<String, DeviceInfo> deviceInfoMap = getDeviceInfoMap(fetchFromServer);
		if (deviceInfoMap != null) {
			for (final DeviceInfo deviceInfo : deviceInfoMap.values()) {
				if (deviceInfo.sDid.equalsIgnoreCase(did)) {
					Logger.info(String.format("getDeviceInfoByDid success: did=[%s]", did));
					return deviceInfo;
				}
			}
		}

		Logger.info(String.format("getDeviceInfoByDid failed: did=[%s]", did));
		return null;
	}
	//根据srcId获取设备信息
	public static synchronized DeviceInfo getDeviceInfoBySrcId(final String srcId, final boolean fetchFromServer) {
		Logger.info(String.format("getDeviceInfoBySrcId enter, srcId=[%s], refresh=[%s]", srcId, fetchFromServer));

		// An empty srcId returns null before any request is made.
		if (TextUtils.isEmpty(srcId)) {
			Logger.info("getDeviceInfoBySrcId failed, srcId is null");
			return null;
		}

		// Without fetchFromServer nothing is looked up and the method falls through to return
		// null. With it, the full list is requested with an empty srcId, an empty user name when
		// none is stored, and the same key lists as the map fetch, but records are not filtered by
		// product key here.
		if (fetchFromServer) {
			final String userName = TextUtils.isEmpty(AccountManager.userAccount) ? ""
					: AccountManager.userAccount;
			Logger.info("token is " + (TextUtils.isEmpty(AccountManager.getToken()) ? "empty" : "set"));
			Logger.info("userName is " + userName);

			final GetDeviceListResult getDeviceListResult = ApiManager.getInstance().getCloudApi()
					.getDeviceList(AccountManager.getToken(), "", userName, "", getDeviceProfileKeys(),
							getDeviceSettingKeys(), null);
			final Ret_GetDeviceList deviceList = toDeviceList(getDeviceListResult);
			// The search runs only when conversion succeeded, the fail flag is 0 and a list
			// arrived; the first record whose device id equals srcId ignoring case is returned.
			if (deviceList != null && deviceList.ret == 0 && deviceList.deviceList != null) {
				for (final DeviceInfo deviceInfo : deviceList.deviceList) {
					if (srcId.equalsIgnoreCase(deviceInfo.sDeviceID)) {
						return deviceInfo;
					}
				}
			}
		}

		Logger.info("getDeviceInfoBySrcId end, not found srcId: " + srcId);
		return null;
	}
	//设备列表
	public static synchronized LinkedHashMap<String, DeviceInfo> getDeviceInfoMap(final boolean fetchFromServer) {
		// Delegates with an empty srcId, so the server is asked for every device of the current
		// account.
		return fetchDeviceInfoMap(fetchFromServer, "");
	}

	private static synchronized LinkedHashMap<String, DeviceInfo> fetchDeviceInfoMap(final boolean fetchFromServer,
			final String srcId) {
		// fetchFromServer is only written to the log; each call sends a device list request with
		// the stored token and user account and waits for its result while holding the class lock.
		Logger.info("getDeviceInfoList enter, refresh=" + fetchFromServer);

		Logger.info(String.format("getDeviceInfoList: user=[%s], refresh=[%s]", AccountManager.userAccount, fetchFromServer));

		Logger.info("token is " + (TextUtils.isEmpty(AccountManager.getToken()) ? "empty" : "set"));
		Logger.info("userName is " + AccountManager.userAccount);
		Logger.info("srcId " + srcId);
		final GetDeviceListResult getDeviceListResult =
				ApiManager.getInstance().getCloudApi().getDeviceList(AccountManager.getToken(), "",
						AccountManager.userAccount, srcId, getDeviceProfileKeys(), getDeviceSettingKeys(), null);
		final Ret_GetDeviceList deviceList = toDeviceList(getDeviceListResult);
		// Success means conversion gave a result and the fail flag is 0; it is tracked with type
		// "1".
		if (deviceList != null && deviceList.ret == 0) {
			EventTracker.getInstance().trackEvent(IPCamApplication.getAppContext(),
					"6_ESD_GET_CAMERA_LIST_DATA", "type", "1");
			if (deviceList.deviceList != null) {
				// Records are kept when their product key is empty or equals the current product's
				// app key ignoring case, and are keyed by device id in server order. Two records
				// with the same device id leave the later one in the map at the earlier one's
				// position.
				final LinkedHashMap<String, DeviceInfo> list = new LinkedHashMap<String, DeviceInfo>(deviceList.deviceList.length);
                for (final DeviceInfo deviceInfo : deviceList.deviceList) {
                    if (TextUtils.isEmpty(deviceInfo.sProductKey) || deviceInfo.sProductKey.equalsIgnoreCase(AppConfig.currentProduct.getAppKey())) {
                        list.put(deviceInfo.sDeviceID, deviceInfo);
                    } else {
                        Logger.info("do not matched key: " + deviceInfo.sProductKey);
                    }
                }
                // This second pass only logs the kept records and does not change the map.
                for (final DeviceInfo deviceInfo : deviceList.deviceList) {
                    if (TextUtils.isEmpty(deviceInfo.sProductKey) || deviceInfo.sProductKey.equalsIgnoreCase(AppConfig.currentProduct.getAppKey())) {
                        Logger.info("getDeviceInfoList camera list sort : name:" + deviceInfo.sDeviceName + ", sDeviceID:" + deviceInfo.sDeviceID + ", status:" + deviceInfo.sOnlineStatus+", region:"+deviceInfo.sRegion);
                    }
                }

                return list;
			}

			// A successful response without a list falls through to return null, the same null a
			// failed request gives; an empty list instead gives an empty map.
			Logger.info("get device list return success but list is empty");
		} else {
			// Failure is tracked with type "2", followed by a second event carrying the fail flag
			// when a result was converted; a null response gets only the first event.
			EventTracker.getInstance().trackEvent(IPCamApplication.getAppContext(),
					"6_ESD_GET_CAMERA_LIST_DATA", "type", "2");

			if (deviceList != null) {
				EventTracker.getInstance().trackEvent(IPCamApplication.getAppContext(),
						"6_ESD_GET_CAMERA_LIST_DATA", "type", String.valueOf(deviceList.ret));
			}
			Logger.info(String.format("getDeviceInfoList return, devices=[%s], ret=[%s]", deviceList,
					deviceList != null ? deviceList.ret : "unknown"));
		}

		return null;
	}
	//获取漏看事件计数
	public static void getMissedEventCount(final String srcId, final ResponseCallback<GetMissedEventCountResult> callback) {
		// Wraps the caller's callback and forwards the result unchanged from onResponse.
		PrivarexApiClient.getInstance().getMissedEventCount(srcId, new ResponseCallback<GetMissedEventCountResult>() {
			@Override
			public void onResponse(final GetMissedEventCountResult result) {
				callback.onResponse(result);
			}
		});
	}
	//获取人脸信息
	public static void getFaceInfoList(final String srcId, final String personId, final ResponseCallback<GetFaceInfoListResult> callback) {
		// Passes the source id, person id and callback straight to the API client.
		PrivarexApiClient.getInstance().getFaceInfoList(srcId, personId, callback);
	}
	//获取人脸属性信息
	public static void getFacePropertyList(final String personId, final ResponseCallback<GetFacePropertyListResult> callback) {
		// Asks the cloud API for the stored properties of one person's face; the result comes back
		// through the callback.
		ApiManager.getInstance().getCloudApi().getFacePropertyList(personId, callback);
	}
	//删除人脸
	public static void removeFace(final String personId, final ResponseCallback<EsdRequestResult> callback) {
		// Removes a face by person id through the cloud API's unregister call.
		ApiManager.getInstance().getCloudApi().unregisterFace(personId, callback);
	}

    public static void updateFisheyeInstallPos(String deviceId, FisheyeInstallPos fisheyeInstallPos, ResponseCallback<EsdRequestResult> callback) {
        // Writes the fisheye mounting position under the same profile key that
        // getDeviceProfileKeys requests, tagged with this install's device UUID.
        PrivarexApiClient.getInstance().sendRequest(deviceId, SessionDef.getDeviceUuid(IPCamApplication.getAppContext()), 0, "profile/general/fisheyeInstallPos", fisheyeInstallPos, callback);
    }

	/**
	 * Each call creates and starts a new SaveSettingTask, which reports through the given
	 * ResultCallback.
	 */
	public static void sendDeviceRequest(final String srcId, final int request, final int subrequest, final Object paramObject,
			final SaveSettingTask.ResultCallback callback) {
		new SaveSettingTask(srcId, request, subrequest, paramObject, callback).execute();
	}
	//发送子请求
	public static void sendSubRequest(final String srcId, final int subrequest, final Object paramObject,
			final SaveSettingTask.ResultCallback callback) {
		// Same as sendDeviceRequest with the request code fixed at 1793, so only the subrequest
		// varies.
		new SaveSettingTask(srcId, 1793, subrequest, paramObject, callback).execute();
	}

	public static void sendChannelRequest(final String srcId, final String channelNo, final int subrequest, final Object paramObject,
			final SaveSettingTask.ResultCallback callback) {
		// Channel variant: the channel number goes to the SaveSettingTask constructor that takes
		// it, with the same fixed request code as sendSubRequest.
		new SaveSettingTask(srcId, channelNo, 1793, subrequest, paramObject, callback).execute();
	}
	//停用设备
	public static void unregisterDevice(final String did, final String srcId, final boolean cancelWebAutoRenew,
			final ResponseCallback<EsdRequestResult> callback) {
		// Logs both ids, then sends the request through the API client with the current user
		// account and a fixed 0; the last flag is 1 when cancelWebAutoRenew is false and 0 when it
		// is true.
		Logger.info(String.format("UnregisterDevice start unregister: srcId=[%s], did=[%s]", srcId, did));

		PrivarexApiClient.getInstance().queryEsdStatus(did, AccountManager.userAccount, srcId, 0, !cancelWebAutoRenew ? 1
				: 0, callback);
	}
	//更新人脸状态
	public static void updateFaceStatus(final String personId, final String deviceid, final String name, final String status, final ResponseCallback<EsdRequestResult> callback) {
		// The device id goes first to modifyFace, before the person id, name and status, unlike
		// this method's own parameter order.
		ApiManager.getInstance().getCloudApi().modifyFace(deviceid, personId, name, status, callback);
	}
	//上传人脸图片
	public static void uploadFacePicture(final String personId, final String picHex, final ResponseCallback<EsdRequestResult> callback) {
		// Sends the picture as the given hex string, keyed by person id.
		ApiManager.getInstance().getCloudApi().updateFacePicture(personId, picHex, callback);
	}

	/**
	 * The context is used to read this install's device UUID, which is sent with the email, both
	 * passwords and the country code.
	 */
	public static void updatePassword(final Context context, final String email, final String newPassword, final String oldPassword,
			final int countryCode, final ResponseCallback<EsdRequestResult> callback) {
		Logger.info(String.format("updatePassword enter: %s", email));

		ApiManager.getInstance().getCloudApi().updatePassword(email, newPassword, oldPassword,
				SessionDef.getDeviceUuid(context), countryCode, callback);
	}
}
