/*
 * Acts as the home screen. It hosts the main tab pages in a view pager and runs start-up work such
 * as push registration, the app upgrade check and the fingerprint prompt. It also turns incoming
 * intents and broadcasts into navigation to live players, call screens, message detail or web
 * pages. Notification data flows from the launch intent, or a later one in onNewIntent, through
 * handleCheckNotify or handleWebsocketBroadcast, then through an asynchronous camera lookup to the
 * screen that opens. The HomeContract presenter supplies shortcuts, package usage, expiry and red
 * point state through the View2 methods here, and handlers mark a consumed intent by setting
 * startResult and its ".startresult" extra to -1.
 */
package com.privarex.industry.ui.home;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.cljsbridge.protocol.H5Protocol;
import com.privarex.common.bean.DataChangedEvent;
import com.privarex.common.dialog.CustomDialog;
import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.CameraCache;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.business.fulllink.CLGPManager;
import com.privarex.industry.business.fulllink.model.CLGPAPPUpgradeMessage;
import com.privarex.industry.business.manager.sdkmanager.bean.PackageUsedInfoResult;
import com.privarex.industry.account.AccountManager;
import com.privarex.industry.roster.TimelineDataManager;
import com.privarex.industry.analytics.StatisticUtils;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.remote.SmbRequestManager;
import com.privarex.industry.tab.TabBuilder;
import com.privarex.industry.tab.TabItem;
import com.privarex.industry.dialog2.DialogUtils;
import com.privarex.industry.update.UpdateManager;
import com.privarex.industry.util.BitmapUtil;
import com.privarex.industry.module.upns.MiPushManager;
import com.privarex.industry.module.upns.NotificationHelper;
import com.privarex.industry.module.upns.UpnsManager;
import com.privarex.industry.module.upns.WebSocketReceiver;
import com.privarex.industry.base.MonitoredActivity;
import com.privarex.industry.devicelist.holder.CameraUpdateController;
import com.privarex.industry.ui.livemessage.LiveMessageFragment;
import com.privarex.industry.ui.livemessage.WorkbenchFragment;
import com.privarex.industry.page.BaseIpcListFragment;
import com.privarex.industry.feature.home.mine.PersonSettingFragment;
import com.privarex.industry.rn.CLXReactNativeFragment;
import com.privarex.industry.rn.PageParameter;
import com.privarex.industry.bridge.SdkInitHelper;
import com.privarex.industry.json.GsonUtils2;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.ui.fragment.camera.bean.AbnormalMoveEventMessage;
import com.privarex.industry.ui.h5.BaseH5Activity;
import com.privarex.industry.ui.live.DHRefactorPlayerActivity;
import com.privarex.industry.ui.meassagedetail.MessageDetailActivity;
import com.privarex.industry.ui.onecall.OneButtonCallActivity;
import com.privarex.industry.ui.organization.v2.OrganizationTreeFragment;
import com.privarex.industry.ui.organization.v2.OrganizationTreeActivity;
import com.privarex.industry.util2.AppPreferences;
import com.privarex.industry.util2.Navigator;
import com.privarex.industry.util2.RomUtil;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.view.orgnization.OneKeyClearEditView;
import com.privarex.industry.view.viewpage.NoScrollViewPager;
import com.privarex.safe.biometric.BiometricHelper;
import com.example.permissionlib.PermissionCallback;
import com.example.permissionlib.PermissionChecker;
import com.example.permissionlib.PermissionManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.google.android.material.tabs.TabLayout;
import com.huawei.android.hms.agent.HwPushManager;
import com.v2.clhttpclient.api.model.EsdCheckCompatibilityRet;
import com.v2.clhttpclient.api.model.LoginResult;
import com.v2.clhttpclient.api.model.RegionInfo;
import com.v2.clhttpclient.api.model.TimelineRegionResult;
import com.v2.clsdk.elk.ProtoLogManager;
import app.cloud.api2.CloudApi;
import app.cloud.manager.PrivilegeManager;
import app.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Implements DefaultHardwareBackBtnHandler so an embedded React Native page can hand back presses
 * it does not consume to invokeDefaultOnBackPressed.
 */
public class MainActivity extends MonitoredActivity implements HomeContract.View2, DefaultHardwareBackBtnHandler {
    public static final int DEFAULT_FLAGS = 32;
    private final static String TAG = "NewMainActivity";
    private NoScrollViewPager viewPager;
    private TabLayout tabLayout;
    private OrganizationTreeFragment organizationFragment;
    private WorkbenchFragment homeFragment;
    /**
     * 消息
     */
    private LiveMessageFragment cameraFragment;
    private CLXReactNativeFragment reactNativeFragment;
    private PersonSettingFragment personSettingFragment;
    private HomeContract.Presenter presenter;
    private CustomDialog exitDialog;
    /**
     * Rebuilt by every setupViewPager call; TabPageChangeListener reads its fragment list to find
     * which page sits at a selected position.
     */
    FragmentListAdapter homePagerAdapter;
    /**
     * Raised by the startActivity overrides and cleared in onResume; onPause reads it to tell a
     * pause caused by this activity launching another from any other pause.
     */
    public boolean launchingActivity = false;
    /**
     * Last ".startresult" value read from an intent, or -1 once a notification handler has
     * consumed it; onNewIntent branches on the values 1 to 4.
     */
    public int startResult = 0;
    private String pendingText = "";

    /**
     * Registered with the system in registerWebSocketReceiver and kept here so onDestroy can
     * unregister it exactly once.
     */
    private RedPointReceiver refreshReceiver;

    /**
     * Writes false under the SHOW_PRIVACY_POLICY key of the GeneralInfo store and commits it with
     * save(); onCreate calls it on every creation.
     */
    private void markPrivacyPolicyShown() {
        PreferenceStore localPreferenceStore = PreferenceStore.getInstance(this, "GeneralInfo");
        localPreferenceStore.putBoolean("SHOW_PRIVACY_POLICY", false);
        localPreferenceStore.save();
    }

