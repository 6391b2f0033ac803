/*
 * Runs the store's camera list screen. It shows the store name and device counts in the title and
 * puts an IpcListFragment into the content container. It passes most DeviceActionCallback events
 * on to that list fragment, and turns launch and new intents into H5 pages, live views, call
 * screens or playback. onCreate handles only a message URL. onCreateView builds the views and the
 * list fragment. onIntentReceived and onDevicesLoaded then act on startResult, notificationType
 * and the presenter, which setPresenter must supply first. EventBus DataChangedEvent types switch
 * pages, reload the list, refresh the title and update the badge.
 */
package com.privarex.industry.camera.list;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.cljsbridge.protocol.H5Protocol;
import com.privarex.common.bean.DataChangedEvent;
import com.privarex.common.dialog.CustomDialog;
import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.CameraCache;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceActionCallback;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.devicecomponents.InfoSource;
import com.privarex.industry.R;
import com.privarex.industry.business.fulllink.CLGPManager;
import com.privarex.industry.business.fulllink.model.CLGPAPPUpgradeMessage;
import com.privarex.industry.remote.SmbRequestManager;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.account.AccountManager;
import com.privarex.industry.util.BitmapUtil;
import com.privarex.industry.media.FollowStack;
import com.privarex.industry.dialog2.DialogUtils;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.analytics.StatisticUtils;
import com.privarex.industry.update.UpdateManager;
import com.privarex.industry.base.BaseFragment;
import com.privarex.industry.event.presenter.adapter.FragmentListPagerAdapter;
import com.privarex.industry.devicelist.holder.CameraUpdateController;
import com.privarex.industry.ipclist.IpcListFragment;
import com.privarex.industry.page.BaseIpcListFragment;
import com.privarex.industry.orgnode.NodeLevelStore;
import com.privarex.industry.orgnode.OrgNodeFragment;
import com.privarex.industry.http.KickHelper;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.module.upns.NotificationHelper;
import com.privarex.industry.module.upns.UpnsManager;
import com.privarex.industry.util2.Navigator;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.ui.h5.BaseH5Activity;
import com.privarex.industry.ui.home.MainV2Activity;
import com.privarex.industry.ui.live.DHRefactorPlayerActivity;
import com.privarex.industry.ui.onecall.OneButtonCallActivity;
import com.privarex.industry.view.CommSwitchMulOrSingleView;
import com.privarex.industry.view.SwitchColumnImageView;
import com.v2.clhttpclient.api.model.EsdCheckCompatibilityRet;
import com.v2.clhttpclient.api.model.SMBGetStoreListResult;
import com.v2.clhttpclient.api.model.SMBStoreInfo;
import com.v2.clsdk.elk.ProtoLogManager;

import app.cloud.manager.PrivilegeManager;
import app.callback.ResponseCallback;
import device.message.XmppUpdateResponse;
import relay.client.protocol.RelayCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Most interface callbacks forward straight to cameraFragment, so showScreenFragment (run from
 * onCreateView) must have created it before any device callback arrives.
 */
