/*
 * Sends requests about industry accounts, stores, groups, devices and verification codes to
 * PrivarexApiClient, and hands each result to the caller's ResponseCallback as a plain Object.
 * Most methods add the session token from VirtualUserManager.getRealUserToken and an account
 * identifier from CloudManager's AccountInfo, so a session with account info must exist before
 * those methods are called. Every response goes through the private onResult hook first, then to
 * the callback if one was given. Some methods post the callback through TaskRunner.runUiTask, and
 * the rest call it on the thread that delivers the response. The instance holds no state of its
 * own.
 */
package com.privarex.industry.remote;

import android.text.TextUtils;

import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.common.task.TaskRunner;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.session.VirtualUserManager;
import com.v2.clhttpclient.api.model.AccountInfo;
import com.v2.clhttpclient.api.model.AddGBEntryIdResult;
import com.v2.clhttpclient.api.model.BatchCreateUserResult;
import com.v2.clhttpclient.api.model.ChangePasswordResult;
import com.v2.clhttpclient.api.model.CloudRequestResult;
import com.v2.clhttpclient.api.model.ForgetPasswordResult;
import com.v2.clhttpclient.api.model.GBGetDeviceListResult;
import com.v2.clhttpclient.api.model.GetDeviceListResult;
import com.v2.clhttpclient.api.model.GetGbAddDeviceIdResult;
import com.v2.clhttpclient.api.model.GetUserListResult;
import com.v2.clhttpclient.api.model.IndustryCommResult;
import com.v2.clhttpclient.api.model.SMBCheckVerifyCodeResult;
import com.v2.clhttpclient.api.model.SMBDevicePlayLimit;
import com.v2.clhttpclient.api.model.SMBGetDeviceListResult;
import com.v2.clhttpclient.api.model.SMBGetStoreAllCountResult;
import com.v2.clhttpclient.api.model.SMBGetStoreLinkListResult;
import com.v2.clhttpclient.api.model.SMBGetStoreListResult;
import com.v2.clhttpclient.api.model.SMBRequestResult;
import com.v2.clhttpclient.api.model.ShareIdToTokenResult;
import com.v2.clhttpclient.api.model.SmbAddGroupResult;
import com.v2.clhttpclient.api.model.SmbDeleteGroupDeviceResult;
import com.v2.clhttpclient.api.model.SmbDeviceAddGroupResult;
import com.v2.clhttpclient.api.model.SmbGroupDeviceListResult;
import com.v2.clhttpclient.api.model.SmbGroupListResult;
import com.v2.settings.bean.Profile;

import app.cloud.manager.CloudManager;

import java.io.File;
import java.util.List;

/**
 * Singleton facade over PrivarexApiClient. Each method fills in session values where needed, sends
 * one request and passes the result to a ResponseCallback. The result type is given per method.
 */
public class SmbRequestManager {

    /**
     * Created lazily by getInstance, and no other code in this class writes it.
     */
    private static SmbRequestManager instance;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private SmbRequestManager() {

    }

    /**
     * The outer null test skips the lock once the instance exists. The inner test, under the class
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static SmbRequestManager getInstance() {
        if (instance == null) {
            synchronized (SmbRequestManager.class) {
                if (instance == null) {
                    instance = new SmbRequestManager();

                }
            }
        }
        return instance;
    }

    /**
     * Gets the typed result as Object, so the caller casts it to the type the called method names.
     * getStoreCount passes null here when it skips its request, so null must be handled before
     * casting.
     */
    public interface ResponseCallback {
        void onResponse(Object object);
    }

    public interface SuccessCallback {
        void onSuccess();
    }

    public interface FailCallback {
        void onFail();
    }

    public interface DeviceSuccessCallback {
        void onSuccess(CameraDevice centerDevice);
    }
    /**
     * Every response handler passes its result here before notifying the caller. The body is
     * empty, so the call changes nothing.
     */
    private void onResult(Object object) {
    }

