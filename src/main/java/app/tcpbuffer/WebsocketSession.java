/*
 * Keeps one process-wide relay session built on a native TCP buffer handle and answers the
 * RelayService calls through it. init must run first: it stores the CommandRequest and callback
 * and starts a private HandlerThread. The native handle is created and destroyed only when
 * MSG_INIT and MSG_UNINIT messages run on that thread, or by release. Most request methods build a
 * RelayRequest with CommandBuilder and hand it to executeRequest, which blocks in a
 * SendCmdMessageTask that sends through sendRequest, then turn the MessageResponse into an int,
 * long, String or array. Other methods push raw app messages, commands or byte buffers straight to
 * the handle, each gated by isValid.
 */
package app.tcpbuffer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.arcsoft.fullrelayjni.SDCardInfo;
import com.arcsoft.fullrelayjni.TCPBufferCallback;
import com.arcsoft.fullrelayjni.TCPBufferConfig;
import com.arcsoft.fullrelayjni.TCPBufferProxy;
import com.v2.clsdk.elk.ProtoLogQueue;

import app.relay.CommandBuilder;
import app.relay.PtzCommandType;
import app.relay.SendCmdMessageTask;
import com.v2.clsdk.common.Logger;
import device.message.CommandRequest;
import device.message.DeviceChannelParam;
import device.message.MessageResponse;
import device.message.PtzPosition;
import device.message.PtzResponseMessage;
import device.message.ResponseResult;
import device.message.WifiInfo2;
import device.message.XmppRequest;
import device.message.XmppResponse;
import device.message.XmppSettingsRequest;
import device.message.XmppSettingsResponse;
import device.message.XmppUpdateRequest;
import relay.client.protocol.RelayRequest;
import relay.client.protocol.RelayService;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebsocketSession implements RelayService {
    private static final String TAG = "WebsocketSession";
    private static final int TIMEOUT_MS = 30 * 1000;
    private static final String WEBSOCKET_TYPE = "websocket";
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built session.
     */
    private static volatile WebsocketSession instance = null;
    private static final int MSG_INIT = 1;
    private static final int MSG_UNINIT = 2;
    private TCPBufferProxy proxy;
    private CommandRequest config;
    /**
     * Zero means no native session exists; isValid and every native send check it.
     */
    private long handle = 0;
    /**
     * Stays null until init and again after release, so sendWhat and sendWhatDelayed then drop
     * their messages.
     */
    private Handler handler = null;
    private HandlerThread handlerThread = null;
    private TCPBufferCallback callback;

    /**
     * Creates the instance lazily under the class lock. Because release sets instance back to
     * null, the next call returns a fresh session that needs init again.
     */
    public static WebsocketSession getInstance() {
        if (instance == null) {
            synchronized (WebsocketSession.class) {
                if (instance == null) {
                    instance = new WebsocketSession();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on the handler thread. It copies the connection, client, private-id, purchase, product
     * and room settings from config into a TCPBufferConfig and creates the native handle.
     */
    private void initWebsocket() {
        Logger.log(TAG, String.format("init websocket start tcpbuffer=[%s], handle=[%s], isValid=[%s]",
                config.commandName, handle, isValid()));
        TCPBufferConfig tcpbufferconfig = new TCPBufferConfig(0, true, config.commandName, WEBSOCKET_TYPE, config.serverPort,
                true, "YOUR_TCPBUFFER_LICENSE_KEY");
        tcpbufferconfig.setClientInfo(config.clientId, config.clientSecret, config.clientName, config.clientName);
        tcpbufferconfig.setPrivateIdConf(null, config.privateId, config.privateKey);
        tcpbufferconfig.setPurchaseInfo(config.purchaseId, config.purchaseInfo);
        tcpbufferconfig.setProductInfo(config.productInfo);
        tcpbufferconfig.setRoomid(config.roomId);

        proxy = new TCPBufferProxy();
        // Native logging is on or off only: a Logger level of 2 maps to 1, and 0 or below maps to
        // 0.
        TCPBufferProxy.AM_Tcp_Buffer_Set_Loglevel(Logger.getLevel() > 0 ? 1 : 0);
        handle = proxy.AM_Tcp_Buffer_Create(tcpbufferconfig, config.getCommandId());
        // If create returns 0, the callback is not registered and the log queue is not started.
        // The session stays invalid even though proxy is set.
        if (isValid()) {
            TCPBufferProxy.SetWebSocketCB(callback);
            ProtoLogQueue.getInstance().start();
        }
        Logger.log(TAG, String.format("init websocket end tcpbuffer=[%s], handle=[%s], isValid=[%s]",
                config.commandName, handle, isValid()));
    }

    /**
     * Synchronized on the instance, the same lock as sendAppMessageRaw, because it runs on the
     * handler thread from MSG_UNINIT and on the caller's thread from release.
     */
    private synchronized void uninitWebsocket() {
        Logger.log(TAG, String.format("uninit websocket start,isValid=[%s],tcpbuffer=[%s],handle=[%s],instance=[%s]",
                isValid(), null != config ? config.commandName : "null", handle, this));
        if (isValid()) {
            long temp = handle;
            // The field is cleared before destroy so that isValid is already false while the
            // native handle is being torn down.
            handle = 0;
            proxy.AM_Tcp_Buffer_Destroy(temp);
            // Paired with the start in initWebsocket, so the queue is stopped only when a valid
            // handle existed.
            ProtoLogQueue.getInstance().stop();
        }
        // Cleared even when the handle was 0, so a failed create leaves no proxy behind.
        proxy = null;
        Logger.log(TAG, String.format("uninit websocket end,tcpbuffer=[%s],handle=[%s],instance=[%s]",
                null != config ? config.commandName : "null", handle, this));
    }

    private void sendWhat(int msg) {
        // Copied into a local because release can null the field from another thread between the
        // check and the send.
        Handler currentHandler = handler;
        if (currentHandler != null) {
            currentHandler.sendEmptyMessage(msg);
        }
    }

    private void sendWhatDelayed(int msg, long time) {
        Handler currentHandler = handler;
        if (currentHandler != null) {
            currentHandler.sendEmptyMessageDelayed(msg, time);
        }
    }

    /**
     * Returns -1 when the session is invalid or len is 0 or less. Only then is the native call
     * skipped, so a positive len goes to the native side as given.
     */
    private int sendBufferMsg(byte[] buffer, int timeout, int len) {
        int result = -1;
        if (isValid()) {
            if (len > 0) {
                result = proxy.AM_Tcp_Buffer_Send_Buffermsg(handle, buffer, timeout, len);
            }
        } else {
            Logger.log(TAG, "sendBufferMsg WebsocketSession is not initialized");
        }

        return result;
    }

    private boolean isValid() {
        return proxy != null && handle != 0;
    }

    /**
     * Returns the response as received, which can be null, without reading its code.
     */
    @Override
    public MessageResponse openChannel(String param, Object object) {
        DeviceChannelParam convert = new DeviceChannelParam(param);
        RelayRequest request = CommandBuilder.createObjectRequest(object, convert.getChannelNo());
        return this.executeRequest(convert, request);
    }

    @Override
    public void setOption(String param, boolean power) {
        DeviceChannelParam convert = new DeviceChannelParam(param);
        RelayRequest request = CommandBuilder.createRecordSwitchRequest(power, convert.getChannelNo());
        this.executeRequest(convert, request);
    }

    /**
     * A null response maps to -1; otherwise the response code is returned as is.
     */
    @Override
    public int getIntOption(String deviceParam, int num) {
        DeviceChannelParam convert = new DeviceChannelParam(deviceParam);
        RelayRequest request = CommandBuilder.createDefaultRequest(num, convert.getChannelNo());
        MessageResponse response = this.executeRequest(convert, request);
        if (response != null) {
            return response.getResponse();
        } else {
            return -1;
        }
    }

    /**
     * Does not post MSG_INIT itself, so no native handle exists until reset or registerDevice
     * queues one.
     */
    public void init(CommandRequest request, TCPBufferCallback tcpBufferCallback) {
        config = request;
        callback = tcpBufferCallback;
        handlerThread = new HandlerThread("WebsocketSessionHandlerThread");
        handlerThread.start();
        // All init and uninit work runs on this single looper, so the two steps never overlap and
        // run in the order they were posted.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_INIT:
                        initWebsocket();
                        break;
                    case MSG_UNINIT:
                        uninitWebsocket();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Returns the response code of a file request built from the device id, num, fd and channel.
     */
    @Override
    public int connectServer(String deviceParam, int num, int fd) {
        DeviceChannelParam convert = new DeviceChannelParam(deviceParam);
        RelayRequest request = CommandBuilder.createFileRequest(convert.getDeviceId(), num, fd, convert.getChannelNo());
        MessageResponse response = this.executeRequest(convert, request);
        return response.getResponse();
    }

    @Override
    public int execute(String param, String liveJson) {
        // CommandBuilder builds the message type from param, and liveJson travels as the payload.
        return this.sendAppMessageRaw(CommandBuilder.buildLiveJson(param), liveJson);
    }

    /**
     * Sends with a fixed 30000 ms timeout and returns -1 when no valid handle exists. The lock
     * stops a send from running while uninitWebsocket destroys the handle.
     */
    public synchronized int sendAppMessageRaw(String type, String param) {
        if (isValid()) {
            return proxy.AM_Tcp_Buffer_Send_APP_Message(handle, type, TIMEOUT_MS, param);
        } else {
            Logger.log(TAG, "sendAppMessage WebsocketSession is not valid");
            return -1;
        }
    }

    @Override
    public long getLongValue(String param) {
        // Only a response code of 0 is cast to XmppResponse and its value read. Any other code, a
        // null response or missing params gives -1; for example, code 0 with value 42 returns 42.
        MessageResponse response = this.executeRequest(new DeviceChannelParam(param), CommandBuilder.createSessionRequest(param));
        long result;
        if (response != null && response.getResponse() == 0) {
            XmppResponse xmppResponse = (XmppResponse) response;
            XmppResponse.ResponseStatus.ResponseParams responseParams = xmppResponse.getParams();
            result = responseParams != null ? responseParams.getValue() : -1;
        } else {
            result = -1;
        }
        return result;
    }

    public int sendAppMessageCmd(int cmd, String param) {
        if (isValid() && param != null) {
            // Always sends message kind 9 with an empty byte array of length 0. A null param
            // returns -1 and logs the same message as an invalid session.
            return proxy.AM_Tcp_Buffer_Send_Message_Cmd(handle, 9, cmd, param, new byte[]{}, 0, TIMEOUT_MS);
        } else {
            Logger.log(TAG, "sendAppMessageCmd WebsocketSession is not valid");
            return -1;
        }
    }

    /**
     * Blocks the caller in sendAndWait. The task's prepare callback pushes the request through
     * sendRequest with the same channel parameters, and the task returns the MessageResponse it
     * receives.
     */
    MessageResponse executeRequest(DeviceChannelParam channelParam, RelayRequest request) {
        return (new SendCmdMessageTask(channelParam, 2, null, new SendCmdMessageTask.PrepareCallback() {
            @Override
            public int prepareSend(String dataId, RelayRequest request) {
                return sendRequest(channelParam, request);
            }
        }, request)).sendAndWait();
    }

    @Override
    public int checkDevice(String param) {
        DeviceChannelParam convert = new DeviceChannelParam(param);
        RelayRequest request = CommandBuilder.createAudioRequest(convert.getDeviceId(), convert.getChannelNo());
        MessageResponse response = this.executeRequest(convert, request);
        return response.getResponse();
    }

    @Override
    public void reset() {
        // Both messages go to the same looper, so the old handle is destroyed before the new one
        // is created. Before init or after release nothing happens.
        sendWhat(MSG_UNINIT);
        sendWhat(MSG_INIT);
    }

    @Override
    public void setMuted(boolean switchOption) {
        if (isValid()) {
            // Forwards the flag only while a session is valid; otherwise the call is ignored.
            proxy.AM_Tcp_Buffer_Set_NetworkStatus(switchOption);
        }
    }

    @Override
    public int sendPtzControl(String deviceId, int direction, int speed, String requestJson) {
        return this.sendAppMessageRaw(CommandBuilder.buildPtzJson(deviceId, direction, speed), requestJson);
    }

    @Override
    public int startPlayback(String param, String fileUrl, int fileLength, String indexFd, String ftpUser, int timeout) {
        DeviceChannelParam convert = new DeviceChannelParam(param);
        XmppRequest request = new XmppUpdateRequest(fileUrl, fileLength, indexFd, ftpUser, convert.getChannelNo());
        // The timeout reaches the request through setResult before it is sent.
        request.setResult(timeout);
        MessageResponse response = this.executeRequest(convert, request);
        return response.getResponse();
    }

    @Override
    public long getBytesSent() {
        return handle;
    }

    @Override
    public String getSessionId() {
        // A static library call, so it answers even with no session.
        return TCPBufferProxy.AM_Tcp_Buffer_Get_Version();
    }

    /**
     * Returns {zoom, tilt} from the PTZ position when the code is 0, for example {3, 15}. It
     * returns null for any other code or when no position is present.
     */
    @Override
    public int[] listChannels(String param) {
        DeviceChannelParam convert = new DeviceChannelParam(param);
        RelayRequest request = CommandBuilder.createQueryRequest(convert.getDeviceId(), convert.getChannelNo());
        MessageResponse response = this.executeRequest(convert, request);
        int[] values = new int[2];
        if (response.getResponse() == 0) {
            PtzResponseMessage responseMessage = (PtzResponseMessage) response;
            if (responseMessage.getPtzPosition() != null) {
                values[0] = responseMessage.getPtzPosition().getZoom();
                values[1] = responseMessage.getPtzPosition().getTilt();
            } else {
                values = null;
            }
        } else {
            values = null;
        }
        return values;
    }

    @Override
    public int login(String param, String startTime, String endTime, String type, String speed, String requestJson) {
        return this.sendAppMessageRaw(CommandBuilder.buildDownloadJson(param, startTime, endTime, type, speed), requestJson);
    }

    @Override
    public int sendRequest(final DeviceChannelParam channelParam, RelayRequest relayRequest) {
        String sendMsg = relayRequest.getMessage();
        // The message is logged before the validity check, so sends that return -1 still show in
        // the log.
        Logger.log(TAG, String.format("send Message, message detail = %s", sendMsg));
        if (isValid()) {
            // device type 1 is addressed with channel -2, a negative channel number with -1
            return proxy.AM_Tcp_Buffer_Send_Xmpprelaymsg(handle, channelParam.getDeviceId(), sendMsg, true,
                    (int) relayRequest.getTimeout(), (relayRequest.isCancelled() ? true : false), relayRequest.getSession(),
                    channelParam.getDeviceType() == 1 ? -2 : (channelParam.getChannelNo() >= 0 ? channelParam.getChannelNo() : -1), false, 0, "", relayRequest.getReqId(),
                    2);
        } else {
            Logger.log(TAG, "sendMessage WebsocketSession is not initialized");
            return -1;
        }
    }

    /**
     * A null response returns 0 here, while configure and sendItems return -1 for the same case.
     */
    @Override
    public int downloadFile(String param, String b, int c, int fileType, boolean switchOption) {
        DeviceChannelParam convert = new DeviceChannelParam(param);
        RelayRequest request = CommandBuilder.createParamRequest(b, c, fileType, switchOption, convert.getChannelNo());
        MessageResponse response = this.executeRequest(convert, request);
        if (response != null) {
            return response.getResponse();
        } else {
            return 0;
        }
    }

    @Override
    public void disconnect() {
        // Destroys only the native handle; the handler thread keeps running, so reset or
        // registerDevice can build a new session later.
        sendWhat(MSG_UNINIT);
    }

    @Override
    public void registerDevice(String clientId, String clientSecret, String privateId, String key, String channelCode, String server) {
        // Writes into the CommandRequest stored by init, so init must have run. initWebsocket
        // reads these fields when the queued MSG_INIT runs.
        config.clientId = clientId;
        config.clientSecret = clientSecret;
        config.privateId = privateId;
        config.privateKey = key;
        config.productInfo = channelCode;
        config.roomId = server;
        sendWhat(MSG_UNINIT);
        sendWhat(MSG_INIT);
    }

    @Override
    public String getServerAddress() {
        return null != config ? config.commandName : null;
    }

    @Override
    public void release() {
        // Pending messages are removed first so a queued MSG_INIT cannot recreate the handle after
        // release.
        Handler currentHandler = handler;
        if (currentHandler != null) {
            currentHandler.removeCallbacksAndMessages(null);
            handler = null;
        }
        HandlerThread currentThread = handlerThread;
        if (currentThread != null) {
            // quit then join waits for the handler thread to end. An interrupt during the wait is
            // restored on the calling thread instead of being swallowed.
            currentThread.quit();
            try {
                currentThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            handlerThread = null;
        }
        // The final teardown runs on the caller's thread, since the handler thread has already
        // ended.
        uninitWebsocket();
        if (instance != null) {
            instance = null;
        }
    }

    @Override
    public String getDeviceName(String param) {
        DeviceChannelParam convert = new DeviceChannelParam(param);
        RelayRequest request = CommandBuilder.createPresetRequest(convert.getDeviceId(), convert.getChannelNo());
        MessageResponse response = this.executeRequest(convert, request);
        // Returns the settings string only when the code differs from this constant and the
        // response is an XmppSettingsResponse. An exception while reading the params gives null.
        if (response != null && response.getResponse() != -1879048194) {
            if (response instanceof XmppSettingsResponse) {
                String responseParams;
                try {
                    XmppSettingsResponse settingsResponse = (XmppSettingsResponse) response;
                    responseParams = settingsResponse.getResponseParams();
                } catch (Exception e) {
                    responseParams = null;
                }
                return responseParams;
            }
        }
        return null;
    }

    @Override
    public int queryCardUsage(String param, SDCardInfo.SDCardUsage sdcardUsage) {
        DeviceChannelParam convert = new DeviceChannelParam(param);
        RelayRequest request = CommandBuilder.createListRequest();
        MessageResponse response = this.executeRequest(convert, request);
        if (response != null) {
            if (response instanceof XmppSettingsResponse) {
                XmppSettingsResponse xmppSettingsResponse = (XmppSettingsResponse) response;
                String responseParams = xmppSettingsResponse.getResponseParams();
                JSONArray jsonArray;
                try {
                    // Only the first array element is read, with "total" and "remain" parsed as
                    // longs. On a JSONException or an unparsable number sdcardUsage may be left
                    // unfilled or only partly filled, but the response code is still returned.
                    jsonArray = new JSONArray(responseParams);
                    JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                    sdcardUsage.totalsize = Long.valueOf(jsonObject.optString("total"));
                    sdcardUsage.freesize = Long.valueOf(jsonObject.optString("remain"));
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
                return response.getResponse();
            } else {
                return response.getResponse();
            }
        } else {
            return -1;
        }
    }

    @Override
    public int getServerPort() {
        // Returns 0 before init, when no config exists.
        return null != config ? config.serverPort : 0;
    }

    @Override
    public MessageResponse createStream(String param, int requestCode, int subRequest, Object property) {
        DeviceChannelParam convert = new DeviceChannelParam(param);
        XmppRequest request = new XmppSettingsRequest(requestCode, subRequest, property, convert.getChannelNo());
        // Sets a fixed 30000 ms timeout through setResult. The raw response, possibly null, is
        // returned.
        request.setResult(30000);
        return this.executeRequest(convert, request);
    }

    @Override
    public String queryInfo(String param) {
        DeviceChannelParam convert = new DeviceChannelParam(param);
        RelayRequest request = CommandBuilder.createPreviewRequest(convert.getChannelNo());
        MessageResponse response = this.executeRequest(convert, request);
        String deviceLiveCount = null;
        // Follows the same rules as getDeviceName: only a settings response with a code other than
        // this constant yields a string, and the string is logged.
        if (response != null && response.getResponse() != -1879048194) {
            if (response instanceof XmppSettingsResponse) {
                XmppSettingsResponse settingsResponse = (XmppSettingsResponse) response;
                deviceLiveCount = settingsResponse.getResponseParams();
                Logger.log(TAG, "getDeviceLiveCount response is " + deviceLiveCount);
                return deviceLiveCount;
            }
        }
        return null;
    }

    @Override
    public int configure(String param, boolean switchOption) {
        DeviceChannelParam convert = new DeviceChannelParam(param);
        RelayRequest request = CommandBuilder.createAudioSwitchRequest(switchOption, convert.getChannelNo());
        MessageResponse response = this.executeRequest(convert, request);
        if (response != null) {
            return response.getResponse();
        } else {
            return -1;
        }
    }

    @Override
    public boolean isConnected() {
        // Connected means only that a native handle is currently valid.
        return isValid();
    }

    @Override
    public boolean writeData(long param, byte[] val, int len, boolean add) {
        // Always returns false and ignores all of its arguments.
        return false;
    }

    @Override
    public void setParam(String key, int value) {
        // A null or empty key, or an invalid session, skips the update.
        if (isValid() && !TextUtils.isEmpty(key)) {
            proxy.AM_Tcp_Buffer_Update_Relay_Address(handle, key, value);
        }
    }

    @Override
    public int setDoubleParam(String param, double n, String callback) {
        // The scale JSON built from param and n is the message type, and callback is sent as the
        // payload.
        return this.sendAppMessageRaw(CommandBuilder.buildScaleJson(param, n), callback);
    }

    @Override
    public int executeCommand(String param, WifiInfo2 wifiInfo2) {
        DeviceChannelParam convert = new DeviceChannelParam(param);
        XmppRequest request = CommandBuilder.createControlRequest(convert.getDeviceId(), wifiInfo2, convert.getChannelNo());
        // The request's timeout is set to 0 through setResult before sending.
        request.setResult(0);
        MessageResponse response = this.executeRequest(convert, request);
        return response.getResponse();
    }

    /**
     * Returns -1 when no session is valid. Otherwise the JSON object is sent as the message type
     * with an empty payload and a 50000 ms timeout.
     */
    @Override
    public int updateValue(String param, int type) {
        DeviceChannelParam convert = new DeviceChannelParam(param);
        int result = -1;
        if (isValid()) {
            JSONObject json = new JSONObject();
            try {
                json.put("wake_up", convert.getDeviceId());
                json.put("channel_no", convert.getChannelNo());
                // The type goes out as a string, so type 3 becomes "3". A JSONException is only
                // printed, and whatever fields were already put are still sent.
                json.put("type", type + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Logger.log(TAG, json.toString());
            result = proxy.AM_Tcp_Buffer_Send_APP_Message(handle, json.toString(), 50000, "");
        }

        return result;
    }

    @Override
    public ResponseResult getResult(String param) {
        DeviceChannelParam convert = new DeviceChannelParam(param);
        RelayRequest request = CommandBuilder.createHeartbeatRequest(convert.getDeviceId(), convert.getChannelNo());
        MessageResponse response = this.executeRequest(convert, request);
        // The mapping of the response, including a null one, is left to
        // ResponseResult.fromResponse.
        return ResponseResult.fromResponse(response);
    }

    @Override
    public MessageResponse openDataChannel(String param, int a) {
        DeviceChannelParam convert = new DeviceChannelParam(param);
        RelayRequest request = CommandBuilder.createStreamRequest(convert.getDeviceId(), a, convert.getChannelNo());
        return this.executeRequest(convert, request);
    }

    @Override
    public int bindDevice(String param, String a) {
        DeviceChannelParam convert = new DeviceChannelParam(param);
        RelayRequest request = CommandBuilder.createNamedRequest(convert.getDeviceId(), a, convert.getChannelNo());
        MessageResponse response = this.executeRequest(convert, request);
        return response.getResponse();
    }

    @Override
    public long getCount(String param) {
        // Uses the same rules as getLongValue but sends a logout request built from param.
        MessageResponse response = this.executeRequest(new DeviceChannelParam(param), CommandBuilder.createLogoutRequest(param));
        long result;
        if (response != null && response.getResponse() == 0) {
            XmppResponse xmppResponse = (XmppResponse) response;
            XmppResponse.ResponseStatus.ResponseParams responseParams = xmppResponse.getParams();
            result = responseParams != null ? responseParams.getValue() : -1;
        } else {
            result = -1;
        }
        return result;
    }

    @Override
    public String getStatus(String param) {
        DeviceChannelParam convert = new DeviceChannelParam(param);
        RelayRequest request = CommandBuilder.createDeviceStatusRequest(convert.getChannelNo());
        MessageResponse response = this.executeRequest(convert, request);
        String wifiStrength = null;
        // Follows the same rules as queryInfo and logs the returned string.
        if (response != null && response.getResponse() != -1879048194) {
            if (response instanceof XmppSettingsResponse) {
                XmppSettingsResponse settingsResponse = (XmppSettingsResponse) response;
                wifiStrength = settingsResponse.getResponseParams();
                Logger.log(TAG, "getWifiStrength response is " + wifiStrength);
                return wifiStrength;
            }
        }
        return null;
    }

    @Override
    public int updateConfig(Map<String, String> params) {
        // Sends command 2 with the params described as a string. A null description returns -1
        // through sendAppMessageCmd.
        return sendAppMessageCmd(2, CommandBuilder.describeParams(params));
    }

    @Override
    public int queryRecords(String param, PtzCommandType command, int a, int[] b) {
        DeviceChannelParam convert = new DeviceChannelParam(param);
        RelayRequest request = CommandBuilder.createPtzRequest(convert.getDeviceId(), command, a, b, convert.getChannelNo());
        MessageResponse response = this.executeRequest(convert, request);
        // Returns the response code of a PTZ request built from the command, a and b.
        return response.getResponse();
    }

    @Override
    public int sendItems(String param, List<PtzPosition> a) {
        DeviceChannelParam convert = new DeviceChannelParam(param);
        RelayRequest request = CommandBuilder.createBatchRequest(a, convert.getChannelNo());
        MessageResponse response = this.executeRequest(convert, request);
        // A null response maps to -1.
        if (response != null) {
            return response.getResponse();
        } else {
            return -1;
        }
    }

    @Override
    public int sendData(byte[] buffer) {
        // Sends the whole array with a 30000 ms timeout. An empty array returns -1 without a
        // native call.
        return sendBufferMsg(buffer, 30000, buffer.length);
    }

    @Override
    public void setPriority(int priority) {
        // A static switch that works with or without a session: any priority above 0 turns native
        // logging on.
        TCPBufferProxy.AM_Tcp_Buffer_Set_Loglevel(priority > 0 ? 1 : 0);
    }

    @Override
    public int checkStatus(String param, int type) {
        DeviceChannelParam convert = new DeviceChannelParam(param);
        RelayRequest request = CommandBuilder.createSettingRequest(type, convert.getChannelNo());
        MessageResponse response = this.executeRequest(convert, request);
        int result;
        if (response != null && response.getResponse() == 0) {
            XmppResponse xmppResponse = (XmppResponse) response;
            XmppResponse.ResponseStatus.ResponseParams responseParams = xmppResponse.getParams();
            // The long value is cast to int, so values outside the int range wrap. A non-zero
            // code, a null response or missing params gives -1.
            result = responseParams != null ? (int) responseParams.getValue() : -1;
        } else {
            result = -1;
        }
        return result;
    }
}
