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
 * getGroupList and getAllDevices take no userId, only a callback. getDeviceListByIds takes three
 * List<String> arguments around one String, so passing the lists in the wrong order still
 * compiles. queryEsdStatus and queryEsdDetail end in two ints that can likewise be swapped without
 * error. getUserInfo alone takes a JSONObject.
 */
public interface DeviceListApi extends CredentialChecker {
    <T extends GetPrivateShareListResult> void getPrivateShareList(String userId, ResponseCallback<T> callback);

    <T extends AddOrUpdateResult> void addOrUpdateDevice(String userId, String param2, String param3, ResponseCallback<T> callback);

    <T extends EsdRequestResult> void queryEsdStatus(String userId, String param2, String param3, int param4, int param5, ResponseCallback<T> callback);

    <T extends GetDeviceListResult> void getDeviceListByIds(List<String> uploadTags, List<String> param2, String param3, List<String> param4, ResponseCallback<T> callback);

    <T extends GetDeviceListResult> void getDeviceListByGroup(String userId, String param2, ResponseCallback<T> callback);

    <T extends EsdRequestResult> void queryEsdDetail(String userId, String param2, String param3, String param4, int param5, int param6, ResponseCallback<T> callback);

    <T extends GetDeviceListResult> void getDeviceList(String userId, ResponseCallback<T> callback);

    <T extends GetGroupListResult> void getGroupList(ResponseCallback<T> callback);

    <T extends ShareIdToTokenResult> void getShareToken(String userId, ResponseCallback<T> callback);

    <T extends EsdRequestResult> void getEsdInfo(String userId, ResponseCallback<T> callback);

    <T extends GetDeviceListsResult> void getDeviceLists(String userId, ResponseCallback<T> callback);

    <T extends GetDeviceListResult> void getAllDevices(ResponseCallback<T> callback);

    <T extends ShareDeviceByBatchResult> void shareDeviceByBatch(String userId, String param2, String param3, ResponseCallback<T> callback);

    <T extends UserInfoResult> void getUserInfo(String userId, JSONObject param2, ResponseCallback<T> callback);

    <T extends ShareDeviceResult> void shareDevice(String userId, String param2, String param3, ResponseCallback<T> callback);

    <T extends EsdRequestResult> void setEsdConfig(String userId, String param2, int param3, ResponseCallback<T> callback);
}
