/*
 * Adds camera device handling to the monitored base activity. Each device callback from
 * DeviceListManager recomputes isCurrentCamera by comparing the device's source id, ignoring case,
 * with getCurrentSrcId, which subclasses supply. onResume sets this activity as the manager's
 * callback and asks it to sync devices: a full server sync when a refresh is due, otherwise only
 * changes. Both syncs pass the ids cached in FollowStack and lastStopTime. setDeviceStatus and
 * reconnectRelayIfOffline together refetch the store list and re-report a device whose relay is
 * offline.
 */
package com.privarex.industry.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceActionCallback;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.devicecomponents.InfoSource;
import com.privarex.industry.media.FollowStack;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.util2.ScreenUtils;

import device.message.XmppUpdateResponse;
import relay.client.protocol.RelayCallback;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class CameraBaseActivity extends MonitoredActivity
        implements DeviceActionCallback, NetworkManager.NetworkListener {

    public abstract String getCurrentSrcId();

    public boolean isCurrentCamera = false;
    public long lastStopTime;
    public boolean needRefresh = true;
    public boolean skipRefresh = false;

    @Override
    public void onDeviceBound(CameraDevice cloudDevice) {
        // Example: a device id "CAM01" against a current id "cam01" sets isCurrentCamera to true;
        // the same comparison repeats in the other device callbacks.
        this.isCurrentCamera = cloudDevice.getSrcId().equalsIgnoreCase(this.getCurrentSrcId());
    }

    @Override
    public void onDeviceUnbound(CameraDevice cloudDevice) {
        this.isCurrentCamera = cloudDevice.getSrcId().equalsIgnoreCase(this.getCurrentSrcId());
    }

    @Override
    public void onDeviceUpdate(CameraDevice cloudDevice) {
        this.isCurrentCamera = cloudDevice.getSrcId().equalsIgnoreCase(getCurrentSrcId());
    }

    @Override
    public void onDeviceRefresh(CameraDevice cloudDevice) {
        this.isCurrentCamera = cloudDevice.getSrcId().equalsIgnoreCase(getCurrentSrcId());
    }

    @Override
    public void onDeviceDeleted(CameraDevice cloudDevice) {
        this.isCurrentCamera = cloudDevice.getSrcId().equalsIgnoreCase(getCurrentSrcId());
    }

    @Override
    public void onDevicesLoaded(List<CameraDevice> devices, InfoSource source) {
    }

    @Override
    public void onDeviceProgress(CameraDevice cloudDevice, int progress) {
        this.isCurrentCamera = cloudDevice.getSrcId().equalsIgnoreCase(getCurrentSrcId());
    }

    @Override
    public void onUserAction(String srcId, String deviceName, boolean isPrivacyShare) {
        this.isCurrentCamera = srcId.equalsIgnoreCase(getCurrentSrcId());
        // Closes this screen when the action concerns its own camera, unless it is already
        // finishing or the action is a privacy share.
        if (this.isCurrentCamera && !this.isFinishing() && !isPrivacyShare) {
            finish();
        }
    }

    @Override
    public void onDeviceReady(CameraDevice cloudDevice) {
        this.isCurrentCamera = cloudDevice.getSrcId().equalsIgnoreCase(getCurrentSrcId());
    }

    @Override
    public void onDeviceOffline(CameraDevice cloudDevice) {
        this.isCurrentCamera = cloudDevice.getSrcId().equalsIgnoreCase(getCurrentSrcId());
    }

    /**
     * 设备出现异常
     *
     * @param cloudDevice
     * @param error
     */
    @Override
    public void onDeviceError(CameraDevice cloudDevice, XmppUpdateResponse error) {
        // Here the id comes from the error response, not from the device object.
        this.isCurrentCamera = error.getSourceId().equalsIgnoreCase(getCurrentSrcId());
    }

    @Override
    public void onNetworkChanged(boolean connectedFlag) {
    }

    /**
     * The three getters return FollowStack's getChannelId, getEntryId and getParentMac values
     * under the names the sync call uses; each call reads the singleton's current value.
     */
    public String getCachedUserId() {
        FollowStack stack = FollowStack.getInstance();
        return stack.getChannelId();
    }

    public String getCachedSessionId() {
        FollowStack stack = FollowStack.getInstance();
        return stack.getEntryId();
    }

    public String getCachedPhoneToken() {
        FollowStack stack = FollowStack.getInstance();
        return stack.getParentMac();
    }

    @Override
    public void sendRequest(RelayCallback.EventType eventType,
                            Object requestId,
                            Map<String, String> params) {

    }

    /**
     * 将设备信息交给设备列表管理器更新
     */
    public void updateCameraInfo(CameraDevice cloudDevice) {
        if (cloudDevice != null) {
            DeviceListManager.getInstance().updateCamera(cloudDevice);
        }
    }

    /**
     * 检查站点上线状态，如果Xmpp掉线需要重连
     */
    @Override
    public void setDeviceStatus(final CameraDevice cloudDevice, boolean isRelayOfflineMessage) {
        this.isCurrentCamera = cloudDevice.getSrcId().equalsIgnoreCase(getCurrentSrcId());
        // The store list is refetched only when no current id is set or the device is the current
        // one, and only when isRelayOfflineMessage is false. reconnectRelayIfOffline calls back in
        // with true, so that second call just updates isCurrentCamera, and the chain stops after
        // one round.
        if ((TextUtils.isEmpty(getCurrentSrcId()) || this.isCurrentCamera)
                && !isRelayOfflineMessage) {
            DeviceListManager.getInstance().fetchStoreDeviceList(VirtualUserManager.getInstance().getRealUserToken(),
                    VirtualUserManager.getInstance().getStoreId(),
                    list -> reconnectRelayIfOffline(cloudDevice, list));
        }

    }

    /**
     * A null list ends the check. Otherwise the device is looked up again by source id in the
     * manager, and only a found device whose relay is not online is passed back to
     * setDeviceStatus.
     */
    private void reconnectRelayIfOffline(CameraDevice cloudDevice, List list) {
        if (list == null) {
            return;
        }
        CameraDevice existDevice = DeviceListManager.getInstance().findBySrcId(cloudDevice.getSrcId());
        if (existDevice != null && !existDevice.isRelayOnline()) {
            setDeviceStatus(existDevice, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so it takes effect ahead of the parent classes' setup.
        ScreenUtils.setTransparentStatusBarCompat(this);
        super.onCreate(savedInstanceState);
        NetworkManager.addListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetworkManager.removeListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent makes the next onResume do a full server sync.
        needRefresh = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Recorded on each stop and sent with every later sync; it stays 0 until the first stop.
        lastStopTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DeviceListManager.getInstance().setCallback(this);
        // The exit flag defaults to true, so when it was never stored the full server sync is
        // skipped and the changes-only sync runs instead.
        boolean isAppExited = PreferenceStore.getInstance(this, "GeneralInfo").getBoolean(".APP_IS_EXIT_LOGIN", true);
        // Opening from this notification reply type cancels the pending full sync for this resume.
        if ("media_notification_movie".equals(getIntent().getStringExtra("common_notification_reply_type"))) {
            needRefresh = false;
        }
        // Both branches set this activity as the manager's context. Only the server sync clears
        // needRefresh, so skipRefresh or an exited login keeps a full sync pending for a later
        // resume.
        if (needRefresh && !isAppExited && !skipRefresh) {
            DeviceListManager.getInstance().setContext(this);
            DeviceListManager.getInstance().syncDevices(DeviceListManager.SyncType.TYPE_SERVER,
                    VirtualUserManager.getInstance().getRealUserToken(),
                    getCurrentSrcId(),
                    getCachedSessionId(),
                    getCachedUserId(),
                    getCachedPhoneToken(),
                    lastStopTime);
            needRefresh = false;
        } else {
            DeviceListManager.getInstance().setContext(this);
            DeviceListManager.getInstance().syncDevices(DeviceListManager.SyncType.TYPE_CHANGED,
                    VirtualUserManager.getInstance().getRealUserToken(),
                    getCurrentSrcId(),
                    getCachedSessionId(),
                    getCachedUserId(),
                    getCachedPhoneToken(),
                    lastStopTime);
        }
    }

    @Override
    public void onJsonMessage(JSONObject message) {
    }

    @Override
    public void onMessage2(String srcId) {
        this.isCurrentCamera = srcId.equalsIgnoreCase(getCurrentSrcId());
    }

}
