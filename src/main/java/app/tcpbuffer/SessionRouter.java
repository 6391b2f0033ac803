/*
 * Routes camera stream requests either to a relay TCP-buffer session or to a peer-to-peer session,
 * and caches each created session in a keyed buffer so repeated requests reuse one connection.
 * init must run first: it builds the shared DeviceRequest, stores the callbacks, queues a DNS
 * lookup on a private handler thread, and creates the session buffer and port map. That lookup
 * then initializes the TCP buffer and websocket layer once. connect fills in credentials and
 * registers the device with the logon and websocket sessions, while the update methods push new
 * relay addresses or AP-mode values into cached sessions found by rebuilt keys. release tears
 * everything down and clears the singleton, so a later getInstance builds a fresh router.
 */
package app.tcpbuffer;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.arcsoft.fullrelayjni.TCPBufferCallback;
import com.arcsoft.p2p.P2PWrapperCallback;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.util.FlowUtils;
import com.v2.clsdk.util.ThreadManager;
import com.v2.clsdk.config.DnsHelper;

import app.cloud.manager.CloudManager;
import app.callback.ResponseCallback;
import app.relay.MessageManager;
import app.relay.RelayIpPortManager;
import app.relay.SessionBuffer;
import app.session.console.DataSource;
import device.message.CommandRequest;
import device.message.ConfiguredRequest;
import device.message.DeviceRequest;
import device.message.ServerConfig;
import device.message.StreamResultInfo;
import device.message.TcpBufferParam;
import relay.client.protocol.RelayDevice;
import relay.client.protocol.RelayService;
import f.o.a.session.SessionDef;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton; routerParam and streamSessions stay null until init runs, so most
 * methods below need init first.
 */
public class SessionRouter {
    private static final String TAG = "CLSessionRouter";
    public static final int MODE_TCP = 0;
    public static final int MODE_P2P = 1;
    private static volatile SessionRouter instance;
    /**
     * Session info given to init; it is passed into the ConfiguredRequest used to set up the P2P
     * layer.
     */
    SessionDef.SessionInfo dataSource;
    private DeviceRequest routerParam;
    private SessionBuffer<RelayDevice> streamSessions;
    /**
     * Created empty by init and cleared by release; within this class it is only handed out
     * through getStreamPorts.
     */
    private Map<String, int[]> streamPorts;
    private Context context;
    /**
     * relayCallback is given to the websocket session and dataCallback to the TCP buffer layer,
     * both inside initTcpBuffer.
     */
    private TCPBufferCallback relayCallback, dataCallback;
    public int channelType;
    /**
     * Built in init from the session info; requestDevice returns early while it is still null.
     */
    private RelayIpPortManager deviceClient;

    /**
     * The dedicated thread lets parseServerIp block for up to five seconds on DNS without holding
     * up the caller of init.
     */
    private SessionRouter() {
        thread = new HandlerThread("CLSessionRouterThread");
        thread.start();
        // The handler is bound to the router thread's looper, and only MSG_PARSE_SERVER_IP does
        // any work; other message codes are ignored.
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_PARSE_SERVER_IP: {
                        parseServerIp();
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        };
    }

    /**
     * Double-checked locking on the volatile field allows one construction per lifetime. After
     * release sets instance to null, the next call creates a new router with a new thread.
     */
    public static SessionRouter getInstance() {
        if (instance == null) {
            synchronized (SessionRouter.class) {
                if (instance == null) {
                    instance = new SessionRouter();
                }
            }
        }
        return instance;
    }

