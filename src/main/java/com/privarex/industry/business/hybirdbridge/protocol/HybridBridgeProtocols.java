/*
 * Groups bridge calls into role-based interfaces: one merging seven HybridCallbacks sub-interfaces
 * without adding members, one for page navigation, one for menus and purchases, and one for device
 * settings. Nearly every handler takes the whole HybridMessage for one bridge call and returns
 * nothing. The exceptions are receiveData, which takes a raw string plus a ResponseCallBack, and
 * onDestroy, which takes nothing. An implementing class can pick only the groups it needs.
 */
package com.privarex.industry.business.hybirdbridge.protocol;

import lanrenix.HybridMessage;
import lanrenix.ResponseCallBack;
import com.privarex.industry.business.hybirdbridge.ui.adddevice.HybridCallbacks;

/**
 * Hybrid 桥接协议
 */
public interface HybridBridgeProtocols {

	/**
	 * 组合 HybridCallbacks 中的各个回调协议
	 */
	interface AllBridgeHandlers extends
			HybridCallbacks.DeviceSetupCallbacks,
			HybridCallbacks.ScanCallbacks,
			HybridCallbacks.RadioCallbacks,
			HybridCallbacks.QrcodeCallbacks,
			HybridCallbacks.DeviceAddCallbacks,
			HybridCallbacks.ConnectionCallbacks,
			HybridCallbacks.PresenterInitCallbacks {
	}

	/**
	 * 页面导航相关 协议
	 */
	interface PageNavigationHandler {
		void setPageTitle(final HybridMessage message);//change web title

		void setTheme(final HybridMessage message);//change web style

		/**
		 * Unlike the title and theme calls around it, this has no note; it also gets the whole
		 * message, so any screen values must be read from it by the implementation.
		 */
		void adjustScreen(final HybridMessage message);

		void closePage(final HybridMessage message);//interface close current page

		void closeAllPages(final HybridMessage message);//interface close all pages

		void closeToPage(final HybridMessage message);//interface close to page

		void openPage(final HybridMessage message);

		void newPage(final HybridMessage message);

		void pushPage(final HybridMessage message);

		void returnPage(final HybridMessage message);

		void getPageParams(final HybridMessage message);

		void changeGobackType(final HybridMessage message);

		void openWebPage(final HybridMessage message);

		void toPurchase(final HybridMessage message);

		void goBuyServiceTrial(final HybridMessage message);

		/**
		 * The only member here that takes unparsed data and a callback, so an implementation can
		 * answer through lanreNixCallBack instead of through a HybridMessage.
		 */
		void receiveData(final String data, ResponseCallBack lanreNixCallBack);
	}

	/**
	 * 菜单购买 协议
	 */
	interface MenuPurchaseHandler {
		/**
		 * Kept apart from page navigation, so a class can handle the menu list and purchase
		 * results without taking on the navigation calls.
		 */
		void callMenuList(final HybridMessage message);

		void purchaseSuccess(final HybridMessage message);
	}

	/**
	 * 设备设置 协议
	 */
	interface DeviceSettingHandler {

		void sdCardStatus(final HybridMessage message);//get sd data

		void getOnLine(final HybridMessage bridgeProtocolData);

		void talkVolume(final HybridMessage message);//set talk valume

		void statusLight(final HybridMessage message);//set status light

		void bellRing(final HybridMessage message);//get bell ring

		void indicatorLight(final HybridMessage message);

		void rebootDevice(final HybridMessage message);//interface reboot

		void updateFirmware(final HybridMessage message);//interface update

		void deleteDevice(final HybridMessage message);//interface delete

		void renameDevice(final HybridMessage message);

		void pageCanGoBack(final HybridMessage message);

		void saveSetting(final HybridMessage message);

		void cameraScanWifiList(final HybridMessage message);

		void addDoorBell(final HybridMessage message);

		void getCurrentSetting(final HybridMessage message);

		void sdCardFormat(final HybridMessage message);

		void cloudFormat(final HybridMessage message);

		void recordTime(final HybridMessage message);

		void useScene(final HybridMessage message);

		void canSetting(final HybridMessage message);

		void PIRStatus(final HybridMessage message);

		void PIRSensitivity(final HybridMessage message);

		void getTimezoneOffset(final HybridMessage message);

		/**
		 * The only member with no argument, so it cannot answer a bridge message and serves as a
		 * plain notification to the implementation.
		 */
		void onDestroy();
	}
}
