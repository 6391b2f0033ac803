package com.privarex.industry.sdk;

import app.cloud.manager.CloudManager;
import app.tcpbuffer.SessionRouter;
import com.privarex.industry.business.fulllink.ProductInfoManager;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.session.VirtualUserManager;

import dalrenor.reactnative.hotupdate.HotReplaceManager;

public class SdkBootstrap {

    // 配置sdk accessor
    public static void init(){
        // With AppConfig.isFeatureOn set, all four credentials come from VirtualUserManager;
        // otherwise all come from CloudManager. The two sources are never mixed within one call.
        SessionRouter.getInstance().connect(AppConfig.isFeatureOn ? VirtualUserManager.getInstance().getTopUsername() : CloudManager.getInstance().getAccount(),
                AppConfig.isFeatureOn ? VirtualUserManager.getInstance().getTopPassword() : CloudManager.getInstance().getPassword(),
                AppConfig.isFeatureOn? VirtualUserManager.getInstance().getTopUnifiedId() :CloudManager.getInstance().getUnifiedId(),
                AppConfig.isFeatureOn? VirtualUserManager.getInstance().getTopToken() : CloudManager.getInstance().getToken(),
                AppConfig.currentProduct.getAppKey());
        // the RN modules' hot update asks the update server of the account's server setting
        HotReplaceManager.checkForUpdates();
        // the product's switches (full-link logging among them) are read for the signed-in product
        ProductInfoManager.getInstance().getProductInfo();
    }

    // 反初始化 sdk accessor
    public static void release(){
        SessionRouter.getInstance().disconnect();
    }
}
