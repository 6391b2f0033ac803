/*
 * Builds the intents that open the app's screens and often launches them at once. React Native
 * screens run in CLXReactNativeActivity, chosen by a "MODULE_CODE" extra and an optional screen
 * name. Each builder for them first pushes the current locale into H5Protocol and turns on
 * HybridBridge logging. Web pages run in BaseH5Activity, DHWebActivity or
 * AddDeviceH5DoorBellActivity, taking a URL from AppUrls and POST data that is mostly built by
 * H5Protocol.buildPostParam. The live-player and device-content paths for ordinary cameras switch
 * the shared PrivarexApiClient to the camera's token and refresh the camera through
 * SmbRequestManager, then restore the account token from CloudManager before the screen opens.
 */
package com.privarex.industry.util2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.privarex.cljsbridge.protocol.H5Protocol;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.CameraCache;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.R;
import com.privarex.industry.TestActivity;
import com.privarex.industry.account.AccountManager;
import com.privarex.industry.account.LoginInfo;
import com.privarex.industry.business.adddevice.AddDeviceH5DoorBellActivity;
import com.privarex.industry.business.adddevice.DHWebActivity;
import com.privarex.industry.business.fulllink.CLGPManager;
import com.privarex.industry.business.fulllink.ProductInfoManager;
import com.privarex.industry.business.fulllink.model.CLGPChangeWifiMessage;
import com.privarex.industry.business.fulllink.model.CLGPDevice;
import com.privarex.industry.business.xmpp.bean.ScheduleInfo;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.page.BaseIpcListFragment.IpcListType;
import com.privarex.industry.remote.SmbRequestManager;
import com.privarex.industry.rn.CLXReactNativeActivity;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.ui.cloudalbum.CloudAlbumActivity;
import com.privarex.industry.ui.content.ContentActivity;
import com.privarex.industry.ui.h5.AppUrls;
import com.privarex.industry.ui.h5.BaseH5Activity;
import com.privarex.industry.ui.home.MainActivity;
import com.privarex.industry.ui.live.DHRefactorPlayerActivity;
import com.privarex.industry.ui.login.VerificationActivity;
import com.privarex.industry.ui.meassagedetail.MessageDetailActivity;
import com.privarex.industry.ui.multi.DHXMultiPlayerActivity;
import com.privarex.industry.ui.news.TipActivity;
import com.privarex.industry.ui.organization.OrgManagerActivity;
import com.privarex.industry.ui.passengerflowstatistics.PassengerFlowScheduleActivity;
import com.privarex.industry.ui.setting.IpcSettingActivity;
import com.privarex.industry.ui.tools.ScalePhotoActivity;
import com.arcsoft.privarex.PrivarexApiClient;
import com.v2.clhttpclient.api.model.EventInfo;
import com.v2.clhttpclient.api.model.GetBootStrapAdvertResult;
import com.v2.clhttpclient.api.model.GetDeviceListResult;
import com.v2.clsdk.CloudConfig;
import com.v2.clsdk.util.LocaleUtils;

import lanrenix.HybridBridge;

import app.cloud.manager.CloudManager;

