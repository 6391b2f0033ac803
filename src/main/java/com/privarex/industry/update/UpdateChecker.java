/*
 * Asks the API client's checkDeviceUpdate which of the stored device ids have updates, passing
 * device types 1, 2 and 3. It then hands the returned update list to an UpdateCallback. The call
 * is asynchronous: checkUpdate returns at once, and the callback runs from
 * ResponseCallback.onResponse. The callback receives the id list given to the constructor and the
 * two flags passed to checkUpdate, unchanged.
 */
package com.privarex.industry.update;

import com.v2.clsdk.common.Logger;
import com.arcsoft.privarex.PrivarexApiClient;
import app.callback.ResponseCallback;
import com.v2.clhttpclient.api.model.CheckDeviceUpdateResult;
import com.v2.clhttpclient.api.model.DeviceUpdateInfo;

import java.util.ArrayList;
import java.util.List;

public class UpdateChecker {
    private static final String TAG = "CheckCameraUpdateTask";
    private List<String> deviceIds;
    private boolean disabledUpdate;

    /**
     * Package-private, so instances are created only from within this package. The id list is
     * stored by reference, not copied.
     */
    UpdateChecker(List<String> src, boolean isDisabledUpdate) {
        this.deviceIds = src;
        this.disabledUpdate = isDisabledUpdate;
    }

    /**
     * Neither flag affects the request itself; both are passed through to the callback.
     * disabledUpdate is written only to the start log line.
     */
    public void checkUpdate(final UpdateCallback callback, final boolean isAllowedMobileNetwork, final boolean verifyNow) {
        Logger.info(String.format("CheckCameraUpdateTask start, disabled=[%s]", disabledUpdate));
        List<Integer> deviceTypes = new ArrayList<>();
        deviceTypes.add(1);
        deviceTypes.add(2);
        deviceTypes.add(3);
        PrivarexApiClient.getInstance().checkDeviceUpdate(deviceIds, deviceTypes, new ResponseCallback<CheckDeviceUpdateResult>() {
            @Override
            public void onResponse(CheckDeviceUpdateResult checkDeviceUpdateResult) {
                // A null result produces no callback at all. A null update list inside a non-null
                // result is passed on to the callback as null, and the log records its size as
                // null.
                if (null != checkDeviceUpdateResult) {
                    Logger.info(String.format("CheckCameraUpdateTask end, size=[%s]",
                            checkDeviceUpdateResult.getDeviceUpdateInfos() != null ? checkDeviceUpdateResult.getDeviceUpdateInfos().size() : null));
                    if (callback != null) {
                        callback.onUpdateChecked(deviceIds, checkDeviceUpdateResult.getDeviceUpdateInfos(), isAllowedMobileNetwork, verifyNow);
                    }
                }
            }
        });
    }

    public interface UpdateCallback {
        void onUpdateChecked(final List<String> deviceId, final List<DeviceUpdateInfo> deviceUpdateInfoList,
                             final boolean isAllowedMobileNetwork, final boolean verifyNow);
    }
}