    /**
     * Sends userName and type through industryUpdateDevice, with no session token. The
     * IndustryCommResult goes to the callback through TaskRunner.runUiTask.
     */
    public void sendVerifyCode(String userName, String type, final ResponseCallback callback) {
        PrivarexApiClient.getInstance().industryUpdateDevice(userName,type, new app.callback.ResponseCallback<IndustryCommResult>() {
            @Override
            public void onResponse(IndustryCommResult industryCommResult) {
                onResult(industryCommResult);
                if (callback != null) {
                    // The callback is handed to TaskRunner.runUiTask instead of being called
                    // directly, so it does not run inside this response handler.
                    TaskRunner.runUiTask(() -> callback.onResponse(industryCommResult));
                }
            }
        });
    }
    /**
     * Sends the user name, new password and verify code, in that order, through sendSmbCommand.
     * The SMBRequestResult is posted through TaskRunner.runUiTask.
     */
    public void submitVerifyCode(String userName, String newPassword,String verifyCode, final ResponseCallback callback) {
        PrivarexApiClient.getInstance().sendSmbCommand(userName, newPassword,verifyCode, new app.callback.ResponseCallback<SMBRequestResult>() {
            @Override
            public void onResponse(SMBRequestResult smbRequestResult) {
                onResult(smbRequestResult);
                if (callback != null) {
                    TaskRunner.runUiTask(() -> callback.onResponse(smbRequestResult));
                }
            }
        });
    }

    /**
     * Unlike sendVerifyCode, this calls the callback directly on the thread that delivers the
     * IndustryCommResult. A caller that touches UI must switch threads itself.
     */
    public void queryAccount(String userName,final ResponseCallback callback) {
        PrivarexApiClient.getInstance().industryQueryOne(userName,new app.callback.ResponseCallback<IndustryCommResult>() {
            @Override
            public void onResponse(IndustryCommResult industryCommResult) {
                onResult(industryCommResult);
                if (callback != null) {
                    callback.onResponse(industryCommResult);
                }
            }
        });
    }