public class CameraOrgFragment2 extends BaseFragment implements DeviceActionCallback, NetworkManager.NetworkListener,
        ListContract.View2 {

    private TextView titleView;
    private ImageView orgManagerIcon;
    private ImageView mulManagerIcon;
    private ViewPager pager;
    private CustomDialog dialog;
    private FragmentListPagerAdapter pagerAdapter;
    private CommSwitchMulOrSingleView switchView;
    private SwitchColumnImageView listSwitchIv;
    private ImageView multiScreenIv;
    private View addTopicView;
    /**
     * Read from the ".startresult" intent extra. 1 means a push-notification jump and 2 means a
     * websocket broadcast, both dispatched in onIntentReceived. The handlers set it to -1 to mark
     * the intent as handled, which stops onDevicesLoaded from repeating the jump.
     */
    public int startResult = 0;
    /**
     * Last page selected in the pager. updateBadge and onNetworkChanged show the badge only while
     * this is 1.
     */
    private int pageIndex;
    private TextView badgeView;
    /**
     * Age threshold used by openCameraWebSocket. An event that started 45000 ms ago goes to
     * presenter playback, while one that started 5000 ms ago opens the live player.
     */
    private final int timeoutMs = 30000;
    private OrgNodeFragment listFragment;
    private IpcListFragment cameraFragment;
    /**
     * Taken from the "common_notification_reply_type" extra, or forced to
     * "media_notification_movie" for websocket broadcasts. It decides whether
     * handleMediaNotification cancels a notification and is passed on to the live player intent.
     */
    private String notificationType;
    private ListContract.Presenter presenter;

    private boolean ready = false;


    /**
     * Checks the connection before navigating. When offline, only a toast is shown and no activity
     * starts.
     */
    private void startAddDevice() {
        if (!NetworkManager.isNetworkConnected()) {
            UiUtils.showToast(activity, getString(R.string.network_connect_fail),
                    Toast.LENGTH_SHORT);
            return;
        }
        activity.startActivity(Navigator.createAddDeviceIntent(activity));
    }

    /**
     * Thin adapter with the shape that presenter.updateStatus needs for its callback in
     * handleNotifyIntent.
     */
    private void playNotifiedCamera(Intent intent, String eventType, long startTime, CameraDevice data) {
        playWithStartResult(intent, eventType, startTime, data);
    }

    private void playWebSocketCamera(Intent intent, String eventType, long startTime, String src, String message, CameraDevice data) {
        openCameraWebSocket(intent, eventType, startTime, data, src, message);
    }


    /**
     * The cast requires this fragment to be hosted by MainV2Activity; any other host throws
     * ClassCastException here. The network check runs first, so offline taps only show a toast.
     */
    private void onOrgManagerClick(View view) {
        if (!NetworkManager.isNetworkConnected()) {
            UiUtils.showToast(activity, getString(R.string.network_connect_fail),
                    Toast.LENGTH_SHORT);
            return;
        }
        ((MainV2Activity) getActivity()).openDrawer(false);
    }

    /**
     * Same behaviour as onOrgManagerClick: the title and the org icon both open the drawer.
     */
    private void onTitleClick(View view) {
        if (!NetworkManager.isNetworkConnected()) {
            UiUtils.showToast(activity, getString(R.string.network_connect_fail),
                    Toast.LENGTH_SHORT);
            return;
        }
        ((MainV2Activity) getActivity()).openDrawer(false);
    }

    private void onAddButtonClick(View view) {
        Navigator.startMultiPlayer(appContext);
    }


    /**
     * check app update
     */
    private void checkAppUpgrade() {
        // Returns early when the activity is gone, the API client is not initialized, an update
        // dialog is already showing or a download is running, so at most one update prompt is
        // raised at a time.
        if (activity == null || !PrivarexApiClient.isInitialized()
                || activity.isFinishing() || UpdateManager.isUpdateDialogShowing() || UpdateManager.downloading) {
            return;
        }
        // Clears any earlier update info before the new request, so a failed or negative answer
        // leaves none stored.
        UpdateManager.setUpdateInfo(null);
        final String version = SystemUtils.getAppVersion(getActivity());
        // Builds a tracking message and stamps its request id, click time and type now. The
        // response callback adds the status code and end time and sends it under the request id
        // stored on the next line.
        final CLGPAPPUpgradeMessage upgradeMessage = CLGPManager.getInstance().getEventMsg("70026", CLGPAPPUpgradeMessage.class);
        upgradeMessage.setRequestID(CLGPManager.REQUEST_ID);
        upgradeMessage.setClackTime(System.currentTimeMillis());
        upgradeMessage.setType(1);
        CLGPAPPUpgradeMessage.requestId = ProtoLogManager.generateRequestId();
        UpdateManager.checkCompatibility(version, null, new ResponseCallback<EsdCheckCompatibilityRet>() {
            @Override
            public void onResponse(EsdCheckCompatibilityRet result) {
                // A null response is recorded with status code -1 instead of a failflag.
                int sc = -1;
                if (result != null) {
                    sc = result.getFailflag();
                }
                upgradeMessage.setStatusCode(sc);
                upgradeMessage.setEndTime(System.currentTimeMillis());
                upgradeMessage.send(CLGPAPPUpgradeMessage.requestId);
                // The tracking message has already been sent at this point, so it is reported even
                // when the screen closed during the request.
                if (activity == null || activity.isFinishing()) {
                    //界面退出了就不再显示升级信息
                    return;
                }
                // Update info is stored only when failflag is 0 and updatetype is non-zero. If
                // urltype and updatetype are both 2, no dialog is shown. Updatetype 1 sends the
                // ".ClientAvailable" local broadcast and shows the dialog with false as its last
                // argument. Updatetype 2 shows it with true. For example, urltype 1 with
                // updatetype 2 shows the dialog with true.
                if (result != null && 0 == result.getFailflag()) {
                    Logger.info("result.url =" + result.getUrl() + " version =" + result.getVersion() + " updateType =" + result.getUpdatetype() + " urlType =" + result.getUrltype());
                    if (result.getUpdatetype() != 0) {
                        UpdateManager.setUpdateInfo(result);
                        if (result.getUrltype() != 2 || result.getUpdatetype() != 2) {
                            if (result.getUpdatetype() == 1) {
                                Intent intent = new Intent(".ClientAvailable");
                                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                UpdateManager.showUpdateDialog(getActivity(), result.getVersion(),
                                        result.getUrl(), result.getUrltype(), result.getChecksum(), result.getClientDesc(), false);
                            } else if (result.getUpdatetype() == 2) {
                                UpdateManager.showUpdateDialog(getActivity(), result.getVersion(),
                                        result.getUrl(), result.getUrltype(), result.getChecksum(), result.getClientDesc(), true);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Keeps the dialog in the dialog field. Only the positive button calls exitApp; cancel just
     * dismisses.
     */
    private void showExitDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = UiUtils.createDialogBuilder(activity)
                .setTitle(getResources().getString(R.string.common_careful))
                .setMessage(getResources().getString(R.string.homepage_confirm_exit_ed))
                .setPositiveButton(getResources().getString(R.string.homepage_exit_ed), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        exitApp();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.common_btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Must run after initViews has looked up every view, or the listener calls hit null views. The
     * org icon and the title lead to the same drawer action.
     */
    private void bindClickListeners() {
        orgManagerIcon.setOnClickListener(v -> onOrgManagerClick(v));
        titleView.setOnClickListener(v -> onTitleClick(v));

        mulManagerIcon.setOnClickListener(v -> onAddButtonClick(v));

        multiScreenIv.setOnClickListener(v -> {
            Navigator.startMultiPlayer(v.getContext());
        });

        // Inverts the stored ".ipc_show_mul_state" flag, which defaults to false, and posts
        // DataChangedEvent type 20 carrying that same new value. A first tap therefore stores and
        // posts true.
        listSwitchIv.setOnClickListener(v -> {
            PreferenceStore ps = PreferenceStore.getInstance(v.getContext(), "GeneralInfo");
            boolean showMulState = ps.getBoolean(".ipc_show_mul_state", false);
            ps.putBoolean(".ipc_show_mul_state", !showMulState);
            ps.save();
            EventBus.getDefault().post(new DataChangedEvent(20, !showMulState));
        });

        addTopicView.setOnClickListener(v -> {
            showTopicHelp(v);
        });
    }

    /**
     * Only the three listed reply types cancel a notification. The id is the ".EventStartTime"
     * long truncated by intValue, so a missing extra gives -1, and a value such as 4294967297L
     * becomes 1.
     */
    private void handleMediaNotification(Intent intent) {
        if ("media_notification_one_touch_call".equals(this.notificationType) || "media_notification_sound_warning".equals(this.notificationType) ||
                "media_notification_content".equals(this.notificationType)) {
            int notificationId = Long.valueOf(intent.getLongExtra(".EventStartTime", -1L)).intValue();
            NotificationHelper.cancelNotification(notificationId);
        }
    }

    private void showTopicHelp(View view) {
        DialogUtils.showAddDevicePopup(view, getActivity());
    }

    /**
     * 改变startResult 并打开播放页面
     */
    private void playWithStartResult(Intent intent, String eventType, long time, CameraDevice item) {
        // Sets both the field and the intent extra to -1 before opening a screen, so the same
        // intent is not treated as a pending push again. A "cam_call" event opens the doorbell or
        // call screen; every other type opens the live player.
        startResult = -1;
        intent.putExtra(".startresult", startResult);
        if ("cam_call".equals(eventType)) {
            openPlayerOrCallActivity(item);
        } else {
            openLivePlayer(item, time);
        }
        CameraUpdateController.updateBlocked = true;
    }

    /**
     * The intent is marked handled even when item is null and nothing opens. A missing start time
     * of -1 makes the age larger than timeoutMs, which selects the playback branch. In that branch
     * an expired GB device is only logged.
     */
    private void openCameraWebSocket(Intent intent, String eventType, long time, CameraDevice item, String src, String message) {

        Logger.debug("handlerCameraInfoWebSocket");
        startResult = -1;
        intent.putExtra(".startresult", startResult);
        if (item == null) {
            return;
        }
        if (System.currentTimeMillis() - time >= timeoutMs) {
            if (item.isGBDevice()) {
                if (item.isExpired()) {//gb过期设备处理
                    Logger.debug("websocketbroadcastExpired GBDevice :" + item.getSrcId());
                    return;
                }
            }
            presenter.startPlayback(getCurrentActivity(), src, time, message, item);
        } else {
            Navigator.openLivePlayer(getCurrentActivity(),item,BaseIpcListFragment.IpcListType.IPC_LIST,true,false);
        }
        CameraUpdateController.updateBlocked = true;
    }

    /**
     * 处理推送跳转
     */
    private void handleNotifyIntent(final Intent intent, final boolean checkUrlOnly) {
        Logger.debug("handlerCheckNotify checkUrlOnly: " + checkUrlOnly + ", intent: " + intent);
        if (intent == null) {
            return;
        }
        final String eventType = intent.getStringExtra(".EyeplusUpnsRingCallType");

        String commonMsgUrl = intent.getStringExtra("COMMON_MSG_URL");

        notificationType = intent.getStringExtra("common_notification_reply_type");

        // 取消通知
        handleMediaNotification(intent);

        // Replacing the URL extra with an empty string makes TextUtils.isEmpty true on a later
        // pass over the same intent, so the page opens only once.
        if (!TextUtils.isEmpty(commonMsgUrl)) {
            startResult = -1;
            intent.putExtra(".startresult", startResult);
            intent.putExtra("COMMON_MSG_URL", "");
            final Intent webIntent = new Intent(activity, BaseH5Activity.class);
            webIntent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            // An empty JSONObject goes through H5Protocol.buildPostParam, and the result is sent
            // to the web page as its post data.
            JSONObject jsonObject = new JSONObject();
            String sendInfo = H5Protocol.buildPostParam(jsonObject);
            webIntent.putExtra(".showLoginFragmentAfterAds", true);
            webIntent.putExtra("..url", commonMsgUrl);
            webIntent.putExtra("..WebViewPostData", sendInfo);
            startActivity(webIntent);
            return;
        }

        if (checkUrlOnly) {
            return;
        }
        final String src = intent.getStringExtra(".src");
        // Defaults to -1 when the extra is missing; that value then reaches the player as the
        // event start time.
        final long time = intent.getLongExtra(".EventStartTime", -1);
        presenter.updateStatus(src, item -> playNotifiedCamera(intent, eventType, time, item));
    }

    /**
     * Forces the movie reply type into both the field and the intent before the lookup.
     * CameraCache is cleared before presenter.updateStatus resolves the device for the source tag.
     */
    private void handleWebSocketBroadcast(Intent intent) {
        final String evenType = intent.getStringExtra(".EyeplusUpnsRingCallType");
        final String message = intent.getStringExtra(".message");
        final String sourceTag = intent.getStringExtra(".src");
        Logger.debug("websocketbroadcaststep 2" + sourceTag);
        notificationType = "media_notification_movie";
        intent.putExtra("common_notification_reply_type", "media_notification_movie");
        final long time = intent.getLongExtra(".EventStartTime", -1);
        // 收到推送先清空缓存
        CameraCache.getInstance().clear();
        presenter.updateStatus(sourceTag, item -> playWebSocketCamera(intent, evenType, time, sourceTag, message, item));
    }


    /**
     * 打开直播
     */
    private void openLivePlayer(final CameraDevice item, final long time) {

        if (activity != null && item != null) {
            AppConfig.sourceTag = item.getSrcId();
            StatisticUtils.recordStep(StatisticUtils.StatisticType.LivePreview,
                    StatisticUtils.StatisticStep.Step1);
            Intent intent = new Intent();
            intent.putExtra(".src", item.getSrcId());
            intent.putExtra(".EventStartTime", time);
            intent.putExtra(".startresult", 1);
            intent.putExtra("common_notification_reply_type", notificationType);
            intent.putExtra("is_notification_movie_type", true);
            intent.setClass(activity, DHRefactorPlayerActivity.class);
            this.activity.startActivity(intent);
            CameraUpdateController.updateBlocked = true;
            Logger.debug("websocketbroadcaststep finish open PlayerUI" + item.getSrcId());
        }
    }


    @Override
    public void onMessage2(String deviceId) {
        this.cameraFragment.onMessage2(deviceId);
    }

    /**
     * 打开叮当门铃
     */
    private void openPlayerOrCallActivity(final CameraDevice item) {
        if (activity != null && item != null) {
            AppConfig.sourceTag = item.getSrcId();
            StatisticUtils.recordStep(StatisticUtils.StatisticType.LivePreview,
                    StatisticUtils.StatisticStep.Step1);
            Intent intent = new Intent();
            intent.putExtra(".src", item.getSrcId());
            intent.putExtra(".devicename", item.getName());
            intent.putExtra(".RestartActicity", true);
            intent.putExtra(".OpenDoorbellWakeup", true);
            if (item.isBatteryCamera()) {
                intent.setClass(activity, DHRefactorPlayerActivity.class);
            } else {
                intent.setClass(activity, OneButtonCallActivity.class);
                Bitmap windowsBitmap = BitmapUtil.captureBlurredScreen(activity);
                byte[] imageByteArray = BitmapUtil.bitmapToJpegBytes(windowsBitmap);
                intent.putExtra(".imgBlur", imageByteArray);
            }
            this.activity.startActivity(intent);
            CameraUpdateController.updateBlocked = true;
        }
    }

    /**
     * Logs out of the account and push services and releases the device list before finishing the
     * activity.
     */
    private void exitApp() {
        // finish程序前清空
        AccountManager.logout();
        UpnsManager.logout();
        DeviceListManager.getInstance().release();
        activity.finish();
    }

    /**
     * Asks for the current store's list and stops if the result code triggers a kick. When the
     * matching store has no untagged children, its online and total counts are replaced by counts
     * of the cameras under FollowStack's parent. The title then reads, for example, "Shop (3/5)".
     */
    private void refreshStoreInfo(){
        final String storeId = VirtualUserManager.getInstance().getStoreId();
        SmbRequestManager.getInstance().getStoreList(storeId, new SmbRequestManager.ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                SMBGetStoreListResult result = (SMBGetStoreListResult) response;
                if(result !=null && KickHelper.kickIfKickCode(getCurrentActivity(),result.getCode())){
                    return;
                }
                if(result !=null&&result.getData()!=null){
                    for (SMBStoreInfo storeInfo:result.getData()){
                        if(storeInfo.getStoreId().equals(storeId)){
                            if(DeviceListManager.getInstance().getChildrenNoTag(VirtualUserManager.getInstance().getStoreId()).size() <=0){
                                List<CameraDevice> data = DeviceListManager.getInstance().getChildCameras(FollowStack.getInstance().getParentMac());
                                storeInfo.setDeviceOnlineCount(DeviceListManager.getInstance().countOnlineIn(data));
                                storeInfo.setDevicecount(data.size());
                            }
                            titleView.setText(String.format("%s (%d/%d)", VirtualUserManager.getInstance().getStoreName(),
                                    storeInfo.getDeviceOnlineCount(), storeInfo.getDevicecount()));
                        }
                    }
                }
            }
        });
    }

    /**
     * Position 0 shows the single/multi switch and position 1 shows the multi-manage icon.
     * Selecting page 0 while online resets FollowStack's parent from NodeLevelStore for the
     * current level and posts event 25. Every selection then updates the badge with the camera
     * count under that parent.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            switchView.setShowSwitch(position == 0);
            mulManagerIcon.setVisibility(position == 1
                    ? View.VISIBLE : View.INVISIBLE);
            pageIndex = position;
            if (position == 0) {
                if (!NetworkManager.isNetworkConnected()) {
                    return;
                }
                FollowStack.getInstance().setParentMac(
                        NodeLevelStore.getInstance().getLevelList(FollowStack.getInstance().getLevel()));
                EventBus.getDefault().post(new DataChangedEvent(25));

            }
            updateBadge(DeviceListManager.getInstance()
                    .getChildCameras(FollowStack.getInstance().getParentMac()).size());
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    private void refreshSwitchView() {
        switchView.refreshState();
    }

    /**
     * Creates a new IpcListFragment on each call and puts it into R.id.content_fl through the
     * activity's fragment manager. The field keeps that instance for all delegated callbacks.
     */
    private void showScreenFragment(Bundle savedInstanceState) {
        cameraFragment = new IpcListFragment();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_fl, cameraFragment);
        transaction.commit();
    }

    /**
     * On a restore, looks up the pages under tags of the form "android:switcher:<pager
     * id>:<position>" and creates any that are missing, so position 0 is always an OrgNodeFragment
     * and position 1 an IpcListFragment.
     */
    private void initPager(Bundle savedInstanceState) {
        final List<Fragment> fragments = new ArrayList<>();
        if (savedInstanceState == null) {
            listFragment = new OrgNodeFragment();
            cameraFragment = new IpcListFragment();
        } else {
            final String tag = "android:switcher:" + R.id.ipc_org_list_vp + ":";
            listFragment = (OrgNodeFragment) getChildFragmentManager()
                    .findFragmentByTag(tag + 0);
            if (listFragment == null) {
                listFragment = new OrgNodeFragment();
            }
            cameraFragment = (IpcListFragment) getChildFragmentManager()
                    .findFragmentByTag(tag + 1);
            if (cameraFragment == null) {
                cameraFragment = new IpcListFragment();
            }
        }
        fragments.add(listFragment);
        fragments.add(cameraFragment);
        pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(),
                fragments);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new PageChangeListener());
        pager.setOffscreenPageLimit(2); // 防止fragment销毁。
    }

    /**
     * The text is always updated, but the badge is shown only when the count is positive and page
     * 1 is selected. A count of 3 on page 0 sets the text to "3" while staying invisible.
     */
    private void updateBadge(int count) {
        if (badgeView == null) {
            return;
        }
        badgeView.setVisibility(count > 0 && pageIndex == 1
                ? View.VISIBLE : View.INVISIBLE);
        badgeView.setText(String.valueOf(count));
    }

    /**
     * The add button shows only with the device-manage privilege. startResult comes from the
     * launch intent and defaults to 0. The privacy dialog appears while "SHOW_PRIVACY_POLICY" is
     * false. After that the fragment is placed, listeners are bound and the update check starts.
     */
    private void initViews(View v, Bundle savedInstanceState) {

        titleView = (TextView) v.findViewById(R.id.header_title_tv);
        pager = (ViewPager) v.findViewById(R.id.ipc_org_list_vp);
        orgManagerIcon = (ImageView) v.findViewById(R.id.org_manager_iv);
        mulManagerIcon = (ImageView) v.findViewById(R.id.screen_mul_manager_iv);
        switchView = (CommSwitchMulOrSingleView) v.findViewById(R.id.comm_switch_mul_or_single_view);
        addTopicView = v.findViewById(R.id.iv_add_topic);
        listSwitchIv = (SwitchColumnImageView)v.findViewById(R.id.iv_multi_list);
        multiScreenIv = (ImageView)v.findViewById(R.id.iv_multi_screen);
        addTopicView.setVisibility(PrivilegeManager.getInstance().hasPrivilegeCodeString(
                PrivilegeManager.PrivilegeCode.ResourceManage_DeviceManage.toString()) ? View.VISIBLE : View.GONE);

        PreferenceStore ps = PreferenceStore.getInstance(activity, "GeneralInfo");

        titleView.setText(String.format("%s (%s)", VirtualUserManager.getInstance().getStoreName()
                , VirtualUserManager.getInstance().getAllDeviceNum()));

        if (activity.getIntent() != null) {
            startResult = activity.getIntent().getIntExtra(".startresult", 0);
        }

        boolean isShow = ps.getBoolean("SHOW_PRIVACY_POLICY", false);
        if (!isShow) {
            DialogUtils.showPrivacyPolicyDialog(activity, () -> {
            });
        }

        showScreenFragment(savedInstanceState);

        bindClickListeners();

        checkAppUpgrade();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // MotionEventPresenter is constructed with this view before initViews runs.
        final View v = inflater.inflate(R.layout.fragment_camera_org_layout, container, false);
        new MotionEventPresenter(this);
        initViews(v, savedInstanceState);
        return v;
    }

    /**
     * Runs on the main thread. Type 24 selects page 1. Type 50 reloads the list. Type 51 clears
     * the pending camera, reloads and clears the mask. Type 48 refreshes the store title. Type 21
     * expects a List<CameraDevice> as data and badges its size. Type 34 refreshes the switch.
     * Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DataChangedEvent event) {

        switch (event.getEventType()) {
            case 24:
                pager.setCurrentItem(1);
                break;
            case 50:

                if (cameraFragment != null) {
                    cameraFragment.requestDeviceList();
                }
                break;
            case 51:
                if (cameraFragment != null) {
                    cameraFragment.setPendingCamera(null, 0);
                    cameraFragment.requestDeviceList();
                    CameraUpdateController.clearMaskOpen();
                }
                break;
            case 48:

                refreshStoreInfo();
                break;
            case 21:

                updateBadge(((List<CameraDevice>) event.getData()).size());

                break;
            case 34:

                refreshSwitchView();

                break;
            default:
                break;

        }
    }

    @Override
    public void sendRequest(final RelayCallback.EventType type, final Object param1, Map<String, String> extras) {
        cameraFragment.sendRequest(type, param1, extras);
    }

    @Override
    public void onDeviceDeleted(final CameraDevice camera) {
        cameraFragment.onDeviceDeleted(camera);
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {
        if (badgeView == null) {
            return;
        }
        badgeView.setVisibility(isConnected && pageIndex == 1
                ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onDeviceReady(CameraDevice camera) {
        cameraFragment.onDeviceReady(camera);
    }

    @Override
    public void setDeviceStatus(CameraDevice camera, boolean online) {
        cameraFragment.setDeviceStatus(camera, online);
    }

    @Override
    public void onDeviceOffline(CameraDevice camera) {
        cameraFragment.onDeviceOffline(camera);
    }

    @Override
    public void onDeviceProgress(CameraDevice camera, int progress) {
        cameraFragment.onDeviceProgress(camera, progress);
    }

    @Override
    public void onDeviceRefresh(CameraDevice camera) {
        cameraFragment.onDeviceRefresh(camera);
    }

    @Override
    public void onDeviceUpdate(CameraDevice camera) {
        cameraFragment.onDeviceUpdate(camera);
    }

    @Override
    public void onDeviceUnbound(CameraDevice camera) {
        cameraFragment.onDeviceUnbound(camera);
    }

    @Override
    public void onDeviceBound(CameraDevice camera) {
        cameraFragment.onDeviceBound(camera);
    }

    @Override
    public void onUserAction(String srcId, String deviceName, boolean isPrivateShare) {
        cameraFragment.onUserAction(srcId, deviceName, isPrivateShare);
    }

    @Override
    public void onJsonMessage(JSONObject json) {

        cameraFragment.onJsonMessage(json);

    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        if (!AppConfig.supportsAttendance) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    showExitDialog();
                    return true;
            }
        }
        return false;
    }

    @Override
    public void onIntentReceived(Intent intent) {

        super.onIntentReceived(intent);

        titleView.setText(String.format("%s (%s)", VirtualUserManager.getInstance().getStoreName()
                , VirtualUserManager.getInstance().getAllDeviceNum()));

        cameraFragment.onIntentReceived(intent);

        startResult = intent.getIntExtra(".startresult", 0);
        if (startResult == 1) {
            // 处理推送跳转
            handleNotifyIntent(intent, false);
        } else if (startResult == 2) {
            // 处理websocket广播直接打开播放
            handleWebSocketBroadcast(intent);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        AppConfig.isDefaultEnabled = false;
        AppConfig.isFirstLaunch = true;
        AppConfig.sourceTag = null;
    }

    @Override
    public void onDevicesLoaded(List<CameraDevice> devices, InfoSource datasource) {
        if (!NetworkManager.isNetworkConnected() || !isAdded()) {
            return;
        }
        cameraFragment.onDevicesLoaded(devices, datasource);
        this.presenter.stopPlayback();
        if (startResult == 1 &&
                (datasource == InfoSource.SERVER || datasource == InfoSource.CACHE)) {
            if (getActivity() == null || getActivity().getIntent() == null) {
                return;
            }
            // handler推送跳转
            handleNotifyIntent(activity.getIntent(), false);
        }
        StatisticUtils.recordStep(
                StatisticUtils.StatisticType.GetCameraList, StatisticUtils.StatisticStep.Step2);
    }

    /**
     * Sets the ready flag; nothing else changes.
     */
    public void markDataReady() {
        ready = true;
    }

    @Override
    public Activity getCurrentActivity() {
        return activity;
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleNotifyIntent(activity.getIntent(), true);
    }



    @Override
    public void onDeviceError(CameraDevice camera, XmppUpdateResponse response) {
        cameraFragment.onDeviceError(camera, response);
    }

    @Override
    public void setPresenter(ListContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
