/*
 * Drives a panel that shows one camera's events as a list or, when device lists are enabled, a
 * three-column grid of all devices, with tabs to switch between them. bindView must run first: it
 * finds the views, builds the event adapter, creates the TimelineModel loader with pages of 20 and
 * opens the starting tab. The loader reports back through the EventContract callbacks, which fill
 * the shared events list and reset the swipe spinner and the adapter's load state. Scrolling to
 * the end of the list requests another page after 500 ms. updateCamera rebinds the adapter and the
 * loader to a different camera.
 */
package com.privarex.industry.ui.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.privarex.common.ui.recycler.MultiTypeAdapter;
import com.privarex.common.task.TaskRunner;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.business.fulllink.CLGPManager;
import com.privarex.industry.business.fulllink.model.CLGPBaseMessage;
import com.privarex.industry.business.fulllink.model.CLGPNotificationMessage;
import com.privarex.industry.event.EventType;
import com.privarex.industry.event.EventContract;
import com.privarex.industry.event.TimelineModel;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.util2.Navigator;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.ui.live.camera.DeviceItemBinder;
import com.privarex.industry.ui.live.camera.EventListAdapter;
import com.privarex.industry.view.EmptyRecyclerViewV2;
import com.v2.clhttpclient.api.model.EventInfo;

import app.cloud.manager.PrivilegeManager;

import java.util.ArrayList;
import java.util.List;

public class TodayEventsPresenter implements View.OnClickListener, EventContract.EventDataCallback {

    /**
     * Set by bindView and updateCamera; most methods read it without a null check and so depend on
     * bindView having run.
     */
    private CameraDevice cameraInfo;

    private EmptyRecyclerViewV2 eventList;

    private TextView moreLink;
    private SwipeRefreshLayout refreshLayout;

    private TextView todayTab;
    private View todayTabUnderline;

    private TextView deviceTab;
    private View deviceTabUnderline;

    private LinearLayout eventsContainer;

    private LinearLayout eventsInner;

    private Button openCloudButton;

    private ScrollView noCloudView;

    /**
     * Rebuilt by initEventAdapter on every bind and every camera change.
     */
    private EventListAdapter eventAdapter = null;

    /**
     * Stays null unless bindView was told to show the device list; updateDeviceAdapter and
     * updateCamera check for null.
     */
    private MultiTypeAdapter deviceAdapter = null;

    /**
     * This is the list object handed to the adapter; refreshes clear and refill it in place rather
     * than assigning a new list.
     */
    private List<EventInfo> events = new ArrayList<>();

    private long todayStartTime;
    private long todayEndTime;

    /**
     * Starts on today's events; bindView changes it to DEVICE_LIST when the device list is shown.
     */
    private EventTab currentTab = EventTab.TODAY_EVENT;

    enum EventTab {
        TODAY_EVENT,
        DEVICE_LIST
    }

    private boolean showDeviceList = false;

    private LinearLayoutManager listLayoutManager;
    private GridLayoutManager gridLayoutManager;

    private Context context;

    private TextView emptyTips;

    /**
     * Attached only while the event tab is active.
     */
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Created in bindView, so requestEvents and loadMoreEvents cannot run before it.
     */
    TimelineModel eventLoader;