    /**
     * Runs the one-time setup at most once per initialized cycle. The flag is checked outside and
     * again inside the lock on SessionRouter.class, which is the same lock release uses to reset
     * it. parseServerIp and connect both call this, the first one does the work, and the later one
     * only logs a skip; from is used only as a log label.
     */
    private void initTcpBuffer(String from) {
        if (!initialized) {
            synchronized (SessionRouter.class) {
                if (!initialized) {
                    Logger.debug(TAG, String.format("initTcpBuffer start from %s", from));
                    // Reads the ServerConfig hosts as they are at this moment. If connect gets
                    // here before the DNS lookup has finished, the hosts are the ones held before
                    // parseServerIp updated them, and the later call from parseServerIp then skips
                    // because the flag is already set.
                    TcpBufferSession.initTcpBuffer(ServerConfig.serverHost, ServerConfig.serverPort, ServerConfig.backupServerHost, ServerConfig.backupServerPort, dataCallback);
                    // Dereferences routerParam, so init must already have run.
                    CommandRequest cmdParam = new CommandRequest(routerParam, routerParam.serverDomain, routerParam.serverPort);
                    WebsocketSession.getInstance().init(cmdParam, relayCallback);
                    // The flag is set only after both inits return; if either throws, it stays
                    // false and the next call tries again.
                    initialized = true;
                    Logger.debug(TAG, String.format("initTcpBuffer end from %s", from));
                } else {
                    Logger.debug(TAG, String.format("skip initTcpBuffer 2 from %s", from));
                }
            }
        } else {
            Logger.debug(TAG, String.format("skip initTcpBuffer 1 from %s", from));
        }
    }

    private HandlerThread thread = null;
    private Handler handler = null;
    private final static int MSG_PARSE_SERVER_IP = 1;
    private volatile boolean initialized = false;

