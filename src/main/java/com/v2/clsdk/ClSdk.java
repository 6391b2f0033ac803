/*
 * Acts as the SDK entry point: a singleton, created once by init, that sets up configuration, HTTP
 * clients, global domain refresh and the native session stack, then passes discovery, Wi-Fi
 * configuration, relay listener, payment and account calls on to other singletons. Creation runs
 * init, then the private constructor, which copies config files, starts a background plugin copy,
 * initializes ApiManager and CLHttpClientManager, and asks DnsHelper to refresh domains. When that
 * refresh reports back, onResult starts statistics and SessionRouter with the two TCP buffer
 * callback classes below, fetches region config and notifies any DnsCallback. The static callback,
 * retry count and cloud APIs live outside the instance, so set them before init or reinit.
 */
package com.v2.clsdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.arcsoft.fullrelayjni.AudioBufferProxy;
import com.arcsoft.fullrelayjni.TCPBufferCallback;
import com.arcsoft.fullrelayjni.TCPBufferProxy;
import com.pelderex.MediaPlayer.CMMFMediaPlayer;
import com.arcsoft.fullrelayjni.Mp4MuxProxy;
import com.v2.clhttpclient.api.model.BindWiredCameraInfoResult;
import com.v2.clhttpclient.api.model.CloudLoginResult;
import com.v2.clhttpclient.api.model.GetCheckIdResultInfo;
import com.v2.clhttpclient.api.model.PostToHemuResult;
import com.v2.clhttpclient.api.model.RegionConfigList;
import com.v2.clhttpclient.utils.GsonUtils;
import com.v2.clsdk.api.model.AssignRelayIpResult;
import com.v2.clsdk.api.model.GetGlobalDomainsResult;
import com.v2.clsdk.common.DeviceFeatureFlags;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.util.AppPaths;
import com.v2.clsdk.util.FlowUtils;
import com.v2.clsdk.util.LocaleUtils;
import com.v2.clsdk.util.SoLoaderHelper;
import com.v2.clsdk.util.ThreadManager;
import com.v2.clsdk.config.DnsHelper;
import com.v2.clsdk.config.ServerConfig;
import com.v2.clsdk.discovery.DeviceDiscoverer;
import com.v2.clsdk.discovery.DeviceRegister;
import com.v2.clsdk.discovery.DiscoverParam;
import com.v2.clsdk.discovery.MulticastConfigSender;
import com.v2.clsdk.discovery.RegisterParam;
import com.v2.clsdk.discovery.UdpConfigSender;
import com.privarex.industry.business.fulllink.CLGPManager;
import com.v2.clsdk.elk.CLStatistic;
import com.v2.clsdk.elk.CLStatisticSender;
import com.v2.clsdk.esdrequest.ApiManager;
import com.v2.clsdk.p2p.P2PCallbackHandler;
import com.v2.clsdk.message.MessageProcessor;
import com.privarex.industry.business.fulllink.model.CLGPAVFluencyMessage;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.DnsDomain;
import com.v2.clsdk.model.LogonPrivInfo;
import com.v2.clsdk.model.LogonPrivInfoResult;
import com.v2.clsdk.setting.PaymentUrlBuilder;
import com.v2.clsdk.smartlink.SmartLinkSender;

import app.client.ClientApi;
import app.cloud.manager.CloudManager;
import app.cloud.manager.RegionConfigStore;
import app.cloud.request.ApiSecurity;
import app.cloud.request.RequestParams;
import app.cloud.api3.CameraBindApi;
import app.cloud.api3.CloudApi;
import cloud.almetro.CloudLoginApi;
import app.callback.ResponseCallback;
import app.http.CLHttpClientManager;
import app.http.ClientCallback;
import app.relay.MessageManager;
import app.relay.RelayProxy;
import app.relay.WebSocketSessionParam;
import app.session.console.SessionConsole;
import device.message.DeviceInfo2;
import device.message.StreamResultInfo;
import device.message.TextCode;
import relay.client.protocol.RelayCallback;
import f.o.a.session.SessionDef;
import app.tcpbuffer.HolePunchManager;
import app.tcpbuffer.LogonSessionLocator;
import app.tcpbuffer.SessionRouter;
import app.tcpbuffer.WebsocketSession;
import app.smartlink.SmartLinkTask;

import java.security.InvalidParameterException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the Android context and the callback classes the native session layer calls into; product
 * key and secret go to the CloudConfig superclass, which reinit also updates through its static
 * setters.
 */
