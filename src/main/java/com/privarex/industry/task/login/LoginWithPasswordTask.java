/*
 * Logs a user in with account and password. login first asks the cloud client whether the account
 * exists, then either logs in directly or, when the check's flag is false and the stored
 * environment settings allow, toggles the stored private-cloud address and reinitialises the SDK
 * before logging in. LoginResultListener passes the response to handleLoginResult, which copies
 * product keys, privileges, user, role and virtual-user data into shared singletons, starts the
 * organisation and notification fetches and sets AccountManager.loginState; it then loads the PK
 * privilege list before calling LoginCallback. cancel makes later responses be ignored, and the
 * callback field is nulled after use so it is called at most once.
 */
package com.privarex.industry.task.login;

import android.text.TextUtils;
import android.util.Log;

import com.v2.clsdk.common.Logger;
import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.business.manager.sdkmanager.bean.StoreRootListResult;
import com.privarex.industry.account.AccountManager;
import com.privarex.industry.sdk.SdkBootstrap;
import com.privarex.industry.account.LoginInfo;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.remote.SmbRequestManager;
import com.privarex.industry.media.SdkHelper;
import com.privarex.industry.api.ApiManagerImpl;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.module.upns.NotifyInterceptor;
import com.privarex.industry.ui.organization.bean.LastStoreModel;
import com.privarex.industry.ui.organization.bean.IStoreModel;
import com.privarex.industry.ui.organization.bean.SimpleStoreModel;
import com.privarex.industry.ui.organization.StoreDataManager;
import com.privarex.industry.ui.organization.v2.StoreListSingleton;
import com.privarex.industry.util.common.CryptoUtil;
import com.privarex.industry.prefs.PreferenceStore;
import com.v2.clhttpclient.api.model.AccountInfo;
import com.v2.clhttpclient.api.model.CheckUserExistResult;
import com.v2.clhttpclient.api.model.CloudLoginResult;
import com.v2.clhttpclient.api.model.GetPKPriListResult;
import com.v2.clhttpclient.api.model.LoginResult;
import com.v2.clhttpclient.api.model.NotifyListResponse;
import com.v2.clhttpclient.api.model.SMBGetStoreAllCountResult;
import com.v2.clhttpclient.api.model.SMBStoreInfo;
import com.v2.clsdk.CloudConfig;
import com.v2.clsdk.DnsCallback;
import com.v2.clsdk.model.DnsDomain;

