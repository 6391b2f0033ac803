/*
 * Shows a pull-to-refresh grid of camera devices and keeps it in step with device callbacks, local
 * broadcasts and event-bus messages; subclasses supply the layout, adapter, list source and detail
 * screen. initView wires the views, builds the adapter and two-column grid, registers the
 * broadcast receiver and creates the preview manager. A refresh calls the subclass's
 * requestDeviceList. onDevicesLoaded then either rebuilds the list from getCameraItems or fetches
 * the children of a pending parent device. The shared cameraItems list is searched by
 * findItemBySrcId, and each change to it is pushed to the adapter with setItems and
 * notifyDataSetChanged. Thumbnail loading follows the visible grid range, and both logout paths
 * clear stored credentials before returning to the login screen.
 */
package com.privarex.industry.page;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.privarex.common.bean.DataChangedEvent;
import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceActionCallback;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.devicecomponents.UpdateInfoManager;
import com.privarex.devicecomponents.InfoSource;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.adapter.FilterableListAdapter;
import com.privarex.industry.business.data.CameraItem;
import com.privarex.industry.business.data.DeviceItem;
import com.privarex.industry.business.data.EventCameraItem;
import com.privarex.industry.business.data.HeaderItem;
import com.privarex.industry.account.AccountManager;
import com.privarex.industry.util.DataCleaner;
import com.privarex.industry.media.FollowStack;
import com.privarex.industry.preview.DevicePreviewManager;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.remote.SmbRequestManager;
import com.privarex.industry.update.UpdateManager;
import com.privarex.industry.module.upns.UpnsManager;
import com.privarex.industry.base.BaseFragment;
import com.privarex.industry.devicelist.holder.CameraUpdateController;
import com.privarex.industry.devicelist.holder.DeviceTypeCache;
import com.privarex.industry.orgnode.NodeLevelStore;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.ui.login.LoginActivity;
import com.privarex.industry.ui.organization.StoreDataManager;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.util2.WeakCallbackHandler;
import com.privarex.industry.view.CommSwitchMulOrSingleView;
import com.privarex.industry.view.GridItemDecoration;

import app.session.console.SessionConsole;
import relay.client.protocol.RelayCallback;
import device.message.XmppUpdateResponse;
import app.tcpbuffer.SessionRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Subclasses must implement setupRecyclerView, createAdapter, loadCameraDetail, getLayoutId,
 * getCameraItems, requestDeviceList, getListType and onRefreshData; the presenter reaches this
 * fragment only through setPresenter.
 */
