/*
 * Carries out the actions picked in the organization sheet for one node, fixed at construction by
 * a context, a StoreModelBasicBean and an optional CameraDevice. Adding or editing an organization
 * fills the shared PageParameter singleton and opens the React Native "createOzPage". Device
 * actions open native settings, add-device, live-player or role-list screens through Navigator.
 * Deletions ask for confirmation in a dialog, call a remote service, and on success post a
 * DataChangedEvent on EventBus: 56 for devices and NVRs, 55 with the parent id for organizations.
 * The context is cast to Activity for the loading indicator, so it must be an Activity when
 * deleting an ordinary device.
 */
package com.privarex.industry.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.common.bean.DataChangedEvent;
import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.devicecomponents.DeviceListManager;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;
import com.privarex.industry.ui.AlertDialogBuilder;
import com.privarex.industry.network.NetworkManager;
import com.privarex.industry.prefs.PreferenceStore;
import com.privarex.industry.business.data.StoreModelBasicBean;
import com.privarex.industry.business.hybirdbridge.util.HyBirdLog;
import com.privarex.industry.remote.RoleRepository;
import com.privarex.industry.remote.SmbRequestManager;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.page.BaseIpcListFragment;
import com.privarex.industry.rn.PageParameter;
import com.privarex.industry.ui.organization.bean.LastStoreModel;
import com.privarex.industry.ui.organization.v2.StoreListSingleton;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.util2.Navigator;
import com.privarex.industry.util2.UiUtils;
import com.v2.clhttpclient.api.model.BaseResponse;
import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.clhttpclient.api.model.IndustryCommResult;
import com.v2.clhttpclient.api.model.SmbDeleteGroupDeviceResult;

import org.greenrobot.eventbus.EventBus;

import app.cloud.manager.CloudManager;
import app.callback.ResponseCallback;

public class OrgManagerPresenter implements OrgManagerActions {
    /**
     * Used for dialogs, toasts and navigation, and cast to Activity by DialogUtils.showConnecting
     * in deleteDevice.
     */
    private Context context;
    /**
     * Read only by playDevice; OrgManagerSheet passes null for nodes that are not devices.
     */
    private final CameraDevice cameraInfo;
    private final StoreModelBasicBean storeBean;

    public OrgManagerPresenter(Context context, StoreModelBasicBean storeModelBasicBean, CameraDevice cameraInfo) {
        this.context = context;
        this.storeBean = storeModelBasicBean;
        this.cameraInfo = cameraInfo;
        // Hands the real user's token to the API client under the "token" key each time a
        // presenter is created, before any action can run.
        PrivarexApiClient.getInstance().checkCredentials("token", VirtualUserManager.getInstance().getRealUserToken());
    }

    /**
     * Copies the node's fields into the PageParameter singleton for the organization page; addOrg
     * passes 1001 and editOrg passes 1002.
     */
    private void setPageParameters(int code) {
        PageParameter.getInstance().setCode(code);
        PageParameter.getInstance().setStoreId(storeBean.getStoreId());
        PageParameter.getInstance().setStoreName(storeBean.getStoreName());
        // With 1001 the current store becomes the parent, so the new organization is created under
        // it; with 1002 the store keeps its own parent. For example, storeId S with parentId P
        // gives parent S when adding and P when editing.
        PageParameter.getInstance().setParentId(code == 1001 ? storeBean.getStoreId() : storeBean.getParentId());
        PageParameter.getInstance().setLatitude(storeBean.getLatitude());
        PageParameter.getInstance().setLongitude(storeBean.getLongitude());
        PageParameter.getInstance().setShowMap(storeBean.getShowMap());
        PageParameter.getInstance().setLocation(storeBean.getLocation());
    }

    /**
     * 添加组织
     */
    @Override
    public void addOrg() {
        // Only isChild goes into the bundle here; the store fields reach the page through
        // PageParameter, unlike editOrg, which also copies them into the bundle.
        setPageParameters(1001);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isChild", true);
        Navigator.startReactNativeWithBundle(context, "APP_Common", "createOzPage", bundle);
    }

