/*
 * Plays live video from a set of cameras in a swipeable pager: grid positions are divided by 4 to
 * find a page, and full-screen mode treats each page as one camera. The initial list comes from
 * DeviceListManager through loadCameraList and is filtered by the online-status filter taken from
 * the intent. initViews builds the MultiPagerAdapter and wires the pager, arrows, tap and
 * selection listeners to it. More cameras arrive later through loadCameras, which fetches missing
 * children remotely via fetchChannels or fetchDevicesByToken and appends them to the adapter.
 * Device, network and date events from the base class and receivers update single holders or show
 * an error dialog. A Handler shows and auto-hides the title bar, and the zoom layout sends
 * pan-tilt commands.
 */
package com.privarex.industry.ui.multi;

import android.annotation.SuppressLint;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.arcsoft.privarex.PrivarexApiClient;
import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.devicecomponents.InfoSource;
import com.privarex.industry.R;
import com.privarex.industry.adapter.BaseViewHolder;
import com.privarex.industry.adapter.FilterableListAdapter;
import com.privarex.industry.util.WakeLockHelper;
import com.privarex.industry.remote.SmbRequestManager;
import com.privarex.industry.media.FollowStack;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.base.CameraBaseActivity;
import com.privarex.industry.page.BaseIpcListFragment;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.view.ZoomLayout;
import com.v2.clhttpclient.api.model.GetDeviceListResult;
import com.v2.clsdk.CameraInfoAdapter;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.ICameraInfo;

import app.cloud.manager.CloudManager;

import lib.analytics.event.EventTracker;

