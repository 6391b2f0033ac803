/*
 * Singleton that runs a native P2P wrapper for one device and answers the RelayService calls
 * through it. init stores the config and callback and starts a dedicated handler thread.
 * registerDevice then queues a start message followed by a login message, so P2P startup always
 * finishes before login begins on that thread. The login result code decides whether to report a
 * login error to MessageManager listeners, mark the session connected, or retry after 3 seconds.
 * Most device request methods build a request with CommandBuilder and block in sendRequest2 until
 * a response arrives; the request itself goes out through sendXmppMessage to the peer id that
 * MessageManager resolves.
 */
package com.v2.clsdk.logon;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.arcsoft.fullrelayjni.SDCardInfo;
import com.arcsoft.p2p.P2PWrapper;
import com.arcsoft.p2p.P2PWrapperCallback;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.util.SoLoaderHelper;

import app.relay.CommandBuilder;
import app.relay.MessageManager;
import app.relay.PtzCommandType;
import app.relay.SendCmdMessageTask;

import device.message.ConfiguredRequest;
import device.message.DeviceChannelParam;
import device.message.DeviceInfo2;
import device.message.MessageResponse;
import device.message.PtzPosition;
import device.message.PtzResponseMessage;
import device.message.ResponseResult;
import device.message.TextCode;
import device.message.WifiInfo2;
import device.message.XmppRequest;
import device.message.XmppResponse;
import device.message.XmppSettingsRequest;
import device.message.XmppSettingsResponse;
import device.message.XmppUpdateRequest;

import f.o.a.session.SessionDef;