    /**
     * Replaces each tab's default view with an icon and title view, pairing tab i with TabBuilder
     * item i, so it must run after setupWithViewPager has created the tabs.
     */
    private void setupTabCustomViews() {
        List<TabItem> tabItems = TabBuilder.buildMainTabs(this);
        for (int i = 0; i < tabItems.size(); i ++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(createTabView(tabItems.get(i).getTitle(), tabItems.get(i).getIcon()));
        }
    }

    /**
     * Builds the page list in TabBuilder order by mapping each tab id to a fragment: 1 the
     * workbench, 2 the organization tree, 3 the live message page, 4 the React Native page, 5
     * personal settings. An id outside 1 to 5 contributes no page. The fragments must already
     * exist, so initFragments has to run before this.
     */
    private void setupViewPager(ViewPager viewPager) {
        List<TabItem> tabItems = TabBuilder.buildMainTabs(this);
        List<Fragment> pagers = new ArrayList<>();
        homePagerAdapter = new FragmentListAdapter(this, getSupportFragmentManager(), pagers);
        pagers.clear();
        for (int i = 0; i < tabItems.size(); i ++) {
            if (tabItems.get(i).getId() == 1) {
                pagers.add(homeFragment);
            }  else if(tabItems.get(i).getId() == 2) {
                pagers.add(organizationFragment);
            } else if(tabItems.get(i).getId() == 3) {
                pagers.add(cameraFragment);
            } else if(tabItems.get(i).getId() == 4) {
                pagers.add(reactNativeFragment);
            } else if(tabItems.get(i).getId() == 5) {
                pagers.add(personSettingFragment);
            }
        }
        // The finished list is handed to the adapter before setAdapter, so the pager reads the
        // final page order on its first pass.
        homePagerAdapter.setFragments(pagers);
        viewPager.setAdapter(homePagerAdapter);
        // Each call adds another listener; it fetches package usage when the personal settings
        // page is selected.
        viewPager.addOnPageChangeListener(new TabPageChangeListener());
    }

