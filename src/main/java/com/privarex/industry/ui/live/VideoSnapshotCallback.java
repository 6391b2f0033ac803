/*
 * Receives a snapshot result, taking the camera and context from the StoragePermissionListener
 * that started it. On the UI thread it dismisses the loading dialog, and on success it opens the
 * React Native "videoCheckPage" in "APP_SmartStore" with the device's source id, name, channel and
 * file path.
 */
package com.privarex.industry.ui.live;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.privarex.common.task.TaskRunner;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.media.SnapshotManager;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.util2.Navigator;

class VideoSnapshotCallback implements SnapshotManager.SnapshotCallback {

  final StoragePermissionListener storagePermissionListener;

  VideoSnapshotCallback(StoragePermissionListener storagePermissionListener) {
    this.storagePermissionListener = storagePermissionListener;
  }

  @Override
  public void onResult(SnapshotManager.SnapshotResult result) {
    final CameraDevice cameraInfo = this.storagePermissionListener.cameraInfo;
    final Context context = this.storagePermissionListener.context;
    TaskRunner.runUiTask(() -> {
      // Runs for every outcome, so the dialog shown before the snapshot never stays open.
      DialogUtils.dismissLoading();
      // Success requires a non-null result, code 0 and a non-empty path. Anything else only closes
      // the dialog.
      if (result != null && result.code == 0 && !TextUtils.isEmpty(result.path)) {
        Bundle bundle = new Bundle();
        bundle.putString(".src", cameraInfo.getSrcId());
        bundle.putString(".devicename", cameraInfo.getName());
        bundle.putString(".device_channel_no", cameraInfo.getChannelNo());
        bundle.putString(".path", result.path);
        Navigator.startReactNativeWithBundle(context, "APP_SmartStore",
            "videoCheckPage", bundle);
      }
    });
  }
}
