/*
 * Runs one shared session around a native P2P wrapper. It loads the native libraries, starts P2P,
 * logs in to the XMPP server and relays device commands as text messages. initP2P must run first:
 * it creates the handler thread, and postMessage drops every message while handler is null.
 * registerDevice then fills the shared request and queues start and login on that thread, where
 * the login result marks the session connected, notifies listeners or schedules a retry. Command
 * methods run on the caller's thread: sendCommand wraps a RelayRequest in a SendCmdMessageTask,
 * whose prepare callback sends the text through sendXmppMessage, and returns the reply. release
 * stops the thread and P2P and clears the singleton.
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
import app.tcpbuffer.LogonSession;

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

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogonSessionImpl implements LogonSession {
	/**
	 * Codes for the handler built in initP2P. MSG_LOGIN and MSG_RETRY_LOGIN share one branch, but
	 * only MSG_RETRY_LOGIN is removed on logout, so pending retries can be cancelled without
	 * touching a fresh login.
	 */
	private static final int MSG_INIT = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_LOGOUT = 3;
	private static final int MSG_RETRY_LOGIN = 4;
	private static final int MSG_UPDATE_XMPP = 5;

	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built object.
	 * release sets it back to null, so the next getInstance creates a new session that needs
	 * initP2P again.
	 */
	private static volatile LogonSession instance = null;

	private static String TAG = "LogonSessionImpl";
	private Context context;
	private ConfiguredRequest request;
	private String deviceId;
	/**
	 * Set true only by a login result of 0 or -2 on the handler thread. It is cleared by logout
	 * and release, and read by isConnected.
	 */
	private boolean connected = false;
	/**
	 * Assigned only in startP2P, after StartP2P returned 0 while the handler still existed. Null
	 * means P2P is not running, and most methods check it before calling the wrapper.
	 */
	private P2PWrapper wrapper;
	private P2PWrapperCallback wrapperCallback;
	private Handler handler = null;
	private HandlerThread handlerThread = null;
	/**
	 * Default port, kept until configureXmppAddress finds a positive code in the stream settings.
	 * xmppIp stays null until a non-empty host text is configured.
	 */
	private int xmppPort = 5222;
	private String xmppIp = null;

	static {
		SoLoaderHelper.loadLibrary("stlport_shared");
		SoLoaderHelper.loadLibrary("crypto.so");
		SoLoaderHelper.loadLibrary("ssl.so");
		SoLoaderHelper.loadLibrary("expat");
		SoLoaderHelper.loadLibrary("p2p");
		SoLoaderHelper.loadLibrary("P2PWrapper");
	}

	private LogonSessionImpl() {
		Logger.info(TAG, "construct init<>");
	}

	/**
	 * Registered with MessageManager in startP2P. Only a P2PError event whose result unboxes to 1
	 * has an effect: it queues a re-read of the XMPP address on the handler thread.
	 */
	private RelayCallback relayCallback = new RelayCallback() {
		@Override
		public void onStateChanged(String peerId, String state, Object result) {

		}

		@Override
		public void onEvent(RelayCallback.EventType eventType, Object result, Map<String, String> context) {
			if (eventType == RelayCallback.EventType.P2PError) {
				try {
					// Unboxing Object to int throws for a null or non-Integer result; the catch
					// below prints it and the event is ignored.
					final int val = (int) result;
					if (val == 1) {
						Logger.info(TAG, "receive p2p error, start set xmppIp to p2p");
						postMessage(MSG_UPDATE_XMPP);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		@Override
		public void onMessage(String peer, String message, Object context) {

		}
	};

	/**
	 * Runs on the handler thread for MSG_INIT. The address is resolved first so StartP2P gets the
	 * current ip and port. Product key info is pushed whatever StartP2P returned.
	 */
	private void startP2P() {
		MessageManager.getInstance().addRelayListener(relayCallback);

		final P2PWrapper p2pWrapper = P2PWrapper.getInstance(wrapperCallback);
		p2pWrapper.SetLogMode(false, false);
		configureXmppAddress();
		int result = p2pWrapper.StartP2P(request.shareId, request.result, request.streamName, context, 1, false, xmppIp, xmppPort);
		setProductKeyInfo(p2pWrapper);
		// On failure wrapper stays null, so a later login returns -1 and is reported as a login
		// error. A release that ran meanwhile stops P2P again.
		if (result == 0) {
			// Takes the same instance lock as the synchronized release, so the handler check and
			// the wrapper assignment cannot interleave with teardown.
			synchronized (this) {
				if (handler == null) {
					p2pWrapper.StopP2P();
					return;
				}
				wrapper = p2pWrapper;
			}
			// Runs only once the wrapper has been published and login calls can use it.
			p2pWrapper.HideOtherProductNode(true);
			Logger.info(TAG, "LogOn version: " + getSessionId());
			Logger.info(TAG, "Init P2P successfully");
		} else {
			p2pWrapper.StopP2P();
			Logger.info(TAG, String.format("Start p2p failed, ret=[%s]", result));
		}

	}

	public static LogonSession getInstance() {
		if (instance == null) {
			// The lock is the interface's class object; the second null check stops two racing
			// threads from each building an instance.
			synchronized (LogonSession.class) {
				if (instance == null) {
					instance = new LogonSessionImpl();
				}
			}
		}
		return instance;
	}

	private void setProductKeyInfo(P2PWrapper p2pWrapper) {
		// Skipped when the request has no config or no device settings; model, serial, online flag
		// and name go to the wrapper in one call.
		DeviceInfo2 info = request.config != null ? request.config.getDeviceSettings() : null;
		if (info != null && p2pWrapper != null) {
			boolean result = p2pWrapper.SetProductKeyInfo(info.getModel(), info.getSerial(), info.isOnline(), info.getName());
			Logger.info(TAG, String.format("SetProductKeyInfo result = %s ", result));
		}
	}

	/**
	 * Reads host text and port from the stream settings. A resolvable host name becomes its
	 * address string, and an unresolvable one is kept as raw text. A code of 0 or less keeps the
	 * previous port (5222 at first). Without stream settings both fields keep their previous
	 * values.
	 */
	private void configureXmppAddress() {
		TextCode code = request.config != null ? request.config.getStreamSettings() : null;

		if (code != null && !TextUtils.isEmpty(code.text)) {
			// resolve the host name to an ip address if possible
			try {
				// A host-name lookup blocks the calling thread. The callers here (startP2P,
				// doLogin, updateXmppAddress) all run on the handler thread.
				InetAddress address = InetAddress.getByName(code.text);
				xmppIp = address.getHostAddress();
			} catch (UnknownHostException e) {
				e.printStackTrace();
				// fall back to the configured value
				xmppIp = code.text;
			}
		}

		if (code != null && code.code > 0) {
			xmppPort = code.code;
		}
		Logger.info(TAG, "Use XMPP ip :" + xmppIp + ", port:" + xmppPort);
	}

	/**
	 * Returns -1 when P2P never started, and the handler treats that as fatal. The address is
	 * re-applied before every attempt, so a retry picks up changed settings. A non-empty token
	 * selects the token path, and the account path ignores the token.
	 */
	private int doLogin() {
		if (wrapper == null) {
			Logger.warn(TAG, "wrapper is null");
			return -1;
		}
		configureXmppAddress();
		wrapper.SetXmppServerAddr(xmppIp, xmppPort);
		wrapper.SetLogMode(false, false);

		int ret = 0;
		if (!TextUtils.isEmpty(request.token)) {
			ret = loginWithToken(request.account, request.unifiedId, request.password, request.token);
		} else {
			ret = loginWithAccount(request.account, request.unifiedId, request.password, request.token);
		}
		return ret;
	}

	private int loginWithAccount(String account, String unified, String password, String token) {
		int ret = -20;
		try {
			Logger.info(TAG, String.format("login start: self=[%s], account=[%s], unified=[%s], password is empty:[%s]", deviceId, account, unified, TextUtils.isEmpty(password)));

			// Login mode is 2 for a unified id, 1 when the account contains "@", and 0 otherwise;
			// deviceId fills the last three arguments. Example: unified empty and account
			// "user@host" gives mode 1.
			if (!TextUtils.isEmpty(unified)) {// if has unified id, login by unified
				ret = wrapper.Login(2, unified, password, deviceId, deviceId, deviceId);
			} else {
				// login with account name
				if (account.contains("@")) {
					ret = wrapper.Login(1, account, password, deviceId, deviceId, deviceId);
				} else {
					// Any exception in this block, including a null account with an empty unified
					// id, leaves ret at -20, which the handler reports as a login error.
					ret = wrapper.Login(0, account, password, deviceId, deviceId, deviceId);
				}
			}
			Logger.info(TAG, "login end");
		} catch (Exception ex) {
			Logger.error(TAG, ex, "login via accout occur unexpected error");
		} finally {
			Logger.info(TAG, "login via account end, result: " + ret);
		}
		return ret;
	}

	/**
	 * Always uses mode 2 with unifiedId and token; account and password are only accepted, not
	 * used. The result stays -20 if the wrapper throws.
	 */
	private int loginWithToken(String account, String unified, String password, String token) {
		int result = -20;
		try {
			Logger.info(TAG, String.format("access token start:self=[%s], unified=[%s], token is empty:[%s]", deviceId, unified, TextUtils.isEmpty(token)));
			result = wrapper.AccessToken(2, unified, token, deviceId);
			Logger.info(TAG, "access token end");
		} catch (Exception ex) {
			Logger.error(TAG, ex, "login via token occur unexpected error");
		} finally {
			Logger.info(TAG, "login via token end, result: " + result);
		}
		return result;
	}

	/**
	 * Drops the message silently when handler is null, that is before initP2P or after release.
	 */
	private void postMessage(int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	private void postMessageDelayed(int what, long delay) {
		if (handler != null) {
			handler.sendEmptyMessageDelayed(what, delay);
		}
	}

	/**
	 * Runs for MSG_UPDATE_XMPP and only pushes the new address to a running wrapper; it does not
	 * log in again.
	 */
	private void updateXmppAddress() {
		configureXmppAddress();
		if (wrapper != null) {
			wrapper.SetXmppServerAddr(xmppIp, xmppPort);
		}
	}
	@Override
	public MessageResponse openChannel(String xmppId, Object channel) {
		DeviceChannelParam param = new DeviceChannelParam(xmppId);

		return sendCommand(param, CommandBuilder.createObjectRequest(channel, param.getChannelNo()));
	}

	@Override
	public boolean isLoggedOn(String peerId) {
		boolean isLogged = false;
		if (isReady(peerId)) {
			String unifiedId = request.unifiedId;
			if (!TextUtils.isEmpty(unifiedId)) {
				unifiedId = unifiedId.replaceAll("@", "\\\\40");
				isLogged = !peerId.toLowerCase().startsWith(unifiedId.toLowerCase());
			}
		}
		return isLogged;
	}

	@Override
	public long getSession(String xmppId) {
		String fullPeerId = MessageManager.getInstance().resolveCamera(xmppId);
		Logger.info(TAG, "createSession fullPeerId: " + fullPeerId);

		long handle = 0;
		if (!TextUtils.isEmpty(fullPeerId)) {
			handle = wrapper != null ? wrapper.CreateAppObjByFullId(fullPeerId, false) : 0;
		}
		return handle;
	}

	@Override
	public int connectServer(String xmppId, int chunkId, int timeout) {
		DeviceChannelParam param = new DeviceChannelParam(xmppId);
		return this.sendCommand(param, CommandBuilder.createFileRequest(param.getDeviceId(), chunkId, timeout, param.getChannelNo())).getResponse();
	}

	@Override
	public long getLongValue(String xmppId) {
		DeviceChannelParam param = new DeviceChannelParam(xmppId);
		XmppResponse.ResponseStatus.ResponseParams p = null;
		MessageResponse response = this.sendCommand(param, CommandBuilder.createSessionRequest(xmppId));
		if (response != null && response.getResponse() == 0) {
			XmppResponse res = (XmppResponse) response;
			p = res.getParams();
		}
		return p != null ? p.getValue() : -1;
	}

	@Override
	public void initP2P(Context context, ConfiguredRequest request, P2PWrapperCallback callback) {
		this.context = context;
		this.request = request;
		this.deviceId = request.deviceId;
		this.wrapperCallback = callback;

		handlerThread = new HandlerThread("LogonSession");
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case MSG_INIT:
						startP2P();
						break;
					case MSG_LOGIN:
					case MSG_RETRY_LOGIN:
						// Fatal codes are -20 (exception), -1 (no wrapper), -5, -8 and 61440;
						// success is 0 or -2. Any other code retries after 3000 ms through
						// MSG_RETRY_LOGIN.
						int result = doLogin();
						// fatal errors are reported, success marks the session connected, anything else is retried
						if (result == -20 || result == -1 || result == -5 || result == -8 || result == 61440) {

							MessageManager.getInstance().notifyListeners(RelayCallback.EventType.P2PLoginError, result, null);

						} else if (result == 0 || result == -2) {

							connected = true;

						} else {

							postMessageDelayed(MSG_RETRY_LOGIN, 3000);

						}
						break;
					case MSG_LOGOUT:
						// Without this, a retry already scheduled could log the session back in
						// right after the logout.
						this.removeMessages(MSG_RETRY_LOGIN);
						logout();
						break;
					case MSG_UPDATE_XMPP:
						updateXmppAddress();
						break;
				}
			}
		};
	}

	public String getDeviceId() {
		return deviceId;
	}

	@Override
	public int checkDevice(String xmppId) {
		DeviceChannelParam param = new DeviceChannelParam(xmppId);

		return this.sendCommand(param, CommandBuilder.createAudioRequest(param.getDeviceId(), param.getChannelNo())).getResponse();
	}

	@Override
	public void reset() {
		// Both go to the same looper in order, so the logout finishes before the new login starts.
		postMessage(MSG_LOGOUT);
		postMessage(MSG_LOGIN);
	}

	public void logout() {
		// With no wrapper, connected keeps its value. Otherwise it is cleared even when Logout
		// throws.
		if (wrapper == null) {
			Logger.info(TAG, "logout wrapper is null");
			return;
		}
		Logger.info(TAG, "logout processing");

		try {
			wrapper.Logout(false);
		} catch (Exception exp) {
			Logger.error(TAG, exp, "LogoutTask unknown error");
		}

		this.connected = false;
	}

	@Override
	public void setMuted(boolean isNetOk) {
		// Passes the flag straight to the wrapper as its network status; it is only logged when
		// there is no wrapper.
		if (wrapper != null) {
			Logger.debug(TAG, "P2pManager setNetworkStatus: " + isNetOk);
			wrapper.SetNetworkStatus(isNetOk);
		} else {
			Logger.debug(TAG, "P2pManager setNetworkStatus: wrapper is null");
		}
	}

	/**
	 * Each command is routed through sendRequest and sendXmppMessage. The task's result is
	 * what this method returns.
	 */
	MessageResponse sendCommand(DeviceChannelParam param, RelayRequest request) {
		// The callback ignores the fullPeerId it receives and sends through the captured param, so
		// the peer is resolved again in sendXmppMessage.
		SendCmdMessageTask task = new SendCmdMessageTask(param, 1, null, new SendCmdMessageTask.PrepareCallback() {
			@Override
			public int prepareSend(String fullPeerId, RelayRequest request) {
				return sendRequest(param, request);
			}

		}, request);
		return task.sendAndWait();
	}

	@Override
	public int getP2pConnectType(String xmppId) {
		return wrapper != null ? wrapper.GetP2pConnectType(xmppId) : -1;
	}

	/**
	 * Returns -1 for a missing wrapper, an empty device id or an unresolved peer. The online flag
	 * is only logged. The message is sent with a 30000 ms timeout.
	 */
	public int sendXmppMessage(DeviceChannelParam param, String message) {

		if (wrapper == null) {
			Logger.info(TAG, "Send xmpp message wrapper is null");
			return -1;
		} else if (TextUtils.isEmpty(param.getDeviceId())) {
			Logger.info(TAG, "srcId is " + param.getDeviceId());
			return -1;
		}

		String fullPeerId = MessageManager.getInstance().resolveCamera(param.getDeviceId());
		boolean isP2POnline = MessageManager.getInstance().isCameraOnline(param.getDeviceId());

		Logger.info(TAG, String.format("Send xmpp message via Logon start: srcId=[%s], fullPeerId=[%s], isP2POnline=[%s]", param.getDeviceId(), fullPeerId, isP2POnline));
		if (TextUtils.isEmpty(fullPeerId)) {
			return -1;
		}
		int result = wrapper.SendMessage(fullPeerId, message, 30000, true, false);
		Logger.info(TAG, String.format("Send xmpp message via Logon end: srcId=[%s], fullPeerId=[%s], result=[%s]", param.getDeviceId(), fullPeerId, result));
		return result;
	}

	@Override
	public int startPlayback(String xmppId, String updateFile, int operation, String md5, String urlDownload, int timeout) {
		DeviceChannelParam param = new DeviceChannelParam(xmppId);
		// The timeout is stored on the request through setResult before sending.
		XmppRequest request = new XmppUpdateRequest(updateFile, operation, md5, urlDownload, param.getChannelNo());
		request.setResult(timeout);
		return this.sendCommand(param, request).getResponse();
	}

	@Override
	public boolean isReady(String streamName) {
		boolean ok = false;
		if (!TextUtils.isEmpty(streamName) && streamName.length() >= 18) {
			String expected = streamName.substring(streamName.length() - 18);
			ok = SessionDef.isStreamName(expected) || expected.equalsIgnoreCase(getDeviceId());
		}
		return ok;
	}

	@Override
	public long getBytesSent() {
		// Returns the wrapper's native P2P handle, or 0 without a wrapper.
		return wrapper != null ? wrapper.GetNativeP2PHandle() : 0;
	}

	@Override
	public String getSessionId() {
		// Returns the wrapper's SDK version string, or "" without a wrapper; startP2P logs it
		// after a successful start.
		return wrapper != null ? wrapper.GetSdkVersion() : "";
	}

	@Override
	public int[] listChannels(String xmppId) {
		DeviceChannelParam param = new DeviceChannelParam(xmppId);
		int[] values = new int[2];
		MessageResponse response = this.sendCommand(param, CommandBuilder.createQueryRequest(param.getDeviceId(), param.getChannelNo()));
		if (response.getResponse() == 0) {
			PtzResponseMessage message = (PtzResponseMessage) response;
			if (message.getPtzPosition() != null) {
				values[0] = message.getPtzPosition().getZoom();
				values[1] = message.getPtzPosition().getTilt();
				return values;
			}
		}
		return null;
	}

	@Override
	public void setPriority(int mode) {
		if (wrapper != null) {
			wrapper.SetLogMode(false, false);
		}

	}

	@Override
	public P2PWrapper getWrapper() {
		return wrapper;
	}

	@Override
	public int sendRequest(DeviceChannelParam param, RelayRequest relayRequest) {
		return sendXmppMessage(param, relayRequest.getMessage());
	}

	/**
	 * setParam, setOption and the other bodiless or constant methods below accept their arguments
	 * and do nothing with them.
	 */
	@Override
	public void setParam(String sdkParam, int networkType) {
	}

	@Override
	public void setOption(String option, boolean value) {
	}

	@Override
	public int updateConfig(Map<String, String> map) {
		return 0;
	}

	@Override
	public int downloadFile(String srcId, String fileName, int start, int end, boolean deleteAfter) {
		return 0;
	}

	@Override
	public String getServerAddress() {
		return xmppIp;
	}

	@Override
	public int sendData(byte[] bytes) {
		return 0;
	}

	@Override
	public void disconnect() {
		postMessage(MSG_LOGOUT);
	}

	@Override
	public void registerDevice(String account, String password, String uniquedId, String deviceToken, String streamName, String urlUpdate) {
		request.account = account;
		request.password = password;
		request.unifiedId = uniquedId;
		request.token = deviceToken;
		request.streamName = streamName;

		if (wrapper != null) {
			wrapper.SetLogMode(false, false);
		}
		postMessage(MSG_INIT);
		postMessage(MSG_LOGIN);
	}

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

	@Override
	public int login(String id, String email, String first, String last, String military, String service) {
		return 0;
	}


	@Override
	public int sendPtzControl(String deviceId, int direction, int speed, String requestJson) {
		return 0;
	}


	@Override
	public void setSession(long session) {
		// Destroys only positive handles, so the 0 that getSession returns on failure is ignored.
		if (wrapper != null && session > 0)
			wrapper.DestroyAppObj(session);
	}

	@Override
	public String getDeviceName(String xmppId) {
		DeviceChannelParam param = new DeviceChannelParam(xmppId);
		MessageResponse response = this.sendCommand(param, CommandBuilder.createPresetRequest(param.getDeviceId(), param.getChannelNo()));
		// Returns the settings string only for an XmppSettingsResponse whose code is not this
		// excluded value; every other case returns null.
		if (response != null && response.getResponse() != -1879048194 && response instanceof XmppSettingsResponse) {
			try {
				XmppSettingsResponse r = (XmppSettingsResponse) response;
				return r.getResponseParams();
			} catch (Exception exp) {
				return null;
			}
		}
		return null;
	}

	@Override
	public MessageResponse createStream(String xmppId, int first, int second, Object clientStream) {
		DeviceChannelParam param = new DeviceChannelParam(xmppId);
		XmppRequest req = new XmppSettingsRequest(first, second, clientStream, param.getChannelNo());
		// Sets 30000 as the request's result value before sending, as startPlayback does with its
		// timeout.
		req.setResult(30000);
		return this.sendCommand(param, req);
	}

	@Override
	public int configure(String key, boolean value) {
		return 0;
	}

	@Override
	public String getStatus(String xmppId) {
		return null;
	}

	@Override
	public boolean isConnected() {
		// Reflects the last login or logout on the handler thread, not whether any device is
		// reachable.
		return connected;
	}

	@Override
	public int execute(String xmppId, String command) {
		return 0;
	}

	@Override
	public int executeCommand(String xmppId, WifiInfo2 info) {
		DeviceChannelParam param = new DeviceChannelParam(xmppId);

		return this.sendCommand(param, CommandBuilder.createControlRequest(param.getDeviceId(), info, param.getChannelNo())).getResponse();
	}

	@Override
	public int sendItems(String xmppId, List<PtzPosition> items) {
		return 0;
	}

	@Override
	public ResponseResult getResult(String xmppId) {
		DeviceChannelParam param = new DeviceChannelParam(xmppId);

		// Sends a heartbeat request and converts the raw response with
		// ResponseResult.fromResponse.
		return ResponseResult.fromResponse(this.sendCommand(param, CommandBuilder.createHeartbeatRequest(param.getDeviceId(), param.getChannelNo())));
	}

	@Override
	public String getRelayInfo(String streamName) {
		// Returns the same last 18 characters that isReady validated, or null when it did not
		// accept the name.
		if (isReady(streamName)) {
			return streamName.substring(streamName.length() - 18);
		}
		return null;
	}

	@Override
	public int bindDevice(String xmppId, String name) {
		DeviceChannelParam param = new DeviceChannelParam(xmppId);

		return this.sendCommand(param, CommandBuilder.createNamedRequest(param.getDeviceId(), name, param.getChannelNo()))
				.getResponse();
	}

	@Override
	public long getCount(String xmppId) {
		// Sends the logout request built from xmppId and returns the params value, or -1 when the
		// call fails or has no params.
		MessageResponse response = this.sendCommand(new DeviceChannelParam(xmppId), CommandBuilder.createLogoutRequest(xmppId));
		long value = -1;
		if (response != null && response.getResponse() == 0) {
			XmppResponse r = (XmppResponse) response;
			if (r.getParams() != null) {
				value = r.getParams().getValue();
			}
		}
		return value;
	}

	@Override
	public int queryRecords(String xmppId, PtzCommandType commandType, int direction, int[] parameters) {
		DeviceChannelParam param = new DeviceChannelParam(xmppId);

		return this.sendCommand(param, CommandBuilder.createPtzRequest(param.getDeviceId(), commandType, direction, parameters, param.getChannelNo())).getResponse();
	}

	@Override
	public int getIntOption(String xmppId, int controlBit) {
		DeviceChannelParam param = new DeviceChannelParam(xmppId);
		int value = -1;
		MessageResponse response = this.sendCommand(param, CommandBuilder.createSettingRequest(controlBit, param.getChannelNo()));
		if (response != null && response.getResponse() == 0) {
			XmppResponse r = (XmppResponse) response;
			if (r.getParams() != null) {
				// The long value is narrowed to int, so its high bits are dropped.
				value = (int) r.getParams().getValue();
			}
		}
		return value;
	}

	@Override
	public int queryCardUsage(String xmppId, SDCardInfo.SDCardUsage results) {
		// The response code is returned even when parsing fails. Only the first array element is
		// read; for example [{"total":"1024","remain":"512"}] gives totalsize 1024 and freesize
		// 512. An empty array or a missing key throws, is caught, and leaves the fields not yet
		// set unchanged.
		MessageResponse resp = sendCommand(new DeviceChannelParam(xmppId), CommandBuilder.createListRequest());
		int result = -1;
		if (resp != null) {
			result = resp.getResponse();
			if (resp instanceof XmppSettingsResponse) {
				String value = ((XmppSettingsResponse) resp).getResponseParams();
				try {
					JSONArray retArray = new JSONArray(value);
					JSONObject card = (JSONObject) retArray.get(0);
					results.totalsize = Long.valueOf(card.optString("total"));
					results.freesize = Long.valueOf(card.optString("remain"));
				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	@Override
	public boolean writeData(long session, byte[] data, int channel, boolean signal) {
		// Forwards the session handle, data, channel and flag to the wrapper's SendData and
		// returns its result.
		return wrapper.SendData(session, data, channel, signal);
	}
	
	@Override
	public String queryInfo(String channelKey) {
		return null;
	}
	
	@Override
	public int setDoubleParam(String name, double value, String path) {
		return 0;
	}
	
	@Override
	public int updateValue(String key, int value) {
		return 0;
	}

	@Override
	public int checkStatus(String name, int value) {
		return 0;
	}

	@Override
	public MessageResponse openDataChannel(String xmppId, int channelId) {
		return null;
	}

	@Override
	public int getServerPort() {
		return xmppPort;
	}
}
