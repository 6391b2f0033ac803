/*
 * Contract a host screen implements to receive calls from JavaScript. receiveData sees every raw
 * message first, and returning true ends processing there. Otherwise HybridBridge looks up a
 * method on the implementation whose name equals the message's activity or action and whose only
 * parameter is HybridMessage, then calls it by reflection. A name matching no such method produces
 * an error reply instead.
 */
package lanrenix;

public interface HybridListener {

    /**
     * 接收到了数据
     * @param data
     * @param callBackInstance 回调数据
     * @return true 表示已处理，不再转发
     */
    boolean receiveData(String data, ResponseCallBack callBackInstance);

    /**
     * The methods from here on are found by name at run time, so renaming one changes the activity
     * string JavaScript must send to reach it. Replies go back through the message's
     * lanreNixCallBack or its methods responder.
     */
    void returnPage(HybridMessage data);

    void closePage(HybridMessage data);

    void addDeviceStart(HybridMessage data);

    void addDevicesById(HybridMessage data);

    void addDeviceWays(HybridMessage data);

    void addDeviceByScan(HybridMessage data);

    void addDeviceByRadio(HybridMessage data);

    void addDeviceByWire(HybridMessage data);

    void addDeviceByApLink(HybridMessage data);

    void addIot(HybridMessage data);

    void addIot2Nvr(HybridMessage data);

    void addIotCancel(HybridMessage data);

    void statusLight(HybridMessage data);

    void indicatorLight(HybridMessage data);

    void talkVolume(HybridMessage data);

    void addDeviceCancelConfirm(HybridMessage data);

    void addCompleted(HybridMessage data);

    void newPage(HybridMessage data);

    void logout(HybridMessage data);

    void setPageTitle(HybridMessage data);

    void deleteDevice(HybridMessage data);

    void renameDevice(HybridMessage data);

    void rebootDevice(HybridMessage data);

    void qrcodeScan(HybridMessage data);

    void toPurchase(HybridMessage data);

    void goBuyServiceTrial(HybridMessage data);

    void goDeviceUnbind(HybridMessage data);

    void purchaseSuccess(HybridMessage data);

    void adjustScreen(HybridMessage data);

    void pushPage(HybridMessage data);

    void openPage(HybridMessage data);

    void fishEyeSetting(HybridMessage data);

    void canSetting(HybridMessage data);

    void checkNetworkStatus(HybridMessage data);

    void stopCheckNetworkStatus(HybridMessage data);

    void openWebPage(HybridMessage data);

    void callMenuList(HybridMessage data);

    void bibiButtonClick(HybridMessage data);

    void getQrcodeStr(HybridMessage data);

    void deviceSettingStart(HybridMessage data);

    void getOnLine(HybridMessage data);

    /**
     * Names are matched case-sensitively, so JavaScript must send PIRSensitivity with exactly this
     * capitalization.
     */
    void PIRSensitivity(HybridMessage data);

    void useScene(HybridMessage data);

    void bellRing(HybridMessage data);

    void goRootWIFI(HybridMessage data);

    void updateFirmware(HybridMessage data);

    void qrcodeScanResult(HybridMessage data);

    void getCurrentWifiInfo(HybridMessage data);

    void getWIFIList(HybridMessage data);

    void currentWIFI(HybridMessage data);

    void checkChildDevice(HybridMessage data);

    void PIRStatus(HybridMessage data);

    void closeToPage(HybridMessage data);

    void closeAllPages(HybridMessage data);

    void toNativePage(HybridMessage data);

    void getPageParams(HybridMessage data);

    void changeGobackType(HybridMessage data);

    void backHome(HybridMessage data);

    void addDoorBell(HybridMessage data);

    void viewTimeline(HybridMessage data);

    void recordTime(HybridMessage data);

    void unSubShare(HybridMessage data);

    void sdCardFormat(HybridMessage data);

    void sdCardStatus(HybridMessage data);

    void cloudFormat(HybridMessage data);

    void getTimezoneOffset(HybridMessage data);

    void openPageToApLink(HybridMessage data);

    void cameraScanWifiList(HybridMessage data);

    void setTheme(HybridMessage data);

    /**
     * Several names here also exist as BridgeResponder methods, which send the matching reply
     * activity back.
     */
    void getNvrList(HybridMessage data);
    void setDeviceName(HybridMessage data);
    void pageCanGoBack(HybridMessage data);
    void getCurrentSetting(HybridMessage data);
    void saveSetting(HybridMessage data);
}
