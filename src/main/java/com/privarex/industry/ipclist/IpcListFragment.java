/*
 * Shows the current store's devices as a flat list of header, device and camera rows, and reports
 * changes to other screens through EventBus posts. initView finds the views, fills the store
 * header, binds the click handlers and starts a server sync for the entry on top of FollowStack.
 * getCameraItems rebuilds the rows from DeviceListManager, and refreshList sends them out as event
 * 21. Status changes, deletions and messages go to the base class first and are then announced
 * with event 48. Taps open the status filter dialog, the multi-player, the drawer or the live
 * player.
 */
package com.privarex.industry.ipclist;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.privarex.common.bean.DataChangedEvent;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.R;
import com.privarex.industry.adapter.BaseViewHolder;
import com.privarex.industry.adapter.FilterableListAdapter;
import com.privarex.industry.business.data.CameraItem;
import com.privarex.industry.business.data.DeviceItem;
import com.privarex.industry.business.data.EventCameraItem;
import com.privarex.industry.business.data.HeaderItem;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.media.FollowStack;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.devicelist.holder.CameraItemViewHolder;
import com.privarex.industry.devicelist.holder.CameraUpdateController;
import com.privarex.industry.devicelist.holder.DeviceItemViewHolder;
import com.privarex.industry.devicelist.holder.HeaderViewHolder;
import com.privarex.industry.page.BaseIpcListFragment;
import com.privarex.industry.ui.home.MainV2Activity;
import com.privarex.industry.util2.Navigator;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.view.SwitchColumnImageView;
import com.privarex.industry.view.dialog.FilterDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class IpcListFragment extends BaseIpcListFragment {
    private View noHeaderFiller;
    private TextView statusFilterView;
    private TextView headerTitleView;
    private TextView headerCountView;
    private SwitchColumnImageView multiListView;
    private ConstraintLayout titleLayout;
    private ImageView multiScreenView;

    /**
     * Only initView reads this flag, so it must be cleared through setShowFollow before initView
     * runs for the title bar to be hidden; setting it afterwards changes nothing.
     */
    private boolean showFollow = true;

    /**
     * Passes the current filterStatus to the multi-player screen under the extra key shown, so the
     * status chosen in the dialog goes with the intent.
     */
    private void openFilterPage(View v) {
        Intent intent = new Intent();
        intent.putExtra(".go_mul_play_page_filter_status",filterStatus);
        Navigator.startMultiPlayerWithIntent(v.getContext(), intent);
    }

    /**
     * Does nothing when the fragment is detached, because the dialog needs the activity's fragment
     * manager. The chosen status is stored through setFilterStatus before the label changes. A
     * status outside the three listed cases is still stored but leaves the label text as it was.
     */
    private void showStatusFilter(View v) {
        if (getActivity() != null) {
            FilterDialog dialog = new FilterDialog(getFilterStatus());
            dialog.setOnStatusSelectListener(new FilterDialog.StatusSelectListener() {
                @Override
                public void onStatusSelected(@org.jetbrains.annotations.NotNull IpcFilterStatus state) {
                    setFilterStatus(state);
                    switch (state) {
                        case IPC_ALL:
                            statusFilterView.setText(R.string.record_page_all);
                            break;
                        case IPC_ONLINE:
                            statusFilterView.setText(R.string.live_online);
                            break;
                        case IPC_OFFLINE:
                            statusFilterView.setText(R.string.homepage_device_offline);
                            break;
                        default:
                            break;
                    }
                }
            });
            dialog.show(getActivity().getSupportFragmentManager(),"status_filter");
        }
    }

    private void bindListeners() {
        titleLayout.setOnClickListener(this::openMainActivity);
        multiScreenView.setOnClickListener(this::openFilterPage);
        // Flips the stored multi-view flag, which reads as false when it has never been written,
        // so the first tap stores true. save() commits the value before event 20 carries the new
        // value to listeners.
        multiListView.setOnClickListener((view) -> {
            PreferenceStore preferenceStore = PreferenceStore.getInstance(view.getContext(), "GeneralInfo");
            boolean showMultiState = preferenceStore.getBoolean(".ipc_show_mul_state", false);
            preferenceStore.putBoolean(".ipc_show_mul_state", !showMultiState);
            preferenceStore.save();
            org.greenrobot.eventbus.EventBus.getDefault().post(new DataChangedEvent(20, !showMultiState));
        });
        statusFilterView.setOnClickListener(this::showStatusFilter);
    }

    /**
     * When offline, only a toast is shown. When online, the drawer opens only if the host is
     * MainV2Activity; any other host gets no reaction.
     */
    private void openMainActivity(View v) {
        if (!NetworkManager.isNetworkConnected()) {
            String message = getString(R.string.network_connect_fail);
            UiUtils.showToast(activity, message, Toast.LENGTH_SHORT);
            return;
        }
        if (getActivity() instanceof MainV2Activity) {
            ((MainV2Activity) getActivity()).openDrawer(false);
        }
    }

    @Override
    protected void setupRecyclerView() {
        // do nothing
    }

    @Override
    public void requestDeviceList() {
        // Runs the same server sync as reloadDevices, but the current rows stay on screen and no
        // spinner is started.
        DeviceListManager.getInstance().syncDevices(
                DeviceListManager.SyncType.TYPE_SERVER,
                VirtualUserManager.getInstance().getRealUserToken(),
                VirtualUserManager.getInstance().getStoreId(),
                FollowStack.getInstance().getCurrentEntry().getChannelId(),
                FollowStack.getInstance().getCurrentEntry().getEntryId(),
                FollowStack.getInstance().getCurrentEntry().getParentMac(),
                0L
        );
    }

    @Override
    protected void createAdapter() {
        // Picks a holder by view type: 6 gives a header row, 5 gives a device row with a reload
        // action, and every other type gives a camera row. The inflater is created on first use
        // and then reused.
        adapter = new FilterableListAdapter<>(activity, new FilterableListAdapter.ViewHolderFactory() {
            @Override
            public BaseViewHolder create(ViewGroup parent, int viewType) {
                if (layoutInflater == null) {
                    layoutInflater = LayoutInflater.from(activity);
                }
                switch (viewType) {
                    case 6: {
                        View view = layoutInflater.inflate(R.layout.ipc_list_item_header_layout, parent, false);
                        return new HeaderViewHolder(view, activity);
                    }
                    case 5: {
                        View view = layoutInflater.inflate(R.layout.ipc_list_item_nvr_layout, parent, false);
                        BaseViewHolder<DeviceItem> holder = new DeviceItemViewHolder(view, activity);
                        // The device row's action checks the network first and stops the spinner
                        // when offline. When online it posts event 34, shows the spinner, clears
                        // the pending camera and resyncs, and only then clears the mask state.
                        holder.setListener(new BaseViewHolder.ActionListener() {
                            @Override
                            public void onAction() {
                                if (!NetworkManager.isNetworkConnected()) {
                                    UiUtils.showToast(activity, getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
                                    refreshLayout.setRefreshing(false);
                                    return;
                                }
                                org.greenrobot.eventbus.EventBus.getDefault().post(new DataChangedEvent(34));
                                refreshLayout.setRefreshing(true);
                                setPendingCamera(null, 0);
                                requestDeviceList();
                                CameraUpdateController.clearMaskOpen();
                            }
                        });
                        return holder;
                    }
                    default: {
                        View view = layoutInflater.inflate(R.layout.ipc_list_item_new_layout, parent, false);
                        // Camera rows get the presenter's update callback together with listType
                        // and itemMap from the base class; the final false is passed as it stands.
                        return new CameraItemViewHolder(view, activity, recyclerView, presenter.getUpdateCallback(), listType, itemMap,false);
                    }
                }
            }
        });
    }

    @Override
    public void initView(View mRootView) {
        super.initView(mRootView);
        // The views are looked up before updateHeader and bindListeners run, because both of them
        // dereference these fields.
        noHeaderFiller = mRootView.findViewById(R.id.no_header_filler);
        statusFilterView = mRootView.findViewById(R.id.tv_filter_by_status);
        headerTitleView = mRootView.findViewById(R.id.header_title_tv);
        headerCountView = mRootView.findViewById(R.id.header_count_tv);
        titleLayout = mRootView.findViewById(R.id.ll_header_title);
        multiListView = mRootView.findViewById(R.id.iv_multi_list);
        multiScreenView = mRootView.findViewById(R.id.iv_multi_screen);

        // Passing null makes the header show the stored device count.
        updateHeader(null);
        bindListeners();
        requestDeviceList();
        if (!showFollow) {
            showEmptyView();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_ipc_layout;
    }
    @Override
    public int getEmptyStringRes() {
        return R.string.device_list_no_device;
    }
    public void setShowFollow(boolean mShowFollow) {
        this.showFollow = mShowFollow;
    }

    /**
     * This override opens the multi-player screen rather than reloading the list.
     */
    @Override
    public void onRefreshData() {
        Navigator.startMultiPlayer(getContext());
    }

    /**
     * A non-null argument is shown exactly as given. Null falls back to the stored count in
     * parentheses, so a stored count of 12 shows as (12).
     */
    public void updateHeader(String allDeviceNum) {
        headerTitleView.setText(VirtualUserManager.getInstance().getStoreName());
        headerCountView.setText(allDeviceNum != null ? allDeviceNum : String.format("(%s)", VirtualUserManager.getInstance().getAllDeviceNum()));
    }

    @Override
    protected void loadCameraDetail(CameraDevice cameraInfo) {
        // Opens the live player for the tapped camera, passing this fragment's list type.
        Navigator.openLivePlayer(activity, cameraInfo, getListType(), false, true);
    }

    @Override
    public void setDeviceStatus(CameraDevice cameraInfo, boolean isRelayOfflineMessage) {
        // The base class updates the row first; event 48 is posted afterwards. onDeviceDeleted and
        // onMessage2 follow the same order.
        super.setDeviceStatus(cameraInfo, isRelayOfflineMessage);
        org.greenrobot.eventbus.EventBus.getDefault().post(new DataChangedEvent(48));
    }

    @Override
    public void refreshList() {
        // getCameraItems runs again here, so every refresh also recomputes the pending camera
        // before the rows go out with event 21.
        super.refreshList();
        org.greenrobot.eventbus.EventBus.getDefault().post(new DataChangedEvent(21,getCameraItems()));
    }

    @Override
    public void onDeviceDeleted(CameraDevice cameraInfo) {
        super.onDeviceDeleted(cameraInfo);
        org.greenrobot.eventbus.EventBus.getDefault().post(new DataChangedEvent(48));
    }

    /**
     * Builds the rows in four steps. Untagged store children come first, then tagged cameras, each
     * followed by its child cameras when it is expanded. Next come the direct cameras of
     * FollowStack's parent, with an IPC_list header before them. Last, an NVR_list header is
     * inserted at index 0 when either of the first two groups is non-empty.
     */
    @Override
    public List<DeviceItem> getCameraItems() {
        List<DeviceItem> list = new ArrayList<>();

        List<CameraDevice> nvrItems = DeviceListManager.getInstance().getChildrenNoTag(VirtualUserManager.getInstance().getStoreId());

        for (CameraDevice cameraInfo : nvrItems) {
            EventCameraItem eventCameraItem = new EventCameraItem(cameraInfo);
            list.add(eventCameraItem);
            if (eventCameraItem.cameraInfo.isExpanded()) {
                // Devices for which isMchDevice() is true look up their children by source id; all
                // others look them up by channel id.
                List<CameraDevice> childCameras = (eventCameraItem.cameraInfo.isMchDevice()) ?
                                                    DeviceListManager.getInstance().getChildCameras(eventCameraItem.cameraInfo.getSrcId()) :
                                                    DeviceListManager.getInstance().getChildCameras(eventCameraItem.cameraInfo.getChannelId());
                for (CameraDevice childCamera : childCameras) {
                    CameraItem cameraItem = new CameraItem(childCamera);
                    list.add(cameraItem);
                }
            }
        }

        List<CameraDevice> freeDevices = DeviceListManager.getInstance().getTaggedCameras();

        for (CameraDevice cameraInfo : freeDevices) {
            EventCameraItem eventCameraItem = new EventCameraItem(cameraInfo);
            list.add(eventCameraItem);
            if (eventCameraItem.cameraInfo.isExpanded()) {
                // Tagged devices always look up their children by source id.
                List<CameraDevice> childCameras = DeviceListManager.getInstance().getChildCameras(eventCameraItem.cameraInfo.getSrcId());
                for (CameraDevice childCamera : childCameras) {
                    list.add(new CameraItem(childCamera));
                }
            }
        }

        List<CameraDevice> cameras = DeviceListManager.getInstance().getChildCameras(FollowStack.getInstance().getParentMac());

        if (cameras.size() > 0) {
            // requireNonNull throws when the fragment has no activity at the moment a header is
            // needed.
            String title = Objects.requireNonNull(getActivity()).getString(R.string.IPC_list);
            list.add(new HeaderItem(title));
        }

        for (CameraDevice cameraInfo : cameras) {
            list.add(new CameraItem(cameraInfo));
        }

        if ((nvrItems.size() > 0) || (freeDevices.size() > 0)) {
            String title = Objects.requireNonNull(getActivity()).getString(R.string.NVR_list);
            // It is inserted at index 0 even though it is added last, so this header sits above
            // all device rows and above the IPC_list header.
            list.add(0, new HeaderItem(title));
        }

        // A pending camera is set only when there are untagged or tagged rows and no direct
        // cameras. Example: 2 untagged devices and 1 tagged device give index 3. The last untagged
        // device is passed 3 and the tagged one 3 + 1 = 4, and then onDevicesLoaded(null, null)
        // runs.
        if (((nvrItems.size() > 0) || (freeDevices.size() > 0)) && (cameras.size() == 0)) {
            int index = nvrItems.size() + 1;
            if (nvrItems.size() > 0) {
                setPendingCamera(nvrItems.get(nvrItems.size() -1), index);
            }
            if (freeDevices.size() > 0) {
                setPendingCamera(freeDevices.get(freeDevices.size() -1), index + freeDevices.size());
            }
            onDevicesLoaded(null, null);
        } else {
            // Every other mix, including an empty store, clears the pending camera.
            setPendingCamera(null, 0);
        }

        return list;
    }

    @Override
    public IpcListType getListType() {
        return IpcListType.IPC_LIST;
    }

    @Override
    public void onMessageEvent(DataChangedEvent event) {
        // The base class handles every event first; only type 23 adds a rebuild of the rows here.
        super.onMessageEvent(event);
        switch (event.getEventType()) {
            case 23:
                refreshList();
                break;
            default:
                break;
        }
    }

    public void reloadDevices() {
        // Empties the adapter and shows the spinner before starting the same server sync as
        // requestDeviceList.
        adapter.setItems(new ArrayList<>(), true);
        refreshLayout.setRefreshing(true);
        DeviceListManager.getInstance().syncDevices(
                DeviceListManager.SyncType.TYPE_SERVER,
                VirtualUserManager.getInstance().getRealUserToken(),
                VirtualUserManager.getInstance().getStoreId(),
                FollowStack.getInstance().getCurrentEntry().getChannelId(),
                FollowStack.getInstance().getCurrentEntry().getEntryId(),
                FollowStack.getInstance().getCurrentEntry().getParentMac(),
                0L
        );
    }

    @Override
    public void onMessage2(String deviceId) {
        super.onMessage2(deviceId);
        org.greenrobot.eventbus.EventBus.getDefault().post(new DataChangedEvent(48));
    }

    /**
     * Hides the store title bar and shows the filler view in its place.
     */
    public void showEmptyView() {
        titleLayout.setVisibility(View.GONE);
        noHeaderFiller.setVisibility(View.VISIBLE);
    }

}