    public TodayEventsPresenter(Context context) {
        listLayoutManager = new LinearLayoutManager(this.context);
        gridLayoutManager = new GridLayoutManager(this.context, 3);
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (listLayoutManager == null) {
                    return;
                }
                // Acts only when scrolling stops. With 20 items and last visible position 19, the
                // pre-incremented value 20 equals the count and a page load begins.
                int lastVisibleItem = listLayoutManager.findLastVisibleItemPosition();

                if (eventAdapter != null && newState == RecyclerView.SCROLL_STATE_IDLE && ++lastVisibleItem == eventAdapter.getItemCount()) {
                    // A pull refresh in progress, or a load-more already running, blocks another
                    // page request.
                    if (refreshLayout.isRefreshing()) {
                        return;
                    }
                    if (!eventAdapter.isLoadingMore()) {
                        // State 2 is set before the delayed load and notified at once; the load
                        // callbacks set it back to 1.
                        eventAdapter.setLoadState(2);
                        eventAdapter.notifyDataSetChanged();
                        // new Handler() binds to the Looper of the thread delivering scroll
                        // events, so loadMoreEvents runs there after 500 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadMoreEvents();
                            }
                        }, 500);
                    }
                }
            }

        };

        // The window runs from the start of today to now, because clampToNow caps the end of the
        // day at the current time.
        todayStartTime = SystemUtils.startOfDay(System.currentTimeMillis());
        todayEndTime = clampToNow(todayStartTime);

        this.context = context;
    }

    private void updateNoCloudView() {
        // Shows the no-cloud panel only when isExpired is true, no events are loaded and the user
        // holds the device-management privilege. Nothing here hides it again; only switching to
        // the device tab does.
        if (cameraInfo.isExpired() && events.size() <= 0) {
            if (PrivilegeManager.getInstance().hasPrivilegeCode(PrivilegeManager.PrivilegeCode.ResourceManage_DeviceManage)) {
                noCloudView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void requestEvents() {
        eventLoader.loadEventsByType(0, EventType.EVENT_ALL);
    }

    private long clampToNow(long time) {
        // At 14:00 today's end still lies ahead, so the current time is returned; for a past day,
        // its end of day is returned unchanged.
        long endTime = SystemUtils.endOfDay(time);
        return endTime > System.currentTimeMillis() ? System.currentTimeMillis() : endTime;
    }

    private void createDeviceAdapter() {
        deviceAdapter = MultiTypeAdapter.create().register(R.layout.item_dh_device_list, new DeviceItemBinder());
    }

    /**
     * Must run after the views are found, because it sets the empty view and the refresh listener
     * on them.
     */
    private void initEventAdapter() {
        eventAdapter = new EventListAdapter(context, events, cameraInfo);
        eventAdapter.setOnItemClickListener(new EventListAdapter.OnItemClickListener() {
            @Override
            public void onEventSelected(EventInfo event, String imgPath) {
                // Events whose end minus start exceeds 1000 open the detail screen; shorter ones
                // open the photo viewer with imgPath.
                if (event.getEndTime() - event.getStartTime() > 1000) {
                    Navigator.startMessageDetail(context, event, cameraInfo.getSrcId());
                } else {
                    Navigator.openScalePhoto(context, imgPath, cameraInfo.getSrcId());
                }
            }
        });

        eventList.setEmptyView(refreshLayout, emptyTips);

        // A swipe calls requestEvents, the same request the event tab makes when it is opened.
        refreshLayout.setOnRefreshListener(() -> onRefresh());
    }

    private void onRefresh() {
        requestEvents();
    }

    private void notifyEventsChanged() {
        eventAdapter.notifyDataSetChanged();
    }

    /**
     * Sends a notification event with code 70020, stamped with the current time and the given
     * status code.
     */
    private void reportEvent(int statusCode) {
        CLGPBaseMessage message =
                CLGPManager.getInstance().getEventMsg(
                        "70020", CLGPNotificationMessage.class);
        message.setEndTime(System.currentTimeMillis());
        message.setStatusCode(statusCode);
        CLGPManager.getInstance().onEvent(IPCamApplication.getAppContext(), "70020", message, CLGPNotificationMessage.requestId);
    }

    private void switchTab(EventTab newTab) {
        switch (newTab) {
            case TODAY_EVENT:
                // Pull-to-refresh is enabled only on this tab.
                refreshLayout.setEnabled(true);

                moreLink.setVisibility(View.VISIBLE);

                eventList.setAdapter(eventAdapter);
                eventList.setLayoutManager(listLayoutManager);
                eventList.addOnScrollListener(scrollListener);

                // Events load only when the user has the message privilege and the camera is not a
                // VIS device. Otherwise the inner event area is hidden and no request is sent.
                if (PrivilegeManager.getInstance().hasPrivilegeCode(PrivilegeManager.PrivilegeCode.VideoControl_Message) && !cameraInfo.isVISDevice()) {
                    refreshLayout.setRefreshing(true);
                    requestEvents();
                } else {
                    eventsInner.setVisibility(View.GONE);
                }

                emptyTips.setText(context.getResources().getString(R.string.message_list_no_message));

                Drawable top = context.getResources().getDrawable(R.drawable.message_no_event);
                emptyTips.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);

                currentTab = newTab;
                break;

            case DEVICE_LIST:
                noCloudView.setVisibility(View.GONE);

                refreshLayout.setEnabled(false);

                moreLink.setVisibility(View.GONE);

                // Removing the listener keeps end-of-scroll paging from firing on the device grid.
                // The event branch adds it back, and the click guards in onClick stop a tab from
                // being entered twice in a row.
                eventList.removeOnScrollListener(scrollListener);

                eventList.setAdapter(deviceAdapter);
                eventList.setLayoutManager(gridLayoutManager);

                // updateDeviceAdapter skips the update when deviceAdapter is null.
                updateDeviceAdapter();

                emptyTips.setText(context.getResources().getString(R.string.common_no_device));
                Drawable top2 = context.getResources().getDrawable(R.drawable.ico_no_device);
                emptyTips.setCompoundDrawablesWithIntrinsicBounds(null, top2, null, null);
                currentTab = newTab;
                break;

            default:
                break;
        }
    }

    @Override
    public void onLoadStarted() {
        // Stops the swipe spinner as soon as loading starts; the other load callbacks stop it as
        // well.
        refreshLayout.setRefreshing(false);
    }

    public void bindView(View contentView, CameraDevice camera, boolean showDeviceList) {
        this.showDeviceList = showDeviceList;
        cameraInfo = camera;

        eventList = (EmptyRecyclerViewV2) contentView.findViewById(R.id.rv_today_events);
        eventsContainer = (LinearLayout) contentView.findViewById(R.id.ll_today_events);
        moreLink = (TextView) contentView.findViewById(R.id.tv_today_events_more);
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.sl_today_events);

        openCloudButton = (Button) contentView.findViewById(R.id.btn_today_events_open);
        noCloudView = (ScrollView) contentView.findViewById(R.id.ll_today_events_nocloud);

        eventsInner = (LinearLayout) contentView.findViewById(R.id.ll_today_events_inner);

        emptyTips = (TextView) contentView.findViewById(R.id.tv_tips);

        // Needs eventList, refreshLayout, emptyTips and cameraInfo, all of which are set above.
        initEventAdapter();

        todayTab = (TextView) contentView.findViewById(R.id.tv_events_today_tab);

        todayTabUnderline = contentView.findViewById(R.id.tv_events_today_tab_underline);

        deviceTab = (TextView) contentView.findViewById(R.id.tv_device_list_tab);

        deviceTabUnderline = contentView.findViewById(R.id.tv_device_list_tab_underline);

        // With the device list enabled, the panel opens on the device tab and both tabs become
        // clickable. The today tab is hidden when the user lacks the message privilege or the
        // camera is a VIS device.
        if (showDeviceList) {
            currentTab = EventTab.DEVICE_LIST;
            createDeviceAdapter();

            moreLink.setVisibility(View.GONE);

            todayTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

            deviceTab.setVisibility(View.VISIBLE);
            deviceTabUnderline.setVisibility(View.VISIBLE);

            todayTab.setOnClickListener(this);
            deviceTab.setOnClickListener(this);
            refreshLayout.setEnabled(false);

            if (!PrivilegeManager.getInstance().hasPrivilegeCode(PrivilegeManager.PrivilegeCode.VideoControl_Message) || camera.isVISDevice()) {
                todayTab.setVisibility(View.GONE);
            }

        }

        moreLink.setOnClickListener(this);

        openCloudButton.setOnClickListener(this);

        cameraInfo = camera;

        // The loader must exist before switchTab, because the event tab requests data immediately.
        eventLoader = new TimelineModel();
        eventLoader.setPageSize(20);
        eventLoader.setCamera(cameraInfo);
        eventLoader.setDataCallback(this);

        switchTab(currentTab);
    }

    public boolean isContentVisible() {
        return eventsContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_today_events_more:
                intent = new Intent();
                // The channel number is added only for new NVR devices; is_from_rn carries whether
                // the device list is shown.
                intent.putExtra(".fragmentType", 5);

                if (cameraInfo.isNewNvrDevice()) {
                    intent.putExtra(".device_channel_no", cameraInfo.getChannelNo());
                }
                intent.putExtra(".src", cameraInfo.getSrcId());
                intent.putExtra("is_from_rn", showDeviceList);

                Navigator.openContentWithIntent(context, intent);
                break;

            case R.id.tv_events_today_tab:
                // Each tab click acts only when the other tab is current: it swaps the 14 sp and
                // 16 sp sizes and the underlines, then switches.
                if (currentTab == EventTab.DEVICE_LIST) {
                    deviceTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    deviceTabUnderline.setVisibility(View.GONE);
                    todayTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    todayTabUnderline.setVisibility(View.VISIBLE);
                    switchTab(EventTab.TODAY_EVENT);
                }
                break;

            case R.id.tv_device_list_tab:
                if (currentTab == EventTab.TODAY_EVENT) {
                    todayTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    todayTabUnderline.setVisibility(View.GONE);
                    deviceTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    deviceTabUnderline.setVisibility(View.VISIBLE);
                    switchTab(EventTab.DEVICE_LIST);
                }
                break;

            case R.id.btn_today_events_open:
                DialogUtils.showInfo(context, context.getString(R.string.plsContacttoOpenorRenewCloud));
                break;

            default:
                break;
        }
    }

    @Override
    public void onEventDataLoadMore(List<EventInfo> eventInfoList) {
        // Appends the page. If the page has items, the start time of its last item goes to
        // loadEventsBefore, which calls the loader's loadEventsAfter. Load state 1 then ends the
        // load-more footer.
        events.addAll(eventInfoList);
        refreshLayout.setRefreshing(false);

        if (eventInfoList.size() > 0) {
            EventInfo lastEvent = eventInfoList.get(eventInfoList.size() - 1);
            loadEventsBefore(lastEvent.getStartTime());
        }

        eventAdapter.setLoadState(1);
    }

    @Override
    public void onEventDataRefreshed(List<EventInfo> eventInfoList) {
        refreshLayout.setRefreshing(false);

        // The follow-up request uses the last item of the new page, taken before the list is
        // replaced.
        if (eventInfoList.size() > 0) {
            EventInfo lastEvent = eventInfoList.get(eventInfoList.size() - 1);
            loadEventsBefore(lastEvent.getStartTime());
        }

        // Cleared and refilled in place, so the adapter keeps the same list object.
        events.clear();
        events.addAll(eventInfoList);
        notifyEventsChanged();
    }

    public void loadMoreEvents() {
        eventLoader.loadEventsByType(1, EventType.EVENT_ALL);
    }

    public void loadEventsBefore(long loadMoreTime) {
        eventLoader.loadEventsAfter(loadMoreTime);
    }

    public void setEnabled(boolean enabled) {
        eventsContainer.setEnabled(enabled);
    }

    public void setContentVisible(boolean visible) {
        eventsContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds a fresh adapter for the new camera but attaches it only on the event tab. The today
     * tab may be hidden here, but nothing here shows it again.
     */
    public void updateCamera(CameraDevice camera) {
        cameraInfo = camera;
        initEventAdapter();
        if (currentTab == EventTab.TODAY_EVENT) {
            eventList.setAdapter(eventAdapter);
        }
        if (!PrivilegeManager.getInstance().hasPrivilegeCode(PrivilegeManager.PrivilegeCode.VideoControl_Message) || camera.isVISDevice()) {
            todayTab.setVisibility(View.GONE);
        }

        eventLoader.setCamera(cameraInfo);

        if (null != deviceAdapter) {
            deviceAdapter.notifyDataSetChanged();
        }
    }

    public void updateDeviceAdapter() {
        if (null != deviceAdapter) {
            // Fills the grid from DeviceListManager's current map list.
            deviceAdapter.setItems(DeviceListManager.getInstance().getMapList());
        }
    }

    @Override
    public void onLoadFailed() {
        updateNoCloudView();
        refreshLayout.setRefreshing(false);

        // Only the adapter refresh is posted to the UI thread through TaskRunner; the other view
        // calls here run on the calling thread.
        TaskRunner.runUiTask(() -> notifyEventsChanged());

        eventAdapter.setLoadState(1);

        // Records in the GeneralInfo preferences that today's section has events; commit writes
        // synchronously.
        if (events.size() > 0) {
            PreferenceStore.getInstance(IPCamApplication.getAppContext(), "GeneralInfo").putBoolean("HaveTodaySection", true).commit();
        }
    }
}
