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

/**
 * Used only through create(), which returns a proxy built from this class's interfaces. Calls on
 * that proxy are dispatched to the objects registered in ApiProxyHandler, not to the methods
 * below. These bodies exist so that the class satisfies CloudApi.
 */
public class StubDeviceApi extends BaseRequestWrapper implements CloudApi
{
    /**
     * Private, so create() is the only entry point, and create() never calls this constructor.
     */
    private StubDeviceApi(ApiEnvironment apiConfig, RequestParams params)
    {
        this.apiConfig = apiConfig;
        this.paramStore = params;
    }

    /**
     * Each call rebuilds the shared API objects in ApiProxyHandler and overwrites the static
     * dispatch map. The newest apiConfig and params therefore also apply to proxies made earlier.
     */
    public static CloudApi create(@NonNull ApiEnvironment apiConfig, RequestParams params)
    {
        return ApiProxyHandler.createProxy(StubDeviceApi.class, apiConfig, params);
    }

    /**
     * Runs putParam on four APIs in a fixed order and stops at the first false. APIs after that
     * one never receive the pair. A call on the proxy reaches a registered object's
     * checkCredentials, not this method.
     */
    @Override
    public boolean checkCredentials(String param1, String param2)
    {
        return ApiProxyHandler.checkAllAuth(param1, param2);
    }

    /**
     * Like every other empty method in this class, this never invokes its callback, so a caller
     * waiting on it gets no result.
     */
    @Override
    public <T extends GetDeviceListResult> void getDeviceList(String str, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends IotCommonResult> void controlIotDevice(String bindId, String position, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends AddIotDoorLockResult> void addDoorLock(String str, String type, String bindId, String bindName, String correlateId, String version, String topicSuffix, String topic, String param1, String param2, String param3, String param4, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends ShareDeviceByBatchResult> void shareDeviceByBatch(String str, String parent, String param, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends EsdRequestResult> void queryEsdStatus(String str, String cacheUrl, String param1, int senderId, int param2, ResponseCallback<T> cb)
    {
    }

    /**
     * Returns false and stores nothing. CloudShareApi's version stores the pair and returns true.
     */
    @Override
    public boolean isFileShared(String cacheUrl, String param)
    {
        return false;
    }

    @Override
    public <T extends IotCommonResult> void setIotDeviceConfig(String bindId, int senderId, String page, String correlateId, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends IotCommonResult> void updateIotSettings(String str, String bindId, String page, String params, String correlateId, String position, String shareId, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends GetDeviceListResult> void getDeviceListByIds(List<String> bindIds, List<String> shareIds, String timestamp, List<String> sign, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends GetDoorLockPwdListResult> void getDoorLockPwdList(String str, String base, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends GetDeviceListResult> void getDeviceListByGroup(String groupId, String topicSuffix, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends GetDeviceListResult> void getAllDevices(ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends BindWiredCameraInfoResult> void bindWiredCamera(String token, String bindId, String correlateId, String bindName, String topicSuffix, ResponseCallback<T> resp)
    {
    }

    @Override
    public <T extends UserInfoResult> void getUserInfo(String str, JSONObject url, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends IotCommonResult> void resetIotDevice(String bindId, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends GetCheckIdResultInfo> void getCheckId(String param1, String param2, String param3, ResponseCallback<T> resp)
    {
    }

    @Override
    public <T extends GetFirmWareDetailResult> void getFirmWareDetail(String bindId, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends CloudRequestResult> void updateShareStatus(String param1, String vip, String qs, ResponseCallback<T> callback)
    {
    }

    @Override
    public <T extends IotCommonResult> void unbindIotDevice(String bindId, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends GetDeviceListsResult> void getDeviceLists(String str, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends GetGroupListResult> void getGroupList(ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends TimelineShareFileResult> void createShareLink(String type, String fileId, String token, String validation, String id, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends BellWakeUpResult> void wakeUpBell(String v2, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends EsdRequestResult> void queryEsdDetail(String str, String cacheUrl, String param1, String type, int param2, int senderId, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends EsdRequestResult> void getEsdInfo(String bindId, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends GetMissedEventCountResult> void getMissedEventCount(String bindId, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends IotCommonResult> void updateDoorLock(String str, String bindId, String bindName, String params, String correlateId, String modelPrams, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends GetRelayIpInfoListResult> void getRelayIpInfoList(String token, String bindId, String parent, int sender, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends ShareIdToTokenResult> void getShareToken(String str, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends GetDoorLockDetailResult> void getDoorLockDetail(String bindId, ResponseCallback<T> cb)
    {
    }

    /**
     * Returns null, so a caller must not use the result as a request body.
     */
    @Override
    public JSONObject buildParamsJson(RequestParams params)
    {
        return null;
    }

    @Override
    public <T extends GetPrivateShareListResult> void getPrivateShareList(String str, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends GetGatewayServerInfo> void getGatewayServerInfo(String childId, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends EsdRequestResult> void setEsdConfig(String bindId, String senderId, int param, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends IotCommonResult> void setIotDeviceState(String bindId, String state, ResponseCallback<T> cb)
    {
    }

    @Override
    public <T extends CloudRequestResult> void cancelShareLink(String fileId, String deviceId, String filePath, String username, ResponseCallback<T> resp)
    {
    }

    @Override
    public <T extends AddOrUpdateResult> void addOrUpdateDevice(final String str1, final String str2, final String str3, final ResponseCallback<T> resp)
    {
    }

    @Override
    public <T extends ShareDeviceResult> void shareDevice(String str1, String str2, String str3, ResponseCallback<T> resp)
    {
    }

    @Override
    public <T extends EsdUpdateResult> void startEsdUpdate(String deviceId, int wakeupId, String enable, ResponseCallback<T> callback)
    {
    }

    @Override
    public void checkDeviceUpdate(List<String> bindIds, List<Integer> topicSuffixs, ResponseCallback<CheckDeviceUpdateResult> cb)
    {
    }
}
