/*
 * Tracks the firmware-update UI state of one device-list item, handling the user's update choice
 * and the updater's callbacks for that camera. init must run first: it supplies the list holder,
 * the item view, a Context that the callbacks cast to Activity, the update-check callback and the
 * page type. onUpdateAction starts an update and attaches updateListener to the CameraDevice. The
 * listener's callbacks then refresh the lists through postDataChanged, rerun an update check, or
 * show success, failure and result dialogs. All instances share two static values: maskOpenMap,
 * keyed by device srcId, and the updateBlocked flag, which suppresses the retry dialogs.
 */
package com.privarex.industry.devicelist.holder;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.privarex.common.bean.DataChangedEvent;
import com.v2.clsdk.common.Logger;
import com.privarex.common.task.TaskRunner;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.devicecomponents.FirmwareUpdater;
import com.privarex.industry.business.fulllink.CLGPManager;
import com.privarex.industry.business.fulllink.model.CLGPDUpdateMessage;
import com.privarex.industry.business.fulllink.model.CLGPDevice;
import com.privarex.industry.business.fulllink.model.CLGPOperation;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.dialog2.DialogUtils;
import com.privarex.industry.update.UpdateChecker;
import com.privarex.industry.update.UpdateManager;
import com.privarex.industry.page.BaseIpcListFragment;
import com.privarex.industry.ui.live.LiveCameraItemView;
import com.privarex.industry.ui.live.camera.CameraItemView;
import com.privarex.industry.util2.SystemUtils;
import com.v2.clsdk.model.ICameraInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import lib.analytics.event.EventTracker;

/**
 * 升级控制器
 */
public class CameraUpdateController {
    private LiveCameraItemView statusPresenter;
    private CameraItemViewHolder listHolder;
    private Context context;
    private UpdateChecker.UpdateCallback checkUpdateCallback;
    /**
     * Static, so the mask-open flags are shared by every controller and last until clearMaskOpen
     * or removal; a srcId with no entry reads as closed.
     */
    private static HashMap<String, Boolean> maskOpenMap = new HashMap<>();

    /**
     * When true, handleUpdateResult skips the forced and optional update-failed dialogs, but the
     * result-code dialog still appears.
     */
    public static boolean updateBlocked = false;


    /**
     * Set in init; onUpdateAction calls equals on it, so it must be non-null before an Update
     * action arrives.
     */
    private BaseIpcListFragment.IpcListType pageType;

    public static void clearMaskOpen() {
        if (maskOpenMap != null)
            maskOpenMap.clear();
    }


    /**
     * setMaskOpen always stores an autoboxed primitive, so a present key never yields a null to
     * unbox here.
     */
    public static boolean isMaskOpen(String mac) {
        if (maskOpenMap.containsKey(mac)) {
            return maskOpenMap.get(mac).booleanValue();
        }
        return false;
    }

    /**
     * A null id is logged and dropped, since HashMap would otherwise keep it as a real key.
     */
    public static void setMaskOpen(String srcId, boolean isopen) {
        if (srcId == null) {
            Logger.d("TAG", "setMaskOpen null");
            return;
        }
        maskOpenMap.put(srcId, isopen);
    }

    /**
     * The stored Context is later cast to Activity by the callbacks and dialogs, so it must be an
     * Activity, and init must precede any action or callback.
     */
    public void init(CameraItemViewHolder listHolder,
                     LiveCameraItemView statusPresenter,
                     Context context,
                     UpdateChecker.UpdateCallback checkCameraUpdateCallback,
                     BaseIpcListFragment.IpcListType mcurrentPageType) {
        this.listHolder = listHolder;
        this.statusPresenter = statusPresenter;
        this.context = context;
        this.checkUpdateCallback = checkCameraUpdateCallback;
        this.pageType = mcurrentPageType;
    }