public final class ClSdk extends CloudConfig implements ClientApi {
    private static final String TAG = "CLSDK";
    /**
     * Volatile so the double-checked creation in init publishes a fully built object; destroy sets
     * it back to null, after which getInstance throws again.
     */
    private static volatile ClSdk instance = null;
    /**
     * Read each time the CameraBindApi wrapper from setCloudApis is called, so a later
     * setCloudApis call replaces the delegate for wrappers already handed out.
     */
    private static CloudApi cloudCallback;

    /**
     * When non-null, updateGlobalDomains receives true as its first argument, and onResult
     * forwards the success flag and domain list to it.
     */
    private static DnsCallback listener;

    /**
     * Retry count handed to DnsHelper.updateGlobalDomains; it is read when the constructor or
     * reinit runs, so changing it later has no effect on a refresh already started.
     */
    private static int maxRetries =3;

    /**
     * Application context, assigned only after the SN metadata check passes; the statistics setup
     * and uploadTcpBufferLog both read it.
     */
    private Context appContext;

    /**
     * Must be called before init or reinit to affect how the domain refresh is started, since both
     * read listener and maxRetries at that moment.
     */
    public static void setDnsCallback(DnsCallback callback, int retries) {
        listener = callback;
        maxRetries = retries;
    }

    /**
     * Stores the credentials on the CloudManager account, so it works without an ClSdk instance.
     */
    public static void setUserCredentials(String account, String password) {
        CloudManager.getInstance().getAccountInfo().setAccount(account);
        CloudManager.getInstance().getAccountInfo().setPassword(password);
    }

    public static void setUseReflection(boolean useReflection) {
        SoLoaderHelper.setUseReflection(useReflection);
    }

