/*
 * Lets the user walk down a tree of organization nodes one level at a time. The level field holds
 * the current depth, NodeLevelStore holds the parent key for each depth, and FollowStack is
 * updated to match on every move. Tapping a node fetches its devices from the store server, merges
 * their details into DeviceListManager and, if the node has untagged children, shows them one
 * level down. The back view climbs one level and resets FollowStack at the root. Swipe refresh
 * syncs from the server, and onDevicesLoaded redraws the list for the current level's key.
 */
package com.privarex.industry.orgnode;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.privarex.common.bean.DataChangedEvent;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceActionCallback;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.devicecomponents.InfoSource;
import com.privarex.industry.R;
import com.privarex.industry.adapter.FilterableListAdapter;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.media.FollowStack;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.remote.SmbRequestManager;
import com.privarex.industry.base.BaseFragment;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.util2.UiUtils;
import com.v2.clhttpclient.api.model.GBGetDeviceListResult;

import device.message.XmppUpdateResponse;
import relay.client.protocol.RelayCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrgNodeFragment extends BaseFragment implements OrgNodeContract.OrgNodeView, DeviceActionCallback {

    /**
     * showEmptyState compares the tag with these two values; any tag other than EMPTY_LIST gets
     * the network-failure text and image.
     */
    private static final String EMPTY_LIST = "EMPTY_LIST";
    private static final String NO_NETWORK_LIST = "NO_NETWORK_LIST";
    private OrgNodeContract.OrgNodePresenter presenter;
    private SwipeRefreshLayout refreshLayout;
    private FilterableListAdapter adapter;
    private RecyclerView recyclerView;
    private RelativeLayout topTipContainer;
    /**
     * Must be the same list last given to the adapter, because item clicks index into it by
     * adapter position.
     */
    private List<CameraDevice> deviceList;

    private TextView emptyView;
    private TextView backTopView;
    /**
     * Depth in the node tree, with 0 as the root. It moves by exactly one on each descent or back
     * tap.
     */
    private int level = 0;

    private void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FilterableListAdapter<>(activity, new NodeListAdapter(activity));
        recyclerView.setAdapter(adapter);
    }

    private void bindListeners() {
        adapter.setItemListener(new FilterableListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position, Object item) {
                // Taps are ignored until a list has loaded, and taps while offline only show a
                // toast.
                if ((deviceList != null) && (deviceList.size() > 0)) {
                    if (!NetworkManager.isNetworkConnected()) {
                        UiUtils.showToast(activity, getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
                        return;
                    }
                    CameraDevice cameraInfo = deviceList.get(position);
                    DialogUtils.showConnecting(activity);
                    // The loading dialog stays up until one of the dismissLoading calls below
                    // runs, either on a null result or after the merged details come back.
                    SmbRequestManager.getInstance().getStoreDevicesByChannel(VirtualUserManager.getInstance().getStoreId(), cameraInfo.getEntryId(),
                            cameraInfo.getSrcId(), cameraInfo.getChannelId(), new SmbRequestManager.ResponseCallback() {
                                @Override
                                public void onResponse(Object object) {
                                    GBGetDeviceListResult result = (GBGetDeviceListResult) object;
                                    if ((result != null) && (result.getData() != null)) {
                                        List<CameraDevice> cameras = new ArrayList<>();
                                        List<String> nvrs = new ArrayList<>();
                                        for (GBGetDeviceListResult.GBDeviceInfo item : result.getData()) {
                                            // Items with an empty device id get their channel id
                                            // first, so a type-0 item with no device id is
                                            // collected into nvrs under its channel id.
                                            if (TextUtils.isEmpty(item.getDeviceId())) {
                                                item.setDeviceId(item.getChannelId());
                                            }
                                            CameraDevice cameraDevice = CameraDevice.fromGbDeviceInfo(item);
                                            // Every fetched device is parented to the tapped
                                            // node's channel id, which is the key later used to
                                            // look up its children.
                                            cameraDevice.setParentMac(cameraInfo.getChannelId());
                                            cameras.add(cameraDevice);
                                            // Only type-0 items go into nvrs, the id list passed
                                            // to fetchSmbDetails along with the full camera list.
                                            if (item.getType() == 0) {
                                                nvrs.add(item.getDeviceId());
                                            }
                                        }

                                        // FollowStack takes the tapped node's channel and entry
                                        // before the detail fetch, whichever branch follows later.
                                        FollowStack.getInstance().setChannelId(cameraInfo.getChannelId());
                                        FollowStack.getInstance().setEntryId(cameraInfo.getEntryId());
                                        FollowStack.getInstance().setParentMac(cameraInfo.getChannelId());
                                        DeviceListManager.getInstance().fetchSmbDetails(VirtualUserManager.getInstance().getRealUserToken(), nvrs, cameras, new DeviceListManager.OnRefreshListener() {
                                            @Override
                                            public void OnRefreshDeviceList(List<CameraDevice> newDevices) {
                                                DeviceListManager.getInstance().mergeCameras(newDevices);
                                                List<CameraDevice> filterChildDevices = DeviceListManager.getInstance()
                                                        .getChildrenNoTag(cameraInfo.getChannelId());
                                                // A node with untagged children is entered and its
                                                // list shown. Otherwise the level stays, FollowStack
                                                // still takes the node's entry, the list stays as it
                                                // is, and a different event is posted.
                                                if (filterChildDevices.size() > 0) {
                                                    // The level is incremented before it is used, so a
                                                    // tap at level 0 stores the key at 1 and the list is
                                                    // read back from that same slot.
                                                    NodeLevelStore.getInstance().setLevelList(++level, cameraInfo.getChannelId());
                                                    FollowStack.getInstance().setLevel(level);
                                                    FollowStack.getInstance().pushEntry(cameraInfo.getEntryId(),
                                                            cameraInfo.getChannelId(), cameraInfo.getChannelId());
                                                    List<CameraDevice> list = DeviceListManager.getInstance()
                                                            .getChildrenNoTag(NodeLevelStore.getInstance().getLevelList(level));
                                                    deviceList = list;
                                                    adapter.setItems(list, true);
                                                    backTopView.setVisibility(View.VISIBLE);
                                                    // Event 21 carries the node's child cameras from the
                                                    // presenter while the adapter shows its untagged
                                                    // children; event 25 is posted after it.
                                                    org.greenrobot.eventbus.EventBus.getDefault().post(new DataChangedEvent(
                                                            21, presenter.listCachedDevicesByParent(
                                                                NodeLevelStore.getInstance().getLevelList(level))));
                                                    org.greenrobot.eventbus.EventBus.getDefault().post(new DataChangedEvent(25));
                                                } else {
                                                    FollowStack.getInstance().setLevel(level);
                                                    FollowStack.getInstance().pushEntry(cameraInfo.getEntryId(),
                                                            cameraInfo.getChannelId(), cameraInfo.getChannelId());
                                                    org.greenrobot.eventbus.EventBus.getDefault().post(new DataChangedEvent(
                                                            21, presenter.listCachedDevicesByParent(
                                                                cameraInfo.getChannelId())));
                                                    org.greenrobot.eventbus.EventBus.getDefault().post(new DataChangedEvent(24));
                                                }
                                                DialogUtils.dismissLoading();
                                            }
                                        });
                                    } else {
                                        DialogUtils.dismissLoading();
                                    }
                                }
                            });
                }
            }

            @Override
            public void onItemLongClick(View v, int position, Object item) {
            }
        });

        backTopView.setOnClickListener(this::onBackClick);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!NetworkManager.isNetworkConnected()) {
                    UiUtils.showToast(activity, getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
                    refreshLayout.setRefreshing(false);
                    return;
                }
                // onDevicesLoaded is where this spinner is stopped.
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
        });
    }

    /**
     * An empty list first hides the tip container, but showEmptyState runs afterwards and sets it
     * to INVISIBLE, so that is the value left.
     */
    private void showList(List<CameraDevice> datass) {
        boolean empty = datass.size() <= 0;
        topTipContainer.setVisibility(empty ? View.GONE : View.VISIBLE);
        adapter.setItems(datass, true);
        showEmptyState(datass.size() <= 0, EMPTY_LIST);
    }

    private void initViews(View view) {
        backTopView = view.findViewById(R.id.back_top_level_tv);
        recyclerView = view.findViewById(R.id.node_list_rv);
        emptyView = view.findViewById(R.id.node_list_empty_tv);
        refreshLayout = view.findViewById(R.id.node_srl_view);
        topTipContainer = view.findViewById(R.id.top_tip_container_rl);
        // the presenter registers itself through setPresenter
        new OrgNodePresenterImpl(this);

        // The adapter must exist before bindListeners attaches the item listener to it.
        initRecycler();
        bindListeners();
    }

    /**
     * Decrements before reading, so at level 1 it reads the root key stored at 0. deviceList is
     * replaced together with the adapter items so click positions still match. Only on reaching
     * level 0 is the back view hidden and FollowStack reset.
     */
    private void onBackClick(View view) {
        List<CameraDevice> list = DeviceListManager.getInstance().getChildrenNoTag(NodeLevelStore.getInstance().getLevelList(--level));
        FollowStack.getInstance().setLevel(level);
        deviceList = list;
        adapter.setItems(list, true);
        if (level == 0) {
            backTopView.setVisibility(View.INVISIBLE);
            FollowStack.getInstance().reset();
        }
    }

    private void showEmptyState(boolean show, String type) {
        boolean listEmpty = type.equals(EMPTY_LIST);
        // The text and drawable need an attached fragment, so they are set only when it is added;
        // the visibility changes below run either way.
        if (isAdded()) {
            emptyView.setText(listEmpty ? getString(R.string.no_organization_under_node) : getString(R.string.network_connect_fail));
            Drawable topDrawable = getResources().getDrawable(listEmpty ? R.drawable.img_empty_list : R.drawable.img_no_network);
            emptyView.setCompoundDrawablesWithIntrinsicBounds(null, topDrawable, null, null);
        }
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        refreshLayout.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        topTipContainer.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onDevicesLoaded(List<CameraDevice> devices, InfoSource infoSource) {
        // Ignores both arguments and does nothing until the presenter is set. Once it is set, it
        // stops the spinner and lists the untagged children of the current level's key.
        if (presenter != null) {
            refreshLayout.setRefreshing(false);
            deviceList = presenter.listDevicesByParent(NodeLevelStore.getInstance().getLevelList(level));
            showList(deviceList);
        }
    }

    @Override
    public void onNetworkChanged(boolean available) {
        super.onNetworkChanged(available);
        // Losing the network shows the no-network state. Getting it back hides the empty view and
        // brings back the list views, even if the list is empty.
        showEmptyState(!available, NO_NETWORK_LIST);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_org_node_layout, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void setPresenter(OrgNodeContract.OrgNodePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The DeviceActionCallback hooks from here through setDeviceStatus have empty bodies, so these
     * device events leave the list unchanged.
     */
    @Override
    public void onDeviceReady(CameraDevice cameraInfo) {

    }

    @Override
    public void onDeviceOffline(CameraDevice cameraInfo) {

    }

    @Override
    public void onDeviceUpdate(CameraDevice cameraInfo) {

    }

    @Override
    public void onDeviceRefresh(CameraDevice cameraInfo) {

    }

    @Override
    public void onDeviceBound(CameraDevice cameraInfo) {

    }

    @Override
    public void onDeviceUnbound(CameraDevice cameraInfo) {

    }

    @Override
    public void onDeviceDeleted(CameraDevice cameraInfo) {

    }

    @Override
    public void onDeviceError(CameraDevice cameraInfo, XmppUpdateResponse response) {

    }

    @Override
    public void onDeviceProgress(CameraDevice cameraInfo, int value) {

    }

    @Override
    public void sendRequest(RelayCallback.EventType type, Object arg, Map<String, String> extraMap) {

    }

    @Override
    public void onUserAction(String srcId, String deviceName, boolean isPrivateShare) {

    }

    @Override
    public void onMessage2(String deviceId) {

    }

    @Override
    public void onJsonMessage(JSONObject jsonObject) {

    }

    @Override
    public void setDeviceStatus(CameraDevice cameraInfo, boolean isRelayOfflineMessage) {

    }

    public List<CameraDevice> getDeviceList() {
        return null;
    }
}