import relay.client.protocol.RelayCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DHXMultiPlayerActivity extends CameraBaseActivity implements NetworkManager.NetworkListener {
    private static final String TAG = "DHXMultiPlayerActivity";
    private static final int MSG_RESERVED = 1;
    private static final int MSG_HIDE_TITLE_BAR = 2;
    private static final int MSG_SHOW_TITLE_BAR = 3;
    /**
     * Milliseconds the title bar stays up before MSG_HIDE_TITLE_BAR hides it; onCreate,
     * showTitleBarTemporarily and hideZoomLayout all schedule the hide with this delay.
     */
    private static final int HIDE_DELAY_MS = 5000;
    /**
     * Holds at most one connection error dialog, because showConnectError dismisses the old one
     * before it creates a new one.
     */
    private Dialog errorDialog;
    private View titleBar;

    private ConstraintLayout rootLayout;
    private ScrollViewPager viewPager;
    private ImageView leftArrow;
    private ImageView rightArrow;
    /**
     * Owns the camera data list and the view holders of each page; nearly every method here reads
     * or changes it, so it must be set up in initViews before any of them run.
     */
    private MultiPagerAdapter<CameraDevice> playerAdapter;
    private ZoomLayout zoomLayout;
    /**
     * A null value filters nothing, the same as IPC_ALL; it is set from the intent in onCreate
     * before initViews uses it.
     */
    private BaseIpcListFragment.IpcFilterStatus filterStatus;
    private WakeLockHelper playerHelper;
    /**
     * When true, the arrows wrap around: left on item 0 jumps to the last item and right on the
     * last item jumps to 0.
     */
    private boolean loopEnabled = true;
    private int initialPage = 1;
    private int pageSize = 1;
    /**
     * Becomes true one second after onCreate; until then onBackPressed returns at once.
     */
    boolean initialized = false;
    /**
     * Keeps the date label current: it is registered for DATE_CHANGED in onCreate and unregistered
     * in onDestroy.
     */
    private BroadcastReceiver dateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.DATE_CHANGED".equalsIgnoreCase(intent.getAction())) {
                DHXMultiPlayerActivity.this.updateDate();
            }

        }
    };

    private void updateDate() {
        TextView dateText = (TextView) this.findViewById(R.id.multi_player_tv_date);
        // Formats the current time with the system's date format, so the label follows the user's
        // locale settings.
        dateText.setText(SystemUtils.getSystemDateFormat(this.getApplicationContext()).format(new Date()));
    }

    private void showConnectError() {
        // The dialog is not shown over an activity that is already finishing.
        if (isFinishing()) {
            return;
        }

        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }

        errorDialog = UiUtils.createDialogBuilder(this).setTitle(getResources().getString(R.string.common_cant_connect)).setMessage(this.getString(R.string.common_wifi_3g_invalid, SystemUtils.getAppIdentity(this))).setPositiveButton(getResources().getString(R.string.common_btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        // Without cancel, only the OK button closes the dialog.
        errorDialog.setCancelable(false);
        errorDialog.show();
    }

    /**
     * Releases every player holder on the pager's current item. loadCameras calls it before it
     * adds items, and onDestroy calls it on the way out; a page with no holders is skipped.
     */
    private void pauseCurrentPage() {
        if (playerAdapter.getPageHolders(viewPager.getCurrentItem()) == null) {
            return;
        }

        for (RecyclerView.ViewHolder vh : playerAdapter.getPageHolders(viewPager.getCurrentItem())) {
            MultiPlayerSubViewHolder holder = (MultiPlayerSubViewHolder) vh;
            holder.release();
        }
    }

    private void stopPage(int page) {
        if (playerAdapter.getPageHolders(currentPage) != null) {
            for (RecyclerView.ViewHolder vh : playerAdapter.getPageHolders(currentPage)) {
                MultiPlayerSubViewHolder holder = (MultiPlayerSubViewHolder) vh;
                holder.hidePage();
            }
        }

    }

    /*
     * Filters the device list by the selected online status.
     */
    private List<CameraDevice> filterCameras(List<CameraDevice> origin) {
        // With no filter, the caller gets the same list object back, not a copy.
        if (filterStatus == null || filterStatus == BaseIpcListFragment.IpcFilterStatus.IPC_ALL) {
            return origin;
        }

        List<CameraDevice> result = new ArrayList<>();
        // Under either filter, a camera whose status is neither of the two compared values is
        // dropped. For example, IPC_ONLINE with statuses [online, offline, online] keeps the first
        // and third.
        for (CameraDevice camera : origin) {
            if ((filterStatus == BaseIpcListFragment.IpcFilterStatus.IPC_OFFLINE && camera.getDeviceInfoStatus() == CameraDevice.DeviceStatus.CLDeviceInfoStatusOffline)
                    || (filterStatus == BaseIpcListFragment.IpcFilterStatus.IPC_ONLINE && camera.getDeviceInfoStatus() == CameraDevice.DeviceStatus.CLDeviceInfoStatusOnline)) {
                result.add(camera);
            }
        }

        return result;
    }

    /**
     * Pauses the selected holder and hides every other holder on the page. When selected is null,
     * as from onBackPressed, equals never matches, so all holders are hidden.
     */
    private void refreshPageFocus(int position, RecyclerView.ViewHolder selected) {
        if (playerAdapter.getPageHolders(position) != null) {
            for (RecyclerView.ViewHolder vh : playerAdapter.getPageHolders(position)) {

                if (vh.equals(selected)) {
                    MultiPlayerSubViewHolder holder = (MultiPlayerSubViewHolder) vh;
                    holder.pausePage();
                } else {
                    MultiPlayerSubViewHolder holder = (MultiPlayerSubViewHolder) vh;
                    holder.hidePage();
                }
            }
        }
    }

    /**
     * Asks for the channel devices under a parent using its entry, source and channel ids.
     * DeviceListCallback turns the reply into child cameras and hands them to callback. The static
     * lock covers only issuing the request, not the later response.
     */
    synchronized static private void fetchChannels(final CameraDevice cameraInfo, final SmbRequestManager.ResponseCallback callback) {
        SmbRequestManager.getInstance().getStoreDevicesByChannel("", cameraInfo.getEntryId(), cameraInfo.getSrcId(), cameraInfo.getChannelId(), new DeviceListCallback(cameraInfo, callback));
    }

    /**
     * Lists the devices under a token-based parent and marks each as a new NVR child of the
     * parent's source id with the parent's token. It fetches their details, merges them into
     * DeviceListManager, and then reports all cached children of that source id. A null result or
     * null device list means callback is never called.
     */
    synchronized static public void fetchDevicesByToken(final CameraDevice cameraInfo, final SmbRequestManager.ResponseCallback callback) {
        SmbRequestManager.getInstance().getDeviceListByToken(cameraInfo.getToken(), cameraInfo.getSrcId(), new SmbRequestManager.ResponseCallback() {
            @Override
            public void onResponse(Object obj) {
                GetDeviceListResult result = (GetDeviceListResult) obj;
                if (result != null && result.getDevicelist() != null) {
                    List<CameraDevice> cameras = new ArrayList<>();
                    List<String> channelKeys = new ArrayList<>();

                    for (GetDeviceListResult.EsdDeviceInfo deviceInfo : result.getDevicelist()) {
                        CameraDevice camera = CameraDevice.fromEsdDeviceInfo(deviceInfo);
                        camera.setParentMac(cameraInfo.getSrcId());
                        camera.setNewNvrDevice(true);
                        // A DVR status of 0 marks the camera as expired with no package; any other
                        // value gives it a package and leaves it not expired.
                        camera.setHasPackage(camera.getDvrStatus() == 0 ? false : true);
                        camera.setExpired(camera.getDvrStatus() == 0);
                        camera.setToken(cameraInfo.getToken());
                        cameras.add(camera);
                        // Cameras without a channel number stay in the list but get no detail key.
                        // Source "A1" with channel "3" gives the key "A1|3".
                        if (!TextUtils.isEmpty(camera.getChannelNo())) {
                            channelKeys.add(camera.getSrcId() + "|" + camera.getChannelNo());
                        }
                    }

                    DeviceListManager.getInstance().fetchSmbDetails(VirtualUserManager.getInstance().getRealUserToken(), channelKeys, cameras, new DeviceListManager.OnRefreshListener() {
                        @Override
                        public void OnRefreshDeviceList(List<CameraDevice> list) {
                            DeviceListManager.getInstance().mergeCameras(list);
                            if (callback != null) {
                                callback.onResponse(DeviceListManager.getInstance().getChildCameras(cameraInfo.getSrcId()));
                            }

                        }
                    });
                }

            }
        });
    }

    /**
     * Refreshes one camera, used in full-screen mode. It looks up the cached entry and passes the
     * camera's token to checkCredentials before the request, then the CloudManager token once the
     * response arrives. The first returned device is then fetched with details and passed to
     * updateSelectedItem. An unknown srcId does nothing, and an empty result changes nothing in
     * the adapter.
     */
    private void refreshCamera(final String srcId) {
        final CameraInfo cameraInfo = DeviceListManager.getInstance().findBySrcId(srcId);
        if (cameraInfo != null) {
            PrivarexApiClient.getInstance().checkCredentials("token", cameraInfo.getToken());
            SmbRequestManager.getInstance().getDeviceInfo(srcId, new SmbRequestManager.ResponseCallback() {
                @Override
                public void onResponse(Object obj) {
                    GetDeviceListResult result = (GetDeviceListResult) obj;
                    PrivarexApiClient.getInstance().checkCredentials("token", CloudManager.getInstance().getToken());
                    if (result != null && result.getDevicelist() != null && result.getDevicelist().size() > 0) {
                        ICameraInfo deviceInfo = CameraDevice.fromEsdDeviceInfo(result.getDevicelist().get(0));
                        List cameras = new ArrayList<>();
                        List<String> srcIds = new ArrayList<>();
                        cameras.add(deviceInfo);
                        srcIds.add(deviceInfo.getSrcId());
                        DeviceListManager.getInstance().fetchSmbDetails(VirtualUserManager.getInstance().getRealUserToken(), srcIds, cameras, new DeviceListManager.OnRefreshListener() {
                            @Override
                            public void OnRefreshDeviceList(List<CameraDevice> list) {
                                // Only the first refreshed entry is used, since the request was
                                // built from a single camera.
                                playerAdapter.updateSelectedItem(list.get(0));
                            }
                        });
                    }

                }
            });
        }

    }

    /**
     * Appends the children of each store-level parent and each tagged camera to the adapter;
     * nothing happens when the intent marks the follow page as origin. A parent that is not
     * expanded is fetched remotely, and an expanded one reads the cache. Cached lookups use the
     * channel id for store parents and the source id for tagged ones, the same keys the two fetch
     * paths report under.
     */
    private void loadCameras() {
        if (!this.getIntent().getBooleanExtra(".go_mul_play_page_form_follow_page", false)) {
            List<CameraDevice> children;
            for (CameraDevice parent : DeviceListManager.getInstance().getChildrenNoTag(VirtualUserManager.getInstance().getStoreId())) {
                if (!parent.isExpanded()) {
                    fetchChannels(parent, new SmbRequestManager.ResponseCallback() {
                        @Override
                        public void onResponse(Object obj) {
                            List list = (List) obj;
                            // Remote results are not filtered until here, and an empty list leaves
                            // the pager untouched.
                            if (list.size() > 0) {
                                DHXMultiPlayerActivity.this.pauseCurrentPage();
                                playerAdapter.addItems(DHXMultiPlayerActivity.this.filterCameras(list));
                                updateNaviArrows();
                            }

                        }
                    });
                } else {
                    children = DeviceListManager.getInstance().getChildCameras(parent.getChannelId());
                    if (children.size() > 0) {
                        this.pauseCurrentPage();
                        playerAdapter.addItems(this.filterCameras(children));
                        this.updateNaviArrows();
                    }
                }
            }

            for (CameraDevice tagged : DeviceListManager.getInstance().getTaggedCameras()) {
                if (!tagged.isExpanded()) {
                    fetchDevicesByToken(tagged, new SmbRequestManager.ResponseCallback() {
                        @Override
                        public void onResponse(Object obj) {
                            List list = (List) obj;
                            if (list.size() > 0) {
                                DHXMultiPlayerActivity.this.pauseCurrentPage();
                                playerAdapter.addItems(DHXMultiPlayerActivity.this.filterCameras(list));
                                updateNaviArrows();
                            }

                        }
                    });
                } else {
                    children = DeviceListManager.getInstance().getChildCameras(tagged.getSrcId());
                    if (children.size() > 0) {
                        this.pauseCurrentPage();
                        playerAdapter.addItems(this.filterCameras(children));
                        this.updateNaviArrows();
                    }
                }
            }

        }
    }

    /**
     * Opens the page holding the camera named in the intent, but only when the live-page flag is
     * present. A channel number selects the match by source id and channel; without one, indexOf
     * relies on CameraDevice equality built from the source id.
     */
    private void scrollToIntentPage() {
        if (getIntent().hasExtra(".go_mul_play_page_form_live_page")) {
            String srcId = getIntent().getStringExtra(".src");
            String channelNo = this.getIntent().getStringExtra(".device_channel_no");
            int index = 0;
            List<CameraDevice> cameras = playerAdapter.getDatas();
            if (!TextUtils.isEmpty(channelNo)) {
                for (int i = 0; i < cameras.size(); i++) {
                    CameraDevice device = cameras.get(i);
                    if (device.getSrcId().equals(srcId) && device.getChannelNo().equals(channelNo)) {
                        index = i;
                        break;
                    }
                }
            } else {
                CameraDevice device = new CameraDevice(srcId);
                index = cameras.indexOf(device);
            }
            // Four cameras per grid page: index 9 gives page 2. A miss in the channel loop keeps
            // 0, and an indexOf miss gives -1, which integer division turns into page 0.
            int currIndex = index / 4;
            viewPager.setCurrentItem(currIndex);
        }
    }

    private void hideNaviArrows() {
        leftArrow.setVisibility(View.GONE);
        rightArrow.setVisibility(View.GONE);
    }

    /**
     * Hides the status and navigation bars. The layout flags need API 16 and the sticky immersive
     * flag needs API 19; onWindowFocusChanged and onBackPressed reapply them.
     */
    private void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        int uiOptions = 0;
        if (Build.VERSION.SDK_INT >= 16) {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (Build.VERSION.SDK_INT >= 19) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        decorView.setSystemUiVisibility(uiOptions);
    }

    private void hideTitleBar() {
        if (titleBar == null || titleBar.getVisibility() != View.GONE) {
            // Slides the bar up by its own height over 300 ms and sets it GONE when the slide
            // ends; in full-screen mode the adapter's bottom bar is hidden along with it.
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f,
                    -titleBar.getHeight());
            translateAnimation.setDuration(300);
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    titleBar.setVisibility(View.GONE);
                    if (playerAdapter.isFullScreen()) {
                        playerAdapter.setBottomBarVisible(false);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // The bar is made visible first so the slide-out animation can be seen.
            titleBar.setVisibility(View.VISIBLE);
            titleBar.startAnimation(translateAnimation);
        }
    }

    /**
     * Sets up the views, then wires them in order: page listener, adapter, edge-wrap listener,
     * scroll gate, tap and selection listeners, arrows and back button. The final arrow update and
     * scrollToIntentPage need the adapter already attached.
     */
    private void initViews() {
        titleBar = findViewById(R.id.multi_player_rl_title);
        final ImageView backButton = (ImageView) findViewById(R.id.multi_player_iv_back);
        // The back button stays inert for the first second, matching the initialized gate in
        // onBackPressed.
        backButton.setClickable(false);

        rootLayout = (ConstraintLayout) findViewById(R.id.cl_root);
        viewPager = (ScrollViewPager) findViewById(R.id.viewpager);
        leftArrow = (ImageView) findViewById(R.id.navi_bar_left);
        rightArrow = (ImageView) findViewById(R.id.navi_bar_right);
        zoomLayout = (ZoomLayout) findViewById(R.id.zoom_layout);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Logger.log("onPageSelected:" + position);
                // Positions beyond the real pages are folded back with a modulo. With 3 pages,
                // position 4 becomes page 1.
                switchToPage(position % playerAdapter.getPageCount());
                updateNaviArrows();

                if (playerAdapter.isFullScreen()) {
                    // In full-screen mode the page number doubles as the camera's index in the
                    // data list, so the shown camera is refreshed on every swipe.
                    ICameraInfo cameraInfo = playerAdapter.getDatas().get(position % playerAdapter.getPageCount());
                    if (cameraInfo != null) {
                        refreshCamera(cameraInfo.getSrcId());
                    }
                }

                hideZoomLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The adapter gets the filtered initial list, a holder factory, a parent-id resolver and
        // the intent's source and channel for the first selection.
        playerAdapter = new MultiPagerAdapter<>(this, viewPager, 2, 2, filterCameras(loadCameraList()), new FilterableListAdapter.ViewHolderFactory() {
            @Override
            public BaseViewHolder create(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dh_layout_fragment_player, parent, false);
                MultiPlayerSubViewHolder holder = new MultiPlayerSubViewHolder(itemView);
                // A cell may be selected only if its camera's page is the current one. New NVR
                // devices are matched by source and channel; all others by source id.
                holder.setSelectionCheck(new SelectionCheck() {
                    @Override
                    public boolean canSelect(String srcId, boolean newNvrDevice, String channelNo) {
                        int index = viewPager.getCurrentItem() % playerAdapter.getPageCount();
                        int page = newNvrDevice ? playerAdapter.findPageByChannel(srcId, channelNo) : playerAdapter.findPageBySrcId(srcId);
                        return page == index;
                    }

                });
                // Holders are marked non-recyclable so RecyclerView does not reuse them for other
                // cameras.
                holder.setIsRecyclable(false);
                return holder;
            }
        }, new SrcIdResolver<CameraDevice>() {
            @Override
            public String resolveSrcId(CameraDevice data) {
                // Groups cameras by their parent MAC; null data resolves to null.
                return data == null ? null : data.getParentMac();
            }
        }, getIntent().getStringExtra(".src"), getIntent().getStringExtra(".device_channel_no"));

        playerAdapter.setFinishListener(new MultiPagerAdapter.OnFinishUpdateListener() {
            @Override
            public void onUpdateFinished() {
                // After an update, the pager moves off the edge items without animation: item 0
                // goes to item getPageCount and the last item goes to item 1. With 3 pages and 5
                // items, 0 goes to 3 and 4 goes to 1.
                int currentItem = viewPager.getCurrentItem();
                if (currentItem == 0) {
                    int pageItemIndex = playerAdapter.getPageCount();
                    viewPager.setCurrentItem(pageItemIndex, false);
                } else if (currentItem == playerAdapter.getCount() - 1) {
                    viewPager.setCurrentItem(1, false);
                }
            }
        });

        viewPager.setAdapter(playerAdapter);
        viewPager.setOnScrollListener(new ScrollViewPager.ScrollGate() {
            @Override
            public boolean canScroll() {
                // Swiping is blocked in full-screen mode, so only the arrows change the camera
                // there.
                return !playerAdapter.isFullScreen();
            }
        });

        playerAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleBar != null) {
                    showTitleBarTemporarily();
                }
            }
        });

        playerAdapter.setItemListener(new MultiItemListener() {
            @Override
            public void onPreSelect(RecyclerView.ViewHolder vh) {
                refreshPageFocus(viewPager.getCurrentItem(), vh);
            }

            @Override
            public void onSingleTap(RecyclerView.ViewHolder vh) {

            }

            @Override
            public boolean onLongPressCheck(RecyclerView.ViewHolder vh) {
                MultiPlayerSubViewHolder viewHolder = (MultiPlayerSubViewHolder) vh;
                return viewHolder.isPlaying();
            }

            @Override
            public void onPostSelect(RecyclerView.ViewHolder vh) {
                updateNaviArrows();
                MultiPlayerSubViewHolder targetVh = (MultiPlayerSubViewHolder) vh;
                String srcId = targetVh.getSrcId();

                List<CameraDevice> devices = playerAdapter.getDatas();
                int index = 0;
                // A channel search that finds nothing keeps index 0.
                if (targetVh.isNewNvr()) {
                    for (int i = 0; i < devices.size(); i++) {
                        CameraDevice cameraDevice = devices.get(i);
                        if (cameraDevice.getSrcId().equals(srcId) && cameraDevice.getChannelNo().equals(targetVh.getChannelNo())) {
                            index = i;
                            break;
                        }
                    }

                } else {
                    index = devices.indexOf(new CameraDevice(srcId));
                }
                Logger.log("onItemDoubleClick--start  :" + index);
                if (!playerAdapter.isFullScreen()) {
                    index = index / 4;
                }
                Logger.log("onItemDoubleClick--end  :" + index);
                viewPager.setCurrentItem(index);
                if (playerAdapter.isFullScreen()) {
                    refreshCamera(srcId);
                }
                hideZoomLayout();
            }
        });

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance().trackEvent(DHXMultiPlayerActivity.this, "1_MultiScreen_ClickLeft");
                int currentItem = viewPager.getCurrentItem();
                // With looping on, item 0 first jumps to the count and then steps back one, so
                // with 4 items the pager goes 0 to 3.
                if (loopEnabled && currentItem == 0) {
                    currentItem = playerAdapter.getRecyclerViewCount();
                }
                currentItem--;
                viewPager.setCurrentItem(currentItem);
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.getInstance().trackEvent(DHXMultiPlayerActivity.this, "1_MultiScreen_ClickRight");
                int currentItem = viewPager.getCurrentItem();
                // With looping on, the last item wraps to 0; otherwise the pager moves one step
                // right.
                if (loopEnabled && currentItem == playerAdapter.getRecyclerViewCount() - 1) {
                    currentItem = 0;
                } else {
                    currentItem++;
                }
                viewPager.setCurrentItem(currentItem);
            }
        });

        backButton.setColorFilter(Color.WHITE);
        backButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                backButton.setClickable(true);
            }
        }, 1000);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Tapping the root shows the title bar only when the adapter holds no items.
        rootLayout.setOnClickListener(this::onRootClick);

        updateNaviArrows();
        scrollToIntentPage();
    }

    private void onRootClick(View view) {
        if (playerAdapter != null && playerAdapter.getCount() <= 0) {
            uiHandler.sendEmptyMessage(MSG_SHOW_TITLE_BAR);
        }
    }

    private List<CameraDevice> loadCameraList() {
        // Follow-page launches read the FollowStack tag and other launches its parent MAC. The
        // is_from_rn flag takes the whole map list and ignores the tag; any other launch takes
        // that tag's children sorted by source id. Sorting by online status is applied last either
        // way.
        final String tag = this.getIntent().getBooleanExtra(".go_mul_play_page_form_follow_page", false) ? FollowStack.getInstance().getTag() : FollowStack.getInstance().getParentMac();
        List<CameraDevice> sortedList = this.getIntent().getBooleanExtra("is_from_rn", false) ? DeviceListManager.getInstance().getMapList() : DeviceListManager.getInstance().sortBySrcId(DeviceListManager.getInstance().getChildCameras(tag));
        return DeviceListManager.getInstance().sortByOnline(sortedList);
    }

    private void updateNaviArrows() {
        int index = viewPager.getCurrentItem();
        if (index > 0) {
            leftArrow.setVisibility(View.VISIBLE);
        }
        index = viewPager.getCurrentItem();


        if (index < playerAdapter.getRecyclerViewCount() - 1 || loopEnabled) {
            rightArrow.setVisibility(View.VISIBLE);
        }

        boolean more = playerAdapter.getDatas().size() > 4;
        boolean less = playerAdapter.getDatas().size() < 2;

        // The last two calls settle the arrows. Left shows only off item 0, and only with more
        // than 4 cameras or in full screen with at least 2. Right shows under the same camera rule
        // regardless of position. For example, 3 cameras in grid mode hide both arrows, while 3 in
        // full screen on item 1 show both.
        leftArrow.setVisibility((viewPager.getCurrentItem() > 0 && (!less && playerAdapter.isFullScreen() || more)) ? View.VISIBLE : View.GONE);
        rightArrow.setVisibility(!more && (less || !playerAdapter.isFullScreen()) ? View.GONE : View.VISIBLE);

    }

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_TITLE_BAR:
                    if (zoomLayout == null || zoomLayout.getVisibility() != View.VISIBLE) {
                        hideTitleBar();
                    }
                    break;
                case MSG_SHOW_TITLE_BAR:
                    if (playerAdapter.isFullScreen()) {
                        playerAdapter.setBottomBarVisible(true);
                    }
                    if (titleBar.getVisibility() != View.VISIBLE) {
                        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, -titleBar.getHeight(), 0.0f);
                        translateAnimation.setDuration(300);
                        titleBar.setVisibility(View.VISIBLE);
                        titleBar.startAnimation(translateAnimation);
                    }
                    break;
            }
        }

    };

    void showTitleBarTemporarily() {
        // Pending hides are dropped first so the delay restarts from this tap: taps at 0 s and 3 s
        // hide the bar at 8 s, not 5 s.
        uiHandler.removeMessages(MSG_HIDE_TITLE_BAR);
        uiHandler.sendEmptyMessage(MSG_SHOW_TITLE_BAR);
        uiHandler.sendEmptyMessageDelayed(MSG_HIDE_TITLE_BAR, HIDE_DELAY_MS);
        if (titleBar != null && titleBar.getVisibility() == View.VISIBLE) {
        }
    }

    private int currentPage = 0;

    /**
     * Hides the holders of the previous page only when the page changes, then shows the holders of
     * the new page and records it in currentPage. getPageHolders(newPage) must not be null,
     * because the loop reads it unchecked.
     */
    private void switchToPage(int newPage) {
        if (newPage != currentPage) {
            System.currentTimeMillis();
            if (playerAdapter.getPageHolders(currentPage) != null) {
                for (RecyclerView.ViewHolder vh : playerAdapter.getPageHolders(currentPage)) {
                    MultiPlayerSubViewHolder holder = (MultiPlayerSubViewHolder) vh;
                    holder.hidePage();
                }
            }
        }


        for (RecyclerView.ViewHolder vh : playerAdapter.getPageHolders(newPage)) {
            MultiPlayerSubViewHolder holder = (MultiPlayerSubViewHolder) vh;
            holder.showPage();
        }
        currentPage = newPage;
    }

    @Override
    public void onDeviceUpdate(CameraDevice cameraInfo) {
        super.onDeviceUpdate(cameraInfo);
        // Device events touch only a holder whose camera is on screen; other cameras are ignored
        // after the base class has handled them.
        MultiPlayerSubViewHolder holder = playerAdapter.findHolderBySrcId(cameraInfo.getSrcId());
        if (holder != null) {
            holder.stopAndRefresh();
        }
    }

    @Override
    public void setDeviceStatus(CameraDevice cameraInfo, boolean isRelayOfflineMessage) {
        super.setDeviceStatus(cameraInfo, isRelayOfflineMessage);
        MultiPlayerSubViewHolder holder = playerAdapter.findHolderBySrcId(cameraInfo.getSrcId());
        if (holder != null) {
            holder.updateStatus();
        }
    }

    @Override
    public void onDeviceBound(CameraDevice device) {
        super.onDeviceBound(device);
        final CameraDevice cameraInfo = DeviceListManager.getInstance().findBySrcId(device.getSrcId());
        // Applies the same rule as filterCameras, to the cached entry for the bound device rather
        // than the passed object.
        if (filterStatus == null || filterStatus == BaseIpcListFragment.IpcFilterStatus.IPC_ALL
                || (filterStatus == BaseIpcListFragment.IpcFilterStatus.IPC_OFFLINE && cameraInfo.getDeviceInfoStatus() == CameraDevice.DeviceStatus.CLDeviceInfoStatusOffline)
                || (filterStatus == BaseIpcListFragment.IpcFilterStatus.IPC_ONLINE && cameraInfo.getDeviceInfoStatus() == CameraDevice.DeviceStatus.CLDeviceInfoStatusOnline)) {
            playerAdapter.addItem(cameraInfo);
        }
    }

    @Override
    public String getCachedPhoneToken() {
        if (getIntent() != null) {
            // Returns the intent's source id extra whenever an intent is present.
            return this.getIntent().getStringExtra(".src");
        } else {
            return super.getCachedPhoneToken();
        }
    }

    @Override
    public String getCurrentSrcId() {
        return VirtualUserManager.getInstance().getStoreId();
    }

    @Override
    public void onDeviceDeleted(CameraDevice cameraInfo) {
        super.onDeviceDeleted(cameraInfo);
        MultiPlayerSubViewHolder holder = playerAdapter.findHolderBySrcId(cameraInfo.getSrcId());
        if (holder != null) {
            holder.receiveOnline();
        }
    }

    @Override
    public void onNetworkChanged(boolean connectedFlag) {
        super.onNetworkChanged(connectedFlag);
        if (!connectedFlag) {
            this.showConnectError();
        }
    }

    @Override
    public void onUserAction(String srcId, String deviceName, boolean isPrivateShare) {
        super.onUserAction(srcId, deviceName, isPrivateShare);
        // The current page is passed to onPageSelected first, the same call onBackPressed uses to
        // leave full-screen mode, and then the camera is removed.
        if (playerAdapter.containsSrcId(srcId)) {
            if (playerAdapter.isFullScreen()) {
                playerAdapter.onPageSelected(viewPager.getCurrentItem());
            }
            playerAdapter.removeItem(srcId);
        }
    }

    @Override
    public void onDeviceReady(CameraDevice cameraInfo) {
        super.onDeviceReady(cameraInfo);
        MultiPlayerSubViewHolder holder = playerAdapter.findHolderBySrcId(cameraInfo.getSrcId());
        if (holder != null) {
            holder.refreshPage();
        }
    }

    @Override
    public void onDevicesLoaded(List<CameraDevice> cameraInfos, InfoSource dataSource) {
        super.onDevicesLoaded(cameraInfos, dataSource);
        // Fresh device lists add newly available children; hideZoomLayout also schedules the next
        // title-bar hide.
        loadCameras();
        hideZoomLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ScreenUtils.setTransparentStatusBar(getWindow());
        super.onCreate(savedInstanceState);
        // The filter must be read before initViews, because the initial list is filtered there.
        if (this.getIntent().hasExtra(".go_mul_play_page_filter_status")) {
            filterStatus = (BaseIpcListFragment.IpcFilterStatus) this.getIntent().getSerializableExtra(".go_mul_play_page_filter_status");
        }
        needRefresh = false;

        hideSystemUi();
        setContentView(R.layout.dh_multi_player_activity);
        this.initViews();
        uiHandler.sendEmptyMessageDelayed(MSG_HIDE_TITLE_BAR, HIDE_DELAY_MS);
        // A wake lock is acquired for the activity's whole life and released in onDestroy.
        playerHelper = new WakeLockHelper(this.getApplicationContext());
        playerHelper.acquireAlways();
        this.updateDate();
        NetworkManager.addListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.DATE_CHANGED");
        registerReceiver(dateChangedReceiver, filter);
        // Back presses are ignored until this delay has passed.
        new Handler().postDelayed(new Runnable() {
                                      @Override
                                      public void run() {
                                          initialized = true;
                                      }
                                  }
                , 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes each registration made in onCreate: players, wake lock, date receiver and network
        // listener.
        pauseCurrentPage();
        playerHelper.release();
        unregisterReceiver(dateChangedReceiver);
        NetworkManager.removeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause that is not already part of finishing ends the activity, so moving to another
        // screen tears down all players through onDestroy.
        if (!this.isFinishing())
            this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // startDuration runs in onStart and recordDuration in onResume, so the play-duration event
        // is opened before it is recorded.
        EventTracker.getInstance().recordDuration("1_MultiScreen_PlayDuration");
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventTracker.getInstance().startDuration(this, "1_MultiScreen_PlayDuration", true);
    }

    @Override
    public void onBackPressed() {
        // Presses in the first second after creation are ignored.
        if (!initialized) {
            return;
        }
        hideSystemUi();
        // In full-screen mode, back hides every holder on the page, returns to the grid through
        // onPageSelected and closes the zoom layout. Otherwise it locks portrait orientation and
        // leaves.
        if (playerAdapter.isFullScreen()) {
            refreshPageFocus(viewPager.getCurrentItem(), null);
            playerAdapter.onPageSelected(viewPager.getCurrentItem());
            hideZoomLayout();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            super.onBackPressed();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        hideSystemUi();
    }

    /**
     * Moves the camera found by source id in one direction for a short burst. Each call schedules
     * its own stop, so rapid presses send several stops.
     */
    public void sendPtzCommand(int direction, String srcId, CameraInfoAdapter cameraAdapter) {
        CameraDevice camera = DeviceListManager.getInstance().findBySrcId(srcId);
        PtzController.sendPtz(direction, false, camera, cameraAdapter);
        // Stop the movement again after half a second.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PtzController.sendPtz(0, false, camera, cameraAdapter);
            }
        }, 500L);
    }

    @Override
    public void sendRequest(RelayCallback.EventType type, Object arg, Map<String, String> extraMap) {

    }


    /**
     * Toggles the zoom layout. Opening it cancels the pending title-bar hide, so the bar stays up
     * while zooming, and marks the current page's zoom tab as selected; a missing view only prints
     * a stack trace.
     */
    public void showZoomLayout(final String srcId, final CameraInfoAdapter cameraAdapter) {
        if (zoomLayout.getVisibility() == View.VISIBLE) {
            hideZoomLayout();
        } else {
            zoomLayout.setVisibility(View.VISIBLE);
            uiHandler.removeMessages(MSG_HIDE_TITLE_BAR);
            zoomLayout.setOnItemSelectListener(new ZoomLayout.OnItemSelectListener() {
                @Override
                public void onItemSelect(Integer direction) {
                    sendPtzCommand(direction, srcId, cameraAdapter);
                }
            });
            try {
                View rl = playerAdapter.getCurrentRecyclerView().findViewById(R.id.iv_yun_tab_multi_horiz);
                rl.setSelected(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void hideZoomLayout() {
        zoomLayout.setVisibility(View.GONE);
        // Closing the zoom layout schedules the title-bar hide again, which opening it had
        // cancelled.
        uiHandler.sendEmptyMessageDelayed(MSG_HIDE_TITLE_BAR, HIDE_DELAY_MS);
        View rl;
        try {
            rl = playerAdapter.getCurrentRecyclerView().findViewById(R.id.iv_yun_tab_multi_horiz);
        } catch (Exception e) {
            e.printStackTrace();
            rl = null;
        }
        if (rl != null) {
            rl.setSelected(false);
        }

    }


}
