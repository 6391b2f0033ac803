/*
 * Joins six cloud interfaces into one type; DeviceSettingApi and TimelineCloudApi are left out.
 */
package app.cloud.api3;

import app.callback.CredentialChecker;

public interface CloudApi extends CredentialChecker, CameraBindApi,
        ShareCloudApi, RelayApi, DeviceListApi, DeviceUpdateApi, IotDoorLockApi {
}
