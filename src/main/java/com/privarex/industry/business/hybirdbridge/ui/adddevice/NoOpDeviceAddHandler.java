/*
 * Gives an empty implementation of every AllBridgeHandlers method, plus a factory that returns a
 * dispatching proxy instead of an instance. Its class object only tells BridgeInvocationHandler
 * which interfaces the proxy must implement.
 */
package com.privarex.industry.business.hybirdbridge.ui.adddevice;

import android.content.Context;

import lanrenix.HybridMessage;

import com.privarex.industry.business.hybirdbridge.protocol.HybridBridgeProtocols;
import com.privarex.industry.business.hybirdbridge.protocol.HybridUiProtocol;

/**
 * Every override has an empty body, so an instance made with new ignores each call.
 */
public class NoOpDeviceAddHandler implements HybridBridgeProtocols.AllBridgeHandlers {
    /**
     * The returned object is a Proxy, not a NoOpDeviceAddHandler: calls reach the handlers that
     * createProxy registers, none of the empty bodies below run through it, and a signature that
     * no registered handler declares fails in the proxy instead of falling back here.
     */
    public static HybridBridgeProtocols.AllBridgeHandlers create(
            Context context, HybridUiProtocol iuiProtocol) {
        return BridgeInvocationHandler.createProxy(
                context, iuiProtocol, NoOpDeviceAddHandler.class);
    }

    @Override
    public void init(Context context, HybridUiProtocol iuiProtocol, HybridMessage lanreNixBridgeProtocolDataModel) {

    }

    /**
     * Marked deprecated, but the interface still requires it, so it stays overridden like the
     * rest.
     */
    @Override
    @Deprecated
    public void openPageToApLink(HybridMessage lanreNixBridgeProtocolDataModel) {

    }

    @Override
    public void addDeviceByApLink(HybridMessage lanreNixBridgeProtocolDataModel) {

    }

    @Override
    public void getWIFIList(HybridMessage lanreNixBridgeProtocolDataModel) {

    }

    @Override
    public void currentWIFI(HybridMessage lanreNixBridgeProtocolDataModel) {

    }

    @Override
    public void qrcodeScan(HybridMessage lanreNixBridgeProtocolDataModel) {

    }

    @Override
    public void qrcodeScanResult(HybridMessage lanreNixBridgeProtocolDataModel) {

    }

    @Override
    public void addDeviceByRadio(HybridMessage lanreNixBridgeProtocolDataModel) {

    }

    @Override
    public void addDeviceByWire(HybridMessage lanreNixBridgeProtocolDataModel) {

    }

    @Override
    public void getQrcodeStr(HybridMessage lanreNixBridgeProtocolDataModel) {

    }

    @Override
    public void addDeviceByScan(HybridMessage lanreNixBridgeProtocolDataModel) {

    }

    @Override
    public void bibiButtonClick(HybridMessage lanreNixBridgeProtocolDataModel) {

    }

    @Override
    public void addDeviceStart(HybridMessage lanreNixBridgeProtocolDataModel) {

    }

    @Override
    public void addDeviceWays(HybridMessage lanreNixBridgeProtocolDataModel) {

    }

    @Override
    public void addIot(HybridMessage lanreNixBridgeProtocolDataModel) {

    }

    @Override
    public void addIotCancel(HybridMessage lanreNixBridgeProtocolDataModel) {

    }

    @Override
    public void addIot2Nvr(HybridMessage lanreNixBridgeProtocolDataModel) {

    }

    @Override
    public void stopCheckNetworkStatus(HybridMessage lanreNixBridgeProtocolDataModel) {

    }

    @Override
    public void addDeviceCancelConfirm(HybridMessage lanreNixBridgeProtocolDataModel) {

    }

    /**
     * Takes no message, matching the interface.
     */
    @Override
    public void onDestroy() {

    }

    @Override
    public void goDeviceUnbind(HybridMessage lanreNixBridgeProtocolDataModel) {

    }

    @Override
    public void getNvrList(HybridMessage lanreNixBridgeProtocolDataModel) {

    }

    @Override
    public void setDeviceName(HybridMessage lanreNixBridgeProtocolDataModel) {

    }

    /**
     * The only override that takes a boolean instead of a HybridMessage.
     */
    @Override
    public void onNetworkStatus(boolean connectedFlag) {

    }

    @Override
    public void fishEyeSetting(HybridMessage lanreNixBridgeProtocolDataModel) {

    }

    @Override
    public void onDeviceCheck(HybridMessage lanreNixBridgeProtocolDataModel) {

    }

    @Override
    public void checkNetworkStatus(HybridMessage lanreNixBridgeProtocolDataModel) {

    }
}
