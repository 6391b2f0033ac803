/*
 * Hosts a React Native screen in a fragment and connects its JavaScript bridge to native
 * navigation and business calls. createBridge reads the launch arguments and builds the screen's
 * parameter JSON into a static field that ReactNativeIUIProtocol reads. It then wraps a protocol
 * object whose openPage either starts another React Native activity or calls a
 * CLXRNBusinessManager method by reflection. onCreateView subscribes to EventBus and to a local
 * broadcast that updates the parent mac held by the bridge implementation, and onDestroy undoes
 * both. On one screen, EventBus events are forwarded to JavaScript under fixed keys.
 */
package com.privarex.industry.rn;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dalrenor.reactnative.ReactNativePackage;
import dalrenor.reactnative.activity.ArgumentsReactFragment;

import com.privarex.common.bean.DataChangedEvent;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.json.GsonUtils2;
import com.privarex.industry.rn.rnnative.RNNativePackage;
import com.privarex.industry.rn.rnplayer.RNPlayerPackage;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.util2.Navigator;
import com.facebook.react.ReactPackage;

import app.cloud.manager.CloudManager;

import lanrenix.BridgeResponder;
import lanrenix.HybridBridge;
import lanrenix.HybridMessage;

import com.privarex.industry.business.hybirdbridge.protocol.HybridBridgeImpl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds bridge creation, the React package list and lifecycle wiring on top of
 * ArgumentsReactFragment.
 */
public class CLXReactNativeFragment extends ArgumentsReactFragment {

    private LocalBroadcastManager mLocalBroadcastManager;
    private FragmentActivity activity;
    private Bundle mArguments;
    private ProgressBar mProgressBar;
    /**
     * Created once by registerReceiver; onCreateView checks it for null so that repeated view
     * creation does not register a second receiver.
     */
    private BroadcastReceiver mLocalReceiver;
    /**
     * All five are filled in createBridge from the fragment arguments. mParentMac can change
     * later, when the local broadcast arrives.
     */
    private String mRouterPage, mDevType, mParentMac, mSrcId, mScreenName;
    /**
     * This is static, so it holds the parameters of the most recently created fragment, or of the
     * fragment whose page last asked for them.
     * ReactNativeIUIProtocol reads it through getCommonParams when the page asks for its
     * parameters.
     */
    private static String mCommonParams;
    /**
     * Built in createBridge. The broadcast receiver writes the newest parent mac into it, and
     * onDestroy releases it.
     */
    private HybridBridgeImpl hyBirdBridgeIml;

    /**
     * Places a centred, wrap-content spinner on top of the activity's content view. A null
     * drawable keeps the platform's default indeterminate look. Removing the spinner is up to the
     * caller.
     */
    private ProgressBar createProgressBar(Activity activity, Drawable drawable/*can be null and use default*/) {
        FrameLayout rootLayout = activity.findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER;
        ProgressBar progressBar = new ProgressBar(activity);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setLayoutParams(params);
        if (drawable != null) {
            progressBar.setIndeterminateDrawable(drawable);
        }
        rootLayout.addView(progressBar);
        return progressBar;
    }

    public static String getCommonParams() {
        return mCommonParams;
    }

    /**
     * Chooses which bean fields to fill from the screen name, and serialises the bean even when no
     * branch matches, so an unknown screen still gets the JSON of an empty bean.
     */
    private void handlerCommonParams() {
        CLXRNBusinessBean commonParamsBean = new CLXRNBusinessBean();
        if ("userManagerPage".equals(mScreenName)) {
            commonParamsBean.setUserId(CloudManager.getInstance().getAccountInfo().getUserId());
        } else if ("createOzPage".equals(mScreenName)) {
            // isChild defaults to true, so missing arguments or a missing key take the child
            // branch. Only an explicit isChild=false clears the store id and name to "" and marks
            // the bean as not a child.
            if (mArguments != null && !mArguments.getBoolean("isChild", true)) {
                commonParamsBean.setRoutecode(String.valueOf(PageParameter.getInstance().getCode()));
                commonParamsBean.setStoreId("");
                commonParamsBean.setStoreName("");
                commonParamsBean.setChild(false);
            } else {
                commonParamsBean.setRoutecode(String.valueOf(PageParameter.getInstance().getCode()));
                commonParamsBean.setStoreId(PageParameter.getInstance().getStoreId());
                commonParamsBean.setStoreName(PageParameter.getInstance().getStoreName());
                commonParamsBean.setParentId(PageParameter.getInstance().getParentId());
                commonParamsBean.setChild(true);
            }
        } else if ("shopTourSettingPage".equals(mScreenName)) {
            // Copies the shop-tour values as strings straight from the arguments. A key that is
            // missing leaves its field null.
            if (mArguments != null) {
                String storeId = mArguments.getString("storeId");
                String storeName = mArguments.getString("storeName");
                String id = mArguments.getString("id");
                String type = mArguments.getString("pageType");
                String problemCount = mArguments.getString("problemCount");
                String selectEvaluationListResult = mArguments.getString("selectEvaluationListResult");
                String deviceList = mArguments.getString("deviceList");
                commonParamsBean.setStoreId(storeId);
                commonParamsBean.setPageType(type);
                commonParamsBean.setStoreName(storeName);
                commonParamsBean.setId(id);
                commonParamsBean.setProblemCount(problemCount);
                commonParamsBean.setSelectEvaluationListResult(selectEvaluationListResult);
                commonParamsBean.setDeviceList(deviceList);
            }
        }
        // Overwrites the shared static on each call, so the value left behind is the one from the
        // latest fragment to run this.
        mCommonParams = GsonUtils2.toJson(commonParamsBean);
    }

