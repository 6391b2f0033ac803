/*
 * Response bean extending BaseResult whose data holds the LiveEffectInfo returned after an effect
 * is added or updated.
 */
package com.privarex.industry.business.manager.sdkmanager.bean;

/**
 * 新增或者更新读屏特效返回数据
 */
public class AddOrUpdateEffectResult extends BaseResult {

    private LiveEffectInfo data;

    public LiveEffectInfo getData() {
        return data;
    }

    public void setData(LiveEffectInfo data) {
        this.data = data;
    }

}
