package com.privarex.industry.business.hybirdbridge.protocol;

/**
 * 复合所有协议的集合对象
 */
public interface HybridProtocol extends PageNavigationHandler, AllBridgeHandlers, DeviceSettingHandler, MenuPurchaseHandler{
}
