/*
 * Response bean whose data is a single SMBStoreInfo object from the HTTP client library, with
 * getter and setter.
 */
package com.privarex.industry.business.manager.sdkmanager.bean;

import com.v2.clhttpclient.api.model.SMBStoreInfo;

public class StoreRootListResult extends BaseResult {

    private SMBStoreInfo data;

    public SMBStoreInfo getData() {
        return data;
    }

    public void setData(SMBStoreInfo data) {
        this.data = data;
    }


}