import app.cloud.manager.CloudManager;
import app.cloud.manager.PrivilegeManager;
import app.callback.ResponseCallback;
import app.relay.MessageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginWithPasswordTask {
    private static final String TAG = LoginWithPasswordTask.class.getSimpleName();

    /**
     * Set to the current time in milliseconds once the account check succeeds; it goes with the
     * login request and is passed back to handleLoginResult, where it becomes the start of the
     * decryption IV.
     */
    private String requestId;

    /**
     * Read by deliverFailure and by both listeners; once true, their results are discarded and
     * loginState is left untouched.
     */
    private boolean cancelled = false;

    private String account;

    private String password;

    /**
     * Nulled after each delivery, so deliverFailure and the listeners between them call it at most
     * once.
     */
    private LoginCallback callback;

    private int countryCode;

    /**
     * Leaves account, password and callback unset; login needs the other constructor because it
     * trims account and password, while handleLoginResult works without them.
     */
    public LoginWithPasswordTask() {
    }

    public LoginWithPasswordTask(String accout, String password, int countryCode, LoginCallback callback) {
        this.account = accout;
        this.password = password;
        this.countryCode = countryCode;
        this.callback = callback;
    }

    /**
     * Stores the product key and QR key on the current product and registers the key with the API
     * client and CloudConfig before the try, so those steps happen even if decryption later fails.
     * The IV is the first 16 characters of the time string followed by the account: a 13-digit
     * time such as 1234567890123 with account "bob" gives "1234567890123bob". Any exception,
     * including a combined string shorter than 16 characters, is logged and leaves the product
     * secret and CloudConfig secret as they were.
     */
    private void saveLoginInfo(LoginResult mLoginResult, String mCurrentTimeMills, String account) {
        String appKey = mLoginResult.getData().getProductKey();
        String qrKey = mLoginResult.getData().getQrcode();
        String secret = mLoginResult.getData().getSecret();
        AppConfig.ProductType product = AppConfig.currentProduct;
        product.setAppKey(appKey);
        product.setQrKey(qrKey);
        PrivarexApiClient.getInstance().checkCredentials("product_key", appKey);
        CloudConfig.setProductKey(appKey);
        try {
            String initvector = (mCurrentTimeMills + account).substring(0, 16);
            // The secret from the response is first passed through CryptoUtil.decode, then
            // decrypted with the IV built above.
            secret = CryptoUtil.decrypt(CryptoUtil.decode(secret), initvector, "");
            product.setSecret(secret);
            PrivarexApiClient.getInstance().checkCredentials("product_secret", secret);
            CloudConfig.setProductSecret(secret);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("LoginWithPasswordTask,handlerNewInfo has exception" + e.getMessage());
        }
    }

    /**
     * Requests device counts for a single store id and, for the entry whose key is "-1", copies
     * the PC device and online counts into a level-0 SimpleStoreModel, publishes its total to
     * VirtualUserManager and caches it. Nothing is requested when the store id is empty, and
     * nothing is cached unless the response code is zero and data is present.
     */
    private void cacheStoreSummary(SMBStoreInfo data) {
        final String storeId = data.getStoreId();
        if (TextUtils.isEmpty(storeId)) {
            return;
        }
        List<String> storeIds = new ArrayList<>();
        storeIds.add(storeId);
        SimpleStoreModel storeModel = new SimpleStoreModel(data, 0);
        SmbRequestManager.ResponseCallback respCallback = new SmbRequestManager.ResponseCallback() {
            @Override
            public void onResponse(Object obj) {
                SMBGetStoreAllCountResult mStoreAllResult = (SMBGetStoreAllCountResult) obj;
                if (mStoreAllResult != null) {
                    if (mStoreAllResult.getCode() == 0) {
                        if (mStoreAllResult.getData() != null) {
                            for (SMBGetStoreAllCountResult.DataInfo dataInfo : mStoreAllResult.getData()) {
                                if ("-1".equals(dataInfo.getKey())) {
                                    SMBGetStoreAllCountResult.DataInfo.ValueBean valueBean = dataInfo.getValue();
                                    storeModel.setPcDeviceCount(valueBean.getPcCurrentDeviceCount());
                                    storeModel.setPcDeviceOnlineCount(valueBean.getPcCurrentDeviceOnlineCount());
                                    storeModel.setLinkStoreId("_");
                                    //第一层级节点总数
                                    VirtualUserManager.getInstance().setAllDeviceNum(storeModel.getAllDeviceNum());

                                    //保存缓存
                                    List<IStoreModel> mCacheStores = new ArrayList<>();
                                    mCacheStores.add(storeModel);
                                    // put replaces any earlier level-0 list, whereas add(0, …)
                                    // inserts the model in front of the existing top stores
                                    // without removing them.
                                    StoreListSingleton.getInstance().levelStores.put(0, mCacheStores);
                                    StoreListSingleton.getInstance().topStores.add(0, storeModel);
                                }
                            }
                        }

                    }
                }
            }
        };
        SmbRequestManager.getInstance().getStoreCount(null, storeIds, respCallback);
    }

    /**
     * 获取通知开关
     */
    private void fetchNotifySettings() {
        ResponseCallback respCallback = new ResponseCallback<NotifyListResponse>() {
            @Override
            public void onResponse(NotifyListResponse response) {
                // Nothing is stored unless the code is zero and data is present; otherwise the
                // previous notification flags stay in place.
                if (response != null && response.getCode() == 0 && response.getData() != null) {
                    Map<String, Boolean> notify = new HashMap<>();
                    List<NotifyListResponse.DateBean> dataList = response.getData();
                    // Entries of type "notify" become name-to-flag pairs, true only when the value
                    // is "1"; the "deduplicationTime" name is checked only for entries of another
                    // type. The whole map goes to MessageManager in one call, even when no entry
                    // matched.
                    for (int i = 0; i < dataList.size(); i++) {
                        if ("notify".equals(dataList.get(i).getType())) {
                            notify.put(dataList.get(i).getName(), "1".equals(dataList.get(i).getValue()));
                        } else if ("deduplicationTime".equals(dataList.get(i).getName())) {
                            if (!TextUtils.isEmpty(dataList.get(i).getValue())) {
                                try {
                                    // A non-numeric value is caught and skipped, leaving the
                                    // interceptor's minutes unchanged.
                                    long mDeduplicationTime = Long.parseLong(dataList.get(i).getValue());
                                    NotifyInterceptor.setInterceptMinutes(mDeduplicationTime);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    MessageManager.getInstance().putStatusAll(notify);
                }
            }
        };
        PrivarexApiClient.getInstance().getNotifyList(respCallback);
    }

    /**
     * Applies a login response to the shared state; a null result changes nothing. Only code 0
     * with non-null data runs the copy steps, but loginState is set from the code alone. Callers
     * pass the request id sent with the login, which saveLoginInfo uses as the IV prefix.
     */
    public void handleLoginResult(LoginResult mLoginResult, String mCurrentTimeMills, String account) {
        if (mLoginResult != null) {
            int code = mLoginResult.getCode();
            if (mLoginResult.getCode() == 0) {
                if (mLoginResult.getData() != null) {
                    //保存客户端的产品信息
                    saveLoginInfo(mLoginResult, mCurrentTimeMills, account);

                    //保存用户信息
                    AccountInfo accountInfo = CloudManager.getInstance().getAccountInfo();
                    //保存权限信息
                    if (mLoginResult.getData().getPrivList() != null) {
                        PrivilegeManager.getInstance().setPrivileges(mLoginResult.getData().getPrivList());
                        VirtualUserManager.getInstance().setPrivList(mLoginResult.getData().getPrivList());
                    }
                    LoginResult.LoginResultBean.UserInfoBean userInfo = mLoginResult.getData().getUserInfo();
                    // The real user token is stored whether or not user info is present; it is
                    // later used for the PK privilege request and passed to checkCredentials
                    // below.
                    VirtualUserManager.getInstance().setRealUserToken(mLoginResult.getData().getToken());
                    if (userInfo != null) {
                        LoginInfo.getInstance().setPhone(userInfo.getPhone());
                        LoginInfo.getInstance().setEmail(userInfo.getEmail());
                        LoginInfo.getInstance().setName(userInfo.getName());

                        VirtualUserManager.getInstance().setRootUserName(userInfo.getName());
                        VirtualUserManager.getInstance().setRootUserId(userInfo.getId());
                        // The store id starts as "-1" and may be overwritten by the root-list
                        // response and then by the saved last-store model.
                        VirtualUserManager.getInstance().setStoreId("-1");

                        accountInfo.setUid(Long.valueOf(userInfo.getId()));
                        accountInfo.setStatus(userInfo.getStatus());
                        VirtualUserManager.getInstance().setRealUserAccount(userInfo.getUsername());
                        VirtualUserManager.getInstance().setProductName(userInfo.getStoreName());
                        accountInfo.setRootUid("" + userInfo.getRootUid());//当前用户的rootuid
                        accountInfo.setDepartmentId(userInfo.getDepartmentId());
                    }
                    LoginResult.LoginResultBean.RoleInfoBean roleInfo = mLoginResult.getData().getRoleInfo();
                    if (roleInfo != null) {
                        VirtualUserManager.getInstance().setLevel(String.valueOf(roleInfo.getLevel()));
                        VirtualUserManager.getInstance().setUserRoleName(roleInfo.getName());
                    }
                    LoginResult.LoginResultBean.VirtualUserBean virtualUserBean = mLoginResult.getData().getVirtualUser();
                    if (virtualUserBean != null) {
                        VirtualUserManager.getInstance().setUnifiedId(virtualUserBean.getUnifiedId());
                        VirtualUserManager.getInstance().setTopUnifiedId(virtualUserBean.getUnifiedId());//本层、顶层一致，都是当前虚拟用户
                        VirtualUserManager.getInstance().setToken(virtualUserBean.getToken());
                        VirtualUserManager.getInstance().setTopToken(virtualUserBean.getToken());//本层、顶层一致，都是当前虚拟用户
                        VirtualUserManager.getInstance().setUsername(virtualUserBean.getUsername());
                        VirtualUserManager.getInstance().setTopUsername(virtualUserBean.getUsername());//本层、顶层一致，都是当前虚拟用户
                        VirtualUserManager.getInstance().setPassword(virtualUserBean.getPassword());
                        VirtualUserManager.getInstance().setTopPassword(virtualUserBean.getPassword());//本层、顶层一致，都是当前虚拟用户
                        accountInfo.setShortToken(virtualUserBean.getShortToken());
                    }
                    /* 首次登录后在首层级缓存组织信息 */
                    if (userInfo != null && virtualUserBean != null) {
                        ResponseCallback respCallback = new ResponseCallback<StoreRootListResult>() {
                            @Override
                            public void onResponse(StoreRootListResult storeRootListResult) {
                                if (storeRootListResult != null) {
                                    // This response's code is compared as the string "0", unlike
                                    // the integer codes of the other results.
                                    if ("0".equals(storeRootListResult.getCode())) {
                                        if (storeRootListResult.getData() != null) {
                                            SMBStoreInfo data = storeRootListResult.getData();
                                            VirtualUserManager.getInstance().setStoreName(data.getStoreName());
                                            VirtualUserManager.getInstance().setStoreId(data.getStoreId());
                                            VirtualUserManager.getInstance().setStoreUsername(data.getUsername());
                                            VirtualUserManager.getInstance().setStoreShortToken(data.getShortToken());

                                            VirtualUserManager.getInstance().setTopLevelStoreId(data.getStoreId());
                                            VirtualUserManager.getInstance().setTopLevelStoreName(data.getStoreName());
                                            // The permission is set only when a child list exists,
                                            // and is true when that list has at least one entry.
                                            if (data.getChild() != null) {
                                                VirtualUserManager.getInstance().setSmartCloudStorePermissions(data.getChild().size() > 0);
                                            }
                                            StoreDataManager.getInstance().putVirtualUserRoot(virtualUserBean, data);//在第一层级存入root用户

                                            //缓存顶层组织下级离线情况
                                            cacheStoreSummary(data);

                                            //读取上次登录的最后组织信息，更新到当前用户数据中
                                            LastStoreModel lastStoreModel = PreferenceStore.getInstance(IPCamApplication.getAppContext(),
                                                    "GeneralInfo").getLastStoreModel(IPCamApplication.getAppContext());
                                            // A saved last-store model overrides the store id,
                                            // store username, short token, token, username, store
                                            // name, device count and unified id just set from the
                                            // root list; the top-level store id and name keep the
                                            // root values.
                                            if (lastStoreModel != null) {
                                                VirtualUserManager.getInstance().setStoreId(lastStoreModel.getStoreId());
                                                VirtualUserManager.getInstance().setStoreUsername(lastStoreModel.getStoreUsername());
                                                VirtualUserManager.getInstance().setStoreShortToken(lastStoreModel.getShortToken());

                                                VirtualUserManager.getInstance().setToken(lastStoreModel.getVirUserToken());
                                                VirtualUserManager.getInstance().setUsername(lastStoreModel.getVirUserName());
                                                VirtualUserManager.getInstance().setStoreName(lastStoreModel.getName());
                                                VirtualUserManager.getInstance().setAllDeviceNum(lastStoreModel.getAllDeviceNum());
                                                VirtualUserManager.getInstance().setUnifiedId(lastStoreModel.getVirUserUnifiedId());
                                            }
                                        }
                                    }
                                }

                            }
                        };
                        // Requests the root list with "-1" as the store id, the same value stored
                        // in VirtualUserManager above.
                        ApiManagerImpl.getInstance().getStoreRootList("-1", null, respCallback);
                    }
                    // These read VirtualUserManager right after the synchronous updates above, so
                    // they see the virtual user's token and unified id, not values the pending
                    // root-list response may set later.
                    accountInfo.setToken(VirtualUserManager.getInstance().getToken());
                    PrivarexApiClient.getInstance().checkCredentials("unified_id", VirtualUserManager.getInstance().getUnifiedId());
                    PrivarexApiClient.getInstance().checkCredentials("token", VirtualUserManager.getInstance().getRealUserToken());

                    fetchNotifySettings();
                }
            }
            // code is read before the data check, so a zero code with null data still sets state 1
            // and runs SdkBootstrap.init.
            if (code != 0) {
                AccountManager.loginState = 2;
            } else {
                AccountManager.loginState = 1;
                // the relay session and the RN module update start with the login
                SdkBootstrap.init();
            }
        }
    }

    /**
     * Entry point of the password login. A null check response reports -1 and a non-zero check
     * code is reported as is, both through deliverFailure; the login request itself is sent from
     * one of three places below.
     */
    public void login() {
        ResponseCallback checkCodeCallback = new ResponseCallback<CheckUserExistResult>() {
            @Override
            public void onResponse(CheckUserExistResult checkUserExistResult) {
                if (checkUserExistResult != null) {
                    if (checkUserExistResult.getCode() == 0) {
                        // requestId is assigned only on this path, so it stays unset when the
                        // account check fails.
                        requestId = String.valueOf(System.currentTimeMillis());
                        // A true flag logs in at once; a false flag goes through the environment
                        // check below.
                        if (checkUserExistResult.getData().getFlag()) {
                            PrivarexApiClient.getInstance().login(account.trim(), password.trim(), "", requestId, new LoginResultListener());
                        } else {
                            //切内网
                            PreferenceStore mStore = PreferenceStore.getInstance(IPCamApplication.getAppContext(), "GeneralInfo");
                            // The address toggle runs only when the "Environment" preference is
                            // false and the app is not in the test environment; otherwise the
                            // login is sent directly.
                            if (!mStore.getBoolean("Environment", false) && !AppConfig.isTestEnv) {
                                String priDns = mStore.getString("Environment_privatization_name ", "");
                                Log.d("", "isEmpty-priDns: " + TextUtils.isEmpty(priDns));
                                // An empty stored address is replaced by a fixed default and
                                // applied; a non-empty one is overwritten with an empty string.
                                // Both branches reset the product's app key and secret, which
                                // saveLoginInfo fills again after a successful login.
                                if (TextUtils.isEmpty(priDns)) {
                                    priDns = "https://private-cloud.example";
                                    mStore.putString("Environment_privatization_name ", priDns);
                                    mStore.apply();
                                    AppConfig.ProductType product = AppConfig.currentProduct;
                                    product.setAppKey("");
                                    product.setSecret("");
                                } else {
                                    mStore.putString("Environment_privatization_name ", "");
                                    AppConfig.ProductType product = AppConfig.currentProduct;
                                    product.setAppKey("");
                                    product.setSecret("");
                                }

                                //如果切内网，必须重新初始化SDK
                                SdkHelper.initSdk(new DnsCallback() {
                                    @Override
                                    public void onDnsResult(boolean isInitSdk, List<DnsDomain> dnsDomains) {
                                        if (isInitSdk) {
                                            PrivarexApiClient.getInstance().login(account.trim(), password.trim(), "", requestId, new LoginResultListener());
                                        } else {
                                            deliverFailure(-1);
                                        }
                                    }
                                });
                            } else {
                                PrivarexApiClient.getInstance().login(account.trim(), password.trim(), "", requestId, new LoginResultListener());
                            }
                        }
                    } else {
                        deliverFailure(checkUserExistResult.getCode());
                    }
                } else {
                    deliverFailure(-1);
                }
            }
        };
        PrivarexApiClient.getInstance().checkUserExist(account.trim(), checkCodeCallback);
    }

    /**
     * Ends a login that stops before the login request: the state is set to failed and the
     * callback hears the code, as after a failed login.
     */
    private void deliverFailure(int code) {
        if (cancelled) {
            return;
        }
        AccountManager.loginState = 2;
        if (callback != null) {
            // Unlike the null-result path in LoginResultListener, failures here still pass the
            // current account info.
            callback.onResult(code, CloudManager.getInstance().getAccountInfo());
            callback = null;
        }
    }

    /**
     * Only sets the flag: requests already sent still complete, and their responses are dropped at
     * the cancelled checks. LoginResultListener checks the flag before handleLoginResult only, so
     * once that has run, the PK privilege response still reaches the callback even if cancel comes
     * later.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Handles the login response. A non-null result is applied through handleLoginResult, then the
     * PK privilege list is fetched with the real user token; only when that response arrives is
     * the callback given the login code. A null result reports -1 with null account info and sets
     * state 2.
     */
    public class LoginResultListener implements ResponseCallback<LoginResult> {
        @Override
        public void onResponse(LoginResult loginResult) {
            if (cancelled) {
                return;
            }
            Logger.error("LoginWithPasswordTask,result = " + loginResult);
            if (loginResult != null) {
                Logger.error(String.format("LoginWithPasswordTask, ret=[%s], account=[%s], des=[%s]",
                        loginResult.getCode(), account, loginResult.getMsg()));

                handleLoginResult(loginResult, requestId, account);
                // The callback waits for this request, so on success the PK privileges are already
                // in VirtualUserManager when callers are notified; the login code is still
                // delivered when this request returns null or a non-zero code.
                PrivarexApiClient.getInstance().getPkPrivilegeList(VirtualUserManager.getInstance().getRealUserToken(), new ResponseCallback<GetPKPriListResult>() {
                    @Override
                    public void onResponse(GetPKPriListResult getPKPriListResult) {
                        if (getPKPriListResult != null) {
                            if ("0".equals(getPKPriListResult.getCode())) {
                                if (getPKPriListResult.getData() != null) {
                                    VirtualUserManager.getInstance().setPkPriList(getPKPriListResult.getData());
                                }
                            }
                        }
                        if (callback != null) {
                            callback.onResult(loginResult.getCode(), CloudManager.getInstance().getAccountInfo());
                            callback = null;
                        }
                    }
                });
            } else {
                if (callback != null) {
                    // Passes null account info, unlike the other failure paths, which pass
                    // CloudManager's account info.
                    callback.onResult(-1, null);
                    callback = null;
                }
                AccountManager.loginState = 2;
            }
        }
    }


    /**
     * Turns a cloud login response into a code, -1 for a null response, sets state 2 for any
     * non-zero code and leaves the state unchanged on success, then hands the code and account
     * info to the callback once.
     */
    private class CloudLoginListener implements ResponseCallback<CloudLoginResult> {

        @Override
        public void onResponse(CloudLoginResult cloudLoginResult) {
            if (cancelled) {
                return;
            }
            int ret = -1;
            if (cloudLoginResult != null) {
                ret = cloudLoginResult.getCode();

                Logger.error(String.format("LoginWithPasswordTask, ret=[%s], account=[%s], des=[%s]",
                        cloudLoginResult.getCode(), cloudLoginResult.getUsername(), cloudLoginResult.getDescription()));
            }
            if (ret != 0) {
                AccountManager.loginState = 2;
            }

            if (callback != null) {
                callback.onResult(ret, CloudManager.getInstance().getAccountInfo());
                callback = null;
            }
        }
    }

}
