package com.privarex.industry.business.adddevice.contract;

import com.privarex.cljsbridge.BridgeFunction;

/**
 * Callbacks from the add-device flow to its host screen. AddDeviceListenerAdapter gives no-op
 * defaults for every method except onDeviceId.
 */
public interface AddDeviceListener {

    /**
     * @return  the source device id
     */
    String getOperationSrcId();

    /**
     * @return  whether to change wifi ?
     */
    boolean isChangeWiFiMode();

    /**
     * show progress bar
     * @param function  progress function
     * @param progress  progress
     */
    void onProgress(BridgeFunction function, final float progress);

    /**
     * receive a new device id
     * @param id  new device id
     */
    void onDeviceId(String id);

    /**
     * user select a device
     * @param id   selected device id
     */
    void onDeviceSelected(String id);

    /**
     * add success , you can do something extra
     */
    void onFinish();

    /**
     * try again after failed
     */
    void onRetry();

    /**
     * show cancel add device alert dialog
     */
    void showCancelAlert();
}