    /**
     * Throws IllegalStateException before a successful init and again after destroy, instead of
     * returning null.
     */
    public static ClSdk getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Not initialized yet!!!");
        }

        return instance;
    }

    /**
     * Rejects a null context or environment and an empty key or secret with
     * InvalidParameterException; returns true only for the one call that creates the instance, and
     * stores the application context rather than the one passed in.
     */
    public static boolean init(Context context, String key,
                            String secret, DnsHelper.Environment2 environment) {
        if (context == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(secret) || environment == null) {
            throw new InvalidParameterException("Params can not be null or empty.");
        }
        // The outer check skips the lock once an instance exists; the inner check stops a second
        // thread that waited on the lock from building another instance.
        if (instance == null) {
            synchronized (ClSdk.class) {
                if (instance == null) {
                    instance = new ClSdk(context.getApplicationContext(), key, secret, environment);
                    return true;
                }
            }
        }

        // Reached whenever an instance already exists, whether found by the outer or the inner
        // check.
        Logger.w(TAG, "Initialize failed: already initialized");
        return false;
    }

    static {
        // Runs once when the class is first initialized, so calling any static method, such as
        // setDnsCallback, loads every library listed here before that method's body runs.
        SoLoaderHelper.loadLibrary("mv3_platform");
        SoLoaderHelper.loadLibrary("mv3_common");
        SoLoaderHelper.loadLibrary("crypto.so");
        SoLoaderHelper.loadLibrary("c++_shared");
        SoLoaderHelper.loadLibrary("ssl.so");
        SoLoaderHelper.loadLibrary("OKHttpNative");
        SoLoaderHelper.loadLibrary("p2p");
        SoLoaderHelper.loadLibrary("P2PWrapper");
        SoLoaderHelper.loadLibrary("tcpbuffer");
        SoLoaderHelper.loadLibrary("privarexP2P");
        SoLoaderHelper.loadLibrary("protobuf");
        SoLoaderHelper.loadLibrary("audiobuffer");
        SoLoaderHelper.loadLibrary("mv3_sourceparser");
        SoLoaderHelper.loadLibrary("mv3_mpplat");
        SoLoaderHelper.loadLibrary("mp4mux");
        SoLoaderHelper.loadLibrary("mp4muxproxy");
        SoLoaderHelper.loadLibrary("mv3_playerbase");
        SoLoaderHelper.loadLibrary("mv3_rtplayer");
        SoLoaderHelper.loadLibrary("mv3_playerutils");
        SoLoaderHelper.loadLibrary("coreservice");
        SoLoaderHelper.loadLibrary("slink");
        SoLoaderHelper.loadLibrary("mv3_mediarecorder");
        // Devices below API 14 (ICE_CREAM_SANDWICH) load the mv3_jni build; all newer ones load
        // mv3_jni_4.0.
        SoLoaderHelper.loadLibrary(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH
                ? "mv3_jni" : "mv3_jni_4.0");
    }

    @Override
    public void openChannel(DiscoverParam param, DeviceDiscoverer.DiscoverListener listener) {
        DeviceDiscoverer deviceDiscoverer = DeviceDiscoverer.getInstance();
        deviceDiscoverer.setListener(listener);
        deviceDiscoverer.setParam(param);
        deviceDiscoverer.start();
    }

    @Override
    public void subscribe(RegisterParam param, DeviceRegister.RegisterListener registerListener) {
        DeviceRegister deviceRegister = new DeviceRegister(param, registerListener);
        deviceRegister.start();
    }

    @Override
    public void refresh() {
        DeviceDiscoverer.getInstance().stop();
    }

    @Override
    public void updateQuality(String address, int interval, int times) {
        UdpConfigSender.getInstance().setConfig(address, interval, times);
    }

    @Override
    public void sendCommand(String ssid, String password, int mode) {
        UdpConfigSender.getInstance().sendConfig(ssid, password, mode);
        MulticastConfigSender.getInstance().setRouteInfo(ssid, password, mode);
        UdpConfigSender.getInstance().start();
        MulticastConfigSender.getInstance().start();
    }

    @Override
    public void disconnect() {
        if (!UdpConfigSender.getInstance().isStopped()) {
            UdpConfigSender.getInstance().stop();
        }
        if (!MulticastConfigSender.getInstance().isStopped()) {
            MulticastConfigSender.getInstance().stop();
        }
    }

    /**
     * Only the return value of sendParams is kept, and only in the debug log; the caller gets
     * nothing back.
     */
    public void setSlinkParam(byte[] buffer, int offset, int length) {
        Logger.d(TAG, "setSlinkParam ret is " + SmartLinkSender.getInstance().sendParams(buffer, offset, length));
    }

    @Override
    public void addListener(final RelayCallback callback) {
        MessageManager.getInstance().addRelayListener(callback);
    }

    @Override
    public void removeListener(final RelayCallback callback) {
        MessageManager.getInstance().removeRelayListener(callback);
    }

    /**
     * Returns the getBytesSent value of the current logon session from LogonSessionLocator.
     */
    public long getSessionTime() {
        return LogonSessionLocator.getSession().getBytesSent();
    }

    @Override
    public void receive(String token) {
        if (TextUtils.isEmpty(token)) {
            Logger.d(TAG, "input token is null");
        }
        CloudManager.getInstance().getAccountInfo().setToken(token);
    }

    public void addClientCallback(final ClientCallback callback) {
        CLHttpClientManager.getInstance().addCallback(callback);
    }

    public void removeClientCallback(final ClientCallback callback) {
        CLHttpClientManager.getInstance().removeCallback(callback);
    }

    /**
     * Looks up by the camera's source id, so cameraInfo must not be null.
     */
    public String resolveCamera(final CameraInfo cameraInfo) {
        return MessageManager.getInstance().resolveCamera(cameraInfo.getSrcId());
    }

    @Override
    public void logout() {
        SessionRouter.getInstance().disconnect();
        CloudManager.getInstance().logout();
        MessageManager.getInstance().clearAll();
    }

    @Override
    public String request(String orderId, String returnUrl) {
        return PaymentUrlBuilder.buildPaypalUrl(orderId, returnUrl);
    }

    @Override
    public String fetchToken(String orderId) {
        return PaymentUrlBuilder.buildAppPayUrl(orderId);
    }

    /**
     * Stores the region list only when the response code is the string "0" and data is present;
     * any other reply leaves the stored list unchanged. The request is asynchronous, so callers
     * return before the list is updated.
     */
    private static void fetchRegionConfig() {
        ApiManager.getInstance().getDnsApi().getRegionConfig(new ResponseCallback<RegionConfigList>() {
            @Override
            public void onResponse(RegionConfigList result) {
                if (result != null && "0".equals(result.getCode()) && result.getData() != null) {
                    RegionConfigStore.getInstance().setRegionList(result.getData());
                }
            }
        });
    }

    /**
     * Passed to SessionRouter as the websocket callback; only the common and internal handlers do
     * work, and the other overrides ignore their input.
     */
    public class WebsocketCallback implements TCPBufferCallback {
        private final static String tag = "CLWebsocketCallback";

        @Override
        public void HandleTCPBufferCB(int resultCode, String desc, long cost) {

        }

        @Override
        public void HandleTCPBufferCBCommon(String msg, long result) {
            Logger.d(tag, String.format("HandleTCPBufferCBCommon msg=[%s]", msg));
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            if (!MessageProcessor.handleRelayMessage(msg, tag)) {
                MessageProcessor.notifyConnectionState(msg, tag);
            }
        }

        @Override
        public void HandleTCPBufferCBType(int type, int resultCode, String buffer, byte[] content, long cost) {

        }

        @Override
        public void HandleTCPBufferCBInternal(int type, String buffer, long result) {
            Logger.d(tag, String.format("HandleTCPBufferCBInternal, type = [%s], data = [%s]",
                    type, buffer));
            if (type == 0) {
                if (TextUtils.isEmpty(buffer)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(buffer);
                    // optString returns an empty string for missing keys, so the request is sent
                    // even if the JSON lacks some of them.
                    String deviceId = jsonObject.optString("deviceid");
                    String channelName = jsonObject.optString("channelname");
                    String channelNo = jsonObject.optString("channelno");
                    String token = jsonObject.optString("token");
                    ApiManager.getInstance().getCloudApi().assignRelayIp(token, channelName, channelNo,
                            deviceId, new ResponseCallback<AssignRelayIpResult>() {
                                @Override
                                public void onResponse(AssignRelayIpResult result) {
                                    // A null result leaves the stored websocket host and port
                                    // unchanged and sends no parameters to the session.
                                    if (result != null) {
                                        WebSocketSessionParam.getInstance().setIp(result.getRelayhost());
                                        WebSocketSessionParam.getInstance().setPort(result.getRelayport());
                                        JSONObject json = new JSONObject();
                                        try {
                                            // The session gets a JSON object whose sdkCode is 0
                                            // and whose sdkData is the whole relay result
                                            // serialized by Gson, passed with -1 as the second
                                            // argument.
                                            json.put("sdkCode", 0);
                                            json.put("sdkData", GsonUtils.toJson(result));
                                            WebsocketSession.getInstance()
                                                    .setParam(json.toString(), -1);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void HandleTCPBufferCBLog(String s, long l) {

        }

        @Override
        public void HandleTCPBufferCBUserData(int i, long l) {

        }

        public void handleMessage(int type, String data) {

        }

        public void handleProgress(int type, long arg1, long arg2) {

        }
    }

    /**
     * Passed to SessionRouter as the TCP buffer callback; besides routing some event types to
     * handlers here, it forwards events to RelayProxy listeners.
     */
    private class TcpBufferCallbackImpl implements TCPBufferCallback {
        private static final String tag = "CLTCPBufferCallback";

        @Override
        public void HandleTCPBufferCBType(int type, int resultCode, String desc, byte[] content, long result) {
            Logger.d(tag, String.format("HandleTCPBufferCBType, type=[%s],code=[%s],data=[%s]",
                    type, resultCode, desc));
            if (type == 18) {
                HolePunchManager.getInstance().addOnline(resultCode, desc);
            } else if (type == 19) {
                HolePunchManager.getInstance().updateRttInfo(resultCode, desc);
            } else if (type == 17) {
                ClSdk.this.uploadTcpBufferLog(resultCode, desc);
            }
            RelayProxy.getInstance().dispatchRelayMessage(type, resultCode, desc, content);
        }

        @Override
        public void HandleTCPBufferCBInternal(final int type, String info, long result) {
            Logger.d(tag, String.format("HandleTCPBufferCBInternal, type = [%s], data = [%s]",
                    type, info));
            if (type == 1) {
                String channelNo = "";
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    channelNo = jsonObject.optString("channelno");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Copied to a final local so the anonymous callback below can capture it.
                final String tempChannelNo = channelNo;
                SessionRouter.getInstance().requestDevice(info, new ResponseCallback<StreamResultInfo>() {
                    @Override
                    public void onResponse(StreamResultInfo streamResultInfo) {
                        Logger.d(tag, String.format("HandleTCPBufferCBInternal onResponse:%s", streamResultInfo));
                        Logger.d(tag, String.format("HandleTCPBufferCBInternal iplist %s is null ", streamResultInfo.getResult()));
                        JSONObject json = new JSONObject();
                        try {
                            // The stream result is wrapped as sdkCode 0 with sdkData set to
                            // getResult(), then passed to updateRelayIPAndPort with -1 and the
                            // channel number parsed above.
                            json.put("sdkCode", 0);
                            json.put("sdkData", streamResultInfo.getResult());
                            SessionRouter.getInstance().updateRelayIPAndPort(streamResultInfo.getDeviceId(),
                                    streamResultInfo.getShareId(), json.toString(), -1, tempChannelNo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        }

        @Override
        public void HandleTCPBufferCBCommon(String s, long l) {
            Logger.d(tag, String.format("HandleTCPBufferCBCommon, data=[%s]", s));
            if (!TextUtils.isEmpty(s) && MessageProcessor.handleRelayMessage(s, tag)) {
                return;
            }
            RelayProxy.getInstance().dispatchCommon(s);
            RelayProxy.getInstance().dispatchMessage(s);
        }

        @Override
        public void HandleTCPBufferCBUserData(int i, long l) {
            Logger.d(tag, String.format("HandleTCPBufferCBUserData, type=[%s], code=[%s] ",
                            i, l));
        }

        @Override
        public void HandleTCPBufferCB(int resultCode, String desc, long cost) {
            Logger.d(tag, "HandleTCPBufferCB result: " + resultCode);
            RelayProxy.getInstance().dispatchAudioTalkStatus(desc, resultCode);
        }

        @Override
        public void HandleTCPBufferCBLog(String s, long l) {
        }
    }

    /**
     * Called for type-17 TCP buffer events with that event's resultCode as type; only type 2 is
     * reported, as event 70004 with message type 101. For desc {"reqid":"a1","data":"x"} the event
     * gets message "x" and request id "a1".
     */
    private void uploadTcpBufferLog(final int type, final String desc) {
        Logger.d(TAG, String.format("uploadTcpBufferLog, type = %s, data = %s", type, desc));
        String reqid;
        switch (type) {
            case 2:
                final CLGPAVFluencyMessage msg = CLGPManager.getInstance().getEventMsg("70004", CLGPAVFluencyMessage.class);
                msg.setType(101);
                try {
                    JSONObject json = new JSONObject(desc);
                    reqid = json.optString("reqid");
                    msg.setMsg(json.optString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    reqid = null;
                    msg.setMsg(e.toString());
                }

                CLGPManager.getInstance()
                        .onEvent(appContext, "70004", msg, reqid);
                break;
            default:
                break;
        }
    }

    @Override
    public String getName() {
        return new StringBuilder()
                .append("\nLogon: ").append(SessionRouter.getInstance().getP2PManager().getSessionId())
                .append("\nVideoPlayer: ").append(CMMFMediaPlayer.getVersion())
                .append("\nTcpBuffer: ").append(TCPBufferProxy.AM_Tcp_Buffer_Get_Version())
                .append("\nAudioBuffer: ").append(AudioBufferProxy.AM_Audio_Buffer_Get_Version())
                .append("\nMp4Mux: ").append(Mp4MuxProxy.AM_mp4mux_Get_Version())
                .append("\nMp4MuxProxy: ").append(Mp4MuxProxy.AM_mp4mux_proxy_Get_Version())
                .append("\nCoreServiceSDK: ").append(ApiSecurity.getInstance().getSession())
                .append("\nAppSDK: ").append(CloudConfig.sdkVersion)
                .append("\n")
                .toString();
    }

    /**
     * Resets server config and session data, sets the new product key and secret, then repeats the
     * constructor's environment setup; copyCloudConfigs gets true here where the constructor
     * passes false. ApiManager is not initialized again, but its provider reads CloudConfig on
     * every call, so it picks up the new key and secret.
     */
    public void reinit(final Context context, final String key, final String secret,
                  DnsHelper.Environment2 environment) {
        ServerConfig.getInstance().reset();
        SessionConsole.clearDataSource();
        CloudConfig.setProductKey(key);
        CloudConfig.setProductSecret(secret);

        DnsHelper.init(AppPaths.getFilesDirPath(), environment);
        // Only the two international environments, ProInt and StgInt, count as abroad; they select
        // the abroad domain list and turn off alt locale mode.
        final boolean abroad = (environment == DnsHelper.Environment2.ProInt
                || environment == DnsHelper.Environment2.StgInt);
        copyCloudConfigs(context, true, abroad);
        LocaleUtils.setAltMode(!abroad);
        FlowUtils.init(context, "Android_SDK", LocaleUtils.getLocale(), "");
        // The second argument is true for the production environments Pro and ProInt and false for
        // all others.
        if (environment == DnsHelper.Environment2.Pro || environment == DnsHelper.Environment2.ProInt) {
            CLHttpClientManager.init(DnsHelper.getDomainList(), true);
        } else {
            CLHttpClientManager.init(DnsHelper.getDomainList(), false);
        }

        // The same domain, statistics and session setup as in the constructor; a change to either
        // copy needs the matching change in the other.
        DnsHelper.updateGlobalDomains((listener != null), maxRetries, new DnsHelper.DomainDataSource() {

            @Override
            public List<DnsDomain> getDomains() {
                // Returns null unless the reply has code 200 and data. An abroad environment whose
                // abroad list is null falls back to the domestic list; a domestic environment
                // never uses the abroad list.
                final GetGlobalDomainsResult result = ApiManager.getInstance().getDnsApi().getGlobalDomains("privarex", "v1");
                if (result == null || result.getCode() != 200 || result.getData() == null) {
                    return null;
                }
                if (abroad && result.getData().getAbroad_services() != null) {
                    return result.getData().getAbroad_services();
                } else if (result.getData().getDomestic_services() != null) {
                    return result.getData().getDomestic_services();
                }
                return null;
            }

            @Override
            public void onResult(boolean success, List<DnsDomain> domainList) {
                // Runs whether or not the refresh succeeded, so statistics and SessionRouter are
                // set up in both cases and only the DnsCallback sees the success flag.
                CLStatistic.init(appContext,
                        SessionDef.getDeviceUuid(appContext), "", 0, new CLStatisticSender() {
                    @Override
                    public int sendLog(byte[] buffer) {
                        // Statistics logs are sent over the session router's TCP manager, and its
                        // return code is passed back to the statistics layer.
                        int ret = SessionRouter.getInstance().getTcpManager().sendData(buffer);
                        Logger.d(
                                TAG,
                                String.format("Fullink send log result = %s, data length = %s",
                                        ret, (buffer == null) ? 0 : buffer.length)
                        );
                        return ret;
                    }
                });
                // Gives the session router its config, CA certificate and plugin file paths, the
                // relay list URL, and a provider it queries for relay, stream and device data.
                SessionRouter.getInstance().init(context, CloudConfig.getProductKey(),
                        DnsHelper.getConfigFilePath(), DnsHelper.getDefaultCaCertPath(),
                        AppPaths.getFilesDirPath() + "arcplugin.ini",
                        DnsHelper.getRelayIpListUrl(),
                        new SessionDef.SessionInfo() {
                            @Override
                            public String buildUrl(String deviceId, String p2pKey, int channelNo, String phoneId, String token) {
                                // Returns the Gson JSON of the relay IP list fetched from the
                                // cloud API, not a URL.
                                final String temp = GsonUtils.toJson(ApiManager.getInstance().getCloudApi().getRelayIpInfoList(
                                        token, phoneId, deviceId, p2pKey, channelNo, null));
                                Logger.d(TAG, String.format("getRelayIpPort result = %s", temp));
                                return temp;
                            }

                            @Override
                            public TextCode getStreamSettings() {
                                return ApiManager.getInstance().getP2pApi().getP2pAddress(context);
                            }

                            @Override
                            public DeviceInfo2 getDeviceSettings() {
                                DeviceInfo2 settings = new DeviceInfo2();
                                // Fills settings only when the reply has exactly two entries;
                                // later entries override earlier ones for name, model and channel.
                                // If the first entry has channel 3 and the second has 0, channel
                                // stays 3; online becomes true when any entry has a positive key
                                // status.
                                LogonPrivInfoResult result = ApiManager.getInstance().getP2pApi().getLogonPrivInfo();
                                Logger.d(TAG, String.format("getLogonPrivsInfo result:%s,%s", result, (result != null) ? result.getR() : null));
                                if (result != null && result.getR() != null && result.getR().size() == 2) {
                                    for (LogonPrivInfo info: result.getR()) {
                                        if (!TextUtils.isEmpty(info.getOemInformation())) {
                                            settings.setName(info.getOemInformation());
                                        }
                                        if (!TextUtils.isEmpty(info.getSoftwareId())) {
                                            settings.setModel(info.getSoftwareId());
                                        }
                                        if (info.getKeyStatus() > 0) {
                                            settings.setOnline(true);
                                        }
                                        if (info.getContent() > 0) {
                                            settings.setChannel(info.getContent());
                                        }
                                    }
                                }
                                return settings;
                            }

                            @Override
                            public int getSessionStatus() {
                                // Always reports status 1 to the session layer.
                                return 1;
                            }
                        },
                        new P2PCallbackHandler(), new WebsocketCallback(), new TcpBufferCallbackImpl());
                // Region config is requested only after the session router is set up, and before
                // the DnsCallback is told the result.
                ClSdk.fetchRegionConfig();
                if (listener != null) {
                    listener.onDnsResult(success, domainList);
                }
            }
        });
    }

    /**
     * Clears instance first so getInstance fails from here on, then tears down messages, the cloud
     * manager, the session router, statistics, HTTP clients and server config. The static DNS
     * callback, retry count and cloud APIs are kept, so a later init reuses them.
     */
    public static void destroy() {
        instance = null;
        MessageManager.getInstance().clearAll();
        CloudManager.getInstance().destroyInstance();
        SessionRouter.getInstance().release();
        CLStatistic.unit();
        CLHttpClientManager.getInstance().reset();
        ServerConfig.getInstance().reset();
    }

    /**
     * A non-empty SN value in the application metadata ends setup here, before appContext and the
     * rest are set; a missing package does the same.
     */
    private ClSdk(Context context, String key, String secret, DnsHelper.Environment2 environment) {
        super(key, secret);
        try {
            String stringResourceByName = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("SN");
            if (!TextUtils.isEmpty(stringResourceByName) && !stringResourceByName.equalsIgnoreCase("")) {
                Logger.e(TAG, "error: SN not match");
                return;
            }
        } catch (PackageManager.NameNotFoundException pnfe) {
            pnfe.printStackTrace();
            return ;
        }

        appContext = context;

        Logger.d(TAG, String.format("SDK version=[%s]", CloudConfig.getSdkVersion()));
        Logger.d(TAG, String.format("ALLOW_FULLRELAY=[%s]", DeviceFeatureFlags.ALLOW_FULLRELAY));

        // AppPaths is set up first because DnsHelper.init is given its files directory path.
        AppPaths.init(context);
        DnsHelper.init(AppPaths.getFilesDirPath(), environment);

        final boolean abroad = (environment == DnsHelper.Environment2.ProInt
                || environment == DnsHelper.Environment2.StgInt);
        copyCloudConfigs(context, false, abroad);
        
        // Plugin copying runs on a ThreadManager thread, and construction does not wait for it to
        // finish.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                copyMv3Plugin(context, true);
                copyArcPlugin(context, true);
            }
        });
        LocaleUtils.setAltMode(!abroad);
        FlowUtils.init(context, "Android_SDK", LocaleUtils.getLocale(), "");

        // The provider reads CloudConfig on every call instead of capturing key and secret now,
        // which is what lets reinit change them.
        ApiManager.getInstance().init(new RequestParams.ProductInfoProvider() {
            @Override
            public String getProductKey() {
                return CloudConfig.getProductKey();
            }

            @Override
            public String getProductSecret() {
                return CloudConfig.getProductSecret();
            }
        }, FlowUtils.buildFlowInfo(appContext), FlowUtils.userAgent, SessionDef.getDeviceUuid(appContext));
        if (environment == DnsHelper.Environment2.Pro || environment == DnsHelper.Environment2.ProInt) {
            CLHttpClientManager.init(DnsHelper.getDomainList(), true);
        } else {
            CLHttpClientManager.init(DnsHelper.getDomainList(), false);
        }
        
        // Mirrors the refresh in reinit; onResult runs later, so the session router is not ready
        // when the constructor returns.
        DnsHelper.updateGlobalDomains((listener != null), maxRetries, new DnsHelper.DomainDataSource() {
            @Override
            public List<DnsDomain> getDomains() {
                final GetGlobalDomainsResult result = ApiManager.getInstance().getDnsApi().getGlobalDomains("privarex", "v1");
                if (result == null || result.getCode() != 200 || result.getData() == null) {
                    return null;
                }
                if (abroad && result.getData().getAbroad_services() != null) {
                    return result.getData().getAbroad_services();
                } else if (result.getData().getDomestic_services() != null) {
                    return result.getData().getDomestic_services();
                }
                return null;
            }

            @Override
            public void onResult(boolean success, List<DnsDomain> domainList) {
                CLStatistic.init(appContext,
                        SessionDef.getDeviceUuid(appContext), "", 0, new CLStatisticSender() {
                    @Override
                    public int sendLog(byte[] buffer) {
                        int ret = SessionRouter.getInstance().getTcpManager().sendData(buffer);
                        Logger.d(
                                TAG,
                                String.format("Fullink send log result = %s, data length = %s",
                                        ret, (buffer == null) ? 0 : buffer.length)
                        );
                        return ret;
                    }
                });
                SessionRouter.getInstance().init(context, CloudConfig.getProductKey(),
                        DnsHelper.getConfigFilePath(), DnsHelper.getDefaultCaCertPath(),
                        AppPaths.getFilesDirPath() + "arcplugin.ini",
                        DnsHelper.getRelayIpListUrl(),
                        new SessionDef.SessionInfo() {
                            @Override
                            public String buildUrl(String deviceId, String p2pKey, int channelNo, String phoneId, String token) {
                                final String temp = GsonUtils.toJson(ApiManager.getInstance().getCloudApi().getRelayIpInfoList(
                                        token, phoneId, deviceId, p2pKey, channelNo, null));
                                Logger.d(TAG, String.format("getRelayIpPort result = %s", temp));
                                return temp;
                            }

                            @Override
                            public TextCode getStreamSettings() {
                                return ApiManager.getInstance().getP2pApi().getP2pAddress(context);
                            }

                            @Override
                            public DeviceInfo2 getDeviceSettings() {
                                DeviceInfo2 settings = new DeviceInfo2();
                                LogonPrivInfoResult result = ApiManager.getInstance().getP2pApi().getLogonPrivInfo();
                                Logger.d(TAG, String.format("getLogonPrivsInfo result:%s,%s", result, (result != null) ? result.getR() : null));
                                if (result != null && result.getR() != null && result.getR().size() == 2) {
                                    for (LogonPrivInfo info: result.getR()) {
                                        if (!TextUtils.isEmpty(info.getOemInformation())) {
                                            settings.setName(info.getOemInformation());
                                        }
                                        if (!TextUtils.isEmpty(info.getSoftwareId())) {
                                            settings.setModel(info.getSoftwareId());
                                        }
                                        if (info.getKeyStatus() > 0) {
                                            settings.setOnline(true);
                                        }
                                        if (info.getContent() > 0) {
                                            settings.setChannel(info.getContent());
                                        }
                                    }
                                }
                                return settings;
                            }

                            @Override
                            public int getSessionStatus() {
                                return 1;
                            }
                        },
                        new P2PCallbackHandler(), new WebsocketCallback(), new TcpBufferCallbackImpl());
                ClSdk.fetchRegionConfig();
                if (listener != null) {
                    listener.onDnsResult(success, domainList);
                }
            }
        });
    }

    /**
     * Static, but it goes through ApiManager, which the constructor initializes.
     */
    public static void reportLog(String key, String value) {
        ApiManager.getInstance().reportLog(key, value);
    }

    /**
     * The camera bind wrapper reads the static cloudCallback at call time, while the login wrapper
     * keeps the cloudLoginApi passed in here; with no delegate, both complete a non-null callback
     * with null.
     */
    public static void setCloudApis(final CloudApi cloudApiCallback, final CloudLoginApi cloudLoginApi) {
        cloudCallback = cloudApiCallback;
        SmartLinkTask.setApis(new CameraBindApi() {

            @Override
            public <T extends BindWiredCameraInfoResult> void bindWiredCamera(final String token,
                                                                              final String phoneId, final String deviceSn, final String shortId, final String wifiSsid,
                                                                              final ResponseCallback<T> callback) {
                if (cloudCallback != null) {
                    cloudCallback.bindWiredCamera(token, phoneId, deviceSn, shortId, wifiSsid, callback);
                } else {
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                }
            }

            @Override
            public boolean checkCredentials(String account, String password) {
                return false;
            }

            @Override
            public <T extends GetCheckIdResultInfo> void getCheckId(final String token, final String phoneId,
                                                                    final String sn, final ResponseCallback<T> callback) {
                if (cloudCallback != null) {
                    cloudCallback.getCheckId(token, phoneId, sn, callback);
                } else {
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                }
            }
        }, new CloudLoginApi() {
            @Override
            public <T extends CloudLoginResult> void cloudLogin(String account, String password, ResponseCallback<T> callback) {
                if (cloudLoginApi != null) {
                    cloudLoginApi.cloudLogin(account, password, callback);
                } else {
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                }
            }

            @Override
            public <T extends PostToHemuResult> void postToHemu(String account, String password, ResponseCallback<T> callback) {

            }

            @Override
            public <T extends CloudLoginResult> void cloudRelogin(String account, String password, ResponseCallback<T> callback) {

            }

            @Override
            public boolean verifyCloudAccount(String account, String password) {
                return false;
            }

            @Override
            public boolean checkCredentials(String account, String password) {
                return false;
            }
        });
    }

    @Override
    public app.cloud.api2.CloudApi buildStats() {
        return null;
    }
}
