package com.privarex.industry.ui.store.bean;

import com.v2.clhttpclient.api.model.CityShopResponse;

/**
 * A store row that groups other rows in the city store list.
 */
public class IndexParent extends CityShopResponse.DateBean {
}
