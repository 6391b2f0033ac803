/*
 * Hands out a CloudApi proxy instead of an instance of this class. create passes
 * StubDeviceApi.class to ApiProxyHandler.createProxy, which uses only the interfaces this class
 * declares and routes each call to a backing request object by signature. No code in this class
 * calls the private constructor, and the method bodies below do not run for calls made through the
 * proxy.
 */
package app.cloud.api.impl;

import androidx.annotation.NonNull;

import com.v2.clhttpclient.api.model.AddIotDoorLockResult;
import com.v2.clhttpclient.api.model.AddOrUpdateResult;
import com.v2.clhttpclient.api.model.BellWakeUpResult;
import com.v2.clhttpclient.api.model.BindWiredCameraInfoResult;
import com.v2.clhttpclient.api.model.CheckDeviceUpdateResult;
import com.v2.clhttpclient.api.model.CloudRequestResult;
import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.clhttpclient.api.model.EsdUpdateResult;
import com.v2.clhttpclient.api.model.GetCheckIdResultInfo;
import com.v2.clhttpclient.api.model.GetDeviceListResult;
import com.v2.clhttpclient.api.model.GetDeviceListsResult;
import com.v2.clhttpclient.api.model.GetDoorLockDetailResult;
import com.v2.clhttpclient.api.model.GetDoorLockPwdListResult;
import com.v2.clhttpclient.api.model.GetFirmWareDetailResult;
import com.v2.clhttpclient.api.model.GetGatewayServerInfo;
import com.v2.clhttpclient.api.model.GetGroupListResult;
import com.v2.clhttpclient.api.model.GetMissedEventCountResult;
import com.v2.clhttpclient.api.model.GetPrivateShareListResult;
import com.v2.clhttpclient.api.model.GetRelayIpInfoListResult;
import com.v2.clhttpclient.api.model.IotCommonResult;
import com.v2.clhttpclient.api.model.ShareDeviceByBatchResult;
import com.v2.clhttpclient.api.model.ShareDeviceResult;
import com.v2.clhttpclient.api.model.ShareIdToTokenResult;
import com.v2.clhttpclient.api.model.TimelineShareFileResult;
import com.v2.clhttpclient.api.model.util.UserInfoResult;

import java.util.List;

import org.json.JSONObject;

import app.callback.ApiEnvironment;
import app.callback.ResponseCallback;
import app.cloud.api3.CloudApi;
import app.cloud.request.BaseRequestWrapper;
import app.cloud.request.RequestParams;

public class StubDeviceApi extends BaseRequestWrapper implements CloudApi
{
    /**
     * Private, so code outside this class cannot construct it; only create is offered.
     */
    private StubDeviceApi(ApiEnvironment apiConfig, RequestParams params)
    {
        this.apiConfig = apiConfig;
        this.paramStore = params;
    }

    /**
     * Each call rebuilds the six backing objects from these arguments and rebinds
     * ApiProxyHandler's shared map. Proxies returned earlier therefore also start using the new
     * objects.
     */
    public static CloudApi create(@NonNull ApiEnvironment apiConfig, RequestParams params)
    {
        return ApiProxyHandler.createProxy(StubDeviceApi.class, apiConfig, params);
    }

    @Override
    public boolean checkCredentials(String key, String value)
    {
        // Through the proxy, checkCredentials goes to the last registered object that has it, not
        // here. This body instead fans out to four objects via checkAllAuth and stops at the first
        // false.
        return ApiProxyHandler.checkAllAuth(key, value);
    }

