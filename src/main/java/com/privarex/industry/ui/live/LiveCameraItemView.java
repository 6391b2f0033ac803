/*
 * Draws the status overlay for one camera row and turns taps on it into listener calls. bindView
 * must run first: it looks up the child views and sends their clicks to one shared listener.
 * applyStatus does the drawing and picks the icon, texts, buttons and row visibility from a
 * DeviceStatus; applyCameraInfo, bindCameraStatus, showOffByUpdate, updateStatusFromCamera and
 * updateStatusWithShare all reach it. The upgrade badge, service text and update prompts stay
 * hidden until bindServiceViews supplies those views and flags. A per-device mask flag kept by
 * CameraUpdateController decides whether an optional update prompt stays open. Update results
 * arrive through reportUpdateSuccess and reportUpdateFailed.
 */
package com.privarex.industry.ui.live;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.R;
import com.privarex.industry.business.database.favorite.FavoriteViewHolder;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.devicelist.holder.CameraUpdateController;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.ui.live.camera.CameraItemView;
import com.privarex.industry.util2.Navigator;
import com.privarex.industry.util2.UiUtils;

import lib.analytics.event.EventTracker;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * 摄像机列表Item Ui
 */

public class LiveCameraItemView {

    public static final String UPDATE_STATUS_LOG_TAG = "updateStatus status";
    private Context context;
    private ImageView iconView;
    private TextView statusText;
    private TextView changeWifiText;
    private TextView updateDescText;
    private ClickListener clickListener;
    private StatusListener statusListener;
    private Button updateCancelButton;
    private View rootView;
    private Button updateButton;
    /**
     * Device id passed to the online test screen from the disconnect dialog. It is set by setSrcId
     * and refreshed on every applyCameraInfo.
     */
    private String srcId;
    private ProgressBar progressBar;
    /**
     * Icon drawn in the offline state. Callers may replace it through setOfflineIconRes before the
     * status is applied.
     */
    private int offlineIconRes = R.drawable.list_offline_n;
    /**
     * When isLive or isLiveSetup is true, the offline state hides the troubleshoot link.
     * isLiveSetup alone also shows the turn-on button in the turned-off state.
     */
    private boolean isLive;
    private boolean isLiveSetup;
    private View buttonLayout;
    private View turnView;
    private View updateLayout;
    private TextView updateText;
    private final int disabledIconRes = R.drawable.list_status_disable;
    /**
     * Last status given to applyStatus, including null and statuses that hide the row.
     * itemClickListener reads it to decide which action a tap means.
     */
    private CameraDevice.DeviceStatus status;

    private TextView serviceStatusText;
    private ImageView upgradeImageView;
    /**
     * Stays false until bindServiceViews sets it. While false, the upgrade badge, the update
     * description and the service-status refresh never appear.
     */
    private boolean showUpgrade;
    private ImageView tabCloseView;

    // 是否具有摄像机的设置权限
    private boolean hasUserPermission;

    public CameraDevice.DeviceStatus getStatus() {
        return status;
    }

    /**
     * Hides the row without calling statusListener, unlike setVisible(false).
     */
    public void hideItem() {
        rootView.setVisibility(View.GONE);
    }

