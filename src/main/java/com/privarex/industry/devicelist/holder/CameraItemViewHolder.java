/*
 * Binds one camera entry of a device list into its item view. For a CameraItem, bind reads the
 * CameraDevice and then sets the status panel, name, button icons, layout sizes, cached thumbnail
 * and click handlers, in that order. The toolbar buttons' visibility and enabled flags are state
 * shared between steps: updateItemLayout sets visibilities that updateToolVisibility then counts,
 * and bindDeviceStatus sets the close button's enabled flag that updateButtonIcons reads to pick
 * its icon. The button actions open the settings, rename, detail or favourites screens, or send
 * power and delete requests. Most of them check the network first and report results through
 * toasts and DataChangedEvent posts on the default EventBus.
 */
package com.privarex.industry.devicelist.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.common.bean.DataChangedEvent;
import com.v2.clsdk.common.Logger;
import com.privarex.constant.FeatureFlags;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.devicecomponents.FirmwareUpdater;
import com.privarex.devicecomponents.UpdateInfoManager;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.adapter.BaseViewHolder;
import com.privarex.industry.adapter.DebouncedClickListener;
import com.privarex.industry.business.data.CameraItem;
import com.privarex.industry.business.data.DeviceItem;
import com.privarex.industry.business.database.favorite.FavoriteViewHolder;
import com.privarex.industry.business.database.purchase.DeviceManager;
import com.privarex.industry.business.hybirdbridge.util.HyBirdLog;
import com.privarex.industry.business.manager.sdkmanager.bean.BaseResult;
import com.privarex.industry.dialog.IpcMoreMenuDialog;
import com.privarex.industry.media.ThumbnailManager;
import com.privarex.industry.api.ApiManagerImpl;

import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.remote.SmbRequestManager;
import com.privarex.industry.error.SaveSettingTask;
import com.privarex.industry.update.UpdateChecker;
import com.privarex.industry.page.BaseIpcListFragment;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.ui.live.LiveCameraItemView;
import com.privarex.industry.ui.live.camera.CameraItemView;
import com.privarex.industry.ui.myFavorites.AddMyFavorites;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.util2.Navigator;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.view.DrawableCenterTextView;
import com.privarex.industry.view.live.DeviceListImageView;
import app.cloud.manager.CloudManager;
import app.cloud.manager.PrivilegeManager;
import app.callback.ResponseCallback;
import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.clhttpclient.api.model.IndustryCommResult;
import com.v2.clhttpclient.api.model.SmbDeleteGroupDeviceResult;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实况列表中单个摄像机条目的展示
 */

public class CameraItemViewHolder extends BaseViewHolder<DeviceItem> {

    /**
     * Power value sent when switching a device on; toggleDevicePower also compares the callback
     * data with it to choose the status it shows.
     */
    public static final String STATE_ON = "On";
    private final TextView nameText;
    private final DeviceListImageView thumbnailImage;
    private final ImageView moreImage;
    private final ImageView settingImage;
    private final ImageView msgImage;
    private final ImageView followImage;
    private final ImageView closeImage;
    private final ImageView renameImage;
    private final ImageView deleteImage;
    private final LinearLayout opContainer;
    private final Context context;
    /**
     * Passed into CameraUpdateController.init on every bind; this holder never calls it directly.
     */
    private final UpdateChecker.UpdateCallback updateCallback;
    private final View statusLayout;
    /**
     * Page the list belongs to. IPC_FOLLOW makes settings use storeIdMapping and changes the menu
     * dialog; it is also compared with DeviceTypeCache while an update runs.
     */
    private final BaseIpcListFragment.IpcListType pageType;
    /**
     * Created lazily on the first bind and reused by this holder across later binds, so status and
     * progress calls always go to the same panel.
     */
    private LiveCameraItemView actionPanel;
    /**
     * Created lazily like actionPanel, but re-initialised with init on every bind so it sees the
     * current holder and panel.
     */
    private CameraUpdateController menuHelper;
    private RecyclerView recyclerView;
    private ImageView upgradeImage; //升级按钮
    private DrawableCenterTextView statusText; //实况的状态文字
    /**
     * Maps a device srcId to a store id. It is used only on the follow page, where a GB device's
     * settings screen gets the mapped store id; a srcId missing from the map yields null.
     */
    private LinkedHashMap<String, String> storeIdMapping;
    /**
     * When true, follow actions go through the favourites API and the follow icon reflects the
     * device's star; when false, follow opens the AddMyFavorites screen.
     */
    private boolean fromFollow = false;


