package com.privarex.industry.ui.store.container;

import com.privarex.industry.ui.store.bean.DeviceChild;
import com.v2.clhttpclient.api.model.CityShopResponse;

import java.util.List;

/**
 * How CityStoreActivity picks (one store, several stores, or devices of stores) and where it sends the pick.
 */
public interface SelectStoreCallback {

    /**
     * The page's own title, or null for the default "select store" title.
     */
    String getHint();

    boolean isMultiSelect();

    void submitSelection(List<DeviceChild> devices, int deviceCount, List<CityShopResponse.DateBean> stores, int storeCount);
}
