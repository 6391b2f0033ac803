/*
 * Gives the app one shared FullClient. initialize builds it once through ServiceProxy.createProxy
 * under double-checked locking, getInstance hands it out, and release shuts down ClSdk and clears
 * it so that initialize can build a new one. The other static methods pass settings on to
 * CloudConfig and ClSdk, keep a session token in a static field, and pass credentials to
 * ServiceProxy.verify. Callers must run initialize before getInstance, which throws
 * IllegalStateException while no instance is held. The instance methods implement FullClient with
 * fixed results: each void method returns without using its arguments or callback, and the
 * value-returning ones give a constant false, true or null, except checkCredentials, which asks
 * ServiceProxy.verify.
 */
package com.arcsoft.privarex;

import android.content.Context;

import com.v2.clhttpclient.api.model.AddGBEntryIdResult;
import com.v2.clhttpclient.api.model.AddIotDoorLockResult;
import com.v2.clhttpclient.api.model.AddOrUpdateResult;
import com.v2.clhttpclient.api.model.AttrGetResult;
import com.v2.clhttpclient.api.model.BaseResponse;
import com.v2.clhttpclient.api.model.BatchCreateUserResult;
import com.v2.clhttpclient.api.model.BellWakeUpResult;
import com.v2.clhttpclient.api.model.BindWiredCameraInfoResult;
import com.v2.clhttpclient.api.model.ChangePasswordResult;
import com.v2.clhttpclient.api.model.CheckDeviceUpdateResult;
import com.v2.clhttpclient.api.model.CheckTrialAllowResult;
import com.v2.clhttpclient.api.model.CheckUserExistResult;
import com.v2.clhttpclient.api.model.CityShopResponse;
import com.v2.clhttpclient.api.model.CloudLoginResult;
import com.v2.clhttpclient.api.model.CloudRegisterResult;
import com.v2.clhttpclient.api.model.CloudRequestResult;
import com.v2.clhttpclient.api.model.ConfigResponse;
import com.v2.clhttpclient.api.model.CurrentPackageUseInfoResponse;
import com.v2.clhttpclient.api.model.CurrentServiceResult;
import com.v2.clhttpclient.api.model.DeleteFaceInfoResult;
import com.v2.clhttpclient.api.model.EsdCheckCompatibilityRet;
import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.clhttpclient.api.model.EsdUpdateResult;
import com.v2.clhttpclient.api.model.FaceLabelList;
import com.v2.clhttpclient.api.model.FaceLibraryResponse;
import com.v2.clhttpclient.api.model.FacePicList;
import com.v2.clhttpclient.api.model.ForgetPasswordResult;
import com.v2.clhttpclient.api.model.GBAPIResult;
import com.v2.clhttpclient.api.model.GBCameraAwakeResult;
import com.v2.clhttpclient.api.model.GBGetDeviceListResult;
import com.v2.clhttpclient.api.model.GetActiveResultInfo;
import com.v2.clhttpclient.api.model.GetActivityListResult;
import com.v2.clhttpclient.api.model.GetBootStrapAdvertResult;
import com.v2.clhttpclient.api.model.GetBundleIdInfoResult;
import com.v2.clhttpclient.api.model.GetCameraRegionResult;
import com.v2.clhttpclient.api.model.GetCaptchaResult;
import com.v2.clhttpclient.api.model.GetCheckIdResultInfo;
import com.v2.clhttpclient.api.model.GetDeviceFaceResult;
import com.v2.clhttpclient.api.model.GetDeviceListGbResult;
import com.v2.clhttpclient.api.model.GetDeviceListResult;
import com.v2.clhttpclient.api.model.GetDeviceListsResult;
import com.v2.clhttpclient.api.model.GetDoorLockDetailResult;
import com.v2.clhttpclient.api.model.GetDoorLockPwdListResult;
import com.v2.clhttpclient.api.model.GetFaceInfoListResult;
import com.v2.clhttpclient.api.model.GetFacePicResult;
import com.v2.clhttpclient.api.model.GetFacePropertyListResult;
import com.v2.clhttpclient.api.model.GetFirmWareDetailResult;
import com.v2.clhttpclient.api.model.GetGatewayServerInfo;
import com.v2.clhttpclient.api.model.GetGbAddDeviceIdResult;
import com.v2.clhttpclient.api.model.GetGroupListResult;
import com.v2.clhttpclient.api.model.GetH5ActivityListResult;
import com.v2.clhttpclient.api.model.GetInternationalResult;
import com.v2.clhttpclient.api.model.GetMapDeviceListResult;
import com.v2.clhttpclient.api.model.GetMapStoreListResult;
import com.v2.clhttpclient.api.model.GetMissedEventCountResult;
import com.v2.clhttpclient.api.model.GetPKPriListResult;
import com.v2.clhttpclient.api.model.GetPrivateShareListResult;
import com.v2.clhttpclient.api.model.GetProductKeyInfoResult;
import com.v2.clhttpclient.api.model.GetPurchaseInfoListResult;
import com.v2.clhttpclient.api.model.GetRelayIpInfoListResult;
import com.v2.clhttpclient.api.model.GetServiceInfoListResult;
import com.v2.clhttpclient.api.model.GetShopByIdResponse;
import com.v2.clhttpclient.api.model.GetUserListResult;
import com.v2.clhttpclient.api.model.GetWatermarkInfo;
import com.v2.clhttpclient.api.model.IndustryCommResult;
import com.v2.clhttpclient.api.model.IndustryDeleteDeviceResult;
import com.v2.clhttpclient.api.model.IotCommonResult;
import com.v2.clhttpclient.api.model.LoginResult;
import com.v2.clhttpclient.api.model.MakeStrangeResult;
import com.v2.clhttpclient.api.model.NotifyListResponse;
import com.v2.clhttpclient.api.model.PersonFaceInfoResult;
import com.v2.clhttpclient.api.model.QuickLocationResult;
import com.v2.clhttpclient.api.model.RecognizeListResponse;
import com.v2.clhttpclient.api.model.RegionConfigList;
import com.v2.clhttpclient.api.model.ReqBaseResult;
import com.v2.clhttpclient.api.model.SMBAddFollowResult;
import com.v2.clhttpclient.api.model.SMBCheckVerifyCodeResult;
import com.v2.clhttpclient.api.model.SMBDevicePlayLimit;
import com.v2.clhttpclient.api.model.SMBDevicePlayLimitNew;
import com.v2.clhttpclient.api.model.SMBGetDeviceListResult;
import com.v2.clhttpclient.api.model.SMBGetEventListResponse;
import com.v2.clhttpclient.api.model.SMBGetRoleListResponse;
import com.v2.clhttpclient.api.model.SMBGetRolePrivListResponse;
import com.v2.clhttpclient.api.model.SMBGetStoreAllCountResult;
import com.v2.clhttpclient.api.model.SMBGetStoreLinkListResult;
import com.v2.clhttpclient.api.model.SMBGetStoreListResult;
import com.v2.clhttpclient.api.model.SMBLoginResult;
import com.v2.clhttpclient.api.model.SMBRequestResult;
import com.v2.clhttpclient.api.model.SMBRoleInfoResponse;
import com.v2.clhttpclient.api.model.SMBSearchChannelListResult;
import com.v2.clhttpclient.api.model.SMBSearchOrganizationStoreListResult;
import com.v2.clhttpclient.api.model.SMBSearchStoreListResult;
import com.v2.clhttpclient.api.model.SMBUpdateRoleResponse;
import com.v2.clhttpclient.api.model.SaveFaceInfoResult;
import com.v2.clhttpclient.api.model.ShareDeviceByBatchResult;
import com.v2.clhttpclient.api.model.ShareDeviceResult;
import com.v2.clhttpclient.api.model.ShareIdToTokenResult;
import com.v2.clhttpclient.api.model.SmbAddGroupResult;
import com.v2.clhttpclient.api.model.SmbDeleteGroupDeviceResult;
import com.v2.clhttpclient.api.model.SmbDeleteGroupResult;
import com.v2.clhttpclient.api.model.SmbDeviceAddGroupResult;
import com.v2.clhttpclient.api.model.SmbGroupDeviceListResult;
import com.v2.clhttpclient.api.model.SmbGroupListResult;
import com.v2.clhttpclient.api.model.SupportMobileCountryResult;
import com.v2.clhttpclient.api.model.TimelineShareFileResult;
import com.v2.clhttpclient.api.model.ToListResponse;
import com.v2.clhttpclient.api.model.UpnsMessageCountResult;
import com.v2.clhttpclient.api.model.UpnsRegisterResult;
import com.v2.clhttpclient.api.model.UpnsRequestResult;
import com.v2.clhttpclient.api.model.UpnsSubscriptionListResult;
import com.v2.clhttpclient.api.model.UpnsSwitchAlarmResult;
import com.v2.clhttpclient.api.model.UserLoginLogResult;
import com.v2.clhttpclient.api.model.VipSetResult;
import com.v2.clhttpclient.api.model.VisPlayUrlResult;
import com.v2.clhttpclient.api.model.util.UserInfoResult;
import com.v2.clsdk.CloudConfig;
import com.v2.clsdk.ClSdk;
import com.v2.clsdk.DnsCallback;
import com.v2.clsdk.config.DnsHelper;
import com.v2.clsdk.discovery.DeviceDiscoverer;
import com.v2.clsdk.discovery.DeviceRegister;
import com.v2.clsdk.discovery.DiscoverParam;
import com.v2.clsdk.discovery.RegisterParam;
import com.v2.settings.bean.BaseProfile;