    /**
     * Looks up every child view once for this holder. bind later reuses these references for
     * whatever device the recycled row shows, so nothing device-specific is stored here.
     */
    public CameraItemViewHolder(View itemView, Context context, RecyclerView mRecyclerView, UpdateChecker.UpdateCallback checkCameraUpdateCallback, BaseIpcListFragment.IpcListType currentPageTyp, LinkedHashMap<String, String> storeIdMapping, boolean isFromFollow) {
        super(itemView);
        this.context = context;
        this.pageType = currentPageTyp;
        this.updateCallback = checkCameraUpdateCallback;
        this.recyclerView = mRecyclerView;
        nameText = itemView.findViewById(R.id.ipc_name_tv);
        moreImage = itemView.findViewById(R.id.ipc_more_iv);
        thumbnailImage = itemView.findViewById(R.id.camera_item_iv_thumbail);
        settingImage = itemView.findViewById(R.id.tab_setting_iv);
        msgImage = itemView.findViewById(R.id.tab_msg_iv);
        followImage = itemView.findViewById(R.id.tab_follow_iv);
        closeImage = itemView.findViewById(R.id.tab_close_iv);
        renameImage = itemView.findViewById(R.id.tab_rename_iv);
        deleteImage = itemView.findViewById(R.id.tab_delete_iv);
        opContainer = itemView.findViewById(R.id.op_container_Ll);

        statusLayout = itemView.findViewById(R.id.layStatus);


        upgradeImage = itemView.findViewById(R.id.iv_device_upgrade); //升级按钮
        statusText = itemView.findViewById(R.id.tv_device_status); //实况的状态文字


        this.storeIdMapping = storeIdMapping;
        this.fromFollow = isFromFollow;
    }

    /**
     * Message button handler; it opens the same detail page as the menu's message entry.
     */
    private void onMsgClick(CameraDevice device, View view) {
        openDetail(device);
    }

