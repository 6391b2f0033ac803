package app.cloud.api3;

import app.callback.CredentialChecker;
import app.callback.ResponseCallback;

import com.v2.clhttpclient.api.model.AddOrUpdateResult;
import com.v2.clhttpclient.api.model.EsdRequestResult;
import com.v2.clhttpclient.api.model.GetDeviceListResult;
import com.v2.clhttpclient.api.model.GetDeviceListsResult;
import com.v2.clhttpclient.api.model.GetGroupListResult;
import com.v2.clhttpclient.api.model.GetPrivateShareListResult;
import com.v2.clhttpclient.api.model.ShareDeviceByBatchResult;
import com.v2.clhttpclient.api.model.ShareDeviceResult;
import com.v2.clhttpclient.api.model.ShareIdToTokenResult;
import com.v2.clhttpclient.api.model.util.UserInfoResult;

import java.util.List;

import org.json.JSONObject;

/**
 * All methods return void and deliver through callbacks whose type the caller may narrow.
 * getGroupList and getAllDevices take only a callback. getDeviceListByIds takes three
 * List<String> arguments around one String, so passing the lists in the wrong order still
 * compiles. queryEsdStatus and queryEsdDetail end in two ints that can likewise be swapped without
 * error. getUserInfo alone takes a JSONObject.
 */
public interface DeviceListApi extends CredentialChecker {
    <T extends GetPrivateShareListResult> void getPrivateShareList(String deviceId, ResponseCallback<T> callback);

    <T extends AddOrUpdateResult> void addOrUpdateDevice(String groupName, String groupId, String details, ResponseCallback<T> callback);

    <T extends EsdRequestResult> void queryEsdStatus(String did, String userEmail, String deviceId, int channelNo, int unsubscribe, ResponseCallback<T> callback);

    <T extends GetDeviceListResult> void getDeviceListByIds(List<String> supportPaths, List<String> settingPaths, String deviceId, List<String> cgiCommandList, ResponseCallback<T> callback);

    <T extends GetDeviceListResult> void getDeviceListByGroup(String deviceId, String groupToken, ResponseCallback<T> callback);

    <T extends EsdRequestResult> void queryEsdDetail(String token, String did, String userEmail, String deviceId, int channelNo, int unsubscribe, ResponseCallback<T> callback);

    <T extends GetDeviceListResult> void getDeviceList(String deviceId, ResponseCallback<T> callback);

    <T extends GetGroupListResult> void getGroupList(ResponseCallback<T> callback);

    <T extends ShareIdToTokenResult> void getShareToken(String shareId, ResponseCallback<T> callback);

    <T extends EsdRequestResult> void getEsdInfo(String groupId, ResponseCallback<T> callback);

    <T extends GetDeviceListsResult> void getDeviceLists(String deviceIds, ResponseCallback<T> callback);

    <T extends GetDeviceListResult> void getAllDevices(ResponseCallback<T> callback);

    <T extends ShareDeviceByBatchResult> void shareDeviceByBatch(String deviceId, String mobiles, String shareInfos, ResponseCallback<T> callback);

    <T extends UserInfoResult> void getUserInfo(String contact, JSONObject params, ResponseCallback<T> callback);

    <T extends ShareDeviceResult> void shareDevice(String token, String deviceId, String userEmail, ResponseCallback<T> callback);

    <T extends EsdRequestResult> void setEsdConfig(String deviceId, String shareId, int cancelType, ResponseCallback<T> callback);
}