import app.cloud.api2.CloudApi;
import app.callback.ResponseCallback;
import app.client.FullClient;
import app.client.ServiceProxy;
import app.http2.HttpResult;
import relay.client.protocol.RelayCallback;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * The class is abstract, so nothing here builds it with new. The only instance it stores comes
 * from ServiceProxy.createProxy, which receives this class object. Because it implements
 * FullClient, each annotated override below must keep the interface's exact signature, generic
 * bound included, or compilation fails.
 */
public abstract class PrivarexApiClient implements FullClient {
    /**
     * The field is volatile so that a thread reading it without the lock, in initialize,
     * isInitialized or getInstance, sees the reference as soon as another thread has written it.
     * Without volatile, the unlocked null check in initialize could see a stale null and the
     * thread would go on to the lock.
     */
    private static volatile FullClient instance;
    /**
     * Holds one session token for the whole process, shared by every caller because it is static.
     * It starts as an empty string, not null, so getToken returns null only if null was passed to
     * setToken.
     */
    private static String token = "";

    /**
     * Returns true only for the call that stores a new instance, and false when one already
     * exists. A second call with a different key, secret or environment therefore leaves the first
     * client in place and its own arguments unused. Example: initialize(ctx, k1, s1, env) followed
     * by initialize(ctx, k2, s2, env) gives true, then false, and the stored instance is still the
     * one built from k1 and s1.
     */
    public static boolean initialize(Context context, String key, String secret, DnsHelper.Environment2 environment2) {
        // This first check runs without the lock, so once an instance exists every later call
        // returns false without synchronizing.
        if (instance == null) {
            // Locking on the class object makes threads that all saw null take turns, so only one
            // of them goes on to build the instance.
            synchronized (PrivarexApiClient.class) {
                // Second check, inside the lock. A thread that waited here while another thread
                // finished initialize now sees the stored instance and falls through to return
                // false, instead of building a second one.
                if (instance == null) {
                    // The proxy is built from this abstract class together with the caller's
                    // context, key, secret and environment. Assigning it to the volatile field
                    // publishes it to other threads.
                    instance = ServiceProxy.createProxy(PrivarexApiClient.class, context, key, secret, environment2);
                    return true;
                }
            }
        }
        // Reached when either null check found an instance already stored.
        return false;
    }

