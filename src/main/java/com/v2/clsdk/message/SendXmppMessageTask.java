/*
 * Sends one relay request to a camera over a path chosen from the camera's capabilities, then
 * blocks the caller until a matching reply, the request timeout, or at once when no wait is
 * needed. The listener is added before sending; handleMessage stores any matching reply in the
 * response field and calls notifyAll on requestInfo, the same monitor sendMessage waits on. For
 * known codes an event "70025" carrying the send status and end time is reported to CLGPManager.
 * The response field is never cleared, so a later sendMessage on the same instance skips waiting.
 */
package com.v2.clsdk.message;

import android.text.TextUtils;

import com.v2.clsdk.CameraInfoAdapter;
import com.privarex.industry.business.fulllink.CLGPManager;
import com.v2.clsdk.common.Logger;
import com.v2.clsdk.model.CLGPPTZMessage;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.util2.BitFlags;

import app.relay.MessageManager;
import app.tcpbuffer.SessionRouter;
import device.message.ConnectionStatus;
import device.message.DeviceChannelParam;
import device.message.MessageResponse;
import device.message.XmppResponse;
import device.message.XmppUpdateResponse;
import relay.client.protocol.RelayCallback;
import relay.client.protocol.RelayCallback.EventType;
import relay.client.protocol.RelayDevice;
import relay.client.protocol.RelayRequest;

import java.util.Map;

@Deprecated
public class SendXmppMessageTask {
	private static final String TAG = "SENDXMPPMESSAGETASK";
	private CameraInfo cameraInfo;
	private RelayRequest requestInfo;
	private MessageResponse response;
	private String srcId;
	private DeviceChannelParam relayPeer;
	/**
	 * Kept as a field so the same instance can be removed after sending; only onEvent does
	 * anything.
	 */
	final RelayCallback listener = new RelayCallback() {

		@Override
		public void onStateChanged(String peerId, String stateInfo, Object error) {
			
		}

		@Override
		public void onMessage(String peerId, String xmppMessage, Object error) {
			
		}

		@Override
		public void onEvent(EventType type, Object data, Map<String, String> attachments) {
			handleMessage(type, data);
		}
	};
	
	public SendXmppMessageTask(CameraInfo cameraInfo, DeviceChannelParam relayPeer, RelayRequest requestInfo) {
		this.cameraInfo = cameraInfo;
		this.relayPeer = relayPeer;
		this.requestInfo = requestInfo;
	}
	
	public SendXmppMessageTask(CameraInfo cameraInfo, RelayRequest requestInfo) {
		this.cameraInfo = cameraInfo;
		this.requestInfo = requestInfo;
	}
	
