/*
 * Provides role and store operations: updating, deleting and reading roles, listing roles and role
 * privileges, and saving or removing stores. Every private method forwards whatever its callback
 * delivers with onNext and then calls onComplete. Error codes therefore reach subscribers as
 * ordinary values, and the caller has to inspect them. The only shared state read is the account
 * uid from CloudManager; getRoleInfo reads it on each run and observeRoleList reads it once per
 * call.
 */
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

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * Singleton that turns PrivarexApiClient callback requests into Observable values. Each observe method
 * hands one private request method to Observable.create, together with the ObservableEmitter.
 */
public class RoleRepository
{
    private static RoleRepository instance = null;

    private RoleRepository()
    {
    }

    /**
     * Double-checked creation: the unsynchronized null test skips the lock once the instance
     * exists, and the inner test keeps two threads that both saw null from creating two instances.
     */
    public static RoleRepository getInstance()
    {
        if (instance == null)
        {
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
                            final ObservableEmitter<SMBUpdateRoleResponse> emitter) throws Exception
    {
        // rpivLis is passed through as given, with no parsing or checks here.
        PrivarexApiClient.getInstance().updateRole(roleid, rolename, remark, rpivLis, new ResponseCallback<SMBUpdateRoleResponse>()
        {
            @Override
            public void onResponse(SMBUpdateRoleResponse result)
            {
                // With RxJava 2, a null result passed to onNext becomes a NullPointerException
                // delivered through onError, and the onComplete that follows is then ignored.
                emitter.onNext(result);
                emitter.onComplete();
            }
        });
    }

    /**
     * isUpdate and the seven store fields go to setShopStatus in the order they are received;
     * nothing is validated here.
     */
    private void saveStore(boolean isUpdate, String parentId, String storeId, String storeName,
            String latitude, String longitude, String showMap,
            String location, final ObservableEmitter<BaseResponse> emitter) throws Exception
    {
        // Any error code in the result is passed on unchanged; saveStoreDetail sends the same
        // setShopStatus call with the same arguments.
        PrivarexApiClient.getInstance().setShopStatus(isUpdate, parentId, storeId, storeName, latitude, longitude, showMap, location, new ResponseCallback<BaseResponse>()
        {
            @Override
            public void onResponse(BaseResponse result)
            {
                emitter.onNext(result);
                emitter.onComplete();
            }
        });
    }

    private void deleteRole(String roleid, final ObservableEmitter<BaseResponse> emitter) throws Exception
    {
        // The response is forwarded as it comes.
        PrivarexApiClient.getInstance().deleteRole(roleid, new ResponseCallback<BaseResponse>()
        {
            @Override
            public void onResponse(BaseResponse result)
            {
                emitter.onNext(result);
                emitter.onComplete();
            }
        });
    }

    private void deleteStore(String storeId, final ObservableEmitter<BaseResponse> emitter) throws Exception
    {
        // removeShop is called with storeId alone, and its BaseResponse is emitted as it is.
        PrivarexApiClient.getInstance().removeShop(storeId, new ResponseCallback<BaseResponse>()
        {
            @Override
            public void onResponse(BaseResponse response)
            {
                emitter.onNext(response);
                emitter.onComplete();
            }
        });
    }

    private void getRoleInfo(String roleid, final ObservableEmitter<SMBRoleInfoResponse> emitter) throws Exception
    {
        // The uid is read when the subscription runs, so a subscription made after a new sign-in
        // uses that account's uid.
        String uid =  String.valueOf(CloudManager.getInstance().getAccountInfo().getUid());
        PrivarexApiClient.getInstance().getRoleInfo(roleid, uid, new ResponseCallback<SMBRoleInfoResponse>()
        {
            @Override
            public void onResponse(SMBRoleInfoResponse result)
            {
                emitter.onNext(result);
                emitter.onComplete();
            }
        });
    }

    private void getRoleList(String accountID, final ObservableEmitter<SMBGetRoleListResponse> emitter) throws Exception
    {
        // accountID arrives from observeRoleList already converted to a string.
        PrivarexApiClient.getInstance().getRoleList(accountID, new ResponseCallback<SMBGetRoleListResponse>()
        {
            @Override
            public void onResponse(SMBGetRoleListResponse result)
            {
                emitter.onNext(result);
                emitter.onComplete();
            }
        });
    }

    private void getRolePrivList(final ObservableEmitter<SMBGetRolePrivListResponse> emitter)
            throws Exception
    {
        // Sends no arguments besides the callback.
        PrivarexApiClient.getInstance().getRolePrivileges( new ResponseCallback<SMBGetRolePrivListResponse>()
        {
            @Override
            public void onResponse(SMBGetRolePrivListResponse result)
            {
                emitter.onNext(result);
                emitter.onComplete();
            }
        });
    }

    private void saveStoreDetail(boolean isUpdate, String parentId, String storeId, String storeName,
            String latitude, String longitude, String showMap,
            String location, final ObservableEmitter<BaseResponse> emitter) throws Exception
    {
        PrivarexApiClient.getInstance().setShopStatus(isUpdate, parentId, storeId, storeName, latitude, longitude, showMap, location, new ResponseCallback<BaseResponse>()
        {
            @Override
            public void onResponse(BaseResponse result)
            {
                emitter.onNext(result);
                emitter.onComplete();
            }
        });
    }

    public Observable<SMBUpdateRoleResponse> observeUpdateRole(final String roleid,
                                                              final String rolename,
                                                              final String remark,
                                                              final String rpivLis)
    {
        // Nothing is sent until the lambda given to Observable.create runs, so calling observeUpdateRole by
        // itself makes no request.
        return Observable.create(emitter -> updateRole(roleid, rolename, remark, rpivLis, emitter));
    }

    public Observable<BaseResponse> observeSaveStore(final boolean isUpdate,
                                                        final String parentId,
                                                        final String storeId,
                                                        final String storeName,
                                                        final String newParentId,
                                                        final String latitude,
                                                        final String longitude,
                                                        final String showMap,
                                                        final String location)
    {
        // Each call builds a new Observable, so each one runs its own setShopStatus request.
        return Observable.create(emitter -> saveStore(isUpdate, parentId, storeId, storeName, latitude, longitude, showMap, location, emitter));
    }

    /**
     * Subscribing twice deletes twice, because each subscription issues its own deleteRole
     * request.
     */
    public Observable<BaseResponse> observeDeleteRole(final String roleid)
    {
        return Observable.create(emitter -> deleteRole(roleid, emitter));
    }

    public Observable<BaseResponse> observeDeleteStore(final String storeId)
    {
        return Observable.create(emitter -> deleteStore(storeId, emitter));
    }

    public Observable<SMBRoleInfoResponse> observeRoleInfo(final String roleId)
    {
        // roleId is captured now, while the uid is read later inside getRoleInfo.
        return Observable.create(emitter -> getRoleInfo(roleId, emitter));
    }

    public Observable<SMBGetRoleListResponse> observeRoleList()
    {
        // accountID is read here, once, before Observable.create is called. Every run of the lambda then
        // reuses the uid that was current at this call, whereas getRoleInfo reads the uid inside
        // the lambda.
        final String accountID =  String.valueOf(CloudManager.getInstance().getAccountInfo().getUid());
        return Observable.create(emitter -> getRoleList(accountID, emitter));
    }

    public Observable<SMBGetRolePrivListResponse> observeRolePrivList()
    {
        return Observable.create(emitter -> getRolePrivList(emitter));
    }

    public Observable<BaseResponse> observeSaveStoreDetail(final boolean isUpdate,
                                                             final String parentId,
                                                             final String storeId,
                                                             final String storeName,
                                                             final String newParentId,
                                                             final String latitude,
                                                             final String longitude,
                                                             final String showMap,
                                                             final String location)
    {
        // Produces the same request as observeSaveStore does for the same arguments.
        return Observable.create(emitter -> saveStoreDetail(isUpdate, parentId, storeId, storeName, latitude, longitude, showMap, location, emitter));
    }

    private void handleStoreLinkList(SMBGetStoreLinkListResult result)
    {
    }
}