    /**
     * Checks the network only here; the menu's follow entry calls toggleFavorite without this
     * check.
     */
    private void onFollowClick(CameraDevice device, View view) {
        if (!NetworkManager.isNetworkConnected()) {
            UiUtils.showToast(context, context.getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
            return;
        }
        toggleFavorite(device);
    }

    /**
     * An offline device ignores the close tap. bindDeviceStatus also disables the button for
     * offline devices.
     */
    private void onCloseClick(CameraDevice device, View view) {
        if (!device.isOnline()) {
            return;
        }
        toggleDevicePower(device);
    }

    /**
     * Shows the settings dialog with the current enabled flags of the setting, message and close
     * buttons, so the menu mirrors what the row allows. The listener is then set through a static
     * setter on IpcMoreMenuDialog, so the entries act on this row's device.
     */
    private void onMoreClick(CameraDevice device, View view) {
        com.privarex.industry.dialog2.DialogUtils.showDeviceSettingDialog(context, device.getStar(), device.getDeviceStatus(), settingImage.isEnabled(), msgImage.isEnabled(),
            closeImage.isEnabled(), BaseIpcListFragment.IpcListType.IPC_FOLLOW.equals(pageType), device);
        IpcMoreMenuDialog.setListener(new IpcMoreMenuDialog.MenuListener() {
            @Override
            public void onSwitch() {
                toggleDevicePower(device);
            }

            @Override
            public void onSetting() {
                // Same branching as the setting button in bindClickListeners. Keep both in step
                // when changing either one.
                if (device.isGBDevice()) {
                    // On the follow page the store id comes from storeIdMapping keyed by srcId,
                    // and the device is marked as in-star. Elsewhere the current user's store id
                    // is used.
                    if (pageType.equals(BaseIpcListFragment.IpcListType.IPC_FOLLOW)) {
                        device.setInStar(true);
                        Navigator.startDeviceSettings(context, device, storeIdMapping.get(device.getSrcId()));
                    } else {
                        device.setInStar(false);
                        Navigator.startDeviceSettings(context, device, VirtualUserManager.getInstance().getStoreId());
                    }
                } else {
                    if (!(NetworkManager.isNetworkConnected())) {
                        UiUtils.showToast(context, context.getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
                        return;
                    }
                    // Non-GB settings screens read the camera token (and for new NVR devices the
                    // channel number) from VirtualUserManager, so these must be set before
                    // navigating.
                    VirtualUserManager.getInstance().setTemporaryCameraToken(device.getToken());
                    if (device.isNewNvrDevice()) {
                        Bundle bundle = new Bundle();
                        bundle.putString(".devicename", device.getName());
                        bundle.putString(".src", device.getSrcId());
                        VirtualUserManager.getInstance().setTemporaryChannelNo(device.getChannelNo());
                        Navigator.startReactNativeWithBundle(context, "APP_Setting", "reName", bundle);
                    } else {
                        context.startActivity(Navigator.createSettingIntent(context, device.getSrcId()));
                    }
                }
            }

            @Override
            public void onRename() {
                renameDevice(device);
            }

            @Override
            public void onFollow() {
                toggleFavorite(device);
            }

            @Override
            public void onMessage() {
                openDetail(device);
            }

            @Override
            public void onDelete() {
                deleteDevice(device);
            }
        });
    }

    /**
     * Works on the visibilities that updateItemLayout has just set, so it must run after them. It
     * first hides rename and delete, then counts the visible follow, setting, message and close
     * buttons. Four or more, or a hidden setting button, hides close and shows more. Otherwise
     * rename (plus delete) is added only if the total stays at most 4. Example: follow, setting
     * and message visible gives 3; a non-VIS device outside an NVR adds 2, giving 5, so more is
     * shown. The same row for a VIS device reaches 4 and shows rename without delete.
     */
    private void updateToolVisibility(final CameraDevice data) {
        renameImage.setVisibility(View.GONE);
        deleteImage.setVisibility(View.GONE);

        boolean inNvr = false;
        // Only the exact string "true" counts; null or any other value leaves inNvr false.
        if (("true").equals(data.getInNvrState())) {
            inNvr = true;
        }

        int visibleCount = 0;
        if (followImage.getVisibility() == View.VISIBLE) {
            visibleCount++;
        }
        if (settingImage.getVisibility() == View.VISIBLE) {
            visibleCount++;
        }
        if (msgImage.getVisibility() == View.VISIBLE) {
            visibleCount++;
        }
        if (closeImage.getVisibility() == View.VISIBLE) {
            visibleCount++;
        }
        // With this early return, rename and delete stay hidden and moreImage is forced visible.
        // moreImage is never hidden in this method; updateItemLayout does that.
        if (visibleCount >= 4 || settingImage.getVisibility() != View.VISIBLE) {
            closeImage.setVisibility(View.GONE);
            moreImage.setVisibility(View.VISIBLE);
            return;
        }

        // VIS or NVR devices need one slot (rename only), while other devices need two (rename and
        // delete).
        if (data.isVISDevice() || inNvr) {
            visibleCount++;
        } else {
            visibleCount += 2;
        }

        if (visibleCount <= 4) {
            renameImage.setVisibility(View.VISIBLE);
            if (data.isVISDevice() || inNvr) {
                deleteImage.setVisibility(View.GONE);
            } else {
                deleteImage.setVisibility(View.VISIBLE);
            }
        } else {
            moreImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Thumbnails are cached by srcId, or by srcId plus "_" plus channel for new NVR devices. For
     * example, srcId "abc" with channel "3" looks up "abc_3". A miss shows the default image with
     * FIT_XY. This runs after updateItemLayout, so the scale type chosen here replaces the
     * fisheye-based one set there.
     */
    private void loadThumbnail(ImageView thumbnailImage, CameraDevice item) {
        String srcId = item.getSrcId();
        if (item.isNewNvrDevice()) {
            srcId = srcId + "_" + item.getChannelNo();
        }
        Bitmap bitmap = ThumbnailManager.getInstance().getBitmap(srcId);
        if (bitmap != null) {
            // The scale type depends on bit 11 of the PTZ feature value as tested by
            // FeatureFlags.isBit11Set: set means CENTER_INSIDE, clear means FIT_XY.
            if (FeatureFlags.isBit11Set(item.getPtzFeature())) {
                applyThumbnail(thumbnailImage, bitmap, ImageView.ScaleType.CENTER_INSIDE);
            } else {
                applyThumbnail(thumbnailImage, bitmap, ImageView.ScaleType.FIT_XY);
            }
        } else {
            thumbnailImage.setImageResource(R.drawable.equipment_defaultimg_n);
            thumbnailImage.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    /**
     * Rebuilds the status overlay for this device on every bind. Because holders are recycled, the
     * close, setting and message buttons are reset to enabled first, and then each status branch
     * disables what it must. The result also drives updateButtonIcons, which runs next in bind and
     * reads closeImage.isEnabled().
     */
    private void bindDeviceStatus(int position, final RecyclerView recyclerView, final CameraDevice device) {
        if (actionPanel == null) {
            actionPanel = new LiveCameraItemView();
        }
        if (menuHelper == null) {
            menuHelper = new CameraUpdateController();
        }
        menuHelper.init(this, actionPanel, context, updateCallback, pageType);
        actionPanel.setLive(true);

        // Update actions from the panel go to menuHelper with this device. Database-item actions
        // return false, meaning they are not handled here.
        actionPanel.bindView(statusLayout, new LiveCameraItemView.ClickListener() {
            @Override
            public boolean onItemAction(View view, final CameraItemView.ItemAction type) {
                menuHelper.onUpdateAction(view, type, device);
                return true;
            }

            @Override
            public boolean onItemActionFromDb(View view, FavoriteViewHolder.ItemType type) {
                return false;
            }
        });
        // Called after bindView and before the status is applied, so the panel is given the status
        // text, upgrade and close views before any status update.
        updateActionLayout(recyclerView, device, position);
        //将监听的变化直接显示出来
        actionPanel.setStatusListener(new LiveCameraItemView.StatusListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {

            }

            // Restarts an update. The panel shows 0 progress, and setting and message are disabled
            // while the stored update progress is checked. Downloading or Installing keeps the
            // matching in-progress status. Otherwise a forced update shows HasUpdate, and anything
            // else clears the status and enables the buttons again.
            @Override
            public void onRetryUpdate() {
                Logger.info("updateStatus status" + device.getDeviceInfoStatus().toString());
                device.startUpdate();
                actionPanel.updateProgress(0);
                settingImage.setEnabled(false);
                msgImage.setEnabled(false);

                FirmwareUpdater.UpdateStatus updateStatus = UpdateInfoManager.getInstance().getUpdateProgressInfo(device.getSrcId()).getStatus();
                if (updateStatus == FirmwareUpdater.UpdateStatus.Downloading ||
                    updateStatus == FirmwareUpdater.UpdateStatus.Installing) {

                    actionPanel.applyStatus(updateStatus ==
                        FirmwareUpdater.UpdateStatus.Downloading ? CameraDevice.DeviceStatus.CLDeviceInfoStatusUpdateIsDowning :
                        CameraDevice.DeviceStatus.CLDeviceInfoStatusUpdateInstalling, device.isPrivateShare(), true, device);
                } else {
                    if (device.isForceUpdate()) {
                        actionPanel.applyStatus(CameraDevice.DeviceStatus.CLDeviceInfoStatusHasUpdate, device.isPrivateShare(), true, device);
                    } else {
                        actionPanel.applyStatus(null, device.isPrivateShare(), true, device);
                        settingImage.setEnabled(true);
                        msgImage.setEnabled(true);
                        closeImage.setEnabled(true);
                    }
                }
            }
        });

        closeImage.setEnabled(true);

        settingImage.setEnabled(true);
        msgImage.setEnabled(true);

        if (device.getDeviceInfoStatus() == CameraDevice.DeviceStatus.CLDeviceInfoStatusDisabled) {
            actionPanel.updateStatusFromCamera(CameraDevice.DeviceStatus.CLDeviceInfoStatusDisabled, device);
        } else if (device.getDeviceInfoStatus() == CameraDevice.DeviceStatus.CLDeviceInfoStatusOffline) {
            actionPanel.updateStatusFromCamera(CameraDevice.DeviceStatus.CLDeviceInfoStatusOffline, device);
            closeImage.setEnabled(false);
        } else if (device.getDeviceInfoStatus() == CameraDevice.DeviceStatus.CLDeviceInfoStatusTurnOff) {
            actionPanel.updateStatusFromCamera(CameraDevice.DeviceStatus.CLDeviceInfoStatusTurnOff, device);
        } else if (device.getDeviceInfoStatus() == CameraDevice.DeviceStatus.CLDeviceInfoStatusOnline) {
            actionPanel.updateStatusFromCamera(CameraDevice.DeviceStatus.CLDeviceInfoStatusOnline, device);
        } else if (device.getDeviceInfoStatus() == CameraDevice.DeviceStatus.CLDeviceInfoStatusHasUpdate) {//有更新
            actionPanel.updateStatusFromCamera(CameraDevice.DeviceStatus.CLDeviceInfoStatusHasUpdate, device);
            // While the update mask for this srcId is open or the update is forced, the device
            // cannot be switched off.
            if (CameraUpdateController.isMaskOpen(device.getSrcId()) || device.isForceUpdate()) {
                closeImage.setEnabled(false);
            } else {
                closeImage.setEnabled(true);
            }
        } else if (device.getDeviceInfoStatus() == CameraDevice.DeviceStatus.CLDeviceInfoStatusOffByUpdate) {//升级时关闭
            actionPanel.updateStatusFromCamera(CameraDevice.DeviceStatus.CLDeviceInfoStatusOffByUpdate, device);
            settingImage.setEnabled(false);
            msgImage.setEnabled(false);
            closeImage.setEnabled(false);
        } else if (device.getDeviceInfoStatus() == CameraDevice.DeviceStatus.CLDeviceInfoStatusUpdateIsDowning ||
            device.getDeviceInfoStatus() == CameraDevice.DeviceStatus.CLDeviceInfoStatusUpdateInstalling) {//下载

            // If DeviceTypeCache has recorded a page type for this srcId that differs from this
            // list's page type, this row only shows OffByUpdate. Otherwise it shows live download
            // or install status and progress from UpdateInfoManager.
            if (DeviceTypeCache.hasType(device.getSrcId()) && !DeviceTypeCache.getType(device.getSrcId()).equals(pageType)) {
                actionPanel.updateStatusFromCamera(CameraDevice.DeviceStatus.CLDeviceInfoStatusOffByUpdate, device);
            } else {
                // Downloading maps to UpdateIsDowning; any other stored update status maps to
                // UpdateInstalling.
                actionPanel.applyStatus(UpdateInfoManager.getInstance().getUpdateProgressInfo(device.getSrcId()).getStatus() ==
                    FirmwareUpdater.UpdateStatus.Downloading ? CameraDevice.DeviceStatus.CLDeviceInfoStatusUpdateIsDowning :
                    CameraDevice.DeviceStatus.CLDeviceInfoStatusUpdateInstalling, device.isPrivateShare(), true, device);

                actionPanel.updateProgressWithStatus(UpdateInfoManager.getInstance().getUpdateProgressInfo(device.getSrcId()).getProgress(), device.getDeviceInfoStatus());


            }

            // During download or install, all three buttons stay disabled whichever branch ran.
            settingImage.setEnabled(false);
            msgImage.setEnabled(false);
            closeImage.setEnabled(false);
        } else {
            actionPanel.updateStatusFromCamera(CameraDevice.DeviceStatus.CLDeviceInfoStatusOnline, device);
        }

    }


    /**
     * Picks a black background when the bitmap is not exactly 16:9, so letterboxed areas are
     * black, and transparent otherwise. For example, 1920x1080 gives 17280 on both sides
     * (transparent), while 640x480 gives 5760 against 7680 (black). The null check only guards the
     * ratio test, because the Android resource lookup and setImageBitmap still run.
     */
    private void applyThumbnail(final ImageView thumbnailImage, final Bitmap bitmap, final ImageView.ScaleType scaleType) {
        thumbnailImage.setBackgroundColor(context.getResources().getColor(bitmap != null &&
            bitmap.getWidth() * 9 != bitmap.getHeight() * 16 ? R.color.clr_black : R.color.transparent));
        thumbnailImage.setImageBitmap(bitmap);
        thumbnailImage.setScaleType(scaleType);
    }

    /**
     * The fourth argument to bindServiceViews is true only in a grid layout where this position
     * spans 2 columns and the device is not VIS. Span 1, VIS devices and non-grid layouts pass
     * false. Any other span size skips the call.
     */
    private void updateActionLayout(RecyclerView recyclerView, CameraDevice data, int position) {
        final boolean hasDeviceManage = PrivilegeManager.getInstance().hasPrivilegeCodeString(PrivilegeManager.PrivilegeCode.ResourceManage_DeviceManage.toString());

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        //如果是网格布局  并且在两列占满一行的时候也让其显示设置按钮
        if (layoutManager instanceof GridLayoutManager) {
            int spanSize = ((GridLayoutManager) layoutManager).getSpanSizeLookup().getSpanSize(position);
            if (spanSize == 2) {
                if (data.isVISDevice()) {
                    actionPanel.bindServiceViews(statusText, upgradeImage, closeImage, false, hasDeviceManage);
                } else {
                    actionPanel.bindServiceViews(statusText, upgradeImage, closeImage, true, hasDeviceManage);
                }
            } else if (spanSize == 1) {
                actionPanel.bindServiceViews(statusText, upgradeImage, closeImage, false, hasDeviceManage);
            }
        } else {
            actionPanel.bindServiceViews(statusText, upgradeImage, closeImage, false, hasDeviceManage);
        }

    }

    /**
     * Builds a one-element JSON array holding the favourites id and the device's srcId, for
     * example [{"favoritesId":…,"deviceId":"abc"}]. A JSONException is only printed, and the array
     * still holds the partly filled object.
     */
    private String buildFavoritesJson(CameraDevice cameraInfo) {
        String srcId = cameraInfo.getSrcId();
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        try {
            object.put("favoritesId", favoriteId);
            object.put("deviceId", srcId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        array.put(object);
        return array.toString();
    }

    /**
     * Listeners are set again on every bind so each lambda captures the device currently shown.
     * This replaces the listeners left from an earlier device on a recycled row.
     */
    private void bindClickListeners(CameraDevice device) {
        // DebouncedClickListener is used for the setting button, while the other buttons use plain
        // listeners.
        settingImage.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v) {
                if (device.isGBDevice()) {
                    if (pageType.equals(BaseIpcListFragment.IpcListType.IPC_FOLLOW)) {
                        device.setInStar(true);
                        Navigator.startDeviceSettings(context, device, storeIdMapping.get(device.getSrcId()));
                    } else {
                        device.setInStar(false);
                        Navigator.startDeviceSettings(context, device, VirtualUserManager.getInstance().getStoreId());
                    }
                } else {
                    if (!NetworkManager.isNetworkConnected()) {
                        UiUtils.showToast(context, context.getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
                        return;
                    }
                    VirtualUserManager.getInstance().setTemporaryCameraToken(device.getToken());
                    if (device.isNewNvrDevice()) {
                        Bundle bundle = new Bundle();
                        bundle.putString(".devicename", device.getName());
                        bundle.putString(".src", device.getSrcId());
                        VirtualUserManager.getInstance().setTemporaryChannelNo(device.getChannelNo());
                        Navigator.startReactNativeWithBundle(context, "APP_Setting", "reName", bundle);
                    } else {
                        context.startActivity(Navigator.createSettingIntent(context, device.getSrcId()));
                    }
                }
            }
        });


        // 重命名
        renameImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                renameDevice(device);
            }
        });

        // 删除设备
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDevice(device);
            }
        });