    /**
     * Lets callers test for an instance before calling getInstance, which would throw instead. It
     * reads the volatile field without locking, so the answer can change right after it returns if
     * another thread calls initialize or release.
     */
    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Hands the pair to ServiceProxy.verify and discards the boolean it returns, so this class
     * stores nothing. A caller that needs to know whether the pair was accepted should use
     * checkCredentials, which returns the result of that same call.
     */
    public static void setCredentials(String username, String password) {
        ServiceProxy.verify(username, password);
    }

    /**
     * Replaces the process-wide token that getToken reads. The value is stored as given, with no
     * check for null or empty.
     */
    public static void setToken(String tokenval) {
        token = tokenval;
    }

    /**
     * Forwards to CloudConfig.enableDebug. enableDebug below forwards to ClSdk.enableDebug
     * instead, so the two switches reach different classes, and turning one on does not turn on
     * the other.
     */
    public static void setDebugLogging(boolean enable) {
        CloudConfig.enableDebug(enable);
    }

    /**
     * Passes the level straight to CloudConfig.setLogLevel; nothing here checks its range.
     */
    public static void setLogLevel(int value) {
        CloudConfig.setLogLevel(value);
    }

    /**
     * Stores the key through CloudConfig, where getProductKey and getClientId later read it back.
     */
    public static void setProductKey(String value) {
        CloudConfig.setProductKey(value);
    }

    /**
     * Passes the secret to CloudConfig.setProductSecret. This class keeps no copy and has no
     * getter for it.
     */
    public static void setProductSecret(String value) {
        CloudConfig.setProductSecret(value);
    }

    /**
     * Targets ClSdk rather than CloudConfig, unlike setDebugLogging above.
     */
    public static void enableDebug(boolean value) {
        ClSdk.enableDebug(value);
    }

    /**
     * Works in two steps: ClSdk.destroy runs first, and only then is instance cleared, so
     * isInitialized still reports true until the second step. After release, getInstance throws
     * again until initialize runs, and initialize builds a fresh proxy because both of its null
     * checks now pass. The static token field is not touched.
     */
    public static void release() {
        ClSdk.destroy();
        instance = null;
    }

    /**
     * Returns whatever setToken last stored, or the starting empty string if setToken was never
     * called.
     */
    public static String getToken() {
        return token;
    }

