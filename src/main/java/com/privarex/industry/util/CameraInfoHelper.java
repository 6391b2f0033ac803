/*
 * Turns an access-point record into a CameraDevice set up for AP-mode use, and keeps one such
 * device in a static slot. buildCameraInfo copies the relay host, port, IV and key from the record
 * and applies fixed service values. It then enables the capabilities named in the record's feature
 * list. setCurrentCamera and getCurrentCamera store and read that shared reference without
 * locking.
 */
package com.privarex.industry.util;

import android.text.TextUtils;

import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.business.database.apcache.ApInfo;
import com.v2.clsdk.model.CameraInfo;

public class CameraInfoHelper {
    private static CameraDevice currentCamera;

    public static CameraDevice getCurrentCamera() {
        return currentCamera;
    }

    public static CameraDevice buildCameraInfo(ApInfo result) {
        if (result != null) {
            CameraDevice mCameraInfo = new CameraDevice(result.getMac());
            mCameraInfo.setRelayServerHost(result.getIp());
            mCameraInfo.setRelayServerPort(String.valueOf(result.getPort()));
            mCameraInfo.setApIv2(result.getIv());
            mCameraInfo.setApKey2(result.getKey());

            // Called on the CameraInfo class itself, not on mCameraInfo.
            CameraInfo.setDvrStatus(2);
            mCameraInfo.setServiceDays(30);
            mCameraInfo.setServiceStatus(1);

            // The feature string is split on commas only and matched case-insensitively, so tokens
            // must carry no spaces ("ptz, hd" leaves " hd" unmatched). Unknown tokens and an empty
            // or null list change nothing.
            if (!TextUtils.isEmpty(result.getFeature())) {

                String[] features = result.getFeature().split(",");
                for (String feature : features) {
                    // ptz and fisheye each OR their own bit into the PTZ mask without clearing the
                    // other's, so both can be present.
                    if ("ptz".equalsIgnoreCase(feature)) {
                        //支持PTZ
                        mCameraInfo.setPtzFeature(mCameraInfo.getPtzFeature() | 0x10);
                    } else if ("hd".equalsIgnoreCase(feature)) {
                        //支持HD
                        if (result.getHd() != null){
                            mCameraInfo.setHDVideo(result.getHd());
                        }
                    } else if ("sdcard".equalsIgnoreCase(feature)) {
                        mCameraInfo.setSupportSdcard(true);
                        mCameraInfo.setPlayRecordMode(2);
                        mCameraInfo.setRegion("AP SDCard");
                    } else if ("fisheye".equalsIgnoreCase(feature)) {
                        mCameraInfo.setPtzFeature(mCameraInfo.getPtzFeature() | 0x800);
                        mCameraInfo.setFisheyeInstallPos("1");
                    } else if ("light".equalsIgnoreCase(feature)) {
                        mCameraInfo.setSupportLightControl(true);
                        mCameraInfo.setLightControlValue(result.getLight());
                    }
                }
            }

            mCameraInfo.setApMode(true);
            mCameraInfo.setOnline(true);
            mCameraInfo.setSupportNewP2P(true);
            mCameraInfo.setSupportLiveCtrl(true);
            return mCameraInfo;
        }
        return null;
    }

    public static void setCurrentCamera(CameraDevice mCameraInfo) {
        currentCamera = mCameraInfo;
    }

}
