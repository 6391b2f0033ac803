/*
 * Receives every hybrid bridge callback and forwards most of them to one dynamic proxy, which
 * ProxyHandler routes to whichever registered handler has a method with the same signature. The
 * constructor registers the page, menu, add-device and camera-setting handlers. Each registration
 * rebuilds the signature table in registration order, so a later handler takes over any signature
 * an earlier one also has. Child-device checks bypass the proxy and run a DeviceListMonitor keyed
 * by the parent MAC. onDestroy releases the handlers, the proxy and the monitor, after which the
 * forwarding methods have no proxy to call.
 */
package com.privarex.industry.business.hybirdbridge.protocol;

import android.content.Context;
import android.os.Bundle;

import com.privarex.cljsbridge.protocol.H5Protocol;
import com.privarex.cljsbridge.protocol.RequestData;
import com.v2.clsdk.common.Logger;
import com.privarex.industry.business.hybirdbridge.util.HyBirdLog;
import com.privarex.industry.business.hybirdbridge.adapter.CameraSettingBridge;
import com.privarex.industry.business.hybirdbridge.adapter.MenuProtocolAdapter;
import com.privarex.industry.business.hybirdbridge.adapter.PageProtocolAdapter;
import com.privarex.industry.business.hybirdbridge.ui.adddevice.NoOpDeviceAddHandler;
import com.privarex.industry.business.hybirdbridge.addcamera.presenter.DeviceListMonitor;
import lanrenix.HybridListener;
import lanrenix.HybridMessage;
import lanrenix.ResponseCallBack;
import com.privarex.industry.business.hybirdbridge.protocol.HybridBridgeProtocols.AllBridgeHandlers;
import com.privarex.industry.business.hybirdbridge.protocol.HybridBridgeProtocols.DeviceSettingHandler;

public class HybridBridgeImpl implements HybridListener {

    private final String TAG = "HyBirdBridgeIml";

    /**
     * Kept so addDevicesById can pass it to the proxy's init together with mUIProtocol.
     */
    private Context mContext;
    /**
     * Host UI callbacks; the constructor dereferences it to read the operation source id, so it
     * must not be null.
     */
    private HybridUiProtocol mUIProtocol;
    /** 代理消息处理对象 */
    private ProxyHandler mProxyHandler;
    /**
     * Every forwarding method calls this proxy, and ProxyHandler resolves each call against the
     * registered handlers; it is null after onDestroy.
     */
    private HybridProtocol mProtocol;

    /** 新增设备相关的协议处理对象 */
    private AllBridgeHandlers mAddProtocolPresenter;

    private PageProtocolAdapter mNormalPrestener;

    /**
     * Camera-setting handler, kept so onDestroy can release it through its own onDestroy.
     */
    private DeviceSettingHandler mSettingProtocolPresenter;

    /**
     * Handlers are registered in a fixed order: page, menu, add-device, then settings. The last
     * registered handler wins a shared signature, so moving a register call changes which handler
     * receives such a message.
     */
    public HybridBridgeImpl(Context context, Bundle argument, HybridUiProtocol uiApi, String mac){
        mContext = context;
        mUIProtocol = uiApi;
        // Only checkChildDevice reads this value, and it passes it to each new DeviceListMonitor.
        mParentMac = mac;
        // 创建协议消息的代理者
        mProxyHandler = new ProxyHandler();
        // 创建一个协议消息对象
        mProtocol = ProxyHandler.newProxy(mProxyHandler, EmptyBridgeProtocol.class);

        // 注册一个基础的页面处理对象，处理基础的页面
        mProxyHandler.register(new PageProtocolAdapter(context, uiApi));
        mProxyHandler.register(new MenuProtocolAdapter());
        // 如果已经有新增设备的处理类了，不再新建
        if(mAddProtocolPresenter == null){
            // 注册 新增设备相关的消息对象
            mAddProtocolPresenter = NoOpDeviceAddHandler.create(context,uiApi);
            mProxyHandler.register(mAddProtocolPresenter);
        }
        // 实例化摄像机设置相关的类
        if(mSettingProtocolPresenter == null){
            // Reads the operation source id from uiApi once, at construction, and passes it to the
            // setting bridge together with the launch Bundle.
            mSettingProtocolPresenter = new CameraSettingBridge(uiApi, argument, uiApi.getOperationSrcId());
            mProxyHandler.register(mSettingProtocolPresenter);
            Logger.info(String.format("action=[%s], class=[%s], protocol=[%s]", "init setting",  this, mSettingProtocolPresenter));
        }
    }

