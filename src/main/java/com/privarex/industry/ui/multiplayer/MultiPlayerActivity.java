/*
 * Shows a landscape, full-screen, swipeable grid of live camera players, filled from
 * DeviceListManager for either the store's channels or the followed tag. onCreate hides the system
 * bars, holds a wake lock and builds the pager and adapter in initViews, then drives page and
 * title-bar timing through delayed messages on uiHandler. Channels that are not yet expanded are
 * fetched through SmbRequestManager and merged into DeviceListManager, and their cameras are added
 * to the adapter on an IO task while pager refreshes are posted back to the UI thread. Device
 * callbacks from the base activity find each camera's player by source id and reload, refresh,
 * reset or wake it.
 */
package com.privarex.industry.ui.multiplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;


import lib.analytics.event.EventTracker;

import com.privarex.common.bean.DataChangedEvent;
import com.v2.clsdk.common.Logger;
import com.privarex.common.task.TaskRunner;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.devicecomponents.InfoSource;
import com.privarex.industry.R;
import com.privarex.industry.base.CameraBaseActivity;
import com.privarex.industry.media.FollowStack;
import com.privarex.industry.cameraorder.CameraOrderManager;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.remote.SmbRequestManager;
import com.privarex.industry.util.WakeLockHelper;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.view.draggableviewpager.DragDropGrid;
import com.privarex.industry.view.draggableviewpager.DraggableViewPager;
import com.privarex.industry.view.draggableviewpager.listener.PagedAdapter;
import com.v2.clhttpclient.api.model.GBGetDeviceListResult;

