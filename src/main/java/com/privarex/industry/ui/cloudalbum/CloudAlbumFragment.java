/*
 * Shows one camera's cloud-stored clips in a list, with a storage usage bar and a drop-down to
 * switch between cameras. Picking a device (selectDevice) sets currentCamera, which nearly every
 * other method reads, then calls loadAlbumData, which starts both the storage query
 * (refreshStorageInfo) and the album fetch; their callbacks fill the list, the empty-state views
 * and the storage bar. Delete, rename, share and download actions come in through overridden
 * AlbumListFragment hooks and go to the cloud API or the DownloadClient. The DownloadClient keys
 * every download by the item's thumbnail URL, and its listener updates the list as downloads
 * finish. The first device load happens only once, from whichever runs first with the fragment
 * attached and visible: onCreateView or setUserVisibleHint.
 */
package com.privarex.industry.ui.cloudalbum;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.callback.ResponseCallback;
import app.cloud.api2.CloudApi;

import com.arcsoft.privarex.PrivarexApiClient;
import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.devicecomponents.model.DeviceInfo;
import com.privarex.industry.R;
import com.privarex.industry.business.download.DownloadClient;
import com.privarex.industry.business.download.DownloadRequest;
import com.privarex.industry.business.download.DownloadService;
import com.privarex.industry.cameraorder.CameraOrderManager;
import com.privarex.industry.albumloader.CloudAlbumTask;
import com.privarex.industry.timeline.clipstorage.TimelineClipStorageTask;
import com.privarex.industry.task.dvrplan.DvrPlanTask;
import com.privarex.industry.util2.Navigator;
import com.privarex.industry.util2.ScreenUtils;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.util2.UiUtils;
import com.privarex.industry.view.popup.BaseListPopup;
import com.privarex.industry.view.popup.OnItemClickListener;
import com.v2.clhttpclient.api.model.ClipStorageResult;
import com.v2.clhttpclient.api.model.CloudRequestResult;
import com.v2.clsdk.model.ICameraInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Cloud album screen built on AlbumListFragment; the selected camera and the view references set
 * in onCreateView are shared by all callbacks below.
 */
