/*
 * Device and store contract in which every method returns nothing and passes a result, typed by
 * its bound model, to a ResponseCallback; no member answers directly. IndustryCommResult bounds
 * six methods, while SMBGetStoreAllCountResult and SMBGetDeviceListResult bound two each, so a
 * callback typed to one of those models can be reused across its group. Almost all inputs are
 * Strings, including coordinates and every parameter named deviceIds, so callers must keep
 * argument order themselves; the compiler accepts any swap among them.
 */
package smb.device;

import com.v2.clhttpclient.api.model.AddGBEntryIdResult;
import com.v2.clhttpclient.api.model.ChangePasswordResult;
import com.v2.clhttpclient.api.model.CheckUserExistResult;
import com.v2.clhttpclient.api.model.GBGetDeviceListResult;
import com.v2.clhttpclient.api.model.GetGbAddDeviceIdResult;
import com.v2.clhttpclient.api.model.GetPKPriListResult;
import com.v2.clhttpclient.api.model.GetWatermarkInfo;
import com.v2.clhttpclient.api.model.IndustryCommResult;
import com.v2.clhttpclient.api.model.IndustryDeleteDeviceResult;
import com.v2.clhttpclient.api.model.LoginResult;
import com.v2.clhttpclient.api.model.SMBCheckVerifyCodeResult;
import com.v2.clhttpclient.api.model.SMBDevicePlayLimit;
import com.v2.clhttpclient.api.model.SMBGetDeviceListResult;
import com.v2.clhttpclient.api.model.SMBGetStoreAllCountResult;
import com.v2.clhttpclient.api.model.SMBGetStoreLinkListResult;
import com.v2.clhttpclient.api.model.SMBGetStoreListResult;
import com.v2.clhttpclient.api.model.SMBLoginResult;
import com.v2.clhttpclient.api.model.SmbDeleteGroupDeviceResult;
import com.v2.clhttpclient.api.model.SmbDeviceAddGroupResult;

import app.callback.CredentialChecker;
import app.callback.ResponseCallback;

import java.io.File;
import java.util.List;

/**
 * Only a few members take collections or objects rather than Strings: getSmbStoreAllCount takes a
 * List named storeIds, getSmbDeviceListByIds takes a List named shopId alongside String deviceId
 * and keyword, and uploadIndustryFile takes a java.io.File after ten Strings. The two login
 * methods return different models: smbLogin gives SMBLoginResult from a username and password, and
 * login gives LoginResult from those plus uid and token. getSmbStoreAllCount and getSmbStoreCount
 * share a result bound but differ in input, a List versus one storeId String.
 */
public interface SmbDeviceApi extends CredentialChecker {

    <T extends SMBGetDeviceListResult> void getSmbDeviceList(String storeId, String keyword, ResponseCallback<T> callback);

    <T extends AddGBEntryIdResult> void addGbEntry(String addrId, String gbId, String gbName,
                                                   String longitude, String latitude,
                                                   String ext, String xfsImgUrl, ResponseCallback<T> callback);

    <T extends SMBGetStoreAllCountResult> void getSmbStoreAllCount(List<String> storeIds, ResponseCallback<T> callback);

    <T extends IndustryCommResult> void industryQueryDevice(String storeId, String deviceId, String orderBy, String desc, ResponseCallback<T> callback);

    <T extends GetPKPriListResult> void getPkPrivilegeList(String operator, ResponseCallback<T> callback);

    <T extends IndustryCommResult> void industryBindDevice(String shopId, String deviceName, String deviceIp, ResponseCallback<T> callback);

    <T extends SMBLoginResult> void smbLogin(String username, String password, ResponseCallback<T> callback);

    <T extends GBGetDeviceListResult> void getGbDeviceList(String name, String label, String keyword, String virtual, ResponseCallback<T> callback);

    <T extends SMBGetStoreListResult> void getSmbStoreList(String superStoreId, ResponseCallback<T> callback);

    <T extends ChangePasswordResult> void changePassword(String username, String oldPassword, String newPassword, ResponseCallback<T> callback);

    <T extends SmbDeleteGroupDeviceResult> void deleteSmbGroupDevice(String operator, String shopId, String deviceIds, ResponseCallback<T> callback);

    <T extends IndustryCommResult> void industryAddDevice(String shopId, String deviceName, String addrId, String longitude, String latitude, String deviceIds, String ext, String account, String desc, ResponseCallback<T> callback);

    <T extends SmbDeviceAddGroupResult> void addSmbDeviceToGroup(String operator, String shopId, String deviceIds, String ext, ResponseCallback<T> callback);

    <T extends GetGbAddDeviceIdResult> void getGbAddDeviceId(String operator, String longitude, String latitude, String oldList, String newList, ResponseCallback<T> callback);

    <T extends SMBGetStoreLinkListResult> void getSmbStoreLinks(String storeId, ResponseCallback<T> callback);

    <T extends IndustryCommResult> void industryUpdateDevice(String deviceId, String doName, ResponseCallback<T> callback);

    <T extends SMBGetStoreAllCountResult> void getSmbStoreCount(String storeId, ResponseCallback<T> callback);

    <T extends IndustryCommResult> void industryQueryOne(String deviceId, ResponseCallback<T> callback);

    <T extends SMBDevicePlayLimit> void getSmbPlayLimit(String operator, String deviceId, String buyerId, ResponseCallback<T> callback);

    <T extends IndustryDeleteDeviceResult> void deleteIndustryDevice(String operator, String shopId, String deviceIds, String cache, ResponseCallback<T> callback);

    <T extends LoginResult> void login(String username, String password, String uid, String token, ResponseCallback<T> callback);

    <T extends CheckUserExistResult> void checkUserExist(String username, ResponseCallback<T> callback);

    <T extends IndustryCommResult> void uploadIndustryFile(String shopId, String deviceIds, String type, String doName, String ext, String did, String operator, String mode, String platform, String method, File file, ResponseCallback<T> callback);

    <T extends SMBGetDeviceListResult> void getSmbDeviceListByIds(String deviceId, String keyword, List<String> shopId, ResponseCallback<T> callback);

    <T extends GetWatermarkInfo> void getWatermarkInfo(ResponseCallback<T> callback);

    <T extends SMBCheckVerifyCodeResult> void checkSmbVerifyCode(String phone, String code, String permi, ResponseCallback<T> callback);

}