    public void queryEntry(String entryId,String protocol,final ResponseCallback callback) {
        // If getAccountInfo returns null, getUid throws NullPointerException here and no request
        // is sent. The same holds in every method of this class that reads the account info.
        AccountInfo accountInfo = CloudManager.getInstance().getAccountInfo();
        // The uid comes before entryId here, but queryEntryInfo passes entryId before the uid.
        // Keep each order when editing, since the client methods take their arguments by position.
        PrivarexApiClient.getInstance().industryQueryDevice(VirtualUserManager.getInstance().getRealUserToken(),String.valueOf(accountInfo.getUid()),entryId,protocol, new app.callback.ResponseCallback<IndustryCommResult>() {
            @Override
            public void onResponse(IndustryCommResult industryCommResult) {
                onResult(industryCommResult);
                if (callback != null) {
                    callback.onResponse(industryCommResult);
                }
            }
        });
    }
    /**
     * Goes through industryBindDevice with token, entryId and uid, and delivers the
     * IndustryCommResult directly.
     */
    public void queryEntryInfo(String entryId,final ResponseCallback callback) {
        AccountInfo accountInfo = CloudManager.getInstance().getAccountInfo();
        PrivarexApiClient.getInstance().industryBindDevice(VirtualUserManager.getInstance().getRealUserToken(),entryId,String.valueOf(accountInfo.getUid()), new app.callback.ResponseCallback<IndustryCommResult>() {
            @Override
            public void onResponse(IndustryCommResult industryCommResult) {
                onResult(industryCommResult);
                if (callback != null) {
                    callback.onResponse(industryCommResult);
                }
            }
        });
    }
    /**
     * Passes code first, then userName and type. The SMBCheckVerifyCodeResult is posted through
     * TaskRunner.runUiTask.
     */
    public void checkVerifyCode(String code, String userName,String type,final ResponseCallback callback) {
        PrivarexApiClient.getInstance().checkVerifyCode(code,userName,type, new app.callback.ResponseCallback<SMBCheckVerifyCodeResult>() {
            @Override
            public void onResponse(SMBCheckVerifyCodeResult iptcSmbCheckVerifyCodeResult) {
                onResult(iptcSmbCheckVerifyCodeResult);
                if (callback != null) {
                    TaskRunner.runUiTask(() -> callback.onResponse(iptcSmbCheckVerifyCodeResult));
                }
            }
        });
    }
    /**
     * userList is passed through as one string. Its format is decided by PrivarexApiClient, not
     * here.
     */
    public void batchCreateUsers(String storeId,String roleId,String locale,String password,String userList,final ResponseCallback callback) {
        // Puts the session token ahead of the caller's arguments, which are forwarded unchanged.
        // The BatchCreateUserResult goes to the callback directly.
        PrivarexApiClient.getInstance().batchCreateUsers(VirtualUserManager.getInstance().getRealUserToken(),storeId,roleId,locale,password,userList, new app.callback.ResponseCallback<BatchCreateUserResult>() {
            @Override
            public void onResponse(BatchCreateUserResult batchCreateUserResult) {
                onResult(batchCreateUserResult);
                if (callback != null) {
                    callback.onResponse(batchCreateUserResult);
                }
            }
        });
    }
    /**
     * Maps to forgetPassword with only the user name and needs no session token. The
     * ForgetPasswordResult is posted through TaskRunner.runUiTask.
     */
    public void resetPassword(String userName, final ResponseCallback callback) {
        PrivarexApiClient.getInstance().forgetPassword(userName, new app.callback.ResponseCallback<ForgetPasswordResult>() {
            @Override
            public void onResponse(ForgetPasswordResult forgetPasswordResult) {
                onResult(forgetPasswordResult);
                if (callback != null) {
                    TaskRunner.runUiTask(() -> callback.onResponse(forgetPasswordResult));
                }
            }
        });
    }
    public void changePassword(String currentPw, String newPw, final ResponseCallback callback) {
        // Sends the session token with the current and new password. The ChangePasswordResult is
        // posted through TaskRunner.runUiTask.
        PrivarexApiClient.getInstance().changePassword(VirtualUserManager.getInstance().getRealUserToken(),currentPw, newPw, new app.callback.ResponseCallback<ChangePasswordResult>() {
            @Override
            public void onResponse(ChangePasswordResult changePasswordResult) {
                onResult(changePasswordResult);
                if (callback != null) {
                    TaskRunner.runUiTask(() -> callback.onResponse(changePasswordResult));
                }
            }
        });
    }

    public void getGroupList(final ResponseCallback callback) {
        // The group calls identify the account by AccountInfo.getUserId. queryEntry,
        // queryEntryInfo, addGbEntryId and getGbAddDeviceIds send String.valueOf(getUid())
        // instead, which is a different field.
        PrivarexApiClient.getInstance().getGroupList(VirtualUserManager.getInstance().getRealUserToken(), CloudManager.getInstance().getAccountInfo().getUserId(), new app.callback.ResponseCallback<SmbGroupListResult>() {
            @Override
            public void onResponse(SmbGroupListResult smbGroupListResult) {
                onResult(smbGroupListResult);
                if (callback != null) {
                    callback.onResponse(smbGroupListResult);
                }

            }
        });
    }

    public void getGroupDevices(String groupId, final ResponseCallback callback) {
        // Sends token, userId and groupId. The SmbGroupDeviceListResult goes to the callback
        // directly.
        PrivarexApiClient.getInstance().getGroupDeviceList(VirtualUserManager.getInstance().getRealUserToken(), CloudManager.getInstance().getAccountInfo().getUserId(), groupId, new app.callback.ResponseCallback<SmbGroupDeviceListResult>() {
            @Override
            public void onResponse(SmbGroupDeviceListResult smbGroupDeviceListResult) {
                onResult(smbGroupDeviceListResult);
                if (callback != null) {
                    callback.onResponse(smbGroupDeviceListResult);
                }
            }
        });
    }