    /**
     * 处理RN事件分发
     */
    private void handlerMethodDispatch(HybridMessage lanreNixBridgeProtocolDataModel, JSONObject jsonObject) {
        // optString returns "" for a missing key, and getMethod then throws NoSuchMethodException,
        // which is printed and ignored like every other reflection failure below.
        String methodName = jsonObject.optString("bridgeMsgKey");
        try {
            Class<?> aClass = Class.forName("com.privarex.industry.rn.CLXRNBusinessManager");
            // The method must be public, named exactly like the key, and take a single
            // HybridMessage. It runs on a fresh instance made through the no-argument constructor,
            // not on the getInstance object that onMessageEvent uses.
            Method method = aClass.getMethod(methodName, HybridMessage.class);
            method.invoke(aClass.newInstance(), lanreNixBridgeProtocolDataModel);
        } catch (NoSuchMethodException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        } catch (java.lang.InstantiationException ex) {
            ex.printStackTrace();
        } catch (InvocationTargetException ex) {
            ex.printStackTrace();
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses the application-wide LocalBroadcastManager, so only broadcasts sent inside this app
     * reach the receiver.
     */
    private void registerReceiver() {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(IPCamApplication.getAppContext());
        //初始化过滤器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(".GetDelaySRCID");
        mLocalReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Updates both the fragment field and the bridge implementation, so later bridge
                // calls see the newest parent mac from the broadcast.
                mParentMac = intent.getStringExtra(".src");
                hyBirdBridgeIml.mParentMac = mParentMac;
            }
        };
        mLocalBroadcastManager.registerReceiver(mLocalReceiver, intentFilter);
    }