    @Override
    public void PIRSensitivity (HybridMessage o) {
        // Like the other one-line forwarders below, this reaches the registered handler that has a
        // public PIRSensitivity(HybridMessage) with the same return type as the interface method;
        // a handler registered later takes precedence.
        mProtocol.PIRSensitivity(o);
    }

    @Override
    public void PIRStatus (HybridMessage o) {
        mProtocol.PIRStatus(o);
    }

    @Override
    public void addDeviceByApLink (HybridMessage o) {
        mProtocol.addDeviceByApLink(o);
    }

    @Override
    public void addDeviceByRadio (HybridMessage o) {
        mProtocol.addDeviceByRadio(o);
    }

    @Override
    public void addDeviceByScan (HybridMessage o) {
        mProtocol.addDeviceByScan(o);
    }

    @Override
    public void addDeviceByWire (HybridMessage o) {
        mProtocol.addDeviceByWire(o);
    }

    @Override
    public void addDeviceCancelConfirm (HybridMessage o) {
        mProtocol.addDeviceCancelConfirm(o);
    }

    @Override
    public void addDeviceStart (HybridMessage lanreNixBridgeProtocolDataModel) {
        Logger.info("HyBirdAdapter>>>>>addDeviceStart");
        // 如果消息处理对象为空，新建一个并注册
        if (mAddProtocolPresenter == null) {
            // Recreated through the no-argument constructor only when the field is null.
            // Registering it rescans all handlers, so it takes over every signature it shares with
            // handlers registered earlier.
            mAddProtocolPresenter = new NoOpDeviceAddHandler();
            mProxyHandler.register(mAddProtocolPresenter);
        }
        // Forwarded after registration, so a freshly created handler is already in the table for
        // this call.
        mProtocol.addDeviceStart(lanreNixBridgeProtocolDataModel);
    }

    @Override
    public void addDeviceWays (HybridMessage o) {
        mProtocol.addDeviceWays(o);
    }

    @Override
    public void addDevicesById (HybridMessage o) {
        // Not routed to a same-named method. The proxy receives init, with the context
        // and UI protocol added.
        mProtocol.init(mContext, mUIProtocol, o);
    }

    @Override
    public void addDoorBell (HybridMessage o) {
        mProtocol.addDoorBell(o);
    }

    @Override
    public void addIot (HybridMessage o) {
        mProtocol.addIot(o);
    }

    @Override
    public void addIot2Nvr (HybridMessage o) {
        mProtocol.addIot2Nvr(o);
    }

    @Override
    public void addIotCancel (HybridMessage o) {
        mProtocol.addIotCancel(o);
    }

    @Override
    public void adjustScreen (HybridMessage o) {
        mProtocol.adjustScreen(o);
    }


    @Override
    public void bellRing (HybridMessage o) {
        mProtocol.bellRing(o);
    }

    @Override
    public void bibiButtonClick (HybridMessage o) {
        mProtocol.bibiButtonClick(o);
    }

    @Override
    public void callMenuList (HybridMessage o) {
        mProtocol.callMenuList(o);
    }

    @Override
    public void cameraScanWifiList (HybridMessage o) {
        mProtocol.cameraScanWifiList(o);
    }

    @Override
    public void canSetting(HybridMessage o) {
        mProtocol.canSetting(o);
    }

    @Override
    public void changeGobackType (HybridMessage o) {
        mProtocol.changeGobackType(o);
    }


    @Override
    public void checkChildDevice(HybridMessage productSerial){
        // Stops any previous monitor first, so at most one poll runs per bridge; each call
        // replaces the monitor with a new one.
        if(addDelayDeviceCheckPresent != null){
            addDelayDeviceCheckPresent.stop();
        }
        // Built from the incoming message and the parent MAC stored by the constructor.
        addDelayDeviceCheckPresent = new DeviceListMonitor(productSerial, mParentMac);
        addDelayDeviceCheckPresent.startPolling();
    }

