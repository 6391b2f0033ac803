/*
 * Receives the results of loading cameras: a snapshot bitmap for a camera, together with an id
 * string, and the list of loaded cameras.
 */
package com.privarex.industry.view.playerlistview;

import android.graphics.Bitmap;

import com.privarex.devicecomponents.CameraDevice;

import java.util.List;

public interface CameraListCallback {


    void onSnapshotLoaded(CameraDevice camera, Bitmap bitmap, String uniFiledId);
    void onCameraListLoaded(List<CameraDevice> camera);
}
