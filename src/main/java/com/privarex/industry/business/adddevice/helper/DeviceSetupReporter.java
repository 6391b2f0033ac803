/*
 * Reports the start and the result of a device setup as "70005" events through CLGPManager. Each
 * event is built from a fresh message from getEventMsg and tagged with the account, product key,
 * short token and the check id from CheckIdManager. The start event (operation 1) creates
 * CLGPDSetupMessage.requestId if it is empty. The result event (operation 2) reuses that id as its
 * action id, so reportSetupStart must run before reportResult for the two events to share one id.
 */
package com.privarex.industry.business.adddevice.helper;

import android.text.TextUtils;

import com.privarex.industry.IPCamApplication;
import com.privarex.industry.business.fulllink.CLGPManager;
import com.privarex.industry.business.fulllink.model.CLGPDSetupMessage;
import com.privarex.industry.business.fulllink.model.CLGPDevice;
import com.privarex.industry.business.fulllink.model.CLGPOperation;
import com.privarex.industry.config.AppConfig;
import app.cloud.manager.CloudManager;
import com.v2.clsdk.elk.ProtoLogManager;

public class DeviceSetupReporter {

    private static void sendResultEvent(int statusCode, String mac) {

        CLGPDSetupMessage dSetupMessage = CLGPManager.getInstance().getEventMsg("70005", CLGPDSetupMessage.class);
        dSetupMessage.setRequestID((CLGPManager.REQUEST_ID));
        dSetupMessage.setStatusCode(statusCode);
        dSetupMessage.setActionId(CLGPDSetupMessage.requestId);
        // mac fills the device id only when the message already carries a device without an id;
        // with no device the mac is not recorded.
        if (dSetupMessage.getDevice() != null && TextUtils.isEmpty(dSetupMessage.getDevice().getDeviceId())) {
            dSetupMessage.getDevice().setDeviceId(mac);
        }
        dSetupMessage.setAccount(CloudManager.getInstance().getAccount());
        dSetupMessage.setProductKey(AppConfig.currentProduct.getAppKey());
        dSetupMessage.setShortToken(CloudManager.getInstance().getShortToken());
        // This is "" until CheckIdManager.fetchCheckId has succeeded.
        dSetupMessage.setCheckId(CheckIdManager.getInstance().getCheckId());
        dSetupMessage.setOperation(new CLGPOperation(2));
        dSetupMessage.setClackTime(System.currentTimeMillis());
        CLGPManager.getInstance().onEvent(IPCamApplication.getAppContext(), "70005", dSetupMessage, CLGPDSetupMessage.requestId);

    }

    private static void sendStartEvent(int setupType, int mDeviceType, boolean mIsAddCamera) {
        CLGPDSetupMessage dSetupMessage = CLGPManager.getInstance().getEventMsg("70005", CLGPDSetupMessage.class);
        dSetupMessage.setRequestID((CLGPManager.REQUEST_ID));
        dSetupMessage.setOperation(new CLGPOperation(1));
        // An id already set, for example by CheckIdManager.fetchCheckId, is kept, so the check id
        // events and this start event share one action id.
        if (TextUtils.isEmpty(CLGPDSetupMessage.requestId)) {
            CLGPDSetupMessage.requestId = ProtoLogManager.generateRequestId();
        }
        dSetupMessage.setActionId(CLGPDSetupMessage.requestId);
        // Device type 1000 maps to 2, 1001 maps to 0, and any other value maps to 3.
        int type = 3;
        if (1000 == mDeviceType) {
            type = 2;
        } else if (1001 == mDeviceType) {
            type = 0;
        }
        CLGPDevice mDevice = new CLGPDevice();
        mDevice.setType(type);
        dSetupMessage.setDevice(mDevice);
        // The add type depends on the setup type and on whether a camera is being added (camera
        // value first): setup 1 gives 1 or 3, setup 2 gives 0, setup 0 gives 2 or 4, and setup 7
        // gives 5 or 6. For example, setupType 7 with mIsAddCamera false gives 6. Any other setup
        // type leaves the add type as getEventMsg returned it.
        if (setupType == 1) {
            if (mIsAddCamera) {
                dSetupMessage.setAddType(1);
            } else {
                dSetupMessage.setAddType(3);
            }
        } else if (setupType == 2) {
            dSetupMessage.setAddType(0);
        } else if (setupType == 0) {
            if (mIsAddCamera) {
                dSetupMessage.setAddType(2);
            } else {
                dSetupMessage.setAddType(4);
            }
        } else if (setupType == 7) {
            if (mIsAddCamera) {
                dSetupMessage.setAddType(5);
            } else {
                dSetupMessage.setAddType(6);
            }
        }
        dSetupMessage.setAccount(CloudManager.getInstance().getAccount());
        dSetupMessage.setProductKey(AppConfig.currentProduct.getAppKey());
        dSetupMessage.setShortToken(CloudManager.getInstance().getShortToken());
        dSetupMessage.setCheckId(CheckIdManager.getInstance().getCheckId());
        CLGPManager.getInstance().onEvent(IPCamApplication.getAppContext(), "70005", dSetupMessage, CLGPDSetupMessage.requestId);
    }

    /**
     * 日志上报
     *
     * @param result
     * @param mac
     */
    public static void reportResult(int result, String mac) {
        sendResultEvent(result, mac);
    }

    public static void reportSetupStart(int setupType, int mDeviceType, boolean mIsAddCamera) {
        sendStartEvent(setupType, mDeviceType, mIsAddCamera);
        logAddStep(setupType, mDeviceType, mIsAddCamera);
    }

    // no-op
    private static void logAddStep(int setupType, int mDeviceType, boolean mIsAddCamera) {
    }

    // no-op
    public static void log(String logInfo) {
    }

    // no-op
    public static void flushPending() {
    }
}
