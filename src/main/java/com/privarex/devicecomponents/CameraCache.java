/*
 * Keeps one in-memory list of CameraDevice entries that callers fill with addCameras, look up with
 * findCamera, empty with clear, or refresh with mergeCameras. The list is static, and every method
 * that touches it is synchronized on the single instance from getInstance, so a merge and a lookup
 * do not interleave.
 */
package com.privarex.devicecomponents;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Camrea列表数据的缓存，数据源
 */

public class CameraCache {
    private static CameraCache instance = null;
    private static volatile List<CameraDevice> cameras = new ArrayList<>();

    /**
     * Lazily creates the shared instance with a check, a lock and a second check, so concurrent
     * first calls create it once.
     */
    public static CameraCache getInstance() {
        if (instance == null) {
            synchronized (DeviceListManager.class) {
                if (instance == null) {
                    instance = new CameraCache();
                }
            }
        }
        return instance;
    }

    /**
     * 在现有列表中查找指定id的Camera的信息
     * @return
     */
    public synchronized CameraDevice findCamera(String srcId) {
        int size = cameras.size();
        for (int i = 0; i < size; i++) {
            CameraDevice camera = cameras.get(i);
            if (camera.getSrcId().equalsIgnoreCase(srcId)) {
                return camera;
            }
        }
        return null;
    }

    public synchronized void clear() {
        cameras.clear();
    }

    public synchronized void addCameras(List<CameraDevice> lstNewCamera) {
        cameras.addAll(lstNewCamera);
    }

    /**
     * 将设备数据更新列表中,将新获得的列表数据的状态信息更新到已有的数据
     * @param lstNewCamera:新获得的camera列表
     */
    public synchronized void mergeCameras(List<CameraDevice> lstNewCamera) {
        // Each old entry that matches by srcId (ignoring case) is replaced at the same index by
        // the new object, which first takes over the old entry's star, follow tag, parent MAC,
        // token and DVR end time. Old entries with no match stay. Entries equal to a replaced old
        // entry are then removed from the caller's list, which is modified, and the rest are
        // appended.
        if (lstNewCamera == null) {
            return;
        }
        List<CameraDevice> deletedCameraList = new ArrayList<>();

        int size = cameras.size();
        for (int i = 0; i < size; i++) {
            CameraDevice oldCam = cameras.get(i);
            boolean found = false;
            for (CameraDevice newCam : lstNewCamera) {
                if (oldCam.getSrcId().equalsIgnoreCase(newCam.getSrcId())) {
                    newCam.setStar(oldCam.getStar());
                    // Only a star value of 1 sets the follow tag; any other value clears it to an
                    // empty string.
                    newCam.setParentFollowMac(oldCam.getStar() == 1 ? DeviceListManager.FOLLOW_CAMERA_TAG : "");
                    newCam.setParentMac(oldCam.getParentMac());
                    newCam.setToken(oldCam.getToken());
                    if (oldCam.getToken() == null) {
                        Log.d("temp", "null getToken by");
                    } else {
                        Log.d("temp", "getToken by" + oldCam.getName());
                    }
                    newCam.setDvrEndTime(oldCam.getDvrEndTime());
                    cameras.set(i, newCam);
                    found = true;
                    break;
                }
            }

            if (found) {
                deletedCameraList.add(oldCam);
            }
        }
        lstNewCamera.removeAll(deletedCameraList);
        cameras.addAll(lstNewCamera);
    }
}
