/*
 * Collects device rows picked in the organization tree and hands them back to the calling
 * activity. With maxSelect above 1, onSelect toggles devices in a list up to that cap and posts a
 * sticky event when the list stops or starts being empty. With the default of 1, the first tap
 * picks the device and finishes at once. finishWithDevices serializes the list to JSON as the
 * activity result, and containsDevice lets callers test a row against the picks.
 */
package com.privarex.industry.ui.organization.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.privarex.common.bean.DataChangedEvent;
import com.privarex.industry.R;
import com.privarex.industry.util2.DialogUtils;
import com.privarex.industry.ui.organization.bean.DeviceStoreModel;
import com.privarex.industry.ui.organization.bean.IStoreModel;
import com.privarex.industry.ui.organization.v2.OrganizationTreeActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiDeviceAction implements StoreAction {


    /**
     * Devices in tap order; contains and remove rely on the models' own equals.
     */
    private final List<IStoreModel> selectedModels;
    /**
     * A value of 1 or less means single pick; a larger value turns on toggle mode with that cap.
     * onSelect reads it on every tap, so setMaxSelect must run before the first tap.
     */
    private int maxSelect = 1;

    public MultiDeviceAction() {
        selectedModels = new ArrayList<>();
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public int getIconRes() {
        if (maxSelect > 1) {
            return R.drawable.selector_org_multi;
        } else {
            return R.drawable.selector_org;
        }
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public void onSelect(Context context, IStoreModel whatModel) {
        if (maxSelect > 1) {
            if (selectedModels.contains(whatModel)) {
                selectedModels.remove(whatModel);
                // "false" is sent only when the last device is deselected.
                if (selectedModels.isEmpty()) {
                    EventBus.getDefault().postSticky(new DataChangedEvent(86, "false"));
                }
            } else if (selectedModels.size() == maxSelect) {
                DialogUtils.showInfoWithButton(context, "", String.format(context.getString(R.string.max_add_equipment_tip), maxSelect + ""), context.getString(R.string.setting_face_got_it));
            } else {
                // Posted before the add, while the list is still empty, so "true" fires only for
                // the first pick.
                if (selectedModels.isEmpty()) {
                    EventBus.getDefault().postSticky(new DataChangedEvent(86, "true"));
                }
                selectedModels.add(whatModel);
            }
        } else {
            // In single mode only the first tap counts; later taps do nothing because the list is
            // no longer empty.
            if (selectedModels.isEmpty()) {
                selectedModels.add(whatModel);
                finishWithDevices(context);
            }
        }
    }

    /**
     * Matches on device id. A missing channel or "-1" on either side stands for the whole device,
     * so a picked A with channel -1 matches a query for A channel 2, while A/1 and A/2 do not
     * match. Non-device models never match.
     */
    public boolean containsDevice(IStoreModel whatDevice) {
        for (IStoreModel model : selectedModels) {
            if (model instanceof DeviceStoreModel && whatDevice instanceof DeviceStoreModel) {
                DeviceStoreModel deviceModel = (DeviceStoreModel) model;
                DeviceStoreModel deviceModel1 = (DeviceStoreModel) whatDevice;
                if (!TextUtils.isEmpty(deviceModel.getDeviceid())
                        && deviceModel.getDeviceid().equals(deviceModel1.getDeviceid())) {
                    if (TextUtils.isEmpty(deviceModel.getChannelNo())
                            || "-1".equals(deviceModel.getChannelNo())
                            || TextUtils.isEmpty(deviceModel1.getChannelNo())
                            || "-1".equals(deviceModel1.getChannelNo())) {
                        return true;
                    } else if (deviceModel.getChannelNo().equals(deviceModel1.getChannelNo())) {
                        return true;
                    }
                }

            }
        }
        return false;
    }

    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    public void finishWithDevices(Context context) {
        JSONArray array = new JSONArray();
        for (IStoreModel storeModel : selectedModels) {
            if (storeModel instanceof DeviceStoreModel) {
                DeviceStoreModel deviceStoreModel = (DeviceStoreModel) storeModel;
                JSONObject object = new JSONObject();
                try {
                    // A real channel is appended to the id, so device "D" with channel "3" becomes
                    // "D|3".
                    if (!TextUtils.isEmpty(deviceStoreModel.getChannelNo()) && !"-1".equals(deviceStoreModel.getChannelNo())) {
                        object.put("deviceId", deviceStoreModel.getDeviceid() + "|" + deviceStoreModel.getChannelNo());
                    } else {
                        object.put("deviceId", deviceStoreModel.getDeviceid());
                    }
                    object.put("storeId", deviceStoreModel.getStoreId());
                    object.put("deviceName", deviceStoreModel.getDeviceName());
                    array.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        ((OrganizationTreeActivity) context).setResult(Activity.RESULT_OK, new Intent().putExtra("select_devices_list", array.toString()));
        if (context instanceof OrganizationTreeActivity) {
            ((Activity) context).finish();
        }
    }

}
