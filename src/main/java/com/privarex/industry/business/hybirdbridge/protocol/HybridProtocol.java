package com.privarex.industry.business.hybirdbridge.protocol;

import com.privarex.industry.business.hybirdbridge.protocol.HybridBridgeProtocols.AllBridgeHandlers;
import com.privarex.industry.business.hybirdbridge.protocol.HybridBridgeProtocols.DeviceSettingHandler;
import com.privarex.industry.business.hybirdbridge.protocol.HybridBridgeProtocols.MenuPurchaseHandler;
import com.privarex.industry.business.hybirdbridge.protocol.HybridBridgeProtocols.PageNavigationHandler;

/**
 * 复合所有协议的集合对象
 */
public interface HybridProtocol extends PageNavigationHandler, AllBridgeHandlers, DeviceSettingHandler, MenuPurchaseHandler{
}