import relay.client.protocol.RelayCallback;
import relay.client.protocol.RelayRequest;
import relay.client.protocol.RelayService;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogonSession implements RelayService {
    static {
        // The native libraries load in the listed order when the class is first initialized, so
        // they are in place before any P2PWrapper call can run.
        SoLoaderHelper.loadLibrary("stlport_shared");
        SoLoaderHelper.loadLibrary("crypto.so");
        SoLoaderHelper.loadLibrary("ssl.so");
        SoLoaderHelper.loadLibrary("expat");
        SoLoaderHelper.loadLibrary("p2p");
        SoLoaderHelper.loadLibrary("P2PWrapper");
    }

    private static final String TAG = "LogonSession";

    /**
     * Message codes handled by the handler built in init. MSG_RETRY_LOGIN and MSG_LOGIN run the
     * same login path, but only retry messages are removed on logout, so a delayed retry cannot
     * log in again after a logout.
     */
    private static final int MSG_START = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_LOGOUT = 3;
    private static final int MSG_RETRY_LOGIN = 4;
    private static final int MSG_SET_XMPP_P2P = 5;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object;
     * release sets it back to null.
     */
    private static volatile LogonSession instance = null;
    private Context context;
    private P2PWrapper wrapper;
    private P2PWrapperCallback callback;
    /**
     * Device id from the config, passed as the self arguments of every login call and compared
     * against in isValidPeerId.
     */
    private String selfId;
    private ConfiguredRequest config;
    private HandlerThread handlerThread = null;
    /**
     * Null before init and after release; sendMessage and sendMessageDelayed drop messages while
     * it is null, and startP2P reads it under the lock to detect a release that ran during
     * StartP2P.
     */
    private Handler handler = null;
    /**
     * Set true on the handler thread when login returns 0 or -2, and cleared by logout and
     * release; isConnected only reads it.
     */
    private boolean connected = false;
    /**
     * The XMPP server address stays at a null ip and port 5222 until applyXmppAddress finds values
     * in the config's stream settings.
     */
    private String xmppIp = null;
    private int xmppPort = 5222;

    private LogonSession() {
    }

    /**
     * The unlocked first check avoids taking the class lock on every call; the second check inside
     * the lock stops two racing threads from each creating an instance.
     */
    public static LogonSession getInstance() {
        if (instance == null) {
            synchronized (LogonSession.class) {
                if (instance == null) {
                    instance = new LogonSession();
                }
            }
        }

        return instance;
    }

    /**
     * Runs on the handler thread. wrapper is set only when StartP2P returns 0 and release has not
     * run meanwhile (then P2P is stopped again); on failure it is
     * stopped and wrapper is left as it was, so a following login returns -1 if none had started.
     * The product key is applied whatever the start result.
     */
    private void startP2P() {
        // Registering here lets a P2P error event from MessageManager queue MSG_SET_XMPP_P2P,
        // which pushes a fresh XMPP address to the wrapper.
        MessageManager.getInstance().addRelayListener(p2pListener);
        P2PWrapper current = P2PWrapper.getInstance(callback);
        current.SetLogMode(false, false);

        // Resolved before StartP2P because xmppIp and xmppPort are passed straight into it.
        applyXmppAddress();

        int result = current.StartP2P(config.shareId, config.result, config.streamName, context, 1, false, xmppIp, xmppPort);
        applyProductKey(current);

        if (result == 0) {
            // Locks on the same monitor as the synchronized release, so a release that completed
            // while StartP2P was blocking is seen here as a null handler.
            synchronized (this) {
                if (handler == null) {
                    current.StopP2P();
                    return;
                }
                wrapper = current;
            }
            current.HideOtherProductNode(true);
            Logger.i(TAG, "LogOn version: " + getVersion());
            Logger.i(TAG, "Init P2P successfully");
        } else {
            current.StopP2P();
            Logger.i(TAG, String.format("Start p2p failed, ret=[%s]", result));
        }
    }

    /**
     * Re-resolves the XMPP address before every attempt, so each retry picks up the current host
     * lookup and the current config, and pushes it to the wrapper. A non-empty token selects token
     * login, otherwise account login. The -1 returned when P2P never started is one of the codes
     * the handler reports as an error instead of retrying.
     */
    private int loginWithConfig() {
        if (wrapper == null) {
            Logger.w(TAG,  "wrapper is null");
            return -1;
        }

        applyXmppAddress();
        wrapper.SetXmppServerAddr(xmppIp, xmppPort);

        wrapper.SetLogMode(false, false);
        if (!TextUtils.isEmpty(config.token)) {
            return loginByToken(config.account, config.unifiedAccount, config.password, config.token);
        } else {
            return loginByAccount(config.account, config.unifiedAccount, config.password, config.token);
        }
    }

    private int loginByAccount(String accountId, String unifiedAccount, String password, String token) {
        // -20 is returned when Login throws, and the handler reports it as a login error instead
        // of retrying.
        int result = -20;
        try {
            Logger.i(TAG, String.format("login start: self=[%s], account=[%s], unified=[%s], password is empty:[%s]",
                    selfId, accountId, unifiedAccount, TextUtils.isEmpty(password)));

            // login type: 2 = unified account, 1 = e-mail account, 0 = plain account
            if (!TextUtils.isEmpty(unifiedAccount)) {
                result = wrapper.Login(2, unifiedAccount, password, selfId, selfId, selfId);
            } else if (accountId.contains("@")) {
                result = wrapper.Login(1, accountId, password, selfId, selfId, selfId);
            } else {
                result = wrapper.Login(0, accountId, password, selfId, selfId, selfId);
            }

            Logger.i(TAG, "login end");
        } catch (Exception ex) {
            Logger.error(TAG, ex, "login via accout occur unexpected error");
        } finally {
            Logger.i(TAG, "login via account end, result: " + result);
        }

        return result;
    }

    /**
     * Always logs in as type 2 with unifiedAccount and the token; accountId and password are
     * accepted but not sent.
     */
    private int loginByToken(String accountId, String unifiedAccount, String password, String token) {
        int result = -20;
        try {
            Logger.i(TAG, String.format("access token start:self=[%s], unified=[%s], token is empty:[%s]",
                    selfId, unifiedAccount, TextUtils.isEmpty(token)));

            result = wrapper.AccessToken(2, unifiedAccount, token, selfId);
            Logger.i(TAG, "access token end");
        } catch (Exception ex) {
            Logger.error(TAG, ex, "login via token occur unexpected error");
        } finally {
            Logger.i(TAG, "login via token end, result: " + result);
        }

        return result;
    }

    /**
     * Messages are dropped without notice while the handler is null, that is before init or after
     * release.
     */
    private void sendMessage(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    private void sendMessageDelayed(int what, long delayTimeMillis) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(what, delayTimeMillis);
        }
    }

    private void updateXmppAddress() {
        applyXmppAddress();

        if (wrapper != null) {
            wrapper.SetXmppServerAddr(xmppIp, xmppPort);
        }
    }

    /**
     * Fills xmppIp from the stream settings text, resolved to a numeric address through
     * InetAddress, which may do a blocking DNS lookup; every caller runs on the handler thread. If
     * the name cannot be resolved, the raw text is kept. An empty text or a code of 0 or less
     * leaves the previous ip or port in place. Example: text "host" with code 0 sets xmppIp to the
     * resolved address and keeps port 5222.
     */
    private void applyXmppAddress() {
        TextCode textCode = null;
        if (config.config != null) {
            textCode = config.config.getStreamSettings();
        }

        if (textCode != null && !TextUtils.isEmpty(textCode.text)) {
            try {
                xmppIp = InetAddress.getByName(textCode.text).getHostAddress();
            } catch (UnknownHostException e) {
                e.printStackTrace();
                xmppIp = textCode.text;
            }
        }

        if (textCode != null && textCode.code > 0) {
            xmppPort = textCode.code;
        }

        Logger.i(TAG, "Use XMPP ip :" + xmppIp + ", port:" + xmppPort);
    }

    /**
     * Applies the product key only when the config carries device settings; the boolean result is
     * only logged.
     */
    private void applyProductKey(P2PWrapper p2pWrapper) {
        DeviceInfo2 deviceInfo2 = null;
        if (config.config != null) {
            deviceInfo2 = config.config.getDeviceSettings();
        }

        if (deviceInfo2 != null && p2pWrapper != null) {
            boolean result = p2pWrapper.SetProductKeyInfo(
                    deviceInfo2.getModel(), deviceInfo2.getSerial(), deviceInfo2.isOnline(), deviceInfo2.getName());
            Logger.i(TAG, String.format("SetProductKeyInfo result = %s ", result));
        }
    }

    /**
     * Must run before registerDevice, reconnect or disconnect, since those only queue messages on
     * the handler created here. All start, login, logout and address updates are serialized on
     * this one thread.
     */
    public void init(final Context context, final ConfiguredRequest config, final P2PWrapperCallback callback) {
        this.context = context;
        this.config = config;
        this.selfId = config.deviceId;
        this.callback = callback;
        this.handlerThread = new HandlerThread(TAG);
        this.handlerThread.start();

        this.handler = new Handler(this.handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_START:
                        startP2P();
                        break;
                    case MSG_RETRY_LOGIN:
                    case MSG_LOGIN:
                        int loginResult = loginWithConfig();
                        // These codes are reported to listeners once and not retried: -20
                        // (exception), -1 (no wrapper), -5, -8 and 61440. 0 and -2 count as logged
                        // in. Any other code schedules another attempt in 3000 ms, so for example
                        // -3 keeps retrying every 3 seconds until a listed code, a logout or a
                        // release stops it.
                        if (loginResult == -20
                                || loginResult == -1
                                || loginResult == -5
                                || loginResult == -8
                                || loginResult == 61440) {
                            MessageManager.getInstance().notifyListeners(RelayCallback.EventType.P2PLoginError, loginResult, null);
                        } else if (loginResult == 0
                                || loginResult == -2) {
                            connected = true;
                        } else {
                            sendMessageDelayed(MSG_RETRY_LOGIN, 3000);
                        }
                        break;
                    case MSG_LOGOUT:
                        // Pending retries are dropped first so a retry queued before this logout
                        // cannot log in again right after it.
                        removeMessages(MSG_RETRY_LOGIN);
                        logout();
                        break;
                    case MSG_SET_XMPP_P2P:
                        updateXmppAddress();
                        break;
                }
            }
        };
    }

    /**
     * Writes the credentials into the shared config object, then queues start and login; because
     * the handler processes messages in order, login reads these fields only after startP2P has
     * finished.
     */
    @Override
    public void registerDevice(String account, String password, String unifiedAccount, String token,
                               String streamName, String shareKey) {
        config.account = account;
        config.password = password;
        config.unifiedAccount = unifiedAccount;
        config.token = token;
        config.streamName = streamName;

        if (wrapper != null) {
            wrapper.SetLogMode(false, false);
        }

        sendMessage(MSG_START);
        sendMessage(MSG_LOGIN);
    }

    /**
     * Blocks the caller until SendCmdMessageTask returns a response. The prepare callback hands
     * the request to sendRequest, so the actual transmission goes through sendXmppMessage.
     */
    MessageResponse sendRequest2(final DeviceChannelParam param, RelayRequest request) {
        SendCmdMessageTask sendCmdMessageTask = new SendCmdMessageTask(param, 1, null, new SendCmdMessageTask.PrepareCallback() {
            @Override
            public int prepareSend(String peerId, RelayRequest relayRequest) {
                return sendRequest(param, relayRequest);
            }
        }, request);

        return sendCmdMessageTask.sendAndWait();
    }

    @Override
    public int sendRequest(DeviceChannelParam deviceChannelParam, RelayRequest relayRequest) {
        String xmppMessage = relayRequest.getMessage();
        return sendXmppMessage(deviceChannelParam, xmppMessage);
    }

    @Override
    public MessageResponse openChannel(String peerId, Object object) {
        DeviceChannelParam deviceChannelParam = new DeviceChannelParam(peerId);
        RelayRequest openAudioRequest = CommandBuilder.createObjectRequest(object, deviceChannelParam.getChannelNo());
        return sendRequest2(deviceChannelParam, openAudioRequest);
    }

    /**
     * Returns the last 18 characters when isValidPeerId accepts srcId, otherwise null; for a
     * 20-character id, the first two characters are dropped.
     */
    public String extractPeerId(String srcId) {
        String peerId = null;
        if (isValidPeerId(srcId)) {
            peerId = srcId.substring(srcId.length() - 18);
        }

        return peerId;
    }

    public boolean isExternalPeer(String srcId) {
        if (isValidPeerId(srcId)) {
            String accountId = config.unifiedAccount;

            if (!TextUtils.isEmpty(accountId)) {
                // peer ids carry '@' escaped as "\40"
                accountId = accountId.replaceAll("@", "\\\\40");
                if (!srcId.toLowerCase().startsWith(accountId.toLowerCase())) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public int sendItems(String srcId, List<PtzPosition> commandList) {
        return 0;
    }

    @Override
    public long getBytesSent() {
        // Reads the field into a local once so a concurrent release cannot clear it between the
        // null check and the call.
        P2PWrapper current = wrapper;
        return current != null ? current.GetNativeP2PHandle() : 0L;
    }

    /**
     * Returns 0 when the camera id cannot be resolved or P2P has not started; destroyAppObj
     * ignores handles of 0 or less, so a 0 result can be passed back there without effect.
     */
    public long createSession(String srcId) {
        String peerId = MessageManager.getInstance().resolveCamera(srcId);
        Logger.i(TAG, "createSession fullPeerId: " + peerId);
        if (!TextUtils.isEmpty(peerId) && wrapper != null) {
            return wrapper.CreateAppObjByFullId(peerId, false);
        }

        return 0L;
    }

    public String getP2pId() {
        return wrapper != null ? wrapper.Getp2pId() : null;
    }

    @Override
    public String getVersion() {
        return wrapper != null ? wrapper.GetSdkVersion() : "";
    }

    /**
     * Both messages are queued in order, so logout, including removing pending retries, finishes
     * before the new login starts.
     */
    @Override
    public void reconnect() {
        sendMessage(MSG_LOGOUT);
        sendMessage(MSG_LOGIN);
    }

    /**
     * Usually runs on the handler thread through MSG_LOGOUT. An exception from the native Logout
     * is only logged, and connected is still cleared.
     */
    public void logout() {
        if (wrapper == null) {
            Logger.i(TAG, "logout wrapper is null");
            return;
        }

        Logger.i(TAG, "logout processing");
        try {
            wrapper.Logout(false);
        } catch (Exception ex) {
            Logger.error(TAG, ex, "LogoutTask unknown error");
        }

        connected = false;
    }

    @Override
    public void setNetworkStatus(boolean available) {
        if (wrapper != null) {
            Logger.d(TAG, "P2pManager setNetworkStatus: " + available);
            wrapper.SetNetworkStatus(available);
        } else {
            Logger.d(TAG, "P2pManager setNetworkStatus: wrapper is null");
        }
    }

    public void destroyAppObj(long appHandle) {
        if (wrapper != null && appHandle > 0) {
            wrapper.DestroyAppObj(appHandle);
        }
    }

    @Override
    public void setOption(String s, boolean b) {

    }

    /**
     * Null, empty or ids shorter than 18 characters are rejected. Otherwise the last 18 characters
     * must be a stream name according to SessionDef, or equal selfId ignoring case.
     */
    public boolean isValidPeerId(String srcId) {
        boolean isValid = false;
        String streamName = null;
        if (!TextUtils.isEmpty(srcId) && srcId.length() >= 18) {
            // the last 18 characters hold the stream name
            streamName = srcId.substring(srcId.length() - 18);
            if (SessionDef.isStreamName(streamName) || streamName.equalsIgnoreCase(getSelfId())) {
                isValid = true;
            }
        }

        return isValid;
    }

    /**
     * Only a P2PError event whose param is 1 has an effect, and the work is moved onto the handler
     * thread. A null or non-Integer param makes the cast throw, which the catch absorbs.
     */
    private RelayCallback p2pListener = new RelayCallback() {
        @Override
        public void onStateChanged(String srcId, String state, Object param) {
        }

        @Override
        public void onMessage(String s, String s1, Object o) {

        }

        @Override
        public void onEvent(EventType eventType, Object param, Map<String, String> map) {
            if (eventType == EventType.P2PError) {
                try {
                    int event = (int) param;
                    if (event == 1) {
                        Logger.i(TAG, "receive p2p error, start set xmppIp to p2p");
                        sendMessage(MSG_SET_XMPP_P2P);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public String queryInfo(String srcID) {
        return null;
    }

    @Override
    public int sendAudioRequest(String srcId) {
        DeviceChannelParam deviceChanelParams = new DeviceChannelParam(srcId);
        MessageResponse response = sendRequest2(deviceChanelParams, CommandBuilder.createAudioRequest(deviceChanelParams.getDeviceId(), deviceChanelParams.getChannelNo()));
        return response.getResponse();
    }

    @Override
    public int configure(String srcId, boolean auto) {
        return 0;
    }

    /**
     * On response code 0 the result is response2 from the response params, or -1 when there are no
     * params; the cast assumes the response is an XmppResponse.
     */
    @Override
    public long getLongValue(String srcId) {
        DeviceChannelParam deviceChannelParams = new DeviceChannelParam(srcId);
        MessageResponse response = sendRequest2(deviceChannelParams, CommandBuilder.createSessionRequest(srcId));
        if (response != null && response.getResponse() == 0) {
            XmppResponse.ResponseStatus.ResponseParams params = ((XmppResponse) response).getParams();
            return params != null ? params.getResponse2() : -1;
        }

        return -1;
    }

    @Override
    public void setParam(String s, int i) {

    }

    @Override
    public int setDoubleParam(String s, double v, String s1) {
        return 0;
    }

    @Override
    public int updateValue(String s, int i) {
        return 0;
    }

    /**
     * Returns a two-element array of zoom then tilt from the PTZ response, or null when the
     * response code is non-zero or the response carries no position.
     */
    @Override
    public int[] listChannels(String peerId) {
        int[] listResult = null;
        DeviceChannelParam deviceChannelParams = new DeviceChannelParam(peerId);
        RelayRequest request = CommandBuilder.createQueryRequest(deviceChannelParams.getDeviceId(), deviceChannelParams.getChannelNo());
        MessageResponse response = sendRequest2(deviceChannelParams, request);
        if (response.getResponse() == 0) {
            PtzResponseMessage positionResponse = (PtzResponseMessage) response;
            if (positionResponse.getPtzPosition() != null) {
                listResult = new int[2];
                listResult[0] = positionResponse.getPtzPosition().getZoom();
                listResult[1] = positionResponse.getPtzPosition().getTilt();
            }
        }

        return listResult;
    }

    @Override
    public String getStatus(String srcId) {
        return null;
    }

    @Override
    public int login(String s, String s1, String s2, String s3, String s4, String s5) {
        return 0;
    }

    @Override
    public void disconnect() {
        sendMessage(MSG_LOGOUT);
    }

    @Override
    public int execute(String s, String s1) {
        return 0;
    }

    @Override
    public int connectServer(String s, int i, int i1) {
        return 0;
    }

    @Override
    public String getDeviceName(String peerId) {
        DeviceChannelParam deviceChanelParams = new DeviceChannelParam(peerId);
        RelayRequest request = CommandBuilder.createPresetRequest(deviceChanelParams.getDeviceId(), deviceChanelParams.getChannelNo());
        MessageResponse response = sendRequest2(deviceChanelParams, request);
        // Yields null for a null response, for a response of another type, for a code equal to
        // that constant, or when reading the params throws.
        if (response != null && response.getResponse() != -1879048194 && response instanceof XmppSettingsResponse) {
            try {
                return ((XmppSettingsResponse) response).getResponseParams();
            } catch (Exception ignored) {
            }
        }

        return null;
    }

    @Override
    public int queryRecords(String srcId, PtzCommandType ptzCommandType, int speed, int[] timeArray) {
        DeviceChannelParam deviceChannelParams = new DeviceChannelParam(srcId);
        RelayRequest request = CommandBuilder.createPtzRequest(deviceChannelParams.getDeviceId(), ptzCommandType, speed, timeArray, deviceChannelParams.getChannelNo());
        MessageResponse response = sendRequest2(deviceChannelParams, request);
        return response.getResponse();
    }

    /**
     * Same pattern as getLongValue, with response2 narrowed to int.
     */
    @Override
    public int checkStatus(String srcId, int timeout) {
        DeviceChannelParam deviceChannelParams = new DeviceChannelParam(srcId);
        RelayRequest request = CommandBuilder.createSettingRequest(timeout, deviceChannelParams.getChannelNo());
        MessageResponse response = sendRequest2(deviceChannelParams, request);
        if (response != null && response.getResponse() == 0) {
            XmppResponse.ResponseStatus.ResponseParams params = ((XmppResponse) response).getParams();
            return params != null ? (int) params.getResponse2() : -1;
        }

        return -1;
    }

    @Override
    public int bindDevice(String srcId, String deviceName) {
        DeviceChannelParam deviceChannelParams = new DeviceChannelParam(srcId);
        RelayRequest request = CommandBuilder.createNamedRequest(deviceChannelParams.getDeviceId(), deviceName, deviceChannelParams.getChannelNo());
        MessageResponse response = sendRequest2(deviceChannelParams, request);
        return response.getResponse();
    }

    @Override
    public int setWifiInfo(String srcId, WifiInfo2 wifiInfo) {
        DeviceChannelParam deviceChannelParams = new DeviceChannelParam(srcId);
        RelayRequest request = CommandBuilder.createWifiRequest(deviceChannelParams.getDeviceId(), wifiInfo, deviceChannelParams.getChannelNo());
        MessageResponse response = sendRequest2(deviceChannelParams, request);
        return response.getResponse();
    }

    @Override
    public int sendPtzControl(String deviceId, int direction, int speed, String requestJson) {
        return 0;
    }

    @Override
    public MessageResponse openDataChannel(String srcId, int channelNo) {
        return null;
    }

    @Override
    public long getCount(String srcId) {
        DeviceChannelParam deviceChanelParams = new DeviceChannelParam(srcId);
        RelayRequest request = CommandBuilder.createLogoutRequest(srcId);
        MessageResponse response = sendRequest2(deviceChanelParams, request);
        if (response != null && response.getResponse() == 0) {
            XmppResponse.ResponseStatus.ResponseParams params = ((XmppResponse) response).getParams();
            return params != null ? params.getResponse2() : -1;
        }

        return -1;
    }

    /**
     * Synchronized to pair with the block in startP2P. The handler is emptied and nulled first so
     * no new work is queued, then the thread quits, then P2P stops. Clearing the singleton means
     * the next getInstance returns a fresh object that needs init again.
     */
    @Override
    public synchronized void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }

        if (wrapper != null) {
            wrapper.StopP2P();
            wrapper = null;
        }

        if (instance != null) {
            instance = null;
        }

        connected = false;
    }

    public String getSelfId() {
        return selfId;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean writeData(long appHandle, byte[] data, int length, boolean onOff) {
        return wrapper.SendData(appHandle, data, length, onOff);
    }

    public byte[] recvData(long appHandle, int param, int timeout) {
        return wrapper.RecvData(appHandle, param, timeout);
    }

    @Override
    public String getServerAddress() {
        return xmppIp;
    }

    @Override
    public int getServerPort() {
        return xmppPort;
    }

    public int getP2pConnectType(String streamName) {
        return wrapper != null ? wrapper.GetP2pConnectType(streamName) : -1;
    }

    /**
     * Parses the first element of a JSON array reply and reads its "total" and "remain" strings as
     * longs into sdCardUsage. Example: [{"total":"1024","remain":"512"}] sets 1024 and 512. A
     * missing key yields an empty string, which fails in Long.valueOf and is caught; if only
     * "remain" fails, totalsize is already set. The response code is returned even when parsing
     * fails, and -1 only when there is no response.
     */
    @Override
    public int queryCardUsage(String deviceId, SDCardInfo.SDCardUsage sdCardUsage) {
        DeviceChannelParam deviceChanelParams = new DeviceChannelParam(deviceId);
        RelayRequest request = CommandBuilder.createListRequest();
        MessageResponse listResponse = sendRequest2(deviceChanelParams, request);
        if (listResponse != null) {
            if (listResponse instanceof XmppSettingsResponse) {
                String responseMessage = ((XmppSettingsResponse) listResponse).getResponseParams();
                try {
                    JSONArray arrayData = new JSONArray(responseMessage);
                    JSONObject objectData = (JSONObject) arrayData.get(0);
                    sdCardUsage.totalsize = Long.valueOf(objectData.optString("total"));
                    sdCardUsage.freesize = Long.valueOf(objectData.optString("remain"));
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            return listResponse.getResponse();
        }
        return -1;
    }

    @Override
    public int updateConfig(Map<String, String> map) {
        return 0;
    }

    @Override
    public int updateRequest(String srcId, String settings, int value, String method, String expression, int code) {
        DeviceChannelParam deviceChannelParams = new DeviceChannelParam(srcId);
        // The caller's code is set on the request through setResult before it is sent.
        XmppRequest request = new XmppUpdateRequest(settings, value, method, expression, deviceChannelParams.getChannelNo());
        request.setResult(code);
        MessageResponse response = sendRequest2(deviceChannelParams, request);
        return response.getResponse();
    }

    @Override
    public MessageResponse createStream(String peerId, int saveType, int searchType, Object saveUrl) {
        DeviceChannelParam deviceChannelParams = new DeviceChannelParam(peerId);
        XmppRequest settingRequest = new XmppSettingsRequest(saveType, searchType, saveUrl, deviceChannelParams.getChannelNo());
        settingRequest.setResult(30000);
        return sendRequest2(deviceChannelParams, settingRequest);
    }

    public boolean recvDataWithBuf(long appHandle, byte[] recvArray, int result, int offset) {
        return wrapper.RecvDataWithBuf(appHandle, recvArray, result, offset);
    }

    @Override
    public void setPriority(int i) {
        if (wrapper != null) {
            wrapper.SetLogMode(false, false);
        }
    }

    @Override
    public int downloadFile(String deviceId, String url, int recordType, int channelNo, boolean enabled) {
        return 0;
    }

    @Override
    public int setRate(String srcId, int rate) {
        return 0;
    }

    @Override
    public int sendRawData(byte[] data) {
        return 0;
    }

    @Override
    public ResponseResult getResult(String srcId) {
        DeviceChannelParam deviceChanelParams = new DeviceChannelParam(srcId);
        RelayRequest request = CommandBuilder.createHeartbeatRequest(deviceChanelParams.getDeviceId(), deviceChanelParams.getChannelNo());
        MessageResponse response = sendRequest2(deviceChanelParams, request);
        return ResponseResult.fromResponse(response);
    }

    /**
     * Returns -1 without sending when P2P has not started, when the device id is empty, or when
     * MessageManager cannot resolve a full peer id. Otherwise the native SendMessage runs with a
     * 30,000 ms timeout. The online flag is only logged and does not stop the send.
     */
    public int sendXmppMessage(DeviceChannelParam deviceChannelParam, String xmppMessage) {
        if (wrapper == null) {
            Logger.i(TAG, "Send xmpp message wrapper is null");
            return -1;
        }

        String srcId = deviceChannelParam.getDeviceId();
        if (TextUtils.isEmpty(srcId)) {
            Logger.i(TAG, "srcId is " + srcId);
            return -1;
        }

        String fullPeerId = MessageManager.getInstance().resolveCamera(srcId);
        boolean isOnline = MessageManager.getInstance().isCameraOnline(srcId);

        Logger.i(TAG, String.format("Send xmpp message via Logon start: srcId=[%s], fullPeerId=[%s], isP2POnline=[%s]", srcId, fullPeerId, isOnline));
        if (TextUtils.isEmpty(fullPeerId)) {
            return -1;
        }

        int sendResult = wrapper.SendMessage(fullPeerId, xmppMessage, 30 * 1000, true, false);
        Logger.i(TAG, String.format("Send xmpp message via Logon end: srcId=[%s], fullPeerId=[%s], result=[%s]", srcId, fullPeerId, sendResult));

        return sendResult;
    }

    public P2PWrapper getP2PWrapper() {
        return wrapper;
    }
}
