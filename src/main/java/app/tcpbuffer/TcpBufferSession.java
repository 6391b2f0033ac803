/*
 * Holds one native TCP-buffer session for a device and exposes it through the RelayDevice and
 * RelayService interfaces. The constructor builds a TCPBufferConfig from a TcpBufferParam and
 * stores the returned native handle. Most methods then either call the native proxy directly with
 * that handle, guarded by isRunning, or build a device command with CommandBuilder and send it
 * through executeRequest, SendCmdMessageTask, sendRequest and sendXmppRelayMessage. Starting
 * playback, stopping it and tearing down go through the attached SessionBuffer when one is set.
 * Once destroySession zeroes the handle, every guarded native call is skipped.
 */
package app.tcpbuffer;

import android.text.TextUtils;

import com.arcsoft.fullrelayjni.SDCardInfo;
import com.arcsoft.fullrelayjni.TCPBufferCallback;
import com.arcsoft.fullrelayjni.TCPBufferConfig;
import com.arcsoft.fullrelayjni.TCPBufferInit;
import com.arcsoft.fullrelayjni.TCPBufferProxy;
import com.arcsoft.fullrelayjni.TimelineDef;

import app.relay.CommandBuilder;
import app.relay.PtzCommandType;
import app.relay.SendCmdMessageTask;
import app.relay.SessionBuffer;
import com.v2.clsdk.common.DeviceFeatureFlags;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.util.SoLoaderHelper;
import device.message.DeviceChannelParam;
import device.message.MessageResponse;
import device.message.PtzPosition;
import device.message.PtzResponseMessage;
import device.message.ResponseResult;
import device.message.TcpBufferParam;
import device.message.WifiInfo2;
import device.message.XmppRequest;
import device.message.XmppSettingsRequest;
import device.message.XmppSettingsResponse;
import relay.client.protocol.RelayDevice;
import relay.client.protocol.RelayRequest;
import relay.client.protocol.RelayService;
import f.o.a.session.SessionDef;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TcpBufferSession implements RelayDevice, RelayService {
    private static final String TAG = "TcpBufferSession";
    /**
     * Proxy for the native calls. It is set to null in destroySession, and together with handle it
     * decides isRunning.
     */
    private TCPBufferProxy tcpBufferProxy;
    private String srcId;
    /**
     * Native session handle from AM_Tcp_Buffer_Create. Zero means no live session, and
     * destroySession resets it to zero before calling destroy.
     */
    private long handle;
    /**
     * Key handed to TCPBufferConfig only when param.key3 is empty; otherwise key3 is used.
     */
    private static final String sessionKey = "YOUR_TCPBUFFER_SESSION_KEY";
    /**
     * Set by attachStream. When it is null, start, stop and release run on the caller's thread
     * instead of being posted.
     */
    private SessionBuffer streamBuffer = null;
    /**
     * Starts at -1 and is written only by sendEvent and notifyChange, not by the constructor, even
     * though TcpBufferParam carries its own channelNo.
     */
    private int channelNo = -1;
    /**
     * Copied once in the constructor. setParam sends a new relay address to the native side but
     * does not update these fields, so the getters keep returning the constructor's values.
     */
    private String serverHost;
    private int serverPort;
    /**
     * Either "download" or a resolution string from TcpBufferParam.getResolution, depending on the
     * constructor's isDownload flag. After that it is only logged.
     */
    private String channelKey;
    /**
     * Holds param.iv2. Only whether it is empty is tested: the constructor uses it to decide on
     * AP-mode config, and getChannelCount uses it to set bit 8.
     */
    private String apModeKey;
    static {
        // The native libraries are loaded in this fixed order, ending with tcpbuffer. The version
        // is logged only if every load before it succeeded. An Exception thrown here is logged and
        // not rethrown, so the class still loads.
        try {
            SoLoaderHelper.loadLibrary("mv3_platform");
            SoLoaderHelper.loadLibrary("mv3_common");
            SoLoaderHelper.loadLibrary("crypto.so");
            SoLoaderHelper.loadLibrary("c++_shared");
            SoLoaderHelper.loadLibrary("protobuf");
            SoLoaderHelper.loadLibrary("ssl.so");
            SoLoaderHelper.loadLibrary("audiobuffer");
            SoLoaderHelper.loadLibrary("tcpbuffer");
            Logger.info(TAG, "TCPBUFFER version: " + TCPBufferProxy.AM_Tcp_Buffer_Get_Version());

        } catch (Exception ex) {
            Logger.error(TAG, ex, "load libs for tcpbuffer error");
        }

    }

    public TcpBufferSession(TcpBufferParam param, boolean isDownload) {
        srcId = param.srcId;
        int clientId = param.getPrivateShareFlag();

        String channelStr = param.deviceId;
        serverHost = param.serverHost;
        serverPort = param.serverPort;
        // A download session uses the fixed channel key "download". A live session gets its key
        // from the multi-camera flag and the camera model.
        if (isDownload) {
            channelKey = "download";
        } else {
            channelKey = TcpBufferParam.getResolution(param.isMulti, param.cameraModel);
        }
        TCPBufferConfig config;
        // With no key3, the config uses host plus serverSuffix and the class's sessionKey, and
        // fills client info from cloudId, accessToken and the device id twice. With key3, it uses
        // the bare host and key3, and all four client-info slots get the device id.
        if (TextUtils.isEmpty(param.key3)) {
            config = new TCPBufferConfig(clientId, true, param.serverHost + param.serverSuffix,
                    channelKey, param.serverPort, true, sessionKey);
            config.setClientInfo(param.cloudId, param.accessToken, channelStr, channelStr);
        } else {
            config = new TCPBufferConfig(clientId, true, param.serverHost,
                    channelKey, param.serverPort, true, param.key3);
            config.setClientInfo(channelStr, channelStr, channelStr, channelStr);
        }

        config.setPrivateIdConf(srcId, param.userId, param.sessionKey);
        config.setPurchaseInfo(param.arcConfigFilePath, param.purchaseInfo);
        config.setProductInfo(param.streamName);
        config.setShareid(param.shareId);
        config.setFlowinfo(param.flowInfo);
        // Any channel number of 0 or more turns on multichannel mode. A negative one is normalized
        // to -1.
        if (param.channelNo >= 0) {
            config.setMultichannel(true);
            config.setChannelno(param.channelNo);
        } else {
            config.setChannelno(-1);

        }
        apModeKey = param.iv2;
        // AP-mode key and IV go into the config only when iv2 is present. key2 alone is ignored.
        if (!TextUtils.isEmpty(apModeKey)) {
            config.setAPModeParam(param.key2, param.iv2);
        }
        tcpBufferProxy = new TCPBufferProxy();
        // Any logger level above 0 turns on native logging at level 1; otherwise it is set to 0.
        // This call is static and not tied to a handle.
        TCPBufferProxy.AM_Tcp_Buffer_Set_Loglevel(Logger.getLevel() > 0 ? 1 : 0);
        handle = tcpBufferProxy.AM_Tcp_Buffer_Create(config, param.getFlags());
        Logger.info(TAG, "init tcpbuffer " + srcId + " handle = " + handle);
        // Enables native callbacks right after creation. If AM_Tcp_Buffer_Create returned 0,
        // isRunning is false and this does nothing.
        setCallback(true);
    }

    @Override
    public String getServerAddress() {
        return serverHost;
    }

    @Override
    public int getServerPort() {
        return serverPort;
    }

    /**
     * Parses pbParam as a JSON object and forces "awaken" to false, replacing any existing value.
     * For example, {"t":5} becomes {"t":5,"awaken":false}. A null input or a parse failure returns
     * null, so native playback then receives a null parameter.
     */
    private String buildJsonWithoutAwaken(String pbParam) {
        if (pbParam != null) {
            try {
                JSONObject entity = new JSONObject(pbParam);
                entity.put("awaken", false);
                return entity.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Sets up the native library as a whole rather than one session. It registers the global
     * callback and log level before calling AM_Tcp_Buffer_Init. When
     * DeviceFeatureFlags.disableStunTurn is set, both server addresses are replaced with empty
     * strings, but the ports are still passed. The init result is only logged.
     */
    public static void initTcpBuffer(String stunAddress, int stunPort,
                                     String turnAddress, int turnPort,
                                     TCPBufferCallback callback) {

        TCPBufferInit param = new TCPBufferInit();
        param.setStunServer(DeviceFeatureFlags.disableStunTurn ? "" : stunAddress);
        param.setStunServerPort(stunPort);
        param.setTurnServer(DeviceFeatureFlags.disableStunTurn ? "" : turnAddress);
        param.setTurnServerPort(turnPort);
        TCPBufferProxy.AM_Tcp_Buffer_Set_Loglevel(Logger.getLevel() > 0 ? 1 : 0);
        TCPBufferProxy.SetTCPBufferCB(callback);
        Logger.info(TAG, "initTcpbuffer start");
        int result = TCPBufferProxy.AM_Tcp_Buffer_Init(param);
        Logger.info(TAG, "initTcpbuffer end, ret=" + result);
    }

    /**
     * Starts native playback by calling Start_Playback with true. stopPlayback uses the same
     * native call with false. Nothing is sent when no session is running, but both log lines are
     * still written.
     */
    private void startPlayback(long startTime, String streamName, String pbParam) {
        Logger.info(TAG, String.format("startLiveStream start [%s] channel [%d], " +
                        "start=[%s], handle=[%s],pbParam=[%s],streamSession:[%s]",
                getDeviceName(), channelNo,
                startTime, handle, pbParam, this));
        if (isRunning()) {
            tcpBufferProxy.AM_Tcp_Buffer_Start_Playback(handle, true, startTime, channelNo, streamName, pbParam);
        }
        Logger.info(TAG, String.format(
                "startLiveStream end [%s] channel [%d]," +
                        "handle=[%s], streamSession:[%s]",
                getDeviceName(),
                channelNo, handle, this));

    }

    /**
     * Works like startPlayback, except that it calls the speed variant, which takes downLoadSpeed
     * as an extra final argument.
     */
    private void startPlaybackWithSpeed(long startTime, String streamName, String pbParam, int downLoadSpeed) {
        Logger.info(TAG, String.format("startLiveStream start [%s] channel [%d], " +
                        "start=[%s], handle=[%s],pbParam=[%s],streamSession:[%s],downLoadSpeed=[%d]",
                getDeviceName(), channelNo,
                startTime, handle, pbParam, this, downLoadSpeed));
        if (isRunning()) {
            tcpBufferProxy.AM_Tcp_Buffer_Start_Playback_Speed(handle, true, startTime, channelNo, streamName, pbParam, downLoadSpeed);
        }
        Logger.info(TAG, String.format(
                "startLiveStream end [%s] channel [%d]," +
                        "handle=[%s], streamSession:[%s]",
                getDeviceName(),
                channelNo, handle, this));

    }

    private void stopPlayback() {
        Logger.info(TAG, String.format("stopLiveStream start.[%s], streamSession:[%s], handle=[%s], tcpBufferProxy [%s]",
                getDeviceName(), this, handle, tcpBufferProxy));
        if (isRunning()) {
            // Stopping reuses the start call with the flag set to false, a time of 0 and null
            // stream name and parameters. It still passes the current channelNo.
            tcpBufferProxy.AM_Tcp_Buffer_Start_Playback(handle, false, 0, channelNo, null, null);
        }
        Logger.info(TAG, String.format("stopLiveStream end.[%s], streamSession:[%s],channel [%d]",
                getDeviceName(), this, channelNo));
    }

    /**
     * Stops playback first, while the handle is still valid. The handle is copied and zeroed
     * before any native call, so isRunning turns false at once and other guarded methods skip the
     * handle being destroyed. Callbacks are disabled before destroy. A second call finds the
     * handle already 0 and returns -1.
     */
    private int destroySession() {
        stopPlayback();
        Logger.info(TAG, String.format("Uninit start srcId=[%s], channel=[%s], handle=[%s], session:[%s]",
                srcId, channelKey, handle, this));
        int result = -1;
        long tmpHandle = handle;
        if (handle != 0) {
            handle = 0;
            if (tcpBufferProxy != null) {
                tcpBufferProxy.AM_Tcp_Buffer_Set_Callback(tmpHandle, false);
                result = tcpBufferProxy.AM_Tcp_Buffer_Destroy(tmpHandle);
            }
            tcpBufferProxy = null;
        }

        Logger.info(TAG, String.format("Uninit end  ret=[%s], srcId=[%s], channel=[%s], session=[%s]",
                result, srcId, channelKey, this));

        return result;
    }

    public static void uninitTcpBuffer() {

        // Global counterpart of initTcpBuffer. It does not touch any session handle.
        int result = TCPBufferProxy.AM_Tcp_Buffer_Uninit();
        Logger.info(TAG, "uninitTcpbuffer ret=" + result);
    }

    /**
     * Sends a channel-record command built from value and returns the response code from
     * getResponse. setVideoMode, setConfig, readValue, setSchedule, setBitrate and setMaxValue
     * follow the same pattern, each with a different CommandBuilder request.
     */
    @Override
    public int setRate(String channelName, int value) {
        return executeRequest(new DeviceChannelParam(channelName),
                CommandBuilder.
                        createChannelRecordRequest(value)).
                getResponse();
    }

    public String getDeviceName() {
        return srcId;
    }

    /**
     * Calls the native stop-SD-card-query function and returns its result, or -1 when no session
     * is running.
     */
    @Override
    public int getStatusCode() {
        int ret = -1;
        if (isRunning()) {
            ret = tcpBufferProxy.AM_Tcp_Buffer_Stop_SDCard_Query(handle);
        }
        Logger.info(TAG, String.format("stopSDCardSectionQuery tcpbuffer=[%s],handle=[%s],ret=[%s]",
                getDeviceName(), handle, ret));
        return ret;
    }

    @Override
    public int setVideoMode(String channelName, int value) {
        return executeRequest(new DeviceChannelParam(channelName),
                CommandBuilder.
                        createChannelConfigRequest(value)).
                getResponse();
    }
    /**
     * Stores channelNo synchronously, before any posting, so isLegacyReady and getChannelCount see
     * the new mode at once. The JSON rewrite and the native start then run inside the posted
     * runnable, or on the caller's thread when no stream buffer is attached.
     */
    @Override
    public void sendEvent(final int channelNo, final long startTime, final String streamName,
                          final String pbParam, final int downLoadSpeed) {
        this.channelNo = channelNo;
        Logger.info(TAG, "startLiveStream channel is " + channelNo + ", pbParam is " + pbParam);
        if (streamBuffer != null) {
            streamBuffer.post(new Runnable() {
                @Override
                public void run() {
                    startPlaybackWithSpeed(startTime, streamName, buildJsonWithoutAwaken(pbParam), downLoadSpeed);
                }
            });
        } else {
            Logger.info(TAG, "startLiveStream streamBuffer is null");
            startPlaybackWithSpeed(startTime, streamName, buildJsonWithoutAwaken(pbParam), downLoadSpeed);
        }
    }

    /**
     * The file request carries the device id and channel number that DeviceChannelParam parsed out
     * of channelName, plus op and value.
     */
    @Override
    public int connectServer(String channelName, int op, int value) {
        DeviceChannelParam param = new DeviceChannelParam(channelName);
        return executeRequest(param,
                CommandBuilder.createFileRequest(param.getDeviceId(), op, value, param.getChannelNo())).
                getResponse();
    }

    /**
     * Wraps the request in a SendCmdMessageTask with the fixed argument 3 and this session. Its
     * PrepareCallback routes the actual send to sendRequest with the same DeviceChannelParam. The
     * MessageResponse comes back from sendAndWait.
     */
    MessageResponse executeRequest(final DeviceChannelParam param, RelayRequest request) {
        return new SendCmdMessageTask(param, 3, this, new SendCmdMessageTask.PrepareCallback() {
            @Override
            public int prepareSend(String id, RelayRequest request) {
                return sendRequest(param, request);
            }
        }, request).sendAndWait();
    }

    public void setCallback(boolean enable) {
        if(isRunning()) {
            tcpBufferProxy.AM_Tcp_Buffer_Set_Callback(handle, enable);
        }
    }


    /**
     * Returns the native send result, or -1 when no session is running. The arguments in positions
     * 4 and 8 through 12 are fixed: true, -1, false, 0 and an empty string.
     */
    public int sendXmppRelayMessage(String srcId, String dstId, int reliable, boolean isCancel,
                                     int taskid, String connectType, int p2pMode) {
        if(isRunning()) {
            return tcpBufferProxy.AM_Tcp_Buffer_Send_Xmpprelaymsg(handle, srcId, dstId, true, reliable, isCancel,
                    taskid, -1, false, 0, "", connectType, p2pMode);
        } else {
            Logger.info(TAG, "TcpBufferSession is not initialized");
        }
        return -1;
    }

    @Override
    public int checkDevice(String channelName) {
        DeviceChannelParam param = new DeviceChannelParam(channelName);

        return executeRequest(param,
                CommandBuilder.createAudioRequest(param.getDeviceId(), param.getChannelNo()))
                .getResponse();
    }

    @Override
    public void setQuality(int mode) {
        Logger.warn(TAG, "not support");
    }

    @Override
    public void attachStream(SessionBuffer streamBuffer) {
        this.streamBuffer = streamBuffer;
    }

    @Override
    public boolean isRunning() {
        return tcpBufferProxy != null && handle != 0;
    }

    @Override
    public long getBytesSent() {
        // Returns the native handle, not a byte count, so it is 0 once the session is destroyed.
        return handle;
    }

    @Override
    public boolean isLegacyReady() {
        // True only when channelNo equals the ordinal of one of the three P2P channel modes.
        // getChannelCount uses the same test to set bit 4.
        return channelNo == SessionDef.ChannelMode.CHANNELMODE_P2P_DYNAMIC.ordinal() ||
                channelNo == SessionDef.ChannelMode.CHANNELMODE_P2P_DIRECT.ordinal() ||
                channelNo == SessionDef.ChannelMode.CHANNELMODE_P2P_RETURN.ordinal();
    }

    @Override
    public String getSessionId() {
        // Returns the native library's version string, which is the same for every session.
        return TCPBufferProxy.AM_Tcp_Buffer_Get_Version();
    }

    @Override
    public int setConfig(String channelName, int value) {
        return executeRequest(new DeviceChannelParam(channelName),
                CommandBuilder.
                        createChannelSnapshotRequest(value)).
                getResponse();
    }

    /**
     * Returns {zoom, tilt} only when the response code is 0, the response is a PtzResponseMessage
     * and it carries a position. Any other outcome returns null.
     */
    @Override
    public int[] listChannels(String channelName) {
        DeviceChannelParam param = new DeviceChannelParam(channelName);
        int[] result = new int[2];
        MessageResponse msgResponse = executeRequest(param,
                CommandBuilder.createQueryRequest(param.getDeviceId(), param.getChannelNo()));

        if (msgResponse.getResponse() == 0
                && msgResponse instanceof PtzResponseMessage) {
            PtzResponseMessage response = (PtzResponseMessage) msgResponse;

            if (response.getPtzPosition() != null) {
                result[0] = response.getPtzPosition().getZoom();
                result[1] = response.getPtzPosition().getTilt();
                return result;
            }
        }

        return null;
    }

    @Override
    public int sendRequest(DeviceChannelParam param, RelayRequest request) {
        return sendXmppRelayMessage(param.getDeviceId(), request.getMessage(), (int) request.getTimeout(),
                request.isCancelled(), request.getSession(),
                request.getReqId(), request.getChannelType());
    }

    @Override
    public void release() {
        // Teardown uses the same stream buffer path as sendEvent, notifyChange and flush. Without
        // a buffer it runs at once on the caller's thread.
        if (streamBuffer != null) {
            streamBuffer.post(new Runnable() {
                @Override
                public void run() {
                    destroySession();

                }
            });
        } else {
            Logger.info(TAG, "Uninit streamBuffer is null");
            destroySession();
        }
    }

    @Override
    public int queryCardUsage(String channelName, final SDCardInfo.SDCardUsage usage) {
        MessageResponse response = executeRequest(new DeviceChannelParam(channelName),
                CommandBuilder.createListRequest());
        // Expects the response params to be a JSON array whose first object has "total" and
        // "remain" as numeric strings, and writes them into the caller's usage. A missing key
        // gives "" and a NumberFormatException, so the result is -1. If only "remain" is bad,
        // totalsize has already been written.
        if (response != null && response instanceof XmppSettingsResponse) {
            String params = ((XmppSettingsResponse) response).getResponseParams();
            try {
                JSONArray jsonArr = new JSONArray(params);
                JSONObject jsonObject = (JSONObject) jsonArr.get(0);
                usage.totalsize = Long.valueOf(jsonObject.optString("total"));
                usage.freesize = Long.valueOf(jsonObject.optString("remain"));
                return 0;
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public MessageResponse createStream(String channelName, int uid, int temp, Object object) {
        DeviceChannelParam param = new DeviceChannelParam(channelName);
        XmppRequest request = new XmppSettingsRequest(uid, temp, object, param.getChannelNo());
        request.setResult(30000);

        return executeRequest(param, request);
    }

    @Override
    public void clearBuffer() {
        if (isRunning()) {
            tcpBufferProxy.AM_Tcp_Buffer_Remove_Audiobuffer(handle);
        }
    }

    @Override
    public String queryInfo(String channelName) {
        DeviceChannelParam param = new DeviceChannelParam(channelName);
        MessageResponse ret = executeRequest(param,
                CommandBuilder.createPreviewRequest(param.getChannelNo()));
        // Params are returned only when the response exists, its code differs from this constant
        // and it is an XmppSettingsResponse. Otherwise the result is null.
        if (ret != null && ret.getResponse() != -1879048194) {
            if(ret instanceof XmppSettingsResponse) {
                XmppSettingsResponse response = (XmppSettingsResponse) ret;
                Logger.info(TAG, "getDeviceLiveCount response is " + response.getResponseParams());
                return response.getResponseParams();
            }
        }
        return null;
    }

    @Override
    public int configure(String channelName, boolean enable) {
        DeviceChannelParam param = new DeviceChannelParam(channelName);

        MessageResponse ret = executeRequest(param,
                CommandBuilder.createAudioSwitchRequest(enable, param.getChannelNo()));
        if (ret != null) {
            return ret.getResponse();
        }

        return -1;
    }

    @Override
    public void setParam(String serverAddress, int serverPort) {
        if(isRunning()) {
            if (!TextUtils.isEmpty(serverAddress)) {
                tcpBufferProxy.AM_Tcp_Buffer_Update_Relay_Address(
                        handle, serverAddress, serverPort);
            }
        }
        Logger.info(TAG, String.format("updateRelayIPAndPort srcId:[%s], streamSession:[%s], handle=[%s], tcpBufferProxy [%s]",
                getDeviceName(), this, handle, tcpBufferProxy));
    }

    @Override
    public void flush() {
        // Stops playback through the stream buffer when one is attached, so the stop follows the
        // same path as the start requests.
        if (streamBuffer != null) {
            streamBuffer.post(new Runnable() {
                @Override
                public void run() {
                    stopPlayback();
                }
            });
        } else {
            Logger.info(TAG, "stopLiveStream streamBuffer is null");
            stopPlayback();
        }
    }

    @Override
    public int formatCard(SDCardInfo.SDCardUsage usage, String type) {
        int ret = -1;
        if (isRunning()) {
            ret = tcpBufferProxy.AM_Tcp_Buffer_Query_SDCardInfo(handle, usage, null, type);
        }
        Logger.info(TAG, String.format("getSDCardInfo tcpbuffer=[%s],handle=[%s],ret=[%s]",
                getDeviceName(), handle, ret));
        return ret;
    }

    @Override
    public void writeBuffer(byte[] frameBuffer) {
        // Passes a non-null frame buffer to the native thumbnail-release call. A null buffer or a
        // stopped session is ignored.
        if (isRunning() && frameBuffer != null) {
            tcpBufferProxy.AM_Tcp_Buffer_Relase_Thumbnail(handle, frameBuffer);
        }
    }

    @Override
    public int readValue(String channelName, int value) {
        return executeRequest(new DeviceChannelParam(channelName),
                CommandBuilder.
                        createChannelPropertyRequest(value)).
                getResponse();
    }

    @Override
    public void updateApModeParam(String servername, int port, String iv, String key, String deskey) {
        int ret = -1;
        // The arguments are copied into a new TCPBufferConfig. The native result is only logged,
        // never returned.
        if (isRunning()) {
            TCPBufferConfig param = new TCPBufferConfig();
            param.setServername(servername);
            param.setPort(port);
            // The key goes first and the IV second, the same order the constructor uses with key2
            // and iv2.
            param.setAPModeParam(key, iv);
            param.setDeskey(deskey);
            ret = tcpBufferProxy.AM_Tcp_Buffer_Update_APMode_Param(handle, param);
        }
        Logger.info(TAG, String.format("updateApModeParam ret=[%s],srcId=[%s], streamSession=[%s], handle=[%s], tcpBufferProxy [%s]",
                ret, getDeviceName(), this, handle, tcpBufferProxy));
    }

    @Override
    public byte[] getThumbnail(int width, int height, String platform) {
        // A stopped session yields an empty array rather than null. While running, the native
        // result is returned unchanged.
        if (!isRunning()) {
            return new byte[0];
        }
        Logger.info(TAG, "getThumbnail tcpbuffer " + getDeviceName() + " handle = " + handle);
        return tcpBufferProxy.AM_Tcp_Buffer_Get_Thumbnail(handle, width, height, null, platform);
    }

    @Override
    public long getTimestamp() {
        // Returns -1 without a running session. Otherwise it returns the native camera time.
        if (!isRunning()) {
            return -1;
        }
        return tcpBufferProxy.AM_Tcp_Buffer_Get_IPCameTime(handle);
    }

    @Override
    public void selectChannel(String channel) {
        // Asks the native side to set up a P2P channel ahead of use with the given channel string.
        // This only happens while the session is running.
        if (isRunning()) {
            Logger.info(TAG, String.format("HolePunch start newP2P,srcId=[%s],handle=[%s]",
                    getDeviceName(), handle));
            tcpBufferProxy.AM_Tcp_Buffer_Pre_Setup_P2P_Channel(handle, channel);
        } else {
            Logger.info(TAG, "TcpBufferSession is invalid");
        }

    }

    // Bit mask: 4 = P2P channel, 1 = relay channel, 8 = AP mode configured
    @Override
    public int getChannelCount() {
        // Example: relay mode with a non-empty apModeKey gives 1 | 8 = 9, and a P2P mode with no
        // AP key gives 4. With channelNo still at -1 and no AP key, the result is 0.
        int channelMask = 0;
        if (channelNo == SessionDef.ChannelMode.CHANNELMODE_P2P_DYNAMIC.ordinal() ||
                channelNo == SessionDef.ChannelMode.CHANNELMODE_P2P_DIRECT.ordinal() ||
                channelNo == SessionDef.ChannelMode.CHANNELMODE_P2P_RETURN.ordinal()) {
            channelMask |= 1 << 2;
        } else if (channelNo == SessionDef.ChannelMode.CHANNELMODE_RELAY.ordinal()) {
            channelMask |= 1 << 0;
        }
        if (!TextUtils.isEmpty(apModeKey)) {
            channelMask |= 1 << 3;
        }
        return channelMask;
    }

    @Override
    public int setSchedule(String channelName, int value) {
        return executeRequest(new DeviceChannelParam(channelName),
                CommandBuilder.createDeviceInfoRequest(value)).
                getResponse();
    }

    @Override
    public int setBitrate(String channelName, int value) {
        return executeRequest(new DeviceChannelParam(channelName),
                CommandBuilder.createChannelStatusRequest(value)).
                getResponse();
    }

    /**
     * Same flow as sendEvent, but it calls the native start without a download speed.
     */
    @Override
    public void notifyChange(final int channelNo, final long startTime,
                             final String streamName, final String pbParam) {
        this.channelNo = channelNo;
        Logger.info(TAG, "startLiveStream channel is " + channelNo + ", pbParam is " + pbParam);
        if (streamBuffer != null) {
            streamBuffer.post(new Runnable() {
                @Override
                public void run() {
                    startPlayback(startTime, streamName, buildJsonWithoutAwaken(pbParam));
                }
            });
        } else {
            Logger.info(TAG, "startLiveStream streamBuffer is null");
            startPlayback(startTime, streamName, buildJsonWithoutAwaken(pbParam));
        }
    }

    @Override
    public int queryRecords(String channelName, PtzCommandType command, int op, int[] cards) {
        // The PTZ request combines the parsed device id and channel number with the command, op
        // and cards array.
        DeviceChannelParam param = new DeviceChannelParam(channelName);
        return executeRequest(param,
                CommandBuilder.createPtzRequest(param.getDeviceId(), command, op, cards, param.getChannelNo())).
                getResponse();
    }

    @Override
    public int sendItems(String channelName, List<PtzPosition> data) {
        DeviceChannelParam param = new DeviceChannelParam(channelName);
        MessageResponse ret = executeRequest(param,
                CommandBuilder.createBatchRequest(data, param.getChannelNo()));
        // Returns the response code of the batch request, or -1 when no response comes back.
        if (ret != null) {
            return ret.getResponse();
        }
        return -1;
    }

    @Override
    public void seek(long timestamp) {
        // Hands the timestamp to the native add-audio-buffer call. clearBuffer is the matching
        // removal, and both are skipped without a running session.
        if (isRunning()) {
            tcpBufferProxy.AM_Tcp_Buffer_Add_Audiobuffer(handle, timestamp);
        }
    }

    @Override
    public void setPriority(int priority) {
        // Uses the same mapping as the constructor: any positive priority sets native log level 1,
        // and anything else sets 0. The call is static and not tied to this session.
        TCPBufferProxy.AM_Tcp_Buffer_Set_Loglevel(priority > 0 ? 1 : 0);
    }

    @Override
    public int setMaxValue(String channelName, int value) {
        return executeRequest(new DeviceChannelParam(channelName),
                CommandBuilder.createChannelInfoRequest(value)).
                getResponse();
    }

    @Override
    public int getTimelineEventList(TimelineDef.InTimeLineParam inTimeLineParam, TimelineDef.OutTimeLineParam outTimeLineParam, String externDeviceId) {
        int ret = -1;
        // Passes null and false as the fixed second and third native arguments.
        // getTimelineSectionList does the same with null and 0. Both return -1 without a running
        // session.
        if (isRunning()) {
            ret = tcpBufferProxy.AM_Tcp_Buffer_Get_Timeline_Event_List(handle, null, false, inTimeLineParam, outTimeLineParam, externDeviceId);
        }
        Logger.info(TAG, String.format("getSDCardTimelineEventList tcpbuffer=[%s],handle=[%s],ret=[%s]",
                getDeviceName(), handle, ret));
        return ret;
    }

    @Override
    public int getTimelineSectionList(TimelineDef.InTimeLineParam inTimeLineParam, TimelineDef.OutTimeLineParam outTimeLineParam, String externDeviceId) {
        int ret = -1;
        if (isRunning()) {
            ret = tcpBufferProxy.AM_Tcp_Buffer_Get_Timeline_Section_List(handle, null, 0, inTimeLineParam, outTimeLineParam, externDeviceId);
        }
        Logger.info(TAG, String.format("getSDCardTimeLineSectionList tcpbuffer=[%s],handle=[%s],ret=[%s]",
                getDeviceName(), handle, ret));
        return ret;
    }

    /**
     * From here to the end, each method ignores its arguments and calls neither the native proxy
     * nor the device. getModel returns srcId, and the rest return a constant or do nothing.
     */
    @Override
    public MessageResponse openChannel(String channelName, Object data) {
        return null;
    }

    @Override
    public void setOption(String channelName, boolean enable) {}

    @Override
    public int setAudioMode(String channelName, int value) {
        return 0;
    }

    @Override
    public int getIntOption(String channelName, int value) {
        return 0;
    }

    @Override
    public int execute(String channelName, String message) {
        return 0;
    }

    @Override
    public long getLongValue(String channelName) {
        return 0L;
    }

    @Override
    public String getVersion() {
        return null;
    }

    @Override
    public String getModel() {
        return srcId;
    }

    @Override
    public void setMuted(boolean muted) {}

    @Override
    public void reset() {}

    @Override
    public void setRecording(boolean active) {}

    @Override
    public boolean isLegacyMode() {
        return false;
    }

    @Override
    public int sendPtzControl(String deviceId, int direction, int speed, String requestJson) {
        return 0;
    }

    /**
     * This public six-argument overload is separate from the private startPlayback(long, String,
     * String). It returns 0 without starting anything.
     */
    @Override
    public int startPlayback(String channelName, String target, int op, String first, String second, int value) {
        return 0;
    }

    @Override
    public int login(String first, String second, String third, String fourth, String fifth, String sixth) {
        return 0;
    }

    @Override
    public int downloadFile(String channelName, String target, int op, int value, boolean enable) {
        return 0;
    }

    @Override
    public void disconnect() {}

    @Override
    public void registerDevice(String first, String second, String third, String fourth, String fifth, String sixth) {}

    @Override
    public String getDeviceName(String channelName) {
        return null;
    }

    @Override
    public boolean writeData(long timestamp, byte[] data, int length, boolean flag) {
        return false;
    }

    /**
     * Reports false even while a native session is running. Use isRunning to test the handle.
     */
    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public int setDoubleParam(String channelName, double value, String extra) {
        return 0;
    }

    @Override
    public int executeCommand(String channelName, WifiInfo2 commandParam) {
        return 0;
    }

    @Override
    public int updateValue(String channelName, int value) {
        return 0;
    }

    @Override
    public ResponseResult getResult(String channelName) {
        return null;
    }

    @Override
    public MessageResponse openDataChannel(String channelName, int value) {
        return null;
    }

    @Override
    public int bindDevice(String channelName, String value) {
        return 0;
    }

    @Override
    public long getCount(String channelName) {
        return 0L;
    }

    @Override
    public String getStatus(String channelName) {
        return null;
    }

    @Override
    public int updateConfig(Map<String, String> params) {
        return 0;
    }

    @Override
    public int sendData(byte[] data) {
        return 0;
    }

    @Override
    public int checkStatus(String channelName, int value) {
        return 0;
    }
}
