/*
 * Gives every AddDeviceListener method except onDeviceId a do-nothing default, with a null source
 * id and no WiFi change. Subclasses override only the callbacks they need and must still implement
 * onDeviceId.
 */
package com.privarex.industry.business.adddevice.contract;

import com.privarex.cljsbridge.BridgeFunction;

public abstract class AddDeviceListenerAdapter implements AddDeviceListener {

    @Override
    public String getOperationSrcId() {
        return null;
    }

    @Override
    public boolean isChangeWiFiMode() {
        return false;
    }

    @Override
    public void onProgress(BridgeFunction function, float progress) {

    }

    @Override
    public void onDeviceSelected(String id) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void showCancelAlert() {

    }
}
