/*
 * Hosts a React Native page inside an Android activity and connects it to native features through
 * a hybrid bridge. On creation it reads the target screen from the intent, builds a JSON parameter
 * string for that screen, and wires a HybridBridgeImpl whose overridden handlers open native or RN
 * screens, adjust brightness, close the page or dispatch by reflection to CLXRNBusinessManager.
 * Native-to-RN traffic arrives as EventBus DataChangedEvents, permission results and activity
 * results, and is forwarded through CLXRNBusinessManager.sendDataWithNativeToRn. Several events
 * act only on the resumed page, tracked by isTopRNPage, which onResume sets and onPause clears, so
 * only the foreground instance answers them.
 */
package com.privarex.industry.rn;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dalrenor.reactnative.ReactNativePackage;
import dalrenor.reactnative.activity.VariableBundleActivity;

import lanrenix.BridgeResponder;
import lanrenix.HybridBridge;
import lanrenix.HybridMessage;

import com.BV.LinearGradient.LinearGradientPackage;
import com.airbnb.android.react.lottie.LottiePackage;
import com.beefe.picker.PickerViewPackage;
import com.brentvatne.react.ReactVideoPackage;
import com.clipsub.RNShake.RNShakeEventPackage;
import com.privarex.cljsbridge.protocol.H5Protocol;
import com.privarex.cljsbridge.protocol.RequestData;
import com.privarex.common.bean.BridgeMessage;
import com.privarex.common.bean.DataChangedEvent;
import com.privarex.common.task.BaseTask;
import com.privarex.common.task.TaskRunner;
import com.privarex.industry.AppLifecycleManager;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.business.hybirdbridge.protocol.HybridBridgeImpl;
import com.privarex.industry.business.manager.sdkmanager.bean.MaterialLibraryData;
import com.privarex.industry.account.LoginInfo;
import com.privarex.industry.media.SdkHelper;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.util.PermissionUtils;
import com.privarex.industry.http.KickHelper;
import com.privarex.industry.json.GsonUtils2;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.rn.rnLocationMap.RNLocationAMapPackage;
import com.privarex.industry.rn.rnRouteMap.RNRouteAMapPackage;
import com.privarex.industry.rn.rnmap.RNAMapPackage;
import com.privarex.industry.rn.rnnative.RNNativePackage;
import com.privarex.industry.rn.rnplayer.RNPlayerPackage;
import com.privarex.industry.ui.passengerflowstatistics.PassengerFlowAreaSettingActivity;
import com.privarex.industry.ui.passengerflowstatistics.PassengerFlowScheduleActivity;
import com.privarex.industry.ui.passengerflowstatistics.PassengerFlowSettingActivity;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.util2.Navigator;
import com.privarex.industry.util2.NotificationPermissionUtil;
import com.privarex.industry.view.contact.ContactUtils;
import com.example.permissionlib.PermissionChecker;
import com.facebook.react.ReactPackage;
import com.horcrux.svg.SvgPackage;
import com.imagepicker.ImagePickerPackage;
import com.react_native_code_generator.CodeGeneratorPackage;
import com.reactnative.ivpusic.imagepicker.PickerPackage;
import com.reactnativecommunity.cameraroll.CameraRollPackage;
import com.reactnativecommunity.netinfo.NetInfoPackage;
import com.reactnativecommunity.viewpager.RNCViewPagerPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.v2.clsdk.util.ClSdkUtils;

import app.cloud.manager.CloudManager;

import fr.greweb.reactnativeviewshot.RNViewShotPackage;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import me.minetsh.imaging.IMGEditActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.reactnative.camera.RNCameraPackage;

/**
 * React Native host screen. createBridge and getPackages override VariableBundleActivity hooks,
 * while onCreate, onResume, onPause and onDestroy keep the EventBus subscription, the local
 * receiver and the bridge in step with the activity lifecycle.
 */
public class CLXReactNativeActivity extends VariableBundleActivity {

    /**
     * Set on each resume of the pushManagerPage screen, so the next resume, for example after
     * returning from the system notification settings, reports the notification permission state
     * to RN.
     */
    private boolean goSystemAppMessagePermissionPage = false;
    /**
     * False until the first onResume completes, so "onRNResume" is sent only when the user returns
     * to the page, never on its initial display.
     */
    private boolean couldEmitRNResume = false;

    /**
     * True between onResume and onPause. Events 82, 83 and 102, effect selections in openPage, and
     * BridgeMessages flagged for the top process are handled only while it is true.
     */
    private boolean isTopRNPage = false;

    /**
     * Request code for IMGEditActivity, started from event 82 and matched in onActivityResult.
     */
    private int REQ_IMAGE_EDIT = 1;

    /**
     * Output file given to the image editor. It is created in event 82 just before the editor
     * starts and read when the editor returns.
     */
    private File mImageFile;

    /**
     * Static, so getCommonParams returns whatever the most recent instance built; opening another
     * RN screen replaces the value of the one beneath it.
     */
    private static String mCommonParams;

    /**
     * Device source id. It comes from INTENT_KEY_PARENT_SRC_ID, is replaced by ".src" on the
     * reName screen, is returned by getOperationSrcId and is passed as ".src" to the
     * passenger-flow settings screens.
     */
    private String mSrcId;

