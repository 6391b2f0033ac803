/*
 * Shop and role contract with a wide set of request methods, each returning nothing and passing a
 * result typed by its bound model to a ResponseCallback, plus one boolean check that answers
 * directly. Return models repeat across methods: BaseResponse bounds six calls and
 * IndustryCommResult two, so one callback type can be shared within each group. Most arguments are
 * Strings, and several methods take many in a row, so only the caller keeps argument order right.
 * For example, setShopStatus takes a boolean followed by seven Strings, and industryShopUpdate
 * takes eleven Strings.
 */
package shop.role;

import com.v2.clhttpclient.api.model.BaseResponse;
import com.v2.clhttpclient.api.model.BatchCreateUserResult;
import com.v2.clhttpclient.api.model.CityShopResponse;
import com.v2.clhttpclient.api.model.ConfigResponse;
import com.v2.clhttpclient.api.model.CurrentPackageUseInfoResponse;
import com.v2.clhttpclient.api.model.FaceLibraryResponse;
import com.v2.clhttpclient.api.model.GetMapDeviceListResult;
import com.v2.clhttpclient.api.model.GetMapStoreListResult;
import com.v2.clhttpclient.api.model.GetShopByIdResponse;
import com.v2.clhttpclient.api.model.GetUserListResult;
import com.v2.clhttpclient.api.model.IndustryCommResult;
import com.v2.clhttpclient.api.model.NotifyListResponse;
import com.v2.clhttpclient.api.model.RecognizeListResponse;
import com.v2.clhttpclient.api.model.SMBGetEventListResponse;
import com.v2.clhttpclient.api.model.SMBGetRoleListResponse;
import com.v2.clhttpclient.api.model.SMBGetRolePrivListResponse;
import com.v2.clhttpclient.api.model.SMBRoleInfoResponse;
import com.v2.clhttpclient.api.model.SMBUpdateRoleResponse;
import com.v2.clhttpclient.api.model.ToListResponse;

import app.callback.CredentialChecker;
import app.callback.ResponseCallback;

/**
 * Callback parameters carry per-method names but all share the type ResponseCallback<T>, with T
 * fixed by the caller within the method's bound. A ResponseCallback<BaseResponse> therefore fits
 * every BaseResponse call. Coordinates differ in type between methods: getCityShops takes lat and
 * lng as int, while industryShopUpdate takes them as String, so a value from one cannot be
 * forwarded to the other without conversion. getEventList mixes int paging, channel and area
 * fields with long startTime and endTime.
 */
public interface ShopRoleApi extends CredentialChecker {

    <T extends SMBGetRoleListResponse> void getRoleList(String query, ResponseCallback<T> shopGetFrontShopListCallback);

    <T extends CityShopResponse> void getCityShops(String shopName, String roleId, int lat, int lng, ResponseCallback<T> shopGetCityShopsCallback);

    <T extends SMBGetRolePrivListResponse> void getRolePrivileges(ResponseCallback<T> shopGetRolePrivCallback);

    <T extends GetMapStoreListResult> void getMapStores(String name, String flag, ResponseCallback<T> shopGetMapStoreListCallback);

    <T extends CurrentPackageUseInfoResponse> void getPackageUsage(ResponseCallback<T> callback);

    <T extends GetMapDeviceListResult> void getMapDevices(String name, String storeId, String status, int channel, ResponseCallback<T> shopGetMapDeviceListCallback);

    <T extends BaseResponse> void sendShopRequest(String name, String data, ResponseCallback<T> shopRequestCallback);

    <T extends ConfigResponse> void getConfig(String configKey, ResponseCallback<T> shopGetConfigCallback);

    <T extends RecognizeListResponse> void getRecognizeList(String sessionId, int type, String deviceId, String shopId, int pageIndex, int pageSize, int wayId, ResponseCallback<T> shopGetRecognizeListCallback);

    <T extends GetUserListResult> void getUserList(String shopId, String measure, String keyword, String ext, String extra, ResponseCallback<T> shopGetUserListCallback);

    <T extends IndustryCommResult> void industryShopOp(String username, String password, ResponseCallback<T> industryShopCallback);

    <T extends BaseResponse> void bindShopUser(String userId, String shopId, ResponseCallback<T> bindShopUserCallback);

    <T extends BaseResponse> void deleteRole(String type, ResponseCallback<T> deleteShopCallback);

    <T extends GetShopByIdResponse> void getShopById(String type, ResponseCallback<T> getShopByIdCallback);

    /**
     * The only member in this contract that returns its answer directly, as a boolean from a
     * shopId and a type, rather than through a callback. Both arguments are Strings, so passing
     * them in the wrong order still compiles.
     */
    boolean isShopValid(String shopId, String type);

    <T extends SMBUpdateRoleResponse> void updateRole(String oldRole, String newRole, String ext, String desc, ResponseCallback<T> shopUpdateRoleCallback);

    <T extends BatchCreateUserResult> void batchCreateUsers(String userJson, String vcode, String des, String query, String amount, String ext, ResponseCallback<T> shopBatchCreateUserCallback);

    <T extends FaceLibraryResponse> void getFaceLibrary(ResponseCallback<T> shopGetFrontFaceLibraryCallback);

    <T extends SMBGetEventListResponse> void getEventList(String sessionIds, int pageIndex, String eventType, String sourceType, long startTime, long endTime, int channel, int area, String deviceId, ResponseCallback<T> shopGetEventListCallback);

    <T extends BaseResponse> void removeShop(String type, ResponseCallback<T> removeShopCallback);

    <T extends ToListResponse> void getToList(ResponseCallback<T> getToListCallback);

    <T extends SMBRoleInfoResponse> void getRoleInfo(String shopId, String roleId, ResponseCallback<T> shopGetRoleInfoCallback);

    <T extends BaseResponse> void setShopStatus(boolean enabled, String shopId, String shopJson, String cacheKey, String password, String account, String payload, String extra, ResponseCallback<T> shopSetShopStatusCallback);

    <T extends IndustryCommResult> void industryShopUpdate(String shopId, String password, String name, String data, String ext, String lat, String lng, String amount, String budget, String vcode, String roleId, ResponseCallback<T> industryShopUpdateCallback);

    <T extends NotifyListResponse> void getNotifyList(ResponseCallback<T> getNotifyListCallback);

    <T extends BaseResponse> void resetShopPassword(String ext, String vcode, ResponseCallback<T> resetShopPasswordCallback);

}
