/*
 * Second step of the map-device chain: it turns detail entries into CameraDevice objects in the
 * owner's mapDeviceList and decides whether a grouped lookup is still needed. Entries tagged "1"
 * whose id has no '|' are collected as id-to-token pairs for fetchEsdDevicesByIds. Tagged ids with
 * '|' are split at the first one into source id and channel and flagged as new NVR; entries with
 * any other tag are added as they are. Example: "CAM7|4" yields source id "CAM7" and channel "4".
 * A null result hands back the list unchanged.
 */
package com.privarex.devicecomponents;

import android.util.Log;

import com.v2.clhttpclient.api.model.SMBGetDeviceListResult;

import app.callback.ResponseCallback;

import java.util.HashMap;

class SmbDeviceListCallback implements ResponseCallback<SMBGetDeviceListResult> {
    final MapDeviceListCallback outer;

    SmbDeviceListCallback(MapDeviceListCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onResponse(SMBGetDeviceListResult smbGetDeviceListResult) {
        if (smbGetDeviceListResult == null || smbGetDeviceListResult.getDevicelist() == null) {
            outer.callback.OnRefreshDeviceList(outer.owner.mapDeviceList);
            return;
        }

        HashMap<String, String> esdMap = new HashMap<>();

        for (int i = 0; i < smbGetDeviceListResult.getDevicelist().size(); i++) {
            SMBGetDeviceListResult.SMBEsdDeviceInfo esdDeviceInfo = smbGetDeviceListResult.getDevicelist().get(i);
            Log.d("TAG", "deviceTag" + esdDeviceInfo.getDeviceTag());
            if ("1".equals(esdDeviceInfo.getDeviceTag())) {

                int s = (esdDeviceInfo.getDeviceid()).indexOf("|");
                if (s < 0) {
                    esdMap.put(esdDeviceInfo.getDeviceid(), esdDeviceInfo.getToken());
                } else {
                    String sourceId = esdDeviceInfo.getDeviceid().substring(0, s);
                    String channelNo = esdDeviceInfo.getDeviceid().substring(s + 1);
                    CameraDevice cameraInfo = CameraDevice.fromSmbDeviceInfo(esdDeviceInfo);
                    cameraInfo.setName(esdDeviceInfo.getDevicename());
                    cameraInfo.setSrcId(sourceId);
                    cameraInfo.setChannelNo(channelNo);
                    cameraInfo.setOnlineStatus(esdDeviceInfo.getOnlineStatus());
                    cameraInfo.setNewNvrDevice(true);
                    outer.owner.mapDeviceList.add(cameraInfo);
                }
            } else {
                CameraDevice cameraInfo = CameraDevice.fromSmbDeviceInfo(esdDeviceInfo);
                cameraInfo.setName(esdDeviceInfo.getDevicename());
                cameraInfo.setSrcId(esdDeviceInfo.getDeviceid());
                cameraInfo.setOnlineStatus(esdDeviceInfo.getOnlineStatus());
                outer.owner.mapDeviceList.add(cameraInfo);
            }
        }

        // With no pairs collected the callback runs here once; otherwise fetchEsdDevicesByIds
        // calls it once per group response.
        if (esdMap.size() <= 0) {
            outer.callback.OnRefreshDeviceList(outer.owner.mapDeviceList);
            return;
        }
        outer.owner.fetchEsdDevicesByIds(esdMap, outer.callback);


    }
}
