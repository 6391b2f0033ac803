/*
 * Implements the menu and purchase callbacks as empty methods, so any HybridMessage passed to them
 * is ignored.
 */
package com.privarex.industry.business.hybirdbridge.adapter;

import com.privarex.industry.business.hybirdbridge.protocol.HybridBridgeProtocols;

import lanrenix.HybridMessage;

public class MenuProtocolAdapter implements HybridBridgeProtocols.MenuPurchaseHandler {
    @Override
    public void callMenuList(HybridMessage lanreNixBridgeProtocolDataModel) {
    }

    @Override
    public void purchaseSuccess(HybridMessage hybridMessage) {
    }
}