    /**
     * For Update, starts the update, records the page type and posts an integer event chosen by
     * whether the page is the IPC list. For UpdateNextTime, clears the mask, hides the item,
     * re-enables closing and refreshes. Any other action does nothing.
     */
    public void onUpdateAction(View view, CameraItemView.ItemAction itemAction, CameraDevice cameraInfo) {
        switch (itemAction) {
            case Update:
                cameraInfo.startUpdate();
                // The listener keeps only srcIds; each callback looks the camera up again through
                // DeviceListManager rather than holding this CameraDevice.
                cameraInfo.addStateCallback(updateListener);
                // Keyed by srcId, so a repeated update on the same camera overwrites the page type
                // stored for it.
                DeviceTypeCache.put(cameraInfo.getSrcId(), pageType);

                if (pageType.equals(BaseIpcListFragment.IpcListType.IPC_LIST)) {
                    EventBus.getDefault().post(40);
                } else {
                    EventBus.getDefault().post(41);
                }
                break;
            case UpdateNextTime:
                // After removal, isMaskOpen returns false for this camera.
                maskOpenMap.remove(cameraInfo.getSrcId());
                statusPresenter.hideItem();
                listHolder.setCloseEnabled(true);
                postDataChanged();
                break;
        }
    }

    /**
     * UI-touching callbacks return early when context is null or its Activity is finishing.
     * Otherwise they continue on the UI thread through TaskRunner.runUiTask. FirmwareUpdater
     * reports a finished update through onStarted and the download watchdog's timeout through
     * onCompleted.
     */
    private final FirmwareUpdater.UpdateListener updateListener = new FirmwareUpdater.UpdateListener() {
        @Override
        public void onStarted(final String srcId) {
            Logger.d("TestUpdate,onCompleted");
            if (context == null || ((Activity) context).isFinishing()) {
                return;
            }
            // Moves to the UI thread, where setUpdateCompleted rechecks updates and may show the
            // success dialog.
            TaskRunner.runUiTask(() -> handleCompleted(srcId));
        }

        private void handleCompleted(String srcId) {
            setUpdateCompleted(srcId);
        }

        @Override
        public void onTimeout(final String srcId) {
            Logger.d("TestUpdate,installing timeout");
        }

        @Override
        public void onNewVersion(String srcId, int type, String version_new, String version_old) {
            // Builds the event message with operation 1, the module type, the request id and the
            // old and new versions. It attaches a device record for srcId with type 0 and service
            // status filled by SystemUtils, then sends it under the same event id. No Activity
            // check is made here.
            CLGPDUpdateMessage message = CLGPManager.getInstance().getEventMsg("70006", CLGPDUpdateMessage.class);
            CLGPOperation operation = new CLGPOperation(1);
            message.setOperation(operation);

            message.setUpdateModule(type);
            message.setRequestID(CLGPManager.REQUEST_ID);
            message.setCurrentVersion(version_old);
            message.setNewVersion(version_new);
            CLGPDevice clgpDevice = new CLGPDevice();
            clgpDevice.setDeviceId(srcId);
            clgpDevice.setType(0);

            SystemUtils.fillServiceStatus(clgpDevice, srcId);

            message.setDevice(clgpDevice);

            CLGPManager.getInstance().onEvent(context, "70006", message);
        }

        @Override
        public void onCompleted(final String srcId) {
            Logger.d("TestUpdate,downloading timeout");
            if (context == null || ((Activity) context).isFinishing()) {
                return;
            }
            TaskRunner.runUiTask(() -> handleDownloadTimeout(srcId));
        }

        private void handleDownloadTimeout(String srcId) {
            // Uses -1 as the result code, which matches neither of the two codes that open the
            // result dialog, so a timeout always takes the retry-dialog branch.
            handleUpdateResult(srcId, -1);
        }

        @Override
        public void onProgress(final String srcId, final int progress) {
            // The progress value is not read; each tick only reposts the refresh events so the
            // list redraws from the device's own state.
            postDataChanged();
        }

        @Override
        public void onCancelled(final String srcId) {
            postDataChanged();
        }

        @Override
        public void onError(final String srcId, final int errorCode) {
            Logger.d("TestUpdate, onFailed");
            if (context == null || ((Activity) context).isFinishing()) {
                return;
            }
            TaskRunner.runUiTask(() -> handleFailed(srcId, errorCode));
        }

        private void handleFailed(String srcId, int errorCode) {
            handleUpdateResult(srcId, errorCode);
        }

        // Does nothing if the camera is no longer listed. Otherwise it clears the update state,
        // refreshes, then chooses a dialog. Either listed code shows UpdateManager's result
        // dialog. Any other code shows the forced-failure dialog for a force-update camera, or the
        // optional dialog if an update is still available, unless updateBlocked is set. Example:
        // code -1, force-update camera, updateBlocked false leads to showForceUpdateDialog.
        private void handleUpdateResult(final String srcId, int resultCode) {
            CameraDevice camera = DeviceListManager.getInstance().findBySrcId(srcId);
            if (camera != null) {
                camera.resetUpdateState();
                postDataChanged();

                if (resultCode == -1073741566 || resultCode == -1073741564) {
                    UpdateManager.showResultDialog((Activity) context, camera.getName(), resultCode);
                } else {
                    if (!updateBlocked && camera.isForceUpdate()) {
                        showForceUpdateDialog(camera);
                    } else if (!updateBlocked && camera.isHaveUpdate()) {
                        showOptionalUpdateDialog(camera);
                    }
                }
            }
        }

        // Reruns the update check for the found camera through checkUpdateCallback; the success
        // dialog is added only when AppConfig.isInternational is true.
        private void setUpdateCompleted(final String srcId) {
            ICameraInfo camera = DeviceListManager.getInstance().findBySrcId(srcId);
            if (camera != null) {
                UpdateManager.checkUpdate(camera.getSrcId(), checkUpdateCallback);
                if (AppConfig.isInternational) {
                    showUpdateProgress();
                }
            } else {
                Logger.d("TestUpdate,setUpdateCompleted but can not find camera in main");
            }
        }
    };