    /**
     * Empty bodies satisfy CloudApi. For any of these methods, the proxy calls the last object
     * registered in createProxy whose class has the same signature.
     */
    @Override
    public <T extends GetDeviceListResult> void getDeviceList(String deviceId, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends IotCommonResult> void controlIotDevice(String gwMac, String appShortPk, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends AddIotDoorLockResult> void addDoorLock(String appShortPk, String mac, String imei, String modelId, String name, String deviceUnitType, String deviceSerial, String deviceVersion, String deviceFirmwareVersion, String nbIotVersion, String bluetoothVersion, String fingerprintVersion, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends ShareDeviceByBatchResult> void shareDeviceByBatch(String deviceId, String mobiles, String shareInfos, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends EsdRequestResult> void queryEsdStatus(String did, String userEmail, String deviceId, int channelNo, int unsubscribe, ResponseCallback<T> cb)
    {
    }

    /**
     * Returns false, whereas CloudShareApi's isFileShared stores the pair and returns true. A
     * proxy call reaches CloudShareApi unless an object registered after it also has this
     * signature.
     */
    @Override
    public boolean isFileShared(String key, String value)
    {
        return false;
    }

    @Override
    public <T extends IotCommonResult> void setIotDeviceConfig(String mac, int type, String name, String status, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends IotCommonResult> void updateIotSettings(String mac, String pwdType, String pwdUid, String name, String expireType, String startTime, String expireTime, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends GetDeviceListResult> void getDeviceListByIds(List<String> supportPaths, List<String> settingPaths, String deviceId, List<String> cgiCommandList, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends GetDoorLockPwdListResult> void getDoorLockPwdList(String mac, String pwdType, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends GetDeviceListResult> void getDeviceListByGroup(String deviceId, String groupToken, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends GetDeviceListResult> void getAllDevices(ResponseCallback<T> cb)
    {
    }

    /**
     * DeviceSetupApi declares this signature, so a proxy call reaches it unless an object
     * registered later in createProxy has it too.
     */
    @Override
    public <T extends BindWiredCameraInfoResult> void bindWiredCamera(String token, String deviceId, String appShortPk, String username, String locale, ResponseCallback<T> resp)
    {
    }

    @Override
    public <T extends UserInfoResult> void getUserInfo(String contact, JSONObject params, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends IotCommonResult> void resetIotDevice(String pwdKey, ResponseCallback<T> cb)
    {
    }

    /**
     * Also declared by DeviceSetupApi, where param1 to param3 become account, bundleId and
     * timeZone.
     */
    @Override
    public <T extends GetCheckIdResultInfo> void getCheckId(String param1, String param2, String param3, ResponseCallback<T> resp)
    {
    }

    @Override
    public <T extends GetFirmWareDetailResult> void getFirmWareDetail(String mac, ResponseCallback<T> cb)
    {
    }

    /**
     * CloudShareApi declares this one; it signs file_id and device_id and sends to the caller's
     * baseUrl.
     */
    @Override
    public <T extends CloudRequestResult> void deleteImage(String fileId, String deviceId, String baseUrl, ResponseCallback<T> callback)
    {
    }

    @Override
    public <T extends IotCommonResult> void unbindIotDevice(String mac, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends GetDeviceListsResult> void getDeviceLists(String deviceIds, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends GetGroupListResult> void getGroupList(ResponseCallback<T> cb)
    {
    }

    /**
     * CloudShareApi's version leaves an empty email, passcode or validation out of both body and
     * sig.
     */
    @Override
    public <T extends TimelineShareFileResult> void createShareLink(String email, String fileId, String passcode, String baseUrl, String validation, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends BellWakeUpResult> void wakeUpBell(String deviceId, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends EsdRequestResult> void queryEsdDetail(String token, String did, String userEmail, String deviceId, int channelNo, int unsubscribe, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends EsdRequestResult> void getEsdInfo(String groupId, ResponseCallback<T> cb)
    {
    }

    /**
     * LookupApi declares this and sends deviceId to the event count path.
     */
    @Override
    public <T extends GetMissedEventCountResult> void getMissedEventCount(String deviceId, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends IotCommonResult> void updateDoorLock(String mac, String pwdUid, String deviceTypeCode, String pwd, String startTime, String expireTime, ResponseCallback<T> cb)
    {
    }

    /**
     * LookupApi's version sends channelNo only when it is zero or more, so -1 is left out.
     */
    @Override
    public <T extends GetRelayIpInfoListResult> void getRelayIpInfoList(String shareId, String deviceId, String channelName, int channelNo, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends ShareIdToTokenResult> void getShareToken(String shareId, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends GetDoorLockDetailResult> void getDoorLockDetail(String mac, ResponseCallback<T> cb)
    {
    }

    /**
     * Returns null, while CloudShareApi's version returns client_id and token. Which version a
     * proxy call reaches follows the registration order in createProxy.
     */
    @Override
    public JSONObject buildParamsJson(RequestParams params)
    {
        return null;
    }

    @Override
    public <T extends GetPrivateShareListResult> void getPrivateShareList(String deviceId, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends GetGatewayServerInfo> void getGatewayServerInfo(String gwMac, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends EsdRequestResult> void setEsdConfig(String deviceId, String shareId, int cancelType, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends IotCommonResult> void setIotDeviceState(String name, String pwdKey, ResponseCallback<T> cb)
    {
    }

    /**
     * CloudShareApi's version signs file_id, device_id and name before sending.
     */
    @Override
    public <T extends CloudRequestResult> void renameImage(String fileId, String deviceId, String name, String baseUrl, ResponseCallback<T> resp)
    {
    }

    @Override
    public <T extends AddOrUpdateResult> void addOrUpdateDevice(final String groupName, final String groupId, final String details, final ResponseCallback<T> resp)
    {
    }

    @Override
    public <T extends ShareDeviceResult> void shareDevice(String token, String deviceId, String userEmail, ResponseCallback<T> resp)
    {
    }

    @Override
    public <T extends EsdUpdateResult> void startEsdUpdate(String cameraId, int status, String accessToken, ResponseCallback<T> callback)
    {
    }

    /**
     * The only method here with a fixed callback type, ResponseCallback<CheckDeviceUpdateResult>,
     * rather than a type parameter.
     */
    @Override
    public void checkDeviceUpdate(List<String> srcIds, List<Integer> serviceType, ResponseCallback<CheckDeviceUpdateResult> cb)
    {
    }
}