    @Override
    public void checkNetworkStatus (HybridMessage o) {
        mProtocol.checkNetworkStatus(o);
    }

    @Override
    public void closeAllPages (HybridMessage o) {
        mProtocol.closeAllPages(o);
    }

    @Override
    public void closePage (HybridMessage o) {
        Logger.info("HyBirdBridgeIml", "closePage:" + this);
        mProtocol.closePage(o);
    }

    @Override
    public void closeToPage (HybridMessage o) {
        mProtocol.closeToPage(o);
    }

    @Override
    public void cloudFormat (HybridMessage o) {
        mProtocol.cloudFormat(o);
    }

    @Override
    public void currentWIFI (HybridMessage o) {
        Logger.info("HyBirdAdapter>>>>>currentWIFI");
        mProtocol.currentWIFI(o);
    }

    @Override
    public void deleteDevice (HybridMessage o) {
        mProtocol.deleteDevice(o);
    }

    @Override
    public void deviceSettingStart (HybridMessage o) {
    }

    @Override
    public void fishEyeSetting (HybridMessage o) {
        mProtocol.fishEyeSetting(o);
    }

    @Override
    public void getCurrentSetting (HybridMessage o) {
        mProtocol.getCurrentSetting(o);
    }

    @Override
    public void getNvrList (HybridMessage o) {
        mProtocol.getNvrList(o);
    }

    @Override
    public void getOnLine (HybridMessage o) {
        mProtocol.getOnLine(o);
    }

    @Override
    public void getPageParams (HybridMessage o) {
        mProtocol.getPageParams(o);
    }

    @Override
    public void getQrcodeStr (HybridMessage o) {
        mProtocol.getQrcodeStr(o);
    }

    @Override
    public void getTimezoneOffset (HybridMessage o) {
        mProtocol.getTimezoneOffset(o);
    }

    @Override
    public void getWIFIList (HybridMessage o) {
        mProtocol.getWIFIList(o);
    }

    @Override
    public void goBuyServiceTrial (HybridMessage o) {
        mProtocol.goBuyServiceTrial(o);
    }

    @Override
    public void goDeviceUnbind (HybridMessage o) {
        mProtocol.goDeviceUnbind(o);
    }

    @Override
    public void indicatorLight (HybridMessage o) {
        mProtocol.indicatorLight(o);
    }

    @Override
    public void newPage (HybridMessage o) {
        mProtocol.newPage(o);
    }

    /**
     * Clearing the handler list and table first means any lookup made afterwards finds no handler.
     * After this method, mProtocol and mProxyHandler are null, so forwarding methods and
     * addDeviceStart would throw NullPointerException; the bridge must not receive messages again.
     */
    public void onDestroy(){
        mProxyHandler.clear();
        mProxyHandler = null;
        if(mAddProtocolPresenter != null){
            // Only the add-device and setting handlers get an onDestroy call; the page and menu
            // adapters are just dropped by clear.
            mAddProtocolPresenter.onDestroy();
        }
        mAddProtocolPresenter = null;
        if(mSettingProtocolPresenter != null){
            mSettingProtocolPresenter.onDestroy();
        }
        mSettingProtocolPresenter = null;
        mProtocol = null;
        // A monitor exists only if checkChildDevice ran at least once.
        if(addDelayDeviceCheckPresent != null){
            addDelayDeviceCheckPresent.stop();
            addDelayDeviceCheckPresent = null;
        }
    }

    @Override
    public void openPage (HybridMessage o) {
        mProtocol.openPage(o);
    }

    @Override
    public void openPageToApLink (HybridMessage o) {
        mProtocol.openPageToApLink(o);
    }

    @Override
    public void openWebPage (HybridMessage o) {
        // Routed to openPage, so both messages reach the same handler method and no openWebPage
        // signature is looked up.
        mProtocol.openPage(o);
    }

    @Override
    public void pageCanGoBack (HybridMessage o) {
        mProtocol.pageCanGoBack(o);
    }

    @Override
    public void purchaseSuccess (HybridMessage o) {
        mProtocol.purchaseSuccess(o);
    }