    /**
     * Must run before any other method, because every view field and the context come from here.
     * All five clickable views share itemClickListener, which tells them apart by view id.
     */
    public void bindView(final View itemView, final ClickListener listener) {
        this.context = itemView.getContext();
        this.rootView = itemView;
        this.clickListener = listener;
        iconView = (ImageView) itemView.findViewById(R.id.camera_item_iv_icon);
        statusText = (TextView) rootView.findViewById(R.id.camera_item_tv_icon);
        changeWifiText = (TextView) rootView.findViewById(R.id.camera_item_tv_change_wifi);
        updateCancelButton = (Button) rootView.findViewById(R.id.btnUpdateCancel);
        turnView = rootView.findViewById(R.id.btnTurn);
        updateButton = (Button) rootView.findViewById(R.id.btnUpdate);
        buttonLayout = rootView.findViewById(R.id.layButton);
        updateLayout = rootView.findViewById(R.id.layUpdate);
        updateText = (TextView) rootView.findViewById(R.id.txtUpdate);
        rootView.findViewById(R.id.iv_device_upgrade);
        progressBar = (ProgressBar) rootView.findViewById(R.id.camera_item_pb_update_progress);
        updateDescText = (TextView) rootView.findViewById(R.id.tv_update_desc);

        iconView.setOnClickListener(itemClickListener);
        changeWifiText.setOnClickListener(itemClickListener);
        updateCancelButton.setOnClickListener(itemClickListener);
        updateButton.setOnClickListener(itemClickListener);
        turnView.setOnClickListener(itemClickListener);
    }

    public boolean isItemVisible() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the row first so setVisible can notify statusListener. It then applies off-by-update
     * with showUpdateInfo true, so applyStatus does not hide the row, and always passes the share
     * flag as false.
     */
    public void showOffByUpdate(CameraDevice cameInfo) {
        setVisible(true);
        applyStatus(CameraDevice.DeviceStatus.CLDeviceInfoStatusOffByUpdate, false, true, cameInfo);
    }

    public void setLive(boolean live) {
        isLive = live;
    }

    public void setLiveSetup(boolean isLiveSetup) {
        this.isLiveSetup = isLiveSetup;
    }

    public void setOfflineIconRes(int offlineIconRes) {
        this.offlineIconRes = offlineIconRes;
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * 更改进度数值
     *
     * @param progress 下载进度
     */
    public void updateProgress(final int progress) {
        Logger.debug("TestUpdate,progress:" + progress);
        progressBar.setProgress(progress);
    }

    /**
     * 更改进度数值并记录状态
     *
     * @param progress     下载进度
     * @param cameraStatus 设备状态
     */
    public void updateProgressWithStatus(final int progress, CameraDevice.DeviceStatus cameraStatus) {
        // The status only appears in the debug line. The bar is set exactly as updateProgress sets
        // it, and the status field is not changed.
        Logger.debug("cameraStatusType: " + cameraStatus + ", TestUpdate,progress:" + progress);
        progressBar.setProgress(progress);
    }

    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }

    /**
     * Records the setup firmware-update result with value 1. The success dialog is shown only when
     * AppConfig.isInternational is set.
     */
    public void reportUpdateSuccess() {
        Map<String, String> params = new HashMap<>();
        params.put("result", "true");
        EventTracker.getInstance().trackEvent(context, "Screen_result_FW_update_in_setup", params, 1);
        if (AppConfig.isInternational) {
            showUpdateSuccessDialog();
        }
    }

    public void setVisible(boolean isVisible) {
        // The XOR is true only when the current visibility differs from the request. So
        // setVisible(true) on a visible row does nothing and fires no callback. An INVISIBLE row
        // counts as not visible, so setVisible(true) switches it to VISIBLE.
        if (rootView.getVisibility() == View.VISIBLE ^ isVisible) {
            rootView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            if (statusListener != null) {
                statusListener.onVisibilityChanged(isVisible);
            }
        }
    }

    /**
     * Redraws with update info shown, so firmware-update statuses are not hidden.
     */
    public void bindCameraStatus(CameraDevice camera) {
        applyCameraInfo(camera, false, true);
    }

    public void applyCameraInfo(CameraDevice camera, boolean showNextTime, boolean showUpdateInfo) {
        // For the downloading and installing states only, the progress bar is seeded with the
        // camera's download percentage before applyStatus redraws the row.
        this.srcId = camera.getSrcId();
        if (camera.getDeviceInfoStatus() == CameraDevice.DeviceStatus.CLDeviceInfoStatusUpdateIsDowning
                || camera.getDeviceInfoStatus() == CameraDevice.DeviceStatus.CLDeviceInfoStatusUpdateInstalling) {
            progressBar.setProgress(camera.getDownloadPercent());
        }
        applyStatus(camera.getDeviceInfoStatus(), camera.isPrivateShare(), showUpdateInfo, camera);
    }


