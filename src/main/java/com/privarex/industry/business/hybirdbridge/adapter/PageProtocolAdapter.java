/*
 * Maps page-navigation bridge messages to calls on a HybridUiProtocol, mostly by passing along the
 * message's data field. The Context argument is not stored. getPageParams is the only method that
 * accepts a null message, and it passes the methods field instead of data. openWebPage uses the
 * same openPage call as openPage. changeGobackType and receiveData do nothing.
 */
package com.privarex.industry.business.hybirdbridge.adapter;

import android.content.Context;

import com.privarex.industry.business.hybirdbridge.protocol.HybridBridgeProtocols;
import com.privarex.industry.business.hybirdbridge.protocol.HybridUiProtocol;

import lanrenix.HybridMessage;
import lanrenix.ResponseCallBack;

public class PageProtocolAdapter implements HybridBridgeProtocols.PageNavigationHandler {
    /**
     * Set once in the constructor. Every forwarding method needs it to be non-null.
     */
    private HybridUiProtocol pageProtocol;

    public PageProtocolAdapter(Context context, HybridUiProtocol iuiProtocol) {
        this.pageProtocol = iuiProtocol;
    }

    @Override
    public void adjustScreen(HybridMessage hybridMessage) {
        pageProtocol.adjustScreen(hybridMessage.data);
    }

    /**
     * Takes the message but sends nothing on.
     */
    @Override
    public void changeGobackType(HybridMessage hybridMessage) {

    }

    @Override
    public void closeAllPages(HybridMessage hybridMessage) {
        pageProtocol.closeAllPages(hybridMessage.data);
    }

    @Override
    public void closePage(HybridMessage hybridMessage) {
        pageProtocol.closePage(hybridMessage.data);
    }

    @Override
    public void closeToPage(HybridMessage hybridMessage) {
        pageProtocol.closeToPage(hybridMessage.data);
    }

    @Override
    public void getPageParams(HybridMessage hybridMessage) {
        // A null message sends null, and otherwise the message's methods field is sent rather than
        // data.
        pageProtocol.getPageParams(hybridMessage == null ? null : hybridMessage.methods);
    }

    @Override
    public void goBuyServiceTrial(HybridMessage hybridMessage) {
        pageProtocol.goBuyServiceTrial(hybridMessage.data);
    }

    @Override
    public void newPage(HybridMessage hybridMessage) {
        pageProtocol.newPage(hybridMessage.data);
    }

    @Override
    public void openPage(HybridMessage hybridMessage) {
        pageProtocol.openPage(hybridMessage.data);
    }

    @Override
    public void openWebPage(HybridMessage hybridMessage) {
        // Goes to the same openPage as openPage, with the same data.
        pageProtocol.openPage(hybridMessage.data);
    }

    @Override
    public void pushPage(HybridMessage hybridMessage) {
        pageProtocol.pushPage(hybridMessage.data);
    }


    /**
     * The string is ignored and the callback is never invoked, so a caller waiting on it gets no
     * response.
     */
    @Override
    public void receiveData(String s, ResponseCallBack responseCallBack) {

    }

    @Override
    public void returnPage(HybridMessage hybridMessage) {
        pageProtocol.returnPage(hybridMessage.data);
    }

    @Override
    public void setPageTitle(HybridMessage hybridMessage) {
        pageProtocol.setPageTitle(hybridMessage.data);
    }


    @Override
    public void setTheme(HybridMessage hybridMessage) {
        pageProtocol.setTheme(hybridMessage.data);
    }

    @Override
    public void toPurchase(HybridMessage hybridMessage) {
        pageProtocol.toPurchase(hybridMessage.data);
    }

}