    @Override
    public void pushPage (HybridMessage o) {
        mProtocol.pushPage(o);
    }

    @Override
    public void qrcodeScan (HybridMessage o) {
        mProtocol.qrcodeScan(o);
    }

    @Override
    public void qrcodeScanResult (HybridMessage o) {
        mProtocol.qrcodeScanResult(o);
    }

    @Override
    public void rebootDevice (HybridMessage o) {
        mProtocol.rebootDevice(o);
    }

    @Override
    public void recordTime (HybridMessage o) {
        mProtocol.recordTime(o);
    }

    @Override
    public void renameDevice (HybridMessage o) {
        mProtocol.renameDevice(o);
    }

    @Override
    public void returnPage (HybridMessage o) {
        // Formatting the proxy calls its toString, which also goes through ProxyHandler: the key
        // String_toString maps to the handler registered last, here the setting bridge.
        Logger.info(String.format("action=[%s], class=[%s], protocol=[%s]", "returnPage",  this, mProtocol));
        mProtocol.returnPage(o);
    }

    @Override
    public void saveSetting (HybridMessage o) {
        mProtocol.saveSetting(o);
    }

    @Override
    public void sdCardFormat (HybridMessage o) {
        mProtocol.sdCardFormat(o);
    }

    @Override
    public void sdCardStatus (HybridMessage o) {
        mProtocol.sdCardStatus(o);
    }

    @Override
    public void setDeviceName (HybridMessage o) {
        mProtocol.setDeviceName(o);
    }

    @Override
    public void setPageTitle (HybridMessage o) {
        mProtocol.setPageTitle(o);
    }

    @Override
    public void setTheme (HybridMessage o) {
        mProtocol.setTheme(o);
    }

    @Override
    public void statusLight (HybridMessage o) {
        mProtocol.statusLight(o);
    }

    @Override
    public void stopCheckNetworkStatus (HybridMessage o) {
        mProtocol.stopCheckNetworkStatus(o);
    }

    @Override
    public void talkVolume (HybridMessage o) {
        mProtocol.talkVolume(o);
    }

    @Override
    public void toPurchase (HybridMessage o) {
        mProtocol.toPurchase(o);
    }

    @Override
    public void updateFirmware (HybridMessage o) {
        mProtocol.updateFirmware(o);
    }

    @Override
    public void useScene (HybridMessage o) {
        mProtocol.useScene(o);
    }

    @Override
    public void viewTimeline (HybridMessage o) {

    }


    @Override
    public void backHome (HybridMessage param) {
        
    }

    @Override
    public void addCompleted (HybridMessage lanreNixBridgeProtocolDataModel) {

    }

    @Override
    public void toNativePage (HybridMessage lanreNixBridgeProtocolDataModel) {

    }

    @Override
    public void getCurrentWifiInfo (HybridMessage lanreNixBridgeProtocolDataModel) {

    }

    @Override
    public void goRootWIFI (HybridMessage lanreNixBridgeProtocolDataModel) {

    }


    @Override
    public void unSubShare (HybridMessage lanreNixBridgeProtocolDataModel) {

    }

    @Override
    public void logout (HybridMessage lanreNixBridgeProtocolDataModel) {

    }

    /**
     * Null until the first checkChildDevice call, and again after onDestroy.
     */
    DeviceListMonitor addDelayDeviceCheckPresent;//检查子设备时使用的监控对象

    /**
     * Public and non-final, so it can change after construction; a new value affects only monitors
     * created afterwards.
     */
    public String mParentMac;//拉取子设备列表使用的设备mac

    @Override
    public boolean receiveData (String message, ResponseCallBack callback) {

        HyBirdLog.log("receiveData:" + message);

        // The raw message reaches the proxy before parsing, so handlers see it even when
        // parseRequest returns null.
        mProtocol.receiveData(message, callback);

        RequestData popData = H5Protocol.parseRequest(message);
        if (popData == null) {
            return false;
        }
        // The match ignores case, so the actions "Message" and "MESSAGE" both cause the data to be
        // logged.
        if ("message".equalsIgnoreCase(popData.getAction())) {
            Logger.debug(popData.getData().toString());
        }

        // Every path returns false, whatever the action.
        return false;
    }

}
