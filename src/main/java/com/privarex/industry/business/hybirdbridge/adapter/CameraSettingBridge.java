/*
 * Connects a hybrid web settings page to one camera and answers the page's requests for that
 * camera. The constructor finds the camera, registers a relay callback and a relay event listener,
 * and starts an asynchronous profile fetch. Page requests arrive through the DeviceSettingHandler
 * methods, and results go back either through the request's own methods or through uiProtocol's
 * bridge. The profile result is cached in settingCode and encodedProfile, and currentSettingModel
 * holds the page's request, so whichever of the two arrives second triggers the reply. onDestroy
 * must run to unregister from the global relay singletons.
 */
package com.privarex.industry.business.hybirdbridge.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.arcsoft.privarex.PrivarexApiClient;
import com.arcsoft.fullrelayjni.SDCardInfo;
import com.privarex.common.bean.DataChangedEvent;
import com.privarex.constant.BackgroundTask;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.business.database.purchase.DeviceManager;
import com.privarex.industry.business.hybirdbridge.protocol.HybridBridgeProtocols;
import com.privarex.industry.business.hybirdbridge.protocol.HybridUiProtocol;
import com.privarex.industry.business.hybirdbridge.util.HyBirdLog;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.error.SaveSettingTask;
import com.privarex.industry.remote.SmbRequestManager;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.util.TimeUtil;
import com.privarex.industry.util.TimeZonePicker;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.util2.SystemUtils;
import app.callback.ResponseCallback;
import app.relay.MessageManager;
import app.relay.RelayProxy;
import lanrenix.HybridMessage;
import com.v2.clhttpclient.api.model.SmbDeleteGroupDeviceResult;
import com.v2.clsdk.CameraInfoAdapter;
import com.v2.clsdk.util.XmlUtils;
import com.v2.clsdk.model.CameraInfo;
import com.v2.settings.bean.Profile;

import device.message.WifiInfo2;
import device.message.XmppSettingsResponse;
import relay.client.protocol.RelayCallback;
import relay.client.protocol.RelayEventListener;