    /**
     * Every call records the status and then resets the shared views before the switch. The reset
     * makes the status text visible, hides the troubleshoot link and the description, sets the
     * button layout from the preference, and hides the update layout and the turn button. This
     * keeps elements of the previous status from carrying over, so each case only sets what
     * differs from that baseline.
     */
    public void applyStatus(CameraDevice.DeviceStatus deviceInfoStatus, boolean fromShare, boolean showUpdateInfo, @Nullable CameraDevice camera) {
        status = deviceInfoStatus;
        Logger.info(String.format("updateStatus status：%s , srcId：%s ",
                deviceInfoStatus == null ? "status is null" : deviceInfoStatus.toString(),
                camera == null ? "cameInfo is null" : camera.getName()));
        // 不显示更新信息时, 固件升级相关的状态直接隐藏
        final boolean isUpdateDowning = !showUpdateInfo && (CameraDevice.DeviceStatus.CLDeviceInfoStatusHasUpdate == deviceInfoStatus
                || CameraDevice.DeviceStatus.CLDeviceInfoStatusUpdateIsDowning == deviceInfoStatus
                || CameraDevice.DeviceStatus.CLDeviceInfoStatusUpdateInstalling == deviceInfoStatus
                || CameraDevice.DeviceStatus.CLDeviceInfoStatusOffByUpdate == deviceInfoStatus);
        // Read on every call. When this flag is true, the button layout stays hidden in every
        // state except off-by-update, which forces it visible.
        final boolean showMulState = PreferenceStore.getInstance(context, "GeneralInfo")
                .getBoolean(".ipc_show_mul_state", false);
        // A null status returns here, because a switch on a null enum would throw. A
        // firmware-update status with showUpdateInfo false also returns here:
        // applyStatus(CLDeviceInfoStatusHasUpdate, false, false, cam) hides the row and skips the
        // service-status refresh.
        if (deviceInfoStatus == null || isUpdateDowning) {
            rootView.setVisibility(View.GONE);
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        statusText.setVisibility(View.VISIBLE);
        changeWifiText.setVisibility(View.GONE);
        updateDescText.setVisibility(View.GONE);

        // The update buttons and badge are reset only while this device's mask is closed. While it
        // is open they keep the state the prompt left, so a redraw does not collapse an open
        // prompt. With a null camera they are not touched.
        if (camera != null && !CameraUpdateController.isMaskOpen(camera.getSrcId())) {
            updateCancelButton.setVisibility(View.GONE);
            updateButton.setVisibility(View.GONE);
            updateUpgradeImage(false);
        }
        buttonLayout.setVisibility(showMulState ? View.GONE : View.VISIBLE);
        updateLayout.setVisibility(View.GONE);
        turnView.setVisibility(View.GONE);

        // Text shown instead of the update wording when hasUserPermission is false.
        int strUnperm = R.string.device_update_no_permission;
        switch (deviceInfoStatus) {
            case CLDeviceInfoStatusTurnOff:
                // Turning off clears the update mask in CameraUpdateController; the call takes no
                // device id.
                CameraUpdateController.clearMaskOpen();
                iconView.setImageResource(R.drawable.list_staus_turnoff);
                // This tag marks the row as turned off. The HasUpdate branch checks it to keep
                // such a row visible, and the online case clears it.
                iconView.setTag(CameraDevice.DeviceStatus.CLDeviceInfoStatusTurnOff.toString());
                statusText.setText(context.getResources().getString(R.string.homepage_device_close));
                if (isLiveSetup) {
                    turnView.setVisibility(View.VISIBLE);
                }
                break;
            // Sleep reuses the link under the status as a wake-up link; itemClickListener maps it
            // to the Sleep action.
            case CLDeviceInfoStatusSleep:
                iconView.setImageResource(R.drawable.list_dormant_n);
                statusText.setText(context.getResources().getString(R.string.tip_sleep));
                changeWifiText.setText(context.getResources().getString(R.string.click_wakeup));
                changeWifiText.setVisibility(View.VISIBLE);
                break;
            case CLDeviceInfoStatusOnline:
                // An online camera needs no overlay, so the row is hidden.
                rootView.setVisibility(View.GONE);
                iconView.setTag(null);
                break;
            case CLDeviceInfoStatusOffline:
                iconView.setImageResource(offlineIconRes);
                statusText.setText(context.getResources().getString(R.string.homepage_camera_list_disconnect));
                changeWifiText.setText(context.getResources().getString(R.string.homepage_trouble_shoot));
                // The troubleshoot link is offered only outside the live and live-setup pages.
                changeWifiText.setVisibility(isLive || isLiveSetup ? View.GONE : View.VISIBLE);
                break;
            case CLDeviceInfoStatusDisabled:
                iconView.setImageResource(disabledIconRes);
                statusText.setText(context.getResources().getString(R.string.homepage_camera_list_disabled));
                changeWifiText.setVisibility(View.GONE);
                break;
            case CLDeviceInfoStatusBusy:
                iconView.setImageResource(R.drawable.list_staus_occupy);
                statusText.setText(context.getResources().getString(R.string.homepage_device_occupy));
                break;
            case CLDeviceInfoStatusUnUsed:
                iconView.setImageResource(R.drawable.equipment_refresh_n);
                statusText.setText(context.getResources().getString(R.string.live_freeze_tip));
                break;
            case CLDeviceInfoStatusHasUpdate:
                // Without a camera, neither the force flag nor the mask can be checked. The row
                // then stays visible with only the reset state.
                if (camera == null) {
                    break;
                }
                // A forced update ignores the mask. With permission, showUpdatingState shows the
                // update button and hides cancel, because isForceUpdate is true. Without
                // permission only the no-permission text is set, and the update button is hidden
                // when showUpgrade is true.
                if (camera.isForceUpdate()) {
                    Logger.info(String.format("updateStatus status：Force Update"));
                    iconView.setImageResource(R.drawable.list_status_updating);
                    statusText.setText(context.getResources().getString(hasUserPermission ? R.string.homepage_device_newversion : strUnperm));
                    // 判断是否具有显示权限
                    if (showUpgrade) {
                        updateButton.setVisibility(hasUserPermission ? View.VISIBLE : View.GONE);
                        updateCancelButton.setVisibility(View.GONE);
                    }
                    // 判断是否具有升级权限
                    if (hasUserPermission) {
                        showUpdatingState(fromShare, camera.isForceUpdate(), camera);
                    }
                    break;
                }

                // An optional update shows its prompt only after onUpgradeImageClick has opened
                // this device's mask, and only with upgrade UI enabled. The row is made visible
                // first because showUpdatingState does nothing on a hidden row. The badge is
                // hidden and the tab close view is disabled while the prompt is up.
                if (CameraUpdateController.isMaskOpen(camera.getSrcId()) && showUpgrade) {
                    rootView.setVisibility(View.VISIBLE);
                    showUpdatingState(fromShare, camera.isForceUpdate(), camera);
                    updateUpgradeImage(false);
                    tabCloseView.setEnabled(false);
                } else {
                    // With the mask closed, the badge becomes the update cue, and tapping it
                    // reopens this row as a prompt.
                    if (upgradeImageView != null) {
                        Logger.verbose("updateStatus status show Img Upgrade");
                        updateUpgradeImage(true);
                        upgradeImageView.setOnClickListener(view -> onUpgradeImageClick(camera, view));
                    }
                    // A row still tagged as turned off returns here and stays visible. This also
                    // skips the service-status refresh at the end.
                    if (iconView.getTag() == CameraDevice.DeviceStatus.CLDeviceInfoStatusTurnOff.toString()) {
                        return;
                    }
                    rootView.setVisibility(View.GONE);
                    // the live page binds no service views (bindServiceViews is the list row's)
                    if (tabCloseView != null) {
                        // Re-enables the close view that the open-mask branch disabled.
                        tabCloseView.setEnabled(true);
                    }
                }


                break;
            // Downloading and installing both swap the button layout for the update layout and
            // differ only in the text set on it. The progress value comes from applyCameraInfo or
            // updateProgress.
            case CLDeviceInfoStatusUpdateIsDowning:
                updateLayout.setVisibility(View.VISIBLE);
                buttonLayout.setVisibility(View.GONE);
                updateDescText.setVisibility(View.GONE);
                iconView.setImageResource(R.drawable.list_status_updating);
                statusText.setText(context.getResources().getString(R.string.homepage_updating_tips));
                updateText.setText(context.getResources().getString(R.string.homepage_update_downloading));
                break;
            case CLDeviceInfoStatusUpdateInstalling:
                updateLayout.setVisibility(View.VISIBLE);
                buttonLayout.setVisibility(View.GONE);
                iconView.setImageResource(R.drawable.list_status_updating);
                statusText.setText(context.getResources().getString(R.string.homepage_updating_tips));
                updateText.setText(context.getResources().getString(R.string.homepage_update_installing));
                break;
            // Off-by-update shows the button layout whatever the multi-state preference says. The
            // update layout is shown and then hidden again, so it ends hidden.
            case CLDeviceInfoStatusOffByUpdate:
                updateLayout.setVisibility(View.VISIBLE);
                buttonLayout.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.list_status_updating);
                statusText.setText(context.getResources().getString(hasUserPermission ? R.string.homepage_updating_tips : strUnperm));
                updateLayout.setVisibility(View.GONE);
                break;
            default:
                // Any other status hides the row unless this device's mask is open.
                if (!CameraUpdateController.isMaskOpen(camera.getSrcId())) {
                    rootView.setVisibility(View.GONE);
                }
                break;
        }
        // Runs after every branch that breaks, including those that hid the row, but not after the
        // early returns. It needs upgrade UI enabled, a bound service text view and a camera.
        if (showUpgrade && serviceStatusText != null && camera != null) {
            updateServiceStatus(serviceStatusText, camera.getPackageStatus());
        }
    }

