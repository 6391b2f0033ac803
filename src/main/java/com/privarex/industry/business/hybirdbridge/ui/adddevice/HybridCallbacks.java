/*
 * Groups the device-adding calls that arrive from the web bridge into seven nested interfaces.
 * Nearly every method receives the page's HybridMessage; onDestroy takes nothing, and
 * onNetworkStatus takes a flag. NoOpDeviceAddHandler declares a method with the same name and
 * parameters for each of the 27 methods here.
 */
package com.privarex.industry.business.hybirdbridge.ui.adddevice;

import android.content.Context;

import lanrenix.HybridMessage;

import com.privarex.industry.business.hybirdbridge.protocol.HybridUiProtocol;

/**
 * When these are served through BridgeInvocationHandler's proxy, a target is found by return type,
 * name and parameter simple names, so a signature change here has to be matched in the class that
 * handles it.
 */
public interface HybridCallbacks {
    interface PresenterInitCallbacks {
        /**
         * Also receives the context and UI protocol, unlike the other calls, which get only the
         * message.
         */
        void init(Context context,
                                 HybridUiProtocol iuiProtocol,
                                 HybridMessage lanreNixBridgeProtocolDataModel
        );

        void onDeviceCheck(HybridMessage lanreNixBridgeProtocolDataModel);
    }

    interface ScanCallbacks {

        void addDeviceByScan(HybridMessage lanreNixBridgeProtocolDataModel);

        void bibiButtonClick(HybridMessage lanreNixBridgeProtocolDataModel);

        void getQrcodeStr(HybridMessage lanreNixBridgeProtocolDataModel);
    }

    interface DeviceSetupCallbacks {

        void addDeviceStart(HybridMessage lanreNixBridgeProtocolDataModel);

        void addDeviceWays(HybridMessage lanreNixBridgeProtocolDataModel);

        void addDeviceCancelConfirm(HybridMessage lanreNixBridgeProtocolDataModel);


        /**
         * The only method here with no parameters.
         */
        void onDestroy();

        void goDeviceUnbind(HybridMessage lanreNixBridgeProtocolDataModel);

        void getNvrList(HybridMessage lanreNixBridgeProtocolDataModel);

        void setDeviceName(HybridMessage lanreNixBridgeProtocolDataModel);

        void checkNetworkStatus(HybridMessage lanreNixBridgeProtocolDataModel);

        void stopCheckNetworkStatus(HybridMessage lanreNixBridgeProtocolDataModel);

        void fishEyeSetting(HybridMessage lanreNixBridgeProtocolDataModel);

        void openPageToApLink(HybridMessage lanreNixBridgeProtocolDataModel);

        void currentWIFI(HybridMessage lanreNixBridgeProtocolDataModel);
    }

    interface DeviceAddCallbacks {
        /**
         * Takes a connection flag rather than a message.
         */
        void onNetworkStatus(boolean isConnected);

        void addDeviceByApLink(HybridMessage lanreNixBridgeProtocolDataModel);

        void getWIFIList(HybridMessage lanreNixBridgeProtocolDataModel);
    }

    interface ConnectionCallbacks {

        void addIot(HybridMessage lanreNixBridgeProtocolDataModel);

        void addIotCancel(HybridMessage lanreNixBridgeProtocolDataModel);

        void addIot2Nvr(HybridMessage lanreNixBridgeProtocolDataModel);
    }

    interface QrcodeCallbacks {

        void qrcodeScan(HybridMessage lanreNixBridgeProtocolDataModel);

        void qrcodeScanResult(HybridMessage lanreNixBridgeProtocolDataModel);

        void addDeviceByWire(HybridMessage lanreNixBridgeProtocolDataModel);
    }

    interface RadioCallbacks {

        void addDeviceByRadio(HybridMessage lanreNixBridgeProtocolDataModel);
    }
}
