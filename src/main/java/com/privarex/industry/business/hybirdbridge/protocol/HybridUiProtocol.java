/*
 * Declares what the hybrid handlers need from the hosting screen: navigation and styling commands
 * with a string parameter, the scan UI, purchase and alert prompts, identifier and mode queries,
 * raw message sending and access to the bridge.
 */
package com.privarex.industry.business.hybirdbridge.protocol;

import com.privarex.industry.business.hybirdbridge.aplink.AddWiredDeviceHandler;
import lanrenix.BridgeResponder;
import lanrenix.HybridBridge;

/**
 * 定义作为Hybird类消息响应时，作为Hybird访问外界和显示相关的接口
 */
public interface HybridUiProtocol {
    // 关闭页面
    void closePage(String param);

    void pushPage(String param);

    void returnPage(String param);

    void closeAllPages(String param);

    void closeToPage(String param);

    void setTheme(String param);

    void setPageTitle(String param);

    void setUpScanUI(AddWiredDeviceHandler.MacScanListener macScanListener, float marginTop);

    void adjustScreen(String param);

    void newPage(String param);

    void openPage(String param);

    void toPurchase(String param);

    void showCancelAlert();

    /**
     * HybridBridgeImpl reads this once and passes it to CameraSettingBridge during construction.
     */
    String getOperationSrcId();

    /**
     * Answers through the responder rather than through a return value.
     */
    void getPageParams(BridgeResponder responder);

    boolean isChangeWiFiMode();

    String getScreenName();

    void goBuyServiceTrial(String param);

    void sendMsg(String json);

    HybridBridge getBridge();
}
