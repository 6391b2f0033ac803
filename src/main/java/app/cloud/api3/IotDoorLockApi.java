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
 * setIotDeviceConfig puts an int between mac and its Strings.
 */
public interface IotDoorLockApi extends CredentialChecker {
    <T extends IotCommonResult> void updateDoorLock(String mac, String pwdUid, String deviceTypeCode, String pwd, String startTime, String expireTime, ResponseCallback<T> callback);

    <T extends IotCommonResult> void setIotDeviceConfig(String mac, int type, String name, String status, ResponseCallback<T> callback);

    <T extends IotCommonResult> void setIotDeviceState(String name, String pwdKey, ResponseCallback<T> callback);

    <T extends IotCommonResult> void unbindIotDevice(String mac, ResponseCallback<T> callback);

    <T extends GetDoorLockDetailResult> void getDoorLockDetail(String mac, ResponseCallback<T> callback);

    <T extends IotCommonResult> void resetIotDevice(String pwdKey, ResponseCallback<T> callback);

    <T extends IotCommonResult> void controlIotDevice(String gwMac, String appShortPk, ResponseCallback<T> callback);

    <T extends GetGatewayServerInfo> void getGatewayServerInfo(String gwMac, ResponseCallback<T> callback);

    <T extends AddIotDoorLockResult> void addDoorLock(String appShortPk, String mac, String imei, String modelId, String name, String deviceUnitType, String deviceSerial, String deviceVersion, String deviceFirmwareVersion, String nbIotVersion, String bluetoothVersion, String fingerprintVersion, ResponseCallback<T> callback);

    <T extends IotCommonResult> void updateIotSettings(String mac, String pwdType, String pwdUid, String name, String expireType, String startTime, String expireTime, ResponseCallback<T> callback);

    <T extends GetFirmWareDetailResult> void getFirmWareDetail(String mac, ResponseCallback<T> callback);

    <T extends GetDoorLockPwdListResult> void getDoorLockPwdList(String mac, String pwdType, ResponseCallback<T> callback);

    <T extends BellWakeUpResult> void wakeUpBell(String deviceId, ResponseCallback<T> callback);
}