    public void addGroup(String groupName, final ResponseCallback callback) {
        // The new group's name follows the token and userId. The SmbAddGroupResult goes to the
        // callback directly.
        PrivarexApiClient.getInstance().addGroup(VirtualUserManager.getInstance().getRealUserToken(), CloudManager.getInstance().getAccountInfo().getUserId(), groupName, new app.callback.ResponseCallback<SmbAddGroupResult>() {
            @Override
            public void onResponse(SmbAddGroupResult smbAddGroupResult) {
                onResult(smbAddGroupResult);
                if (callback != null) {
                    callback.onResponse(smbAddGroupResult);
                }
            }
        });
    }

    public void addDeviceToGroup(String groupId, String deviceId, final ResponseCallback callback) {
        // This is the only group call that also sends VirtualUserManager.getStoreId, so the
        // session store id is part of the request. Unlike addGbEntryId, it does not look at the
        // temporary store id.
        PrivarexApiClient.getInstance().addDeviceToGroup(VirtualUserManager.getInstance().getRealUserToken(), CloudManager.getInstance().getAccountInfo().getUserId(), VirtualUserManager.getInstance().getStoreId(), groupId, deviceId, new app.callback.ResponseCallback<SmbDeviceAddGroupResult>() {
            @Override
            public void onResponse(SmbDeviceAddGroupResult smbDeviceAddGroupResult) {
                onResult(smbDeviceAddGroupResult);
                if (callback != null) {
                    callback.onResponse(smbDeviceAddGroupResult);
                }
            }
        });
    }



    public void deleteGroupDevice(String groupId, String deviceId, final ResponseCallback callback) {
        // Maps to removeDeviceFromGroup with token, userId, groupId and deviceId. The
        // SmbDeleteGroupDeviceResult goes to the callback directly.
        PrivarexApiClient.getInstance().removeDeviceFromGroup(VirtualUserManager.getInstance().getRealUserToken(), CloudManager.getInstance().getAccountInfo().getUserId(), groupId, deviceId, new app.callback.ResponseCallback<SmbDeleteGroupDeviceResult>() {
            @Override
            public void onResponse(SmbDeleteGroupDeviceResult smbDeleteGroupDeviceResult) {
                onResult(smbDeleteGroupDeviceResult);
                if (callback != null) {
                    callback.onResponse(smbDeleteGroupDeviceResult);
                }
            }
        });
    }

    public void getDeviceList(List<String> deviceIds, final ResponseCallback callback) {
        // The deviceIds list goes unchanged to getSmbDeviceListByIds, along with token and userId.
        // The SMBGetDeviceListResult goes to the callback directly.
        PrivarexApiClient.getInstance().getSmbDeviceListByIds(VirtualUserManager.getInstance().getRealUserToken(), CloudManager.getInstance().getAccountInfo().getUserId(), deviceIds, new app.callback.ResponseCallback<SMBGetDeviceListResult>() {
            @Override
            public void onResponse(SMBGetDeviceListResult smbDeviceInfoListGB) {
                onResult(smbDeviceInfoListGB);
                if (callback != null) {
                    callback.onResponse(smbDeviceInfoListGB);
                }
            }
        });
    }