    /**
     * Reads every argument before anything else. handlerCommonParams needs mScreenName and
     * mArguments, and the protocol object captures the resulting values.
     */
    @Override
    protected HybridBridge createBridge() {
        activity = getActivity();
        mArguments = getArguments();
        mRouterPage = mArguments.getString("INTENT_KEY_ROUTER_PAGE");
        mDevType = mArguments.getString("INTENT_KEY_DEV_TYPE");
        mParentMac = mArguments.getString("INTENT_KEY_PARENT_MAC");
        mSrcId = mArguments.getString("INTENT_KEY_PARENT_SRC_ID");
        // mRouterPage falls back to the screen name when the arguments name no router page.
        mScreenName = mArguments.getString("INTENT_KEY_SCREEN_NAME");
        if (mRouterPage == null) mRouterPage = mScreenName;
        handlerCommonParams();
        // Keeps this fragment's own JSON in a local. If another fragment later overwrites the
        // static, getPageParams first puts this copy back before the base class reads it.
        final String commonParams = mCommonParams;
        // Fetched once, before the new HybridBridge at the end of this method is built. The
        // protocol's getBridge returns this captured object.
        HybridBridge bridge = getBridge();
        // CLXReactNativeFragment Protocol Impl
        hyBirdBridgeIml = new HybridBridgeImpl(getContext(), null,
                new ReactNativeIUIProtocol(mRouterPage, mDevType) {
                    @Override
                    public HybridBridge getBridge() {
                        return bridge;
                    }

                    @Override
                    public String getOperationSrcId() {
                        // Supplies the source id that ReactNativeIUIProtocol.getPageParams uses
                        // for the device lookup and the token choice.
                        return mSrcId;
                    }

                    @Override
                    public void getPageParams(BridgeResponder callback) {
                        mCommonParams = commonParams;
                        super.getPageParams(callback);
                    }

                    @Override
                    public String getScreenName() {
                        return mScreenName;
                    }

                    // Returning true makes the parameters entry come from this class's
                    // getCommonParams rather than from the activity's.
                    @Override
                    boolean isCLXReactNativeFragment() {
                        return true;
                    }

                }, mParentMac) {
            @Override
            public void closePage(HybridMessage lanreNixBridgeProtocolDataModel) {
                activity.finish();
            }

            @Override
            public void closeToPage(HybridMessage lanreNixBridgeProtocolDataModel) {
                // The parent mac value serves as the log tag itself.
                Log.d(mParentMac, "closeToPage: " + mParentMac);
                activity.finish();
            }

            @Override
            public void openPage(HybridMessage lanreNixBridgeProtocolDataModel) {
                // A non-empty jsBundle opens a new React Native activity. For example,
                // {"jsBundle":"b","screenName":"s"} starts it with data "", because optString
                // fills in missing keys. Otherwise subData is parsed and dispatched by its
                // bridgeMsgKey. Malformed JSON is printed and nothing opens.
                try {
                    JSONObject jsonObject = new JSONObject(lanreNixBridgeProtocolDataModel.data);
                    if (!TextUtils.isEmpty(jsonObject.optString("jsBundle"))) {
                        String jsBundle = jsonObject.optString("jsBundle");
                        String screenName = jsonObject.optString("screenName");
                        String data = jsonObject.optString("data");
                        activity.startActivity(Navigator.createReactNativeCoverIntent(activity, jsBundle, screenName, data));
                    } else {
                        JSONObject object = new JSONObject(lanreNixBridgeProtocolDataModel.subData);
                        handlerMethodDispatch(lanreNixBridgeProtocolDataModel, object);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        };
        return new HybridBridge(hyBirdBridgeIml);
    }

    @Override
    protected List<ReactPackage> getPackages() {
        // The bridge-aware ReactNativePackage is given getBridge() again here, next to the
        // third-party and in-app native packages. Arrays.asList returns a fixed-size list.
        return Arrays.<ReactPackage>asList(
                new ReactNativePackage(getBridge()),
                new com.BV.LinearGradient.LinearGradientPackage(),
                new org.reactnative.camera.RNCameraPackage(),
                new com.reactnative.ivpusic.imagepicker.PickerPackage(),
                new com.react_native_code_generator.CodeGeneratorPackage(),
                new com.imagepicker.ImagePickerPackage(),
                new com.airbnb.android.react.lottie.LottiePackage(),
                new com.reactnativecommunity.netinfo.NetInfoPackage(),
                new com.beefe.picker.PickerViewPackage(),
                new RNNativePackage(),
                new com.reactnativecommunity.viewpager.RNCViewPagerPackage(),
                new RNPlayerPackage()
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the React instance manager so that native modules waiting on an
        // activity result receive them.
        mReactInstanceManager.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Resumes the React host before the view is inflated. The isRegistered check keeps a
        // second view creation from registering this subscriber twice.
        mReactInstanceManager.onHostResume(activity, this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (mLocalReceiver == null) registerReceiver();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver and releases the bridge. It also clears the temporary
        // virtual-user state that getPageParams prefers for the token and the store values.
        mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
        hyBirdBridgeIml.onDestroy();
        VirtualUserManager.getInstance().clearTemporary();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread and acts only on the shopTourSettingPage screen. Each listed event
     * type sends its data's string form under one fixed key, and unlisted types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DataChangedEvent event) {
        if (!"shopTourSettingPage".equals(mScreenName)) {
            return;
        }
        switch (event.getEventType()) {
            case 70:
                CLXRNBusinessManager.getInstance().sendDataWithNativeToRn(this, "updateBtnState", event.getData().toString());
                break;
            case 87:
                CLXRNBusinessManager.getInstance().sendDataWithNativeToRn(this, "videoTourOptState", event.getData().toString());
                break;
            case 88:
                CLXRNBusinessManager.getInstance().sendDataWithNativeToRn(this, "videoTourDeviceInfo", event.getData().toString());
                break;
            case 97:
                CLXRNBusinessManager.getInstance().sendDataWithNativeToRn(this, "videoTourSelectStencilEndState", event.getData().toString());
                break;
            case 99:
                CLXRNBusinessManager.getInstance().sendDataWithNativeToRn(this, "videoTourSelectDeviceEndState", event.getData().toString());
                break;
            case 100:
                CLXRNBusinessManager.getInstance().sendDataWithNativeToRn(this, "videoTourPresetPositionState", event.getData().toString());
                break;
            case 68:
                CLXRNBusinessManager.getInstance().sendDataWithNativeToRn(this, "jumpPlayerScreenShot", event.getData().toString());
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int checkPermission(String permission, int pid, int uid) {
        // Asks the system whether the permission is granted.
        return IPCamApplication.getAppContext().checkPermission(permission, pid, uid);
    }

    @Override
    public int checkSelfPermission(String permission) {
        // Checks this process's own pid and uid against the application context instead of the
        // fragment's host.
        return IPCamApplication.getAppContext().checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }
}