    /**
     * Values of "luminanceLevel" that adjustScreen recognises, compared ignoring case.
     */
    private final String SCREEN_HIGHT = "high";
    private final String SCREEN_NORMAL = "normal";

    /**
     * Bridge handler built in createBridge. onActivityResult, the local receiver and onDestroy all
     * use it, so it must exist before any of them runs.
     */
    HybridBridgeImpl hyBirdBridgeIml;

    /**
     * Parent device id, read from the intent and replaced whenever a ".GetDelaySRCID" broadcast
     * arrives.
     */
    String mParentMac;

    /**
     * mScreenName selects the branch in handlerCommonParams and is returned by getScreenName;
     * mRouterPage is the page handed to the UI protocol.
     */
    private String mScreenName;
    private String mRouterPage;

    LocalBroadcastManager mLocalBroadcastManager;
    BroadcastReceiver mLocalReceiver;
    private CLXRNPresenter mClxRnPresenter;
    /**
     * System brightness saved before a "high" request, on the 0–255 scale. The value -1 means
     * nothing has been saved, so a "normal" request then leaves brightness as it is.
     */
    private int mPreBrightness = -1;
    /**
     * Saved state passed to the three map packages in getPackages.
     */
    private Bundle mSavedInstanceState;
    /**
     * Spinner shown over the content from onCreate until the RN page asks for its page parameters.
     */
    ProgressBar mProgressBar;

    private ProgressBar createProgressBar(@NonNull Activity activity,
                                          @Nullable Drawable customIndeterminateDrawable) {
        // Adds an indeterminate spinner, centred in the activity's content FrameLayout, and
        // returns it so the caller can hide it later. A null drawable keeps the platform's default
        // animation.
        FrameLayout layout = activity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        ProgressBar progressBar = new ProgressBar(activity);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setLayoutParams(params);
        if(customIndeterminateDrawable!=null){
            progressBar.setIndeterminateDrawable(customIndeterminateDrawable);
        }

        layout.addView(progressBar);
        return progressBar;
    }

    /**
     * Returns the JSON string built by the latest handlerCommonParams call of any instance, or
     * null before any instance has built one.
     */
    public static String getCommonParams() {
        return mCommonParams;
    }