public abstract class BaseIpcListFragment extends BaseFragment implements
        CameraUpdateContract.CameraUpdatePresenter, DeviceActionCallback {

    public enum IpcListType {
        IPC_LIST, IPC_FOLLOW
    }

    /**
     * These two tags are passed to updateEmptyView, which only tests for equality with
     * EMPTY_LIST_TYPE, so any other string gets the no-network text and image.
     */
    public static final String EMPTY_LIST_TYPE = "EMPTY_LIST";
    public static final String NO_NETWORK_LIST_TYPE = "NO_NETWORK_LIST";
    /**
     * The current value is forwarded to the adapter and picks the empty-list message, for example
     * "no online device" under IPC_ONLINE.
     */
    public enum IpcFilterStatus {
        IPC_ONLINE, IPC_OFFLINE, IPC_ALL
    }

    protected IpcListType listType = IpcListType.IPC_LIST;

    protected IpcFilterStatus filterStatus = IpcFilterStatus.IPC_ALL;

    protected RecyclerView recyclerView;

    protected TextView emptyTextView;

    protected FilterableListAdapter adapter;

    protected CameraUpdateContract.CameraUpdateView presenter;

    protected SwipeRefreshLayout refreshLayout;
    private PreferenceStore generalPrefs;

    private DevicePreviewManager thumbnailManager;


    /**
     * A parent device whose children should be fetched and inserted after the next device load;
     * refreshDevices and onPause clear it, which makes onDevicesLoaded rebuild the whole list
     * instead.
     */
    private CameraDevice pendingCameraInfo;

    /**
     * The index in cameraItems where appendCameraList inserts the fetched children of
     * pendingCameraInfo.
     */
    private int pendingPosition;

    private GridItemDecoration loadingView;

    /**
     * The time of the last accepted item click, used to drop taps that come within 500 ms of it.
     */
    private long lastClickTime = 0;

    /**
     * Static, so every instance shares it; when true, camera tiles take one of the two grid
     * columns, otherwise a full row. getSpanSize unboxes it, so it must be set before the grid is
     * laid out.
     */
    private static Boolean showMultiState;

    protected CommSwitchMulOrSingleView switchView;

    /**
     * Static, so the no-network dialog in onResume is shown at most once while the class stays
     * loaded, whichever instance is resumed.
     */
    private static boolean firstNetworkTip = true;
    protected LinkedHashMap<String,String> itemMap=new LinkedHashMap<>();
    /**
     * The list behind the adapter; the subclass's getCameraItems supplies it, and expand,
     * collapse, delete and add steps change it in place before calling adapter.setItems.
     */
    protected List<DeviceItem> cameraItems;
    private GridLayoutManager gridLayoutManager;
    protected LayoutInflater layoutInflater;
    /**
     * Handles local broadcasts for thumbnail results, camera deletion, closing all screens and an
     * invalid token; the other actions registered in initView reach no branch here and are
     * ignored.
     */
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action))
                return;

            // A preview result matters only for a camera item in this list; success just redraws
            // so the new thumbnail shows.
            if (action.equalsIgnoreCase(".GetDevicePreview")) {
                boolean success = intent.getBooleanExtra(".OperationResult", false);
                String src = (String) intent.getCharSequenceExtra(".src");

                DeviceItem item = findItemBySrcId(src);
                if(item!=null && item instanceof CameraItem){
                    CameraDevice camera = ((CameraItem) item).cameraInfo;
                    Logger.info(String.format("P2PThumbnail type = [%s]\uff0cmac=[%s]",
                            intent.getStringExtra(".GetDevicePreviewType"),src));
                    if (success) {
                        notifyDataChanged();
                    } else {
                        // On a failed relay fetch from a camera that supports P2P thumbnails, its
                        // task is removed and queued again as a P2P task, so the next attempt uses
                        // the other path.
                        if ("Relay".equalsIgnoreCase(intent
                                .getStringExtra(".GetDevicePreviewType"))
                                && camera != null && camera.isSupportP2PThumbnail()) {
                            Logger.info("P2PThumbnail\uff1asend get thumbnail via relay fail:" + src);
                            thumbnailManager.removeTask(src);
                            thumbnailManager.addP2pTask(camera);
                        }
                    }
                }
            } else if (action.equalsIgnoreCase(".DeleteCamera")) {
                Logger.debug("receive Common.DELETECAMERA");
                // The deleted item is dropped from cameraItems and the adapter is redrawn; an
                // empty src does nothing.
                String src = intent.getStringExtra(".src");
                if (!TextUtils.isEmpty(src)) {
                    DeviceItem item=findItemBySrcId(src);
                    if(item!=null){
                        if(cameraItems!=null){
                            cameraItems.remove(item);
                        }
                    }

                    notifyDataChanged();
                }
            } else if (action
                    .equalsIgnoreCase(".close.activities")) {
                // quitForAccountRemoved and quitForPasswordChanged send this action too, so this
                // receiver finishes the host activity during logout.
                activity.finish();
            } else if (".InvalidToken".equalsIgnoreCase(action)) {
                // Runs the same credential wipe and return to the login screen as a
                // password-change message.
                quitForPasswordChanged();
            }
        }
    };

    /**
     * Stops and drops the preview manager, so the later null checks on thumbnailManager skip it,
     * then unregisters the receiver; initView also calls it before registering again.
     */
    private void releaseResources() {
        if (thumbnailManager != null) {
            thumbnailManager.stopAll();
            thumbnailManager = null;
        }

        LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(activity);
        mgr.unregisterReceiver(actionReceiver);
    }

    /**
     * Adds child rows right below their parent: for a parent at position 3 the children go in from
     * index 4 in the order they arrive, and the parent is marked expanded in DeviceListManager.
     */
    private void insertCameraItems(List<CameraDevice> subCameraInfo,CameraDevice parentCameraInfo,int
            parentPosition,boolean onvifFlag) {
        int position = parentPosition + 1;
        List<DeviceItem> list = new ArrayList<>();
        for (CameraDevice childCameraInfo : subCameraInfo) {
            CameraItem item = new CameraItem(childCameraInfo);
            list.add(item);
        }
        parentCameraInfo.setExpanded(true);
        DeviceListManager.getInstance().updateCamera(parentCameraInfo);
        // With onvifFlag the list is rebuilt, and a child whose srcId and channel number both
        // match an existing camera item is left out, so fetching again does not add duplicate
        // rows.
        if (onvifFlag) {
            list.clear();
            for (CameraDevice childCameraInfo : subCameraInfo) {
                boolean isExist = false;
                for(DeviceItem item:cameraItems){
                    if (item instanceof CameraItem) {
                        if(item.getSrcId().equals(childCameraInfo.getSrcId()) && ((CameraItem) item).getChannelNo()
                                .equals(childCameraInfo.getChannelNo())){
                            isExist=true;
                        }
                    }
                }
                if(!isExist){
                    CameraItem item = new CameraItem(childCameraInfo);
                    list.add(item);
                }

            }
        }

        // Inserts into cameraItems itself, so the change stays in place until the list is replaced
        // by a rebuild.
        cameraItems.addAll(position, list);
        adapter.setItems(cameraItems, true);
        adapter.notifyDataSetChanged();
    }
    /**
     * Sets up item clicks, pull-to-refresh and the scroll listener that drives thumbnail loading;
     * adapter and refreshLayout must exist first, which initViews ensures by calling this last.
     */
    private void initListeners() {
        adapter.setItemListener(new FilterableListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                long currentTime = System.currentTimeMillis();
                // Debounce: with a last click at 10,000 ms, a tap at 10,400 ms is dropped and one
                // at 10,501 ms goes through; an accepted tap also updates lastClickTime.
                if (currentTime - lastClickTime <= 500) {
                    return;
                }
                lastClickTime = currentTime;
                // Clicks are ignored while a refresh is running, and also when there is no
                // network, with a toast in that case.
                if (refreshLayout.isRefreshing()) {
                    return;
                }
                if (!NetworkManager.isNetworkConnected()) {
                    UiUtils.showToast(activity, getString(R.string.network_connect_fail),0);
                    return;
                }

                if (item instanceof CameraItem) {
                    CameraDevice cameraInfo = ((CameraItem) item).cameraInfo;
                    requestCameraUpdate(cameraInfo);
                }

                // An event camera row works as an expand/collapse toggle for its child cameras;
                // the expanded flag on the CameraDevice decides the direction.
                if (item instanceof EventCameraItem) {
                    CameraDevice cameraInfo = ((EventCameraItem) item).cameraInfo;
                    if (cameraInfo.isExpanded()) {
                        List<CameraDevice> childList;
                        // Tag "1" devices keep their children under their srcId and drop them with
                        // removeChildCameras; other devices use srcId for multi-channel devices
                        // and channelId otherwise, and drop them with removeCameras.
                        if ("1".equals(cameraInfo.getDeviceTag())) {
                            childList = DeviceListManager.getInstance().getChildCameras(cameraInfo.getSrcId());
                            cameraInfo.setExpanded(false);
                            DeviceListManager.getInstance().updateCamera(cameraInfo);
                            DeviceListManager.getInstance().removeChildCameras(childList, cameraInfo.getSrcId());
                            for (CameraDevice childCameraInfo : childList) {
                                DeviceItem subItem=findItemBySrcId(childCameraInfo
                                                .getSrcId());
                                if(subItem!=null){
                                    if(cameraItems!=null){
                                        cameraItems.remove(subItem);
                                    }
                                }
                            }
                        } else {
                            if (cameraInfo.isMchDevice()) {
                                childList = DeviceListManager.getInstance().getChildCameras(cameraInfo.getSrcId());
                            } else {
                                childList = DeviceListManager.getInstance().getChildCameras(cameraInfo.getChannelId());
                            }

                            cameraInfo.setExpanded(false);
                            DeviceListManager.getInstance().updateCamera(cameraInfo);
                            DeviceListManager.getInstance().removeCameras(childList);
                            for (CameraDevice childCameraInfo : childList) {
                               DeviceItem subitem=  findItemBySrcId(childCameraInfo
                                        .getSrcId());
                                if(subitem!=null){
                                    if(cameraItems!=null){

                                        cameraItems.remove(subitem);
                                    }
                                }
                            }
                        }
                        adapter.setItems(cameraItems, true);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Expanding shows a connecting dialog and fetches the children; tag "1"
                        // devices go through fetchDeviceInfo with duplicate filtering on insert,
                        // others through fetchGBDeviceInfo without it.
                        DialogUtils.showConnecting(activity);
                        if ("1".equals(cameraInfo.getDeviceTag())) {
                            presenter.fetchDeviceInfo(cameraInfo, new SmbRequestManager.ResponseCallback() {
                                @Override
                                public void onResponse(Object data) {
                                    List<CameraDevice> subCameraInfo = (List<CameraDevice>) data;
                                    insertCameraItems(subCameraInfo, cameraInfo, position,true);
                                }
                            });
                        } else {
                            presenter.fetchGBDeviceInfo(cameraInfo, "true", new SmbRequestManager.ResponseCallback
                                    () {
                                @Override
                                public void onResponse(Object data) {
                                    List<CameraDevice> subCameraInfo = (List<CameraDevice>) data;
                                    insertCameraItems(subCameraInfo, cameraInfo, position,false);
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position, Object item) {
            }
        });
        // Pull-to-refresh goes to refreshDevices, which checks the network and then asks the
        // subclass for a new device list.
        refreshLayout.setOnRefreshListener(this::refreshDevices);
        // onScrolled records the current visible range, and each scroll-state change passes it to
        // updateThumbnailTasks, so thumbnails are requested for the rows on screen.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int firstVisible = 0;
            private int lastVisible = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager manager = BaseIpcListFragment.this.recyclerView.getLayoutManager();
                int first = 0;
                int last = 0;
                if (manager instanceof GridLayoutManager) {
                    GridLayoutManager layoutManager = (GridLayoutManager) manager;
                    first = layoutManager.findFirstVisibleItemPosition();
                    last = layoutManager.findLastVisibleItemPosition();
                }
                firstVisible = first;
                lastVisible = first + last - 1;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                updateThumbnailTasks(firstVisible, lastVisible);
            }
        });

    }

    /**
     * Synchronized because it runs from scroll callbacks and from list loads. It builds a map from
     * camera to thumbnail URL for a window of positions and hands it to the preview manager; any
     * exception is caught and printed.
     */
    private synchronized void updateThumbnailTasks(int firstVisible, int lastVisible) {
        try{
            Logger.info(String.format("updateGetDevicePreviewTask start: %s, %s",
                    firstVisible, lastVisible));
            Map<CameraDevice, String> params = new HashMap<>();

            if (adapter != null) {
                // no range given: take the visible range from the grid
                if (lastVisible <= 0 && recyclerView != null) {
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    if(manager instanceof GridLayoutManager){
                        GridLayoutManager gm = (GridLayoutManager) manager;
                        firstVisible = gm.findFirstVisibleItemPosition();
                        lastVisible = gm.findLastVisibleItemPosition();
                    }
                    Logger.info(String.format("updateGetDevicePreviewTask gv index: %s, %s",firstVisible, lastVisible));

                }

                // The window always reaches at least position 7: a call with (0, 0) on a grid
                // showing positions 0 to 3 becomes 0 to 7, eight positions, and the loop stops
                // early when the list is shorter.
                if (lastVisible <= 7) {
                    lastVisible = 7;
                }

                if (firstVisible < 0) {
                    firstVisible = 0;
                }
                Logger.info(String.format("updateGetDevicePreviewTask index inited: %s, %s", firstVisible, lastVisible));


                if (adapter != null) {
                    // Non-camera rows such as headers are skipped, so only camera tiles get
                    // thumbnail tasks.
                    for (int i = firstVisible; i <= lastVisible; i++) {
                        if (i >= adapter.items.size()) {
                            break;
                        }
                        DeviceItem item = (DeviceItem) adapter.getItem(i);
                        if (!(item instanceof CameraItem)) {
                            continue;
                        }
                        CameraDevice camera = ((CameraItem) item).cameraInfo;
                        // A camera with a URL is included unless it is a GB device; otherwise an
                        // online camera that supports P2P thumbnails is included even when its URL
                        // is empty.
                        if (!TextUtils.isEmpty(camera.getThumbnailURL()) && !camera.isGBDevice()) {
                            String url = camera.getThumbnailURL();
                            params.put(camera, url);
                        } else if (camera.isOnline() && camera.isSupportP2PThumbnail()) {
                            String url = camera.getThumbnailURL();
                            params.put(camera, url);
                        }
                    }
                }
            }
            // When adapter is null the map is still empty here, so the manager receives an empty
            // task set.
            thumbnailManager.updateTasks(params);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Called when children of the pending parent arrive after a device load; they are inserted at
     * pendingPosition, with srcId and channel duplicate filtering when onvifFlag is set.
     */
    private void appendCameraList(List<CameraDevice> subCameraInfo,boolean onvifFlag) {
        List<DeviceItem> items = new ArrayList<>();
        for (CameraDevice subCameraInfo2 : subCameraInfo) {
            CameraItem item = new CameraItem(subCameraInfo2);
            items.add(item);
        }
        if (cameraItems != null) {
            if (onvifFlag) {
                items.clear();
                for (CameraDevice childCameraInfo : subCameraInfo) {
                    boolean isExist = false;
                    for(DeviceItem item:cameraItems){
                        if (item instanceof CameraItem) {
                            if(item.getSrcId().equals(childCameraInfo.getSrcId()) && ((CameraItem) item).getChannelNo()
                                    .equals(childCameraInfo.getChannelNo())){
                                isExist=true;
                            }
                        }
                    }

                    if (!isExist) {
                        CameraItem item = new CameraItem(childCameraInfo);
                        items.add(item);
                    }
                }
            }

            // When the pending parent was collapsed meanwhile, the method returns here, so neither
            // the adapter nor the thumbnails are refreshed; when no parent is pending, nothing is
            // inserted but the adapter is still refreshed.
            if (pendingCameraInfo != null) {
                if (!pendingCameraInfo.isExpanded()) {
                    return;
                }
                cameraItems.addAll(pendingPosition, items);
            }
        }
        if (adapter != null) {
            adapter.setItems(cameraItems, true);
            adapter.notifyDataSetChanged();
        }

        // (0, 0) makes updateThumbnailTasks read the range from the grid itself, then paused
        // preview tasks are resumed.
        updateThumbnailTasks(0, 0);
        if (thumbnailManager != null) {
            thumbnailManager.resumeAll();
        }
        presenter.showCameraList(getCameraItems());
    }

    /**
     * Without a network the spinner is stopped and nothing is requested; otherwise clearing
     * pendingCameraInfo makes the coming onDevicesLoaded rebuild the whole list.
     */
    private void refreshDevices() {
        if (!NetworkManager.isNetworkConnected()) {
            UiUtils.showToast(activity, getString(R.string.network_connect_fail),0);
            refreshLayout.setRefreshing(false);
            return;
        }
        refreshLayout.setRefreshing(true);
        pendingCameraInfo = null;
        requestDeviceList();
        CameraUpdateController.clearMaskOpen();
    }

    /**
     * Opening a camera is blocked while its firmware is installing, downloading or under forced
     * update; otherwise the subclass opens its detail view.
     */
    private void requestCameraUpdate(CameraDevice cameraInfo) {
        boolean updated = UpdateInfoManager.getInstance().isInstalling(cameraInfo.getSrcId()) || cameraInfo.isDownloading()
                || cameraInfo.isForceUpdate();
        if (updated) {
            return;
        }
        CameraUpdateController.clearMaskOpen();

        loadCameraDetail(cameraInfo);
    }


    /**
     * The tip is shown when no rows are visible or all visible rows are headers; one non-header
     * row hides it.
     */
    private boolean shouldShowEmptyTip() {
        boolean showTip = false;
        if (adapter.getVisibleItems().size() == 0) {
            showTip = true;
        } else {
            for (DeviceItem item : (List<DeviceItem>) adapter.getVisibleItems()) {
                if (!(item instanceof HeaderItem)) {
                    showTip = false;
                    break;
                }
                showTip = true;
            }
        }

        if (adapter == null || adapter.getVisibleItems() == null) {
            showTip = true;
        }
        return showTip;
    }


    /**
     * Wipes stored password, tokens and account flags, logs out of every session and cache
     * manager, closes open screens and opens the login page with the account-deleted extra.
     */
    private void quitForAccountRemoved() {
        Logger.info("process account removed message sent by xmpp");
        // Preferences are cleared and applied before the logout calls, so the login page does not
        // find old credentials.
        generalPrefs.putString(".password", null);
        generalPrefs.remove(".SmbLoginPassword");
        generalPrefs.remove("VipNumber");
        generalPrefs.remove("NeedSetVip");
        generalPrefs.putString(".cloudtoken", null);
        generalPrefs.remove(".unifiedID");
        generalPrefs.remove(".shorttoken");
        generalPrefs.putLong("RateTimestamp", -1L);
        generalPrefs.apply();
        Logger.info("quitToLoginPageWhenAccountRemoved editor token null");
        AccountManager.logout();
        UpnsManager.logout();
        SessionConsole.disconnect();
        DeviceListManager.getInstance().release();
        FollowStack.getInstance().reset();
        VirtualUserManager.getInstance().clearSession();
        StoreDataManager.getInstance().clearAll();
        NodeLevelStore.getInstance().clear();
        DataCleaner.clean(activity.getApplicationContext());

        LocalBroadcastManager mgr = LocalBroadcastManager
                .getInstance(getActivity());
        // Every receiver of this action, including this fragment's, finishes its activity before
        // the login page is started.
        mgr.sendBroadcast(new Intent(".close.activities"));

        Intent intent = new Intent();
        intent.putExtra(".DeleteAccountSuccess", true);
        intent.setClass(activity, LoginActivity.class);
        activity.startActivity(intent);

        // Makes the next onResume skip its redraw; onResume then clears the flag.
        CameraUpdateController.updateBlocked = true;
    }


    /**
     * Same wipe and logout steps as quitForAccountRemoved; only the extra passed to the login page
     * differs, here marking a password change made elsewhere.
     */
    private void quitForPasswordChanged() {
        Logger.info("process change password message sent by xmpp");
        generalPrefs.putString(".password", null);
        generalPrefs.remove(".SmbLoginPassword");
        generalPrefs.remove("VipNumber");
        generalPrefs.remove("NeedSetVip");
        generalPrefs.putString(".cloudtoken", null);
        generalPrefs.remove(".unifiedID");
        generalPrefs.remove(".shorttoken");
        generalPrefs.putLong("RateTimestamp", -1L);
        generalPrefs.apply();
        Logger.info("quitToLoginPageWhenPasswordChanged editor token null");
        AccountManager.logout();
        UpnsManager.logout();
        SessionConsole.disconnect();
        DeviceListManager.getInstance().release();
        FollowStack.getInstance().reset();
        VirtualUserManager.getInstance().clearSession();
        StoreDataManager.getInstance().clearAll();
        NodeLevelStore.getInstance().clear();
        DataCleaner.clean(activity.getApplicationContext());

        LocalBroadcastManager mgr = LocalBroadcastManager
                .getInstance(getActivity());
        mgr.sendBroadcast(new Intent(".close.activities"));

        Intent intent = new Intent();
        // The login screen reads this extra to tell a password change from an account removal.
        intent.putExtra(".passwordchanged_other", true);
        intent.setClass(activity, LoginActivity.class);
        activity.startActivity(intent);

        CameraUpdateController.updateBlocked = true;
    }


    /**
     * Rebuilds the grid's span layout; it runs at start-up and again whenever the multi/single
     * display mode changes.
     */
    private void initLayoutManager() {
        EventBus.getDefault().post(new DataChangedEvent(34));
        setupRecyclerView();
        recyclerView.setHasFixedSize(true);
        // camera tiles take one column in multi mode, group and header rows take the full width
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // Positions past the end of cameraItems get one column; positions inside it read
                // the adapter's visible rows.
                if (position > cameraItems.size() - 1) {
                    return 1;
                }
                int size;
                DeviceItem item = null;
                if (adapter != null) {
                    item = (DeviceItem) adapter.getVisibleItems().get(position);
                }
                // The grid has two columns, so in multi mode camera tiles sit two per row and in
                // single mode fill a row; event camera and header rows always span both columns,
                // and any other row type gets 0.
                if (item instanceof CameraItem) {
                    if (showMultiState) {
                        size = 1;
                    } else {
                        size = 2;
                    }
                }
                else if (item instanceof CameraItem
                        && !showMultiState
                        || item instanceof EventCameraItem
                        || item instanceof HeaderItem) {
                    size = 2;
                } else {
                    size = 0;
                }
                return size;
            }
        });

        // Setting the manager again and notifying the adapter re-lays all rows with the new span
        // sizes.
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter.notifyDataSetChanged();
        CameraUpdateController.clearMaskOpen();
    }

    /**
     * Run from onCreateView. showMultiState is read before initViews because the span lookup
     * unboxes it, and the receiver is registered only after releaseResources has removed any
     * earlier registration.
     */
    public void initView(View mRootView) {
        recyclerView = mRootView.findViewById(R.id.base_ipc_list_rv);
        emptyTextView = mRootView.findViewById(R.id.base_ipc_list_empty_tv);
        refreshLayout = mRootView.findViewById(R.id.base_ipc_srl_view);
        switchView = mRootView
                .findViewById(R.id.comm_switch_mul_or_single_view);
        new CameraUpdatePresenterImpl(this);
        PreferenceStore publicPref = PreferenceStore.getInstance(activity,
                "GeneralInfo");
        // Missing preference defaults to single mode, one camera tile per row.
        showMultiState=publicPref.getBoolean(".ipc_show_mul_state", false);
        listType = getListType();
        initViews();
        setupRecyclerView();

        // On a second call this stops the old preview manager and unregisters the receiver, so it
        // is not registered twice; a new manager is created just below.
        releaseResources();
        IntentFilter filter = new IntentFilter();
        filter.addAction(".GetDevicePreview");
        filter.addAction(".close.activities");
        filter.addAction(".UpdateCameraStubStatus");
        filter.addAction(".UpdateCameraFirmware");
        filter.addAction(".NetworkStateChanged");
        filter.addAction(".DeleteCamera");
        filter.addAction(".InvalidToken");
        LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(activity);
        mgr.registerReceiver(actionReceiver, filter);
        thumbnailManager = new DevicePreviewManager(
                IPCamApplication.getAppContext());
    }



    /**
     * The order matters: the adapter and grid manager must exist before initLayoutManager and
     * initListeners use them.
     */
    private void initViews() {
        createAdapter();
        adapter.setFilterStatus(filterStatus);
        recyclerView.setAdapter(adapter);

        loadingView = new GridItemDecoration(activity);
        // Two columns are the span total that getSpanSize splits, either one column or the full
        // row.
        gridLayoutManager = new GridLayoutManager(activity, 2);
        initLayoutManager();
        initListeners();
    }

    /**
     * Replaces the whole list, redraws, and shows or hides the empty tip from what the adapter now
     * shows.
     */
    private void setCameraItems(List<DeviceItem> cameraInfos) {
        cameraItems = cameraInfos;
        adapter.setItems(cameraItems, true);
        adapter.notifyDataSetChanged();
        updateEmptyView(shouldShowEmptyTip(), EMPTY_LIST_TYPE);
    }

    /**
     * Called from initView and again from initLayoutManager on each mode change.
     */
    protected abstract void setupRecyclerView();

    protected abstract void createAdapter();

    /**
     * Called for a camera click once requestCameraUpdate has ruled out a running firmware update.
     */
    protected abstract void loadCameraDetail(CameraDevice cameraInfo);


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The preferences are needed by the logout paths, which may run from the receiver or relay
        // callbacks.
        this.generalPrefs = PreferenceStore
                .getInstance(context, "GeneralInfo");
    }

    public abstract IpcListType getListType();

    public int getEmptyStringRes() {
        return R.string.no_device_under_node;
    }

    public abstract void onRefreshData();

    /**
     * Empties the adapter's items; cameraItems is left as it is until the next load.
     */
    @Override
    public void onIntentReceived(Intent intent) {
        super.onIntentReceived(intent);
        if (adapter != null) {
            adapter.setItems(new ArrayList<>(), true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        new CameraUpdatePresenterImpl(this);
        View mRootView = inflater.inflate(getLayoutId(), container, false);
        initView(mRootView);
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops thumbnail work and unregisters the receiver.
        releaseResources();
    }

    protected abstract int getLayoutId();

    public abstract List<DeviceItem> getCameraItems();

    /**
     * Starts a device load; the result comes back through onDevicesLoaded.
     */
    public abstract void requestDeviceList();

    /**
     * Event types 24 and 25 both rebuild the list from the subclass; type 20 carries a Boolean
     * display mode and re-lays the grid; all others are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DataChangedEvent event) {
        switch (event.getEventType()) {

            case 24:
            case 25:
                setCameraItems(getCameraItems());
                break;
            case 20:
                showMultiState = (Boolean) event.getData();

                initLayoutManager();
                break;
            default:
                break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops any pending expansion so a load finishing while paused rebuilds the list instead.
        pendingCameraInfo = null;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Skips one redraw after a logout path set updateBlocked, then clears the flag.
        if (!CameraUpdateController.updateBlocked) {
            notifyDataChanged();
            Logger.debug("notifyDeviceChange cameraInfo size is onResume: ");
        }
        CameraUpdateController.updateBlocked = false;
        if (!NetworkManager.isNetworkConnected()) {
            // With no network on the first resume, relay routing is turned off, a dialog is shown
            // and thumbnail work is stopped; later offline resumes change nothing here.
            if (firstNetworkTip) {
                firstNetworkTip = false;
                SessionRouter.getInstance().setEnabled(false);
                DialogUtils
                        .showInfo(
                                activity,
                                getString(
                                        R.string.common_wifi_3g_invalid,
                                        SystemUtils
                                                .getAppIdentity(activity)));
                thumbnailManager.stopAll();
            }
        } else {
            thumbnailManager.resumeAll();
        }
    }


    /**
     * Rebuilds from getCameraItems, so changes made only to the old cameraItems list are replaced
     * by what the subclass returns.
     */
    public void refreshList(){
        if (adapter != null) {
            setCameraItems(getCameraItems());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops any pending update-check retry so it does not fire while stopped.
        handler.removeMessages(retryMessageWhat);
        if (thumbnailManager != null) {
            thumbnailManager.pauseAll();
        }
    }

    /**
     * Marks a parent device to expand when the next device load finishes; position is where its
     * children will be inserted.
     */
    public void setPendingCamera(CameraDevice cameraInfo, int position) {
        pendingCameraInfo = cameraInfo;
        pendingPosition = position;
    }

    @Override
    public void setPresenter(CameraUpdateContract.CameraUpdateView presenter) {
        this.presenter = presenter;
    }

    /**
     * Does nothing when the camera is not in the list. The cast holds because findItemBySrcId only
     * returns CameraItem rows; the new info replaces the old, is stored in DeviceListManager, the
     * list is rebuilt and a relay thumbnail task is queued.
     */
    protected void refreshCameraItem(CameraDevice cameraInfo) {
        DeviceItem item = findItemBySrcId(cameraInfo.getSrcId());
        if (item != null) {
            ((CameraItem)item).cameraInfo=cameraInfo;
            DeviceListManager.getInstance().updateCamera(cameraInfo);
            refreshList();
            if (thumbnailManager != null) {
                thumbnailManager.addRelayTask(cameraInfo, cameraInfo.getThumbnailURL());
            }

        }
    }

    /**
     * A camera known to DeviceListManager but missing from the list is appended first, so
     * refreshCameraItem then finds it.
     */
    @Override
    public void onMessage2(String macPar) {
        if (!TextUtils.isEmpty(macPar)) {
            CameraDevice cameraInfo = DeviceListManager.getInstance().findBySrcId(macPar);
            if (cameraInfo == null) {
                return;
            }
            Logger.debug("callback function addDevice mCameraInfo status is : " + cameraInfo.getDeviceInfoStatus());
            DeviceItem item = findItemBySrcId(macPar);
            if(item==null){
                if(cameraItems!=null){
                    cameraItems.add(new CameraItem(cameraInfo));
                }
            }
            refreshCameraItem(cameraInfo);
        }
    }

    /**
     * Text follows the filter (online, offline, or the empty/no-network message), the image
     * follows actionType. The refresh layout is hidden only when a no-network tip is shown, so an
     * empty list still allows pull-to-refresh. Nothing happens when the fragment is not added.
     */
    protected void updateEmptyView(boolean flag, String actionType) {
        boolean showEmptyList = actionType.equals(EMPTY_LIST_TYPE);
        if(!isAdded())
            return;
        if (filterStatus == IpcFilterStatus.IPC_ONLINE) {
            emptyTextView.setText(getString(R.string.device_list_no_online_device));
        } else if (filterStatus == IpcFilterStatus.IPC_OFFLINE) {
            emptyTextView.setText(getString(R.string.device_list_no_offline_device));
        } else {
            int resId = showEmptyList ? getEmptyStringRes()
                    : R.string.network_connect_fail;
            emptyTextView.setText(getString(resId));
        }
        int resImgId = showEmptyList ? R.drawable.img_empty_list
                : R.drawable.img_no_network;
        Drawable drawable = getResources().getDrawable(resImgId);
        emptyTextView.setCompoundDrawablesWithIntrinsicBounds(null,
                drawable, null, null);

        emptyTextView
                .setVisibility(flag
                        ? View.VISIBLE
                        : View.GONE);
        // Example: onNetworkChanged(false) gives flag true with the no-network tag, so the tip
        // shows and the list area becomes invisible.
        refreshLayout.setVisibility(flag && !showEmptyList ? View.INVISIBLE
                : View.VISIBLE);
    }

    /**
     * Synchronized load result. Ignored until a presenter is set; it stops the spinner, then
     * either expands the pending parent or rebuilds the whole list.
     */
    @Override
    public synchronized void onDevicesLoaded(List<CameraDevice> cameraInfos,
                                InfoSource datasource) {
        if (presenter != null) {
            EventBus.getDefault().post(new DataChangedEvent(48));
            refreshLayout.setRefreshing(false);
            if (pendingCameraInfo != null) {
                if ("1".equals(pendingCameraInfo.getDeviceTag())) {
                    List<CameraDevice> childList = DeviceListManager.getInstance().getChildCameras(pendingCameraInfo.getSrcId());
                    // Children are fetched only when none are cached and the parent is not yet
                    // expanded; otherwise this branch neither changes nor rebuilds the list.
                    if (childList.size() <= 0 && !pendingCameraInfo.isExpanded()) {
                        pendingCameraInfo.setExpanded(true);
                        DeviceListManager.getInstance().updateCamera(pendingCameraInfo);
                        presenter.fetchDeviceInfo(pendingCameraInfo, new SmbRequestManager.ResponseCallback() {
                            @Override
                            public void onResponse(Object data) {
                                List<CameraDevice> subCameraInfo = (List<CameraDevice>) data;
                                appendCameraList(subCameraInfo,true);
                            }
                        });
                    }
                } else {
                    List<CameraDevice> childList;
                    if (pendingCameraInfo.isMchDevice()) {
                        childList = DeviceListManager.getInstance().getChildCameras(pendingCameraInfo.getSrcId());
                    } else {
                        childList = DeviceListManager.getInstance().getChildCameras(pendingCameraInfo.getChannelId());
                    }
                    if (childList.size() <= 0 && !pendingCameraInfo.isExpanded()) {
                        pendingCameraInfo.setExpanded(true);
                        DeviceListManager.getInstance().updateCamera(pendingCameraInfo);
                        presenter.fetchGBDeviceInfo(pendingCameraInfo, "true",
                                new SmbRequestManager.ResponseCallback() {
                                    @Override
                                    public void onResponse(Object data) {
                                        List<CameraDevice> subCameraInfo = (List<CameraDevice>) data;
                                       appendCameraList(subCameraInfo,false);
                                    }
                                });
                    }
                }
            } else {
                // Full rebuild: new list, thumbnails for the visible window, resumed previews,
                // then the list is passed to the presenter.
                List<DeviceItem> cameraDeviceList = getCameraItems();
                setCameraItems(cameraDeviceList);

                updateThumbnailTasks(0, 0);
                if (thumbnailManager != null) {
                    thumbnailManager.resumeAll();
                }
                presenter.showCameraList(cameraDeviceList);
            }
        }
    }

    /**
     * Redraws only when the camera is in this list.
     */
    @Override
    public void onDeviceRefresh(CameraDevice cameraInfo) {
        Logger.debug("callback function downloadProgress");
        if (cameraInfo != null) {
            Logger.debug("callback function downloadProgress mCameraInfo status is : " + cameraInfo.getDeviceInfoStatus());
            if (findItemBySrcId(cameraInfo.getSrcId()) != null) {
                notifyDataChanged();
            }
        }
    }


    @Override
    public void sendRequest(RelayCallback.EventType type, Object data,
                        Map<String, String> handlerInfo) {
        // A password change or account removal from the relay logs the user out; other event types
        // are ignored.
        if (type == RelayCallback.EventType.ChangePassword) {
            quitForPasswordChanged();
        } else if (type == RelayCallback.EventType.RemoveAccount) {
            quitForAccountRemoved();
        }
    }

    @Override
    public void onDeviceBound(CameraDevice cameraInfo) {
    }

    @Override
    public void onDeviceUnbound(CameraDevice cameraInfo) {
    }

    @Override
    public void onDeviceUpdate(CameraDevice cameraInfo) {
        if(cameraInfo != null){
            Logger.debug("callback function turnOffDevice mCameraInfo status is : " + cameraInfo.getDeviceInfoStatus());
            refreshCameraItem(cameraInfo);
        }
    }

    @Override
    public void onDeviceReady(CameraDevice cameraInfo) {
        if(cameraInfo != null){
            Logger.debug("callback function turnOnDevice mCameraInfo status is : " + cameraInfo.getDeviceInfoStatus());
            refreshCameraItem(cameraInfo);
        }
    }

    @Override
    public void onDeviceOffline(CameraDevice cameraInfo) {
        Logger.debug("callback function magicZoom");
        if(cameraInfo != null){
            Logger.debug("callback function magicZoom mCameraInfo status is : " + cameraInfo.getDeviceInfoStatus());
            DeviceItem item = findItemBySrcId(cameraInfo.getSrcId());
            // Refreshes with the info already held by the list item, not the one passed in.
            if(item != null && item instanceof CameraItem){
                refreshCameraItem(((CameraItem) item).cameraInfo);
            }
        }
    }

    @Override
    public void onDeviceProgress(CameraDevice cameraInfo, int nCurrent) {
        // Only a progress value of 0 is handled here: it clears the device type cache, redraws and
        // starts an update check for that camera.
        if(nCurrent != 0 ) return;

        Logger.debug("callback function updatingStatus  UpdatingStatus_Finished");
        DeviceTypeCache.clear();
        notifyDataChanged();

        UpdateManager.checkUpdate(cameraInfo.getSrcId(), presenter.getUpdateCallback());

    }

    /**
     * The message code the handler matches; onStop removes pending messages with it.
     */
    final private int retryMessageWhat=14;

    // delayed retry of the update check for the device ids that failed
    @SuppressLint("HandlerLeak")
    private Handler.Callback handlerCallback=new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // arg1 and arg2 carry the two booleans as 1 or 0, set in onUpdateListResult.
            if (msg.what == retryMessageWhat) {
                ArrayList<String> retryIDList = (ArrayList<String>) msg.obj;
                boolean showDialog = msg.arg1 > 0;
                boolean onlyForce = msg.arg2 > 0;

                if (presenter != null) {
                    UpdateManager.checkUpdatesWithDialog(retryIDList, presenter.getUpdateCallback(), showDialog, onlyForce);
                }
            }

            return true;
        }

    };

    /**
     * Runs handlerCallback for retry messages; it is a WeakCallbackHandler built from the
     * callback.
     */
    private final Handler handler=new WeakCallbackHandler(handlerCallback);


    @Override
    public void onUpdateListResult(ArrayList<String> retryIDList,
                                    boolean showDialog, boolean onlyShowForceUpdate) {
        // Only a non-empty list schedules a retry, 30 * 1000 = 30,000 ms later; the list is
        // redrawn either way.
        if (retryIDList.size() > 0) {
            Message msg = handler.obtainMessage(retryMessageWhat, retryIDList);
            msg.arg1 = showDialog ? 1 : 0;
            msg.arg2 = onlyShowForceUpdate ? 1 : 0;
            handler.sendMessageDelayed(msg, 30 * 1000);
        }

        Logger.info(String.format("check update end: show=[%s], force=[%s]",showDialog,onlyShowForceUpdate));
        notifyDataChanged();
    }

    /**
     * Redraws existing rows without replacing the item list; with no adapter it does nothing.
     */
    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Stops or resumes thumbnail work and relay routing with the connection, and shows the
     * no-network tip only while disconnected.
     */
    @Override
    public void onNetworkChanged(boolean isConnected) {
        super.onNetworkChanged(isConnected);
        if (!isConnected) {
            Logger.info("network disconnected1!!!");
            thumbnailManager.stopAll();
            SessionRouter.getInstance().setEnabled(false);
        } else {
            Logger.info("network reconnected1!!!");
            thumbnailManager.resumeAll();
            SessionRouter.getInstance().setEnabled(true);
        }
        updateEmptyView(!isConnected, NO_NETWORK_LIST_TYPE);
    }


    @Override
    public void onJsonMessage(JSONObject jobj) {
        Logger.debug("callback function addDeviceError");
    }

    /**
     * Linear scan over camera rows only, returning the first srcId match; children sharing a srcId
     * on different channels all match the first one. A null list gives null.
     */
    public DeviceItem findItemBySrcId(String srcId){
        if(cameraItems==null){
            return null;
        }
        for(DeviceItem item:cameraItems){
            if (item instanceof CameraItem) {
                if(item.getSrcId().equals(srcId)){
                    return item;
                }

            }
        }
        return null;
    }

    public void hideSwitch() {
        switchView.setShowSwitch(false);
    }

    /**
     * Setting the current status again does nothing; a change is forwarded to the adapter and the
     * empty tip is re-checked.
     */
    public void setFilterStatus(IpcFilterStatus mCurrentFilterStatus) {
        if (filterStatus != mCurrentFilterStatus) {
            filterStatus = mCurrentFilterStatus;
            if (adapter != null)
                adapter.setFilterStatus(mCurrentFilterStatus);
            updateEmptyView(shouldShowEmptyTip(), EMPTY_LIST_TYPE);
        }

    }

    public IpcFilterStatus getFilterStatus() {
        return filterStatus;
    }

    /**
     * Removes the camera from DeviceListManager and the list, drops its thumbnail task and
     * rebuilds; an empty src is ignored.
     */
    @Override
    public void onUserAction(String src, String passwd,boolean onvifFlag) {
        Logger.debug("callback function removeDevice");
        if (!TextUtils.isEmpty(src)) {
            DeviceItem item=findItemBySrcId(src);
            if(item!=null){
                if(cameraItems!=null){
                    DeviceListManager.getInstance().removeCamera(src);
                    cameraItems.remove(item);
                }
            }
            if (thumbnailManager != null) {
                thumbnailManager.removeTask(src);
            }
            refreshList();
        }
    }


    /**
     * A status change for a camera is handled the same way as an update: the row is refreshed with
     * the new info.
     */
    @Override
    public void setDeviceStatus(CameraDevice cameraInfo, boolean fromRelay) {
        if(cameraInfo != null){
            Logger.debug("callback function offLineDevice mCameraInfo status is :" + cameraInfo.getDeviceInfoStatus());
            refreshCameraItem(cameraInfo);
        }
    }

    @Override
    public void onDeviceDeleted(CameraDevice cameraInfo) {
        if(cameraInfo != null){
            Logger.debug("callback function onLineDevice mCameraInfo status is : " + cameraInfo.getDeviceInfoStatus());
            refreshCameraItem(cameraInfo);
        }
    }

    @Override
    public void onDeviceError(CameraDevice cameraInfo, XmppUpdateResponse updateInfo) {
    }
}
