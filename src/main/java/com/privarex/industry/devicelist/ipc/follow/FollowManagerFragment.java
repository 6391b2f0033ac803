/*
 * Shows the followed devices of the currently selected favourites group. requestDeviceList fetches
 * that group's device ids and posts them as a type-105 DataChangedEvent. onMessageEvent routes the
 * event to onDevicesChanged, which uses loadDeviceInfos to fetch full device records, merges them
 * into DeviceListManager's followed set and calls onDevicesLoaded. getCameraItems builds its rows
 * from DeviceListManager's tracked list rather than the local items field. The toolbar views open
 * a status filter, toggle the multi-column setting, open the multi-player page or open the
 * favourites drawer.
 */
package com.privarex.industry.devicelist.ipc.follow;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privarex.common.bean.DataChangedEvent;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.R;
import com.privarex.industry.adapter.BaseViewHolder;
import com.privarex.industry.adapter.FilterableListAdapter;
import com.privarex.industry.business.data.CameraItem;
import com.privarex.industry.business.data.DeviceItem;
import com.privarex.industry.business.manager.sdkmanager.bean.GetFavoriteDeviceListResult;
import com.privarex.industry.http.KickHelper;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.remote.SmbRequestManager;
import com.privarex.industry.media.FollowStack;
import com.privarex.industry.api.ApiManagerImpl;
import com.privarex.industry.devicelist.holder.CameraItemViewHolder;
import com.privarex.industry.devicelist.holder.CameraUpdateController;
import com.privarex.industry.devicelist.holder.DeviceItemViewHolder;
import com.privarex.industry.devicelist.holder.HeaderViewHolder;
import com.privarex.industry.page.BaseIpcListFragment;
import com.privarex.industry.ui.home.MainV2Activity;
import com.privarex.industry.util2.Navigator;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.view.SwitchColumnImageView;
import com.privarex.industry.view.TextDrawableView;
import com.privarex.industry.view.dialog.FilterDialog;
import com.v2.clhttpclient.api.model.SMBGetDeviceListResult;
import com.v2.clhttpclient.api.model.SmbGroupDeviceListResult;

import org.greenrobot.eventbus.EventBus;

