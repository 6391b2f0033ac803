/*
 * Returns one tapped node and closes the tree. onSelect fills an Intent and a CLXRNBusinessBean
 * from the model, then posts the bean as JSON in a sticky event. It then sets RESULT_SELECTED on
 * the OrganizationTreeActivity and finishes it.
 */
package com.privarex.industry.ui.organization.action;

import android.content.Context;
import android.content.Intent;

import com.privarex.common.bean.DataChangedEvent;
import com.privarex.industry.R;
import com.privarex.industry.json.GsonUtils2;
import com.privarex.industry.rn.CLXRNBusinessBean;
import com.privarex.industry.ui.organization.bean.DeviceStoreModel;
import com.privarex.industry.ui.organization.bean.IStoreModel;
import com.privarex.industry.ui.organization.bean.NVRStoreModel;
import com.privarex.industry.ui.organization.bean.SimpleStoreModel;
import com.privarex.industry.ui.organization.v2.OrganizationTreeActivity;

import org.greenrobot.eventbus.EventBus;

public class SingleSelectAction implements StoreAction {

    /**
     * This custom code is passed to setResult instead of Activity.RESULT_OK, so callers must
     * compare against this constant.
     */
    public static final int RESULT_SELECTED = 0x1A;

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public int getIconRes() {
        return R.drawable.selector_org;
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public void onSelect(Context context, IStoreModel model) {

        Intent intent = new Intent();
        CLXRNBusinessBean businessBean = new CLXRNBusinessBean();

        // The types are tested in this order and the first match wins. A model of none of these
        // types leaves the intent with no extras and the bean with only the device flag.
        if (model instanceof DeviceStoreModel) {
            DeviceStoreModel deviceStoreModel = (DeviceStoreModel) model;
            intent.putExtra("PARAM_SELECT_DEVICE", deviceStoreModel.getDeviceid());
            intent.putExtra("PARAM_SELECT_NAME", deviceStoreModel.getDeviceName());
            intent.putExtra("PARAM_SELECT_STOREID", "");
            intent.putExtra("PARAM_ENTRY_ID", "");

            businessBean.setDeviceId(deviceStoreModel.getDeviceid());
            businessBean.setStoreName(deviceStoreModel.getDeviceName());
            businessBean.setStoreId("");

        } else if (model instanceof NVRStoreModel) {
            intent.putExtra("PARAM_SELECT_DEVICE", "");
            intent.putExtra("PARAM_SELECT_NAME", model.getName());
            intent.putExtra("PARAM_SELECT_STOREID", "");
            NVRStoreModel nvrStoreModel = (NVRStoreModel) model;
            intent.putExtra("PARAM_ENTRY_ID", nvrStoreModel.getEntryId());

            businessBean.setEntryId(nvrStoreModel.getEntryId());
            businessBean.setStoreId("");
        } else if (model instanceof SimpleStoreModel) {
            intent.putExtra("PARAM_SELECT_DEVICE", "");
            intent.putExtra("PARAM_SELECT_NAME", model.getName());
            intent.putExtra("PARAM_SELECT_STOREID", model.getStoreId());
            intent.putExtra("PARAM_ENTRY_ID", "");
            SimpleStoreModel sm = (SimpleStoreModel) model;
            // Top-level and virtual top-level stores get 0, all others get 1. The intent carries
            // it as an int and the bean as the string "0" or "1".
            intent.putExtra("PARAM_NEED_CHILD", sm.isTopModelV2() || sm.isVirtualTopModelV2() ? 0 : 1);

            businessBean.setStoreId(model.getStoreId());
            businessBean.setStoreName(model.getName());
            businessBean.setNeedChild((sm.isTopModelV2() || sm.isVirtualTopModelV2()) ? "0" : "1");

        }

        // "1" for devices and for stores with no children, otherwise "0".
        businessBean.setIsDeviceFlag(((model instanceof SimpleStoreModel && !model.isHasChild()) || model instanceof DeviceStoreModel) ? "1" : "0");

        // The choice is carried twice: by this sticky event for subscribers and by the intent for
        // the activity result.
        EventBus.getDefault().postSticky(new DataChangedEvent(52, GsonUtils2.toJson(businessBean)));

        ((OrganizationTreeActivity) context).setResult(RESULT_SELECTED, intent);
        ((OrganizationTreeActivity) context).finish();
    }

}
