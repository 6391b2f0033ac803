/*
 * Hosts a tabbed pager with a device list page and, unless opened from the map, a follow page, and
 * fans every device callback out to whichever of the two child fragments exist. Incoming intents
 * become navigation: a message URL opens an H5 page; otherwise the presenter resolves the camera
 * by its src id and a route method opens the live player, the call screen or playback. The shared
 * field startResult carries the pending intent kind between intent delivery and device loading.
 * Each route sets it to -1 and writes -1 back into the intent, so the same intent is not handled
 * twice. EventBus events reset filters, reload lists and refresh the "(online/total)" header.
 */
package com.privarex.industry.camera.list;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.cljsbridge.protocol.H5Protocol;
import com.privarex.common.bean.DataChangedEvent;
import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.CameraCache;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceActionCallback;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.devicecomponents.InfoSource;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.business.fulllink.CLGPManager;
import com.privarex.industry.business.fulllink.model.CLGPAPPUpgradeMessage;
import com.privarex.industry.media.FollowStack;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.dialog2.DialogUtils;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.util.BitmapUtil;
import com.privarex.industry.remote.SmbRequestManager;
import com.privarex.industry.analytics.StatisticUtils;
import com.privarex.industry.update.UpdateManager;
import com.privarex.industry.module.upns.NotificationHelper;
import com.privarex.industry.base.BaseFragment;
import com.privarex.industry.page.BaseIpcListFragment;
import com.privarex.industry.devicelist.ipc.follow.FollowManagerFragment;
import com.privarex.industry.ipclist.IpcListFragment;
import com.privarex.industry.event.presenter.adapter.FragmentListPagerAdapter;
import com.privarex.industry.devicelist.holder.CameraUpdateController;
import com.privarex.industry.http.KickHelper;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.ui.h5.BaseH5Activity;
import com.privarex.industry.ui.live.DHRefactorPlayerActivity;
import com.privarex.industry.ui.onecall.OneButtonCallActivity;
import com.privarex.industry.util2.Navigator;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.view.SwitchColumnImageView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayout.Tab;
import com.v2.clhttpclient.api.model.EsdCheckCompatibilityRet;
import com.v2.clhttpclient.api.model.SMBGetStoreListResult;
import com.v2.clhttpclient.api.model.SMBStoreInfo;
import com.v2.clsdk.elk.ProtoLogManager;