    /**
     * 删除设备
     */
    @Override
    public void deleteDevice() {
        // When there is no network, a toast is shown and no confirmation dialog appears.
        if (!NetworkManager.isNetworkConnected()) {
            UiUtils.showToast(context, context.getString(R.string.network_connect_fail), Toast.LENGTH_SHORT);
            return;
        }
        // getDevice marks a single device or channel; any other node reaching this method is
        // treated as an NVR and takes the else branch.
        if (storeBean.getDevice()) {
            /*
             * 删除普通设备(删除)
             */
            DialogUtils.showDialog(context, context.getString(R.string.device_delete_confirm), context.getString(R.string.common_btn_ok),
                    context.getResources().getString(R.string.common_btn_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            // Read when the user confirms, not when the dialog opens.
                            final String deviceId = storeBean.getDeviceId();
                            // VIS/GB devices are removed in two steps, queryEntryInfo and then
                            // deleteGroupDevice in the default group; every other device is
                            // handled with one queryEsdDetail call.
                            if (storeBean.isVisOrGb()) {
                                // With an empty device id no request is made and no loading
                                // indicator appears; only the dialog is dismissed below.
                                if (!TextUtils.isEmpty(deviceId)) {
                                    // Every path through the nested callbacks ends with
                                    // DialogUtils.dismissLoading, so the indicator shown here is
                                    // always closed.
                                    DialogUtils.showConnecting((Activity) context);
                                    SmbRequestManager.getInstance().queryEntryInfo(storeBean.getEntryId(), new SmbRequestManager.ResponseCallback() {
                                        @Override
                                        public void onResponse(Object response) {
                                            IndustryCommResult industryCommResult = (IndustryCommResult) response;
                                            // Success is the string code "0"; a null result or any
                                            // other code shows the delete-failed toast.
                                            if (industryCommResult != null && "0".equals(industryCommResult.getCode())) {
                                                if (!TextUtils.isEmpty(deviceId)) {
                                                    String groupid = null;
                                                    // Reads the group id from the "GeneralInfo"
                                                    // preferences, falling back to an empty string when
                                                    // none is stored.
                                                    groupid = PreferenceStore.getInstance(IPCamApplication.getAppContext(), "GeneralInfo")
                                                            .getString(".app_default_select_group_id", "");
                                                    SmbRequestManager.getInstance().deleteGroupDevice(groupid, deviceId, new SmbRequestManager.ResponseCallback() {
                                                        @Override
                                                        public void onResponse(Object response) {
                                                            SmbDeleteGroupDeviceResult result = (SmbDeleteGroupDeviceResult) response;
                                                            if (result != null && "0".equals(result.getCode())) {
                                                                HyBirdLog.log("deleteDevice and unsubscribe  is success");
                                                                // After a successful removal, the locally cached
                                                                // camera with this source id, if one exists, gets
                                                                // star 0 and is written back to the device list.
                                                                CameraDevice localCameraDevice = DeviceListManager.getInstance().findBySrcId(deviceId);
                                                                if (localCameraDevice != null) {
                                                                    localCameraDevice.setStar(0);
                                                                    DeviceListManager.getInstance().updateCamera(localCameraDevice);
                                                                }
                                                                // Event 56 tells subscribers that device data
                                                                // changed so they can refresh.
                                                                EventBus.getDefault().post(new DataChangedEvent(56));
                                                                UiUtils.showToast(context, context.getString(R.string.mn_delete_role_suc), Toast.LENGTH_SHORT);
                                                            } else {
                                                                HyBirdLog.log("deleteDevice and unsubscribe  is error (unsubscribe has error)");
                                                                UiUtils.showToast(context, context.getString(R.string.live_video_delete_failed_et), Toast.LENGTH_SHORT);
                                                            }
                                                            // Runs for both success and failure, so the loading
                                                            // indicator closes either way.
                                                            DialogUtils.dismissLoading();
                                                        }
                                                    });
                                                } else {
                                                    DialogUtils.dismissLoading();
                                                }
                                            } else {
                                                UiUtils.showToast(context, context.getString(R.string.live_video_delete_failed_et), Toast.LENGTH_SHORT);
                                                DialogUtils.dismissLoading();
                                            }
                                        }
                                    });
                                }
                            } else {
                                // An empty channel number becomes -1, and otherwise the string is
                                // parsed; for example, "3" becomes 3, while a non-numeric value
                                // throws NumberFormatException before any request is sent.
                                int channelNo = TextUtils.isEmpty(storeBean.getChannelNo()) ? -1 : Integer.parseInt(storeBean.getChannelNo());
                                DialogUtils.showConnecting((Activity) context);
                                // Sends the device token, did, the signed-in account's user name,
                                // the device id, the channel and 0; the callback treats failflag 0
                                // as success.
                                PrivarexApiClient.getInstance().queryEsdDetail(storeBean.getDeviceToken(), storeBean.getDid(), CloudManager.getInstance().getAccountInfo().getUserName(), deviceId, channelNo, 0, new ResponseCallback<EsdRequestResult>() {
                                    @Override
                                    public void onResponse(EsdRequestResult response) {
                                        if (response != null && response.getFailflag() == 0) {
                                            UiUtils.showToast(context, context.getString(R.string.mn_delete_role_suc), Toast.LENGTH_SHORT);
                                            EventBus.getDefault().post(new DataChangedEvent(56));
                                        } else {
                                            UiUtils.showToast(context, context.getString(R.string.live_video_delete_failed_et), Toast.LENGTH_SHORT);
                                        }
                                        DialogUtils.dismissLoading();
                                    }
                                });
                            }
                            // The confirmation dialog closes as soon as the requests are sent,
                            // without waiting for their responses; the loading indicator covers
                            // the wait.
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        } else {
            /*
             * 删除NVR设备(删除)
             */
            DialogUtils.showContinueDialog(context, context.getString(R.string.deleteNVR_notice), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The NVR path shows no loading indicator and makes only one queryEntryInfo
                    // call, posting event 56 on code "0" and a failure toast otherwise.
                    SmbRequestManager.getInstance().queryEntryInfo(storeBean.getEntryId(), new SmbRequestManager.ResponseCallback() {
                        @Override
                        public void onResponse(Object response) {
                            IndustryCommResult result = (IndustryCommResult) response;
                            if (result != null && "0".equals(result.getCode())) {
                                EventBus.getDefault().post(new DataChangedEvent(56));
                            } else {
                                UiUtils.showToast(context, context.getString(R.string.mn_delete_role_fail), Toast.LENGTH_SHORT);
                            }
                        }
                    });
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * 删除组织
     */
    @Override
    public void deleteOrg() {
        // The dialog has an empty title; only the positive button does any work, by subscribing to
        // the delete request for this store.
        new AlertDialogBuilder(context).build().setTitle("")
                .setMessage(getContext().getString(R.string.mn_deleteoz_confirm))
                .setPositiveButton(getContext().getString(R.string.device_manage_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RoleRepository.getInstance().observeDeleteStore(storeBean.getStoreId()).subscribe(baseResponse -> handleDeleteOrgResult(baseResponse));
                    }

                    // Handles the delete result by code: 0 means deleted, 45301 shows the no-store
                    // message, and any other code shows the general cannot-delete message.
                    private void handleDeleteOrgResult(BaseResponse response) throws Exception {
                        if (response.getCode() == 0) {
                            PreferenceStore preferenceStore = PreferenceStore
                                    .getInstance(context, "GeneralInfo");
                            LastStoreModel storeModel = preferenceStore.getLastStoreModel(context);
                            if (storeModel != null) {
                                // The remembered last store is changed only when it is the one
                                // just deleted; the root store, when present, is passed to clone
                                // before the model is saved back.
                                if (storeModel.getStoreId().equals(storeBean.getStoreId())) {
                                    Logger.info("deleteOrg lastModel clear " + storeModel.getStoreId());
                                    if (StoreListSingleton.getInstance().getRootStore() != null) {
                                        storeModel.clone(StoreListSingleton.getInstance().getRootStore());
                                    }
                                    preferenceStore.saveLastStoreModel(context, storeModel);
                                }
                            }
                            UiUtils.showToast(getContext(), getContext().getString(R.string.mn_delete_role_suc), Toast.LENGTH_SHORT);
                            // Event 55 carries the parent id so the parent organization's list can
                            // reload.
                            EventBus.getDefault().post(new DataChangedEvent(55, storeBean.getParentId()));
                        } else if (response.getCode() == 45301) {
                            String msg = getContext().getString(R.string.mn_deleteoz_no_store);
                            DialogUtils.showInfo(getContext(), msg);

                        } else {
                            String msg = getContext().getString(R.string.mn_deleteoz_show);
                            DialogUtils.showInfo(getContext(), msg);
                        }
                    }
                })
                .setNegativeButton(getContext().getString(R.string.common_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

    public Context getContext() {
        return context;
    }

    /**
     * 设置设备
     */
    @Override
    public void openDeviceSettings() {
        // Opens native settings for the device id on the "deviceDetails" screen, and adds a bundle
        // under ".rn_cover_intent_key" carrying the device name and the isFromCommon flag.
        String linkUrl = "deviceDetails";
        Intent intent = Navigator.createSettingIntent(getContext(), storeBean.getDeviceId());
        intent.putExtra("INTENT_KEY_SCREEN_NAME", linkUrl);
        /*
         * 当从组织架构页面进入设置页面时，需要传递设备的名称和是否是从组织架构进入的标识
         */
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromCommon", true);
        bundle.putString("devicename", storeBean.getDeviceName());
        intent.putExtra(".rn_cover_intent_key", bundle);
        // The temporary camera token and channel number are set before startActivity, so they are
        // in place when the settings screen is launched.
        VirtualUserManager.getInstance().setTemporaryCameraToken(storeBean.getDeviceToken());
        VirtualUserManager.getInstance().setTemporaryChannelNo(storeBean.getChannelNo());
        getContext().startActivity(intent);
    }

    /**
     * 编辑组织
     */
    @Override
    public void editOrg() {
        // Code 1002 keeps the store's own parent; every field is then read back from PageParameter
        // into the bundle, so the bundle and the singleton hold the same values.
        setPageParameters(1002);
        Bundle bundle = new Bundle();
        bundle.putInt("routecode", PageParameter.getInstance().getCode());
        bundle.putString("parentId", PageParameter.getInstance().getParentId());
        bundle.putString("storeId", PageParameter.getInstance().getStoreId());
        bundle.putString("storeName", PageParameter.getInstance().getStoreName());
        bundle.putString("latitude", PageParameter.getInstance().getLatitude());
        bundle.putString("longitude", PageParameter.getInstance().getLongitude());
        bundle.putString("location", PageParameter.getInstance().getLocation());
        bundle.putInt("showMap", PageParameter.getInstance().getShowMap());
        Navigator.startReactNativeWithBundle(context, "APP_Common", "createOzPage", bundle);
    }

    /**
     * 添加用户
     */
    @Override
    public void addUser(StoreModelBasicBean storeBean) {
    }

    /**
     * 编辑设备
     */
    @Override
    public void editDevice() {
        // Does nothing for nodes that are not devices. It builds a fresh CameraDevice from the
        // bean's fields instead of using cameraInfo.
        if (storeBean.getDevice()) {
            CameraDevice deviceInfo = new CameraDevice(storeBean.getDeviceId());
            deviceInfo.setName(storeBean.getDeviceName());
            deviceInfo.setCameraModelType(storeBean.getCameraModelType());
            deviceInfo.setEntryId(storeBean.getEntryId());
            deviceInfo.setToken(storeBean.getDeviceToken());
            deviceInfo.setChannelNo(storeBean.getChannelNo());
            Navigator.startDeviceSettings(context, deviceInfo, storeBean.getStoreId());
        }
    }

    /**
     * 添加设备
     */
    @Override
    public void addDevice() {
        // Opens the add-device flow at its "addDeviceTypePage" screen; the selected node's data is
        // not passed.
        context.startActivity(Navigator.createAddDeviceScreenIntent(getContext(), "addDeviceTypePage"));
    }

    @Override
    public void playDevice() {
        // Uses the CameraDevice given at construction, opening the player in IPC_LIST mode with
        // both flags set to false.
        Navigator.openLivePlayer(getContext(), cameraInfo, BaseIpcListFragment.IpcListType.IPC_LIST, false, false);
    }

    /**
     * 角色列表页面
     */
    @Override
    public void openRoleList() {
        // Opens the common "createRolelist" screen; it does not depend on the selected node.
        Navigator.openCommonScreen(getContext(), "createRolelist");
    }
}