import f.o.a.session.SessionDef;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Navigator {
    /**
     * Integer page codes. Of these, only PAGE_TYPE_5 is read here: openDeviceContent sends it as
     * the ".fragmentType" extra that picks the page ContentActivity shows.
     */
    public static final int PAGE_TYPE_1 = 1;
    public static final int PAGE_TYPE_2 = 2;
    public static final int PAGE_TYPE_3 = 3;
    public static final int PAGE_TYPE_4 = 4;
    public static final int PAGE_TYPE_5 = 5;
    public static final int PAGE_TYPE_6 = 6;
    public static final int PAGE_TYPE_7 = 7;
    public static final int PAGE_TYPE_8 = 8;
    public static final int PAGE_TYPE_9 = 9;

    /**
     * Returns an intent for the "APP_Setting" React Native module scoped to the device in mSrcId,
     * without starting it. The application context only supplies the component's package. No
     * launch flag is set, so the context that later starts the intent decides whether
     * FLAG_ACTIVITY_NEW_TASK is needed.
     */
    public static Intent createSettingIntent(Context context, String mSrcId) {
        H5Protocol.setLang(LocaleUtils.getLocale());
        Intent rnSettingIntent = new Intent(context.getApplicationContext(), CLXReactNativeActivity.class);
        rnSettingIntent.putExtra("MODULE_CODE", "APP_Setting");
        rnSettingIntent.putExtra("INTENT_KEY_PARENT_SRC_ID", mSrcId);
        HybridBridge.setLanreNixLog(true);
        return rnSettingIntent;
    }

    public static Intent createTestIntentWithDevice(Context context, String deviceId, String token) {
        return new Intent(context, TestActivity.class);
    }

    /**
     * Builds a DHWebActivity intent for the unBundlingUrl page. The POST body carries this phone's
     * device UUID under "deviceMac", the current product's app key, the given deviceId and the
     * account token.
     */
    public static Intent createChangeWifiIntent(Context context, String deviceId) {
        Intent i = new Intent(context, DHWebActivity.class);
        JSONObject jsonObject = new JSONObject();
        // If a put throws, the error is only logged, and the body is built from whatever keys were
        // already added.
        try {
            jsonObject.put("deviceMac", SessionDef.getDeviceUuid(context));
            jsonObject.put("productKey", AppConfig.currentProduct.getAppKey());
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("token", AccountManager.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String postData = H5Protocol.buildPostParam(jsonObject);
        String url = AppUrls.getInstance().unBundlingUrl;
        // The change-WiFi flag is always sent as false from this builder.
        i.putExtra(".IS_CAMERA_CHANGE_WIFI", false);
        i.putExtra("..url", url);
        i.putExtra("..WebViewPostData", postData);
        return i;
    }

    /**
     * Opens the user agreement page with no page-specific POST fields. The title string depends on
     * AppConfig.supportsRecordQuery: register_xr_tip2 when it is set, common_eula otherwise.
     */
    public static Intent createEulaIntent(Context context){
        String url = AppUrls.getInstance().userAgreementUrl;
        Intent intent = new Intent(context, BaseH5Activity.class);
        String postData = H5Protocol.buildPostParam(null);
        intent.putExtra("..url", url);
        intent.putExtra("..WebViewPostData", postData);
        intent.putExtra("..title", context.getResources().getString(
                AppConfig.supportsRecordQuery ? R.string.register_xr_tip2 : R.string.common_eula));
        return intent;
    }

    /**
     * Resolves the app's display label for the JSON "appName" fields used below. If the package
     * lookup throws NameNotFoundException, the error is logged and null is returned. Putting that
     * null into an org.json JSONObject removes the key, so callers then send no appName.
     */
    public static String getAppLabel(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            // The label is read through its resource id, so this relies on the manifest label
            // being a string resource.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds the React Native settings screen named "gbSetting" for one camera. The intent carries
     * the camera's source id as the parent id and FLAG_ACTIVITY_NEW_TASK. startDeviceSettings adds
     * the parameter bundle before starting it.
     */
    private static Intent createGbSettingIntent(Context context, CameraDevice cameraInfo) {
        H5Protocol.setLang(LocaleUtils.getLocale());
        Intent rnGbSettingIntent = new Intent(context, CLXReactNativeActivity.class);
        rnGbSettingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        rnGbSettingIntent.putExtra("INTENT_KEY_PARENT_SRC_ID", cameraInfo.getSrcId());
        rnGbSettingIntent.putExtra("MODULE_CODE", "APP_Setting");
        rnGbSettingIntent.putExtra("INTENT_KEY_SCREEN_NAME", "gbSetting");
        HybridBridge.setLanreNixLog(true);
        return rnGbSettingIntent;
    }


    /**
     * Copies one device's identity into an intent and a JSON body at the same time, under
     * different keys: ".src" and "deviceId" hold deviceId, ".PARENT_MAC" and "parentDeviceId" hold
     * parentMac, and ".CHANNEL_ID" and "channelNo" hold channelNo. Either target may be null and
     * is then skipped. JSONException from put reaches the caller.
     */
    public static void fillDeviceExtras(Intent intent, JSONObject jsonObject, String deviceId, String parentMac, String channelNo) throws JSONException {
        CameraDevice camera = null;
        if(TextUtils.isEmpty(parentMac)) {
            camera = DeviceListManager.getInstance().findBySrcId(deviceId);
        }
        if(TextUtils.isEmpty(channelNo)) {
            if(null == camera) {
                camera = DeviceListManager.getInstance().findBySrcId(deviceId);
            }
        }

        // Intent extras accept null strings, so a null parentMac or channelNo is still stored as
        // an extra with a null value.
        if (null != intent) {
            intent.putExtra(".src", deviceId);
            intent.putExtra(".PARENT_MAC", parentMac);
            intent.putExtra(".CHANNEL_ID", channelNo);
        }

        // With org.json, a null value removes the key. For example, createPurchaseIntentInternal
        // passes channelNo as null, so its body has no "channelNo" field.
        if (null != jsonObject) {
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("channelNo", channelNo);
            jsonObject.put("parentDeviceId", parentMac);
        }
    }

    /**
     * Opens the detail page for one event. The event's start and end times bound the clip, and its
     * download server is passed as the ".region" extra.
     */
    public static void startMessageDetail(Context c, EventInfo mEvent, String srcId) {
        Intent i = new Intent(c, MessageDetailActivity.class);
        i.putExtra(".src", srcId);
        i.putExtra(".starttime", mEvent.getStartTime());
        i.putExtra(".endtime", mEvent.getEndTime());
        i.putExtra(".region", mEvent.getDownloadServer());
        c.startActivity(i);
    }

    public static void openScalePhoto(Context c, String url, String srcId) {
        ScalePhotoActivity.start(c, url, srcId);
    }

    public static void startTipPage(Context c, String tip) {
        Intent i = new Intent(c, TipActivity.class);
        i.putExtra("TIP_TITLE", tip);
        c.startActivity(i);
    }

    public static void openSmartStore(Context c, String screenName) {
        startReactNative(c, "APP_SmartStore", screenName);
    }

    /**
     * Opens the cloud album with a fresh intent. openCloudAlbumWithIntent below instead keeps
     * every extra the caller already put on its intent and only sets the target class and the
     * flag.
     */
    public static void openCloudAlbum(Context c, boolean local_change) {
        Intent i = new Intent(c, CloudAlbumActivity.class);
        i.putExtra(".CLOUD_CHANGE", local_change);
        c.startActivity(i);
    }

    public static void openCloudAlbumWithIntent(Context c, boolean local_change, Intent intent) {
        intent.putExtra(".local_change", local_change);
        intent.setClass(c, CloudAlbumActivity.class);
        c.startActivity(intent);
    }

    /**
     * ContentActivity picks its page from the ".fragmentType" extra. openContentWithIntent keeps
     * the caller's extras and only retargets the intent.
     */
    public static void openContent(Context c, int fragmentIndex) {
        Intent i = new Intent(c, ContentActivity.class);
        i.putExtra(".fragmentType", fragmentIndex);
        c.startActivity(i);
    }
    public static void openContentWithIntent(Context c, Intent intent) {
        intent.setClass(c, ContentActivity.class);
        c.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes any activities stacked above an existing MainActivity in the
     * task, so the user returns to the home screen instead of adding a new copy on top.
     */
    public static void openMain(Context context) {
        Intent i = new Intent(context, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

    /**
     * Opens the device page (PAGE_TYPE_5) in ContentActivity for one camera. GB and new NVR
     * devices open at once. For any other device, the camera record is refreshed from the server
     * first, and the page opens only when the lookup callback runs.
     */
    public static void openDeviceContent(final Context context, CameraDevice cameraInfo) {
        final String srcId = cameraInfo.getSrcId();
        final String token = cameraInfo.getToken();
        // A new NVR device also needs its channel number so the page shows the right channel. A GB
        // device is identified by its source id alone.
        if (cameraInfo.isGBDevice() || cameraInfo.isNewNvrDevice()) {
            Intent i = new Intent();
            if (cameraInfo.isNewNvrDevice()) {
                i.putExtra(".device_channel_no", cameraInfo.getChannelNo());
            }
            i.putExtra(".fragmentType", PAGE_TYPE_5);
            i.putExtra(".src", srcId);
            openContentWithIntent(context, i);
        } else {
            // The lookup below runs under the camera's own token. The callback puts the account
            // token from CloudManager back before doing anything else, so later calls go out under
            // the account again.
            PrivarexApiClient.getInstance().checkCredentials("token", token);
            SmbRequestManager.getInstance().getDeviceInfo(srcId, new SmbRequestManager.ResponseCallback() {
                @Override
                public void onResponse(Object result) {
                    // Only the first entry of the returned list is used. A null result, a null
                    // list or an empty list skips the merge but still opens the page.
                    GetDeviceListResult deviceListResult = (GetDeviceListResult) result;
                    PrivarexApiClient.getInstance().checkCredentials("token", CloudManager.getInstance().getToken());
                    if (null != deviceListResult && null != deviceListResult.getDevicelist() && deviceListResult.getDevicelist().size() > 0) {
                        GetDeviceListResult.EsdDeviceInfo info = deviceListResult.getDevicelist().get(0);
                        CameraDevice newCamera = CameraDevice.fromEsdDeviceInfo(info);
                        ArrayList<CameraDevice> devices = new ArrayList<>();
                        devices.add(newCamera);
                        // The fresh record is merged into the shared device list with its tags
                        // kept, so the opened page reads up-to-date device data.
                        DeviceListManager.getInstance().mergeCamerasKeepTag(devices);
                        Intent intent = new Intent();
                        intent.putExtra(".fragmentType", PAGE_TYPE_5);
                        intent.putExtra(".src", srcId);
                        openContentWithIntent(context, intent);
                    }else {
                        Intent intent = new Intent();
                        intent.putExtra(".fragmentType", PAGE_TYPE_5);
                        intent.putExtra(".src", srcId);
                        openContentWithIntent(context, intent);
                    }
                }
            });
        }
    }

    public static void openOrgManager(Context context){
        Intent i = new Intent(context, OrgManagerActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * Opens DHRefactorPlayerActivity for one camera. The extras are assembled first. GB, new NVR
     * and VIS devices then start at once, while others start only after a server lookup refreshes
     * the camera. The final intent and the parameters are captured by the callback, so they must
     * stay unchanged after this point.
     */
    public static void openLivePlayer(final Context context, CameraDevice cameraInfo, IpcListType pageType,
                                      boolean isNotificationMovie, boolean isShowDeviceList) {
        final String srcId = cameraInfo.getSrcId();
        final String token = cameraInfo.getToken();
        final Intent i = new Intent();

        // For a device-list view, the current store id from VirtualUserManager goes along so the
        // player can list that store's devices.
        if(isShowDeviceList){
            i.putExtra(".store_id", VirtualUserManager.getInstance().getStoreId());
            i.putExtra("is_show_device_list", true);
        }

        // pageType must not be null, since equals is called on it. IPC_FOLLOW sets the follow-page
        // extra to true and marks the camera as starred. IPC_LIST clears the star. Any other list
        // type leaves the star unchanged.
        i.putExtra(".src", srcId);
        i.putExtra(".go_mul_play_page_form_follow_page", pageType.equals(IpcListType.IPC_FOLLOW));
        if(pageType.equals(IpcListType.IPC_FOLLOW)) {
            cameraInfo.setInStar(true);
        }else if(pageType.equals(IpcListType.IPC_LIST)) {
            cameraInfo.setInStar(false);
        }

        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called on a context that
        // is not an Activity. Only the notification path sets it here.
        if(isNotificationMovie) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        i.setClass(context, DHRefactorPlayerActivity.class);
        i.putExtra("is_notification_movie_type", isNotificationMovie);
        if (isNotificationMovie)
            i.putExtra("common_notification_reply_type", "media_notification_movie");
        // As in openDeviceContent, a new NVR device passes its channel number so the player opens
        // the right channel.
        if (cameraInfo.isNewNvrDevice()) {
            i.putExtra(".device_channel_no", cameraInfo.getChannelNo());
        }
        // The per-camera token is set here for every device type. The account token is put back
        // at once for GB, new NVR and VIS devices, and in the lookup's callback for the others.
        PrivarexApiClient.getInstance().checkCredentials("token", token);
        if (cameraInfo.isGBDevice() || cameraInfo.isNewNvrDevice() || cameraInfo.isVISDevice()) {
            PrivarexApiClient.getInstance().checkCredentials("token", CloudManager.getInstance().getToken());
            context.startActivity(i);
        } else {
            SmbRequestManager.getInstance().getDeviceInfo(srcId, new SmbRequestManager.ResponseCallback() {
                @Override
                public void onResponse(Object result) {
                    GetDeviceListResult deviceListResult = (GetDeviceListResult) result;
                    PrivarexApiClient.getInstance().checkCredentials("token", CloudManager.getInstance().getToken());
                    if (null != deviceListResult && null != deviceListResult.getDevicelist() && deviceListResult.getDevicelist().size() > 0) {
                        GetDeviceListResult.EsdDeviceInfo info = deviceListResult.getDevicelist().get(0);
                        CameraDevice newCamera = CameraDevice.fromEsdDeviceInfo(info);
                        // fromEsdDeviceInfo builds a new object, so the caller's disabled state is
                        // copied over. Otherwise the refresh would drop it.
                        newCamera.setDisabled(cameraInfo.isDisabled());
                        ArrayList<CameraDevice> devices = new ArrayList<>();
                        devices.add(newCamera);
                        // A notification launch merges into CameraCache, while a list launch
                        // merges into DeviceListManager with tags kept. The player starts the same
                        // way whether or not the lookup returned a device.
                        if(isNotificationMovie) {
                            CameraCache.getInstance().mergeCameras(devices);
                        } else {
                            DeviceListManager.getInstance().mergeCamerasKeepTag(devices);
                        }
                        context.startActivity(i);
                    }else {
                        context.startActivity(i);
                    }
                }
            });
        }
    }

    public static void openCommonScreen(Context c, String screenName) {
        startReactNative(c, "APP_Common", screenName);
    }

    public static void openFaceScreen(Context c, String screenName) {
        startReactNative(c, "APP_Face", screenName);
    }

    /**
     * Launches a React Native module and screen in a new task. The locale is set in H5Protocol
     * before the start, so the screen sees the current language.
     */
    public static void startReactNative(Context context, String moduleCode, String screenName) {
        H5Protocol.setLang(LocaleUtils.getLocale());
        Intent i = new Intent(context, CLXReactNativeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("MODULE_CODE", moduleCode);
        i.putExtra("INTENT_KEY_SCREEN_NAME", screenName);
        HybridBridge.setLanreNixLog(true);
        context.startActivity(i);
    }

    /**
     * Same as startReactNative, and also passes a Bundle under ".rn_intent_key" for the screen to
     * read.
     */
    public static void startReactNativeWithBundle(Context context, String moduleCode, String screenName, Bundle data) {
        H5Protocol.setLang(LocaleUtils.getLocale());
        Intent i = new Intent(context, CLXReactNativeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("MODULE_CODE", moduleCode);
        i.putExtra("INTENT_KEY_SCREEN_NAME", screenName);
        i.putExtra(".rn_intent_key", data);

        HybridBridge.setLanreNixLog(true);
        context.startActivity(i);
    }

    /**
     * setFlags replaces every flag, so this variant has FLAG_ACTIVITY_NEW_TASK only when the
     * caller includes it in flags.
     */
    public static void startReactNativeWithFlags(Context context, String moduleCode, String screenName, Bundle data, int flags) {
        H5Protocol.setLang(LocaleUtils.getLocale());
        Intent i = new Intent(context, CLXReactNativeActivity.class);
        i.setFlags(flags);
        i.putExtra("MODULE_CODE", moduleCode);
        i.putExtra("INTENT_KEY_SCREEN_NAME", screenName);
        i.putExtra(".rn_intent_key", data);

        HybridBridge.setLanreNixLog(true);
        context.startActivity(i);
    }

    /**
     * Same launch as startReactNativeWithBundle, but the Bundle goes under ".rn_cover_intent_key"
     * instead of ".rn_intent_key".
     */
    public static void startReactNativeCover(Context context, String moduleCode, String screenName, Bundle data) {
        H5Protocol.setLang(LocaleUtils.getLocale());
        Intent i = new Intent(context, CLXReactNativeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("MODULE_CODE", moduleCode);
        i.putExtra("INTENT_KEY_SCREEN_NAME", screenName);
        i.putExtra(".rn_cover_intent_key", data);
        HybridBridge.setLanreNixLog(true);
        context.startActivity(i);
    }

    /**
     * Opens the verification screen for the logged-in account. The result comes back to
     * mActivity's onActivityResult with request code 0.
     */
    public static void openVerification(Activity mActivity, int type) {
        Intent mIntent = new Intent(mActivity, VerificationActivity.class);
        Bundle account = new Bundle();
        // Domestic builds identify the account by phone number, and other builds by email.
        if (AppConfig.isDomestic) {
            account.putString(".account", LoginInfo.getInstance().getPhone());
        } else {
            account.putString(".account", LoginInfo.getInstance().getEmail());
        }
        mIntent.putExtras(account);
        mIntent.putExtra(".inputVerificationType", type);
        mActivity.startActivityForResult(mIntent, 0);
    }


    public static void startTestActivity(Context context) {
        context.startActivity(new Intent(context, TestActivity.class));
    }

    /**
     * Returns the cover-style React Native intent without starting it. Here the data is a String
     * under ".rn_cover_intent_key", where startReactNativeCover puts a Bundle under the same key,
     * so the reader must use the matching getter.
     */
    public static Intent createReactNativeCoverIntent(Context context, String moduleCode,
                                                    String screenName, String data) {
        H5Protocol.setLang(LocaleUtils.getLocale());
        Intent i = new Intent(context, CLXReactNativeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("MODULE_CODE", moduleCode);
        i.putExtra("INTENT_KEY_SCREEN_NAME", screenName);
        i.putExtra(".rn_cover_intent_key", data);
        HybridBridge.setLanreNixLog(true);
        return i;
    }

    /**
     * Launches the multi-view player in a new task. startMultiPlayerWithIntent does the same with
     * the caller's intent, keeping its extras but replacing all of its flags.
     */
    public static void startMultiPlayer(Context context){
        Intent intent = new Intent(context, DHXMultiPlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Like createReactNativeCoverIntent, but the String goes under "INTENT_KEY_DATA".
     */
    public static Intent createReactNativeDataIntent(Context context, String moduleCode,
                                                  String screenName, String data) {
        H5Protocol.setLang(LocaleUtils.getLocale());
        Intent i = new Intent(context, CLXReactNativeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("MODULE_CODE", moduleCode);
        i.putExtra("INTENT_KEY_SCREEN_NAME", screenName);
        i.putExtra("INTENT_KEY_DATA", data);
        HybridBridge.setLanreNixLog(true);
        return i;
    }

    public static void startMultiPlayerWithIntent(Context context, Intent intent){
        intent.setClass(context, DHXMultiPlayerActivity.class) ;
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the passenger-flow statistics page at deviceListUrl. The POST data is built by hand
     * here instead of by H5Protocol.buildPostParam.
     */
    public static Intent createPassengerFlowIntent(Context context) {
        Intent i = new Intent(context, BaseH5Activity.class);
        JSONObject jsonObject = new JSONObject();

        // The values are joined without URL encoding. For example, token "t1", product key "pk"
        // and locale "en" give "token=t1&productKey=pk?lang=en".
        String postData = "token" + "=" + VirtualUserManager.getInstance().getToken() + "&"
                + "productKey" + "=" + CloudConfig.getProductKey() + "?lang=" + LocaleUtils.getLocale();
        i.putExtra("..url", AppUrls.getInstance().deviceListUrl);
        i.putExtra("..WebViewPostData", postData);
        i.putExtra("..title", context.getResources().getString(R.string.passenger_flow_statistics));
        return i;
    }

    /**
     * The schedule list goes through the putExtra(String, Serializable) overload, since ArrayList
     * is Serializable. Its elements must therefore be serializable when the intent is written to a
     * parcel.
     */
    public static void openPassengerFlowSchedule(Context context, String src, ArrayList<ScheduleInfo> scheduleInfos){
        Intent i = new Intent(context, PassengerFlowScheduleActivity.class);
        i.putExtra(".src", src);
        i.putExtra(".PassengerFlowScheduleList", scheduleInfos);
        context.startActivity(i);
    }

    /**
     * Fills in a change-WiFi message from CLGPManager and sends it. The message gets the current
     * time, CLGPManager's request id, type 1, and a device whose id is the given mac.
     */
    private static void sendChangeWifiEvent(String mac, boolean online) {
        CLGPChangeWifiMessage message = CLGPManager.getInstance().getEventMsg("70023", CLGPChangeWifiMessage.class);
        long curTime = System.currentTimeMillis();

        message.setClackTime(curTime);
        message.setRequestID(CLGPManager.REQUEST_ID);
        message.setType(1);
        CLGPDevice device = new CLGPDevice();
        device.setDeviceId(mac);
        message.setDevice(device);
        // 1 = online, 2 = offline
        message.setOnline(!online ? 2 : 1);

        message.send(CLGPChangeWifiMessage.requestId);
    }

    @Deprecated
    public static void openIpcSettings(Context context, String srcId) {
        Intent i = new Intent();
        i.putExtra(".src", srcId);
        i.setClass(context, IpcSettingActivity.class);
        context.startActivity(i);
    }

    public static void startPlaceholderActivity(Context context, String srcId, String dvrday, String recordingModel) {
    	context.startActivity(new Intent(context, TestActivity.class));
    }

    /**
     * Opens the React Native settings screen for a camera. The screen gets the camera's name, id,
     * model, entry id and, when given, the store it was opened from. The camera token and channel
     * are stored in VirtualUserManager before the start.
     */
    public static void startDeviceSettings(final Context context, CameraDevice cameraInfo, String currentStoreId){
        Bundle commParams = new Bundle();
        commParams.putString(".devicename", cameraInfo.getName());
        commParams.putString(".DeviceId", cameraInfo.getSrcId());
        commParams.putString(".mode", cameraInfo.getCameraModelType());
        // A null or empty store id leaves out "history_storeid" entirely instead of sending an
        // empty value.
        if(null != currentStoreId && !TextUtils.isEmpty(currentStoreId)){
            commParams.putString("history_storeid", currentStoreId);
        }
        commParams.putString(".entryId", cameraInfo.getEntryId());
        // The NVR state goes along only for cameras that are not starred.
        if(!cameraInfo.isInStar()) {
            commParams.putString(".isNVR", cameraInfo.getInNvrState());
        }

        // These values are stored in VirtualUserManager before the screen starts, so they are
        // already in place when it begins.
        VirtualUserManager.getInstance().setTemporaryCameraToken(cameraInfo.getToken());
        VirtualUserManager.getInstance().setTemporaryChannelNo(cameraInfo.getChannelNo());

        // createGbSettingIntent supplies FLAG_ACTIVITY_NEW_TASK and the "gbSetting" screen name.
        // The parameter bundle goes under ".rn_intent_key", the same key
        // startReactNativeWithBundle uses.
        Intent intent = createGbSettingIntent(context, cameraInfo);
        intent.putExtra(".rn_intent_key", commParams);
        context.startActivity(intent);
    }

    /**
     * Opens the doorbell add-device page with the app label, this phone's device UUID and a
     * door-lock switch. "..WebViewOffLineCache" lets the page load from the web view's offline
     * cache.
     */
    public static void openDoorBellH5(Context context) {
        H5Protocol.setLang(LocaleUtils.getLocale());
        String url = AppUrls.getInstance().doorbellAddUrl;
        Intent intent = new Intent(context, AddDeviceH5DoorBellActivity.class);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appName", Navigator.getAppLabel(context));
            jsonObject.put("deviceMac", SessionDef.getDeviceUuid(context));
            // The door-lock entry is sent as the string "1" when AppConfig.supportsShopTour is
            // set, and "0" otherwise.
            jsonObject.put("showNBDoorLock", AppConfig.supportsShopTour ? "1" : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.putExtra("..url", url);
        intent.putExtra("..WebViewPostData", H5Protocol.buildPostParam(jsonObject));
        intent.putExtra("..WebViewOffLineCache", true);
        context.startActivity(intent);
    }

    /**
     * Returns a ContentActivity intent showing the account-safety page, flagged for a new task so
     * a non-Activity context can start it.
     */
    public static Intent getAccountIntent(Context context) {
        Intent intent = new Intent(context, ContentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(".fragmentType", ContentActivity.TYPE_ACCOUNT_SAFE);
        return intent;
    }

    /**
     * Returns the "ADD_Device" React Native intent with no screen name.
     * createAddDeviceScreenIntent below adds one, and createAddModeListIntent builds on this one.
     */
    public static Intent createAddDeviceIntent(Context context) {
        H5Protocol.setLang(LocaleUtils.getLocale());
        Intent rnLoadingIntent = new Intent(context, CLXReactNativeActivity.class);
        rnLoadingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        rnLoadingIntent.putExtra("MODULE_CODE", "ADD_Device");
        HybridBridge.setLanreNixLog(true);
        return rnLoadingIntent;
    }

    public static Intent createAddDeviceScreenIntent(Context context, String screenName) {
        H5Protocol.setLang(LocaleUtils.getLocale());
        Intent rnLoadingIntent = new Intent(context, CLXReactNativeActivity.class);
        rnLoadingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        rnLoadingIntent.putExtra("MODULE_CODE", "ADD_Device");
        rnLoadingIntent.putExtra("INTENT_KEY_SCREEN_NAME", screenName);
        HybridBridge.setLanreNixLog(true);
        return rnLoadingIntent;
    }

    /**
     * Sends the add-device module to its "addModeList" route with device type "0".
     */
    public static Intent createAddModeListIntent(Context context) {
        Intent rnLoadingIntent = createAddDeviceIntent(context);
        rnLoadingIntent.putExtra("INTENT_KEY_ROUTER_PAGE", "addModeList");
        rnLoadingIntent.putExtra("INTENT_KEY_DEV_TYPE", "0");
        return rnLoadingIntent;
    }

    /**
     * Plain DHWebActivity intent. The caller supplies the URL, theme and POST data, and none of
     * them are processed here.
     */
    public static Intent createWebIntent(Context context, String url, String themeData, String postData) {
        Intent intent = new Intent(context, DHWebActivity.class);
        intent.putExtra("..url", url);
        intent.putExtra("..WebViewPostData", postData);
        intent.putExtra("..WebViewThemeData", themeData);
        return intent;
    }

    /**
     * Delegates with an empty deviceId and fromType 0.
     */
    public static Intent createAdIntent(Context context, GetBootStrapAdvertResult.AdsBean adsBean) {
        return createAdWithDeviceIntent(context, adsBean, "", 0);
    }

    public static Intent createAdWithDeviceIntent(Context context, GetBootStrapAdvertResult.AdsBean adsBean, String deviceId, int fromType) {
        return new Intent(context, TestActivity.class);
    }
    public static Intent createTestIntent(Context context) {
        return new Intent(context, TestActivity.class);
    }

    public static Intent createOnlineTestIntent(Context context, boolean online, String srcId) {
        return new Intent(context, TestActivity.class);
    }

    /**
     * Opens the help and feedback page with the app label and "backButtonType" set to "0". The
     * title depends on AppConfig.supportsAttendance: left_drawer_help_feedback_tk when set,
     * left_drawer_help_feedback otherwise.
     */
    public static Intent createHelpFeedbackIntent(Context context) {
        Intent intent = new Intent(context, BaseH5Activity.class);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appName", Navigator.getAppLabel(context));
            jsonObject.put("backButtonType", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String postData = H5Protocol.buildPostParam(jsonObject);
        intent.putExtra("..url", AppUrls.getInstance().feedbackQuestionsUrl);
        intent.putExtra("..WebViewPostData", postData);
        intent.putExtra("..title", context.getResources().getString(
                AppConfig.supportsAttendance ? R.string.left_drawer_help_feedback_tk : R.string.left_drawer_help_feedback));
        return intent;
    }

    public static Intent createTestIntentWithUrl(Context context, String url) {
        return new Intent(context, TestActivity.class);
    }

    /**
     * Passes a null load type, so the resulting intent carries "..WebViewLoadType" with a null
     * value.
     */
    public static Intent createTestIntentWithTheme(Context context, String url, String themeData, String postData) {
        return createTestIntentWithLoadType(context, url, null, themeData, postData);
    }

    /**
     * Builds a BaseH5Activity intent from the caller's values as given, with no locale or token
     * added.
     */
    public static Intent createTestIntentWithLoadType(Context context, String url, String loadType, String themeData, String postData) {
        Intent intent = new Intent(context, BaseH5Activity.class);
        intent.putExtra("..url", url);
        intent.putExtra("..WebViewLoadType", loadType);
        intent.putExtra("..WebViewThemeData", themeData);
        intent.putExtra("..WebViewPostData", postData);
        return intent;
    }

    /**
     * A regular purchase, not a trial: trial is 0 and there is no parent device.
     */
    public static Intent createPurchaseIntent(Context context, String deviceId, int fromType) {
        return createPurchaseIntentInternal(context, deviceId, 0, fromType, null);
    }

    /**
     * Builds the purchase page intent. The device fields go into both the intent extras and the
     * JSON body through fillDeviceExtras, and "..WebViewNeedPurchase" marks the page as a purchase
     * flow.
     */
    private static Intent createPurchaseIntentInternal(Context context, String deviceId, int trial, int fromType, String parentMac) {
        String url = ProductInfoManager.getInstance().getPurchaseUrl();
        // A null or empty URL from ProductInfoManager falls back to the fixed purchaseUrl from
        // AppUrls.
        if (TextUtils.isEmpty(url)) {
            url = AppUrls.getInstance().purchaseUrl;
        }
        Intent intent = new Intent(context, DHWebActivity.class);
        JSONObject jsonObject = new JSONObject();
        String postData = null;
        try {
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("trial", trial);
            // "entryId" is sent only for a non-zero fromType. For example, 0 sends no entryId,
            // while 3 sends "entryId": 3.
            if(fromType != 0){
                jsonObject.put("entryId", fromType);
            }
            // channelNo is passed as null, so the body gets no "channelNo" field. If any put
            // throws, postData stays null and the page gets no POST data.
            fillDeviceExtras(intent, jsonObject, deviceId, parentMac, null);
            postData = H5Protocol.buildPostParam(jsonObject);
        } catch (JSONException e){
            e.printStackTrace();
        }
        intent.putExtra(".src", deviceId);
        intent.putExtra("..url", url);
        intent.putExtra("..WebViewPostData", postData);
        intent.putExtra("..title", context.getResources().getString(R.string.common_loading));
        intent.putExtra("..WebViewNeedPurchase", true);
        return intent;
    }

    /**
     * Opens the disclaimer page under the legal-notices title, with no page-specific POST fields.
     */
    public static Intent createLegalNoticesIntent(Context context) {
        String url = AppUrls.getInstance().appDisclaimerUrl;
        Intent intent = new Intent(context, BaseH5Activity.class);
        String postData = H5Protocol.buildPostParam(null);
        intent.putExtra("..url", url);
        intent.putExtra("..WebViewPostData", postData);
        intent.putExtra("..title", context.getResources().getString(R.string.about_legal_notices));
        return intent;
    }

    /**
     * This intent and createSecondaryPrivacyIntent share the same privacy-policy title. They
     * differ only in URL: serviceDescriptionUrl here and localizedPrivacyPolicyUrl there.
     */
    public static Intent createPrivacyPolicyIntent(Context context) {
        String url = AppUrls.getInstance().serviceDescriptionUrl;
        Intent intent = new Intent(context, BaseH5Activity.class);
        String postData = H5Protocol.buildPostParam(null);
        intent.putExtra("..url", url);
        intent.putExtra("..WebViewPostData", postData);
        intent.putExtra("..title", context.getResources().getString(R.string.login_privacy_policy));
        return intent;
    }

    public static Intent createSecondaryPrivacyIntent(Context context) {
        String url = AppUrls.getInstance().localizedPrivacyPolicyUrl;
        Intent intent = new Intent(context, BaseH5Activity.class);
        String postData = H5Protocol.buildPostParam(null);
        intent.putExtra("..url", url);
        intent.putExtra("..WebViewPostData", postData);
        intent.putExtra("..title", context.getResources().getString(R.string.login_privacy_policy));
        return intent;
    }

    /**
     * Returns the "APP_Register" React Native intent. No launch flag is set, so it needs an
     * Activity context to start it or a flag added by the caller.
     */
    public static Intent createRegisterIntent(Context context) {
        H5Protocol.setLang(LocaleUtils.getLocale());
        Intent rnLoginIntent = new Intent(context, CLXReactNativeActivity.class);
        rnLoginIntent.putExtra("MODULE_CODE", "APP_Register");
        HybridBridge.setLanreNixLog(true);
        return rnLoginIntent;
    }

    /**
     * Returns the region-selection intent. It is built on the application context, and like
     * createRegisterIntent it carries no launch flag.
     */
    public static Intent createRegionSelectIntent(Context context) {
        H5Protocol.setLang(LocaleUtils.getLocale());
        Intent rnLoginIntent = new Intent(context.getApplicationContext(), CLXReactNativeActivity.class);
        rnLoginIntent.putExtra("MODULE_CODE", "APP_SeleteRegion");
        HybridBridge.setLanreNixLog(true);
        return rnLoginIntent;
    }

}
