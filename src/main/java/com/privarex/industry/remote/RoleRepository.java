package com.privarex.industry.remote;

import com.arcsoft.privarex.PrivarexApiClient;
import com.v2.clhttpclient.api.model.BaseResponse;
import com.v2.clhttpclient.api.model.SMBGetRoleListResponse;
import com.v2.clhttpclient.api.model.SMBGetRolePrivListResponse;
import com.v2.clhttpclient.api.model.SMBGetStoreLinkListResult;
import com.v2.clhttpclient.api.model.SMBRoleInfoResponse;
import com.v2.clhttpclient.api.model.SMBUpdateRoleResponse;

import app.cloud.manager.CloudManager;
import app.callback.ResponseCallback;

import h.a.b0;
import h.a.d0;

/**
 * Singleton that turns PrivarexApiClient callback requests into b0 values. Each observe method
 * hands one private request method to b0.r1, together with the d0 emitter.
 */
public class RoleRepository
{
    private static RoleRepository instance = null;

    private RoleRepository()
    {
    }

    public static RoleRepository getInstance()
    {
        if (instance == null)
        {
            // Locks on SmbRequestManager.class, the same monitor HomeRepository.getInstance uses,
            // so first creation of either repository waits on the other.
            synchronized (SmbRequestManager.class)
            {
                if (instance == null)
                {
                    instance = new RoleRepository();
                }
            }
        }

        return instance;
    }

    private void updateRole(String roleid, String rolename, String remark, String rpivLis,
                            final d0<SMBUpdateRoleResponse> emitter) throws Exception
    {
        // Every response goes to emitter.onNext whatever its result code. No check or filtering
        // happens in this class, unlike HomeRepository.
        PrivarexApiClient.getInstance().updateRole(roleid, rolename, remark, rpivLis, new ResponseCallback<SMBUpdateRoleResponse>()
        {
            @Override
            public void onResponse(SMBUpdateRoleResponse result)
            {
                emitter.onNext(result);
            }
        });
    }

    private void saveStore(boolean isUpdate, String parentId, String storeId, String storeName,
            String latitude, String longitude, String showMap,
            String location, final d0<BaseResponse> emitter) throws Exception
    {
        // Same setShopStatus call with the same arguments as saveStoreDetail. isUpdate is passed
        // through unchanged.
        PrivarexApiClient.getInstance().setShopStatus(isUpdate, parentId, storeId, storeName, latitude, longitude, showMap, location, new ResponseCallback<BaseResponse>()
        {
            @Override
            public void onResponse(BaseResponse result)
            {
                emitter.onNext(result);
            }
        });
    }

    private void deleteRole(String roleid, final d0<BaseResponse> emitter) throws Exception
    {
        // The role id is passed to removeShop, and the response is forwarded as it comes.
        PrivarexApiClient.getInstance().removeShop(roleid, new ResponseCallback<BaseResponse>()
        {
            @Override
            public void onResponse(BaseResponse result)
            {
                emitter.onNext(result);
            }
        });
    }

    private void deleteStore(String storeId, final d0<BaseResponse> emitter) throws Exception
    {
        PrivarexApiClient.getInstance().deleteShop(storeId, new ResponseCallback<BaseResponse>()
        {
            @Override
            public void onResponse(BaseResponse response)
            {
                emitter.onNext(response);
            }
        });
    }

    private void getRoleInfo(String roleid, final d0<SMBRoleInfoResponse> emitter) throws Exception
    {
        // The uid is read each time this method runs, so it follows the account that is current at
        // that moment.
        String uid =  String.valueOf(CloudManager.getInstance().getAccountInfo().getUid());
        PrivarexApiClient.getInstance().getRoleInfo(roleid, uid, new ResponseCallback<SMBRoleInfoResponse>()
        {
            @Override
            public void onResponse(SMBRoleInfoResponse result)
            {
                emitter.onNext(result);
            }
        });
    }

