/*
 * Mirrors the camera base activity for fragments. Device callbacks recompute isCurrentCamera
 * against getCurrentSrcId, which here defaults to the store id held by VirtualUserManager.
 * onResume sets this fragment as the DeviceListManager callback and syncs devices. Unlike the
 * activity version, it closes its host activity on a matching user action, uses the activity saved
 * in onAttach as its context, and chooses between full and changes-only sync from needRefresh
 * alone.
 */
package com.privarex.industry.base;

import android.os.Bundle;
import android.text.TextUtils;

import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceActionCallback;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.devicecomponents.InfoSource;
import com.privarex.industry.media.FollowStack;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.util2.ScreenUtils;

import device.message.XmppUpdateResponse;

import java.util.List;

import org.json.JSONObject;

public abstract class CameraBaseFragment extends BaseFragment implements DeviceActionCallback,
        NetworkManager.NetworkListener {
    public boolean isCurrentCamera = false;
    public long lastStopTime;
    public boolean needRefresh = true;

    @Override
    public void onDeviceBound(CameraDevice cloudDevice) {
        this.isCurrentCamera = cloudDevice.getSrcId().equalsIgnoreCase(getCurrentSrcId());
    }

    @Override
    public void onDeviceUnbound(CameraDevice cloudDevice) {
        this.isCurrentCamera = cloudDevice.getSrcId().equalsIgnoreCase(getCurrentSrcId());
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
    public void onUserAction(String srcId, String deviceName, boolean private_share) {
        this.isCurrentCamera = srcId.equalsIgnoreCase(getCurrentSrcId());
        // Uses the host activity stored in onAttach, so this only works while the fragment is
        // attached.
        if (this.isCurrentCamera && !this.activity.isFinishing() && !private_share) {
            this.activity.finish();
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
        this.isCurrentCamera = error.getSourceId().equalsIgnoreCase(getCurrentSrcId());
    }

    @Override
    public void onNetworkChanged(boolean connectedFlag) {
    }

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

    /**
     * Because this returns the store id, device callbacks mark isCurrentCamera only for a device
     * whose source id equals the store id, ignoring case; subclasses may override it.
     */
    public String getCurrentSrcId(){
        return VirtualUserManager.getInstance().getStoreId();
    }

    /**
     * 将设备信息交给设备列表管理器更新
     */
    public void updateCameraInfo(CameraDevice updateDeviceInfo) {
        if (updateDeviceInfo != null) {
            DeviceListManager.getInstance().updateCamera(updateDeviceInfo);
        }
    }

    /**
     * 检查站点上线状态，如果Xmpp掉线需要重连
     */
    @Override
    public void setDeviceStatus(final CameraDevice cloudDevice, boolean isRelayOfflineMessage) {
        this.isCurrentCamera = cloudDevice.getSrcId().equalsIgnoreCase(getCurrentSrcId());
        // As in the activity, a refetch happens only when the current id is empty or the device
        // matches, and only when isRelayOfflineMessage is false. The recheck in
        // reconnectRelayIfOffline passes true, so it never triggers another fetch.
        if ((TextUtils.isEmpty(getCurrentSrcId()) || this.isCurrentCamera)
                && !isRelayOfflineMessage) {
            DeviceListManager.getInstance().fetchStoreDeviceList(VirtualUserManager.getInstance().getRealUserToken(),
                    VirtualUserManager.getInstance().getStoreId(),
                    list -> reconnectRelayIfOffline(cloudDevice, list));
        }

    }

    /**
     * Returns on a null list; otherwise re-reports a device found by source id whose relay is not
     * online.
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
    public void onCreate(Bundle savedInstanceState) {
        // this.activity is already set here because onAttach runs before onCreate.
        ScreenUtils.setTransparentStatusBarCompat(this.activity);
        super.onCreate(savedInstanceState);
        NetworkManager.addListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NetworkManager.removeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saved on each stop and passed to later syncs; 0 until the fragment first stops.
        lastStopTime = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        super.onResume();
        DeviceListManager.getInstance().setCallback(this);
        // The first resume, with needRefresh still true, sets the manager's context, does a full
        // server sync and clears the flag. Later resumes only request changes and leave the
        // context as it was.
        if (needRefresh) {
            DeviceListManager.getInstance().setContext(this.activity);
            DeviceListManager.getInstance().syncDevices(DeviceListManager.SyncType.TYPE_SERVER,
                    VirtualUserManager.getInstance().getRealUserToken(),
                    getCurrentSrcId(),
                    getCachedSessionId(),
                    getCachedUserId(),
                    getCachedPhoneToken(),
                    lastStopTime);
            needRefresh = false;
        } else {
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