    /**
     * Builds the JSON parameters handed to the RN page for the current screen.
     * Entries passed under ".rn_cover_intent_key" override the built values.
     */
    private void handlerCommonParams() {
        // Every screen starts from the account name, email, phone, user id and top-level store.
        // The branches below add screen-specific fields, and all of them except
        // enterStorePersonDetail serialise the bean with Gson.
        CLXRNBusinessBean commonParams = new CLXRNBusinessBean();
        commonParams.setName(LoginInfo.getInstance().getName());
        commonParams.setEmail(LoginInfo.getInstance().getEmail());
        commonParams.setPhone(LoginInfo.getInstance().getPhone());
        commonParams.setUserId(CloudManager.getInstance().getAccountInfo().getUserId());
        commonParams.setMainStoreId(VirtualUserManager.getInstance().getTopLevelStoreId());
        commonParams.setMainStoreName(VirtualUserManager.getInstance().getTopLevelStoreName());
        // Screens in this list may also receive "state" and "data" from the ".rn_intent_key"
        // bundle.
        if("cloudShopHome".equals(mScreenName)
                || "userManagerPage".equals(mScreenName)
                || "shopTourPage".equals(mScreenName)
                || "shopTourDetailPage".equals(mScreenName)
                || "TodoEvent".equals(mScreenName)
                || "shopTourCreateEventPage".equals(mScreenName)
                || "createOrEditUserInfoPage".equals(mScreenName)
                || "addContactInfoPage".equals(mScreenName)
                || "announcementDetailPage".equals(mScreenName)
                || "createAccessIdPage".equals(mScreenName)
                || "ScanSNCode".equals(mScreenName)
                ){
            commonParams.setUserId(CloudManager.getInstance().getAccountInfo().getUserId());
            // INTENT_KEY_DATA is applied first, so when a ".rn_intent_key" bundle is present, the
            // read below replaces data with that bundle's own "data" value, even when that value
            // is null.
            if("createOrEditUserInfoPage".equals(mScreenName)){
                commonParams.setPageFrom("native");
                String stringExtra = getIntent().getStringExtra("INTENT_KEY_DATA");
                if(!TextUtils.isEmpty(stringExtra)){
                    commonParams.setData(stringExtra);
                }

            }
            if("addContactInfoPage".equals(mScreenName)){
                commonParams.setPageFrom("native");
                commonParams.setSeleteType(true);
            }
            Intent intent = getIntent();
            if (intent!=null){
                Bundle intentKey = intent.getBundleExtra(".rn_intent_key");
                if(intentKey!=null){
                    commonParams.setState(intentKey.getString("state"));
                    commonParams.setData(intentKey.getString("data"));
                }
            }
            mCommonParams = GsonUtils2.toJson(commonParams);
        }else if("reName".equals(mScreenName)){
            Intent intent = getIntent();
            if (intent!=null) {
                Bundle intentKey = intent.getBundleExtra(".rn_intent_key");
                if (intentKey != null) {
                    // Besides the device name sent to RN, the bundle's ".src" replaces mSrcId, so
                    // getOperationSrcId reports the device being renamed.
                    String devicename = intentKey.getString(".devicename");
                    commonParams.setDevicename(devicename);
                    String src = intentKey.getString(".src");
                    mSrcId = src;
                }
            }
            mCommonParams = GsonUtils2.toJson(commonParams);
        }else if("createOzPage".equals(mScreenName)){
            Intent intent = getIntent();
            if (intent!=null){
                Bundle intentKey = intent.getBundleExtra(".rn_intent_key");
                // isChild defaults to true, so the top-level form with empty store fields is used
                // only when the bundle exists and explicitly says false. A missing bundle or a
                // true flag fills every store and location field from PageParameter.
                if(intentKey!=null&&!intentKey.getBoolean("isChild",true)){
                    commonParams.setRoutecode(String.valueOf(PageParameter.getInstance().getCode()));
                    commonParams.setStoreId("");
                    commonParams.setStoreName("");
                    commonParams.setChild(false);
                }else{
                    commonParams.setRoutecode(String.valueOf(PageParameter.getInstance().getCode()));
                    commonParams.setStoreId(PageParameter.getInstance().getStoreId());
                    commonParams.setStoreName(PageParameter.getInstance().getStoreName());
                    commonParams.setParentId(PageParameter.getInstance().getParentId());
                    commonParams.setLatitude(PageParameter.getInstance().getLatitude());
                    commonParams.setLongitude(PageParameter.getInstance().getLongitude());
                    commonParams.setShowMap(PageParameter.getInstance().getShowMap());
                    commonParams.setLocation(PageParameter.getInstance().getLocation());
                    commonParams.setChild(true);
                }
            }
            mCommonParams = GsonUtils2.toJson(commonParams);
        }else if("enterStorePersonDetail".equals(mScreenName)){
            // The stored message is sent as it is, without any of the account fields built above.
            mCommonParams = PageParameter.getInstance().getMessage();
        }else if("faceList".equals(mScreenName)
                || "faceLibraryList".equals(mScreenName)){
            commonParams.setStoreId(VirtualUserManager.getInstance().getTopLevelStoreId());
            commonParams.setStoreName(VirtualUserManager.getInstance().getTopLevelStoreName());
            mCommonParams = GsonUtils2.toJson(commonParams);
        }else if("videoCheckPage".equals(mScreenName)){
            Intent intent = getIntent();
            if (intent!=null) {
                Bundle intentKey = intent.getBundleExtra(".rn_intent_key");
                if (intentKey != null) {
                    String src = intentKey.getString(".src");
                    String thumbnailUrl = intentKey.getString(".path");
                    String deviceChannelNo = intentKey.getString(".device_channel_no");
                    String deviceName = intentKey.getString(".devicename");
                    // For example, a ".path" of /sdcard/a.jpg becomes "file:/sdcard/a.jpg". Fields
                    // whose keys are absent end up null.
                    commonParams.setDeviceThumbnail(String.format("file:%s", thumbnailUrl));
                    commonParams.setDeviceId(src);
                    commonParams.setDeviceName(deviceName);
                    commonParams.setChannelNo(deviceChannelNo);

                }
                // For this screen the root user id replaces the account user id set at the top.
                commonParams.setUserId(VirtualUserManager.getInstance().getRootUserId());
                mCommonParams = GsonUtils2.toJson(commonParams);
            }

        }else if("TerminalPage".equals(mScreenName)){
            // The device id comes from ClSdkUtils for this context, not from the intent.
            commonParams.setDeviceMac(ClSdkUtils.getPrefixedDeviceId(this));
            mCommonParams = GsonUtils2.toJson(commonParams);
        }else if("gbSetting".equals(mScreenName)){
            Intent intentGBsetting = getIntent();
            if (intentGBsetting!=null){
                Bundle intentKey = intentGBsetting.getBundleExtra(".rn_intent_key");
                if(intentKey!=null){
                    commonParams.setDevicename(intentKey.getString(".devicename"));
                    commonParams.setDeviceId(intentKey.getString(".DeviceId"));
                    commonParams.setGBModel(intentKey.getString(".mode"));
                    commonParams.setStoreId(intentKey.getString("history_storeid"));
                    commonParams.setEntryId(intentKey.getString(".entryId"));
                    commonParams.setIsNVR(intentKey.getString(".isNVR"));
                }
                mCommonParams = GsonUtils2.toJson(commonParams);
            }
        }else if("editEmailPage".equals(mScreenName)
            || "editMobilePage".equals(mScreenName)
            || "editNamePage".equals(mScreenName)){
            Intent intentEditName = getIntent();
            if (intentEditName!=null) {
                Bundle intentKey = intentEditName.getBundleExtra(".rn_intent_key");
                if (intentKey != null) {
                    String editType = intentKey.getString("Bundle_key");
                    // For example, "true" or "" is sent as isTouchOn, while any other value,
                    // including null, is sent as the page type.
                    if ("true".equals(editType) || "".equals(editType)) {
                        commonParams.setIsTouchOn(editType);
                    } else {
                        commonParams.setPageTye(editType);
                    }
                }
            }
            mCommonParams = GsonUtils2.toJson(commonParams);
        }else if("storeDetailPage".equals(mScreenName)){
            commonParams.setPageFrom("chooseStore");
            // This screen reads "data" from the bundle without a presence check, so the caller
            // must always supply ".rn_intent_key".
            commonParams.setData(getIntent().getBundleExtra(".rn_intent_key").getString("data"));
            mCommonParams = GsonUtils2.toJson(commonParams);
        }else if("evaluationItemChoosePage".equals(mScreenName)){
            commonParams.setPageFrom("native");
            mCommonParams = GsonUtils2.toJson(commonParams);
        }else if("musicEffectList".equals(mScreenName)
                || "imageVideoEffectList".equals(mScreenName)){
            Intent intent = getIntent();
            Bundle intentKey = intent.getBundleExtra(".rn_intent_key");
            // data is copied only when the key exists; otherwise it stays unset.
            if (intentKey != null && intentKey.containsKey("data")) {
                commonParams.setData(intentKey.getString("data"));
            }
            mCommonParams = GsonUtils2.toJson(commonParams);
        }else{
            mCommonParams = GsonUtils2.toJson(commonParams);
        }

        // Without a cover extra, the string built above is final.
        if (getIntent()==null||!getIntent().hasExtra(".rn_cover_intent_key")){
            return;
        }

        try {
            // Cover values replace built fields of the same name and add new ones. For example, a
            // built {"name":"A"} with a cover of name=B and x=1 becomes {"name":"B","x":1}.
            JSONObject json = new JSONObject(mCommonParams);
            // getBundleExtra returns null when the extra was stored as a String. Such callers
            // therefore take the JSON-string path below.
            Bundle intentKeyCover = getIntent().getBundleExtra(".rn_cover_intent_key");
            if (intentKeyCover != null) {
                final Iterator<String> iterator = intentKeyCover.keySet().iterator();
                while (iterator.hasNext()) {
                    final String key = iterator.next();
                    json.put(key, intentKeyCover.get(key));
                }
            }else {
                String stringExtra = getIntent().getStringExtra(".rn_cover_intent_key");
                if (stringExtra!=null){
                    JSONObject nativeParamsJson = new JSONObject(stringExtra);
                    Iterator<String> keys = nativeParamsJson.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        json.put(key, nativeParamsJson.opt(key));
                    }
                }
            }
            mCommonParams = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Calls the CLXRNBusinessManager method named by bridgeMsgKey through reflection.
    private void handlerMethodDispatch(HybridMessage lanreNixBridgeProtocolDataModel, JSONObject msgJson){
        // A missing key yields "", which matches no method and ends in the NoSuchMethodException
        // branch.
        String msgKey = msgJson.optString("bridgeMsgKey");
        try {
            Class clazz = Class.forName("com.privarex.industry.rn.CLXRNBusinessManager");
            // getMethod finds only public methods that take exactly one HybridMessage.
            Method method = clazz.getMethod(msgKey,HybridMessage.class);
            // Each call creates a new CLXRNBusinessManager through its no-argument constructor
            // instead of using getInstance. Every failure is printed and otherwise ignored, so an
            // unknown key does nothing.
            method.invoke(clazz.newInstance(),lanreNixBridgeProtocolDataModel);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The extras are read before handlerCommonParams because that method branches on mScreenName.
     * mRouterPage falls back to the screen name when the intent names no router page.
     */
    @Override
    protected HybridBridge createBridge() {
        mRouterPage = getIntent().getStringExtra("INTENT_KEY_ROUTER_PAGE");
        String devType = getIntent().getStringExtra("INTENT_KEY_DEV_TYPE");
        mParentMac = getIntent().getStringExtra("INTENT_KEY_PARENT_MAC");
        mSrcId = getIntent().getStringExtra("INTENT_KEY_PARENT_SRC_ID");
        mScreenName = getIntent().getStringExtra("INTENT_KEY_SCREEN_NAME");
        if (mRouterPage == null) mRouterPage = mScreenName;
        mClxRnPresenter = new CLXRNPresenter(this);
        handlerCommonParams();
        // The anonymous protocol reads this activity's fields each time it is asked, so later
        // changes to mSrcId or mScreenName are reflected.
        hyBirdBridgeIml = new HybridBridgeImpl(this, null, new ReactNativeIUIProtocol(mRouterPage, devType) {
            @Override
            public HybridBridge getBridge() {
                return CLXReactNativeActivity.this.getBridge();
            }

            @Override
            public String getOperationSrcId() {
                return CLXReactNativeActivity.this.mSrcId;
            }

            @Override
            public void getPageParams(BridgeResponder methods) {
                super.getPageParams(methods);
                // The spinner added in onCreate disappears once the RN page requests its
                // parameters.
                CLXReactNativeActivity.this.mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public String getScreenName() {
                return CLXReactNativeActivity.this.mScreenName;
            }

            @Override
            boolean isCLXReactNativeFragment() {
                return false;
            }
        },mParentMac) {

            @Override
            public void openPage(final HybridMessage lanreNixBridgeProtocolDataModel) {
                try {
                    // data and subData must both parse as JSON objects. If either fails, the catch
                    // at the end drops the whole message.
                    String msg = lanreNixBridgeProtocolDataModel.data;
                    JSONObject msgJson = new JSONObject(msg);

                    String subData = lanreNixBridgeProtocolDataModel.subData;
                    JSONObject subJson = new JSONObject(subData);
                    // The checks below are independent ifs, so one message is tested against every
                    // one of them in turn.
                    if("goPassengerFlowStatistics".equals(subJson.optString("bridgeMsgKey"))){
                        Intent intent = new Intent(CLXReactNativeActivity.this, PassengerFlowSettingActivity.class);
                        intent.putExtra(".src", CLXReactNativeActivity.this.mSrcId);
                        CLXReactNativeActivity.this.startActivity(intent);
                    }
                    if("regionalStatisticsSettings".equals(subJson.optString("bridgeMsgKey"))){
                        Intent intent = new Intent(CLXReactNativeActivity.this, PassengerFlowAreaSettingActivity.class);
                        intent.putExtra(".src", CLXReactNativeActivity.this.mSrcId);
                        CLXReactNativeActivity.this.startActivity(intent);
                    }

                    if("trafficStatisticsPeriod".equals(subJson.optString("bridgeMsgKey"))){
                        Intent intent = new Intent(CLXReactNativeActivity.this, PassengerFlowScheduleActivity.class);
                        intent.putExtra(".src", CLXReactNativeActivity.this.mSrcId);
                        CLXReactNativeActivity.this.startActivity(intent);
                    }

                    if("reloadSeleteRegion".equals(subJson.optString("bridgeMsgKey"))){
                        // Saves the chosen region under three GeneralInfo keys and reinitialises
                        // the SDK. Event 49 is posted sticky so subscribers that register later
                        // still receive it, and then this page closes.
                        String bridgeMsgValue = subJson.optString("bridgeMsgValue");
                        JSONObject value = new JSONObject(bridgeMsgValue);
                        String title = value.optString("title");
                        String rid = value.optString("id");
                        String shortNameRid = value.optString("regionShortTitle");
                        PreferenceStore preferenceStore = PreferenceStore.getInstance(IPCamApplication.getAppContext(),"GeneralInfo");
                        preferenceStore.putString(".APP_IS_SELECT_REGION", shortNameRid);
                        preferenceStore.putString(".APP_IS_SELECT_REGION_ID", rid);
                        preferenceStore.putString(".APP_IS_SELECT_REGION_TITLE", title);
                        preferenceStore.commit();
                        SdkHelper.initSdkAndUpdate(true);
                        EventBus.getDefault().postSticky(new DataChangedEvent(49));
                        CLXReactNativeActivity.this.finish();
                    }

                    // "ADD_Device" opens the add-device flow. Because it is non-empty, it also
                    // passes the next check, which opens an RN screen for the same bundle.
                    if("ADD_Device".equals(msgJson.optString("jsBundle"))){
                        String screenName = msgJson.optString("screenName");
                        CLXReactNativeActivity.this.startActivity(Navigator.createAddDeviceScreenIntent(CLXReactNativeActivity.this,screenName));
                    }

                    // Any jsBundle opens a new RN activity carrying screenName and data, and
                    // reflection dispatch is skipped.
                    if(!TextUtils.isEmpty(msgJson.optString("jsBundle"))){
                        String jsBundle = msgJson.optString("jsBundle");
                        String pageName = msgJson.optString("screenName");
                        String data = msgJson.optString("data");
                        CLXReactNativeActivity.this.startActivity(Navigator.createReactNativeDataIntent(CLXReactNativeActivity.this,
                                jsBundle, pageName, data));
                    } else {
                        // Effect selections are posted as event 1 only from the foreground page. A
                        // missing "seletePhotos" or "seleteMusics" key throws JSONException, which
                        // also skips the dispatch below.
                        if(("imageVideoEffectList".equals(subJson.optString("bridgeMsgKey"))
                            || "musicEffectList".equals(subJson.optString("bridgeMsgKey")))
                            && isTopRNPage){

                            String bridgeMsgValue = subJson.optString("bridgeMsgValue");
                            JSONObject value = new JSONObject(bridgeMsgValue);
                            List<MaterialLibraryData> photoList;
                            if("imageVideoEffectList".equals(subJson.optString("bridgeMsgKey"))){
                                photoList = GsonUtils2.fromJsonList(value.getString("seletePhotos"), MaterialLibraryData.class);
                            }else{
                                photoList = GsonUtils2.fromJsonList(value.getString("seleteMusics"), MaterialLibraryData.class);
                            }
                            if (photoList!=null){
                                EventBus.getDefault().post(new DataChangedEvent(1, photoList));
                            }
                        }
                        // Every message without a jsBundle reaches reflection dispatch, including
                        // keys already handled above, such as the passenger-flow ones.
                        handlerMethodDispatch(lanreNixBridgeProtocolDataModel,subJson);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void closeToPage(HybridMessage lanreNixBridgeProtocolDataModel) {

                Log.d(mParentMac, "closeToPage: " + mParentMac);
                // Every branch calls finish(), so the page closes whatever mRouterPage and
                // mParentMac hold.
                if (CLXReactNativeActivity.this.mRouterPage!=null&&CLXReactNativeActivity.this.mRouterPage.equals("deviceAddChildren")){
                    CLXReactNativeActivity.this.finish();
                }else if (mParentMac == null) {
                    CLXReactNativeActivity.this.finish();
                } else {
                    CLXReactNativeActivity.this.finish();
                }
            }

            @Override
            public void openWebPage(HybridMessage lanreNixBridgeProtocolDataModel) {
                // The message content is not read; this always opens the help and feedback screen.
                Intent intent = Navigator.createHelpFeedbackIntent(CLXReactNativeActivity.this);
                CLXReactNativeActivity.this.startActivity(intent);
            }

            @Override
            public void closePage(HybridMessage lanreNixBridgeProtocolDataModel) {
                CLXReactNativeActivity.this.finish();
            }

            @Override
            public void adjustScreen(HybridMessage lanreNixBridgeProtocolDataModel) {
                // Runs on the UI thread because it changes window attributes.
                CLXReactNativeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String clxjsbridge = lanreNixBridgeProtocolDataModel.data;
                        RequestData response =
                                H5Protocol.parseRequest(clxjsbridge);
                        // A malformed request or one without data leaves the screen untouched.
                        if (response == null) {
                            return;
                        }

                        JSONObject jsonData = response.getData();
                        if (jsonData == null) {
                            return;
                        }
                        String luminanceLevel = jsonData.optString("luminanceLevel");
                        // optBoolean defaults to false, so a request without "alwaysOn" clears the
                        // keep-screen-on flag.
                        boolean alwaysOn = jsonData.optBoolean("alwaysOn");

                        // For example, "HIGH" saves the system brightness, say 120, and sets the
                        // window to 255, i.e. 1.0; a later "normal" restores 120/255. Any other
                        // level changes only the keep-on flag.
                        if (SCREEN_HIGHT.equalsIgnoreCase(luminanceLevel)) {
                            mPreBrightness = getAppBrightness();
                            setAppBrightness(255);
                        } else if (SCREEN_NORMAL.equalsIgnoreCase(luminanceLevel)) {
                            if (mPreBrightness >= 0)
                                setAppBrightness(mPreBrightness);
                        }
                        keepScreenOn(alwaysOn);

                    }
                });

            }

            @Override
            public void goRootWIFI(HybridMessage lanreNixBridgeProtocolDataModel) {
                // Request code 10 is matched in onActivityResult, which reports Wi-Fi through the
                // bridge when the user returns from settings.
                CLXReactNativeActivity.this.startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 10);
            }
        };

        return new HybridBridge(hyBirdBridgeIml);
    }

    public int getAppBrightness() {
        // Reads the system-wide brightness setting, not this window's override. Because of this, a
        // repeated "high" still saves the system value rather than 255. If the setting is missing,
        // it returns 100.
        int nowBrightnessValue = 0;
        try {
            nowBrightnessValue = android.provider.Settings.System.getInt(
                    getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return 100;
        }
        return nowBrightnessValue;
    }



    @Override
    protected List<ReactPackage> getPackages() {


        // The three map packages get the state onCreate saved in mSavedInstanceState.
        return Arrays.asList(
                new ReactNativePackage(getBridge()),
                new LinearGradientPackage(),
                new RNCameraPackage(),
                new PickerPackage(),
                new CodeGeneratorPackage(),
                new ImagePickerPackage(),
                new LottiePackage(),
                new NetInfoPackage(),
                new PickerViewPackage(),
                new RNNativePackage(),
                new RNCViewPagerPackage(),
                new RNPlayerPackage(),
                new RNCWebViewPackage(),
                new RNViewShotPackage(),
                new RNAMapPackage(mSavedInstanceState),
                new RNRouteAMapPackage(mSavedInstanceState),
                new RNLocationAMapPackage(mSavedInstanceState),
                new RNShakeEventPackage(),
                new CameraRollPackage(),
                new SvgPackage(),
                new ReactVideoPackage()
        );
    }


    public void keepScreenOn(boolean is_yes) {
        // Affects only this activity's window, so leaving the page drops the keep-on behaviour.
        if (is_yes) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Every result is also forwarded to the React instance, so RN modules receive results for
        // requests they started.
        mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data);

        // Returning from the system Wi-Fi settings opened by goRootWIFI
        if (requestCode == 10) {
            HybridMessage lanreNixBridgeProtocolDataModel = new HybridMessage();
            lanreNixBridgeProtocolDataModel.methodName = "currentWIFI";
            // Passes control to the bridge's currentWIFI handler once the user returns from the
            // Wi-Fi settings.
            hyBirdBridgeIml.currentWIFI(null);
        }

        // resultCode 0 is RESULT_CANCELED, so only a completed edit sends its saved file to RN as
        // "file:" plus the path under "pictureDoodle".
        if (requestCode == REQ_IMAGE_EDIT && resultCode!=0){
            CLXRNBusinessManager.getInstance().sendDataWithNativeToRn(this, "pictureDoodle",
                    "file:"+mImageFile.getAbsolutePath());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        // Activity's default implementation of this overload calls onCreate(Bundle) below, which
        // records the state before the packages are built. The assignment after super stores the
        // same bundle again.
        super.onCreate(savedInstanceState, persistentState);
        mSavedInstanceState = savedInstanceState;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The manager and receiver are created by registerReceiver in onCreate, so this relies on
        // onCreate having completed.
        mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
        // Releases the bridge handler's resources after the activity is torn down.
        hyBirdBridgeIml.onDestroy();
        VirtualUserManager.getInstance().clearTemporary();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final DataChangedEvent event) {
        switch (event.getEventType()) {
            case 2:
                // Sends "editLiveEffect" with empty data and code "0".
                CLXRNBusinessManager.getInstance().sendDataWithNativeToRn(CLXReactNativeActivity.this, "editLiveEffect", "", "0");
                break;
            case 3:
                if (event.getData() instanceof BridgeMessage) {
                    BridgeMessage message = (BridgeMessage) event.getData();
                    // Messages flagged for the top process reach only the resumed page; all other
                    // messages go to every open page.
                    if (message.getTopRnProcess()){
                        if (isTopRNPage){
                            CLXRNBusinessManager.getInstance().sendDataWithNativeToRn(CLXReactNativeActivity.this,
                                    message.getBridgeMsgKey(),
                                    message.getData(), message.getCode());
                        }
                    }else {
                        CLXRNBusinessManager.getInstance().sendDataWithNativeToRn(CLXReactNativeActivity.this,
                                message.getBridgeMsgKey(),
                                message.getData(), message.getCode());
                    }
                }
                break;
            case 57:
                KickHelper.kick(CLXReactNativeActivity.this);
                break;

            case 53:
                // Uses request code 0. If contacts access is already granted, the list is sent
                // now; otherwise onRequestPermissionsResult case 0 sends it, or "-1", later.
                boolean permissionsAllGranted = PermissionUtils.requestPermissionsIfNeeded(this, new String[]{Manifest.permission.READ_CONTACTS  }, 0);
                if (permissionsAllGranted){
                    ArrayList<ContactUtils.ContactInfo> contactsList = ContactUtils.getContactList(CLXReactNativeActivity.this);
                    CLXRNBusinessManager.getInstance().sendDataWithNativeToRn(this, "getAddressBookList",GsonUtils2.toJson(contactsList));
                }
            break;

            case 52:
                // These cases forward the payload's string form under the named key; 64 and 66
                // both map to "jumpMapPage".
                CLXRNBusinessManager.getInstance().sendDataWithNativeToRn(this, "jumpSelectOrganization",event.getData().toString());
                break;

            case 73:
                CLXRNBusinessManager.getInstance().sendDataWithNativeToRn(this, "jumpSelectCityStoreCancel",event.getData().toString());
                break;

            case 65:
                CLXRNBusinessManager.getInstance().sendDataWithNativeToRn(this, "jumpSelectCityStore",event.getData().toString());
                break;

            case 64:
            case 66:
                CLXRNBusinessManager.getInstance().sendDataWithNativeToRn(this, "jumpMapPage",event.getData().toString());
                break;

            case 72:
                CLXReactNativeActivity context = this;
                // Reports storage access as code "0" when granted and "-1" when not, without
                // requesting it.
                if (PermissionChecker.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")){
                    CLXRNBusinessManager.getInstance().sendDataWithNativeToRn(context, "selectImagePermission","", "0");
                }else {
                    CLXRNBusinessManager.getInstance().sendDataWithNativeToRn(context, "selectImagePermission","","-1");
                }
                break;
            case 102:
                // The loading dialog opens only from the foreground page. A null or empty payload
                // shows it with an empty message.
                if(!isTopRNPage){
                    return;
                }
                if(event.getData() != null && !TextUtils.isEmpty(String.valueOf(event.getData()))) {
                    DialogUtils.showLoading(((Activity) CLXReactNativeActivity.this), String.valueOf(event.getData()));
                } else {
                    DialogUtils.showLoading(((Activity) CLXReactNativeActivity.this), "");
                }
                break ;
            case 103:
                // Dismissal is not gated on isTopRNPage, so any open page closes the dialog.
                DialogUtils.dismissLoading();
                break;
            case 83:
                if(!isTopRNPage){
                    return;
                }
                // Payloads of other types are ignored; the presenter fetches thumbnails for the
                // bean.
                if (event.getData() instanceof CLXRNBusinessBean){
                    CLXRNBusinessBean bundle = (CLXRNBusinessBean)event.getData();
                    if (mClxRnPresenter!=null){
                        mClxRnPresenter.batchGetThumbnailImage(bundle);
                    }
                }
                break;
            case 82:
                if(!isTopRNPage){
                    return;
                }
                // The URI is stored under IMAGE_URI in the "img_edit_url" preferences on the IO
                // thread. Then, on the UI thread, the dialog closes, a random .jpg path is chosen
                // in the cache directory and IMGEditActivity is started; its result returns
                // through REQ_IMAGE_EDIT.
                if(!TextUtils.isEmpty(String.valueOf(event.getData()))){
                    DialogUtils.showConnecting((Activity) CLXReactNativeActivity.this);
                    TaskRunner.runTask(new BaseTask<String>("") {
                        @Override
                        public void doInIOThread() {
                            super.doInIOThread();
                            // commit writes synchronously, which is acceptable here because it
                            // runs off the UI thread.
                            CLXReactNativeActivity.this.getSharedPreferences("img_edit_url",MODE_PRIVATE).edit()
                                    .putString("IMAGE_URI", String.valueOf(event.getData()))
                                    .commit();
                        }

                        @Override
                        public void doInUIThread() {
                            super.doInUIThread();
                            DialogUtils.dismissLoading();
                            // A fresh UUID name gives each edit its own file, so a later edit does
                            // not overwrite an earlier result.
                            mImageFile = new File(new ContextWrapper(CLXReactNativeActivity.this).getCacheDir(),
                                    UUID.randomUUID().toString() + ".jpg");
                            Intent it = new Intent();
                            it.setClass(CLXReactNativeActivity.this, IMGEditActivity.class);
                            it.putExtra("IMAGE_SAVE_PATH", mImageFile.getAbsolutePath());
                            CLXReactNativeActivity.this.startActivityForResult(it, REQ_IMAGE_EDIT);
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLifecycleManager.getInstance().notifyRnPause();
        // Clearing the flag means top-page events are ignored while another screen covers this
        // one.
        isTopRNPage = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 0:
                if (permissions!=null && permissions.length>0 && permissions[0].equals(Manifest.permission.READ_CONTACTS)){
                    // -1 is PERMISSION_DENIED. A denial, or an empty result from an interrupted
                    // request, sends "-1" to RN.
                    if (grantResults==null || grantResults.length <=0 || grantResults[0]==-1){
                        CLXRNBusinessManager.getInstance().sendDataWithNativeToRn(CLXReactNativeActivity.this,"getAddressBookList","","-1");
                    }else {
                        // When access was granted, the permission is checked again through
                        // requestPermissionsIfNeeded before the contacts are read and sent.
                        boolean permissionsAllGranted = PermissionUtils.requestPermissionsIfNeeded((Activity)CLXReactNativeActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, 0);
                        if (permissionsAllGranted){
                            ArrayList<ContactUtils.ContactInfo> contactsList = ContactUtils.getContactList((Activity)CLXReactNativeActivity.this);
                            CLXRNBusinessManager.getInstance().sendDataWithNativeToRn(CLXReactNativeActivity.this,"getAddressBookList",GsonUtils2.toJson(contactsList));
                        }
                    }
                }
                break;
            case 1:

                // Code 1 mirrors case 0 for storage and answers "selectImagePermission" with "-1"
                // or "0".
                if (permissions!=null && permissions.length>0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    if (grantResults==null || grantResults.length <=0 || grantResults[0]==-1){
                        CLXRNBusinessManager.getInstance().sendDataWithNativeToRn(CLXReactNativeActivity.this, "selectImagePermission","","-1");
                        }else {
                        boolean permissionsAllGranted = PermissionUtils.requestPermissionsIfNeeded((Activity)CLXReactNativeActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
                        if (permissionsAllGranted) CLXRNBusinessManager.getInstance().sendDataWithNativeToRn(CLXReactNativeActivity.this, "selectImagePermission","", "0");
                        }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLifecycleManager.getInstance().notifyRnResume();
        // The flag was set by the previous resume, so the first resume never reports. For example,
        // pushManagerPage opens (no report, flag set), the user visits system settings and
        // returns, and that second resume sends the permission state.
        if(goSystemAppMessagePermissionPage){
            CLXRNBusinessManager.getInstance().sendDataWithNativeToRn(CLXReactNativeActivity.this, "getAppMessagePermissionsState",
                    String.valueOf(NotificationPermissionUtil.getNotificationPermissionState((Activity)CLXReactNativeActivity.this)));

        }
        goSystemAppMessagePermissionPage = "pushManagerPage".equals(mScreenName);
        // Skipped on the first resume, because couldEmitRNResume becomes true only below.
        if (couldEmitRNResume){
            CLXRNBusinessManager.getInstance().sendDataWithNativeToRn(CLXReactNativeActivity.this, "onRNResume", "");
        }
        couldEmitRNResume = true;
        isTopRNPage = true;
    }

    void registerReceiver(){
        // Uses the application-context LocalBroadcastManager, so only in-process broadcasts with
        // action ".GetDelaySRCID" arrive.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(IPCamApplication.getAppContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(".GetDelaySRCID");
        mLocalReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Updates both this activity and the bridge handler's copy, so later bridge calls
                // use the new parent id.
                mParentMac = intent.getStringExtra(".src");
                hyBirdBridgeIml.mParentMac =  mParentMac;
            }
        };
        mLocalBroadcastManager.registerReceiver(mLocalReceiver,intentFilter);
    }





    public void setAppBrightness(int brightness) {
        final Window window = getWindow();
        final WindowManager.LayoutParams layoutParams = window
                .getAttributes();

        // -1 hands brightness back to the user's preference (BRIGHTNESS_OVERRIDE_NONE).
        if (brightness == -1) {
            layoutParams.screenBrightness = -1;
        } else {
            // For example, 255 becomes 1.0 and 128 about 0.50. Zero or less becomes 1/255, about
            // 0.0039, the smallest positive step, so the override stays dim without reaching 0.
            float tmpFloat = (float) brightness / 255;
            if (tmpFloat > 0) {
                layoutParams.screenBrightness = tmpFloat;
            } else {
                layoutParams.screenBrightness = (float) 1 / 255;
            }
        }
        // Posted through runOnUiThread so the method can be called from any thread; on the UI
        // thread it applies at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                window.setAttributes(layoutParams);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // read by getPackages(), which super.onCreate calls, for the map views
        mSavedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
        // Marks this activity as the React host's resumed activity right after creation, before
        // onResume runs.
        mReactInstanceManager.onHostResume(this, this);
        // The guard avoids a second register call, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        registerReceiver();
        // The spinner stays visible until getPageParams in the bridge protocol hides it.
        mProgressBar = createProgressBar(this,null);
    }
}
