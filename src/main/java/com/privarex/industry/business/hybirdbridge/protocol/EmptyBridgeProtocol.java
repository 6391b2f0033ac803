/*
 * A do-nothing implementation of HybridProtocol: every method here has an empty body, so each
 * bridge call is accepted and dropped without reading the message, touching any UI or sending a
 * reply. The class keeps no fields, so there is no shared state and no required call order. init,
 * onNetworkStatus and onDestroy may come in any sequence, or not at all, with the same result. An
 * instance can be passed wherever a HybridProtocol is expected when no device or page handling
 * should take place.
 */
package com.privarex.industry.business.hybirdbridge.protocol;

import android.content.Context;
import lanrenix.HybridMessage;
import lanrenix.ResponseCallBack;

public class EmptyBridgeProtocol implements HybridProtocol {

	/**
	 * Screen layout is left as it is; the message is never read, so even a null message causes no
	 * error here.
	 */
	@Override
	public void adjustScreen(HybridMessage bridgeProtocolData) {

	}

	/**
	 * Neither the context nor the UI protocol is stored, so the later methods have nothing to act
	 * on, and nothing is held that onDestroy would have to release.
	 */
	@Override
	public void init(Context activity, HybridUiProtocol iuiProtocol, HybridMessage bridgeProtocolData) {

	}

	@Override
	public void checkNetworkStatus(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void stopCheckNetworkStatus(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void getWIFIList(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void currentWIFI(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void addDeviceWays(HybridMessage bridgeProtocolData) {

	}

	/**
	 * Neither the scan result nor the scan request below is acted on, so nothing opens a scanner
	 * and no result reaches any listener from this class.
	 */
	@Override
	public void qrcodeScanResult(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void addIot(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void addIot2Nvr(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void qrcodeScan(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void goDeviceUnbind(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void PIRStatus(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void PIRSensitivity(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void addIotCancel(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void getNvrList(HybridMessage bigameralProtocolData) {

	}

	/**
	 * The connection flag is ignored and no state changes, so later calls behave the same whether
	 * the last flag was true or false.
	 */
	@Override
	public void onNetworkStatus(boolean lanreNixConnectState) {
	}

	/**
	 * With no fields there is nothing to release, and calling it twice, or before init, has the
	 * same empty effect.
	 */
	@Override
	public void onDestroy() {
	}

	@Override
	public void onDeviceCheck(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void addDeviceByWire(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void addDeviceByApLink(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void setDeviceName(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void addDoorBell(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void openPageToApLink(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void sdCardStatus(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void getQrcodeStr(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void bibiButtonClick(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void setPageTitle(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void setTheme(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void talkVolume(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void statusLight(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void indicatorLight(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void getOnLine(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void cameraScanWifiList(HybridMessage bridgeProtocolData) {

	}

	/**
	 * Reboot, firmware update and delete do nothing here, so no device request leaves these
	 * methods and no outcome is reported back.
	 */
	@Override
	public void rebootDevice(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void updateFirmware(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void deleteDevice(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void getCurrentSetting(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void renameDevice(HybridMessage bridgeProtocolData) {

	}

	/**
	 * None of the page opening, returning or closing calls below changes anything, so the page
	 * stack is never altered by this class.
	 */
	@Override
	public void openPage(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void newPage(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void pushPage(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void changeGobackType(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void returnPage(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void getPageParams(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void callMenuList(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void closePage(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void closeToPage(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void closeAllPages(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void toPurchase(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void purchaseSuccess(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void goBuyServiceTrial(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void pageCanGoBack(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void saveSetting(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void bellRing(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void openWebPage(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void sdCardFormat(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void cloudFormat(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void recordTime(HybridMessage bridgeProtocolData) {

	}

	/**
	 * The callback is never invoked, so a caller that waits on it for a reply will receive none,
	 * and the raw data string is not parsed.
	 */
	@Override
	public void receiveData(String data, ResponseCallBack lanreNixCallBack) {

	}

	@Override
	public void useScene(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void fishEyeSetting(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void canSetting(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void addDeviceByScan(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void addDeviceByRadio(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void addDeviceStart(HybridMessage bridgeProtocolData) {

	}

	@Override
	public void addDeviceCancelConfirm(HybridMessage bridgeProtocolData) {

	}

	/**
	 * No offset is worked out or sent back, since the method returns void and the message is not
	 * answered.
	 */
	@Override
	public void getTimezoneOffset(HybridMessage bridgeProtocolData) {

	}
}