    /**
     * Shows a two-button dialog with the expiry text. The first button only closes it, and the
     * second asks the presenter to save endTime as a decimal string before closing.
     */
    private void showRenewDialog(String homeText, Long endTime) {
        com.privarex.industry.util2.DialogUtils.showDialog(
                this,
                homeText,
                getString(R.string.setting_face_got_it),
                getString(R.string.change_wifi_3g_check_box_ed),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.savePackageExpiring(String.valueOf(endTime));
                        dialog.dismiss();
                    }
                }
        );
    }

   /**
    * Handles broadcasts registered in registerWebSocketReceiver, matching actions without regard
    * to case; only the websocket and face message actions do any work.
    */
   public class RedPointReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String pushAction = intent.getAction();
            // A broadcast without an action is ignored.
            if (TextUtils.isEmpty(pushAction)) return;
            if (pushAction.equalsIgnoreCase(".close.mainactivity")) {
            } else if (pushAction.equalsIgnoreCase("websocketbroadcast")
                    || pushAction.equalsIgnoreCase("facemessagebroadcast")) {
                // Receivers registered without a handler run on the main thread, so this Handler
                // posts to the main looper. The red point is refreshed 1000 ms after the message
                // arrives.
                new android.os.Handler().postDelayed(new Runnable() {
                    public void run() {
                        refreshRedPoint();
                    }

                }, 1000);
            } else if (pushAction.equalsIgnoreCase(".refresh.RedPoint")) {
            }
        }
    }

    /**
     * Reports whether at least one fingerprint is enrolled. API 28 and up asks BiometricHelper,
     * API 23 to 27 asks FingerprintManager, and older systems return false.
     */
    public static boolean isFingerprintEnrolled(Context mContext) {
        int SDK_INT = Build.VERSION.SDK_INT;
        if (SDK_INT >= Build.VERSION_CODES.P) {
            return BiometricHelper.getInstance().hasEnrolledFingerprints(mContext);
        } else if (SDK_INT >= Build.VERSION_CODES.M) {
            final FingerprintManager fingerprintManager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
            return fingerprintManager.hasEnrolledFingerprints();
        } else return false;
    }

    /**
     * Shows the fingerprint login dialog unless the .APP_SHOW_FINGER_VERIFY preference is false.
     * It defaults to true, so a fresh install is asked. Without fingerprint hardware it only logs,
     * and confirming in the dialog opens content 4 through openMainTab.
     */
    private void checkFingerprintVerify() {
        boolean showFingerprintDialog = PreferenceStore.getInstance(this, "GeneralInfo").getBoolean(".APP_SHOW_FINGER_VERIFY", true);
        if (!showFingerprintDialog) {
            return;
        }
        if (isFingerprintHardwareAvailable(this)) {
            DialogUtils.showFingerprintLoginDialog(activity, () -> openMainTab());
        } else {
            Logger.info("Not Support Finger Print");
        }
    }

    /**
     * Uses the same version split as isFingerprintEnrolled but checks for hardware. Any exception,
     * such as getSystemService returning null for FINGERPRINT_SERVICE on a device without the
     * feature, is caught and yields false.
     */
    public static boolean isFingerprintHardwareAvailable(final Context mContext) {
        try {
            int SDK_INT = Build.VERSION.SDK_INT;
            if (SDK_INT >= Build.VERSION_CODES.P) {
                return BiometricHelper.getInstance().isHardwareDetected(mContext);
            } else if (SDK_INT >= Build.VERSION_CODES.M) {
                final FingerprintManager fingerprintManager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
                return fingerprintManager.isHardwareDetected();
            } else return false;
        } catch (Exception pE) {
            pE.printStackTrace();
            return false;
        }
    }

    /**
     * Requires both hardware and an enrolled fingerprint. It uses FingerprintManager on every API
     * from 23 up, without the BiometricHelper path the other two checks take on API 28 and above.
     */
    public static boolean isFingerprintReady(Context mContext) {
        int SDK_INT = Build.VERSION.SDK_INT;
        if (SDK_INT >= Build.VERSION_CODES.M) {
            FingerprintManager fingerprintManager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
            return fingerprintManager.isHardwareDetected()
                    && fingerprintManager.hasEnrolledFingerprints();
        }
        return false;
    }


    /**
     * Asks the update service whether this app version is still compatible and may show an update
     * dialog. It returns early when the activity is missing or finishing, the API client is not
     * initialised, or an update dialog or download is already in progress, so repeated calls do
     * not stack dialogs.
     */
    private void checkAppUpgrade() {
        if (activity == null) return;
        if (!PrivarexApiClient.isInitialized()) return;
        if (activity.isFinishing()) return;
        if (UpdateManager.isUpdateDialogShowing() || UpdateManager.downloading) return;

        // Clears update info from any earlier check, so a result that is not stored below leaves
        // nothing stale behind.
        UpdateManager.setUpdateInfo(null);

        // The event message gets a request id, the setClackTime value of now and type 1 here. It
        // is completed and sent from the callback, so it spans the whole check.
        final String oldVersion = SystemUtils.getAppVersion(this);
        final CLGPAPPUpgradeMessage msg = CLGPManager.getInstance().getEventMsg("70026",
                CLGPAPPUpgradeMessage.class);
        msg.setRequestID(CLGPManager.REQUEST_ID);
        msg.setClackTime(System.currentTimeMillis());
        msg.setType(1);

        // The static requestId is replaced on every check, and the callback sends under whatever
        // value it holds when the response arrives.
        CLGPAPPUpgradeMessage.requestId = ProtoLogManager.generateRequestId();

        UpdateManager.checkCompatibility(oldVersion, null, new ResponseCallback<EsdCheckCompatibilityRet>() {

            @Override
            public void onResponse(final EsdCheckCompatibilityRet result) {
                // The report goes out before the activity checks below, so it is sent even if the
                // screen has closed; a null result is reported as status -1.
                msg.setStatusCode((result == null) ? -1 : result.getFailflag());
                msg.setEndTime(System.currentTimeMillis());
                msg.send(CLGPAPPUpgradeMessage.requestId);

                Activity activity = MainActivity.this.activity;
                if (activity == null || activity.isFinishing() || result == null) {
                    return;
                }

                // Only failflag 0 goes further. Update type 0 returns without storing the result,
                // and every other type is stored in UpdateManager. Url type 2 with update type 2
                // stops after storing. Update type 1 sends a local .ClientAvailable broadcast and
                // shows the dialog with the last argument false, and update type 2 shows it with
                // true. For example, update type 1 with url type 2 still broadcasts and shows the
                // dialog.
                if (result.getFailflag() == 0) {
                    Logger.info("result.url =" + result.getUrl() + " version =" +
                            result.getVersion() + " updateType =" + result.getUpdatetype() + " urlType =" + result.getUrltype());
                    if (result.getUpdatetype() == 0) return;
                    UpdateManager.setUpdateInfo(result);

                    if (result.getUrltype() == 2 && result.getUpdatetype() == 2)
                        return;
                    if (result.getUpdatetype() == 1) {
                        Intent broadcast = new Intent(".ClientAvailable");
                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(broadcast);

                        UpdateManager.showUpdateDialog(MainActivity.this, result.getVersion(), result.getUrl(),
                                result.getUrltype(), result.getChecksum(), result.getClientDesc(), false);
                    } else if (result.getUpdatetype() == 2) {
                        UpdateManager.showUpdateDialog(MainActivity.this, result.getVersion(), result.getUrl(),
                                result.getUrltype(), result.getChecksum(), result.getClientDesc(), true);
                    }
                }
            }
        });
    }

    /**
     * Shows the privacy policy dialog when SHOW_PRIVACY_POLICY is false or missing; its confirm
     * callback does nothing.
     */
    private void showPrivacyPolicyIfNeeded() {
        boolean privacyPolicyShown = PreferenceStore.getInstance(this, "GeneralInfo").getBoolean("SHOW_PRIVACY_POLICY", false);
        if (!privacyPolicyShown) {
            DialogUtils.showPrivacyPolicyDialog(activity, () -> {

            });
        }
    }

    /**
     * Builds a new dialog on each call and keeps it in exitDialog; the positive button runs
     * exitApp and the negative one only closes. Nothing is shown if the activity is gone or
     * finishing.
     */
    private void showExitDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        exitDialog = UiUtils.createDialogBuilder(activity)
                .setTitle(getResources().getString(R.string.common_careful))
                .setMessage(getResources().getString(R.string.homepage_confirm_exit_ed))
                .setPositiveButton(getResources().getString(R.string.homepage_exit_ed),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                exitApp();
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.common_btn_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
        exitDialog.show();
    }

    /**
     * For the three media notification reply types, cancels the notification whose id is the event
     * start time narrowed to int. intValue keeps the low 32 bits, so a start time of 4294967297
     * gives id 1, and a missing extra gives id -1.
     */
    private void handleMediaNotification(Intent intent, final String pType) {
        if ("media_notification_one_touch_call".equals(pType)
                || "media_notification_sound_warning".equals(pType)
                || "media_notification_content".equals(pType)) {
            final int notificationId = Long.valueOf(intent.getLongExtra(".EventStartTime", -1)).intValue();
            NotificationHelper.cancelNotification(notificationId);
        }
    }

    /**
     * Marks the intent as consumed. It then opens the doorbell call screen for call type cam_call
     * and the live player for any other type, null included. updateBlocked is set here even when
     * the open method returned early because the activity or camera was null.
     */
    private void handleCameraCall(final Intent intent, final String eyeplusUpnsRingCallType, final long timeStamp,
                                  final CameraDevice cameraInfo, final String pType) {
        startResult = -1;
        intent.putExtra(".startresult", -1);
        if ("cam_call".equals(eyeplusUpnsRingCallType)) {
            openDoorbellCall(cameraInfo);
        } else {
            openLivePlayer(cameraInfo, timeStamp, pType);
        }
        CameraUpdateController.updateBlocked = true;
    }

    /**
     * Marks the intent as consumed before the null check, so an unknown camera still stops the
     * intent from being handled again. Events 30000 ms old or older go to sendOverTimeMotionEvent
     * unless the camera has isGBDevice and isExpired both true; newer ones open the live player.
     * For example, an event 45000 ms old takes the over-time path and one 10000 ms old opens the
     * player. A missing start time of -1 makes the difference huge, so it counts as old.
     */
    private void handlerCameraInfoWebSocket(final Intent intent, final String eyeplusUpnsRingCallType,
                                            final long timeStamp, final CameraDevice cameraInfo, final String src,
                                            final String message) {
        Logger.debug("handlerCameraInfoWebSocket");
        startResult = -1;
        intent.putExtra(".startresult", -1);
        if (cameraInfo == null) {
            return;
        }

        long timeDiff = System.currentTimeMillis() - timeStamp;
        if (timeDiff >= 30000) {
            boolean isExpired = cameraInfo.isGBDevice() && cameraInfo.isExpired();
            if (isExpired) {
                Logger.debug("websocketbroadcastExpired GBDevice :"
                                + cameraInfo.getSrcId());
                return;
            }

            sendOverTimeMotionEvent(this, src, timeStamp, message, cameraInfo);
        } else {
            Navigator.openLivePlayer(this, cameraInfo, BaseIpcListFragment.IpcListType.IPC_LIST, true, false);
        }

        // Reached only when a camera was found and the expired GB device return was not taken.
        CameraUpdateController.updateBlocked = true;

    }

    /**
     * Hides the soft keyboard when a press starts outside the focused field, but only if that
     * field is a OneKeyClearEditView. The event is always passed on to super afterwards, so views
     * still receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (inputManager != null && v instanceof OneKeyClearEditView) {
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    v.clearFocus();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void showFastStartPrivileges(List<LoginResult.LoginResultBean.PrivListBean> shortCuts) {
        // the list arrives on the client's thread; the workbench's views belong to the main thread
        runOnUiThread(() -> {
            if (homeFragment != null) {
                homeFragment.updateShortcuts(shortCuts);
            }
        });
    }

    /**
     * A non-empty COMMON_MSG_URL opens BaseH5Activity in a new task, with post data built from an
     * empty JSON object. The URL extra is then blanked so the same intent cannot open the page
     * twice. When showUrl is true nothing past the URL branch runs. Otherwise the .src camera is
     * fetched and passed to handleCameraCall.
     */
    private void handleCheckNotify(final Intent pIntent, boolean showUrl) {
        Logger.debug("handlerCheckNotify checkUrlOnly: " + showUrl + ", intent: " + pIntent);
        if (pIntent == null) return;

        final String eyeplusUpnsRingCallType = pIntent.getStringExtra(".EyeplusUpnsRingCallType");
        final String pUrl = pIntent.getStringExtra("COMMON_MSG_URL");
        final String pType = pIntent.getStringExtra("common_notification_reply_type");
        // Cancelling runs before any branch, so the matching notification is removed even when
        // only the URL case is checked.
        handleMediaNotification(pIntent, pType);
        if (!TextUtils.isEmpty(pUrl)) {
            startResult = -1;
            pIntent.putExtra(".startresult", -1);
            pIntent.putExtra("COMMON_MSG_URL", "");
            Intent intent = new Intent(activity, BaseH5Activity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            JSONObject postParam = new JSONObject();
            String postData = H5Protocol.buildPostParam(postParam);
            intent.putExtra(".showLoginFragmentAfterAds", true);
            intent.putExtra("..url", pUrl);
            intent.putExtra("..WebViewPostData", postData);

            startActivity(intent);
            return;
        } else if (showUrl) {
            return;
        }
        // A missing start time arrives as -1. An empty source id makes subscribeCameraCallback
        // return, so nothing opens.
        final String srcId = pIntent.getStringExtra(".src");
        final long startTime = pIntent.getLongExtra(".EventStartTime", -1);
        subscribeCameraCallback(srcId,
                cameraInfo -> dispatchCameraCall(pIntent, eyeplusUpnsRingCallType, startTime, pType, cameraInfo));
    }

    /**
     * Adapts the camera lookup callback to handleCameraCall, reordering the arguments.
     */
    private void dispatchCameraCall(final Intent pIntent, final String eyeplusUpnsRingCallType,
                                    final long timeStamp, final String pType, final CameraDevice cameraInfo) {
        handleCameraCall(pIntent, eyeplusUpnsRingCallType, timeStamp, cameraInfo, pType);
    }

    /**
     * Does the same for websocket events, passing the source id and raw message on to
     * handlerCameraInfoWebSocket.
     */
    private void dispatchCameraInfo(final Intent pIntent, final String eyeplusUpnsRingCallType,
                                    final long timeStamp, final String src, final String message,
                                    final CameraDevice cameraInfo) {
        handlerCameraInfoWebSocket(pIntent, eyeplusUpnsRingCallType, timeStamp, cameraInfo, src, message);
    }

    /**
     * Starts an asynchronous camera lookup for srcId through WebSocketReceiver. An empty or null
     * id returns at once, and the callback is then never called.
     */
    public void subscribeCameraCallback(final String srcId, final SmbRequestManager.DeviceSuccessCallback cameraCallback) {
        if (TextUtils.isEmpty(srcId)) {
            return;
        }
        WebSocketReceiver.fetchCameraInfo(srcId, cameraCallback);
    }

    /**
     * Asks the presenter for red point status and refreshes the tab badge for each item the
     * returned stream emits.
     */
    private void onUserInfoLogin() {
        Logger.info("onUserinfoLogin executed");
        presenter.getRedPointStatus().subscribe(new io.reactivex.functions.Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                refreshRedPoint();
            }
        });
    }

    private void handleWebsocketBroadcast(Intent pIntent) {

        final String eyeplusUpnsRingCallType = pIntent.getStringExtra(".EyeplusUpnsRingCallType");
        final String message = pIntent.getStringExtra(".message");
        final String src = pIntent.getStringExtra(".src");
        Logger.debug("websocketbroadcaststep 2" + src);
        // Overwrites the reply type extra on the intent itself, replacing any value it carried.
        pIntent.putExtra("common_notification_reply_type", "media_notification_movie");
        final long timeStamp = pIntent.getLongExtra(".EventStartTime", -1);
        CameraCache.getInstance().clear();
        subscribeCameraCallback(src,
                cameraInfo -> dispatchCameraInfo(pIntent, eyeplusUpnsRingCallType, timeStamp, src, message, cameraInfo));
    }

    /**
     * Stores the event message and source id in the PageParameter singleton before starting the
     * enterStorePersonDetail screen of the APP_SmartStore module, so both values are in place when
     * that screen starts.
     */
    private void handleStoreDetail(Intent pIntent) {
        String message = pIntent.getStringExtra(".message");
        String sourceId = pIntent.getStringExtra(".src");
        PageParameter.getInstance().setMessage(message);
        PageParameter.getInstance().setSrcId(sourceId);
        Navigator.startReactNative(this, "APP_SmartStore", "enterStorePersonDetail");
    }

    private void handleStartResult() {
        if (getIntent() == null) {
            return;
        }
        startResult = getIntent().getIntExtra(".startresult", 0);
        if (startResult == 4) {
            openTodoEvent(getIntent());
        }
    }

    /**
     * The order of steps matters. The status bar is made transparent before super.onCreate, the
     * views are found before the tabs are built, and the fragments exist before setupTabs. The
     * presenter is created before loadPackageUsage and loadFastStartPrivileges, and only
     * setPresenter assigns it in this class, so those calls rely on the HomePresenter constructor
     * passing itself in through it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.setTransparentStatusBarCompat(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        // The guard matters because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        onCreateHook();
        SdkInitHelper.init(this);
        registerPushAndPermissions();
        initFragments(savedInstanceState);
        setupTabs();
        checkAppUpgrade();
        checkFingerprintVerify();
        // With showUrl true only a URL in the launch intent is acted on; its camera fields are not
        // looked up here.
        handleCheckNotify(getIntent(), true);
        new HomePresenter(this);
        registerWebSocketReceiver();
        AppActivityManager.getInstance().addActivity(this);
        markPrivacyPolicyShown();
        handleStartResult();
        // Package usage loads only for holders of the PackageManage_packageQuery privilege, while
        // fast start shortcuts load for every user.
        if (PrivilegeManager.getInstance().hasPrivilegeCode(PrivilegeManager.PrivilegeCode.PackageManage_packageQuery)) {
            presenter.loadPackageUsage();
        }
        presenter.loadFastStartPrivileges();
    }

    /**
     * Listens on the local broadcast manager for the push token and push content actions, then
     * registers for push. In the domestic build, push token setup needs the write external storage
     * permission: if it is already granted setup runs at once, otherwise a tip dialog comes first.
     * Other builds call UpnsManager.registerAsync directly.
     */
    private void registerPushAndPermissions() {
        IntentFilter pushFilter = new IntentFilter();
        pushFilter.addAction(".PUSH_TOKEN_HUAWEI");
        pushFilter.addAction("PUSH_NOTIFY");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, pushFilter);
        if (AppConfig.isDomestic) {
            if (PermissionChecker.hasPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                initPushToken();
                return;
            }

            DialogUtils.showStoragePermissionTipWithCallback(this, new DialogUtils.PositiveCallback() {
                @Override
                public void onConfirm() {
                    // A stored value of 2 records an earlier refusal, so the system request is not
                    // repeated. A grant stores 1 and starts push token setup.
                    if (AppPreferences.getInstance(MainActivity.this).getWriteExternalStorage() == 2) {
                        return;
                    }
                    PermissionManager.getInstance().addCallback(new PermissionCallback() {
                        @Override
                        public void onPermissionResult(String permission, boolean granted, boolean mayPop) {
                            // The callback removes itself first, so it handles only one permission
                            // result.
                            PermissionManager.getInstance().removeCallback(this);
                            if (granted) {
                                initPushToken();
                                AppPreferences.getInstance(MainActivity.this).setWriteExternalStorage(1);
                            } else {
                                AppPreferences.getInstance(MainActivity.this).setWriteExternalStorage(2);
                            }
                        }
                    }).request(MainActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            });
        } else {
            UpnsManager.registerAsync(this);
        }
    }

    /**
     * Creates fresh instances of the five page fragments. The organization tree gets type 1 with
     * main store selection allowed, and the React Native page gets the APP_Common module with the
     * adressBookHome screen.
     */
    private void initFragments(Bundle savedInstanceState) {
        homeFragment = new WorkbenchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(OrganizationTreeActivity.EXTRA_TYPE, 1);
        bundle.putBoolean(OrganizationTreeActivity.EXTRA_CAN_SELECT_MAIN_STORE, true);
        organizationFragment = new OrganizationTreeFragment();
        organizationFragment.setArguments(bundle);
        personSettingFragment = new PersonSettingFragment();
        cameraFragment = new LiveMessageFragment();
        reactNativeFragment = new CLXReactNativeFragment();
        Bundle reactBundle = new Bundle();
        reactBundle.putString("MODULE_CODE", "APP_Common");
        reactBundle.putString("INTENT_KEY_SCREEN_NAME", "adressBookHome");
        reactNativeFragment.setArguments(reactBundle);
    }

    private void openTodoEvent(Intent intent) {
        Navigator.openSmartStore(this, "TodoEvent");
    }

    /**
     * The back key reaches this only when onKeyDown passes it on, that is when
     * AppConfig.skipExitConfirm is true.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Undoes the registrations from onCreate: EventBus, the local push receiver and the system
     * receiver. refreshReceiver is nulled after unregistering because unregistering a receiver
     * twice throws IllegalArgumentException.
     */
    @Override
    public void onDestroy() {
        Logger.info("TimeTest MainActivity onDestroy end: " + System.currentTimeMillis() + " is finished by user : " + isFinishing());
        EventBus.getDefault().unregister(this);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
        super.onDestroy();

    }

    /**
     * Returning true consumes the back key, so the default handling does not run while the exit
     * dialog is up.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // show Exit dialog
        if (!AppConfig.skipExitConfirm && keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Event type 6 reloads the shortcuts. Type 9 opens the StoreCompare screen with the event data
     * as text and isFromCommon set, and other types are ignored.
     */
    @Override
    public void onMessageEvent(DataChangedEvent event) {
        int eventType = event.getEventType();
        if (eventType == 6) {
            presenter.loadFastStartPrivileges();
        } else if (eventType == 9) {
            Bundle bundle = new Bundle();
            bundle.putString("data", event.getData().toString());
            bundle.putBoolean("isFromCommon", true);
            Navigator.startReactNativeWithBundle(this, "APP_SmartStore", "StoreCompare", bundle);
        }
    }

    @Override
    protected void onNewIntent(Intent pIntent) {
        Logger.info("TimeTest MainActivity onNewIntent end: " + System.currentTimeMillis());
        setIntent(pIntent);
        super.onNewIntent(pIntent);
        if (null != viewPager) {
            setupTabs();
            viewPager.setCurrentItem(0, false);
        }
        startResult = pIntent.getIntExtra(".startresult", 0);
        if (startResult == 1) {
            handleCheckNotify(pIntent, false);
        } else if (startResult == 2) {
            handleWebsocketBroadcast(pIntent);
        } else if (startResult == 3) {
            handleStoreDetail(pIntent);
        } else if (startResult == 4) {
            openTodoEvent(pIntent);
        }

        presenter.loadFastStartPrivileges();
    }

    @Override
    public void onPause() {
        Logger.info("TimeTest MainActivity onPause end: " + System.currentTimeMillis());
        super.onPause();

        // sDebugMode becomes true only when this pause was not caused by this activity starting
        // another one through its startActivity overrides.
        if (!launchingActivity) {
            IPCamApplication.sDebugMode = true;
        }
    }

    /**
     * Clears sDebugMode and the launching flag, releases TimelineDataManager and points
     * DeviceListManager at this activity. The login flag comes from the current intent, so red
     * point status is fetched on every resume while that intent carries is_from_login_password.
     */
    @Override
    public void onResume() {
        super.onResume();
        ScreenUtils.setLightStatusBarFullscreen(this);
        Logger.info("TimeTest MainActivity onResume end: " + System.currentTimeMillis());
        IPCamApplication.sDebugMode = false;
        launchingActivity = false;

        TimelineDataManager.getInstance().release();
        DeviceListManager.getInstance().setContext(this);

        Intent intent = getIntent();
        boolean isLoginFromPassword = intent.getBooleanExtra("is_from_login_password", false);
        if (isLoginFromPassword) {
            onUserInfoLogin();
        }
    }

    @Override
    public void onStart() {
        Logger.info("TimeTest MainActivity onStart end: " + System.currentTimeMillis());
        super.onStart();
    }

    @Override
    public void onStop() {
        ScreenUtils.setStatusBarLightOverlay(this);
        Logger.info("TimeTest MainActivity onStop end: " + System.currentTimeMillis());
        super.onStop();
    }

    @Override
    public void startActivity(Intent intent) {
        // Both start overrides raise launchingActivity before starting, which is the value onPause
        // reads.
        launchingActivity = true;
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        launchingActivity = true;
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
        }
    }

    /**
     * Only writer of presenter; every presenter call elsewhere in this class assumes it has run.
     */
    @Override
    public void setPresenter(HomeContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private void onCreateHook() {
    }

    /* ------------------------------Init Push--------------------------------- */
    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        // Registered on the local broadcast manager, so only broadcasts sent inside this app
        // arrive. The .PUSH_TOKEN_HUAWEI action reruns push registration, and PUSH_NOTIFY passes
        // its JSON string extra to NotificationHelper.
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String pushAction = intent.getAction();
            if (TextUtils.isEmpty(pushAction)) {
                return;
            }
            if (pushAction.equalsIgnoreCase(".PUSH_TOKEN_HUAWEI")) {
                UpnsManager.registerAsync(MainActivity.this);
            } else if (pushAction.equalsIgnoreCase("PUSH_NOTIFY")) {
                final String pushJson = intent.getStringExtra("PUSH_NOTIFY_JSON_STRING");
                NotificationHelper.processPushContent(pushJson);
            }
        }
    };

    /**
     * Takes the HwPushManager path when RomUtil reports it usable and a token already exists.
     * Otherwise MiPushManager is set up only when the product type has both a non-empty id and a
     * non-empty key; with either missing, no push service is registered here.
     */
    private void initPushToken() {
        if (RomUtil.isHuaweiUsable() && !TextUtils.isEmpty(HwPushManager.getToken())) {
            UpnsManager.registerAsync(this);
        } else {
            AppConfig.ProductType mProductType = AppConfig.currentProduct;
            if (!TextUtils.isEmpty(mProductType.getMiPushId()) && !TextUtils.isEmpty(mProductType.getMiPushKey())) {
                MiPushManager.initAppIdAndKey(mProductType.getMiPushId(), mProductType.getMiPushKey());
                MiPushManager.registerMiPush(getApplicationContext());
            }
        }
    }

    /**
     * Registers with the system, not the local manager, for the four actions RedPointReceiver
     * checks; onDestroy releases it.
     */
    private void registerWebSocketReceiver() {
        refreshReceiver = new RedPointReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("websocketbroadcast");
        intentFilter.addAction("facemessagebroadcast");
        intentFilter.addAction(".refresh.RedPoint");
        intentFilter.addAction(".close.mainactivity");
        registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * Returns the red point image inside the third tab's custom view. It returns null when that
     * tab or its custom view does not exist yet, for example before setupTabCustomViews has run.
     */
    public View getRedPointView() {
        if (tabLayout == null || tabLayout.getTabAt(2) == null || tabLayout.getTabAt(2).getCustomView() == null) {
            return null;
        }
        return tabLayout.getTabAt(2).getCustomView().findViewById(R.id.iv_red_point);
    }

    /**
     * Hands the badge view, which may be null, to the live message fragment to update.
     */
    public void refreshRedPoint() {
        if (null != cameraFragment) {
            cameraFragment.updateRedPoint(getRedPointView());
        }
    }

    /**
     * Expects the layout to hold a view with id apl; hideLoadingMask hides it again.
     */
    public void showLoadingMask() {
        View maskView = findViewById(R.id.apl);
        maskView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs when the personal settings page is selected and refreshes usage only for holders of the
     * package query privilege.
     */
    public void queryPackageUsage() {
        if (PrivilegeManager.getInstance().hasPrivilegeCode(PrivilegeManager.PrivilegeCode.PackageManage_packageQuery)) {
            presenter.refreshPackageUsage();
        }
    }

    /**
     * Shows a renewal warning when the package ends within ten days. Whole days left are the
     * remaining ms divided by 86400000, so 3.5 days (302400000 ms) gives 3 and a "3 day" message.
     * Under one day the hours are the remainder divided by 3600000, so 5.5 hours gives 5. A null,
     * non-positive or past end, or ten days or more left, shows nothing.
     */
    @Override
    public void showPackageExpiring(Long endTime) {
        if (endTime == null || endTime <= 0L) {
            return;
        }
        long remainingExpiredTime = endTime - System.currentTimeMillis();
        if (remainingExpiredTime <= 0L) {
            return;
        }
        // The product is computed in int and fits, at 86400000.
        long DAY = 24 * 60 * 60 * 1000 ;
        long day = remainingExpiredTime / DAY;
        if (day >= 10L) {
            return;
        }
        String pushTimeMessage = "";
        if (day < 10L && day > 0L) {
            pushTimeMessage = day + " " + getString(R.string.dl_day);
            String homeText = String.format(getString(R.string.renew_package_expiring), pushTimeMessage);
            showRenewDialog(homeText, endTime);
        } else if (day == 0L) {
            long aDay = remainingExpiredTime % DAY;
            long hour = aDay / (60 * 60 * 1000);
            pushTimeMessage = String.format(getString(R.string.record_page_storage_hour), String.valueOf(hour));
            String homeText = String.format(getString(R.string.renew_package_expiring), pushTimeMessage);
            showRenewDialog(homeText, endTime);
        }
    }

    @Override
    public void showPackageUsage(PackageUsedInfoResult.PackageUsedInfo usedInfo) {
        if (null != personSettingFragment) {
            personSettingFragment.bindPackageUsedInfo(usedInfo);
        }
    }

    /**
     * React Native calls this when its page does not consume a back press; it goes straight to the
     * framework's onBackPressed.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * Opens message detail for a motion event too old for live view. The event message is parsed
     * as an AbnormalMoveEventMessage, and a failed parse logs and stops. Otherwise the device's
     * timeline regions are fetched and searched for the region that holds timeStamp.
     */
    public void sendOverTimeMotionEvent(final Context context, String deviceid,
                                        final long timeStamp, String eventInfo, final CameraDevice cameraInfo) {
        Logger.debug("websocketbroadcastdealOverTimeMotionEvent" + deviceid + "cameraInfo " + cameraInfo.getSrcId());
        final CloudApi cloudApis = PrivarexApiClient.getInstance().buildStats();
        final AbnormalMoveEventMessage info = GsonUtils2.fromJson(eventInfo, AbnormalMoveEventMessage.class);
        if (info == null) {
            Logger.warn("websocketbroadcast", "EventInfo are null");
            return;
        }
        String appToken = "token";
        cloudApis.checkAccess(appToken, cameraInfo.getToken());
        cloudApis.getTimelineRegion(deviceid, "",
                new ResponseCallback<TimelineRegionResult>() {
                    @Override
                    public void onResponse(TimelineRegionResult result) {
                        if (result == null || result.getData() == null) {
                            return;
                        }
                        List<RegionInfo> regions = result.getData().getRegionList();
                        int i = 0;
                        String Cds_url = "";
                        for (i = 0; i < regions.size(); i++)

                        {
                            // A region matches when timeStamp is strictly after its start and
                            // strictly before its end, and an end of 0 matches any later time. The
                            // loop does not break, so with several matches the last one's URL
                            // wins. For example, regions [100, 200] and [150, 0] with timestamp
                            // 180 both match, and the second URL is used.
                            if ((timeStamp > regions.get(i).getStart_time())
                                    && ((timeStamp < regions.get(i).getEnd_time()) || (0 == regions
                                    .get(i).getEnd_time()))) {
                                Cds_url = regions.get(i).getCds_url();
                                Logger.info("Cds_URL" + Cds_url);
                            }
                        }
                        // With no matching region only a log line is written. Otherwise detail
                        // opens with the source, the start time, the parsed end time and the
                        // region URL.
                        if (TextUtils.isEmpty(Cds_url)) {
                            Logger.debug("websocketbroadcastno Found Cds_Url"
                                    + cameraInfo.getSrcId() + "Cds_URL" + Cds_url
                                    + "  starttime" + timeStamp + "endtime"
                                    + info.getEndTime());
                        } else {
                            Intent intent = new Intent(context, MessageDetailActivity.class);
                            intent.putExtra(".src", cameraInfo.getSrcId());
                            intent.putExtra(".starttime", timeStamp);
                            intent.putExtra(".endtime", info.getEndTime());
                            intent.putExtra(".region", Cds_url);
                            intent.putExtra("is_notification_movie_type", true);
                            context.startActivity(intent);
                            Logger.debug("websocketbroadcastgo to MessageDetail"
                                    + " src:" + cameraInfo.getSrcId()
                                    + "Cds_URL" + Cds_url + "  starttime"
                                    + timeStamp + "endtime" + info.getEndTime());
                        }
                    }

                });

    }

    /**
     * Inflates the tab view without a parent, so layout params from its XML root are not applied,
     * then fills in the text and icon.
     */
    public View createTabView(String text, int imgResId) {
        View tabView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.tab_layout_view, null);
        TextView tv = (TextView) tabView.findViewById(R.id.tv_tab);
        ImageView img = (ImageView) tabView.findViewById(R.id.iv_tab);
        tv.setText(text);
        img.setImageResource(imgResId);
        return tabView;
    }

    class TabPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Looks up the adapter's fragment at the selected position and queries package usage
            // when it is the personal settings page; a null adapter, list or entry skips the
            // query.
            if (null != homePagerAdapter && null != homePagerAdapter.getFragments() && null != homePagerAdapter.getFragments().get(position) && homePagerAdapter.getFragments().get(position) instanceof PersonSettingFragment) {
                queryPackageUsage();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * The adapter must be set before setupWithViewPager, which creates one tab per page, and
     * custom views can only be set after that. An offscreen limit of 4 keeps up to four pages
     * alive on each side, so with five pages none is destroyed while switching.
     */
    private void setupTabs() {
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        setupTabCustomViews();
        viewPager.setOffscreenPageLimit(4);
    }

    public void hideLoadingMask() {
        View maskView = findViewById(R.id.apl);
        maskView.setVisibility(View.GONE);
    }

    /**
     * Returns true only for an EditText whose window bounds do not hold the touch. The bounds test
     * is strict, so an edge pixel counts as outside: for a field at left 0 and width 100, x = 0 is
     * outside and x = 50 inside.
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        boolean isOutsideEditText = false;
        if (v != null && v instanceof EditText) {
            int[] vLocation = {0, 0};
            v.getLocationInWindow(vLocation);
            int left = vLocation[0];
            int top = vLocation[1];
            int bottom = v.getHeight() + top;
            int right = v.getWidth() + left;
            isOutsideEditText = true;
            if (event.getX() > left && event.getX() < right) {
                if (event.getY() > top && event.getY() < bottom) {
                    isOutsideEditText = false;
                }
            }
        }
        return isOutsideEditText;
    }

    private void openMainTab() {
        Navigator.openContent(activity, 4);
    }

    /**
     * Positions follow the TabBuilder order set up in setupViewPager.
     */
    public boolean isSecondPageSelected() {
        return 1 == viewPager.getCurrentItem();
    }

    public boolean isFirstPageSelected() {
        return viewPager.getCurrentItem() == 0;
    }

    /**
     * Finishes this activity for request 91 returning result 92, then lets the framework dispatch
     * the result as usual.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 91 && resultCode == 92) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Tags the source id in AppConfig and records the first live preview statistics step before
     * opening the player. The player intent carries .startresult 1 and the reply type. Nothing
     * opens when the activity or camera is null.
     */
    private void openLivePlayer(final CameraDevice cameraInfo, long timeStamp, String pType) {
        if (activity == null || cameraInfo == null) {
            return;
        }

        AppConfig.sourceTag = cameraInfo.getSrcId();
        StatisticUtils.recordStep(StatisticUtils.StatisticType.LivePreview,
                StatisticUtils.StatisticStep.Step1);
        final Intent dhIntent = new Intent();
        dhIntent.putExtra(".src", cameraInfo.getSrcId());
        dhIntent.putExtra(".EventStartTime", timeStamp);
        dhIntent.putExtra(".startresult", 1);
        dhIntent.putExtra("common_notification_reply_type", pType);
        dhIntent.putExtra("is_notification_movie_type", true);
        dhIntent.setClass(activity, DHRefactorPlayerActivity.class);
        activity.startActivity(dhIntent);
        CameraUpdateController.updateBlocked = true;
        Logger.debug("websocketbroadcaststep finish open PlayerUI" + cameraInfo.getSrcId());

    }

    /**
     * Battery cameras open the player directly. Other cameras open the one-button call screen,
     * with a blurred JPEG capture of the current screen passed as .imgBlur bytes.
     */
    private void openDoorbellCall(final CameraDevice cameraInfo) {
        final Activity activity = this.activity;
        if (activity == null || cameraInfo == null) {
            return;
        }

        AppConfig.sourceTag = cameraInfo.getSrcId();
        StatisticUtils.recordStep(StatisticUtils.StatisticType.LivePreview,
                StatisticUtils.StatisticStep.Step1);
        final Intent dhIntent = new Intent();
        dhIntent.putExtra(".src", cameraInfo.getSrcId());
        dhIntent.putExtra(".devicename", cameraInfo.getName());
        dhIntent.putExtra(".RestartActicity", true);
        dhIntent.putExtra(".OpenDoorbellWakeup", true);
        if (cameraInfo.isBatteryCamera()) {
            dhIntent.setClass(activity, DHRefactorPlayerActivity.class);
        } else {
            dhIntent.setClass(activity, OneButtonCallActivity.class);
            dhIntent.putExtra(".imgBlur", BitmapUtil.bitmapToJpegBytes(BitmapUtil.captureBlurredScreen(activity)));
        }
        activity.startActivity(dhIntent);
        CameraUpdateController.updateBlocked = true;
    }

    /**
     * Logs out of the account and the push service and releases the device list before finishing
     * the activity.
     */
    private void exitApp() {
        AccountManager.logout();
        UpnsManager.logout();
        DeviceListManager.getInstance().release();
        activity.finish();
    }
}
