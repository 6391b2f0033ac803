/*
 * Gathers thumbnails for a batch of devices requested from React Native and sends each one back as
 * a compressed Base64 image. batchGetThumbnailImage builds ids, fetches device records from the
 * cloud and starts an IO task per device. That task takes a cloud snapshot when the device has a
 * package, and otherwise grabs a frame from the live stream. Both paths fill a CLXRNBusinessBean
 * and send it through CLXRNBusinessManager as a batchGetThumbnailImage reply, one per device, with
 * code "0" on success and "-1" otherwise. The stored activity must be a CLXReactNativeActivity for
 * that send.
 */
package com.privarex.industry.rn;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.arcsoft.privarex.PrivarexApiClient;
import com.v2.clsdk.common.Logger;
import com.privarex.common.task.TaskRunner;
import com.privarex.constant.FeatureFlags;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.image2.ImageUtils;
import com.privarex.industry.json.GsonUtils2;
import com.v2.clhttpclient.api.model.SMBGetDeviceListResult;
import com.v2.clsdk.CameraInfoAdapter;
import com.v2.clsdk.media.LiveUrlThumbnailProxy;

import app.session.console.DataSource;
import app.session.console.SessionConsole;
import app.cloud.manager.CloudManager;
import app.callback.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class CLXRNPresenter implements IRNPresenter {

    /**
     * Activity the replies are sent through; every send casts it to CLXReactNativeActivity.
     */
    private Activity mActivity;

    public CLXRNPresenter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Live path: starts a thumbnail grab through a proxy and replies from its callback, so the
     * reply arrives asynchronously.
     */
    private void getThumbnail(CameraDevice cameraInfo) {

        CameraInfoAdapter util = new CameraInfoAdapter(cameraInfo);
        // Credentials come from the virtual user session and the camera's token; a null camera
        // yields an empty token.
        util.setDataSource(new DataSource() {
            @Override
            public String getAccount() {
                return VirtualUserManager.getInstance().getUsername();
            }

            @Override
            public String getPassword() {
                return VirtualUserManager.getInstance().getPassword();
            }

            @Override
            public String getToken() {
                return cameraInfo != null ? cameraInfo.getToken() : "";
            }

            @Override
            public String getUnifiledId() {
                return null;
            }
        });
        LiveUrlThumbnailProxy liveUrlThumbnailProxy = new LiveUrlThumbnailProxy();
        // The listener handles both outcomes. Code 0 means a bitmap arrived, and any other code is
        // reported as a start failure.
        liveUrlThumbnailProxy.startThumbnail(util, cameraInfo, false, new LiveUrlThumbnailProxy.ThumbnailListener() {

            @Override
            public void success(int code, Bitmap bitmap) {
                String sendCode = "-1";
                CLXRNBusinessBean rnWebProtocolBean = new CLXRNBusinessBean();
                if (code == 0) {
                    String message = "getThumbnail success";
                    try {
                        // Compression or encoding errors still produce a reply, carrying the
                        // exception text and code "-1".
                        Bitmap compressBitmap = ImageUtils.compressToSize(bitmap, 200);
                        String encode = ImageUtils.bitmapToBase64(compressBitmap, 100);
                        rnWebProtocolBean.setChannelNo(cameraInfo.getChannelNo());
                        rnWebProtocolBean.setDeviceId(cameraInfo.getSrcId());
                        rnWebProtocolBean.setPicBase64(encode);
                        rnWebProtocolBean.setMessage(message);
                        sendCode = "0";
                    } catch (Exception e) {
                        e.printStackTrace();
                        message = "getThumbnail batchGetThumbnailImage has exception" + e.toString();
                        Logger.error(message);
                        rnWebProtocolBean.setMessage(message);
                    }
                } else {
                    rnWebProtocolBean.setMessage("getThumbnail liveUrl2ThumbnailProxy start is fail");
                }
                CLXRNBusinessManager.getInstance().sendDataWithNativeToRn((CLXReactNativeActivity) mActivity, "batchGetThumbnailImage", GsonUtils2.toJson(rnWebProtocolBean), sendCode);
                // After the reply, whatever the outcome, the proxy is stopped on an IO task.
                TaskRunner.runIoTask(liveUrlThumbnailProxy::stopThumbnail);
            }
        });
    }

    /**
     * Cloud path: getSnapshot is called synchronously, so the reply is sent on the IO thread that
     * batchGetThumbnailImage starts through TaskRunner.
     */
    private void getThumbnailByCloud(CameraDevice cameraInfo) {
        SessionConsole util = new CameraInfoAdapter(cameraInfo);
        util.setDataSource(new DataSource() {
            @Override
            public String getAccount() {
                return VirtualUserManager.getInstance().getUsername();
            }

            @Override
            public String getPassword() {
                return VirtualUserManager.getInstance().getPassword();
            }

            @Override
            public String getToken() {
                return cameraInfo != null ? cameraInfo.getToken() : "";
            }

            @Override
            public String getUnifiledId() {
                return null;
            }
        });

        byte[] img;
        // Bit 11 of the PTZ feature field selects getSnapshot(1, 1) instead of getSnapshot(0, 0).
        if (FeatureFlags.isBit11Set(cameraInfo.getPtzFeature())) {
            img = util.getSnapshot(1, 1);
        } else {
            img = util.getSnapshot(0, 0);
        }

        String sendCode = "-1";
        CLXRNBusinessBean rnWebProtocolBean = new CLXRNBusinessBean();
        String message;
        // A null or zero-length snapshot is reported as a failure without any decoding.
        if (img != null && img.length > 0) {
            message = "getThumbnailByCloud success";

            try {
                // The bytes are decoded, then compressed with 200 and encoded with 100 as in the
                // live path, so both paths send the same reply shape.
                Bitmap bitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
                Bitmap compressBitmap = ImageUtils.compressToSize(bitmap, 200);
                String encode = ImageUtils.bitmapToBase64(compressBitmap, 100);
                rnWebProtocolBean.setChannelNo(cameraInfo.getChannelNo());
                rnWebProtocolBean.setDeviceId(cameraInfo.getSrcId());
                rnWebProtocolBean.setPicBase64(encode);
                rnWebProtocolBean.setMessage(message);
                sendCode = "0";
            } catch (Exception e) {
                e.printStackTrace();
                message = "getThumbnailByCloud batchGetThumbnailImage has exception" + e.toString();
                Logger.error(message);
                rnWebProtocolBean.setMessage(message);
            }
        } else {
            rnWebProtocolBean.setMessage("getThumbnailByCloud start is fail");
        }
        CLXRNBusinessManager.getInstance().sendDataWithNativeToRn((CLXReactNativeActivity) mActivity, "batchGetThumbnailImage", GsonUtils2.toJson(rnWebProtocolBean), sendCode);
    }

    @Override
    public void batchGetThumbnailImage(CLXRNBusinessBean clxrnBusinessBean) {
        List<String> DeviceIds = new ArrayList<>();
        // A null device list throws NullPointerException in the loop. An empty list sends an empty
        // id list.
        List<CLXRNBusinessBean.DeviceInfosBean> deviceInfos = clxrnBusinessBean.getDeviceInfos();
        for (CLXRNBusinessBean.DeviceInfosBean business : deviceInfos) {
            // Ids become deviceId or deviceId|channel. For example, id "A" with channel "2" gives
            // "A|2", while an empty or "-1" channel, or an id that already holds "|", keeps the id
            // unchanged.
            if (TextUtils.isEmpty(business.getChannelNo()) || "-1".equals(business.getChannelNo()) || business.getDeviceId().contains("|")) {
                DeviceIds.add(business.getDeviceId());
            } else {
                DeviceIds.add(business.getDeviceId() + "|" + business.getChannelNo());
            }
        }

        // Devices are looked up with the real user token and the account's user id.
        PrivarexApiClient.getInstance()
                .getDevicesByIds(
                        VirtualUserManager.getInstance().getRealUserToken(),
                        CloudManager.getInstance().getAccountInfo().getUserId(),
                        DeviceIds, new ResponseCallback<SMBGetDeviceListResult>() {
                            @Override
                            public void onResponse(SMBGetDeviceListResult result) {
                                // A null or empty result sends no reply at all, so React Native
                                // gets nothing for those devices.
                                if (result != null && result.getDevicelist() != null && result.getDevicelist().size() > 0) {
                                    List<SMBGetDeviceListResult.SMBEsdDeviceInfo> list = result.getDevicelist();
                                    for (int i = 0; i < list.size(); i++) {
                                        SMBGetDeviceListResult.SMBEsdDeviceInfo smbEsdDeviceInfo = list.get(i);
                                        CameraDevice cameraInfo = CameraDevice.fromSmbDeviceInfo(smbEsdDeviceInfo);
                                        // Channel numbers are matched by position, so the result
                                        // list is read as being in the same order as the request's
                                        // deviceInfos.
                                        cameraInfo.setChannelNo(clxrnBusinessBean.getDeviceInfos().get(i).getChannelNo());
                                        // Each device's thumbnail work runs as a separate IO task,
                                        // so replies may come back in any order.
                                        TaskRunner.runIoTask(() -> {
                                            if (cameraInfo.isHasPackage()) {
                                                getThumbnailByCloud(cameraInfo);
                                            } else {
                                                getThumbnail(cameraInfo);
                                            }
                                        });
                                    }
                                }
                            }
                        });
    }
}