    /**
     * Adds no token or account id: srcId, did and channelNo go straight to requestProfile, and the
     * callback gets a Profile.
     */
    public void getProfile(String srcId, String did, int channelNo, final ResponseCallback callback) {
        PrivarexApiClient.getInstance().requestProfile(srcId, did, channelNo,new app.callback.ResponseCallback<Profile>() {
            @Override
            public void onResponse(Profile profile) {
                onResult(profile);
                if (callback != null) {
                    callback.onResponse(profile);
                }
            }
        });
    }
    /**
     * Takes one deviceId but calls getDeviceList, so the callback gets a GetDeviceListResult, the
     * list type.
     */
    public void getDeviceInfo(String deviceId, final ResponseCallback callback) {
        PrivarexApiClient.getInstance().getDeviceList(deviceId,new app.callback.ResponseCallback<GetDeviceListResult>() {
            @Override
            public void onResponse(GetDeviceListResult getDeviceListResult) {
                onResult(getDeviceListResult);
                if (callback != null) {
                    callback.onResponse(getDeviceListResult);
                }
            }
        });
    }

    public void getDevicePlayLimit(String deviceId, final ResponseCallback callback) {
        // getPlayLimit takes the token, then deviceId, then getUserId. The callback gets an
        // SMBDevicePlayLimit.
        PrivarexApiClient.getInstance().getPlayLimit(VirtualUserManager.getInstance().getRealUserToken(),deviceId, CloudManager.getInstance().getAccountInfo().getUserId(), new app.callback.ResponseCallback<SMBDevicePlayLimit>() {
            @Override
            public void onResponse(SMBDevicePlayLimit smbDevicePlayLimit) {
                onResult(smbDevicePlayLimit);
                if (callback != null) {
                    callback.onResponse(smbDevicePlayLimit);
                }
            }
        });
    }
    public void getDeviceListByToken(String token,String srcId, final ResponseCallback callback) {
        // The caller supplies the token instead of the session one. getDeviceListByGroup takes
        // srcId before token, the reverse of this method's parameter order.
        PrivarexApiClient.getInstance().getDeviceListByGroup(srcId,token,new app.callback.ResponseCallback<GetDeviceListResult>() {
            @Override
            public void onResponse(GetDeviceListResult getDeviceListResult) {
                onResult(getDeviceListResult);
                if (callback != null) {
                    callback.onResponse(getDeviceListResult);
                }
            }
        });
    }
    public void shareIdToToken(String shareId, final ResponseCallback callback) {
        // Exchanges shareId through getShareToken with no session data added. The callback gets a
        // ShareIdToTokenResult.
        PrivarexApiClient.getInstance().getShareToken(shareId, new app.callback.ResponseCallback<ShareIdToTokenResult>() {
            @Override
            public void onResponse(ShareIdToTokenResult shareCodeToTokenResult) {
                onResult(shareCodeToTokenResult);
                if (callback != null) {
                    callback.onResponse(shareCodeToTokenResult);
                }
            }
        });
    }

    public void addGbEntryId(String typeNumber,String generateNumber,String protocol,final ResponseCallback callback) {
        AccountInfo accountInfo = CloudManager.getInstance().getAccountInfo();
        String temporaryStoreId = VirtualUserManager.getInstance().getTemporaryStoreId();
        // Uses the temporary store id when it is set, otherwise the session store id. For example,
        // a temporary id of null or "" with session store "s1" sends "s1", while a temporary id of
        // "t9" sends "t9" whatever the session store is. The password argument is a constant, not
        // caller input.
        PrivarexApiClient.getInstance().addGbEntry(VirtualUserManager.getInstance().getRealUserToken(),
                TextUtils.isEmpty(temporaryStoreId)?VirtualUserManager.getInstance().getStoreId():temporaryStoreId,
                typeNumber,generateNumber,"<DEFAULT_PASSWORD>",String.valueOf(accountInfo.getUid()),protocol,
                new app.callback.ResponseCallback<AddGBEntryIdResult>() {
                    @Override
                    public void onResponse(AddGBEntryIdResult addGBEntryIdResult) {
                        onResult(addGBEntryIdResult);
                        if (callback != null) {
                            callback.onResponse(addGBEntryIdResult);
                        }
                    }
                });
    }