import app.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FollowManagerFragment extends BaseIpcListFragment {
    private TextDrawableView filterStatusView;
    private TextView favoritesNameView;
    private ImageView multiScreenButton;
    private SwitchColumnImageView multiListButton;

    /**
     * Scratch list of device ids for loadGroupDevices; it is cleared before each fill, so it holds
     * only the ids from the latest group response.
     */
    List<String> deviceIds = new ArrayList<>();
    /**
     * CameraItem wrappers built from the most recent device-info load; clearDevices swaps in a
     * fresh empty list instead of clearing this one.
     */
    private List<DeviceItem> items = new ArrayList<>();
    /**
     * Group id passed to getFavoriteDevices; it keeps this initial value until
     * selectFavoritesGroup replaces it.
     */
    private String selectedGroupId = "-2";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_follow_manager;
    }

    @Override
    public int getEmptyStringRes() {
        return R.string.not_followed_device;
    }

    /**
     * Makes a new list of the same size and element order that shares the CameraDevice objects.
     * Collections.copy needs the target to be at least as long as the source, so the list is first
     * filled with nulls. A 3-element source gives 3 nulls, which are then overwritten in order.
     * Later changes to the returned list leave source untouched.
     */
    private static List<CameraDevice> toCameraInfoList(List<CameraDevice> source) {
        List<CameraDevice> target = new ArrayList<CameraDevice>(Arrays.asList(new CameraDevice[source.size()]));
        Collections.copy(target, source);
        return target;
    }

    /**
     * Handles the type-105 event posted by requestDeviceList. A null or empty id list empties the
     * adapter at once and shows the empty view without any network call. Otherwise the ids are
     * resolved into full device records.
     */
    private void onDevicesChanged(DataChangedEvent event) {
        // The unchecked cast depends on the poster supplying an ArrayList of ids, as
        // requestDeviceList does.
        ArrayList<String> data = (ArrayList<String>) event.getData();
        if (data == null || data.size() == 0) {
            adapter.setItems(new ArrayList<>(), true);
            adapter.notifyDataSetChanged();
            updateEmptyView(true, "EMPTY_LIST");
            return;
        }
        loadDeviceInfos(data, new SmbRequestManager.ResponseCallback() {
            @Override
            public void onResponse(Object o) {
                List<CameraDevice> infos = (List<CameraDevice>) o;
                // items is cleared before rebuilding, so each event replaces the previous list
                // instead of appending to it.
                items.clear();
                for (CameraDevice cameraDevice : infos) {
                    items.add(new CameraItem(cameraDevice));
                }
                // The merged copy goes to DeviceListManager, which is the list getCameraItems
                // reads from.
                DeviceListManager.getInstance().mergeFollowed(toCameraInfoList(infos));
                onDevicesLoaded(null, null);
            }
        });

    }

    /**
     * 清空数据
     */
    private void clearDevices() {
        // A new list is assigned here rather than clear() being called, so any earlier reference
        // to the old list keeps its contents.
        items = new ArrayList<>();
        onDevicesLoaded(null, null);
    }


    @Override
    protected void setupRecyclerView() {
        switchView.refreshState();
    }


    /**
     * The dialog opens preset to the current filter status. A selection stores the new status and
     * updates the label; any status other than all, online or offline leaves the label unchanged.
     */
    private void showStatusFilter(View v) {
        if (getActivity() != null) {
            FilterDialog filterDialog = new FilterDialog(getFilterStatus());
            filterDialog.setOnStatusSelectListener(new FilterDialog.StatusSelectListener() {
                @Override
                public void onStatusSelected(@org.jetbrains.annotations.NotNull IpcFilterStatus status) {
                    setFilterStatus(status);
                    switch (status) {
                        case IPC_ALL:
                            filterStatusView.setText(R.string.record_page_all);
                            break;
                        case IPC_ONLINE:
                            filterStatusView.setText(R.string.live_online);
                            break;
                        case IPC_OFFLINE:
                            filterStatusView.setText(R.string.homepage_device_offline);
                            break;
                        default:
                            break;

                    }
                }
            });
            filterDialog.show(getActivity().getSupportFragmentManager(), "status_filter");
        }
    }

    /**
     * Only records the group and updates the label and adapter. It does not reload; the next
     * requestDeviceList call uses the new id.
     */
    public void selectFavoritesGroup(String newName, String selectedId) {
        selectedGroupId = selectedId;
        if (favoritesNameView != null) {
            favoritesNameView.setText(newName);
        }
        if (adapter != null) {
            adapter.setFavoriteId(selectedId);
        }
    }

    /**
     * Does nothing when the fragment has no activity. The loading view is shown before the call
     * and hidden on any response.
     */
    @Override
    public void requestDeviceList() {
        if (activity == null) {
            return;
        }
        ((MainV2Activity) activity).showAplView();
        ApiManagerImpl.getInstance().getFavoriteDevices(selectedGroupId, new ResponseCallback<GetFavoriteDeviceListResult>() {
            @Override
            public void onResponse(GetFavoriteDeviceListResult response) {
                ((MainV2Activity) activity).hideAplView();
                refreshLayout.setRefreshing(false);
                // Only the code "0" counts as success. Any other code, or a missing body, is
                // dropped without changing the list.
                if (response == null || !"0".equals(response.getCode())) {
                    return;
                }
                if (response.getData() == null) {
                    return;
                }
                List<String> dids = new ArrayList<>();
                for (GetFavoriteDeviceListResult.FavoritesDeviceListBean bean : response.getData()) {
                    dids.add(bean.getDeviceId());
                }
                // The ids are sent through EventBus as type 105 instead of being handled here.
                // They reach onDevicesChanged through onMessageEvent, along with any other
                // subscriber.
                EventBus.getDefault().post(new DataChangedEvent(105, dids));
            }
        });
    }


    /**
     * Two-step load: it first fetches the group's device ids, then resolves them with
     * loadDeviceInfos. If there is no result or no data, the list is cleared.
     */
    public void loadGroupDevices(String groupId) {
        SmbRequestManager.getInstance().getGroupDevices(groupId, new SmbRequestManager.ResponseCallback() {
            @Override
            public void onResponse(Object o) {
                SmbGroupDeviceListResult result = (SmbGroupDeviceListResult) o;
                if (result == null) {
                    clearDevices();
                    return;
                }
                // A null or empty code is read as 0 before the kick check. For example, "" becomes
                // "0", which is 0.
                int code = result.getCode() == null ? 0 : Integer.parseInt(TextUtils.isEmpty(result.getCode()) ? "0" : result.getCode());
                // When the helper reports the code as a kick code, processing stops here and the
                // list is left as it was.
                if (KickHelper.kickIfKickCode(getActivity(), code)) {
                    return;
                }
                if (result.getData() == null || result.getData().size() == 0) {
                    clearDevices();
                    return;
                }
                deviceIds.clear();
                for (SmbGroupDeviceListResult.DataBean bean : result.getData()) {
                    deviceIds.add(bean.getDeviceId());
                }
                loadDeviceInfos(deviceIds, new SmbRequestManager.ResponseCallback() {
                    @Override
                    public void onResponse(Object o) {
                        List<CameraDevice> infos = new ArrayList<>();
                        infos = (List<CameraDevice>) o;
                        for (CameraDevice cameraDevice : infos) {
                            items.add(new CameraItem(cameraDevice));
                        }
                        DeviceListManager.getInstance().mergeFollowed(toCameraInfoList(infos));
                        onDevicesLoaded(null, null);
                    }
                });
            }
        });
    }

    @Override
    protected void createAdapter() {
        // Chooses the row layout by view type. 6 gives a header, 5 gives an NVR row, and any other
        // value gives a camera row.
        adapter = new FilterableListAdapter<>(activity, new FilterableListAdapter.ViewHolderFactory() {
            @Override
            public BaseViewHolder create(ViewGroup parent, int viewType) {
                // The inflater is created lazily on first use and reused for every later row.
                if (layoutInflater == null) {
                    layoutInflater = LayoutInflater.from(activity);
                }
                // 6: header row
                if (viewType == 6) {
                    View root = layoutInflater.inflate(R.layout.ipc_list_item_header_layout, parent, false);
                    return new HeaderViewHolder(root, activity);
                }
                // 5: NVR row
                if (viewType == 5) {
                    View root = layoutInflater.inflate(R.layout.ipc_list_item_nvr_layout, parent, false);
                    BaseViewHolder<DeviceItem> holder = new DeviceItemViewHolder(root, activity);
                    holder.setListener(new BaseViewHolder.ActionListener() {
                        @Override
                        public void onAction() {
                            // Without a network the row only shows a toast and stops the spinner;
                            // no event is posted and no request is made.
                            if (!NetworkManager.isNetworkConnected()) {
                                UiUtils.showToast(activity, getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
                                refreshLayout.setRefreshing(false);
                                return;
                            }
                            EventBus.getDefault().post(new DataChangedEvent(34));
                            refreshLayout.setRefreshing(true);
                            // The pending camera is reset before the list is requested again.
                            setPendingCamera(null, 0);
                            requestDeviceList();
                            CameraUpdateController.clearMaskOpen();
                        }
                    });
                    return holder;
                }
                View root = layoutInflater.inflate(R.layout.ipc_list_item_new_layout, parent, false);
                // itemMap is shared with the camera row, so rows can look up the store id that
                // loadDeviceInfos recorded for each device.
                return new CameraItemViewHolder(root, activity, recyclerView, presenter.getUpdateCallback(), listType, itemMap, true);
            }
        });
    }

    /**
     * Converts each returned record into a CameraDevice, marks it starred and tags it with
     * FollowStack's current tag as both parent and follow parent. The list of records is then
     * passed to callback. On a null result or null device list it clears the devices and never
     * invokes callback.
     */
    public void loadDeviceInfos(List<String> dids, SmbRequestManager.ResponseCallback callback) {
        // A fresh list is made for each call, so separate loads do not share results.
        List<CameraDevice> infos = new ArrayList<>();
        SmbRequestManager.getInstance().getDeviceList(dids, new SmbRequestManager.ResponseCallback() {
            @Override
            public void onResponse(Object o) {
                SMBGetDeviceListResult result = (SMBGetDeviceListResult) o;
                if (result == null || result.getDevicelist() == null) {
                    clearDevices();
                    return;
                }
                for (SMBGetDeviceListResult.SMBEsdDeviceInfo deviceInfo : result.getDevicelist()) {

                    CameraDevice ipc = CameraDevice.fromSmbDeviceInfo(deviceInfo);
                    ipc.setStar(1);
                    ipc.setParentFollowMac(FollowStack.getInstance().getTag());
                    ipc.setParentMac(FollowStack.getInstance().getTag());
                    infos.add(ipc);
                    // Remember which store the device belongs to
                    itemMap.put(deviceInfo.getDeviceid(), deviceInfo.getStoreId());
                }
                callback.onResponse(infos);
            }
        });
    }


    /**
     * Binds the toolbar views; it must run after super.initView so that rootView has been set up
     * by the base class.
     */
    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        filterStatusView = rootView.findViewById(R.id.tv_filter_by_status);
        filterStatusView.setOnClickListener(view -> {
            showStatusFilter(view);
        });
        multiListButton = rootView.findViewById(R.id.iv_multi_list);
        multiListButton.setType(IpcListType.IPC_FOLLOW);
        multiListButton.setOnClickListener(view -> {
            // Toggles the stored multi-column flag in the "GeneralInfo" store, saves it, then
            // broadcasts the new value as event 20. For example, a stored false becomes true and
            // true is posted.
            PreferenceStore sharedPrefs = PreferenceStore.getInstance(view.getContext(), "GeneralInfo");
            boolean curState = sharedPrefs.getBoolean(".ipc_show_mul_state", false);
            boolean nextState = !curState;
            sharedPrefs.putBoolean(".ipc_show_mul_state", nextState);
            sharedPrefs.save();
            EventBus.getDefault().post(new DataChangedEvent(20, !curState));
        });
        multiScreenButton = rootView.findViewById(R.id.iv_multi_screen);
        multiScreenButton.setOnClickListener(view -> {
            onMultiScreenClick(view);
        });
        favoritesNameView = rootView.findViewById(R.id.favorites_name_tv);
        favoritesNameView.setOnClickListener(view -> {
            onFavoritesClick(view);

        });
    }

    private void onMultiScreenClick(View view) {
        onRefreshData();
    }

    /**
     * Requires a network connection; the drawer opens only when the host activity is a
     * MainV2Activity.
     */
    private void onFavoritesClick(View view) {
        if (!NetworkManager.isNetworkConnected()) {
            UiUtils.showToast(activity, getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
            return;
        }
        if (getActivity() instanceof MainV2Activity) {
            ((MainV2Activity) getActivity()).openDrawer(true);
        }
    }

    /**
     * Rather than reloading this list, opens the multi-player page. The extras mark that it was
     * opened from the follow page and pass the current filter status.
     */
    @Override
    public void onRefreshData() {
        Intent intent = new Intent();
        intent.putExtra(".go_mul_play_page_form_follow_page", true);
        intent.putExtra(".go_mul_play_page_filter_status", filterStatus);
        Navigator.startMultiPlayerWithIntent(getContext(), intent);
    }

    @Override
    protected void loadCameraDetail(CameraDevice cameraInfo) {
        Navigator.openLivePlayer(activity, cameraInfo, getListType(), false, false);
    }

    @Override
    public List<DeviceItem> getCameraItems() {
        List<CameraDevice> cameraInfos = DeviceListManager.getInstance().getTrackedList();
        ArrayList<DeviceItem> items = new ArrayList<>();
        for (CameraDevice cameraInfo : cameraInfos) {
            items.add(new CameraItem(cameraInfo));
        }
        return sortByName(items);
    }

    /**
     * Sorts in place by source id, not by name, and returns the same list instance. The comparator
     * reduces compareTo to -1, 0 or 1, so equal ids keep their relative order.
     */
    public List<DeviceItem> sortByName(List<DeviceItem> mList) {
        Collections.sort(mList, new Comparator<DeviceItem>() {
            public int compare(DeviceItem o1, DeviceItem o2) {
                int flag = o1.getSrcId().compareTo(o2.getSrcId());
                if (flag > 0) {
                    return 1;
                } else if (flag < 0) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        return mList;
    }

    @Override
    public IpcListType getListType() {
        return IpcListType.IPC_FOLLOW;
    }


    @Override
    public void onMessageEvent(DataChangedEvent event) {
        // The base handling runs first. After that, types 23, 25 and 33 refetch from the server,
        // 105 loads the posted ids, and 40 and 41 call refreshList. Other types get only the base
        // handling.
        super.onMessageEvent(event);
        switch (event.getEventType()) {
            case 23:
            case 25:
            case 33:
                requestDeviceList();
                break;
            case 105:
                onDevicesChanged(event);
                break;
            case 40:
            case 41:
                refreshList();
                break;
        }
    }



}