import org.greenrobot.eventbus.EventBus;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraSettingBridge implements HybridBridgeProtocols.DeviceSettingHandler {

    /**
     * Gives the handlers access to the page bridge for pushed updates, such as online state and SD
     * card results, and to closing all pages after a firmware update starts.
     */
    private HybridUiProtocol uiProtocol;
    /**
     * The camera this bridge serves. It is null when neither constructor lookup finds a device, so
     * most handlers check it and return early.
     */
    private CameraDevice camera;

    /**
     * Wraps the camera found in the constructor. sdCardStatus queries it on a background thread.
     */
    private CameraInfoAdapter sdCardController;

    private Bundle extras;  // 当前进来的初始化参数

    /**
     * The message from the page's latest getCurrentSetting call. It stays null until the page
     * asks, so a profile result that arrives earlier is only cached in settingCode and
     * encodedProfile.
     */
    private HybridMessage currentSettingModel;

    /**
     * Sentinel meaning no profile result yet. It is kept apart from 0 (success) and -1 (failure),
     * the values sendCurrentSetting records.
     */
    private int defaultCode = -2;
    private int settingCode;
    private String encodedProfile;


    /**
     * The camera lookup must come before loadProfileSetting and the CameraInfoAdapter
     * construction, because both read camera.
     */
    public CameraSettingBridge(HybridUiProtocol protocol, Bundle extras, String srcId) {
        uiProtocol = protocol;
        this.extras = extras;

        // §1-拿到摄像机数据
        String currentChannel = VirtualUserManager.getInstance().getTemporaryChannelNo();
        // When VirtualUserManager holds a temporary channel, the device is looked up by srcId and
        // that channel. Otherwise the plain srcId lookup is used.
        if (!TextUtils.isEmpty(currentChannel)){
            camera = DeviceListManager.getInstance().findByChannel(srcId, currentChannel);
        }else {
            camera = DeviceListManager.getInstance().findBySrcId(srcId);
        }
        HyBirdLog.log("SettingPresenter find camera:" + camera);

        // §2-数据回调监听，统一处理
        RelayProxy.getInstance().addCallback(fullRelayCallback);

        // §3-加载摄像机配置
        loadProfileSetting();

        // §4-初始化internal接口对象
        sdCardController = new CameraInfoAdapter(camera);

        MessageManager.getInstance().addRelayListener(cameraMessageListener);
    }

    @Override
    public void bellRing(HybridMessage model) {

    }

    @Override
    public void cameraScanWifiList(HybridMessage model) {
    }

    @Override
    public void pageCanGoBack(HybridMessage model) {
    }

    /**
     * 摄像机状态回调处理
     */
    private RelayProxy.RelayCallback fullRelayCallback = new RelayProxy.RelayCallback() {
        // onMessage compares the incoming type against this value and drops every other type.
        int messageType = 17;
        String label = "get sdcard info";   // 普通提示语

        @Override
        public void onMessage(int type, int status, final String data, byte[] extra) {
            // Every call is logged, including calls whose type is then rejected.
            HyBirdLog.log(String.format("FullRelayProxyCallback, type=[%s], code=[%s], data=[%s]", type, status, data));
            if (messageType != type) {
                return;
            }
            if (!TextUtils.isEmpty(data)) {
            }
        }   //…… onMessage

        @Override
        public void onCommon(String s) {
            // 暂无
        }

        @Override
        public void onAudioTalkStatusChanged(String deviceId, int status) {

        }
    };

    private RelayEventListener cameraMessageListener = new RelayEventListener() {
        @Override
        public void notifyEvent(String fullPeerId, String content) {
            HyBirdLog.log(String.format("---------onCameraMessageOriginString, fullPeerId=[%s], content=[%s]",
                    fullPeerId, content));
            // A peer id longer than 18 characters is treated as ending in the device id. For
            // example, a 25-character id yields substring(7), its last 18 characters, which are
            // then compared case-insensitively with the camera's srcId.
            if (!TextUtils.isEmpty(fullPeerId) && fullPeerId.length() > 18) {
                String deviceId = fullPeerId.substring(fullPeerId.length() - 18);
                if (!TextUtils.isEmpty(deviceId) && camera!=null) {
                    if (deviceId.equalsIgnoreCase(camera.getSrcId())) {
                    }
                }
            }
        }   //…… notifyEvent

        @Override
        public void onMessage(String fullPeerId, String deviceId, Object message) {
            HyBirdLog.log(String.format("onCameraOnline, srcId=[%s], peerId=[%s], extra=[%s]", fullPeerId, deviceId, message));
            if (!TextUtils.isEmpty(fullPeerId)) {
                if (camera != null && fullPeerId.equalsIgnoreCase(camera.getSrcId())) {
                    // 更新ui显示
                    try {
                        uiProtocol.getBridge().methods.getOnLine(true, "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }   //…… onMessage

        @Override
        public void onStateChanged(String fullPeerId, String fromPeerId, Object message) {
            HyBirdLog.log(String.format("onCameraOffline, srcId=[%s], peerId=[%s]", fullPeerId, fromPeerId));
            if (!TextUtils.isEmpty(fullPeerId)) {
                if (camera != null && fullPeerId.equalsIgnoreCase(camera.getSrcId())) {
                    try {
                        uiProtocol.getBridge().methods.getOnLine(false, "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }   //…… onStateChanged

        @Override
        public void onEvent(RelayCallback.EventType eventType, Object message, Map<String, String> extraData) {
            HyBirdLog.log("onCameraMessage:" + eventType + "," + message + "");
            // For a DeleteCamera event, the message is turned into a device id with
            // String.valueOf. If that id matches this camera, a ".closeAllWeb" local broadcast is
            // sent so the open web pages close.
            if (eventType == RelayCallback.EventType.DeleteCamera){
                HyBirdLog.log("process delete message sent by xmpp");
                String deviceId =String.valueOf(message);
                HyBirdLog.log("process delete message sent by xmpp deviceId = " + deviceId );
                if (camera != null && !TextUtils.isEmpty(camera.getSrcId())) {
                    if (camera.getSrcId().equalsIgnoreCase(deviceId)){
                        HyBirdLog.log("mCurrentProcessDeviceId equalsIgnoreCase");
                        // 关闭当前页面
                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(IPCamApplication.getAppContext()).sendBroadcast(new Intent(".closeAllWeb"));

                    }
                }
            } else if (eventType == RelayCallback.EventType.Setting) {
                // Setting events carry an XmppSettingsResponse. Sub-request 87 is forwarded as the
                // SD card format result and 16 as the Wi-Fi scan list. Any other sub-request is
                // ignored.
                if (message instanceof XmppSettingsResponse) {
                    // 格式化SD卡，wifi列表
                    XmppSettingsResponse response = (XmppSettingsResponse) message;
                    HyBirdLog.log(String.format("setting >> message=[%s], ResponseRequest=[%s], ResponseSubrequest=[%s]",
                            response.getResponseParams(), response.getRequest(), response.getSubRequest()));
                    if (87 == response.getSubRequest()) {
                        //格式化sd卡
                        HyBirdLog.log(String.format("格式化sd卡，result=[%s]", response.getResponse()));
                        try {
                            uiProtocol.getBridge().methods.sdCardFormat(String.valueOf(response.getResponse()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (16 == response.getSubRequest()) {
                        // 获取wifi列表
                        int result;
                        // Each WifiInfo2 becomes a map of five string keys. Signal and connected
                        // state are turned into strings with String.valueOf.
                        ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();
                        if (response.getWifiList() != null) {
                            // A list that is present but empty still reports 0 with no entries.
                            // Only a null list reports -1, and the page then receives an empty
                            // list.
                            result = 0;
                            HyBirdLog.log(String.format("wifi列表，result=[%s]", response.getResponse()));
                            for (WifiInfo2 item : response.getWifiList()) {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("bssid", item.getBssid());
                                map.put("encryption", item.getEncryption());
                                map.put("signal", String.valueOf(item.getSignal()));
                                map.put("ssid", item.getSsid());
                                map.put("bConnected",String.valueOf(item.getConnected()));
                                data.add(map);
                            }
                        } else {
                            result = -1;
                        }
                        try {
                            // The bridge chain is checked before the call, because this callback
                            // can fire after the page has gone.
                            if(uiProtocol !=null && uiProtocol.getBridge()!=null && uiProtocol.getBridge().methods !=null )
                               uiProtocol.getBridge().methods.cameraScanWifiList(data, String.valueOf(result));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }   //…… onEvent
    };


    // 加载摄像机状态
    private void loadProfileSetting() {
        // With no camera, settingCode stays at the sentinel. A later getCurrentSetting then only
        // records the model and sends nothing.
        if (camera == null) { settingCode = defaultCode; return; }
        // Clearing the cache before the request stops getCurrentSetting from replaying an earlier
        // profile while the new one is still pending.
        settingCode = defaultCode;  // 重置状态
        encodedProfile = null;
        final String srcId = camera.getSrcId();
        final String channelId = camera.getDid();
        PrivarexApiClient.getInstance().requestProfile(srcId, channelId, -1,
                new ResponseCallback<Profile>() {
                    @Override
                    public void onResponse(Profile profile) {
                        // A null profile is reported to the page as status -1 with no data.
                        if (profile == null) {
                            // 获取设备状态失败
                            sendCurrentSetting(-1, null);
                        } else {
                            // If serialisation throws, the exception is only printed. Whatever the
                            // writer holds is still encoded and sent with status 0.
                            StringWriter writer = new StringWriter();
                            try {
                                XmlUtils.getInstance().write(profile, writer);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                            String xmlString = writer.toString();
                            // The XML is percent-encoded twice. For example, "<" first becomes
                            // "%3C" and then "%253C", so the page must decode twice.
                            if (Build.VERSION.SDK_INT >= 19) {
                                encodedProfile = Uri.encode(Uri.encode(xmlString));
                            } else {
                                encodedProfile = Uri.encode(Uri.encode(xmlString));
                            }
                            // 获取设备状态
                            sendCurrentSetting(0, encodedProfile);
                        }
                    }
                });
    }

    /**
     * Matching is case-insensitive, so "off" gives 0 and "AUTO" gives 2. Empty or unknown strings
     * give -1.
     */
    private int parseDeviceStatus(String strStatus) {
        if (TextUtils.isEmpty(strStatus)) {
            return -1;
        }
        if (strStatus.equalsIgnoreCase("Off")) {
            return 0;
        } else if (strStatus.equalsIgnoreCase("On")) {
            return 1;
        } else if (strStatus.equalsIgnoreCase("Auto")) {
            return 2;
        } else if (strStatus.equalsIgnoreCase("OffBySchedule")) {
            return 3;
        } else if (strStatus.equalsIgnoreCase("OffByManual")) {
            return 4;
        } else if (strStatus.equalsIgnoreCase("OffByUpdate")) {
            return 5;
        } else {
            return -1;
        }
    }

    /**
     * Builds "id gmt-string offset seconds". The offset is taken at the current moment, so it
     * includes daylight saving. For example, a zone at +08:00 ends with "offset 28800".
     * java.util.TimeZone returns GMT for an id it does not know, so such an entry shows GMT with
     * offset 0.
     */
    private String formatTimeZone(String tz) {
        TimeZone tzz = TimeZone.getTimeZone(tz);
        if (tzz == null) { return ""; }
        return "" + tzz.getID() + " " + TimeZonePicker.getGmtString(tzz) + " offset " + (tzz.getOffset(Calendar.getInstance().getTimeInMillis())/1000 );
    }

    // 获取设备状态
    private void sendCurrentSetting(int statusCode, String data) {
        settingCode = statusCode;
        if(currentSettingModel != null) {
            try {
                currentSettingModel.methods.getCurrentSetting(String.valueOf(statusCode), data);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies selected general fields from a profile into the cached camera and saves it with
     * updateCamera. Each field is copied only when the profile contains it. Nothing is sent back
     * to the page.
     */
    private void applyProfile(Profile profile) {
        if(camera == null || profile == null || profile.getGeneral() == null) {
            return;
        }
        // The app's time settings change only when the profile's time zone differs from the
        // camera's, compared case-insensitively. The camera then stores the new id.
        if (camera.getTimeZone() != null &&  profile.getGeneral().getTimeZone() != null) {
            if (!camera.getTimeZone().equalsIgnoreCase(profile.getGeneral().getTimeZone().getValue())) {
                String timeZoneId = profile.getGeneral().getTimeZone().getValue();
                // AppConfig.showAddDevice selects the variant that also passes a display name for
                // the resolved zone. Both variants use the system 24-hour setting.
                if (AppConfig.showAddDevice){
                    TimeUtil.applyTimeZoneAndFormat(TimeZone.getTimeZone(TimeZonePicker.resolveTimeZoneId(timeZoneId)),
                            TimeZonePicker.getNameForId(IPCamApplication.getAppContext(), TimeZonePicker.resolveTimeZoneId(timeZoneId)), SystemUtils.is24HourFormat(IPCamApplication.getAppContext()));
                }else {
                    TimeUtil.applyTimeZoneAndHourFormat(TimeZone.getTimeZone(TimeZonePicker.resolveTimeZoneId(timeZoneId)),
                            SystemUtils.is24HourFormat(IPCamApplication.getAppContext()));
                }
                camera.setTimeZone(timeZoneId);
            }
        }
        if (profile.getGeneral().getHdVideo() != null) {
            camera.setHDVideo(profile.getGeneral().getHdVideo().getValue());
        }
        if (profile.getGeneral().getTitle() != null) {
            camera.setName(profile.getGeneral().getTitle().getValue());
        }
        if (profile.getGeneral().getFisheyeInstallPos() != null) {
            camera.setFisheyeInstallPos(String.valueOf(profile.getGeneral().getFisheyeInstallPos().getValue()));
        }
        if (profile.getGeneral().getViewTimeline() != null) {
            camera.setPlayRecordMode(profile.getGeneral().getViewTimeline().getValue());
        }
        if (profile.getGeneral().getStatus() != null) {
            // The status text is turned into the numeric device status through parseDeviceStatus.
            camera.setDeviceStatus(parseDeviceStatus(profile.getGeneral().getStatus().getValue()));
        }

        // updateCamera runs even when the profile changed no fields.
        DeviceListManager.getInstance().updateCamera(camera);
    }

    @Override
    public void addDoorBell(HybridMessage lanreNixBridgeProtocolDataModel) {
    }

    @Override
    public void canSetting(HybridMessage lanreNixBridgeProtocolDataModel) {
        // 暂无
    }

    @Override
    public void cloudFormat(HybridMessage lanreNixBridgeProtocolDataModel) {
        // 格式化云
        EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.FORMAT_CLOUD_SUCCESS));
    }

    @Override
    public void deleteDevice(HybridMessage lanreNixBridgeProtocolDataModel) {
        //删除设备
        try {
            // Expects the message data to hold a "data" field whose string is itself JSON with a
            // deviceId, for example {"data":"{\"deviceId\":\"X\"}"}. A missing field yields "",
            // and parsing "" throws a JSONException, which is caught, so nothing is deleted.
            JSONObject content = new JSONObject(lanreNixBridgeProtocolDataModel.data);
            JSONObject deviceData = new JSONObject(content.optString("data") );
            final String deviceId = deviceData.optString("deviceId");
            if (!TextUtils.isEmpty(deviceId)) {
                // The group comes from the saved default group id, with "" when none is stored.
                final String groupId = PreferenceStore.getInstance(IPCamApplication.getAppContext(), "GeneralInfo")
                        .getString(".app_default_select_group_id", "");
                SmbRequestManager.getInstance().deleteGroupDevice(groupId, deviceId, new SmbRequestManager.ResponseCallback() {
                    @Override
                    public void onResponse(Object obj) {
                        SmbDeleteGroupDeviceResult  result = (SmbDeleteGroupDeviceResult) obj;
                        // Only result code "0" counts as success. Then the device named by the
                        // page's deviceId, not necessarily this camera, gets binding status 0 in
                        // the local list.
                        if (result == null || !"0".equals(result.getCode())) {
                            HyBirdLog.log("deleteDevice and unsubscribe  is error (unsubscribe has error)");
                        }else {
                            HyBirdLog.log("deleteDevice and unsubscribe  is success");
                            // 更新本地设备数据
                            CameraDevice device = DeviceListManager.getInstance().findBySrcId(deviceId);
                            if (device != null){
                                device.setBindingStatus(0);
                                DeviceListManager.getInstance().updateCamera(device);
                            }
                        }
                    }
                } );

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void PIRSensitivity(HybridMessage lanreNixBridgeProtocolDataModel) {
    }

    @Override
    public void PIRStatus(HybridMessage lanreNixBridgeProtocolDataModel) {
    }

    @Override
    public void renameDevice(HybridMessage lanreNixBridgeProtocolDataModel) {
    }

    @Override
    public void recordTime(HybridMessage lanreNixBridgeProtocolDataModel) {
    }

    @Override
    public void rebootDevice(HybridMessage lanreNixBridgeProtocolDataModel) {
        if (camera == null) { return; }
        // Sends request 1829 with sub-request 0 for this camera. The callback forwards the numeric
        // result to the page's reload as a string.
        DeviceManager.sendDeviceRequest(camera.getSrcId(), 1829, 0, null, new SaveSettingTask.ResultCallback() {
            @Override
            public void onResult(String srcId, int request, int subRequest, Object data, int result) {
                try {
                    uiProtocol.getBridge().methods.reload(String.valueOf(result));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void sdCardFormat(HybridMessage lanreNixBridgeProtocolDataModel) {
        // 格式化SD卡
        EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.FORMAT_SDCARD_SUCCESS));
    }

    @Override
    public void sdCardStatus(final HybridMessage lanreNixBridgeProtocolDataModel) {
        HyBirdLog.log("sdCardStatus find camera:" + camera);
        // Without a camera the page receives no reply.
        if (camera == null) { return; }

        // The usage object is created on the calling thread, filled in doInBackground and read in
        // onPostExecute. Resetting its fields first means a failed query reports zero sizes and
        // not writing.
        final SDCardInfo.SDCardUsage sdCardUsage = new SDCardInfo.SDCardUsage();
        new BackgroundTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                sdCardUsage.freesize = 0;
                sdCardUsage.totalsize = 0;
                sdCardUsage.iswriting = false;
                // The adapter's return code is passed through unchanged as the page's status
                // value.
                int result = sdCardController.getSdCardUsage(sdCardUsage);
                HyBirdLog.log(String.format("sdCardStatus result=[%s], total=[%s], free=[%s]",
                        result, sdCardUsage.totalsize, sdCardUsage.freesize));
                return result;
            }

            @Override
            protected void onPostExecute(Integer result) {
                try {
                    // The bridge chain is checked because the page may have closed while the query
                    // ran.
                    if(uiProtocol !=null && uiProtocol.getBridge()!=null && uiProtocol.getBridge().methods !=null )
                         uiProtocol.getBridge().methods.sdCardStatus(String.valueOf(result), String.valueOf(sdCardUsage.freesize),
                                 String.valueOf(sdCardUsage.totalsize), sdCardUsage.iswriting);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    @Override
    public void indicatorLight(HybridMessage lanreNixBridgeProtocolDataModel) {

    }

    @Override
    public void statusLight(HybridMessage lanreNixBridgeProtocolDataModel) {
    }

    @Override
    public void saveSetting(HybridMessage lanreNixBridgeProtocolDataModel) {
        // 保存设置
        try {
            // Reads subData, not data, and parses its "xml" field as a Profile. Any parse or JSON
            // failure is caught and nothing is applied.
            JSONObject content = new JSONObject(lanreNixBridgeProtocolDataModel.subData);
            Profile profile = XmlUtils.getInstance().read(Profile.class, content.optString("xml"));
            applyProfile(profile);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getTimezoneOffset(HybridMessage model) {
        // subData must contain a "filter" array of time-zone ids. For example, ["Asia/Shanghai"]
        // yields one entry ending in "offset 28800". If the array is missing, getJSONArray throws,
        // the exception is caught, and the page gets no reply.
        if (model != null && !TextUtils.isEmpty(model.subData)) {
            try {
                JSONObject subData = new JSONObject(model.subData);
                JSONArray filterList = subData.getJSONArray("filter");
                ArrayList<String> timzonelist = new ArrayList<String>();
                if (filterList != null && filterList.length() > 0) {
                    for (int i = 0; i < filterList.length(); i++) {
                        timzonelist.add(formatTimeZone(filterList.getString(i)));
                    }
                }
                model.methods.getTimezoneOffset(timzonelist);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void getCurrentSetting(HybridMessage model) {
        // The model is stored first so a profile load still in flight can answer through it. If a
        // result has already arrived, it is replayed at once.
        currentSettingModel = model;
        if (defaultCode != settingCode) {
            sendCurrentSetting(settingCode, encodedProfile);
        }
    }

    @Override
    public void getOnLine(HybridMessage model) {
        // 获取在线状态
        CameraInfo camera = this.camera;
        if(camera == null) { return; }
        try {
            // Reports the camera's current isOnline flag with the same "0" code the relay listener
            // uses.
            model.methods.getOnLine(camera.isOnline(), "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateFirmware(HybridMessage model) {
        //固件升级
        if (camera == null) { return; }
        // Broadcasts the camera's srcId under ".src" and then closes all hybrid pages.
        Intent intent = new Intent(".UpdateCameraFirmware");
        intent.putExtra(".src", camera.getSrcId());
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(IPCamApplication.getAppContext()).sendBroadcast(intent);
        uiProtocol.closeAllPages(null);
    }

    @Override
    public void onDestroy() {
        // Removes both registrations made in the constructor. Without this, the singletons keep
        // calling into a bridge whose page is gone.
        RelayProxy.getInstance().removeCallback(fullRelayCallback);
        MessageManager.getInstance().removeRelayListener(cameraMessageListener);
    }

    @Override
    public void useScene(HybridMessage model) {
        // 暂无
    }

    @Override
    public void talkVolume(HybridMessage model) {
        // 暂无
    }
}
