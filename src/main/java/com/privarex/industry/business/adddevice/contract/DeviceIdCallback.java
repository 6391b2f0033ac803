/*
 * Single callback that receives one device id as its result.
 */
package com.privarex.industry.business.adddevice.contract;

public interface DeviceIdCallback {
    void onResult(String deviceId);
}
