/*
 * Handles the storage-permission answer for a live-view snapshot. On grant it logs an analytics
 * event, reports the capture through the presenter, shows a connecting dialog and starts a voiced
 * snapshot into savePath, with VideoSnapshotCallback reading this object's camera and context. On
 * denial it only shows a toast naming the storage permission. It unregisters itself first, so each
 * instance handles one answer.
 */
package com.privarex.industry.ui.live;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.R;
import com.privarex.industry.media.SnapshotManager;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.util2.UiUtils;
import com.example.permissionlib.PermissionCallback;
import com.example.permissionlib.PermissionManager;
import com.v2.clsdk.player.CLXPlayerController;

import lib.analytics.event.EventTracker;

class StoragePermissionListener implements PermissionCallback {
    final LivePresenter presenter;
    final Context context;
    final CLXPlayerController player;
    final String savePath;
    final CameraDevice cameraInfo;

    StoragePermissionListener(LivePresenter presenter, Context context, CLXPlayerController player, String savePath, CameraDevice cameraInfo) {
        this.presenter = presenter;
        this.context = context;
        this.player = player;
        this.savePath = savePath;
        this.cameraInfo = cameraInfo;
    }

    @Override
    public void onPermissionResult(String requestCode, boolean isGranted, boolean shouldShowRequestPermissionRationale) {
        // Removing the callback before branching keeps this listener from receiving later
        // permission results.
        PermissionManager.getInstance().removeCallback(this);
        if (isGranted) {// 文件读写SD卡权限
            // 打一个点
            EventTracker.getInstance().logEvent(context,
                    "1_Video_Snapshot");
            presenter.reportCapture(cameraInfo.getSrcId());
            // The context must be an Activity for this cast. VideoSnapshotCallback dismisses the
            // dialog when the snapshot finishes.
            DialogUtils.showConnecting((Activity) context);
            SnapshotManager.getInstance().snapshotWithVoice(context, player, savePath, false,
                    new VideoSnapshotCallback(this));
        } else {
            // Fills the deny-message template with the localized name of the storage permission.
            String tips = String.format(context.getResources().getString(
                    R.string.permission_deny_toast_content),
                    context.getResources().getString(R.string.permission_storage));
            UiUtils.showToast(context, tips, Toast.LENGTH_SHORT);
        }
    }
}