public class CloudAlbumFragment extends AlbumListFragment {
    private TextView deviceNameText;
    private View emptyDataLayout;
    private View emptyToBuyLayout;
    private ProgressBar storageProgressBar;
    private TextView storagePercentText;
    private View storageLayout;
    private SwipeRefreshLayout refreshLayout;
    private CameraDevice currentCamera;
    private DownloadClient downloadHelper;
    private boolean hasNoService;
    /**
     * Drop-down of camera names, rebuilt by setupDeviceList; stays null when there are no cameras,
     * which the name click handler checks for.
     */
    private DevicePopupAdapter devicePopup;
    private View emptyDeviceLayout;
    /**
     * One cloud API client per fragment, used for listing, deleting and renaming files and for the
     * access check.
     */
    private CloudApi cloudService = PrivarexApiClient.getInstance().buildStats();
    /**
     * Runs however the popup closes, including outside taps, so the arrow icon goes back to the
     * down state.
     */
    PopupWindow.OnDismissListener popupDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            deviceNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.news_down_arrow), null);
        }
    };
    /**
     * Ensures selectDevice(0) runs only once, whether it is triggered by onCreateView or by
     * setUserVisibleHint.
     */
    private boolean firstVisible = true;
    /**
     * Storage bar visibility saved when edit mode starts, so clearSelection can restore it when
     * edit mode ends.
     */
    private boolean storageWasVisible;
    /**
     * Read from the "is_from_rn" intent extra in onCreateView; picks which DeviceListManager list
     * supplies the cameras.
     */
    private boolean fromRn;
    private DvrPlanTask serviceTask = null;

    /**
     * Popup list of plain strings; each row shows one camera name in its tv_item text view.
     */
    public static class DevicePopupAdapter extends BaseListPopup<String> {
        public DevicePopupAdapter(Activity context, List<String> items, int layoutId) {
            super(context, items, layoutId);
        }

        @Override
        public void onBindItem(BaseListPopup<String>.ListAdapter.ViewHolder holder, int position) {
            TextView text = (TextView) holder.findView(R.id.tv_item);
            text.setText(items.get(position));
        }
    }

    /**
     * Looks up the camera's service id from the server when it is still -1 and offers the
     * subscription dialog if the fetched id is zero or less; a known id of 0 shows the dialog at
     * once.
     */
    private void checkServiceId() {
        if (currentCamera == null || currentCamera.allowPurchase()) {
            if (currentCamera.getServiceId() == -1) {
                serviceTask = new DvrPlanTask(currentCamera.getDid(), new DvrPlanTask.DvrPlanCallback() {
                    @Override
                    public void onResult(final DeviceInfo deviceInfo) {
                        // The result is applied only when it is for the camera still selected,
                        // because the user may have switched devices while the task was running.
                        if (deviceInfo != null && deviceInfo.sDeviceID.equals(currentCamera.getSrcId())) {
                            currentCamera.setServiceId(deviceInfo.iServiceID);
                            if (currentCamera.getServiceId() <= 0) {
                                showDvrSubscribeDialog();
                            }
                        }
                    }
                });
                serviceTask.execute();
            } else if (currentCamera.getServiceId() == 0) {
                showDvrSubscribeDialog();
            }
        }
    }

    /**
     * Null and empty results are handled alike: the empty layout is shown and setEnabled(false) is
     * called.
     */
    private void updateEmptyState(List<AlbumItem> result) {
        if (result == null || result.isEmpty()) {
            setEmptyViewsVisible(true);
            setEnabled(false);
        } else {
            setEmptyViewsVisible(false);
            setEnabled(true);
        }
    }

    /**
     * Deletes the chosen files on the server in a single call and, on success, removes them from
     * the cache, the list and the local thumbnail store.
     */
    private void deleteFiles(final List<AlbumItem> selectedItems) {
        // File ids are joined with commas, e.g. ids a, b, c become "a,b,c".
        StringBuilder sb = new StringBuilder();
        for (AlbumItem album : selectedItems) {
            if (sb.length() != 0) {
                sb.append(",");
            }
            sb.append(album.getFileId());
        }

        showLoading(null, getString(R.string.common_connecting_msg), false);
        // The camera's region is used when it has one; otherwise the first selected item's region
        // is sent. The version also comes from the first item, so the list must not be empty.
        String region = currentCamera.getRegion();
        if (region == null && selectedItems.size() > 0) {
            region = selectedItems.get(0).getRegion2();
        }
        cloudService.deleteFile(currentCamera.getSrcId(), sb.toString(), selectedItems.get(0).getVersion(),
                region, new ResponseCallback<CloudRequestResult>() {
                    @Override
                    public void onResponse(CloudRequestResult cloudRequestResult) {
                        if (cloudRequestResult != null) {
                            Logger.log("deleteFile" + cloudRequestResult.toString());
                        }
                        dismissLoading();
                        // A code of 0 is the only success; a null result or any other code shows
                        // the cannot-delete toast and leaves the list unchanged.
                        if (cloudRequestResult != null && cloudRequestResult.getCode() == 0) {
                            for (AlbumItem album : selectedItems) {
                                // Removes each file's locally downloaded copy, looked up by
                                // thumbnail URL.
                                Logger.log("deleteFiledelete result:" + DownloadClient.deleteByUrl(album.getThumbnailUrl()));
                            }
                            // Group headers left empty by the deletion are removed together with the files
                            for (String date : AlbumCache.getInstance().removeItems(isFromCloud(), selectedItems)) {
                                // Synthetic header items for the emptied dates are appended to the
                                // caller's list so that the single removeItems call drops those
                                // headers too.
                                ClipFileItem item = new ClipFileItem();
                                item.groupHeader = true;
                                item.groupDate = date;
                                item.setFile_id("");
                                selectedItems.add(item);
                            }
                            removeItems(selectedItems);
                            // The list may now be empty, so the empty views are shown here because
                            // no reload follows.
                            if (items.isEmpty()) {
                                setEmptyViewsVisible(true);
                                setEnabled(false);
                            }
                            // Storage use has changed after deletion, so the bar is queried again.
                            refreshStorageInfo();
                        } else {
                            UiUtils.showToast(getActivity(), getResources().getString(R.string.schedule_clip_images_cant_delete_et), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Rebuilds the device drop-down from the current camera list; refreshText puts the first name
     * in the title, and false keeps the current title.
     */
    private void setupDeviceList(boolean refreshText) {
        List<String> deviceNames = getDeviceNames();
        // No cameras means no popup: the empty-device layout is shown and setEnabled(false) is
        // called.
        if (deviceNames.size() > 0) {
            emptyDeviceLayout.setVisibility(View.GONE);
            if (refreshText) {
                deviceNameText.setText(deviceNames.get(0));
            }
            devicePopup = new DevicePopupAdapter(getActivity(), deviceNames, R.layout.item_popwindow_list);
            if (currentCamera != null) {
                List<CameraDevice> cameraList = getCameraList();
                int cameraCount = cameraList.size();
                // getDeviceNames and getCameraList filter the same ordered source the same way, so
                // index i in one matches index i in the other; this marks the current camera's
                // row.
                for (int i = 0; i < cameraCount; i++) {
                    if (cameraList.get(i).getSrcId().equalsIgnoreCase(currentCamera.getSrcId())) {
                        devicePopup.setSelectedPosition(i);
                        break;
                    }
                }
            }
            devicePopup.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(Object obj, int position) {
                    List<CameraDevice> cameraList = fromRn ? DeviceListManager.getInstance().getNonPrivateMapCameras() : DeviceListManager.getInstance().getNonPrivateCameras();
                    // The position is checked against DeviceListManager's non-private list before
                    // selection, so taps outside that range only close the popup.
                    if (position < cameraList.size()) {
                        selectDevice(position);
                    }
                    devicePopup.dismiss();
                }
            });
            devicePopup.setOnDismissListener(popupDismissListener);
        } else {
            setEnabled(false);
            emptyDeviceLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both empty layouts are hidden first; when visible is true, the buy layout shows if
     * hasNoService is set and the plain empty layout shows otherwise, never both.
     */
    private void setEmptyViewsVisible(boolean visible) {
        emptyDataLayout.setVisibility(View.GONE);
        emptyToBuyLayout.setVisibility(View.GONE);
        if (visible) {
            emptyDataLayout.setVisibility(hasNoService ? View.GONE : View.VISIBLE);
            emptyToBuyLayout.setVisibility(hasNoService ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected boolean isClickBlocked() {
        return refreshLayout.isRefreshing();
    }

    /**
     * Opens a rename dialog prefilled with the current name; a non-blank, changed name is sent to
     * renameFile, and edit mode is reset.
     */
    private void showRenameDialog(final AlbumItem item) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        @SuppressLint("InflateParams") final View content = inflater.inflate(R.layout.rename_dialog, null);
        final EditText input = (EditText) content.findViewById(R.id.rename_dlg_input_new_name);
        input.setTypeface(Typeface.DEFAULT);
        input.setText(item.getName());
        // On SDK levels below 11 the content gets an explicit white background.
        if (SystemUtils.getSdkVersion() < 11) {
            content.setBackgroundColor(getActivity().getResources().getColor(R.color.clr_white));
        }
        Dialog dialog = UiUtils.createDialogBuilder(getActivity())
                .setTitle(getResources().getString(R.string.common_rename)).setCustomView(content)
                .setCancelable2(true)
                .setPositiveButton(getResources().getString(R.string.common_rename),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UiUtils.setDialogShowing(dialog, false);
                                String newName = input.getText().toString();
                                // A blank or whitespace-only name shows a toast and returns before
                                // dismiss, so the user can correct it in the open dialog.
                                if (newName == null || newName.trim().equals("")) {
                                    UiUtils.showToast(getActivity(), getResources().getString(R.string.dl_invalid_empty), Toast.LENGTH_SHORT);
                                    return;
                                } else {
                                    UiUtils.setDialogShowing(dialog, true);
                                }
                                // An unchanged name skips the server call and just closes the
                                // dialog.
                                if (!newName.equals(item.getName())) {
                                    renameFile(item, newName);
                                    resetEditMode();
                                }
                                ScreenUtils.hideSoftInput(getActivity(), content);
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.common_btn_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UiUtils.setDialogShowing(dialog, true);
                                ScreenUtils.hideSoftInput(getActivity(), content);
                                dialog.dismiss();
                            }
                        })
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dlg) {
                // Simulate a tap on the input so the soft keyboard comes up
                final MotionEvent motionEvent = MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_DOWN,
                        input.getLeft() + 5, input.getTop() + 5, 0);
                // The down and up events land 5 px inside the input's top-left corner, so the edit
                // text counts them as a real tap.
                input.onTouchEvent(motionEvent);
                MotionEvent upEvent = MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP,
                        input.getLeft() + 5, input.getTop() + 5, 0);
                input.onTouchEvent(upEvent);
                // Moves the cursor to the end of the prefilled name.
                input.setSelection(input.getText().toString().length());
            }
        });
        // Not cancelable, so only the two buttons close the dialog, and both hide the keyboard
        // first.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Opens the purchase screen for the current camera; supportType is 4 from the buy icon and 9
     * from the subscribe dialog. Does nothing without a camera.
     */
    private void openPurchasePage(int supportType) {
        if (currentCamera == null) {
            return;
        }
        Intent endIntent = Navigator.createPurchaseIntent(getActivity(), currentCamera.getSrcId(), supportType);
        startActivity(endIntent);
    }

    /**
     * Chooses the camera to show, then loads its album with the loading dialog and storage info.
     */
    private void selectDevice(int position) {
        // With ".CLOUD_CHANGE" true, the user may switch cameras and position indexes
        // getCameraList; otherwise the camera is fixed to the one whose id came in the ".macid"
        // extra and position is ignored.
        boolean needChange = getActivity().getIntent().getBooleanExtra(".CLOUD_CHANGE", false);
        deviceNameText.setEnabled(needChange);
        if (needChange) {
            List<CameraDevice> cameraList = getCameraList();
            if (cameraList.isEmpty()) {
                deviceNameText.setEnabled(false);
                // No camera to pick, so the spinner is stopped here because no load will stop it.
                refreshLayout.setRefreshing(false);
                return;
            }
            currentCamera = cameraList.get(position);
        } else {
            currentCamera = DeviceListManager.getInstance().findBySrcId(getActivity().getIntent().getStringExtra(".macid"));
        }
        if (currentCamera != null) {
            cloudService.checkAccess("token", currentCamera.getToken());
            if (currentCamera.getDvrStatus() == 0) {
                currentCamera.allowPurchase();
            }
            // Cleared for every newly chosen camera, so the empty state shows the plain empty
            // layout and not the buy layout.
            hasNoService = false;
            deviceNameText.setText(currentCamera.getName());
            loadAlbumData(currentCamera, true, true);
        }
    }

    @Override
    public void onShareItem(AlbumItem itemInfo) {
        super.onShareItem(itemInfo);
        if (!(itemInfo instanceof ClipFileItem)) return;
        ClipFileItem item = (ClipFileItem) itemInfo;
        downloadHelper.findDowned(item.getThumbnailUrl());
        ICameraInfo camera = currentCamera;
        SystemUtils.prepareCloudAlbumMessage(camera == null ? null : camera.getSrcId());
        SystemUtils.startCloudAlbumShare(getActivity(), item.getDisplayName(), item.getLocalPath(),
                item.getFileId(), item.getDownUrl(), currentCamera.getSrcId());
    }

    /**
     * Hides the storage bar and clears its "hasData" tag, then queries clip storage for the
     * current camera and rebuilds the bar from the result.
     */
    public void refreshStorageInfo() {
        storageLayout.setVisibility(View.GONE);
        storageLayout.setTag(null);
        new TimelineClipStorageTask(currentCamera, new TimelineClipStorageTask.ClipStorageCallback() {
            @SuppressLint("StringFormatMatches")
            @Override
            public void onClipStorage(TimelineClipStorageTask task, ClipStorageResult result) {
                // The callback can arrive after the user has left, so it stops if the fragment is
                // detached or its activity is gone or finishing.
                if (result == null || getActivity() == null
                        || getActivity().isFinishing()
                        || !isAdded()) {
                    return;
                }

                Logger.log("",
                        "onGetClipStorageCompleted: Max=" + result.getMaxStorageTime()
                                + ", userd=" + result.getUsedStorageTime()
                                + ", deviceId=" + result.getDeviceId());
                // A maximum of 0 or less means no cloud storage quota, and the bar stays hidden.
                if (result.getMaxStorageTime() > 0) {
                    // capacity is 3600 when the maximum is over one hour and 0 otherwise; it only
                    // switches the rounding below on or off.
                    final long capacity = (result.getMaxStorageTime() > 3600L ? 1L : 0L) * 3600L;
                    // Splits used seconds into hours, minutes and seconds; e.g. 3725 s gives 1 h,
                    // 2 min, 5 s.
                    final long usedHour = result.getUsedStorageTime() / 3600L;
                    long usedMin = (result.getUsedStorageTime() - usedHour * 3600L) / 60L;
                    long usedSec = (result.getUsedStorageTime()
                            - usedHour * 3600L
                            - usedMin * 60L);
                    // Above one hour of capacity, used time is rounded up to whole minutes
                    if (capacity == 3600L && usedMin > 0 && usedSec > 0) {
                        usedMin += 1;
                        usedSec = 0;
                    }
                    // Used time rebuilt after rounding; e.g. with a maximum over an hour, 1 h 2
                    // min 5 s becomes 1 h 3 min, i.e. 3780 s.
                    long usedStorage = 3600L * usedHour + 60L * usedMin + usedSec;
                    // Remaining time is the maximum minus the rounded used time; e.g. 7200 − 3780
                    // = 3420 s gives 0 h, 57 min, 0 s.
                    long residueHour = (result.getMaxStorageTime() - usedStorage) / 3600L;
                    long residueMin = (result.getMaxStorageTime() - usedStorage - residueHour * 3600L) / 60L;
                    long residueSec = (result.getMaxStorageTime() - usedStorage - residueHour * 3600L - residueMin * 60L);
                    // When usage is over the maximum, the parts come out negative and are clamped
                    // to zero, so the text shows zero seconds left.
                    if (residueHour <= 0) {
                        residueHour = 0;
                    }
                    if (residueMin <= 0) {
                        residueMin = 0;
                    }
                    if (residueSec <= 0) {
                        residueSec = 0;
                    }

                    String usedTime = "";
                    // With at least one hour used, only hours and minutes are shown and the
                    // seconds are dropped.
                    if (usedHour > 0) {
                        if (usedMin > 0) {
                            usedTime = getActivity().getString(R.string.record_page_storage_hour_min, usedHour, usedMin);
                        } else {
                            usedTime = getActivity().getString(R.string.record_page_storage_hour, usedHour);
                        }
                    } else {
                        if (usedMin > 0) {
                            if (usedSec > 0) {
                                usedTime = getActivity().getString(R.string.record_page_storage_min_sec, usedMin, usedSec);
                            } else {
                                usedTime = getActivity().getString(R.string.record_page_storage_min, usedMin);
                            }
                        } else {
                            usedTime = getActivity().getString(R.string.record_page_storage_second, usedSec);
                        }
                    }
                    String residueTime = "";
                    // Remaining time uses the most precise format whose non-zero parts apply; e.g.
                    // 3420 s is shown in the minutes-only form.
                    if (residueHour <= 0) {
                        if (residueMin > 0) {
                            if (residueSec > 0) {
                                residueTime = getActivity().getString(R.string.record_page_storage_min_sec, residueMin, residueSec);
                            } else {
                                residueTime = getActivity().getString(R.string.record_page_storage_min, residueMin);
                            }
                        } else {
                            residueTime = getActivity().getString(R.string.record_page_storage_second, residueSec);
                        }
                    } else {
                        if (residueMin > 0) {
                            if (residueSec > 0) {
                                residueTime = getActivity().getString(R.string.record_page_storage_hour_min_sec, residueHour, residueMin, residueSec);
                            } else {
                                residueTime = getActivity().getString(R.string.record_page_storage_hour_min, residueHour, residueMin);
                            }
                        } else {
                            residueTime = getActivity().getString(R.string.record_page_storage_hour, residueHour);
                        }
                    }

                    // Percent used, rounded to two decimals and then cut to an int and capped at
                    // 100; e.g. 3725 of 7200 s gives 51.74, shown as 51.
                    double tempResult = result.getUsedStorageTime() == 0 ? 0 : (Math.round(((double) (result.getUsedStorageTime() * 100) / (double) result.getMaxStorageTime()) * 100) / 100.0);
                    int percent = Math.min((int) tempResult, 100);
                    storagePercentText.setText(getActivity().getString(R.string.record_page_storage_space_summary2, usedTime, residueTime, percent) + "%");
                    storageProgressBar.setProgress(percent);

                    // The tag tells the scroll listener that storage data exists, so it may show
                    // the bar again later.
                    storageLayout.setTag("hasData");
                    // The bar is shown only when the camera has usable storage service.
                    if (!isStorageUnavailable()) {
                        storageLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    storageLayout.setVisibility(View.GONE);
                }
            }
        }).queryClipStorage();
    }

    @Override
    public void onDeleteItems(final List<AlbumItem> a) {
        super.onDeleteItems(a);
        Dialog dialog = UiUtils.createDialogBuilder(getActivity()).setMessage(String.format(
                getActivity().getResources().getString(R.string.message_delete_dialog_message), "" + a.size()))
                .setPositiveButtonRes(R.string.common_btn_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteFiles(a);
                        resetEditMode();
                    }
                }).setNegativeButtonRes(R.string.common_btn_cancel, null).create();
        dialog.show();
    }

    /**
     * Starts the storage query and the album fetch for the given camera; a null camera only stops
     * the refresh spinner.
     */
    public void loadAlbumData(CameraDevice mCurrentCamera, boolean showLoading, boolean reloadStorage) {
        Logger.log("getData:");
        if (mCurrentCamera == null) {
            refreshLayout.setRefreshing(false);
            return;
        }
        // The storage query runs on every load, whatever reloadStorage holds.
        refreshStorageInfo();
        // The blocking loading dialog appears only when the page is visible and the caller asks
        // for it; pull-to-refresh passes false because it has its own spinner.
        if (getUserVisibleHint() && showLoading) {
            showLoading(null, getString(R.string.common_connecting_msg), false);
        }
        new CloudAlbumTask(cloudService).start(downloadHelper,
                mCurrentCamera.getSrcId(), new CloudAlbumTask.ResultListener() {
                    @Override
                    public void onLoaded(List<AlbumItem> result) {
                        refreshLayout.setRefreshing(false);
                        dismissLoading();
                        resetItems(result);
                        updateEmptyState(result);
                    }
                });
    }

    @Override
    protected void onDownloadItems(final List<AlbumItem> a) {
        super.onDownloadItems(a);
        for (AlbumItem itemInfo : a) {
            if (!(itemInfo instanceof ClipFileItem)) continue;
            ClipFileItem item = (ClipFileItem) itemInfo;
            if (downloadHelper.isDownloaded(item.getThumbnailUrl())) continue;
            if (getDownloadTask(itemInfo) != null) {
                Logger.log("in download queue already:" + item.getThumbnailUrl());
                continue;
            }
            // File type 100 gets download type 1 and every other type gets 0.
            int downloadType = item.getFile_type() == 100 ? 1 : 0;
            DownloadService.startDownload(getActivity(), downloadType,
                    item.getDisplayName(), item.getThumbnailUrl(), item.getLocalPath(), item.getDeviceId(), item.getRegion());

        }
    }

    /**
     * Cameras in the user's chosen order with privately shared ones removed; the source list
     * depends on fromRn.
     */
    public List<CameraDevice> getCameraList() {
        List<CameraDevice> originCameras = fromRn ? DeviceListManager.getInstance().getMapList() : DeviceListManager.getInstance().copyAll();
        List<CameraDevice> cameraList = CameraOrderManager.getInstance().applyOrder(originCameras);
        List<CameraDevice> nonPrivateCameraList = new ArrayList<>();
        for (CameraDevice camera : cameraList) {
            if (!camera.isPrivateShare()) {
                nonPrivateCameraList.add(camera);
            }
        }
        return nonPrivateCameraList;
    }

    @Override
    protected String getMacId() {
        return currentCamera == null ? null : currentCamera.getSrcId();
    }

    @Override
    protected String getCameraToken() {
        return currentCamera == null ? null : currentCamera.getToken();
    }

    /**
     * Names in the same order and with the same filter as getCameraList, so index i matches in
     * both lists.
     */
    public List<String> getDeviceNames() {
        List<CameraDevice> originCameras = fromRn ? DeviceListManager.getInstance().getMapList() : DeviceListManager.getInstance().copyAll();
        List<CameraDevice> cameraList = CameraOrderManager.getInstance().applyOrder(originCameras);
        List<String> nonPrivateCameraList = new ArrayList<>();
        for (CameraDevice camera : cameraList) {
            if (!camera.isPrivateShare()) {
                nonPrivateCameraList.add(camera.getName());
            }
        }
        return nonPrivateCameraList;
    }

    @Override
    protected DownloadRequest getDownloadTask(AlbumItem data) {
        // Looks the download up by thumbnail URL, the same key used for download progress,
        // isDownloaded and local deletion; returns null before the helper exists.
        return downloadHelper == null ? null : downloadHelper.findTask(data.getThumbnailUrl());
    }

    @Override
    public String getSubtitle() {
        return currentCamera == null ? null : currentCamera.getSrcId();
    }

    /**
     * Renames a file on the server; on success only a ClipFileItem gets its local name updated and
     * the success toast.
     */
    protected void renameFile(final AlbumItem item, final String newName) {
        if (currentCamera == null) {
            return;
        }
        cloudService.renameFile(item.getDeviceId(), item.getFileId(), newName,
                item.getDownloadUrl(), new ResponseCallback<CloudRequestResult>() {
                    @Override
                    public void onResponse(CloudRequestResult cloudRequestResult) {
                        // A null response becomes -1, so it falls to the default rename-failed
                        // toast.
                        int code = cloudRequestResult != null ? cloudRequestResult.getCode() : -1;
                        switch (code) {
                            case 0:
                                if (item instanceof ClipFileItem) {
                                    ClipFileItem i = (ClipFileItem) item;
                                    i.setFile_name(newName);
                                    UiUtils.showToast(getActivity(), getResources().getString(R.string.rename_success), Toast.LENGTH_SHORT);
                                }
                                break;
                            // 30001 shows the file-not-found message and 20035 the
                            // same-name-exists message; any other non-zero code shows the general
                            // failure toast.
                            case 30001:
                                UiUtils.showToast(getActivity(), getResources().getString(R.string.record_page_file_not_found_et), Toast.LENGTH_SHORT);
                                break;
                            case 20035:
                                UiUtils.showToast(getActivity(), getResources().getString(R.string.ios_same_name_exists), Toast.LENGTH_SHORT);
                                break;
                            default:
                                UiUtils.showToast(getActivity(), getResources().getString(R.string.record_page_rename_failed_et), Toast.LENGTH_SHORT);
                                break;
                        }
                    }
                });
    }

    @Override
    public void onRenameItem(AlbumItem item) {
        super.onRenameItem(item);
        showRenameDialog(item);
    }

    /**
     * True when there is no camera; for a GB device, when it has no package; otherwise when the
     * service status is 3 or 0. Callers keep the storage bar hidden when this is true.
     */
    public boolean isStorageUnavailable() {
        if (currentCamera == null) {
            return true;
        }
        if (currentCamera.isGBDevice()) {
            return !currentCamera.isHasPackage();
        } else {
            return currentCamera.getServiceStatus() == 3
                    || currentCamera.getServiceStatus() == 0;
        }
    }

    /**
     * Offers a DVR subscription that leads to the purchase page; it is skipped when the activity
     * is gone, the page is hidden or the camera does not allow purchase.
     */
    public void showDvrSubscribeDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (!getUserVisibleHint()) {
            return;
        }
        if (currentCamera != null && !currentCamera.allowPurchase()) {
            return;
        }
        Dialog dialog = UiUtils.createDialogBuilder(getActivity()).setTitle(getActivity().getResources().getString(R.string.common_bummer))
                .setMessage(String.format(getActivity().getResources().getString(R.string.record_page_new_dvr_ed),
                        SystemUtils.getAppIdentity(getActivity()))).setNegativeButtonRes(R.string.common_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButtonRes(R.string.record_page_dvr_subscribe_ed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openPurchasePage(9);
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected boolean isOsdAlbum() {
        return currentCamera != null && currentCamera.isSupportTimeOSD() && currentCamera.getTimeOSDFeature();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before setupDeviceList, because the camera and name lists depend on it.
        fromRn = getActivity().getIntent().getBooleanExtra("is_from_rn", false);
        View contentView = inflater.inflate(R.layout.frag_album_cloud, container, false);

        RecyclerView listView = (RecyclerView) contentView.findViewById(com.privarex.qlsvms.R.id.recyclerView);
        setupRecyclerView(listView, contentView.findViewById(R.id.layBottom));
        deviceNameText = (TextView) contentView.findViewById(R.id.tv_device_list);
        emptyDataLayout = contentView.findViewById(R.id.layoutEmptyData);
        emptyToBuyLayout = contentView.findViewById(R.id.layoutEmptyToBuy);
        emptyDeviceLayout = contentView.findViewById(R.id.layEmptyDevice);
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipeRefreshLayout);
        storagePercentText = (TextView) contentView.findViewById(R.id.ll_cloud_storage_tv_percent);
        storageProgressBar = (ProgressBar) contentView.findViewById(R.id.ll_cloud_storage_progress);
        storageLayout = contentView.findViewById(R.id.layStorage);
        contentView.findViewById(R.id.imgToBug).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPurchasePage(4);
            }
        });

        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scroll direction toggles the storage bar: scrolling up shows it and scrolling
                // down hides it. Only moves beyond the touch slop count, only outside edit mode,
                // and only once storage data exists.
                if (!editing && storageLayout.getTag() != null && Math.abs(dy) > ViewConfiguration.get(getActivity()).getScaledTouchSlop()) {
                    if (dy < 0) {
                        if (!isStorageUnavailable()) {
                            storageLayout.setVisibility(View.VISIBLE);
                        }
                    } else if (dy > 0) {
                        storageLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads without the loading dialog; the refresh callback stops this spinner.
                refreshLayout.setRefreshing(true);
                loadAlbumData(currentCamera, false, false);
            }
        });

        setupDeviceList(true);

        boolean needChange = getActivity().getIntent().getBooleanExtra(".CLOUD_CHANGE", false);
        deviceNameText.setEnabled(needChange);
        // In fixed-device mode the title loses its drop-down arrow and is disabled.
        if (!needChange) {
            deviceNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        deviceNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (devicePopup == null) return;
                if (devicePopup.isShowing()) {
                    devicePopup.dismiss();
                    // Arrow drawables track the popup state; popupDismissListener also resets the
                    // arrow when the popup closes by other means.
                    deviceNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.news_down_arrow), null);
                } else {
                    devicePopup.showAsDropDown(v);
                    deviceNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.news_down_p), null);
                }
            }
        });

        // A second onCreateView would otherwise leave the earlier client bound, so it is unbound
        // before a new one is made.
        if (downloadHelper != null) {
            downloadHelper.unbind();
        }
        downloadHelper = new DownloadClient(getActivity());
        downloadHelper.addListener(new DownloadClient.ChangeListener() {
            @Override
            public void onChanged(String tag) {
                Logger.log("onDownHelperInfoChanged:" + tag);
                refreshAdapter();
            }

            @Override
            public void onProgress(String tag, int progress) {
                // Only a finished download (progress 100) marks the matching clip, found by
                // thumbnail URL, as downloaded and redraws the list.
                if (!TextUtils.isEmpty(tag) && 100 == progress) {
                    for (AlbumItem item : items) {
                        if (!(item instanceof ClipFileItem)) continue;
                        ClipFileItem clipItem = (ClipFileItem) item;
                        if (tag.equals(clipItem.getThumbnailUrl())) {
                            clipItem.downloaded = true;
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        });
        // Opened after its listener is added.
        downloadHelper.open();

        // Covers the case where the page was already marked visible before the view existed;
        // setUserVisibleHint covers the case where it becomes visible later.
        if (firstVisible && getUserVisibleHint()) {
            firstVisible = false;
            selectDevice(0);
        }
        return contentView;

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the download client bound in onCreateView.
        if (downloadHelper != null) {
            downloadHelper.unbind();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isAdded keeps selectDevice from running before the fragment is attached; firstVisible
        // makes this a one-time load.
        if (isAdded() && firstVisible && isVisibleToUser) {
            firstVisible = false;
            selectDevice(0);
        }
    }

    @Override
    public void clearSelection() {
        super.clearSelection();
        if (editing) {
            storageWasVisible = storageLayout.getVisibility() == View.VISIBLE;
            storageLayout.setVisibility(View.GONE);
        } else if (!editing && storageWasVisible) {
            if (!isStorageUnavailable()) {
                storageLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void applyItems(List<AlbumItem> result) {
        super.applyItems(result);
        updateEmptyState(result);
    }

    @Override
    public void onDeviceRenamed(String deviceId, String name) {
        super.onDeviceRenamed(deviceId, name);
        if (currentCamera == null) {
            return;
        }
        boolean needChange = getActivity().getIntent().getBooleanExtra(".CLOUD_CHANGE", false);
        // In fixed-device mode, a change to this camera closes the screen; changes to other
        // devices are ignored.
        if (!needChange) {
            if (deviceId.equals(currentCamera.getSrcId())) {
                getActivity().finish();
            }
            return;
        }
        if (deviceId.equals(currentCamera.getSrcId())) {
            Dialog dialog = UiUtils.createDialogBuilder(getActivity())
                    .setMessage(String
                            .format(Locale.getDefault(),
                                    getString(R.string.message_device_deleted), name))
                    .setPositiveButton(
                            getResources().getString(R.string.common_btn_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // After the user confirms, the screen closes if no cameras are
                                    // left; otherwise it switches to the first camera and rebuilds
                                    // the drop-down with its title.
                                    if (getCameraList().size() == 0) {
                                        getActivity().finish();
                                    } else {
                                        selectDevice(0);
                                        setupDeviceList(true);
                                    }
                                    dialog.dismiss();
                                }
                            }).create();

            dialog.setCancelable(false);
            dialog.show();
        } else {
            // Another device changed, so only the drop-down entries are rebuilt and the current
            // title is kept.
            setupDeviceList(false);
        }
    }
}
