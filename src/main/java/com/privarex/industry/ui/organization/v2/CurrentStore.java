/*
 * Keeps the currently chosen store in one process-wide object: getInstance creates it lazily on
 * first call, and callers then read or replace its StoreModelBasicBean through the getter and
 * setter.
 */
package com.privarex.industry.ui.organization.v2;

import com.privarex.industry.business.data.StoreModelBasicBean;

public class CurrentStore {

    public static CurrentStore instance;

    public static CurrentStore getInstance() {
        if (instance == null) {
            instance = new CurrentStore();
        }
        return instance;
    }

    private StoreModelBasicBean storeModel;

    public StoreModelBasicBean getStoreModel() {
        return storeModel;
    }

    public void setStoreModel(StoreModelBasicBean storeModel) {
        this.storeModel = storeModel;
    }
}
