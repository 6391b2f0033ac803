package com.privarex.industry.ui.store.container;

import com.privarex.common.bean.DataChangedEvent;
import com.privarex.industry.json.GsonUtils2;
import com.privarex.industry.rn.CLXRNBusinessBean;
import com.privarex.industry.ui.store.bean.DeviceChild;
import com.v2.clhttpclient.api.model.CityShopResponse;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Several stores. For a store comparison the pick opens the comparison page (event 9, handled by the home
 * screen); otherwise it goes out as the city store result (event 65).
 */
public class SelectStoreMulti implements SelectStoreCallback {
    private final boolean compare;

    public SelectStoreMulti() {
        this(false);
    }

    public SelectStoreMulti(boolean compare) {
        this.compare = compare;
    }

    @Override
    public String getHint() {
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
        if (compare) {
            EventBus.getDefault().post(new DataChangedEvent(9, GsonUtils2.toJson(bean)));
        } else {
            EventBus.getDefault().postSticky(new DataChangedEvent(65, GsonUtils2.toJson(bean)));
        }
    }
}
