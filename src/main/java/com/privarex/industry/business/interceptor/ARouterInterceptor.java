/*
 * Router interceptor at priority 8 that acts only on navigation to the camera list screen. It
 * first copies the current store from the shared VirtualUserManager session into StoreInfo, then
 * loads the new store's id, name, device counts, username and short token from the route's extras
 * into the session. Every route, matching or not, is then passed on unchanged.
 */
package com.privarex.industry.business.interceptor;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.privarex.industry.media.StoreInfo;
import com.privarex.industry.session.VirtualUserManager;

@Interceptor(priority = 8)
public class ARouterInterceptor implements IInterceptor
{

    @Override
    public void process(Postcard postcard, InterceptorCallback callback)
    {
        // Exact string match on the path; any other route goes straight to onContinue.
        if (postcard.getPath().equals("/app/CameraListActivity"))
        {
            Bundle bundle = postcard.getExtras();
            // Without extras the session is left untouched, but navigation still continues.
            if (bundle != null)
            {
                String storeId = bundle.getString("storeId");
                String storeName = bundle.getString("storeName");
                String devicenum = bundle.getString("deviceCount");
                String deviceOnlineNum = bundle.getString("deviceOnlineCount");
                String shopToken = bundle.getString("userToken");
                String shopUnifiedId = bundle.getString("unifiedId");
                String shopUsername = bundle.getString("username");
                String shortToken = bundle.getString("shortToken");

                // Stored as online/total, e.g. online "3" and total "5" give "3/5"; a missing key
                // puts "null" in that half.
                String deviceNum = String.format("%s/%s", deviceOnlineNum, devicenum);

                // Keep the current store's info before switching to the new store
                StoreInfo.getInstance().setStoreId(VirtualUserManager.getInstance().getStoreId());
                StoreInfo.getInstance().setStoreUsername(VirtualUserManager.getInstance().getStoreUsername());
                StoreInfo.getInstance().setStoreShortToken(VirtualUserManager.getInstance().getStoreShortToken());
                StoreInfo.getInstance().setDeviceCount(VirtualUserManager.getInstance().getAllDeviceNum());
                StoreInfo.getInstance().setStoreName(VirtualUserManager.getInstance().getStoreName());

                // Must run after the StoreInfo copy above, since these setters overwrite the
                // values that copy reads.
                VirtualUserManager.getInstance().setStoreId(storeId);
                VirtualUserManager.getInstance().setStoreName(storeName);
                VirtualUserManager.getInstance().setAllDeviceNum(deviceNum);
                VirtualUserManager.getInstance().setStoreUsername(shopUsername);
                VirtualUserManager.getInstance().setStoreShortToken(shortToken);

            }


        }
        // Reached on every branch, so this interceptor does not hold back any route.
        callback.onContinue(postcard);
    }

    /**
     * Nothing to set up; process reads the two singletons directly each time.
     */
    @Override
    public void init(Context context)
    {

    }
}