	/**
	 * Settings replies must match both session and request; update responses are taken without any
	 * id check; download progress must match srcId ignoring case and is turned into a success
	 * response carrying the original message.
	 */
	private void handleMessage(EventType eventType, Object data) {
		if (eventType == EventType.Setting && data != null) {
			if (data instanceof MessageResponse) {
				MessageResponse msg = (MessageResponse)data;
				if (requestInfo.getSession() == msg.getSession() && requestInfo.getRequest() == msg.getRequest() 
						) {
					synchronized (requestInfo) {
						response = msg;
						requestInfo.notifyAll();
					}
				}
			}
		} else if (eventType == EventType.UpdatingCamera && XmppUpdateResponse.class.isInstance(data)) {
			XmppUpdateResponse resp = (XmppUpdateResponse)data;
			synchronized (requestInfo) {
				response = resp;
				requestInfo.notifyAll();
			}
		} else if (eventType == EventType.DownloadProgress && ConnectionStatus.class.isInstance(data)) {
			ConnectionStatus connectionStatus = (ConnectionStatus)data;
			// srcId is assigned in sendMessage before the listener is added, so it is set when
			// events arrive.
			if (srcId.equalsIgnoreCase(connectionStatus.getDeviceId())) {
				synchronized (requestInfo) {
					response = new XmppResponse(0, requestInfo.getMessage());
					requestInfo.notifyAll();
				}
			}
		}
	}
	
	
	public MessageResponse sendMessage() {
		// Returns 4097 without sending or adding the listener.
		if (cameraInfo == null || requestInfo == null) {
			return new XmppResponse(4097, "CameraInfo or request is null");
		}
		// The relay source id wins; an empty or null one falls back to getSrcId.
		srcId = !TextUtils.isEmpty(cameraInfo.getRelaySrcId()) ? cameraInfo.getRelaySrcId() : cameraInfo.getSrcId();
		boolean knownCode = BitFlags.isKnownCode(requestInfo.getPriority());
		boolean apMode = cameraInfo.isApMode();
		boolean isLiveCount = BitFlags.isLiveCount(requestInfo.getPriority());
		boolean isSupportLiveCtrl = cameraInfo.isSupportLiveCtrl();
		// The session is used only to choose the direct path below and for logging.
		RelayDevice newP2PCamera = new CameraInfoAdapter(cameraInfo).createLiveSession(false, false,false);
		Logger.debug(TAG, String.format("Send xmpp message task start: srcId=[%s],isRelayOnline=[%s],isP2POnline=[%s],supportWebsocket:[%s],isPTZ:[%s],isAp:[%s],supportLiveCtrl:[%s],isLiveCount:[%s],streamSession:[%s]", 
				srcId, 
				cameraInfo.isRelayOnline(), 
				MessageManager.getInstance().isCameraOnline(srcId), 
				cameraInfo.isSupportWebsocket(),
				knownCode,
				apMode,
				isSupportLiveCtrl,
				isLiveCount,
				newP2PCamera));
		int status;
		// oldSessionId is used only in the log line of the just-created branch.
		String oldSessionId = MessageManager.getInstance().resolveCamera(srcId);
		String orginalMessage = requestInfo.getMessage();
		// Added before any send, so a reply that arrives before the wait is still stored and the
		// check under the lock then skips waiting.
		MessageManager.getInstance().addMessageListener(listener);
		Logger.debug(TAG, String.format("Camera is created just now: [%s], createTime=[%s], srcId=[%s], msg=[%s]", cameraInfo.isCreatedJustNow(), cameraInfo.getCreateTime(), srcId, orginalMessage));
		CLGPPTZMessage createEventMessage = (CLGPPTZMessage) (CLGPManager.getInstance()
				.newEventMsg("70025"));
		DeviceChannelParam newChannel=new DeviceChannelParam(srcId);
		// A non-null session plus a known code with live control, AP mode or a live-count priority
		// selects this path; an AP-mode camera with a session always lands here.
		if (newP2PCamera != null && ((knownCode && isSupportLiveCtrl) || apMode || isLiveCount)) {
			if  (newP2PCamera.isLegacyMode()){
				// 走老的逻辑
				boolean isOk= PtzP2PTask.sendPtzViaP2P(srcId,requestInfo);
				status =isOk?0:-1;
				Logger.debug(TAG, String.format("Send xmpp message via oldP2P result = [%s], srcId=[%s]", status, srcId));
			}else{
				status = cameraInfo.sendMessage(requestInfo);
				// isLegacyReady only changes which log line is written.
				if  (newP2PCamera.isLegacyReady()){
				Logger.debug(TAG, String.format("Send xmpp message via newP2P result = [%s], srcId=[%s]", status, srcId));
				}else{
					Logger.debug(TAG, String.format("Send xmpp message via relay result = [%s], srcId=[%s]", status, srcId));
				}
			}
		} else if (cameraInfo.isCreatedJustNow()) {
			// A just-created camera is sent the request over both the TCP and the P2P manager; TCP
			// success wins, otherwise the P2P status is kept, so TCP -1 with P2P 5 gives 5. An
			// explicit relayPeer is always preferred over a channel built from srcId.
			status = SessionRouter.getInstance().getTcpManager().sendRequest((relayPeer !=null?relayPeer:newChannel), requestInfo);
			Logger.debug(TAG, String.format("Send xmpp message via WebSocket result = [%s], srcId=[%s], camera is created just now", status, srcId));
			int xmppSessionStatus = SessionRouter.getInstance().getP2PManager().sendRequest((relayPeer !=null?relayPeer:newChannel), requestInfo);
			status = status == 0 ? status : xmppSessionStatus;
			Logger.debug(TAG, String.format("Send xmpp message via Logon result = [%s], fullPeerId=[%s], camera is created just now", xmppSessionStatus, oldSessionId));
		} else if (cameraInfo.isSupportWebsocket()) {
			status = SessionRouter.getInstance().getTcpManager().sendRequest((relayPeer !=null?relayPeer:newChannel), requestInfo);
			Logger.debug(TAG, String.format("Send xmpp message via Websocket, result = [%s], supportWebsocket:[%s], srcId=[%s]", status, cameraInfo.isSupportWebsocket(), srcId));
		} else {
			status = SessionRouter.getInstance().getP2PManager().sendRequest((relayPeer !=null?relayPeer:newChannel), requestInfo);
			Logger.debug(TAG, String.format("Send xmpp message via Logon, result = [%s], supportWebsocket:[%s], srcId=[%s]", status, cameraInfo.isSupportWebsocket(), srcId));
		}
		createEventMessage.setMac(srcId);
		createEventMessage.setStatusCode(status);
		// Only a successful send waits for a reply.
		if (status == 0) {
				long timeout = requestInfo.getTimeout();
				if (timeout > 0) {
					try {
						synchronized (requestInfo) {
							// Checking under the lock matters: if the reply was already stored,
							// notifyAll has already fired and wait would block for the full
							// timeout.
							if (response == null) {
								Logger.debug(TAG, String.format("start to wait timeout=[%s]", timeout));
								// wait can return on notifyAll, on timeout or spuriously; the
								// finally block decides by whether response is set.
								requestInfo.wait(timeout);
							} else {
								Logger.debug(TAG, "skip waiting, because response is not null");
							}
						}
					} catch (Exception e) {
						Logger.error(TAG, e, "IXmppResponse start() error");
					} finally {
						// Also reached after an interrupt, which therefore yields the timeout
						// code.
						if (response == null) {
							// 请求超时设置
							response = new XmppResponse(-1879048194, orginalMessage);
						}
						createEventMessage.setEndTime(System.currentTimeMillis());
					}
				} else {
					// 无需等待结果的，直接设置为成功
					response = new XmppResponse(0, orginalMessage);
					createEventMessage.setEndTime(System.currentTimeMillis());
				}
		} else {
			// A failed send returns its own status as the response code.
			response = new XmppResponse(status, orginalMessage);
			createEventMessage.setEndTime(System.currentTimeMillis());
		}
		// After removal, late replies no longer reach this instance.
		MessageManager.getInstance().removeRelayListener(listener);
		// The event message is filled for every request but reported only for known codes.
		if (knownCode){
			CLGPManager.getInstance().onEvent(
				"70025",
				createEventMessage, "");
		}
		// response is set on every path by this point.
		Logger.debug(TAG, String.format("Send xmpp message task end, result: response=[%s], request=[%s], subrequest=[%s]",response.getResponse(),response.getRequest(),response.getSubRequest()));

		return response;
	}
}
