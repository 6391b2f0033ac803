/*
 * Handles a bridge message that asks native code to open a camera view. The message's subData JSON
 * is parsed into fields held by one lazily created instance, and jumpPlayerPage reads the device
 * id and event timestamp from them. After the camera is fetched, an expired camera opens a photo
 * screen and a recent event opens live playback. An older event queries the cloud timeline for the
 * region covering it and opens message detail with that region's URL.
 */
package com.privarex.industry.rn;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.arcsoft.privarex.PrivarexApiClient;
import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.remote.SmbRequestManager;
import com.privarex.industry.module.upns.WebSocketReceiver;
import com.privarex.industry.page.BaseIpcListFragment;
import com.privarex.industry.rn.rnnative.IRNJumpNative;
import com.privarex.industry.util2.Navigator;
import com.privarex.industry.ui.meassagedetail.MessageDetailActivity;
import com.privarex.industry.ui.tools.ScalePhotoActivity;
import com.privarex.industry.json.GsonUtils2;
import com.v2.clhttpclient.api.model.RegionInfo;
import com.v2.clhttpclient.api.model.TimelineRegionResult;

import app.cloud.api2.CloudApi;
import app.callback.ResponseCallback;
import lanrenix.HybridMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CLXRNJumpNative implements IRNJumpNative {
    private String TAG = "CLXRNBusinessManager";
    /**
     * Single shared instance created on the first getInstance call; every message overwrites its
     * parsed fields.
     */
    private static CLXRNJumpNative cLXRNBusinessManager;
    /**
     * Bean parsed from the last message's bridgeMsgValue. It starts empty, so a read before any
     * message gets an empty bean rather than null.
     */
    private CLXRNBusinessBean clxrnBusinessBean = new CLXRNBusinessBean();

    private String bridgeMsgKey = "";
    private String bridgeMsgValue = "";
    private HybridMessage mLanreNixBridgeProtocolDataMode;

    public static CLXRNJumpNative getInstance() {
        if (cLXRNBusinessManager == null) {
            cLXRNBusinessManager = new CLXRNJumpNative();
        }
        return cLXRNBusinessManager;
    }

    /**
     * Stores the message and parses subData, and an empty bridgeMsgValue resets the bean to a new
     * empty one. If subData is not valid JSON, the exception is only logged and the bean from the
     * previous message stays in place for the caller to read.
     */
    private void handlerCommMsg(HybridMessage lanreNixBridgeProtocolDataModel) {
        try {
            mLanreNixBridgeProtocolDataMode = lanreNixBridgeProtocolDataModel;
            JSONObject jsonObject = new JSONObject(lanreNixBridgeProtocolDataModel.subData);
            bridgeMsgKey = jsonObject.optString("bridgeMsgKey");
            bridgeMsgValue = jsonObject.optString("bridgeMsgValue");
            if (TextUtils.isEmpty(bridgeMsgValue)) {
                clxrnBusinessBean = new CLXRNBusinessBean();
            } else {
                clxrnBusinessBean = GsonUtils2.fromJson(bridgeMsgValue, CLXRNBusinessBean.class);
            }
        } catch (JSONException e) {
            Logger.info("handlerCommMsg has JSONException");
            e.printStackTrace();
        }
    }

    @Override
    public void jumpPlayerPage(Activity activity, HybridMessage lanreNixBridgeProtocolDataModel) {
        handlerCommMsg(lanreNixBridgeProtocolDataModel);

        String deviceId = clxrnBusinessBean.getSrcId();
        String token = clxrnBusinessBean.getToken();
        String timeStamp = clxrnBusinessBean.getTimestamp();
        // Builds a 10-second window around the event. For example, timestamp 1000000 gives
        // starttime 995000 and endtime 1005000. A null or non-numeric timestamp makes parseLong
        // throw NumberFormatException.
        long endtime = Long.parseLong(timeStamp) + 5 * 1000;
        long starttime = Long.parseLong(timeStamp) - 5 * 1000;

        // The lookup is asynchronous and only its success callback continues; the window values
        // are captured by the callbacks below.
        WebSocketReceiver.fetchCameraInfo(deviceId, new SmbRequestManager.DeviceSuccessCallback() {
            @Override
            public void onSuccess(CameraDevice cameraInfo) {
                long localtime = System.currentTimeMillis();

                // Expired cameras go to the photo screen instead of any playback.
                if (cameraInfo.isExpired()) {
                    ScalePhotoActivity.start(activity, "", cameraInfo.getSrcId());
                    return;
                }

                //事件在30秒内则直接跳转，否则按时间查找对应区域后打开消息详情
                if (localtime - starttime <= 30 * 1000) {
                    // Example: if starttime is 20000 ms before now, the difference is 20000 and
                    // live playback opens. At 40000 the cloud timeline branch runs instead.
                    Navigator.openLivePlayer(activity, cameraInfo, BaseIpcListFragment.IpcListType.IPC_LIST, true, false);
                } else {
                    CloudApi statsApi = PrivarexApiClient.getInstance().buildStats();
                    // The camera's own token authorizes the stats API before the timeline request.
                    statsApi.checkAccess("token", cameraInfo.getToken());

                    // Timeline is requested for the camera with an empty second argument; a null
                    // result or null data ends the flow without any screen.
                    statsApi.getTimelineRegion(cameraInfo.getSrcId(), "", new ResponseCallback<TimelineRegionResult>() {
                        @Override
                        public void onResponse(TimelineRegionResult timelineRegionResult) {
                            if (timelineRegionResult == null || timelineRegionResult.getData() == null) {
                                return;
                            }
                            List<RegionInfo> regionList = timelineRegionResult.getData().getRegionList();
                            String Cds_Url = "";
                            // Scans every region, and a later match overwrites an earlier one, so
                            // the last region covering starttime wins.
                            for (int i = 0; i < regionList.size(); i++) {

                                // A region covers starttime when it began strictly before it and
                                // either ends after it or has end time 0, which counts as still
                                // open.
                                if (starttime > regionList.get(i).getStart_time()
                                        && (starttime < regionList.get(i).getEnd_time() || regionList.get(i).getEnd_time() == 0)) {
                                    Cds_Url = regionList.get(i).getCds_url();
                                    Logger.debug("Cds_URL" + Cds_Url);
                                }
                            }
                            // When no region covers the event, only a log line is written and
                            // nothing opens.
                            if (TextUtils.isEmpty(Cds_Url)) {
                                Logger.info("websocketbroadcastno Found Cds_Url" + cameraInfo.getSrcId() + "Cds_URL" + Cds_Url + "  starttime" + starttime + "endtime" + endtime);
                            } else {
                                Intent intent = new Intent(activity, MessageDetailActivity.class);
                                // The detail screen receives the camera id, both window bounds and
                                // the region URL.
                                intent.putExtra(".src", cameraInfo.getSrcId());
                                intent.putExtra(".starttime", starttime);
                                intent.putExtra(".endtime", endtime);
                                intent.putExtra(".region", Cds_Url);
                                intent.putExtra("is_notification_movie_type", true);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                                Logger.info("websocketbroadcastgo to MessageDetail src:" + cameraInfo.getSrcId() + "Cds_URL" + Cds_Url + "  starttime" + starttime + "endtime" + endtime);
                            }
                        }
                    });

                }
            }
        });
    }
}