    private void parseServerIp() {
        String stunIp = "";
        String reTurnIp = "";
        final String stunHost = DnsHelper.getRawCloudDomain();
        final String reTurnHost = DnsHelper.getRawMessageDomain();
        Future<String[]> future = ThreadManager.getInstance().submit(new Callable<String[]>() {
            @Override
            public String[] call() {
                // Each lookup has its own catch, so a failure leaves that slot null while the
                // other lookup can still succeed.
                String[] result = new String[2];
                try {
                    result[0] = InetAddress.getByName(stunHost).getHostAddress();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                try {
                    result[1] = InetAddress.getByName(reTurnHost).getHostAddress();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                return result;
            }
        });
        try {
            // On timeout or any other failure both values stay empty strings. A null slot from a
            // failed lookup also counts as empty for TextUtils.isEmpty, so neither host is
            // changed.
            String[] result = future.get(5, TimeUnit.SECONDS);
            stunIp = result[0];
            reTurnIp = result[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean needUpdate = false;
        if (!TextUtils.isEmpty(stunIp) && !"0.0.0.0".equals(stunIp) && !ServerConfig.serverHost.equals(stunIp)) {
            ServerConfig.serverHost = stunIp;
            needUpdate = true;
        }
        if (!TextUtils.isEmpty(reTurnIp) && !"0.0.0.0".equals(reTurnIp) && !ServerConfig.backupServerHost.equals(reTurnIp)) {
            ServerConfig.backupServerHost = reTurnIp;
            needUpdate = true;
        }
        Logger.debug(TAG, String.format("parse Stun:%s:%s, ReTurn:%s:%s, needUpdate:%s", stunHost, stunIp, reTurnHost, reTurnIp, needUpdate));
        // Called whether or not anything changed, because this path also performs the first
        // initialization when connect has not run yet.
        initTcpBuffer("parseServerIP");
    }

    /**
     * Writes the credentials into the shared routerParam, which later sessions built from
     * routerParam read. An empty appKey keeps the streamName set in init. The device is then
     * registered with both the logon session and the websocket session, using the current
     * account's uid as a string.
     */
    public void connect(String account, String password, String unifiedId, String token, String appKey) {
        routerParam.account = account;
        routerParam.password = password;
        routerParam.unifiedId = unifiedId;
        routerParam.token = token;
        if (!TextUtils.isEmpty(appKey)) {
            routerParam.streamName = appKey;
        }
        initTcpBuffer("connect");
        HolePunchManager.getInstance().init();
        String uid = String.valueOf(CloudManager.getInstance().getAccountInfo().getUid());
        LogonSessionLocator.getSession().registerDevice(routerParam.account, routerParam.password, routerParam.unifiedId, routerParam.token, routerParam.streamName, uid);
        WebsocketSession.getInstance().registerDevice(routerParam.account, routerParam.password, routerParam.unifiedId, routerParam.token, routerParam.streamName, uid);
    }

    /**
     * Releases hole punching, both sessions and every cached stream session, but keeps the buffer
     * object, handler thread and initialized flag, so connect can be called again without a new
     * init.
     */
    public void disconnect(){
        HolePunchManager.getInstance().release();
        LogonSessionLocator.getSession().disconnect();
        WebsocketSession.getInstance().disconnect();
        if (streamSessions != null) {
            streamSessions.releaseAll();
        }
    }

    public Map<String, int[]> getStreamPorts() {
        return streamPorts;
    }

    /**
     * A true argument returns the websocket (TCP) manager and false returns the logon P2P manager.
     */
    public RelayService getSession(boolean isMute) {
        RelayService session = null;
        if (isMute) {
            session = getTcpManager();
        } else {
            session = getP2PManager();
        }
        return session;
    }

    /**
     * Credentials come from dataSource when given and from routerParam otherwise. The session is
     * cached under a key ending in "_download". When a session already exists for that key it is
     * returned as is, and the param built from this call's arguments is discarded.
     */
    public RelayDevice getDownloadSession(Context context, String srcId, int streamType, String relay, String reTurnServer, int reTurnPort,
                                          boolean isReTurnSecure, String audioType, boolean isHD, String shareId, String isMultiStream,
                                          String streamFlag, DataSource dataSource, String relaySrcIds, int channelNo) {
        Logger.debug(TAG, "getDownloadSession ds is null: " + (dataSource == null));
        TcpBufferParam param = null;
        if (dataSource != null) {
            Logger.debug(TAG, "getDownloadSession dataSource value not null , Token: ***, UnifiledId: " + dataSource.getUnifiledId() + ",Account: " + dataSource.getAccount() + ", Password: ***");
            param = new TcpBufferParam(routerParam, dataSource.getAccount(), dataSource.getPassword(), dataSource.getUnifiledId(), dataSource.getToken(), routerParam.relayHost,
                    srcId, streamType, relay, reTurnServer, reTurnPort, isReTurnSecure, audioType,
                    FlowUtils.buildDownloadFlowInfo(context), isHD, shareId, isMultiStream, streamFlag, relaySrcIds, channelNo);
        } else {
            Logger.debug(TAG, "getDownloadSession routerParam value not null , Token: ***, UnifiledId: " + routerParam.unifiedId +
                    ",Account: " + routerParam.account + ", Password: ***");
            param = new TcpBufferParam(routerParam, routerParam.account, routerParam.password, routerParam.unifiedId, routerParam.token, routerParam.relayHost,
                    srcId, streamType, relay, reTurnServer, reTurnPort, isReTurnSecure, audioType,
                    FlowUtils.buildDownloadFlowInfo(context), isHD, shareId, isMultiStream, streamFlag, relaySrcIds, channelNo);
        }

        RelayDevice session;
        String flag;
        // Example: srcId "cam1", resolution part R and channelNo 2 give "cam1_R_2_download"; a
        // negative channelNo drops the channel part, giving "cam1_R_download".
        if (channelNo >= 0)
            flag = srcId + "_" + TcpBufferParam.getResolution(isHD, streamType) + "_" + channelNo + "_download";
        else
            flag = srcId + "_" + TcpBufferParam.getResolution(isHD, streamType) + "_download";
        // Lookup and insert happen under one lock, so concurrent callers asking for the same key
        // get the same session. There is no null check here, unlike the other getters, so init
        // must have run.
        synchronized (streamSessions) {
            session = streamSessions.getSession(flag);
            if (session != null)
                return session;
            // Created with true as the second argument, whereas getTcpSession passes false.
            session = new TcpBufferSession(param, true);
            streamSessions.addSession(flag, session);
        }

        return session;
    }

    public RelayService getP2PManager() {
        return LogonSessionLocator.getSession();
    }

    public int getChannelType() {
        return channelType;
    }

    /**
     * The cache key is the full peer id that MessageManager resolves from srcId. When that
     * resolves to an empty value, null is returned and nothing is created.
     */
    public RelayDevice getP2PSession(String srcId) {
        RelayDevice session = null;
        if (streamSessions == null) {
            return session;
        }
        synchronized (streamSessions) {
            // 1.从streamSessions获取，已经存在连接
            String fullPeerId = MessageManager.getInstance().resolveCamera(srcId);
            Logger.debug(TAG, "getP2PSession fullPeerId:" + fullPeerId);
            if (!TextUtils.isEmpty(fullPeerId)) {
                session = streamSessions.getSession(fullPeerId);
                if (session != null) {
                    Logger.debug(TAG, String.format("getP2PSession from streamBuffer srcId:%s, fullPeerId:%s", srcId, fullPeerId));
                    return session;
                }
                Logger.debug(TAG, String.format("getP2PSession from new srcId:%s, fullPeerId:%s", srcId, fullPeerId));
                // A new P2PSession takes the P2P manager's bytes-sent count at the moment of
                // creation.
                session = new P2PSession(getP2PManager().getBytesSent(), srcId, fullPeerId);
                streamSessions.addSession(fullPeerId, session);
            } else {
                Logger.debug(TAG, String.format("getP2PSession srcId:%s, fullPeerId:%s", srcId, fullPeerId));
                return session;
            }
            return session;
        }
    }

    /**
     * Chooses the transport. For playback, only SD-card playback yields a session: TCP when
     * isPlaySDCardData or isSupportNewP2P is true, otherwise P2P when the peer id resolves. For
     * live view, streamType 0 always goes to TCP; otherwise TCP if isSupportNewP2P, else P2P.
     * streamId, not streamType, is passed into getTcpSession's streamType parameter.
     */
    public RelayDevice getStreamSession(boolean isHD, int streamType, boolean bPlayback, boolean isPlaySDCard,
                                        boolean isSupportNewP2P, String srcId, int streamId, String reTurnHost,
                                        String reTurnServer, int reTurnPort, boolean isReTurnSecure, String speexHeadData,
                                        String relaySrcIds, int channelNo, boolean isPlaySDCardData,
                                        String shareId, String isMultiStream, String streamFlag, DataSource dataSource) {
        RelayDevice session = null;
        String fullPeerId = MessageManager.getInstance().resolveCamera(srcId);
        Logger.warn(TAG, "getStreamSession bPlayback : " + bPlayback + " ,isPlaySDCard : " + isPlaySDCard + " ,sdCardRelay : " + isPlaySDCardData + " ,isSupportNewP2P : " + isSupportNewP2P + " ,fullPeerId : " + fullPeerId);
        // Example: bPlayback true with isPlaySDCard false matches no branch and returns null.
        if (bPlayback) {
            if (isPlaySDCard) {
                Logger.debug(TAG, String.format("getStreamSession playSDCard, fullPeerId=[%s], supportNewP2P=[%s]", fullPeerId, isSupportNewP2P));
                if (isPlaySDCardData || isSupportNewP2P) {
                    session = getTcpSession(srcId, streamId, reTurnHost, reTurnServer, reTurnPort, isReTurnSecure, speexHeadData,
                            isHD, shareId, isMultiStream, streamFlag, dataSource, relaySrcIds, channelNo);
                } else {
                    if (!TextUtils.isEmpty(fullPeerId)) {
                        session = getP2PSession(srcId);
                    }
                }
            }
        } else {
            if (streamType == 0) {
                session = getTcpSession(srcId, streamId, reTurnHost, reTurnServer, reTurnPort, isReTurnSecure, speexHeadData,
                        isHD, shareId, isMultiStream, streamFlag, dataSource, relaySrcIds, channelNo);
            } else {
                Logger.debug(TAG, String.format("getStreamSession playLive, fullPeerId=[%s], supportNewP2P=[%s]", fullPeerId, isSupportNewP2P));
                if (isSupportNewP2P) {
                    session = getTcpSession(srcId, streamId, reTurnHost, reTurnServer, reTurnPort, isReTurnSecure, speexHeadData,
                            isHD, shareId, isMultiStream, streamFlag, dataSource, relaySrcIds, channelNo);
                } else {
                    if (!TextUtils.isEmpty(fullPeerId)) {
                        session = getP2PSession(srcId);   // 实况走p2p
                    }
                }
            }
        }
        return session;
    }

    /**
     * Returns a cached relay session for the computed key when its share flag matches this
     * request. Otherwise it drops any stale entry and creates and caches a new TcpBufferSession.
     */
    public RelayDevice getTcpSession(String srcId, int streamType, String reTurnHost, String reTurnServer, int reTurnPort,
                                     boolean isReTurnSecure, String speexHeadData, boolean isHD, String shareId,
                                     String isMultiStream, String streamFlag, DataSource dataSource, String relaySrcIds, int channelNo) {
        Logger.debug(TAG, String.format("getTCPSession relaySrcId=[%s],srcId=[%s],channelNo=[%s]", relaySrcIds, srcId, channelNo));
        RelayDevice session = null;
        if (streamSessions == null) {
            return session;
        }
        synchronized (streamSessions) {
            // 1.从streamSessions获取，已经存在连接
            String flag = TcpBufferParam.getResolution(isHD, streamType);

            // relaySrcIds takes precedence over srcId. Example: relaySrcIds "r1", resolution R,
            // channelNo 3 and speexHeadData "s" give "r1_R_3_s"; with channelNo -1 and empty speex
            // data the key is just "r1_R".
            if (!TextUtils.isEmpty(relaySrcIds)) {
                flag = channelNo >= 0 ? String.format("%s_%s_%s", relaySrcIds, flag, channelNo) : String.format("%s_%s", relaySrcIds, flag);
            } else {
                flag = channelNo >= 0 ? String.format("%s_%s_%s", srcId, flag, channelNo) : String.format("%s_%s", srcId, flag);
            }

            if (!TextUtils.isEmpty(speexHeadData)) {
                flag = flag + "_" + speexHeadData;
            }
            Logger.warn(TAG, "getTcpSession streamFlag is " + flag);
            session = streamSessions.getSession(flag);
            if (session != null) {
                boolean check = true;
                // Bit 8 of getChannelCount marks a shared session. A cached entry is reused only
                // when that bit matches whether shareId is non-empty. Example: features 9 with
                // shareId "x" is reused, while features 1 with shareId "x" is removed and
                // replaced.
                int features = session.getChannelCount();
                // 分享和非分享设备已缓存的连接不能复用
                if ((!TextUtils.isEmpty(shareId) && (features & 8) == 8) ||
                        (TextUtils.isEmpty(shareId) && (features & 8) == 0)) {
                } else {
                    check = false;
                }
                Logger.debug(TAG, String.format("get tcpbuffer from streamBuffer=[%s],checked=[%s],feature=[%s],iv2=[%s]", flag, check, features, !TextUtils.isEmpty(shareId)));
                if (check) {
                    return session;
                } else {
                    // The stale entry is removed inside the log call, before a new session is
                    // stored under the same key.
                    Logger.debug(TAG, String.format("closeStream tcpbuffer from streamBuffer=[%s],suc=[%s]", flag, streamSessions.removeSession(flag)));
                }
            }

            // 2.不存在连接，空连接，创建连接
            Logger.debug(TAG, "get tcpbuffer from new " + flag);
            Logger.debug(TAG, "ds is null: " + (dataSource == null));
            TcpBufferParam param = null;
            // Same credential choice as getDownloadSession, but the flow info is
            // routerParam.deviceInfo built in init rather than download flow info.
            if (dataSource != null) {
                Logger.debug(TAG, "dataSource value not null , Token: ***, UnifiledId: " + dataSource.getUnifiledId() + ",Account: " + dataSource.getAccount() + ", Password: ***");
                param = new TcpBufferParam(routerParam, dataSource.getAccount(), dataSource.getPassword(), dataSource.getUnifiledId(), dataSource.getToken(), routerParam.relayHost,
                        srcId, streamType, reTurnHost, reTurnServer, reTurnPort, isReTurnSecure, speexHeadData,
                        routerParam.deviceInfo, isHD, shareId, isMultiStream, streamFlag, relaySrcIds, channelNo);
            } else {
                Logger.debug(TAG, "routerParam value not null , Token: ***, UnifiledId: " + routerParam.unifiedId + ",Account: " + routerParam.account + ", Password: ***");
                param = new TcpBufferParam(routerParam, routerParam.account, routerParam.password, routerParam.unifiedId, routerParam.token, routerParam.relayHost,
                        srcId, streamType, reTurnHost, reTurnServer, reTurnPort, isReTurnSecure, speexHeadData,
                        routerParam.deviceInfo, isHD, shareId, isMultiStream, streamFlag, relaySrcIds, channelNo);
            }
            // false as the second argument, in contrast to the true used for download sessions.
            session = new TcpBufferSession(param, false);
            Logger.debug(TAG, "addWhenNew streamFlag is " + flag);
            streamSessions.addSession(flag, session);
        }
        return session;
    }

    public RelayService getTcpManager() {
        return WebsocketSession.getInstance();
    }

    /**
     * Builds the shared DeviceRequest from the arguments as mapped below, with the server port
     * fixed at 443 for the websocket CommandRequest. It then queues the DNS lookup, initializes
     * P2P synchronously, and creates a fresh session buffer and port map. A second call replaces
     * the buffer and map.
     */
    public void init(Context ctxt, String akey, String aSecret, String appId, String server, String serverDomain, SessionDef.SessionInfo dataSrc, P2PWrapperCallback p2pCallback, TCPBufferCallback relayCallback, TCPBufferCallback dataCallback) {
        Logger.debug(TAG, "CLSessionRouter init method enter");
        routerParam = new DeviceRequest();
        routerParam.deviceId = SessionDef.getDeviceUuid(ctxt);
        routerParam.streamName = akey;
        routerParam.result = aSecret;
        routerParam.shareId = appId;
        routerParam.relayHost = server;
        routerParam.serverDomain = serverDomain;
        routerParam.serverPort = 443;
        routerParam.deviceInfo = FlowUtils.buildFlowInfo(ctxt);
        context = ctxt;

        dataSource = dataSrc;

        this.relayCallback = relayCallback;
        this.dataCallback = dataCallback;
        // The queued message runs parseServerIp on the router thread, which ends in initTcpBuffer.
        // The TCP buffer and websocket therefore get initialized even if connect is never called,
        // once the DNS wait is over.
        handler.sendEmptyMessage(MSG_PARSE_SERVER_IP);

        ConfiguredRequest p2pParam = new ConfiguredRequest(routerParam, dataSource);
        LogonSessionLocator.getSession().initP2P(context, p2pParam, p2pCallback);
        streamSessions = new SessionBuffer<RelayDevice>();
        streamPorts = new ConcurrentHashMap<>();

        deviceClient = new RelayIpPortManager(dataSrc);
        Logger.debug(TAG, "CLSessionRouter init method exit");
    }

    /**
     * Applies the same mute state to both the P2P manager and the websocket manager.
     */
    public void setEnabled(boolean isMute) {
        getP2PManager().setMuted(isMute);
        getTcpManager().setMuted(isMute);
    }

    public void setChannelType(int type) {
        channelType = type;
    }

    /**
     * Only updates routerParam; sessions created after this call read the new token from it.
     * Returns false when init has not run.
     */
    public boolean setToken(String token) {
        if (routerParam != null) {
            routerParam.token = token;
            return true;
        } else {
            Logger.warn(TAG, "set token failed because it was not initialized.");
            return false;
        }
    }

    /**
     * The argument is JSON text, not a bare id. Missing keys become "" (or 0 for channelno)
     * through the opt getters, and the "token" field fills isMultiStream. When deviceClient is
     * null, the input is empty or the JSON does not parse, the method returns without invoking the
     * callback.
     */
    public void requestDevice(String deviceId, ResponseCallback<StreamResultInfo> callback) {
        if (deviceClient == null) {
            return;
        }
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(deviceId);
            String deviceId2 = json.optString("deviceid");
            String streamName = json.optString("streamname");
            String channelName = json.optString("channelname");
            int channelNo = json.optInt("channelno");
            String shareId = json.optString("shareid");
            String isMultiStream = json.optString("token");
            Logger.debug(TAG, "deviceId : " + deviceId2 + ", streamname : " + streamName + " , channelname : "
                    + channelName + " , channelno : " + channelNo + " , shareid : " + shareId
                    + " , token : ***");
            deviceClient.requestRelayIpPort(deviceId2, streamName, channelName, channelNo, shareId, isMultiStream, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Teardown order: hole punching, P2P, websocket, then the cached sessions and port map, then
     * the handler thread, then the TCP buffer layer. The instance is cleared last, so the next
     * getInstance starts over.
     */
    public void release() {
        HolePunchManager.getInstance().release();
        // p2p stop
        LogonSessionLocator.getSession().release();
        WebsocketSession.getInstance().release();
        // sessions
        if (streamSessions != null) {
            streamSessions.destroy();
        }

        if (streamPorts != null) {
            streamPorts.clear();
        }

        if (handler != null) {
            // Drops a pending parse message that has not run yet; a lookup already running on the
            // thread is not interrupted by this.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (thread != null) {
            thread.quit();
            thread = null;
        }

        // Uses the same lock as initTcpBuffer, so the reset cannot interleave with an
        // initialization in progress and a new router will initialize again.
        synchronized (SessionRouter.class) {
            TcpBufferSession.uninitTcpBuffer();
            initialized = false;
        }


        instance = null;
    }

    /**
     * Only sessions stored under exactly srcId_720p and srcId_qvga are updated; keys carrying a
     * channel or speex suffix are not matched. Both keys can be updated in one call.
     */
    public void updateApModeParam(String srcId, String servername, int port, String iv, String key, String deskey) {
        if (streamSessions != null) {
            synchronized (streamSessions) {
                boolean has = false;
                {
                    String flag = String.format("%s_%s", srcId, "720p");
                    RelayDevice session = streamSessions.getSession(flag);
                    if (session != null) {
                        Logger.debug(TAG, "updateApModeParam tcpbuffer from streamBuffer " + flag);
                        session.updateApModeParam(servername, port, iv, key, deskey);
                        has = true;
                    }
                }
                {
                    String flag = String.format("%s_%s", srcId, "qvga");
                    RelayDevice session = streamSessions.getSession(flag);
                    if (session != null) {
                        Logger.debug(TAG, "updateApModeParam tcpbuffer from streamBuffer " + flag);
                        session.updateApModeParam(servername, port, iv, key, deskey);
                        has = true;
                    }
                }
                if (!has) {
                    Logger.debug(TAG, "updateApModeParam skips because tcpbuffer does not exist yet:" + srcId);
                }
            }
        } else {
            Logger.debug(TAG, "updateApModeParam streamBuffer is null");
        }
    }

    /**
     * Updates up to three cached sessions: live, download and snapshot. Example: srcId "cam1",
     * channelNo "2" and isMultiStream "m" give "cam1_720p_2_m", "cam1_720p_2_download" and
     * "cam1_qvga_2_m".
     */
    public void updateRelayIPAndPort(String srcId, String isMultiStream, String relay, int port, String channelNo) {
        if (streamSessions != null) {
            synchronized (streamSessions) {
                boolean has = false;
                String flag = String.format("%s_%s", srcId, "720p");
                try {
                    // A channelNo that is not a number throws NumberFormatException, which is
                    // swallowed, so no channel suffix is added; a negative value adds none either.
                    if (!TextUtils.isEmpty(channelNo) && Integer.valueOf(channelNo) >= 0)
                        flag = flag + "_" + channelNo;
                } catch (Exception e) {
                }
                // Captured before isMultiStream is appended, because the download key never
                // contains that part.
                String downloadFlag = flag;
                if (!TextUtils.isEmpty(isMultiStream))
                    flag = flag + "_" + isMultiStream;

                Logger.debug(TAG, "updateRelayIPAndPort streamFlag is " + flag);
                Logger.debug(TAG, "updateRelayIPAndPort streamBuffer is " + streamSessions.toString());
                RelayDevice session = streamSessions.getSession(flag);
                if (session != null) {
                    Logger.debug(TAG, "updateRelayIPAndPort tcpbuffer from streamBuffer " + flag);
                    Logger.debug(TAG, "updateRelayIPAndPort tcpbuffer ip : " + relay + " port" + port);
                    session.setParam(relay, port);
                    has = true;
                }

                // The download session is looked up under the key without the isMultiStream part,
                // with the "_download" suffix. In relay, "720p" or "qvga" is replaced by "download"
                // before it is passed on.
                RelayDevice sessionDownload = streamSessions.getSession(downloadFlag + "_download");
                if (sessionDownload != null) {
                    // relay itself is reassigned here, so when a download session exists, the
                    // snapshot session below also receives the rewritten value.
                    if (relay.contains("720p")) {
                        relay = relay.replace("720p", "download");
                    }
                    if (relay.contains("qvga")) {
                        relay = relay.replace("qvga", "download");
                    }
                    Logger.debug(TAG, String.format("downloadStream exist,replace end ip=[%s], port=[%s]", relay, port));
                    // has is not set here; it tracks only the live and snapshot keys, so the skip
                    // log can appear even after a download session was updated.
                    sessionDownload.setParam(relay, port);
                }

                {
                    // The snapshot key uses qvga and appends channelNo when it parses to a value
                    // >= 0, then isMultiStream when non-empty.
                    String snapflag = String.format("%s_%s", srcId, "qvga");
                    try {
                        // Same parse rule as the live key: a non-numeric or negative channelNo
                        // leaves the suffix off.
                        if (!TextUtils.isEmpty(channelNo) && Integer.valueOf(channelNo) >= 0){
                            snapflag = snapflag + "_"+channelNo;
                        }
                    } catch (Exception e) {
                    }
                    if (!TextUtils.isEmpty(isMultiStream)){
                        snapflag = snapflag + "_"+ isMultiStream;
                    }
                    session = streamSessions.getSession(snapflag);
                    if (session != null) {
                        Logger.debug(TAG, "updateRelayIPAndPort tcpbuffer from streamBuffer " + snapflag);
                        Logger.debug(TAG, "updateRelayIPAndPort tcpbuffer ip : " + relay + " port" + port);
                        session.setParam(relay, port);
                        has = true;
                    }
                }
                // Logged when neither the live nor the snapshot key matched a cached session.
                if (!has) {
                    Logger.debug(TAG, "updateRelayIPAndPort skips because tcpbuffer does not exist yet:" + srcId);
                }
            }
        } else {
            Logger.debug(TAG, "updateRelayIPAndPort streamBuffer is null");
        }
    }
}