    /**
     * Posts two DataChangedEvent values in a fixed order; the listener callbacks, item actions and
     * dialog handlers here refresh only through this method.
     */
    public void postDataChanged() {
        EventBus.getDefault().post(new DataChangedEvent(25));
        EventBus.getDefault().post(new DataChangedEvent(33));
    }

    /**
     * Has the same body as onSetupUpdateDone: both restart the update on the camera and then
     * refresh.
     */
    private void onSetupUpdateCancel(CameraDevice camera) {
        camera.startUpdate();
        postDataChanged();
    }

    private void onSetupUpdateDone(CameraDevice camera) {
        camera.startUpdate();
        postDataChanged();
    }

    /**
     * Returns without effect if the camera is null or the Activity is gone. Otherwise it marks the
     * update failed, tracks an analytics event with result false, and shows the forced-failure
     * dialog, whose action restarts the update.
     */
    private void showForceUpdateDialog(final CameraDevice camerainfo) {

        if (camerainfo == null || context == null || ((Activity) context).isFinishing()) {
            return;
        }
        camerainfo.handleUpdateFailed();
        Map<String, String> map = new HashMap<String, String>();
        map.put("result", "false");
        EventTracker.getInstance().trackEvent(context, "Screen_result_FW_update_in_setup", map, 0);
        DialogUtils.showForceUpdateFailedDialog(context, () -> onSetupUpdateDone(camerainfo));
    }

    /**
     * Uses the same guard, failure marking and tracking as the forced dialog. The dialog's first
     * action restarts the update; its second only refreshes the list.
     */
    private void showOptionalUpdateDialog(final CameraDevice camerainfo) {

        if (camerainfo == null || context == null || ((Activity) context).isFinishing()) {
            return;
        }
        camerainfo.handleUpdateFailed();
        Map<String, String> map = new HashMap<String, String>();
        map.put("result", "false");
        EventTracker.getInstance().trackEvent(context, "Screen_result_FW_update_in_setup", map, 0);
        //update failed dialog
        DialogUtils.showNormalUpdateFailedDialog(context, () -> onSetupUpdateCancel(camerainfo), () -> postDataChanged());

    }

    /**
     * Shows the update-success dialog only while the Activity is still alive.
     */
    private void showUpdateProgress() {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        DialogUtils.showUpdateSuccessDialog(context);

    }

    /**
     * Callback type with the same signature as onUpdateAction, visible only within this package.
     */
    interface UpdateActionListener {
        void onUpdateAction(View view, CameraItemView.ItemAction action, CameraDevice cameraInfo);
    }
}