    public void getStoreList(String storeId, final ResponseCallback callback) {
        // Calls getStoreList with storeId only, with no token. SMBGetStoreListResult goes to the
        // callback directly.
        PrivarexApiClient.getInstance().getStoreList(storeId,new app.callback.ResponseCallback<SMBGetStoreListResult>() {
            @Override
            public void onResponse(SMBGetStoreListResult smbGetStoreListResult) {
                onResult(smbGetStoreListResult);
                if (callback != null) {
                    callback.onResponse(smbGetStoreListResult);
                }
            }
        });
    }
    public void getUserList(String page, String pageSize, final ResponseCallback callback) {
        // The two empty strings fill the client's parameters between the token and page. page and
        // pageSize are forwarded as strings.
        PrivarexApiClient.getInstance().getUserList(VirtualUserManager.getInstance().getRealUserToken(),"", "",page,pageSize, new app.callback.ResponseCallback<GetUserListResult>() {
            @Override
            public void onResponse(GetUserListResult getUserListResult) {
                onResult(getUserListResult);
                if (callback != null) {
                    callback.onResponse(getUserListResult);
                }
            }
        });
    }
    public void getGbAddDeviceIds(String pageNum, String pageSize, final ResponseCallback callback) {
        AccountInfo accountInfo = CloudManager.getInstance().getAccountInfo();
        String temporaryStoreId = VirtualUserManager.getInstance().getTemporaryStoreId();
        // Same temporary-store fallback as addGbEntryId, but here the store id comes first and the
        // token comes last.
        PrivarexApiClient.getInstance().getGbAddDeviceId(TextUtils.isEmpty(temporaryStoreId)?VirtualUserManager.getInstance().getStoreId():temporaryStoreId,pageNum,pageSize,
                String.valueOf(accountInfo.getUid()),VirtualUserManager.getInstance().getRealUserToken(), new app.callback.ResponseCallback<GetGbAddDeviceIdResult>() {
            @Override
            public void onResponse(GetGbAddDeviceIdResult getUserListResult) {
                onResult(getUserListResult);
                if (callback != null) {
                    callback.onResponse(getUserListResult);
                }
            }
        });
    }


    public void getStoreDevices(String storeId, final ResponseCallback callback) {
        // Same request as getStoreDevicesByChannel, with entryId, deviceId and channelParentId all
        // sent as empty strings.
        PrivarexApiClient.getInstance().getGbDeviceListByArea(VirtualUserManager.getInstance().getRealUserToken(), storeId, "", "", "", new app.callback.ResponseCallback<GBGetDeviceListResult>() {
            @Override
            public void onResponse(GBGetDeviceListResult gbGetDeviceListResult) {
                onResult(gbGetDeviceListResult);
                if (callback != null) {
                    callback.onResponse(gbGetDeviceListResult);
                }
            }
        });
    }

    public void getStoreDevicesByChannel(String storeId, String entryId, String deviceId, String channelParentId,final ResponseCallback callback) {
        // All four filters go to getGbDeviceListByArea after the session token. The callback gets
        // a GBGetDeviceListResult.
        PrivarexApiClient.getInstance().getGbDeviceListByArea(VirtualUserManager.getInstance().getRealUserToken(), storeId, entryId, deviceId, channelParentId, new app.callback.ResponseCallback<GBGetDeviceListResult>() {
            @Override
            public void onResponse(GBGetDeviceListResult gbGetDeviceListResult) {
                onResult(gbGetDeviceListResult);
                if (callback != null) {
                    callback.onResponse(gbGetDeviceListResult);
                }
            }
        });
    }