    /**
     * Fails fast with IllegalStateException when initialize has not yet stored an instance or
     * release has cleared it, so callers never receive null from here.
     */
    public static FullClient getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Not initialized yet!!!");
        }
        return instance;
    }

    /**
     * Reads CloudConfig on each call, so the result reflects the most recent setProductKey.
     */
    public static String getProductKey() {
        return CloudConfig.getProductKey();
    }

    /**
     * Passes the listener and count to ClSdk.setDnsCallback unchanged. Nothing here checks retries for
     * range or the listener for null.
     */
    public static void setDnsCallback(DnsCallback callback, int retries) {
        ClSdk.setDnsCallback(callback, retries);
    }

    /**
     * Returns the same value as getProductKey, because both read CloudConfig.getProductKey. As
     * written, the client id and the product key are always equal.
     */
    public static String getClientId() {
        return CloudConfig.getProductKey();
    }

    /**
     * Reports false for every pair of arguments without reading them.
     */
    @Override
    public boolean isServiceOpened(String s, String s1) {
        return false;
    }

    /**
     * Gives a constant false, the same as isServiceOpened above.
     */
    @Override
    public boolean checkEsdStatus(String s, String s1) {
        return false;
    }

    /**
     * Returns at once without calling responseCallback, so a caller waiting on this method gets no
     * callback at all. T only fixes, at compile time, which CheckUserExistResult subtype the
     * callback accepts.
     */
    @Override
    public <T extends CheckUserExistResult> void checkUserExist(String s, ResponseCallback<T> responseCallback) {
    }

    public <T extends BaseProfile> void getProfile(String s, String s1, int i, ResponseCallback<T> responseCallback) {
    }

    /**
     * Uses neither the RegisterParam nor the listener, so no registration event ever reaches
     * registerListener from this method.
     */
    @Override
    public void subscribe(RegisterParam registerParam, DeviceRegister.RegisterListener registerListener) {
    }

    public boolean checkStatus(String s, String s1) {
        return false;
    }

    @Override
    public <T extends ForgetPasswordResult> void forgetPassword(String s, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends CloudLoginResult> void loginByThirdParty(String s, String s1, ResponseCallback<T> responseCallback) {
    }

    /**
     * Both int parameters are accepted but never read, and the method returns without calling
     * responseCallback.
     */
    @Override
    public <T extends CloudRegisterResult> void registerAccount(String s, String s1, String s2, int i, int i2, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends CloudLoginResult> void loginByPassword(String s, String s1, ResponseCallback<T> responseCallback) {
    }

    /**
     * Has the same shape as sendSmsCode below, a pair of strings and a pair of ints, but a
     * different result bound, CloudLoginResult.
     */
    @Override
    public <T extends CloudLoginResult> void loginByCode(String s, String s1, int i, int i2, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends QuickLocationResult> void getQuickLocation(String s, String s1, String s2, String s3, String s4, String s5, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends CloudRequestResult> void sendSmsCode(String s, String s1, int i, int i2, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends ChangePasswordResult> void resetPassword(String s, String s1, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends IotCommonResult> void controlIotDevice(String s, String s1, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends IotCommonResult> void setIotDeviceState(String s, String s1, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends IotCommonResult> void setIotDeviceConfig(String s, int i, String s1, String s2, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends IotCommonResult> void resetIotDevice(String s, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends GetProductKeyInfoResult> void queryProductKeyInfo(String s, ResponseCallback<T> responseCallback) {
    }

    /**
     * Takes fourteen values plus the callback and reads none of them. This method and
     * registerPushTarget both bind to UpnsRegisterResult but order their int and boolean
     * parameters differently. Match arguments by position for each method, because a swap between
     * same-typed strings still compiles.
     */
    @Override
    public <T extends UpnsRegisterResult> void registerDeviceDetailed(String s, int i, String s2, String s3, String s4, boolean z, String s5, int i2, String s6, String s7, String s8, String s9, String s10, String s11, ResponseCallback<T> responseCallback) {
    }

    /**
     * Takes sixteen values plus the callback, none of them read. Its boolean sits eighth, while in
     * registerDeviceDetailed it sits sixth.
     */
    @Override
    public <T extends UpnsRegisterResult> void registerPushTarget(String s, String s2, String s3, int i, String s4, String s5, String s6, boolean z, String s7, int i2, String s8, String s9, String s10, String s11, String s12, String s13, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends UpnsMessageCountResult> void getMessageCount(String s, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends UpnsRequestResult> void sendRequest(String s, String s2, String s3, int i, String s4, boolean z, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends UpnsRegisterResult> void cancelRegister(String s, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends UpnsRegisterResult> void registerDevice(String str, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends UpnsSwitchAlarmResult> void switchAlarm(String str, int i, int i2, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends UpnsSubscriptionListResult> void getSubscriptionList(String s, ResponseCallback<T> responseCallback) {
    }

    /**
     * Returns false for any pair, so code that checks it before subscribing always sees "not
     * subscribed".
     */
    @Override
    public boolean isSubscribed(String s, String s2) {
        return false;
    }

    /**
     * Unlike the callback-style methods, this one also returns a value, and the value is null, so
     * a caller must check it for null before use. Its callback is typed to BaseResponse itself
     * rather than to a bounded T, and it is never called.
     */
    @Override
    public BaseResponse sendBaseRequest(String s, String s1, String s2, String s3, String s4, ResponseCallback<BaseResponse> responseCallback) {
        return null;
    }

    @Override
    public <T extends CloudRequestResult> void bindCloudDevice(String str, String str2, String str3, int i, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends CloudRequestResult> void unbindCloudDevice(String str, String str2, ResponseCallback<T> responseCallback) {
    }

    /**
     * The callback is bounded by EsdRequestResult, not by the CloudRequestResult used by
     * bindCloudDevice and the methods next to it. A callback typed for those methods will not
     * compile here.
     */
    public <T extends EsdRequestResult> void queryCloudDevice(String str, String str2, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends CloudRequestResult> void updateCloudDevice(String str, String str2, String str3, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends CloudRequestResult> void queryAccountInfo(String str, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends CloudRequestResult> void deleteImage(String str, String str2, String str3, ResponseCallback<T> responseCallback) {
    }

    /**
     * Returns without using the string or calling responseCallback.
     */
    @Override
    public <T extends GetDeviceListResult> void getDeviceList(String str, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends GetDeviceListResult> void getDeviceListByGroup(String s, String s2, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends GetMapDeviceListResult> void getMapDevices(String s, String s2, String s3, int i, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends BindWiredCameraInfoResult> void bindWiredCamera(String str, String str2, String str3, String str4, String str5, ResponseCallback<T> responseCallback) {
    }

    /**
     * The long argument is not read, so no range applies to it here.
     */
    @Override
    public <T extends FacePicList> void getFacePicList(String str, long j, String str2, String str3, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends GetGatewayServerInfo> void getGatewayServerInfo(String str, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends GetDeviceFaceResult> void getDeviceFace(String s, String s2, int i, String s3, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends GetFaceInfoListResult> void getFaceInfoList(String s, String s2, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends BatchCreateUserResult> void batchCreateUsers(String s, String s2, String s3, String s4, String s5, String s6, ResponseCallback<T> responseCallback) {
    }

    /**
     * Takes nine strings, none of them checked for null or empty; it returns before any could be
     * used.
     */
    @Override
    public <T extends IndustryCommResult> void industryAddDevice(String str, String str2, String str3, String str4, String str5, String str6, String str7, String str8, String str9, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends IndustryDeleteDeviceResult> void deleteIndustryDevice(String str, String str2, String str3, String str4, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends IndustryCommResult> void industryBindDevice(String s, String s2, String s3, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends IndustryCommResult> void industryUpdateDevice(String str, String str2, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends IndustryCommResult> void industryQueryDevice(String str, String str2, String str3, String str4, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends IndustryCommResult> void industryShopOp(String str, String str2, ResponseCallback<T> responseCallback) {
    }

    public <T extends IndustryCommResult> void industryRequest(String str, ResponseCallback<T> responseCallback) {
    }

    /**
     * The File is never opened or read, so a missing or unreadable file causes no error here.
     */
    public <T extends IndustryCommResult> void industryUploadFile(String s, String s1, String s2, String s3, String s4, String s5, String s6, String s7, String s8, String s9, File file, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends GetPrivateShareListResult> void getPrivateShareList(String str, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends GetActiveResultInfo> void getActiveInfo(String s, String str2, long j, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends ReqBaseResult> void requestFaceCommand(String str, String str2, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends ReqBaseResult> void updateFaceRecord(String str, String str2, ResponseCallback<T> responseCallback) {
    }

    /**
     * Like postHttp below, it ignores both strings and never calls responseCallback.
     */
    public <T extends HttpResult> void requestHttp(String str, String str2, ResponseCallback<T> responseCallback) {
    }

    public <T extends HttpResult> void postHttp(String str, String str2, ResponseCallback<T> responseCallback) {
    }

    /**
     * The synchronous form returns null rather than an HttpResult, so its result must be
     * null-checked before use.
     */
    public HttpResult requestHttpSync(String str) {
        return null;
    }

    public <T extends ShareDeviceResult> void shareDeviceList(String s, String s2, String s3, ResponseCallback<T> responseCallback) {
    }

    /**
     * Returns without storing anything. The static token is still changed only through setToken.
     */
    @Override
    public <T extends LoginResult> void login(String s, String s2, String s3, String s4, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends ConfigResponse> void getConfig(String str, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends ChangePasswordResult> void changePassword(String s, String s2, String s3, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends ChangePasswordResult> void changePassword2(String s, String s2, String s3, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends GetCheckIdResultInfo> void getCheckId(String s, String s1, String s2, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends GetCaptchaResult> void getCaptcha(String str, int i, int i2, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends SaveFaceInfoResult> void saveFaceInfo(String s, String s2, String s3, String s4, String s5, ResponseCallback<T> responseCallback) {
    }

    /**
     * The list is not iterated, so a null, empty or duplicate-filled list leads to the same
     * immediate return.
     */
    @Override
    public <T extends DeleteFaceInfoResult> void deleteFaceInfo(List<String> list, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends MakeStrangeResult> void makeStrangeFace(String s, String s2, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends GetInternationalResult> void getInternationalFace(String str, long j, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends GetFacePicResult> void getFacePic(String str, String str2, int i, ResponseCallback<T> responseCallback) {
    }

    /**
     * Takes only a callback and never calls it.
     */
    @Override
    public <T extends FaceLabelList> void getFaceLabelList(ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends PersonFaceInfoResult> void getPersonFaceInfo(String s, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends FaceLibraryResponse> void getFaceLibrary(ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends GetMissedEventCountResult> void getMissedEventCount(String str, ResponseCallback<T> responseCallback) {
    }

    /**
     * Leaves instance, token and CloudConfig settings unchanged.
     */
    @Override
    public void refresh() {
    }

    /**
     * Stores no listener, so a RelayCallback passed here never receives calls from this class.
     */
    @Override
    public void addListener(RelayCallback relayCallback) {

    }

    /**
     * Does not clear the static token or the instance; only release clears instance, and only
     * setToken changes token.
     */
    @Override
    public void logout() {
    }

    /**
     * With nothing stored by addListener, there is nothing to remove, and any argument, null
     * included, returns at once.
     */
    @Override
    public void removeListener(RelayCallback relayCallback) {

    }

    @Override
    public void disconnect() {

    }

    /**
     * Always false. By contrast, checkCredentials returns ServiceProxy.verify's answer for its
     * pair.
     */
    @Override
    public boolean verifyLogin(String str, String str2) {
        return false;
    }

    /**
     * None of the three lists or the string is read, so lists of unequal length are not compared.
     */
    @Override
    public <T extends GetDeviceListResult> void getDeviceListByIds(List<String> list, List<String> list2, String str, List<String> list3, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends GetPKPriListResult> void getPkPrivilegeList(String s, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends GetServiceInfoListResult> void getServiceInfoList(int i, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends VipSetResult> void getVipSettings(ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends ShareDeviceByBatchResult> void shareDeviceByBatch(String str, String str2, String str3, ResponseCallback<T> responseCallback) {
    }

    /**
     * Same parameter shape and result bound as listUserLoginLogs further down. Neither long is
     * checked for order.
     */
    @Override
    public <T extends UserLoginLogResult> void getUserLoginLog(long j, long j2, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends GetFacePropertyListResult> void getFaceProperties(String str, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends AttrGetResult> void getFaceAttributes(List<String> list, long j, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends GetRelayIpInfoListResult> void getRelayIpInfoList(String s, String s2, String s3, int i, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends CloudRequestResult> void renameImage(String str, String str2, String str3, String str4, ResponseCallback<T> responseCallback) {
    }

    /**
     * The JSONObject is not read, so it is neither parsed nor changed.
     */
    @Override
    public <T extends GetBootStrapAdvertResult> void getBootStrapAdvert(String str, String str2, JSONObject jSONObject, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends GetBundleIdInfoResult> void queryBundleIdInfo(String str, ResponseCallback<T> responseCallback) {
    }

    /**
     * The array is not read; null or empty input returns the same way.
     */
    @Override
    public <T extends CheckTrialAllowResult> void checkTrialAllow(String[] strArr, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends CurrentPackageUseInfoResponse> void getPackageUsage(ResponseCallback<T> responseCallback) {

    }

    public <T extends SupportMobileCountryResult> void getSupportMobileCountries(ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends ShareIdToTokenResult> void getShareToken(String str, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends GetPurchaseInfoListResult> void getPurchaseInfoList(String str, String str2, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends CurrentServiceResult> void getCurrentService(String str, int i, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends GetMapStoreListResult> void getMapStores(String s, String s2, ResponseCallback<T> responseCallback) {
    }

    /**
     * Matches validateSmbVerifyCode below in parameters and result bound. Only this one is
     * annotated as a FullClient override.
     */
    @Override
    public <T extends SMBCheckVerifyCodeResult> void checkSmbVerifyCode(String s, String s1, String s2, ResponseCallback<T> responseCallback) {

    }

    public <T extends SMBCheckVerifyCodeResult> void validateSmbVerifyCode(String s, String s1, String s2, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends SMBLoginResult> void loginSmb(String s, String s1, String s2, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends SMBGetDeviceListResult> void getSmbDeviceList(String s, String s1, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends SMBRequestResult> void fetchSmbConfig(String s, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends SMBRequestResult> void sendSmbRequest(String s, String s1, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends SMBSearchChannelListResult> void searchChannels(String s, int i, int i2, String s2, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends SMBSearchOrganizationStoreListResult> void searchOrganizationStores(String s, String s1, String s2, String s3, String s4, String s5, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends SMBSearchStoreListResult> void searchStores(String s, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends SMBGetStoreListResult> void getSmbStoreList(String s, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends SMBGetRoleListResponse> void getRoleList(String s, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends SMBUpdateRoleResponse> void updateRole(String s, String s1, String s2, String s3, ResponseCallback<T> responseCallback) {

    }

    /**
     * Takes ten values; the two longs and three ints are not checked for range or order.
     */
    @Override
    public <T extends SMBGetEventListResponse> void getEventList(String s, int i, String s2, String s3, long j, long j2, int i2, int i3, String str, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends SMBAddFollowResult> void addFollow(String s, String s2, ResponseCallback<T> responseCallback) {

    }

    /**
     * Not annotated as an override, like getSmbGroupList below.
     */
    public <T extends SmbAddGroupResult> void addSmbGroup(String s, String s1, String s2, ResponseCallback<T> responseCallback) {

    }

    public <T extends SmbGroupListResult> void getSmbGroupList(String s, String s1, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends SmbGroupDeviceListResult> void getGroupDeviceList(String s, String s1, String s2, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends SmbDeleteGroupDeviceResult> void deleteSmbGroupDevice(String s, String s1, String s2, ResponseCallback<T> responseCallback) {

    }

    public <T extends SmbDeleteGroupDeviceResult> void deleteSmbGroupDevices(String s, String s1, String s2, String s3, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends SmbDeleteGroupResult> void deleteGroup(String s, String s1, String s2, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends SMBGetRolePrivListResponse> void getRolePrivileges(ResponseCallback<T> responseCallback) {

    }

    /**
     * Its bound is SMBDevicePlayLimitNew, a different type from the SMBDevicePlayLimit used by
     * getPlayLimit and getSmbPlayLimit.
     */
    @Override
    public <T extends SMBDevicePlayLimitNew> void getPlayLimitNew(String s, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends SMBRoleInfoResponse> void getRoleInfo(String s, String s1, ResponseCallback<T> responseCallback) {

    }

    /**
     * The four ints are not read, so no range applies to them in this body.
     */
    @Override
    public <T extends RecognizeListResponse> void getRecognizeList(String s, int i, String s2, String s3, int i2, int i3, int i4, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends SMBGetStoreListResult> void getStoreList(String s, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends SMBGetStoreListResult> void getStoreListByOrg(String s, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends SMBGetStoreAllCountResult> void getStoreAllCount(String s, List<String> list, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends SMBGetStoreLinkListResult> void getStoreLinkList(String s, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends SMBGetDeviceListResult> void getDevicesByIds(String s, String s1, List<String> list, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends SMBGetDeviceListResult> void getSmbDeviceListByIds(String s, String s1, List<String> list, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends SMBLoginResult> void smbLogin(String s, String s1, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends SMBLoginResult> void loginSmbQuick(String str, String str2, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends SMBRequestResult> void sendSmbCommand(String str, String str2, String str3, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends SMBRequestResult> void fetchSmbStatus(String str, ResponseCallback<T> responseCallback) {

    }

    /**
     * Has the same signature shape as getSmbPlayLimit below; both return without calling
     * responseCallback.
     */
    @Override
    public <T extends SMBDevicePlayLimit> void getPlayLimit(String s, String str, String str2, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends SMBDevicePlayLimit> void getSmbPlayLimit(String s, String str, String str2, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends SMBGetDeviceListResult> void getAllSmbDevices(ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends SMBGetStoreAllCountResult> void getSmbStoreAllCount(List<String> list, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends SMBGetStoreLinkListResult> void getSmbStoreLinks(String s, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends SMBGetStoreAllCountResult> void getSmbStoreCount(String s, ResponseCallback<T> responseCallback) {
    }

    /**
     * The Context is not kept, so this call holds no reference to it after returning.
     */
    @Override
    public <T extends SMBGetDeviceListResult> void getDevicesWithContext(Context context, String s, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends GetDeviceListsResult> void getDeviceLists(String s, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends GetGroupListResult> void getGroupList(ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends SmbDeviceAddGroupResult> void addDeviceToGroup(String s, String s1, String s2, String s3, String s4, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends GetUserListResult> void getUserList(String str, String str2, String str3, String str4, String str5, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends SmbDeviceAddGroupResult> void addSmbDeviceToGroup(String s, String s1, String s2, String s3, ResponseCallback<T> responseCallback) {
    }

    /**
     * Constant false, like isBoundToAccount below.
     */
    public boolean isLinked(String s, String s1) {
        return false;
    }

    @Override
    public boolean isBoundToAccount(String str, String str2) {
        return false;
    }

    @Override
    public <T extends GetFirmWareDetailResult> void getFirmWareDetail(String s, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends GBAPIResult> void callGbApi(String str, String str2, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends GetDeviceListGbResult> void getGbDeviceList(String str, String str2, ResponseCallback<T> responseCallback) {
    }

    public <T extends GBGetDeviceListResult> void getGbDeviceListRaw(String gb, String str2, String str3, String str4, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends GBGetDeviceListResult> void getGbDeviceListByArea(String s, String s2, String s3, String s4, String s5, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends GetGbAddDeviceIdResult> void getGbAddDeviceId(String str, String str2, String str3, String str4, String str5, ResponseCallback<T> responseCallback) {

    }

    /**
     * The longitude and latitude arrive as strings and are not parsed, so malformed values produce
     * no error.
     */
    @Override
    public <T extends GBCameraAwakeResult> void wakeCamera(String mac, String uid, String addDeviceId, String lon, String lat, String name, ResponseCallback<T> responseCallback) {
    }

    /**
     * Takes lan and then lon, whereas wakeCamera takes lon and then lat. The positions differ
     * between the two methods, so pass coordinates to each by its own parameter order.
     */
    @Override
    public <T extends AddGBEntryIdResult> void addGbEntry(String mac, String uid, String devName, String lan, String lon, String entryId, String addDeviceId, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends BellWakeUpResult> void wakeUpBell(String s, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends VisPlayUrlResult> void fetchPlayUrl(String str, String str2, ResponseCallback<T> responseCallback) {
    }

    /**
     * The array and the boolean are not inspected, and the callback is never called.
     */
    @Override
    public <T extends EsdCheckCompatibilityRet> void checkCompatibility(String mac, String str, String[] strArr, boolean z, String o, String p, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends EsdUpdateResult> void startEsdUpdate(String str, int i, String str2, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends EsdRequestResult> void sendEsdCommand(String s, String s1, ResponseCallback<T> responseCallback) {

    }

    public <T extends EsdRequestResult> void sendEsdMessage(String s, String s1, ResponseCallback<T> responseCallback) {
    }

    public <T extends EsdRequestResult> void sendEsdQuery(String s, String s1, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends EsdRequestResult> void queryEsdStatus(String s, String s1, String s2, int i, int i1, ResponseCallback<T> responseCallback) {

    }

    /**
     * The double is not read, so NaN or infinite values pass without error.
     */
    @Override
    public <T extends EsdRequestResult> void requestEsd(String s, String s1, double d, String s2, String s3, int i, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends EsdRequestResult> void getEsdInfo(String s, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends EsdRequestResult> void setEsdConfig(String s, String s1, int i, ResponseCallback<T> responseCallback) {

    }

    public <T extends EsdRequestResult> void queryEsd(String s, ResponseCallback<T> responseCallback) {

    }

    public <T extends EsdRequestResult> void fetchEsd(String s, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends EsdRequestResult> void sendEsdRequest(String s, String s1, String s2, String s3, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends EsdRequestResult> void requestEsdByType(String s, String s1, int i, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends GetDoorLockDetailResult> void getDoorLockDetail(String s, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends GetDoorLockPwdListResult> void getDoorLockPwdList(String s, String s1, ResponseCallback<T> responseCallback) {

    }

    /**
     * Takes twelve strings plus the callback and reads none of them.
     */
    @Override
    public <T extends AddIotDoorLockResult> void addDoorLock(String s, String s1, String s2, String s3, String s4, String s5, String s6, String s7, String s8, String s9, String s10, String s11, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends IotCommonResult> void unbindIotDevice(String s, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends IotCommonResult> void updateIotSettings(String s, String s1, String s2, String s3, String s4, String s5, String s6, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends IotCommonResult> void updateDoorLock(String s, String s1, String s2, String s3, String s4, String s5, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends BaseResponse> void sendShopRequest(String s, String s1, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends GetShopByIdResponse> void getShopById(String s, ResponseCallback<T> responseCallback) {

    }

    /**
     * The two ints are not checked for range.
     */
    @Override
    public <T extends CityShopResponse> void getCityShops(String s, String s1, int i, int i1, ResponseCallback<T> responseCallback) {
    }


    @Override
    public <T extends BaseResponse> void bindShopUser(String s, String s1, ResponseCallback<T> responseCallback) {

    }

    public <T extends BaseResponse> void sendCommonRequest(String s, String s1, ResponseCallback<T> responseCallback) {
    }

    public <T extends BaseResponse> void queryBaseResponse(String s, ResponseCallback<T> responseCallback) {
    }

    public <T extends BaseResponse> void submitBaseRequest(String s, ResponseCallback<T> responseCallback) {
    }

    public <T extends BaseResponse> void sendDetailedRequest(String s, String s1, String s2, String s3, String s4, String s5, ResponseCallback<T> responseCallback) {
    }


    /**
     * The boolean comes first, ahead of seven strings, none of them read.
     */
    @Override
    public <T extends BaseResponse> void setShopStatus(boolean z, String s, String s1, String s2, String s3, String s4, String s5, String s6, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends BaseResponse> void updateSmbInfo(String s, String s1, String s2, ResponseCallback<T> responseCallback) {

    }


    /**
     * Returns null for any input, so the result cannot be used as a signature without a null
     * check.
     */
    @Override
    public String getSignature(String s, String s1) {
        return null;
    }

    /**
     * Returns null rather than a response string.
     */
    @Override
    public String request(String s, String s1) {
        return null;
    }

    /**
     * Returns null and does not consult the static token field; getToken is the accessor for that
     * field.
     */
    @Override
    public String fetchToken(String s) {
        return null;
    }

    /**
     * Returns null, so callers formatting the name must handle null.
     */
    @Override
    public String getName() {
        return null;
    }

    /**
     * The listener is never notified, so a caller waiting for discovery results gets none from
     * this method.
     */
    @Override
    public void openChannel(DiscoverParam discoverParam, DeviceDiscoverer.DiscoverListener discoverListener) {

    }

    /**
     * The string and int arguments are ignored; nothing is sent or stored.
     */
    @Override
    public void sendCommand(String s, String s1, int i) {

    }

    @Override
    public void updateQuality(String s, int i, int i2) {

    }

    /**
     * Always false.
     */
    @Override
    public boolean isFileShared(String s, String s1) {
        return false;
    }

    @Override
    public <T extends GetWatermarkInfo> void getWatermarkInfo(ResponseCallback<T> responseCallback) {

    }

    /**
     * Returns null instead of a CloudApi.
     */
    @Override
    public CloudApi buildStats() {
        return null;
    }

    @Override
    public <T extends GetDeviceListResult> void getAllDevices(ResponseCallback<T> responseCallback) {
    }

    /**
     * The received string is dropped without parsing.
     */
    @Override
    public void receive(String s) {

    }

    public <T extends GetDeviceListResult> void queryDeviceList(String s, String s1, ResponseCallback<T> responseCallback) {

    }

    /**
     * The only instance method whose result depends on its input: it returns ServiceProxy.verify's
     * answer for the pair. setCredentials makes the same call statically but drops the result.
     * service and mode go in the same positions as username and password in setCredentials.
     */
    @Override
    public boolean checkCredentials(String service, String mode) {
        return ServiceProxy.verify(service, mode);
    }

    @Override
    public <T extends UserInfoResult> void getUserInfo(String ui, JSONObject uinf, ResponseCallback<T> responseCallback) {

    }

    /**
     * Returns true for every input. It is the only constant boolean in this class that is true, so
     * code that gates on it always goes ahead, whereas isActivityJoined, isFileShared and the
     * other checks always report false.
     */
    @Override
    public boolean isShopValid(String s, String s1) {
        return true;
    }

    @Override
    public <T extends RegionConfigList> void getRegionConfigList(ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends GetCameraRegionResult> void getCameraRegion(String s, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends NotifyListResponse> void getNotifyList(ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends GetActivityListResult> void getActivityList(String s, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends GetH5ActivityListResult> void getH5ActivityList(ResponseCallback<T> responseCallback) {

    }

    /**
     * Always false.
     */
    @Override
    public boolean isActivityJoined(String s, String s1) {
        return false;
    }

    @Override
    public <T extends TimelineShareFileResult> void createShareLink(String str, String str2, String str3, String str4, String str5, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends ToListResponse> void getToList(ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends UserLoginLogResult> void listUserLoginLogs(long j, long j2, ResponseCallback<T> responseCallback) {

    }

    /**
     * Takes eleven strings, none of them read.
     */
    @Override
    public <T extends IndustryCommResult> void industryShopUpdate(String s, String s1, String s2, String s3, String s4, String s5, String s6, String s7, String s8, String s9, String s10, ResponseCallback<T> responseCallback) {

    }

    /**
     * The callback is typed to CheckDeviceUpdateResult directly rather than to a bounded T. The
     * two lists are not read or compared for length.
     */
    @Override
    public void checkDeviceUpdate(List<String> list, List<Integer> list1, ResponseCallback<CheckDeviceUpdateResult> responseCallback) {

    }

    public <T extends AddOrUpdateResult> void addOrUpdate(String s, String s1, String s2, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends EsdRequestResult> void queryEsdDetail(String s, String s1, String s2, String s3, int i, int i1, ResponseCallback<T> responseCallback) {
    }

    @Override
    public <T extends EsdRequestResult> void payEsd(String str, String str2, String str3, String str4, int i, ResponseCallback<T> responseCallback) {

    }

    @Override
    public <T extends EsdRequestResult> void requestEsdOrder(String s, String s1, String s2, String s3, int i, String str2, ResponseCallback<T> responseCallback) {
    }

    /**
     * The Object is not inspected, so any type, null included, returns the same way.
     */
    public <T extends EsdRequestResult> void requestEsdWithData(String s, String s1, int i, String str, Object obj, ResponseCallback<T> responseCallback) {
    }
}