    /**
     * 更新服务套餐状态信息
     *
     * @param tvServiceStatus 设备Item的TextView
     * @param packageStatus   套餐状态，{@link CameraDevice}
     */
    private void updateServiceStatus(TextView tvServiceStatus, int packageStatus) {
        // Package codes 1 to 4 each set a text and a cloud icon; for example, 2 gives the expiring
        // text with ic_cloud_exp. Code 0 and unknown codes leave the previous text and icon in
        // place, but the permission-based visibility below still applies.
        switch (packageStatus) {
            case 1:
                Log.d("TAG", "ServiceStatus_UnExpired");
                // An active package shows the icon alone, so any earlier text is cleared.
                tvServiceStatus.setText("");
                tvServiceStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cloud_exp, 0, 0, 0);
                break;
            case 2:
                tvServiceStatus.setText(R.string.list_package_Expiring);
                tvServiceStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cloud_exp, 0, 0, 0);
                break;
            case 3:
                tvServiceStatus.setText(R.string.list_package_Expired);
                tvServiceStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cloud_non, 0, 0, 0);
                break;
            case 4:
                Log.d("TAG", "ServiceStatus_NOT_PURCHASED");
                tvServiceStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cloud_non, 0, 0, 0);
                tvServiceStatus.setText(R.string.list_package_Nonactivated);
                break;
            case 0:
            default:
                break;
        }

        // 判断是否支持查看服务状态
        tvServiceStatus.setVisibility(hasUserPermission ? View.VISIBLE : View.GONE);
    }

    /**
     * Shared by every clickable view from bindView. It interprets taps against the status field,
     * not against what is currently drawn.
     */
    View.OnClickListener itemClickListener = (View view) -> {
        switch (view.getId()) {
            case R.id.camera_item_iv_icon:
                // The icon reacts only in the unused state; in every other state a tap on it does
                // nothing.
                if (CameraDevice.DeviceStatus.CLDeviceInfoStatusUnUsed == status) {
                    if (clickListener != null) {
                        clickListener.onItemAction(view, CameraItemView.ItemAction.UnUsed);
                    }
                }
                break;
            // This link has three roles. In the unused state it reports UnUsed, when asleep it is
            // the wake-up link and reports Sleep, and otherwise it is the troubleshoot link.
            case R.id.camera_item_tv_change_wifi:
                if (CameraDevice.DeviceStatus.CLDeviceInfoStatusUnUsed == status) {
                    if (clickListener != null) {
                        clickListener.onItemAction(view, CameraItemView.ItemAction.UnUsed);
                    }
                    break;
                }
                if (CameraDevice.DeviceStatus.CLDeviceInfoStatusSleep == status) {
                    if (clickListener != null) {
                        clickListener.onItemAction(view, CameraItemView.ItemAction.Sleep);
                    }
                    break;
                }
                // The Trouble action falls back to the built-in disconnect dialog when no listener
                // is set or the listener returns false.
                if (clickListener != null) {
                    if (!clickListener.onItemAction(view, CameraItemView.ItemAction.Trouble)) {
                        showDisconnectDialog();
                    }
                } else {
                    showDisconnectDialog();
                }
                break;
            case R.id.btnTurn:
                if (clickListener != null) {
                    clickListener.onItemAction(view, CameraItemView.ItemAction.TurnOn);
                }
                break;
            // Calls statusListener's retry first and then sends the Update action; when both
            // listeners are set, both fire.
            case R.id.btnUpdate:
                if (statusListener != null) {
                    statusListener.onRetryUpdate();
                }
                if (clickListener != null) {
                    clickListener.onItemAction(view, CameraItemView.ItemAction.Update);
                }
                break;
            case R.id.btnUpdateCancel:
                if (clickListener != null) {
                    clickListener.onItemAction(view, CameraItemView.ItemAction.UpdateNextTime);
                }
                break;
            default:
                break;

        }

    };

    /**
     * Reached only from the disconnect dialog's re-add button, when the product's solution code is
     * not 3. OK only dismisses the dialog.
     */
    private void showChangeWifiDialog() {
        Dialog dialog = UiUtils.createAlertDialogBuilder(context, 0)
                .setTitle(context.getResources().getString(R.string.add_camera_change_wifi_network))
                .setMessage(context.getString(R.string.change_wifi_network_tip))
                .setPositiveButton(context.getResources().getString(R.string.common_btn_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create();
        if (dialog != null) {
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    private void showDisconnectDialog() {
        // The message is the three disconnect lines joined by newlines. The dialog cannot be
        // cancelled with back, so the user must choose re-add or close; re-add goes through
        // handleServiceClick.
        String content = String.format("%s\n%s\n%s",
                context.getString(R.string.homepage_device_disconnect_1),
                context.getString(R.string.homepage_device_disconnect_2),
                context.getString(R.string.homepage_device_disconnect_3));
        Dialog dialog = UiUtils.createAlertDialogBuilder(context, 0)
                .setTitle(R.string.homepage_camera_disconnected)
                .setMessage(content)
                .setPositiveButton(R.string.homepage_trouble_dialog_re_adding_wifi, (dialog1, which) -> {
                    handleServiceClick();
                    dialog1.dismiss();
                })
                .setNegativeButton(R.string.setting_monitor_close_item, null)
                .create();
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * 用于设置更新页面的描述文字
     *
     * @param sDeviceDesc 更新描述
     **/
    private void showUpdateDesc(String sDeviceDesc) {
        // Called only from showUpdatingState. Without upgrade UI the description is hidden, and
        // the icon and text stay as showUpdatingState set them. A non-empty description clears the
        // icon, shows the update title and shows the text. A null or empty one keeps the updating
        // icon and the new-version text.
        if (!showUpgrade) {
            updateDescText.setVisibility(View.GONE);
            return;
        }

        if (!TextUtils.isEmpty(sDeviceDesc)) {
            iconView.setImageResource(0);
            statusText.setText(R.string.storelist_update_title);
            updateDescText.setVisibility(View.VISIBLE);
            updateDescText.setText(sDeviceDesc);
        } else {
            iconView.setImageResource(R.drawable.list_status_updating);
            statusText.setText(context.getResources().getString(R.string.homepage_device_newversion));
            updateDescText.setVisibility(View.GONE);
        }
    }

    private void showUpdatingState(boolean fromShare, boolean isForceUpdate, CameraDevice camera) {
        // Does nothing on a hidden row, so a caller must make the row visible before calling it.
        if (rootView.getVisibility() != View.VISIBLE) {
            return;
        }

        iconView.setImageResource(R.drawable.list_status_updating);
        statusText.setText(context.getResources().getString(R.string.homepage_device_newversion));
        updateButton.setVisibility(View.VISIBLE);
        updateButton.setText(R.string.homepage_update_lowercase);
        // Cancel, which sends UpdateNextTime, is offered only for optional updates.
        updateCancelButton.setVisibility(isForceUpdate ? View.GONE : View.VISIBLE);
        // The description step runs only when the camera carries update info; otherwise the icon
        // and text set above remain.
        if (camera != null && camera.getCameraUpdateInfo() != null) {
            showUpdateDesc(camera.getCameraUpdateInfo().getDeviceDesc());
        }
    }

    /**
     * 固件升级成功提醒
     */
    private void showUpdateSuccessDialog() {
        Dialog dialog = UiUtils.createAlertDialogBuilder(context, 0)
                .setTitle(R.string.homepage_dialog_update_success_title)
                .setMessage(R.string.homepage_dialog_update_success_content)
                .setPositiveButton(context.getString(R.string.homepage_dialog_update_button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create();
        // Unlike the failure dialog, this one closes on back and on an outside touch.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 固件升级失败提醒
     */
    private void showUpgradeFailedDialog() {
        // Builds the failure dialog from a custom layout and hides its get-help button and
        // divider. Retry calls statusListener.onRetryUpdate and then dismisses the dialog. When
        // attendance is supported, retry and its divider are hidden and the later button reads OK,
        // so the dialog can only be dismissed. The buttons are changed after show() on the same
        // inflated view.
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.mandatory_upgrade_failed_dialog_view, null);
        if (view == null) {
            return;
        }
        Dialog dialog = UiUtils.createAlertDialogBuilder(context, 0)
                .setTitle(context.getString(R.string.common_oh))
                .setView(view)
                .create();
        dialog.setCancelable(false);
        dialog.show();
        view.findViewById(R.id.mandatory_upgrade_failed_btn_gethelp).setVisibility(View.GONE);
        view.findViewById(R.id.mandatory_upgrade_v_divider).setVisibility(View.GONE);

        Button tryAgain = (Button) view.findViewById(R.id.mandatory_upgrade_failed_btn_try_again);
        tryAgain.setOnClickListener(v -> {
            if (statusListener != null) {
                statusListener.onRetryUpdate();
            }
            dialog.dismiss();
        });

        Button later = (Button) view.findViewById(R.id.mandatory_upgrade_failed_btn_later);
        later.setOnClickListener(v -> {
            dialog.dismiss();
        });

        if (AppConfig.supportsAttendance) {
            view.findViewById(R.id.mandatory_try_again_v_divider).setVisibility(View.GONE);
            tryAgain.setVisibility(View.GONE);
            later.setText(context.getResources().getString(R.string.common_btn_ok));
        }
    }

    /**
     * Supplies the views kept outside the row plus the upgrade and permission flags. applyStatus
     * reads all of them, so call this before applying a status. updateServiceStatus later
     * overrides the service text's visibility with the permission flag.
     */
    public void bindServiceViews(TextView tvStatsus, ImageView imgUpgrade, ImageView tabClose, boolean isShowUpgrade, boolean hasUserPermission) {
        this.serviceStatusText = tvStatsus;
        this.upgradeImageView = imgUpgrade;
        this.showUpgrade = isShowUpgrade;
        this.tabCloseView = tabClose;
        this.hasUserPermission = hasUserPermission;
        tvStatsus.setVisibility(isShowUpgrade ? View.VISIBLE : View.GONE);
    }


    private void handleServiceClick() {
        // When the solution code is 3, the disconnect dialog opens the online test screen for
        // srcId instead of the change-Wi-Fi tip.
        if (AppConfig.currentProduct.getSolutionCode() == 3) {
            Intent intent = Navigator.createOnlineTestIntent(context, false, srcId);
            context.startActivity(intent);
            return;
        }
        showChangeWifiDialog();

    }

    /**
     * Opens this device's mask before redrawing, so the HasUpdate pass takes the open-mask branch
     * and shows the prompt.
     */
    private void onUpgradeImageClick(CameraDevice camera, View view) {
        rootView.setVisibility(View.VISIBLE);
        CameraUpdateController.setMaskOpen(camera.getSrcId(), true);
        updateStatusFromCamera(CameraDevice.DeviceStatus.CLDeviceInfoStatusHasUpdate, camera);
    }


    /**
     * The badge shows only when upgrade UI is enabled, permission is granted and isShow is true;
     * every other combination hides it.
     */
    private void updateUpgradeImage(boolean isShow) {
        if (upgradeImageView != null) {
            if (!showUpgrade) {
                upgradeImageView.setVisibility(View.GONE);
            } else {
                upgradeImageView.setVisibility(isShow && hasUserPermission ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 上报固件更新失败结果,并弹出更新失败Dialog
     */
    public void reportUpdateFailed() {
        // Records the result with value 0 and always shows the failure dialog, whatever the build.
        Map<String, String> params = new HashMap<>();
        params.put("result", "false");
        EventTracker.getInstance().trackEvent(context, "Screen_result_FW_update_in_setup", params, 0);
        showUpgradeFailedDialog();
    }

    /**
     * Redraws with update info shown and takes the share flag from the camera. Unlike applyStatus,
     * camera must not be null here.
     */
    public void updateStatusFromCamera(CameraDevice.DeviceStatus status, CameraDevice camera) {
        Log.d("TAG", "updateStatus status \u8bbe\u7f6e\u66f4\u65b0\u4e4b\u5916\u7684\u72b6\u6001");
        applyStatus(status, camera.isPrivateShare(), true, camera);
    }

    /**
     * Same redraw as updateStatusFromCamera, but the caller supplies the share flag.
     */
    public void updateStatusWithShare(CameraDevice.DeviceStatus status, boolean isPrivateShare, CameraDevice camera) {
        applyStatus(status, isPrivateShare, true, camera);
    }
    /**
     * onItemAction returns whether the action was handled. Only the Trouble result is read, and
     * false brings up the disconnect dialog.
     */
    public interface ClickListener {
        boolean onItemAction(View view, CameraItemView.ItemAction action);

        boolean onItemActionFromDb(View view, FavoriteViewHolder.ItemType action);
    }

    /**
     * onRetryUpdate fires from the update button and from retry in the failure dialog.
     * onVisibilityChanged fires only through setVisible, not when applyStatus or hideItem change
     * visibility directly.
     */
    public interface StatusListener {
        void onRetryUpdate();

        void onVisibilityChanged(boolean visible);
    }

}