    public void getStoreCount(String parentId, List<String> storeIds, final ResponseCallback callback) {
        // TextUtils.isEmpty is true for both null and "", so the request is skipped only when
        // parentId is empty and storeIds is a non-null empty list. For example, ("", null) sends,
        // ("", []) does not, and ("p1", []) sends.
        if (!TextUtils.isEmpty(parentId) || storeIds == null || storeIds.size() >= 1) {
            PrivarexApiClient.getInstance().getStoreAllCount(parentId, storeIds, new app.callback.ResponseCallback<SMBGetStoreAllCountResult>() {
                @Override
                public void onResponse(SMBGetStoreAllCountResult smbGetStoreAllCountResult) {
                    onResult(smbGetStoreAllCountResult);
                    if (callback != null) {
                        callback.onResponse(smbGetStoreAllCountResult);
                    }

                }
            });
        } else {
            if (callback != null) {
                // The skip path answers at once, on the caller's thread and without onResult, by
                // passing null to the callback.
                callback.onResponse(null);
            }
        }
    }

    public void getStoreLinkList(String shopId, final ResponseCallback callback) {
        // Calls getStoreLinkList with shopId only. SMBGetStoreLinkListResult goes to the callback
        // directly.
        PrivarexApiClient.getInstance().getStoreLinkList(shopId, new app.callback.ResponseCallback<SMBGetStoreLinkListResult>() {
            @Override
            public void onResponse(SMBGetStoreLinkListResult smbGetStoreLinkListResult) {
                onResult(smbGetStoreLinkListResult);
                if (callback != null) {
                    callback.onResponse(smbGetStoreLinkListResult);
                }
            }
        });
    }

    public void createUser(String username,String name,String email,String password,String storeName,String locale,String language,String telephone,String areaCode,String fileInfo,File file,final ResponseCallback callback) {
        // Every profile field and the File go to uploadIndustryFile in one call, with no session
        // token added. The callback gets an IndustryCommResult.
        PrivarexApiClient.getInstance().uploadIndustryFile(username,name,email,password,storeName,locale,language,telephone,areaCode,fileInfo,file, new app.callback.ResponseCallback<IndustryCommResult>() {
           @Override
           public void onResponse(IndustryCommResult industryCommResult) {
               onResult(industryCommResult);
               if (callback != null) {
                   callback.onResponse(industryCommResult);
               }
           }
        });
    }

    public void saveUser(boolean edit, String userId, String password, String storeId, String roleId, String phone, String name, String userName, String email, String areaCode, String locale, final ResponseCallback callback) {
        // With edit false, an empty user id is sent whatever userId holds. With edit true, userId
        // is sent.
        PrivarexApiClient.getInstance().industryShopUpdate(VirtualUserManager.getInstance().getRealUserToken(), edit?userId:"", password, storeId, roleId, phone, name, userName, email, areaCode, locale, new app.callback.ResponseCallback<IndustryCommResult>() {
            @Override
            public void onResponse(IndustryCommResult IndustrySaveUserResult) {
                onResult(IndustrySaveUserResult);
                if (callback != null) {
                    callback.onResponse(IndustrySaveUserResult);
                }
            }
        });
    }

    public void queryUser(String userId,final ResponseCallback callback) {
        // Sends the session token and userId through industryShopOp. The callback gets an
        // IndustryCommResult.
        PrivarexApiClient.getInstance().industryShopOp(VirtualUserManager.getInstance().getRealUserToken(), userId,new app.callback.ResponseCallback<IndustryCommResult>() {
            @Override
            public void onResponse(IndustryCommResult IndustryCommResult) {
                onResult(IndustryCommResult);
                if (callback != null) {
                    callback.onResponse(IndustryCommResult);
                }
            }
        });
    }

    public void sendCloudEmail(String sendTo,  final ResponseCallback callback) {
        // sendTo is the only argument passed to queryAccountInfo. The CloudRequestResult goes to
        // the callback directly, not through runUiTask.
        PrivarexApiClient.getInstance().queryAccountInfo(sendTo, new app.callback.ResponseCallback<CloudRequestResult>() {
            @Override
            public void onResponse(CloudRequestResult cloudRequestResult) {
                onResult(cloudRequestResult);
                if (callback != null) {
                    callback.onResponse(cloudRequestResult);

                }
            }
        });
    }

}
