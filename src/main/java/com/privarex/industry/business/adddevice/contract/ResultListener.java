/*
 * Reports an add outcome: the device id on success, nothing on failure.
 */
package com.privarex.industry.business.adddevice.contract;

public interface ResultListener {

    void onSuccess(String deviceId);

    void onFailure();
}