        msgImage.setOnClickListener(view -> onMsgClick(device, view));
        followImage.setOnClickListener(view -> onFollowClick(device, view));
        closeImage.setOnClickListener(view -> onCloseClick(device, view));
        moreImage.setOnClickListener(view -> onMoreClick(device, view));
    }

    /**
     * Requires network and an Activity context, because the cast throws ClassCastException
     * otherwise. A device whose status is 1 is sent "OffByManual"; any other status is sent "On".
     * Both go as request 1815, sub-request 0.
     */
    private void toggleDevicePower(CameraDevice device) {
        if (!NetworkManager.isNetworkConnected()) {
            UiUtils.showToast(context, context.getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
            return;
        }

        DialogUtils.showConnecting((Activity) context);
        DeviceManager.sendDeviceRequest(device.getSrcId(), 1815, 0,
            device.getDeviceStatus() == 1 ? "OffByManual" : STATE_ON,
            new SaveSettingTask.ResultCallback() {
                @Override
                public void onResult(String srcId, int request, int subRequest, Object data, int result) {
                    // The loading dialog is dismissed on every result. Only result 0 updates the
                    // panel and posts DataChangedEvent 25; failures leave the row unchanged and
                    // show no message.
                    DialogUtils.dismissLoading();
                    if (result == 0) {
                        if (data.equals(STATE_ON)) {
                            actionPanel.updateStatusFromCamera(CameraDevice.DeviceStatus.CLDeviceInfoStatusOnline, device);
                        } else {
                            actionPanel.updateStatusFromCamera(CameraDevice.DeviceStatus.CLDeviceInfoStatusTurnOff, device);
                        }
                        DataChangedEvent event = new DataChangedEvent(25);
                        EventBus.getDefault().post(event);
                    }
                }
            });
    }

    /**
     * Asks for confirmation first. The confirm handler starts the request and dismisses the dialog
     * right away, and the loading indicator stays up until the request's callback dismisses it.
     */
    private void deleteDevice(CameraDevice device) {
        if (!NetworkManager.isNetworkConnected()) {
            UiUtils.showToast(context, context.getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
            return;
        }
        DialogUtils.showDialog(context, context.getString(R.string.device_delete_confirm),
            context.getString(R.string.common_btn_ok),
            context.getResources().getString(R.string.common_btn_cancel),
            (dialog, which) -> {
                if (device.isGBDevice()) {
                    // A GB device with an empty srcId starts no request and only closes the
                    // confirmation dialog.
                    if (!TextUtils.isEmpty(device.getSrcId())) {
                        DialogUtils.showConnecting((Activity) CameraItemViewHolder.this.context);
                        // GB devices are removed in two steps: the entry is queried first, and
                        // only a code "0" answer goes on to delete the device from the group.
                        SmbRequestManager.getInstance().queryEntryInfo(device.getEntryId(), new SmbRequestManager.ResponseCallback() {
                            @Override
                            public void onResponse(Object object) {
                                IndustryCommResult commResult = (IndustryCommResult) object;
                                if (commResult != null && ("0").equals(commResult.getCode())) {
                                    if (!TextUtils.isEmpty(device.getSrcId())) {
                                        // The group id comes from the "GeneralInfo" preferences
                                        // and defaults to the empty string if never stored.
                                        String groupId = PreferenceStore.getInstance(IPCamApplication.getAppContext(), "GeneralInfo")
                                            .getString(".app_default_select_group_id", "");
                                        SmbRequestManager.getInstance().deleteGroupDevice(groupId, device.getSrcId(), new SmbRequestManager.ResponseCallback() {
                                            @Override
                                            public void onResponse(Object object) {
                                                SmbDeleteGroupDeviceResult result = (SmbDeleteGroupDeviceResult) object;
                                                if (result != null && ("0").equals(result.getCode())) {
                                                    HyBirdLog.log("deleteDevice and unsubscribe  is success");
                                                    // After a successful group delete, the cached device
                                                    // from DeviceListManager is found by srcId and its
                                                    // star is reset to 0, so other lists stop showing it
                                                    // as followed. Then DataChangedEvent 50 is posted.
                                                    final CameraDevice cameraDevice = DeviceListManager.getInstance().findBySrcId(device.getSrcId());
                                                    if (null != cameraDevice) {
                                                        cameraDevice.setStar(0);
                                                        DeviceListManager.getInstance().updateCamera(cameraDevice);
                                                    }
                                                    EventBus.getDefault().post(new DataChangedEvent(50));
                                                    UiUtils.showToast(context, context.getString(R.string.mn_delete_role_suc), Toast.LENGTH_SHORT);
                                                } else {
                                                    HyBirdLog.log("deleteDevice and unsubscribe  is error (unsubscribe has error)");
                                                    UiUtils.showToast(context, context.getString(R.string.live_video_delete_failed_et), Toast.LENGTH_SHORT);
                                                }
                                                DialogUtils.dismissLoading();
                                            }
                                        });
                                    } else {
                                        DialogUtils.dismissLoading();
                                    }
                                } else {
                                    UiUtils.showToast(context, context.getString(R.string.live_video_delete_failed_et), Toast.LENGTH_SHORT);
                                    DialogUtils.dismissLoading();
                                }
                            }
                        });
                    }

                } else {
                    // An empty channel number is sent as -1. A non-numeric channel makes
                    // Integer.parseInt throw NumberFormatException before any request or loading
                    // dialog is shown.
                    int channel = TextUtils.isEmpty(device.getChannelNo()) ? -1 : Integer.parseInt(device.getChannelNo());
                    DialogUtils.showConnecting((Activity) CameraItemViewHolder.this.context);
                    PrivarexApiClient.getInstance().queryEsdStatus(device.getDid(), CloudManager.getInstance().getAccountInfo().getUserName(), device.getSrcId(), channel, 0, new ResponseCallback<EsdRequestResult>() {
                        @Override
                        public void onResponse(EsdRequestResult result) {
                            // Success means a non-null result with failflag 0. It shows the
                            // success toast and posts DataChangedEvent 50; anything else shows the
                            // failure toast.
                            if (result != null && result.getFailflag() == 0) {
                                UiUtils.showToast(context, context.getString(R.string.mn_delete_role_suc), Toast.LENGTH_SHORT);
                                EventBus.getDefault().post(new DataChangedEvent(50));
                            } else {
                                UiUtils.showToast(context, context.getString(R.string.live_video_delete_failed_et), Toast.LENGTH_SHORT);
                            }
                            DialogUtils.dismissLoading();
                        }
                    });
                }
                dialog.dismiss();
            }, (dialog, which) -> dialog.dismiss());
    }

    /**
     * 设备下删除或者添加设备
     */
    private void toggleFavorite(CameraDevice cameraInfo) {
        // When fromFollow is set, the change goes through updateDeviceSettings. Only code "0" with
        // message "success" posts DataChangedEvent 25, and other answers are silently ignored.
        // When it is not set, the AddMyFavorites screen handles the change instead.
        if (fromFollow) {
            ApiManagerImpl.getInstance().updateDeviceSettings(buildFavoritesJson(cameraInfo), new ResponseCallback<BaseResult>() {
                @Override
                public void onResponse(BaseResult baseResult) {
                    if (baseResult != null) {
                        if (baseResult.getCode().equals("0") && baseResult.getMsg().equals("success")) {
                            EventBus.getDefault().post(new DataChangedEvent(25));
                        }
                    }
                }
            });
        } else {
            AddMyFavorites.start(context, cameraInfo);
        }
    }

    /**
     * 跳转到摄像机详情页面
     */
    private void openDetail(CameraDevice data) {
        Navigator.openDeviceContent(context, data);
    }

    /**
     * 重命名摄像机
     */
    private void renameDevice(CameraDevice data) {
        // The rename screen reads the name and srcId from the bundle, and the token and (for new
        // NVR devices) the channel from VirtualUserManager. These are set before the screen
        // starts, and the same route is used by the settings path for new NVR devices.
        Bundle bundle = new Bundle();
        bundle.putString(".devicename", data.getName());
        bundle.putString(".src", data.getSrcId());
        if (data.isNewNvrDevice()) {
            VirtualUserManager.getInstance().setTemporaryChannelNo(data.getChannelNo());
        }
        VirtualUserManager.getInstance().setTemporaryCameraToken(data.getToken());
        Navigator.startReactNativeWithBundle(context, "APP_Setting", "reName", bundle);
    }

    /**
     * Sets button visibility from the multi-state preference and privileges, then lets
     * updateToolVisibility fit the tools, and then sizes the thumbnail and status overlay.
     * Multi-state shows only more; single-state shows message and setting only with their
     * privileges, and follow always.
     */
    private void updateItemLayout(final CameraDevice data) {
        PreferenceStore store = PreferenceStore.getInstance(context, "GeneralInfo");
        boolean isMultiState = store.getBoolean(".ipc_show_mul_state", false);

        boolean hasMessage = PrivilegeManager.getInstance().hasPrivilegeCodeString(PrivilegeManager.PrivilegeCode.VideoControl_Message.toString());
        boolean hasDeviceManage = PrivilegeManager.getInstance().hasPrivilegeCodeString(PrivilegeManager.PrivilegeCode.ResourceManage_DeviceManage.toString());

        moreImage.setVisibility(isMultiState ? View.VISIBLE : View.GONE);
        msgImage.setVisibility(!isMultiState && hasMessage ? View.VISIBLE : View.GONE);
        followImage.setVisibility(isMultiState ? View.GONE : View.VISIBLE);
        settingImage.setVisibility(!isMultiState && hasDeviceManage ? View.VISIBLE : View.GONE);
        // Close appears only in single-state mode, for non-GB devices and with the device-manage
        // privilege. New NVR devices then lose both follow and close.
        if (!isMultiState && !data.isGBDevice()) {
            closeImage.setVisibility(hasDeviceManage ? View.VISIBLE : View.GONE);
        } else {
            closeImage.setVisibility(View.GONE);
        }

        if (data.isNewNvrDevice()) {
            followImage.setVisibility(View.GONE);
            closeImage.setVisibility(View.GONE);
        }

        updateToolVisibility(data);

        // Full width is the screen minus 7dp on each side, and half width is the screen minus
        // three 10dp gaps, halved. Height is width*9/16 with integer division. For example, on a
        // 1080px screen where 7dp is 21px and 10dp is 30px, single-state gives 1038x583 and
        // multi-state gives 495x278. A non-positive width leaves height 0.
        int itemWidth = ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(context, 7.0F) * 2;
        int halfItemWidth = (int) ((ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(context, 10.0F) * 3) * 0.5);
        int itemHeight = 0;

        if (isMultiState) {
            itemWidth = halfItemWidth;
        }

        if (itemWidth > 0) {
            itemHeight = itemWidth * 9 / 16;
        }

        thumbnailImage.setSize(itemWidth, itemHeight);
        thumbnailImage.setScaleType(data.isFishEyeCamera() ?
            ImageView.ScaleType.CENTER_INSIDE : ImageView.ScaleType.FIT_XY);

        // Changes the existing LayoutParams object in place, so statusLayout matches the thumbnail
        // size; this requires the overlay's parent to be a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) statusLayout.getLayoutParams();
        lp.width = itemWidth;
        lp.height = itemHeight;


        // op container 的高度
        RelativeLayout.LayoutParams opContainerLp = (RelativeLayout.LayoutParams) opContainer.getLayoutParams();
        // The action bar is 36dp high in multi-state mode and 44dp in single-state mode.
        opContainerLp.height = ScreenUtils.dpToPx(context, isMultiState ? 36.0F : 44.0F);

    }

    /**
     * A null item or a non-camera item only gets the base binding. For a camera, bindDeviceStatus
     * must run before updateButtonIcons, which reads the close button's enabled flag.
     * updateItemLayout must run before loadThumbnail, whose scale type then takes effect.
     */
    @Override
    public void bind(int position, DeviceItem item) {
        super.bind(position, item);
        if (item == null) return;

        if (item instanceof CameraItem) {
            final CameraDevice device = ((CameraItem) item).cameraInfo;
            bindDeviceStatus(position, recyclerView, device);

            nameText.setText(device.getName());
            updateButtonIcons(device);
            updateItemLayout(device);
            loadThumbnail(thumbnailImage, device);
            bindClickListeners(device);
        }
    }

    /**
     * Lets callers enable or disable the close button from outside. Its icon changes only when
     * updateButtonIcons runs again.
     */
    public void setCloseEnabled(boolean isEnable) {
        if (closeImage != null) {
            closeImage.setEnabled(isEnable);
        }
    }

    /**
     * On follow pages the follow icon shows selected when star is 1. The close icon shows the
     * tab_tool_close style when the device status is 1, an update is downloading, installing or
     * has switched the device off, or the button is disabled; otherwise it shows img_close_org.
     */
    public void updateButtonIcons(CameraDevice data) {
        if (fromFollow) {
            followImage.setImageResource(data.getStar() == 1 ? R.drawable.img_follw_select : R.drawable.tab_tool_follow);
        }

        boolean unable = data.getDeviceStatus() == 1 ||
            data.getDeviceInfoStatus() == CameraDevice.DeviceStatus.CLDeviceInfoStatusUpdateIsDowning ||
            data.getDeviceInfoStatus() == CameraDevice.DeviceStatus.CLDeviceInfoStatusUpdateInstalling ||
            data.getDeviceInfoStatus() == CameraDevice.DeviceStatus.CLDeviceInfoStatusOffByUpdate;

        closeImage.setImageResource((unable || !closeImage.isEnabled()) ?
            R.drawable.tab_tool_close : R.drawable.img_close_org);
    }

}
