package app.cloud.api3;

import app.callback.CredentialChecker;
import app.callback.ResponseCallback;

import com.v2.clhttpclient.api.model.AddIotDoorLockResult;
import com.v2.clhttpclient.api.model.BellWakeUpResult;
import com.v2.clhttpclient.api.model.GetDoorLockDetailResult;
import com.v2.clhttpclient.api.model.GetDoorLockPwdListResult;
import com.v2.clhttpclient.api.model.GetFirmWareDetailResult;
import com.v2.clhttpclient.api.model.GetGatewayServerInfo;
import com.v2.clhttpclient.api.model.IotCommonResult;

/**
 * Every method returns void and reports only through a callback typed by the caller. addDoorLock
 * takes twelve Strings in a row. updateDoorLock takes six and updateIotSettings seven. The
 * compiler accepts any order among them, so call sites must follow the declared order exactly.
 * setIotDeviceConfig puts an int between userId and its Strings.
 */
public interface IotDoorLockApi extends CredentialChecker {
    <T extends IotCommonResult> void updateDoorLock(String userId, String method, String param2, String param3, String param4, String param5, ResponseCallback<T> callback);

    <T extends IotCommonResult> void setIotDeviceConfig(String userId, int position, String param2, String param3, ResponseCallback<T> callback);

    <T extends IotCommonResult> void setIotDeviceState(String userId, String param2, ResponseCallback<T> callback);

    <T extends IotCommonResult> void unbindIotDevice(String userId, ResponseCallback<T> callback);

    <T extends GetDoorLockDetailResult> void getDoorLockDetail(String userId, ResponseCallback<T> callback);

    <T extends IotCommonResult> void resetIotDevice(String userId, ResponseCallback<T> callback);

    <T extends IotCommonResult> void controlIotDevice(String userId, String param2, ResponseCallback<T> callback);

    <T extends GetGatewayServerInfo> void getGatewayServerInfo(String userId, ResponseCallback<T> callback);

    <T extends AddIotDoorLockResult> void addDoorLock(String userId, String method, String param2, String param3, String param4, String param5, String param6, String param7, String param8, String param9, String param10, String param11, ResponseCallback<T> callback);

    <T extends IotCommonResult> void updateIotSettings(String userId, String method, String param2, String param3, String param4, String param5, String param6, ResponseCallback<T> callback);

    <T extends GetFirmWareDetailResult> void getFirmWareDetail(String userId, ResponseCallback<T> callback);

    <T extends GetDoorLockPwdListResult> void getDoorLockPwdList(String userId, String param2, ResponseCallback<T> callback);

    <T extends BellWakeUpResult> void wakeUpBell(String userId, ResponseCallback<T> callback);
}