import app.cloud.manager.PrivilegeManager;
import app.callback.ResponseCallback;
import relay.client.protocol.RelayCallback.EventType;
import device.message.XmppUpdateResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CameraOrgFragment extends BaseFragment implements DeviceActionCallback, NetworkManager.NetworkListener, ListContract.View2 {

    /**
     * Age limit for a websocket event in handleCameraInfoWebSocket: an event that started 40000 ms
     * ago gives 40000 >= 30000 and goes to playback, while one that started 10000 ms ago opens the
     * live view.
     */
    public static final int REFRESH_THRESHOLD_MS = 30000;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private IpcListFragment deviceListFragment;
    private FragmentListPagerAdapter pagerAdapter;

    private FrameLayout orgManagerView;
    private String notificationType;
    private ListContract.Presenter presenter;
    private View addTopicView;
    /**
     * Values seen here: 0 when nothing is pending or the extra is missing, 1 for a notification
     * still to be handled once devices load, 2 for a movie broadcast, and -1 once a route has
     * consumed the intent.
     */
    public int startResult = 0;
    private FollowManagerFragment followListFragment;
    private boolean needsRefresh = false;

    /**
     * Callback target for the presenter lookup in handleCheckNotify; it keeps the intent so the
     * consumed marker can be written back into it.
     */
    private void routeCameraIntent(Intent intent, String ringCallType, long eventStartTime, CameraDevice info) {
        dispatchPlayIntent(intent, ringCallType, eventStartTime, info);
    }

    /**
     * Callback target for the presenter lookup in handleMovieBroadcast; it also passes the
     * broadcast's src id and message on to playback.
     */
    private void routeCameraIntentWithSource(Intent intent, String ringCallType, long eventStartTime, String source, String message, CameraDevice info) {
        handleCameraInfoWebSocket(intent, ringCallType, eventStartTime, info, source, message);
    }

    /**
     * Read from the fragment arguments under the key "enum"; only FROM_MAP changes behavior, by
     * removing the follow page.
     */
    public enum OpenSource {
        NORMAL,
        FROM_MAP,
    }

    @Override
    public void onNetworkChanged(boolean connected) {

    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes true so only a URL-carrying message is handled here; the device lookup branch
        // needs the presenter, and onCreateView, where the presenter is built, has not run yet.
        handleCheckNotify(activity.getIntent(), true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_org_layout, container, false);
        // Built before initViews and before any intent handling that calls presenter methods.
        new MotionEventPresenter(this);
        initViews(view, savedInstanceState);
        return view;
    }

    private void onBackClick(View v) {
        getActivity().finish();
    }

    private void onAddTopicClick(View v) {
        DialogUtils.showAddDevicePopup(v, getActivity());
    }

    /**
     * Opens the player for an alarm event and marks it with start result 1; the src id also goes
     * into AppConfig.sourceTag, which onResume clears on return.
     */
    private void startLivePlayer(final CameraDevice camera, final long eventStartTime) {
        if (activity == null || camera == null) {
            return;
        }

        AppConfig.sourceTag = camera.getSrcId();
        StatisticUtils.recordStep(StatisticUtils.StatisticType.LivePreview, StatisticUtils.StatisticStep.Step1);

        Intent intent = new Intent();
        intent.putExtra(".src", camera.getSrcId());
        intent.putExtra(".EventStartTime", eventStartTime);
        intent.putExtra(".startresult", 1);
        intent.putExtra("common_notification_reply_type", notificationType);
        intent.putExtra("is_notification_movie_type", true);
        intent.setClass(activity, DHRefactorPlayerActivity.class);
        activity.startActivity(intent);
        // Set after each launch; dispatchPlayIntent and handleCameraInfoWebSocket set it again
        // after routing.
        CameraUpdateController.updateBlocked = true;
        Logger.debug("websocketbroadcaststep finish open PlayerUI" + camera.getSrcId());
    }

    /**
     * For a ring call. A battery camera goes straight to the player; any other camera opens the
     * one-button call screen, which gets a blurred JPEG of the current screen as its background
     * bytes.
     */
    private void startCallOrPlayer(final CameraDevice camera) {
        if (activity == null || camera == null) {
            return;
        }

        AppConfig.sourceTag = camera.getSrcId();
        StatisticUtils.recordStep(StatisticUtils.StatisticType.LivePreview, StatisticUtils.StatisticStep.Step1);

        Intent intent = new Intent();
        intent.putExtra(".src", camera.getSrcId());
        intent.putExtra(".devicename", camera.getName());
        intent.putExtra(".RestartActicity", true);
        intent.putExtra(".OpenDoorbellWakeup", true);
        if (camera.isBatteryCamera()) { // 是否门铃猫眼
            intent.setClass(activity, DHRefactorPlayerActivity.class);
        } else {
            intent.setClass(activity, OneButtonCallActivity.class);
            // The screenshot is taken from the activity before startActivity, so it shows this
            // list and not the new screen.
            intent.putExtra(".imgBlur", BitmapUtil.bitmapToJpegBytes(BitmapUtil.captureBlurredScreen(activity)));
        }
        activity.startActivity(intent);
        CameraUpdateController.updateBlocked = true;
    }

    private void checkAppUpgrade() {
        // Returns early if the API client is not ready, the activity is closing, or an update
        // dialog or download is already in progress, so two checks never overlap.
        if (activity == null || !PrivarexApiClient.isInitialized() || activity.isFinishing() || UpdateManager.isUpdateDialogShowing() || UpdateManager.downloading) {
            return;
        }
        // Clears the stored update info first, so a check that finds no update leaves nothing
        // stale behind.
        UpdateManager.setUpdateInfo(null);
        String appVersion = SystemUtils.getAppVersion(getActivity());
        final CLGPAPPUpgradeMessage eventMsg = CLGPManager.getInstance().getEventMsg("70026", CLGPAPPUpgradeMessage.class);
        eventMsg.setRequestID(CLGPManager.REQUEST_ID);
        eventMsg.setClackTime(System.currentTimeMillis());
        eventMsg.setType(1);
        CLGPAPPUpgradeMessage.requestId = ProtoLogManager.generateRequestId();
        UpdateManager.checkCompatibility(appVersion, null, new ResponseCallback<EsdCheckCompatibilityRet>() {

            @Override
            public void onResponse(EsdCheckCompatibilityRet esdCheckCompatibilityRet) {
                // The report is sent for every response, before any filtering; a null response is
                // reported as status -1 and otherwise the fail flag is used.
                eventMsg.setStatusCode(esdCheckCompatibilityRet == null ? -1 : esdCheckCompatibilityRet.getFailflag());
                eventMsg.setEndTime(System.currentTimeMillis());
                eventMsg.send(CLGPAPPUpgradeMessage.requestId);
                // The activity field is read once into a local, so the null and finishing checks
                // apply to a single value.
                Activity mActivity = activity;
                if (mActivity == null || mActivity.isFinishing() || esdCheckCompatibilityRet == null || esdCheckCompatibilityRet.getFailflag() != 0) {
                    return;
                }
                Logger.info("result.url =" + esdCheckCompatibilityRet.getUrl() + " version =" + esdCheckCompatibilityRet.getVersion()
                        + " updateType =" + esdCheckCompatibilityRet.getUpdatetype() + " urlType =" + esdCheckCompatibilityRet.getUrltype());

                // Update type 0 means no update and nothing is stored; any other type is kept in
                // UpdateManager even if no dialog follows.
                if (esdCheckCompatibilityRet.getUpdatetype() != 0) {
                    UpdateManager.setUpdateInfo(esdCheckCompatibilityRet);
                } else {
                    return;
                }

                // The dialog is skipped only when url type and update type are both 2. With url
                // type 2 and update type 1 the condition holds, so the broadcast and the dialog
                // still happen.
                if (esdCheckCompatibilityRet.getUrltype() != 2 || esdCheckCompatibilityRet.getUpdatetype() != 2) {
                    if (esdCheckCompatibilityRet.getUpdatetype() == 1) {
                        // Only update type 1 sends the local ".ClientAvailable" broadcast before
                        // its dialog; type 2 shows the dialog with the last flag true instead of
                        // false.
                        Intent iClientAvailable = new Intent(".ClientAvailable");
                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(iClientAvailable);

                        UpdateManager.showUpdateDialog(getActivity(), esdCheckCompatibilityRet.getVersion(),
                                esdCheckCompatibilityRet.getUrl(), esdCheckCompatibilityRet.getUrltype(),
                                esdCheckCompatibilityRet.getChecksum(), esdCheckCompatibilityRet.getClientDesc(), false);
                    } else if (esdCheckCompatibilityRet.getUpdatetype() == 2) {
                        UpdateManager.showUpdateDialog(getActivity(), esdCheckCompatibilityRet.getVersion(),
                                esdCheckCompatibilityRet.getUrl(), esdCheckCompatibilityRet.getUrltype(),
                                esdCheckCompatibilityRet.getChecksum(), esdCheckCompatibilityRet.getClientDesc(), true);
                    }
                }
            }

        });
    }
    /**
     * synchronized covers only issuing the request; the callback runs later, outside the lock.
     */
    private synchronized void refreshStoreDeviceCount() {
        // The store id is captured once, so each returned entry is compared with the id that was
        // actually requested.
        final String currentStoreId = VirtualUserManager.getInstance().getStoreId();
        SmbRequestManager.getInstance().getStoreList(currentStoreId, new SmbRequestManager.ResponseCallback() {
            @Override
            public void onResponse(Object result) {
                SMBGetStoreListResult ret = (SMBGetStoreListResult) result;
                // The kick check runs before the data check but only on a non-null result; a
                // kicked session stops here.
                if (ret != null && KickHelper.kickIfKickCode(getCurrentActivity(), ret.getCode())) {
                    return;
                }
                if (ret == null || ret.getData() == null) {
                    return;
                }
                Iterator<SMBStoreInfo> iterator = ret.getData().iterator();
                while (iterator.hasNext()) {
                    SMBStoreInfo smbStoreInfo = iterator.next();
                    if (smbStoreInfo.getStoreId().equals(currentStoreId)) {
                        List<CameraDevice> cameraInfoList = DeviceListManager.getInstance().getChildrenNoTag(VirtualUserManager.getInstance().getStoreId());
                        List<CameraDevice> taggedCameras = DeviceListManager.getInstance().getTaggedCameras();
                        // When the store has no untagged children and no tagged cameras, the
                        // server counts are replaced by the cameras under the FollowStack parent
                        // mac, counted locally.
                        if (cameraInfoList.size() <= 0 && taggedCameras.size() <= 0) {
                            String macAddress = FollowStack.getInstance().getParentMac();
                            List<CameraDevice> cameraList = DeviceListManager.getInstance().getChildCameras(macAddress);
                            smbStoreInfo.setDeviceOnlineCount(DeviceListManager.getInstance().countOnlineIn(cameraList));
                            smbStoreInfo.setDevicecount(cameraList.size());
                        }
                        if (deviceListFragment != null) {
                            StringBuilder stringBuilder = new StringBuilder();
                            // For example, 3 online of 5 devices gives the header "(3/5)".
                            stringBuilder.append(String.format("(%d/%d)", smbStoreInfo.getDeviceOnlineCount(), smbStoreInfo.getDevicecount()));
                            deviceListFragment.updateHeader(stringBuilder.toString());
                        }
                    }
                }
            }
        });
    }

    /**
     * Null arguments or a missing or NORMAL source mean the follow page is shown. FROM_MAP also
     * hides the add button, so addTopicView must already be bound.
     */
    private Boolean resolveShowFollow() {
        if (getArguments() == null) {
            return true;
        }
        OpenSource source = (OpenSource) getArguments().getSerializable("enum");
        // 地图跳转
        if (source == OpenSource.FROM_MAP) {
            addTopicView.setVisibility(View.GONE);
            FollowStack.getInstance().reset();
            return false;
        }
        return true;
    }

    private void setupTabs() {
        // Must run after setupWithViewPager, which creates one tab for each adapter page; with the
        // follow page absent there is only tab 0.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // The index is stored as the tag so the selection listener can tell the follow tab
                // (tag 1) from the list tab.
                tab.setTag(i);
                View customView = LayoutInflater.from(getContext()).inflate(R.layout.tab_org_ipc_list, null);
                tab.setCustomView(customView);
                TextView tabTextView = customView.findViewById(R.id.tv_ipc_tab);
                tabTextView.setGravity(Gravity.CENTER);
                tabTextView.setText(i == 0 ? R.string.minetab_Video_Surveillance : R.string.homepage_favorite);
                tabTextView.setTextColor(getResources().getColor(R.color.color_666666));
            }
        }

        // Styles the tab that is selected at start, since the listener only reacts to later
        // changes.
        updateTabStyle(tabLayout.getTabAt(tabLayout.getSelectedTabPosition()), true);

        // Extends ViewPagerOnTabSelectedListener, so super.onTabSelected switches the pager page
        // after this code runs.
        this.tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(Tab tab) {
                // Follow tab: posts event 23, hides the add button, reloads the follow list and
                // refreshes that page's column icon.
                if (tab.getTag() != null && 1 == (int) tab.getTag() && followListFragment != null) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new DataChangedEvent(23));
                    addTopicView.setVisibility(View.GONE);
                    followListFragment.requestDeviceList();
                    SwitchColumnImageView switchBtn = (SwitchColumnImageView)followListFragment.getView().findViewById(R.id.iv_multi_list);
                    if (switchBtn != null) {
                        switchBtn.updateIcon();
                    }
                } else {
                    // Any other tab shows the add button again, but only for users with the
                    // device-management privilege.
                    boolean hasPermission = PrivilegeManager.getInstance().hasPrivilegeCodeString(PrivilegeManager.PrivilegeCode.ResourceManage_DeviceManage.toString());
                    addTopicView.setVisibility(hasPermission ? View.VISIBLE : View.GONE);
                }
                super.onTabSelected(tab);
                updateTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(Tab tab) {
                super.onTabUnselected(tab);
                updateTabStyle(tab, false);
            }
        });
    }

    private void initViews(View view, Bundle savedInstanceState) {
        tabLayout = view.findViewById(R.id.tl_camera_list);
        viewPager = view.findViewById(R.id.ipc_org_list_vp);
        orgManagerView = view.findViewById(R.id.org_manager_iv);
        addTopicView = view.findViewById(R.id.iv_add_topic);
        view.findViewById(R.id.iv_multi_screen).setOnClickListener(v -> Navigator.startMultiPlayer(v.getContext()));
        // 根据权限判断是否有添加ipc权限
        boolean hasPermission = PrivilegeManager.getInstance().hasPrivilegeCodeString(PrivilegeManager.PrivilegeCode.ResourceManage_DeviceManage.toString());
        // This visibility is set before resolveShowFollow, which may force the button hidden again
        // for the map entry.
        addTopicView.setVisibility(hasPermission ? View.VISIBLE : View.GONE);
        if (activity.getIntent() != null) {
            // A pending start result from the launching intent is kept so onDevicesLoaded can
            // handle it once the list arrives.
            startResult = activity.getIntent().getIntExtra(".startresult", 0);
        }
        setupViewPager(resolveShowFollow());
        bindClickListeners();
    }

    private void bindClickListeners() {
        orgManagerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick(v);
            }
        });
        addTopicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddTopicClick(v);
            }
        });
    }

    /**
     * The device list is always page 0. Without the follow page, followListFragment stays null, so
     * every forwarding method skips it and event 24's page 1 request is clamped by ViewPager to
     * the only page.
     */
    private void setupViewPager(boolean isShowFollow) {
        List<Fragment> fragments = new ArrayList<>();

        deviceListFragment = new IpcListFragment();
        fragments.add(deviceListFragment);

        if (isShowFollow) {
            followListFragment = new FollowManagerFragment();
            fragments.add(followListFragment);
        } else {
            deviceListFragment.setShowFollow(false);
        }

        pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // With at most two pages, a limit of 2 keeps every page attached while the other is shown.
        viewPager.setOffscreenPageLimit(2);

        tabLayout.setupWithViewPager(viewPager);

        setupTabs();
    }

    /**
     * Selected tabs get 17dp bold text in color_333333, unselected tabs 14dp normal text in
     * color_666666. The tab must already have the custom view set by setupTabs.
     */
    private void updateTabStyle(Tab tab, boolean isSelect) {
        if (isSelect) {
            TextView tv = tab.getCustomView().findViewById(R.id.tv_ipc_tab);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv.setTextColor(getResources().getColor(R.color.color_333333));
        } else {
            TextView tv = tab.getCustomView().findViewById(R.id.tv_ipc_tab);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tv.setTextColor(getResources().getColor(R.color.color_666666));
        }
    }

    private void openAddDevice() {
        // Shows a short toast and does not navigate when there is no network connection.
        if (!NetworkManager.isNetworkConnected()) {
            UiUtils.showToast(activity, getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
            return;
        }
        activity.startActivity(Navigator.createAddDeviceIntent(activity));
    }

    /**
     * The header is cleared and the intent is passed to the list page first. Then the new intent's
     * start result chooses the handling: 1 runs the full notification path, 2 the movie broadcast
     * path, and any other value nothing.
     */
    @Override
    public void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);

        if (deviceListFragment != null) {
            deviceListFragment.updateHeader(null);
            deviceListFragment.onIntentReceived(intent);
        }

        startResult = intent.getIntExtra(".startresult", 0);
        if (startResult == 1) {
            handleCheckNotify(intent, false);
        } else if (startResult == 2) {
            handleMovieBroadcast(intent);
        }
    }

    /**
     * Runs on the main thread. 50 resets the filter to all and reloads; 51 also refreshes the
     * list, clears the header and the update masks; 48 and 55 recount the store's devices; 24
     * jumps to the follow page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DataChangedEvent event) {
        switch (event.getEventType()) {
            case 21:
                // Event 21 must carry a List; only its size is used.
                onCameraCountChanged(((List) event.getData()).size());
                break;
            case 24:
                viewPager.setCurrentItem(1);
                break;
            case 50:
                if (deviceListFragment != null) {
                    deviceListFragment.setFilterStatus(BaseIpcListFragment.IpcFilterStatus.IPC_ALL);
                    deviceListFragment.requestDeviceList();
                }
                break;
            case 48:
                refreshStoreDeviceCount();
                break;
            case 51:
                if (deviceListFragment != null) {
                    deviceListFragment.setFilterStatus(BaseIpcListFragment.IpcFilterStatus.IPC_ALL);
                    deviceListFragment.refreshList();
                    deviceListFragment.requestDeviceList();
                    deviceListFragment.updateHeader(null);
                    CameraUpdateController.clearMaskOpen();
                }
                break;
            case 55:
                refreshStoreDeviceCount();
                break;
            case 34:
                onEmptyStateRefresh();
                break;
            default:
                break;
        }
    }

    private void onEmptyStateRefresh() {

    }

    /**
     * Reads the notificationType field, so the caller must set it first, as handleCheckNotify
     * does. For the three media types the event start time, cut to an int, serves as the
     * notification id; a missing extra gives id -1.
     */
    private void handleMediaNotification(Intent intent) {
        String type = notificationType;
        // 处理通知消息
        if ("media_notification_one_touch_call".equals(type)
                || "media_notification_sound_warning".equals(type)
                || "media_notification_content".equals(type)) {
            // 取消通知栏中的相应通知
            long startTime = intent.getLongExtra(".EventStartTime", -1);
            NotificationHelper.cancelNotification(Long.valueOf(startTime).intValue());
        }
    }

    private void dispatchPlayIntent(Intent intent, String t, long e, CameraDevice info) {
        // Marks the intent as consumed before routing, so a later onDevicesLoaded pass over the
        // same intent does not route it again.
        startResult = -1;
        intent.putExtra(".startresult", startResult);
        // Only ring call type "cam_call" goes to the call or battery-camera path; any other or
        // null type opens the alarm player at the event start time.
        if ("cam_call".equals(t)) {
            startCallOrPlayer(info);
        } else {
            startLivePlayer(info, e); // 告警开始播放
        }
        CameraUpdateController.updateBlocked = true;
    }

    /**
     * Consumes the intent before the null check, so a camera that cannot be found still stops
     * further handling of this broadcast.
     */
    private void handleCameraInfoWebSocket(Intent intent, String t, long e, CameraDevice info, String source, String message) {
        Logger.debug("handlerCameraInfoWebSocket");
        startResult = -1;
        intent.putExtra(".startresult", startResult);
        if (info == null) {
            return;
        }
        // A missing start time of -1 makes the interval roughly the current epoch time, which
        // always passes the threshold and leads to playback.
        long foregroundInterval = System.currentTimeMillis() - e;
        if (foregroundInterval >= REFRESH_THRESHOLD_MS) {
            // An expired GB device is dropped only on the playback branch; a recent event still
            // opens the live view.
            if (info.isGBDevice() && info.isExpired()) {
                Logger.debug("websocketbroadcastExpired GBDevice :" + info.getSrcId());
                return;
            }
            presenter.startPlayback(getCurrentActivity(), source, e, message, info);
        } else {
            Navigator.openLivePlayer(getCurrentActivity(), info, BaseIpcListFragment.IpcListType.IPC_LIST, true, false);
        }
        CameraUpdateController.updateBlocked = true;
    }

    /**
     * Reads the ring call type, URL and notification type, then cancels any matching system
     * notification before it routes.
     */
    private void handleCheckNotify(Intent intent, boolean checkUrlOnly) {
        Logger.debug("handlerCheckNotify checkUrlOnly: " + checkUrlOnly + ", intent: " + intent);
        if (intent == null) {
            return;
        }

        String t = intent.getStringExtra(".EyeplusUpnsRingCallType");
        String url = intent.getStringExtra("COMMON_MSG_URL");
        notificationType = intent.getStringExtra("common_notification_reply_type");
        handleMediaNotification(intent);

        if (!TextUtils.isEmpty(url)) { // 消息中携带url
            startResult = -1;
            intent.putExtra(".startresult", startResult);
            // Blanking the URL extra makes TextUtils.isEmpty true on the next pass over this same
            // intent, so the H5 page opens only once.
            intent.putExtra("COMMON_MSG_URL", "");

            // The H5 activity gets a post body built from an empty JSON object and runs in a new
            // task.
            Intent activityIntent = new Intent(activity, BaseH5Activity.class);
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String cookiePost = H5Protocol.buildPostParam(new JSONObject());
            activityIntent.putExtra(".showLoginFragmentAfterAds", true);
            activityIntent.putExtra("..url", url);
            activityIntent.putExtra("..WebViewPostData", cookiePost);
            startActivity(activityIntent);
        } else if (!checkUrlOnly) { // 消息中携带设备地址
            final String srcId = intent.getStringExtra(".src");
            final long startTime = intent.getLongExtra(".EventStartTime", -1);
            // 在摄像机列表中查找设备
            presenter.updateStatus(srcId, info -> routeCameraIntent(intent, t, startTime, info)); // 入口
        }
    }

    private void handleMovieBroadcast(Intent intent) {
        String t = intent.getStringExtra(".EyeplusUpnsRingCallType");
        String message = intent.getStringExtra(".message");
        String source = intent.getStringExtra(".src");
        Logger.debug("websocketbroadcaststep 2" + source);
        // The notification type is forced to the movie type, both in the field and in the intent;
        // no system notification is cancelled on this path.
        notificationType = "media_notification_movie";
        intent.putExtra("common_notification_reply_type", "media_notification_movie");
        long e = intent.getLongExtra(".EventStartTime", -1);
        // The camera cache is cleared before the lookup is started.
        CameraCache.getInstance().clear();
        presenter.updateStatus(source, info -> routeCameraIntentWithSource(intent, t, e, source, message, info)); // 入口
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset on every resume; sourceTag is cleared because the player launch methods set it
        // before leaving this screen.
        AppConfig.isDefaultEnabled = false;
        AppConfig.isFirstLaunch = true;
        AppConfig.sourceTag = null;
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }
    }

    @Override
    public void onDevicesLoaded(List<CameraDevice> devs, InfoSource ds) {
        // Ignored while offline or when the fragment is detached, so loads during those times are
        // dropped, not queued.
        if (NetworkManager.isNetworkConnected() && isAdded()) {
            // Calls from a background thread are posted to the UI thread and return, so the body
            // runs only once and only on the main thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                getActivity().runOnUiThread(() -> onDevicesLoaded(devs, ds));
                return;
            }
            if (deviceListFragment != null) {
                deviceListFragment.onDevicesLoaded(devs, ds);
            }

            if (followListFragment != null) {
                followListFragment.requestDeviceList();
            }

            if (presenter != null) {
                // Playback held by the presenter is stopped whenever a new device list arrives.
                presenter.stopPlayback();
            }

            // A pending notification is handled only for server or cache loads. startResult stays
            // 1 until a route or the URL branch sets -1, so a later load retries if the lookup
            // never calls back.
            if (startResult == 1 && (ds == InfoSource.SERVER || ds == InfoSource.CACHE)) {
                if (getActivity() == null || getActivity().getIntent() == null)
                    return;

                // 处理UPNS信息
                handleCheckNotify(activity.getIntent(), false);
            }

            // Records the second step of the camera-list statistic only for loads that passed the
            // network check.
            StatisticUtils.recordStep(StatisticUtils.StatisticType.GetCameraList, StatisticUtils.StatisticStep.Step2);
        }
    }


    /**
     * The only place the presenter is assigned; handleCheckNotify's device branch,
     * handleMovieBroadcast and onDevicesLoaded's stop call depend on it.
     */
    @Override
    public void setPresenter(ListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Relay requests go only to the list page, never to the follow page.
     */
    @Override
    public void sendRequest(EventType eventType, Object args, Map<String, String> properties) {
        if (deviceListFragment != null) {
            deviceListFragment.sendRequest(eventType, args, properties);
        }
    }

    @Override
    public Activity getCurrentActivity() {
        return activity;
    }

    /**
     * This and the device callbacks below send the event to the list page first and then to the
     * follow page, skipping either one when it is null.
     */
    @Override
    public void onDeviceBound(CameraDevice dev) {
        if (deviceListFragment != null) {
            deviceListFragment.onDeviceBound(dev);
        }

        if (followListFragment != null) {
            followListFragment.onDeviceBound(dev);
        }
    }

    @Override
    public void onDeviceUnbound(CameraDevice dev) {
        if (deviceListFragment != null) {
            deviceListFragment.onDeviceUnbound(dev);
        }

        if (followListFragment != null) {
            followListFragment.onDeviceUnbound(dev);
        }
    }

    @Override
    public void onDeviceRefresh(CameraDevice dev) {
        if (deviceListFragment != null) {
            deviceListFragment.onDeviceRefresh(dev);
        }
        if (followListFragment != null) {
            followListFragment.onDeviceRefresh(dev);
        }
    }

    @Override
    public void onDeviceUpdate(CameraDevice dev) {
        if (deviceListFragment != null) {
            deviceListFragment.onDeviceUpdate(dev);
        }
        if (followListFragment != null) {
            followListFragment.onDeviceUpdate(dev);
        }
    }

    @Override
    public void onDeviceReady(CameraDevice dev) {
        if (deviceListFragment != null) {
            deviceListFragment.onDeviceReady(dev);
        }
        if (followListFragment != null) {
            followListFragment.onDeviceReady(dev);
        }
    }

    @Override
    public void onDeviceOffline(CameraDevice dev) {
        if (deviceListFragment != null) {
            deviceListFragment.onDeviceOffline(dev);
        }
        if (followListFragment != null) {
            followListFragment.onDeviceOffline(dev);
        }
    }

    @Override
    public void onDeviceProgress(CameraDevice dev, int progress) {
        if (deviceListFragment != null) {
            deviceListFragment.onDeviceProgress(dev, progress);
        }
        if (followListFragment != null) {
            followListFragment.onDeviceProgress(dev, progress);
        }
    }

    @Override
    public void onDeviceError(CameraDevice dev, XmppUpdateResponse error) {
        if (deviceListFragment != null) {
            deviceListFragment.onDeviceError(dev, error);
        }
        if (followListFragment != null) {
            followListFragment.onDeviceError(dev, error);
        }
    }

    @Override
    public void onDeviceDeleted(CameraDevice dev) {
        if (deviceListFragment != null) {
            deviceListFragment.onDeviceDeleted(dev);
        }
        if (followListFragment != null) {
            followListFragment.onDeviceDeleted(dev);
        }
    }

    @Override
    public void onJsonMessage(JSONObject msg) {
        if (deviceListFragment != null) {
            deviceListFragment.onJsonMessage(msg);
        }
        if (followListFragment != null) {
            followListFragment.onJsonMessage(msg);
        }
    }

    @Override
    public void onMessage2(String deviceId) {
        if (deviceListFragment != null) {
            deviceListFragment.onMessage2(deviceId);
        }
        if (followListFragment != null) {
            followListFragment.onMessage2(deviceId);
        }
    }

    @Override
    public void onUserAction(String srcId, String deviceName, boolean isPrivateShare) {
        if (deviceListFragment != null) {
            deviceListFragment.onUserAction(srcId, deviceName, isPrivateShare);
        }
        if (followListFragment != null) {
            followListFragment.onUserAction(srcId, deviceName, isPrivateShare);
        }
    }

    public void markRefreshNeeded() {
        needsRefresh = true;
    }

    /**
     * Relay offline messages are passed on with their flag unchanged, so both pages update the
     * same camera in the same way.
     */
    @Override
    public void setDeviceStatus(CameraDevice camera, boolean isRelayOfflineMessage) {
        if (deviceListFragment != null) {
            deviceListFragment.setDeviceStatus(camera, isRelayOfflineMessage);
        }
        if (followListFragment != null) {
            followListFragment.setDeviceStatus(camera, isRelayOfflineMessage);
        }
    }

    private void onCameraCountChanged(int cnt) {

    }

    /**
     * Forwards only to the follow page, with the new name and src id; without that page nothing
     * happens.
     */
    public void renameDeviceInList(String newName, String srcId) {
        if (followListFragment != null) {
            followListFragment.selectFavoritesGroup(newName, srcId);
        }
    }
}