import org.greenrobot.eventbus.EventBus;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MultiPlayerActivity extends CameraBaseActivity implements NetworkManager.NetworkListener {

    private static final String TAG = "MultiPlayerActivity";

    /**
     * What codes for uiHandler: MSG_SHOW_PAGE carries the page number in arg1, and
     * MSG_HIDE_TITLE_BAR has no payload.
     */
    private static final int MSG_SHOW_PAGE = 1;
    private static final int MSG_HIDE_TITLE_BAR = 2;
    /**
     * Time the title bar stays up before it slides away; showTitleBar restarts this countdown on
     * every call.
     */
    private static final int HIDE_TITLE_DELAY_MS = 5000;

    /**
     * 保存当前页面的状态
     */
    private static final String CURRENT_PAGE_STATE_KEY = "CURRENT_PAGE_KEY";

    private ImageView navLeftButton;
    private ImageView navRightButton;
    private View titleBar;
    private DraggableViewPager pager;
    private MultiPlayerAdapter gridAdapter;
    /**
     * Set true by updateNavButtons and false by hideNavButtons; onPageChanged only re-evaluates
     * the arrows while this is true, so paging in fullscreen does not bring them back.
     */
    private boolean controlsVisible = false;

    /**
     * Holds at most one dialog, because showErrorDialog dismisses and drops the previous one
     * before building a new one.
     */
    private Dialog errorDialog;

    // 状态监听
    private WakeLockHelper statusMonitor;

    // 时间广播接收
    private BroadcastReceiver dateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered with the activity context in onCreate, so the system date broadcast
            // reaches this receiver.
            if (Intent.ACTION_DATE_CHANGED.equalsIgnoreCase(intent.getAction())) {
                updateDateText();
            }
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so both
     * message types run on the UI thread and may touch views directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_TITLE_BAR:
                    hideTitleBar();
                    break;

                case MSG_SHOW_PAGE:
                    gridAdapter.setCurrentPage(msg.arg1);
                    break;
            }
        }
    };

    /**
     * Receives pager events: a page change schedules the adapter update and refreshes the arrows,
     * and a tap in the centre toggles the title bar.
     */
    private PagedAdapter pageChangeListener = new PagedAdapter() {

        @Override
        public void onPageChanged(DraggableViewPager draggableViewPager, int newPageNumber) {
            // The adapter learns the new page only after the 500 ms delay in postPageChange, not
            // at once.
            postPageChange(newPageNumber);

            if (controlsVisible) {
                updateNavButtons();
            }
        }

        // Each tap re-applies the immersive flags first, then flips the title bar; hiding animates
        // it away and showing also restarts the auto-hide timer.
        @Override
        public void onCenterTap() {
            hideSystemUi();

            if (titleBar.getVisibility() == View.VISIBLE) {
                hideTitleBar();
            } else {
                showTitleBar();
            }
        }
    };

    /**
     * 刷新通道下载设备
     */
    private static synchronized void refreshChannelDevices(final CameraDevice channel, final SmbRequestManager.ResponseCallback callback) {
        // Static and synchronized, so calls are serialised only while the request is issued; the
        // response arrives later, outside the lock. A null result or null data ends here without
        // calling callback. Each entry becomes a CameraDevice whose parent mac is the channel id;
        // all of them go to fetchSmbDetails, but only entries whose type is 0 add their id to
        // deviceIds. After the merge, callback gets the channel's full child list from
        // DeviceListManager, not just the cameras fetched here.
        SmbRequestManager.getInstance().getStoreDevicesByChannel("", channel.getEntryId(), "", channel.getChannelId(), new SmbRequestManager.ResponseCallback() {
            @Override
            public void onResponse(Object o) {
                GBGetDeviceListResult deviceListResult = (GBGetDeviceListResult) o;
                if (null != deviceListResult && deviceListResult.getData() != null) {
                    List<CameraDevice> cameraInfos = new ArrayList<>();
                    List<String> deviceIds = new ArrayList<>();
                    for (GBGetDeviceListResult.GBDeviceInfo deviceInfo : deviceListResult.getData()) {
                        // DeviceId为空时用ChannelId作为DeviceId
                        if (TextUtils.isEmpty(deviceInfo.getDeviceId()))
                            deviceInfo.setDeviceId(deviceInfo.getChannelId());

                        CameraDevice cameraInfo = CameraDevice.fromGbDeviceInfo(deviceInfo);
                        cameraInfo.setParentMac(channel.getChannelId());
                        cameraInfos.add(cameraInfo);
                        // Every entry goes into cameraInfos, but only type 0 entries are sent as
                        // ids for the detail fetch.
                        if (deviceInfo.getType() == 0) {
                            deviceIds.add(deviceInfo.getDeviceId());
                        }
                    }
                    DeviceListManager.getInstance().fetchSmbDetails(VirtualUserManager.getInstance().getRealUserToken(), deviceIds, cameraInfos, new DeviceListManager.OnRefreshListener() {
                        @Override
                        public void OnRefreshDeviceList(List<CameraDevice> cameras) {
                            DeviceListManager.getInstance().mergeCameras(cameras);
                            if (null != callback) {
                                List<CameraDevice> showList = DeviceListManager.getInstance().getChildCameras(channel.getChannelId());
                                callback.onResponse(showList);
                            }
                        }
                    });
                }
            }
        });
    }

    private void loadCachedDevices() {
        // When the flag is true nothing is added here, and the grid keeps the cameras that
        // initViews seeded from getCurrentPageDevices.
        boolean fromWhereFlag = getIntent().getBooleanExtra(".go_mul_play_page_form_follow_page", false);
        if (!fromWhereFlag) {
            List<CameraDevice> allUserCameras = DeviceListManager.getInstance().getChildrenNoTag(VirtualUserManager.getInstance().getStoreId());
            // The list is read on the calling thread, while expanding the channels and adding them
            // to the adapter runs on an IO task.
            TaskRunner.runIoTask(() -> addDevicesToGrid(allUserCameras));
        }
    }

    /**
     * Also clears controlsVisible, so page changes leave the arrows hidden until updateNavButtons
     * runs again.
     */
    private void hideNavButtons() {
        navLeftButton.setVisibility(View.GONE);
        navRightButton.setVisibility(View.GONE);
        controlsVisible = false;
    }

    /**
     * On API 19 and up the flags combine the stable and fullscreen layout flags, hidden navigation
     * and status bars, and IMMERSIVE_STICKY; on 16 to 18 the sticky flag is missing, and below 16
     * flags stay 0, which clears any earlier hiding.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void hideSystemUi() {
        int flags = 0;
        if (Build.VERSION.SDK_INT >= 16) {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏虚拟按键
                    | View.SYSTEM_UI_FLAG_FULLSCREEN; // 隐藏状态栏
        }

        // 沉浸模式
        if (Build.VERSION.SDK_INT >= 19) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Does nothing when already GONE. Otherwise it slides the bar up by its own height over 300 ms
     * and sets GONE only in onAnimationEnd, so the bar stays visible while it moves.
     */
    private void hideTitleBar() {
        if (titleBar.getVisibility() == View.GONE)
            return;

        TranslateAnimation ta = new TranslateAnimation(0, 0, 0, -titleBar.getHeight());
        ta.setDuration(300);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                titleBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        titleBar.setVisibility(View.VISIBLE);
        titleBar.startAnimation(ta);
    }

    /**
     * Must run after setContentView, since every view is looked up by id, and it must set titleBar
     * before any tap or message can call hideTitleBar or showTitleBar.
     */
    private void initViews() {
        titleBar = findViewById(R.id.multi_player_rl_title);

        // 返回按键
        ImageView backButton = (ImageView) findViewById(R.id.multi_player_iv_back);
        backButton.setColorFilter(Color.WHITE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        pager = (DraggableViewPager) findViewById(R.id.multi_player_drgvpg);

        // On notched screens the pager is sized to the full screen with width and height swapped
        // for landscape; for example, a 1080 x 2340 reading gives a 2340-wide, 1080-high pager.
        // The logging below only records the sizes.
        if (ScreenUtils.hasNotch(this)) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) pager.getLayoutParams();
            // 横屏：宽高互换
            params.height = ScreenUtils.getScreenWidth(this);
            params.width = ScreenUtils.getScreenHeight(this);

            Logger.info(String.format(Locale.getDefault(), "params.width = %d, statusBarHeight = %d, virtualBarHeight= %d", params.width, ScreenUtils.getStatusBarHeight(this), ScreenUtils.getNavigationBarHeight(this)));
            Logger.info(String.format(Locale.getDefault(), "getDeviceHeight = %d, getDeviceWidth= %d", ScreenUtils.getScreenHeight(this), ScreenUtils.getScreenWidth(this)));
            int[] realSize = new int[2];
            ScreenUtils.getRealScreenSize(this, realSize);
            Logger.info(String.format(Locale.getDefault(), "realSize[0] = %d, realSize[1]= %d", realSize[0], realSize[1]));

            pager.setLayoutParams(params);
        }

        // 设备视图分页适配器
        gridAdapter = new MultiPlayerAdapter(this, pager);
        // The adapter is seeded with the online-sorted children from getCurrentPageDevices; later
        // loads add to it through addCamera.
        gridAdapter.setCameras(getCurrentPageDevices());

        pager.setAdapter(gridAdapter);
        pager.setDragEnabled(true);
        pager.setItemDoubleClickFullScreenEnabled(true);
        pager.setPageScrollAnimationEnabled(false);

        pager.setOnPageChangedListener(pageChangeListener);
        // Every grid gesture re-applies immersive mode first, because the touch can bring the
        // system bars back.
        pager.setClickListener(new DragDropGrid.ItemClickListener() {
            @Override
            public void onFullScreenChanged(View clickedView, int pagePosition, int itemPosition, boolean isInFullscreen) {
                hideSystemUi();

                // In fullscreen the arrows are hidden and controlsVisible cleared; on leaving,
                // updateNavButtons shows them again according to the current page.
                if (isInFullscreen) {
                    // on fullscreen, hide the pager navigation buttons
                    hideNavButtons();

                    // fullscreen
                    EventTracker.getInstance().onEvent(MultiPlayerActivity.this, "1_MultiScreen_FullScreen");
                } else {
                    // not-fullscreen
                    EventTracker.getInstance().onEvent(MultiPlayerActivity.this, "1_MultiScreen_NormalScreen");
                    updateNavButtons();
                }

                // 通知适配器该项的全屏状态
                gridAdapter.setItemFullScreen(pagePosition, itemPosition, isInFullscreen);
            }

            @Override
            public void onItemPressed(View itemView, int pagePosition, int itemPosition) {
                hideSystemUi();
            }

            @Override
            public void onItemClick(View clickedView, int pagePosition, int itemPosition) {
                // 切换标题栏显示
                hideSystemUi();

                if (titleBar.getVisibility() == View.VISIBLE) {
                    hideTitleBar();
                } else {
                    showTitleBar();
                }
            }
        });

        // A drop back on the same slot is ignored; otherwise the new order is stored in
        // CameraOrderManager and a DataChangedEvent with code 14 is posted on the default
        // EventBus.
        pager.setSwapListener(new DragDropGrid.SwapListener() {
            @Override
            public void onSwap(int from, int to) {
                if (from != to) {
                    CameraOrderManager.getInstance().changePosition(from, to);
                    EventBus.getDefault().post(new DataChangedEvent(14));
                }
            }
        });

        navLeftButton = (ImageView) findViewById(R.id.navi_bar_left);
        navLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance().onEvent(MultiPlayerActivity.this, "1_MultiScreen_ClickLeft");
                pager.showPreviousPage();
            }
        });

        navRightButton = (ImageView) findViewById(R.id.navi_bar_right);
        navRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance().onEvent(MultiPlayerActivity.this, "1_MultiScreen_ClickRight");
                pager.showNextPage();
            }
        });

        // Sets the initial arrow state and marks controlsVisible, so later page changes keep the
        // arrows in step.
        updateNavButtons();
    }

    private void refreshPages() {
        pager.refresh();
    }

    /**
     * Each element is cast to CameraDevice, so the list must hold only cameras. Expanded channels
     * add their cached children at once; for the others a request goes out and its result is added
     * on a later IO task. Either way addCamera runs off the UI thread, and each channel posts its
     * own pager.refresh to the UI thread.
     */
    private void addDevicesToGrid(List list) {
        CameraDevice cameraInfo;
        // 展开通道
        for (Object o : list) {
            cameraInfo = (CameraDevice) o;
            if (!cameraInfo.isExpanded()) {
                refreshChannelDevices(cameraInfo, new SmbRequestManager.ResponseCallback() {
                    private void refreshPager() {
                        pager.refresh();
                    }

                    private void addResultCameras(Object o) {
                        List<CameraDevice> cameras = (List<CameraDevice>) o;
                        for (CameraDevice newCamera : cameras) {
                            gridAdapter.addCamera(newCamera);
                        }
                        TaskRunner.runUiTask(() -> refreshPager());
                    }

                    @Override
                    public void onResponse(Object o) {
                        // The response is handed to a new IO task, so adding the cameras happens
                        // off the thread that delivers the callback.
                        TaskRunner.runIoTask(() -> addResultCameras(o));
                    }
                });
            } else {
                List<CameraDevice> cameras = DeviceListManager.getInstance().getChildCameras(cameraInfo.getChannelId());
                for (CameraDevice camera : cameras) {
                    gridAdapter.addCamera(camera);
                }
                TaskRunner.runUiTask(() -> refreshPages());
            }
        }
    }

    /**
     * With the flag set, the cameras come from the children of FollowStack's tag; without it, from
     * the children of its parent mac. The list is then reordered by sortByOnline.
     */
    private List<CameraDevice> getCurrentPageDevices() {
        String currentAccountId = null;
        boolean fromWhereFlag = getIntent().getBooleanExtra(".go_mul_play_page_form_follow_page", false);
        if (fromWhereFlag) {
            currentAccountId = FollowStack.getInstance().getTag();
        } else {
            currentAccountId = FollowStack.getInstance().getParentMac();
        }
        List<CameraDevice> showCameras = DeviceListManager.getInstance().getChildCameras(currentAccountId);
        return DeviceListManager.getInstance().sortByOnline(showCameras);
    }

    /**
     * A new Message is built on each call and none are removed, so fast swipes queue several
     * updates; they are handled in order and the last page wins. For example, swiping to page 2
     * makes the adapter call setCurrentPage(2) 500 ms later.
     */
    private void postPageChange(final int newPageNumber) {
        hideSystemUi();

        Message msg = new Message();
        msg.what = MSG_SHOW_PAGE;
        msg.arg1 = newPageNumber;
        uiHandler.sendMessageDelayed(msg, 500);
    }

    /**
     * Each arrow shows only when the pager has a page in that direction; on a single page both are
     * GONE, yet controlsVisible still becomes true.
     */
    private void updateNavButtons() {
        if (pager.hasPreviousPage()) {
            navLeftButton.setVisibility(View.VISIBLE);
        } else {
            navLeftButton.setVisibility(View.GONE);
        }

        if (pager.hasNextPage()) {
            navRightButton.setVisibility(View.VISIBLE);
        } else {
            navRightButton.setVisibility(View.GONE);
        }

        controlsVisible = true;
    }

    /**
     * The hide countdown is cleared and restarted before the visibility check, so calling this
     * while the bar is already shown only extends it by another 5000 ms.
     */
    private void showTitleBar() {
        uiHandler.removeMessages(MSG_HIDE_TITLE_BAR);
        uiHandler.sendEmptyMessageDelayed(MSG_HIDE_TITLE_BAR, HIDE_TITLE_DELAY_MS);

        if (titleBar.getVisibility() == View.VISIBLE)
            return;

        // The bar slides down from one bar height above its place to its resting spot over 300 ms.
        TranslateAnimation ta = new TranslateAnimation(0, 0, -titleBar.getHeight(), 0);
        ta.setDuration(300);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.startAnimation(ta);
    }

    /**
     * Formats the current date with the system's date format; it runs once in onCreate and again
     * on each ACTION_DATE_CHANGED broadcast.
     */
    private void updateDateText() {
        TextView dateText = (TextView) findViewById(R.id.multi_player_tv_date);
        DateFormat dateFormat = SystemUtils.getSystemDateFormat(getApplicationContext());
        dateText.setText(dateFormat.format(new Date()));
    }

    /**
     * Does nothing when the activity is finishing; the dialog cannot be cancelled, so only the OK
     * button closes it.
     */
    private void showErrorDialog() {
        if (isFinishing()) return;

        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        errorDialog = UiUtils.createDialogBuilder(MultiPlayerActivity.this).setTitle(getResources().getString(R.string.common_cant_connect)).setMessage(getString(R.string.common_wifi_3g_invalid, SystemUtils.getAppIdentity(this))).setPositiveButton(getResources().getString(R.string.common_btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        errorDialog.setCancelable(false);
        errorDialog.show();
    }

    @Override
    public void onDeviceUpdate(CameraDevice cameraInfo) {
        super.onDeviceUpdate(cameraInfo);
        if (gridAdapter.getPlayer(cameraInfo.getSrcId()) != null) {
            gridAdapter.getPlayer(cameraInfo.getSrcId()).reloadPlayer();
        }
    }

    @Override
    public String getCurrentSrcId() {
        return VirtualUserManager.getInstance().getStoreId();
    }

    @Override
    public void setDeviceStatus(CameraDevice cameraInfo, boolean isRelayOfflineMessage) {
        super.setDeviceStatus(cameraInfo, isRelayOfflineMessage);
        if (gridAdapter.getPlayer(cameraInfo.getSrcId()) != null) {
            gridAdapter.getPlayer(cameraInfo.getSrcId()).refreshStatus();
        }
    }

    @Override
    public void onDevicesLoaded(List<CameraDevice> list, InfoSource source) {
        super.onDevicesLoaded(list, source);
        loadCachedDevices();
    }

    @Override
    public void onDeviceDeleted(CameraDevice cameraInfo) {
        super.onDeviceDeleted(cameraInfo);
        if (gridAdapter.getPlayer(cameraInfo.getSrcId()) != null) {
            gridAdapter.getPlayer(cameraInfo.getSrcId()).resetPlayer();
        }
    }

    @Override
    public void onUserAction(String srcId, String deviceName, boolean isPrivateShare) {
        super.onUserAction(srcId, deviceName, isPrivateShare);
        if (gridAdapter.containsSrcId(srcId)) {
            if (pager.isFullScreen()) pager.exitFullScreen();

            gridAdapter.removeBySrcId(srcId);
            pager.refresh();
        }
    }

    @Override
    public void onDeviceReady(CameraDevice cameraInfo) {
        super.onDeviceReady(cameraInfo);
        if (gridAdapter.getPlayer(cameraInfo.getSrcId()) != null) {
            gridAdapter.getPlayer(cameraInfo.getSrcId()).onDeviceOnline();
        }
    }

    /**
     * Network changes are ignored here; the only network check is the one-time toast in onCreate.
     */
    @Override
    public void onNetworkChanged(boolean hasNetwork) {
    }

    @Override
    public void onBackPressed() {
        hideSystemUi();

        if (pager.isFullScreen()) {
            pager.exitFullScreen(); // 退全屏
        } else {
            super.onBackPressed();
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    //-------------------Activity的生命周期

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, which is why these calls
        // come before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏掉原有标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ScreenUtils.disableHiddenApiWarning();

        super.onCreate(savedInstanceState);
        needRefresh = false;

        setContentView(R.layout.activity_multi_player);
        hideSystemUi();
        // Whenever the system bars change visibility, the immersive flags are applied again, so
        // the bars do not stay shown.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int i) {
                hideSystemUi();
            }
        });

        // The wake lock is taken for the whole life of the screen and released in onDestroy.
        statusMonitor = new WakeLockHelper(this.getApplicationContext());
        statusMonitor.acquireAlways();

        initViews();

        updateDateText();
        // Tells the adapter about page 0 after the same 500 ms delay used for later page changes.
        postPageChange(0);

        // Starts the first auto-hide countdown so the title bar slides away 5000 ms after launch.
        uiHandler.sendEmptyMessageDelayed(MSG_HIDE_TITLE_BAR, HIDE_TITLE_DELAY_MS);

        NetworkManager.addListener(this);

        // setup date change broadcast
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(dateChangeReceiver, filter);

        AppConfig.supportsFaceLibrary = true;

        if (!NetworkManager.isNetworkConnected()) {
            // activity is supplied by the base class; without a connection a short toast appears,
            // and the screen still loads.
            UiUtils.showToast(activity, activity.getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops pending page and title messages so none runs against views or the adapter after
        // destruction.
        uiHandler.removeCallbacksAndMessages(null);
        gridAdapter.clearItems(true);
        statusMonitor.release();

        unregisterReceiver(dateChangeReceiver);
        NetworkManager.removeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        EventTracker.getInstance().onPageEnd("1_MultiScreen_PlayDuration");

        // Leaving the screen closes it: any pause that is not already a finish calls finish, so
        // the players are torn down in onDestroy.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt falls back to 0 when the key is absent; the value is the one written in
        // onSaveInstanceState.
        int currentPageNumber = savedInstanceState.getInt(CURRENT_PAGE_STATE_KEY);
        pager.setCurrentPage(currentPageNumber);
    }

    @Override
    protected void onResume() {
        super.onResume();

        EventTracker.getInstance().onPageStart("1_MultiScreen_PlayDuration");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The page number is written before super so it lands in the same bundle that
        // onRestoreInstanceState reads.
        outState.putInt(CURRENT_PAGE_STATE_KEY, pager.getCurrentPage());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The session name matches the page name used in onResume and onPause, and endSession in
        // onStop closes it.
        EventTracker.getInstance().startSession(this, "1_MultiScreen_PlayDuration", true);
    }

    @Override
    protected void onStop() {
        super.onStop();

        EventTracker.getInstance().endSession(this, "1_MultiScreen_PlayDuration");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Re-hides the system bars when focus comes back, for example after a dialog closes.
        hideSystemUi();
    }

    @Override
    public void onDeviceBound(CameraDevice device) {
        super.onDeviceBound(device);
        // The camera added is the entry DeviceListManager holds for that source id, not the
        // passed-in object, and the pager is redrawn at once to show it.
        gridAdapter.addCamera(DeviceListManager.getInstance().findBySrcId(device.getSrcId()));
        pager.refresh();
    }
}
