/*
 * Sends a multi-store device pick out to its listener. submitSelection packs the stores, the store
 * count as a string and the devices as JSON into one bean, then posts it as a sticky event 65. The
 * deviceCount argument plays no part.
 */
package com.privarex.industry.ui.store.container;

import com.privarex.common.bean.DataChangedEvent;
import com.privarex.industry.json.GsonUtils2;
import com.privarex.industry.rn.CLXRNBusinessBean;
import com.privarex.industry.ui.store.bean.DeviceChild;
import com.v2.clhttpclient.api.model.CityShopResponse;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Devices of several stores: the devices and their stores go out as the city store result (event 65).
 */
public class SelectStoreDeviceMulti implements SelectStoreCallback {

    @Override
    public String getHint() {
        // Null keeps the default title.
        return null;
    }

    @Override
    public boolean isMultiSelect() {
        return true;
    }

    @Override
    public void submitSelection(List<DeviceChild> devices, int deviceCount, List<CityShopResponse.DateBean> stores, int storeCount) {
        CLXRNBusinessBean bean = new CLXRNBusinessBean();
        bean.setCitystoreDetail(stores);
        bean.setCitystoreNumber(String.valueOf(storeCount));
        // The devices are serialised on their own first. The bean is then serialised as a whole,
        // so the device list arrives as a JSON string inside the JSON.
        bean.setDeviceList(GsonUtils2.toJson(devices));
        // A sticky post keeps the last event, so a subscriber that registers later still receives
        // it.
        EventBus.getDefault().postSticky(new DataChangedEvent(65, GsonUtils2.toJson(bean)));
    }
}