    private void getRoleList(String accountID, final d0<SMBGetRoleListResponse> emitter) throws Exception
    {
        PrivarexApiClient.getInstance().getRoleList(accountID, new ResponseCallback<SMBGetRoleListResponse>()
        {
            @Override
            public void onResponse(SMBGetRoleListResponse result)
            {
                emitter.onNext(result);
            }
        });
    }

    private void getRolePrivList(final d0<SMBGetRolePrivListResponse> emitter)
            throws Exception
    {
        PrivarexApiClient.getInstance().getRolePrivileges( new ResponseCallback<SMBGetRolePrivListResponse>()
        {
            @Override
            public void onResponse(SMBGetRolePrivListResponse result)
            {
                emitter.onNext(result);
            }
        });
    }

    private void saveStoreDetail(boolean isUpdate, String parentId, String storeId, String storeName,
            String latitude, String longitude, String showMap,
            String location, final d0<BaseResponse> emitter) throws Exception
    {
        PrivarexApiClient.getInstance().setShopStatus(isUpdate, parentId, storeId, storeName, latitude, longitude, showMap, location, new ResponseCallback<BaseResponse>()
        {
            @Override
            public void onResponse(BaseResponse result)
            {
                emitter.onNext(result);
            }
        });
    }

    public b0<SMBUpdateRoleResponse> observeUpdateRole(final String roleid,
                                                              final String rolename,
                                                              final String remark,
                                                              final String rpivLis)
    {
        // Nothing is sent until the lambda given to b0.r1 runs, so calling observeUpdateRole by
        // itself makes no request.
        return b0.r1(emitter -> updateRole(roleid, rolename, remark, rpivLis, emitter));
    }

    public b0<BaseResponse> observeSaveStore(final boolean isUpdate,
                                                        final String parentId,
                                                        final String storeId,
                                                        final String storeName,
                                                        final String newParentId,
                                                        final String latitude,
                                                        final String longitude,
                                                        final String showMap,
                                                        final String location)
    {
        // Each call builds a new b0, so each one runs its own setShopStatus request.
        return b0.r1(emitter -> saveStore(isUpdate, parentId, storeId, storeName, latitude, longitude, showMap, location, emitter));
    }

    public b0<BaseResponse> observeDeleteRole(final String roleid)
    {
        return b0.r1(emitter -> deleteRole(roleid, emitter));
    }

    public b0<BaseResponse> observeDeleteStore(final String storeId)
    {
        return b0.r1(emitter -> deleteStore(storeId, emitter));
    }

    public b0<SMBRoleInfoResponse> observeRoleInfo(final String roleId)
    {
        return b0.r1(emitter -> getRoleInfo(roleId, emitter));
    }

    public b0<SMBGetRoleListResponse> observeRoleList()
    {
        // accountID is read here, once, before b0.r1 is called. Every run of the lambda then
        // reuses the uid that was current at this call, whereas getRoleInfo reads the uid inside
        // the lambda.
        final String accountID =  String.valueOf(CloudManager.getInstance().getAccountInfo().getUid());
        return b0.r1(emitter -> getRoleList(accountID, emitter));
    }

    public b0<SMBGetRolePrivListResponse> observeRolePrivList()
    {
        return b0.r1(emitter -> getRolePrivList(emitter));
    }

    public b0<BaseResponse> observeSaveStoreDetail(final boolean isUpdate,
                                                             final String parentId,
                                                             final String storeId,
                                                             final String storeName,
                                                             final String newParentId,
                                                             final String latitude,
                                                             final String longitude,
                                                             final String showMap,
                                                             final String location)
    {
        return b0.r1(emitter -> saveStoreDetail(isUpdate, parentId, storeId, storeName, latitude, longitude, showMap, location, emitter));
    }

    private void handleStoreLinkList(SMBGetStoreLinkListResult result)
    {
    }
}
