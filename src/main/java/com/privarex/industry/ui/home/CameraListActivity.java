/*
 * Screen that hosts a CameraOrgFragment opened with the FROM_MAP source, and relays each device
 * and relay callback it gets from CameraBaseActivity straight to that fragment. onCreate builds
 * and adds the fragment, and the relay methods dereference it, so they assume onCreate has already
 * run. When the screen is destroyed, the store ID, username, short token, device count and store
 * name are copied from StoreInfo into VirtualUserManager before the base class tears down.
 */
package com.privarex.industry.ui.home;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.InfoSource;
import com.privarex.industry.R;
import com.privarex.industry.media.StoreInfo;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.base.CameraBaseActivity;
import com.privarex.industry.camera.list.CameraOrgFragment;
import com.privarex.industry.util2.ScreenUtils;

import java.util.List;
import java.util.Map;

import relay.client.protocol.RelayCallback;

@Route(path = "/app/CameraListActivity")
public class CameraListActivity extends CameraBaseActivity {

    /**
     * Argument key under which the fragment receives its OpenSource value.
     */
    public static final String EXTRA_TYPE = "enum";

    /**
     * Assigned in onCreate; every forwarding method below uses it without a null check.
     */
    CameraOrgFragment cameraListFragment;

    @Override
    public String getCurrentSrcId() {
        return null;
    }

    @Override
    public void onDeviceUpdate(CameraDevice cameraInfo) {
        cameraListFragment.onDeviceUpdate(cameraInfo);
    }

    @Override
    public void setDeviceStatus(CameraDevice cameraInfo, boolean isRelayOfflineMessage) {
        cameraListFragment.setDeviceStatus(cameraInfo, isRelayOfflineMessage);
    }

    @Override
    public void onDevicesLoaded(List<CameraDevice> cameraInfos, InfoSource dataSource) {
        cameraListFragment.onDevicesLoaded(cameraInfos, dataSource);
        // The fragment gets the list first, then the base class handles it with the same
        // arguments.
        super.onDevicesLoaded(cameraInfos, dataSource);

    }

    @Override
    public void onMessage2(String deviceId) {
        cameraListFragment.onMessage2(deviceId);
    }

    @Override
    public void sendRequest(RelayCallback.EventType type, Object arg, Map<String, String> extraMap) {
        cameraListFragment.sendRequest(type, arg, extraMap);
    }

    @Override
    public void onDeviceDeleted(CameraDevice cameraInfo) {
        // Not forwarded to the fragment; only the base class handles deletions.
        super.onDeviceDeleted(cameraInfo);

    }

    @Override
    public void onUserAction(String srcId, String deviceName, boolean isPrivateShare) {
        cameraListFragment.onUserAction(srcId, deviceName, isPrivateShare);
    }

    @Override
    public void onDeviceReady(CameraDevice cameraInfo) {
        cameraListFragment.onDeviceReady(cameraInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.setTransparentStatusBarCompat(CameraListActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_list);
        cameraListFragment = new CameraOrgFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_TYPE, CameraOrgFragment.OpenSource.FROM_MAP);
        cameraListFragment.setArguments(bundle);
        // commit() schedules the add, so the fragment is attached after onCreate returns rather
        // than immediately.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, cameraListFragment).commit();

        // skipRefresh is inherited and becomes true only when the launching intent carries this
        // extra.
        skipRefresh = getIntent().hasExtra("common_notification_reply_type");
    }

    @Override
    protected void onDestroy() {
        Log.d("TAG77", "onDestroy");
        // Copies five StoreInfo values into VirtualUserManager before super.onDestroy runs.
        VirtualUserManager.getInstance().setStoreId(StoreInfo.getInstance().getStoreId());
        VirtualUserManager.getInstance().setStoreUsername(StoreInfo.getInstance().getStoreUsername());
        VirtualUserManager.getInstance().setStoreShortToken(StoreInfo.getInstance().getStoreShortToken());
        VirtualUserManager.getInstance().setAllDeviceNum(StoreInfo.getInstance().getDeviceCount());
        VirtualUserManager.getInstance().setStoreName(StoreInfo.getInstance().getStoreName());
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Applied on every resume, so the light status bar is restored after returning from other
        // screens.
        ScreenUtils.setLightStatusBarFullscreen(CameraListActivity.this);
        super.onResume();
    }
}
