/*
 * Response bean whose data is a list of privilege entries, reusing the login result's PrivListBean
 * type from the HTTP client library.
 */
package com.privarex.industry.business.manager.sdkmanager.bean;

import com.v2.clhttpclient.api.model.LoginResult;

import java.util.List;

public class GetFastStartPriList extends BaseResult {

    private List<LoginResult.LoginResultBean.PrivListBean> data;

    public List<LoginResult.LoginResultBean.PrivListBean> getData() {
        return data;
    }

    public void setData(List<LoginResult.LoginResultBean.PrivListBean> data) {
        this.data = data;
    }
}
