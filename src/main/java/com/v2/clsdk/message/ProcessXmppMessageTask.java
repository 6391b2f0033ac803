/*
 * Parses one raw JSON message from a peer, wraps it in a request, response or update object chosen
 * from the numeric codes in msgContent, and posts it to the Android main thread. There
 * dispatchResponse maps the wrapper to an EventType, sometimes swapping it for a more specific
 * model, and hands both to MessageManager listeners. The session id is always the last 18
 * characters of the full peer id.
 */
package com.v2.clsdk.message;

import android.os.Handler;
import android.os.Looper;

import com.v2.clsdk.common.Logger;
import com.v2.clsdk.model.BatteryStatus;
import com.v2.clsdk.model.CustomizedMessageInfo;
import com.v2.clsdk.model.MechanicalShutterInfo;
import com.v2.clsdk.model.Net4GStatus;

import app.relay.MessageManager;
import device.message.ConnectionStatus;
import device.message.PtzResponseMessage;
import device.message.XmppRequestItem;
import device.message.XmppSettingsRequest;
import device.message.XmppSettingsResponse;
import device.message.XmppUpdateResponse;
import relay.client.protocol.RelayCallback.EventType;

import org.json.JSONObject;

public class ProcessXmppMessageTask {
	private static final String TAG = "PROCESSXMPPMESSAGETASK";
	private String message; 
	private String fullPeerId;
	/**
	 * One main-looper Handler is shared by all instances, so every dispatch runs on the main
	 * thread whichever thread calls start.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	public ProcessXmppMessageTask(String fullPeerId, String message) {
		this.fullPeerId = fullPeerId;
		this.message = message;
	}
	public void start() {
		try {
			JSONObject msg = new JSONObject(message);
			// optInt yields 0 for a missing key, so a message lacking these fields falls through
			// to the last branch; a missing msgContent makes optJSONObject return null, and the
			// exception is logged below and the message dropped.
			int responseRequest = msg.optJSONObject("msgContent").optInt("responseRequest");
			int request = msg.optJSONObject("msgContent").optInt("request");
			int param = msg.optJSONObject("msgContent").optInt("subRequest");
			Logger.debug(TAG, "responseReuest: " + responseRequest);
			
			final Object response;
			// responseRequest is tested first, so a 4097 there wins over any request value.
			if (responseRequest == 4097) {//升级情况
				// A peer id shorter than 18 characters makes substring throw, which the catch
				// below logs.
				response = new XmppUpdateResponse(fullPeerId.substring(fullPeerId.length() - 18), message);
			} else if (request == 4098 ||
					request == 1816 ||
					request == 1820 ||
					request == 1813 ||
					request == 1830 ||
					request == -268435455 ||
					(request == 1793 && param == 69) ||
					request == 1827 ||
					request == 4100 ||
					request == 4099) {
				response = new XmppSettingsRequest(fullPeerId.substring(fullPeerId.length() - 18), message);
			} else {
				// The message is parsed again to read responseSubRequest; 81 selects the PTZ
				// wrapper, any other value the generic settings response.
				int responseSubRequest = new JSONObject(message).optJSONObject("msgContent").optInt("responseSubRequest");
				String sessionId = fullPeerId.substring(fullPeerId.length() - 18);
				if(responseSubRequest == 81){
					response = new PtzResponseMessage(sessionId, message);
				} else {
					response = new XmppSettingsResponse(sessionId, message);
				}
			}
			
			// Exceptions thrown inside the posted Runnable are not caught by this try.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					dispatchResponse(response);
				}
			});
		} catch (Exception e2) {
			Logger.error(TAG, e2, "start() e2");
		}
	}
	/**
	 * Every branch sets type, and the only early return is an unparsable shutter value, which
	 * notifies no listener.
	 */
	private void dispatchResponse(Object response) {
		EventType type;
		XmppSettingsResponse settingsResp;
		// The cast is reached only after isInstance passes.
		if (XmppSettingsResponse.class.isInstance(response)
				&& (settingsResp = (XmppSettingsResponse) response).getRequest() == 8193
				&& settingsResp.getResponse() == 0) {
			response = new CustomizedMessageInfo(settingsResp.getSourceId(), settingsResp.getResponseParams());
			type = EventType.Customized;
		} else if(XmppSettingsRequest.class.isInstance(response)) {
			XmppSettingsRequest request = (XmppSettingsRequest) response;
			if (request.getRequest() == 1813) {
				response = new XmppRequestItem(request.getSessionId(), 1813, request.getParamValue());
				type = EventType.CameraMessage;
			} else if (request.getRequest() == 1793 && request.getPriority() == 69) {
				Object paramValue = request.getParamValue();
				boolean status;
				try {
					// "1" or the Integer 1 give true and "0" or 2 give false; text such as "on",
					// or null (which becomes "null"), throws and is dropped.
					status = Integer.parseInt(String.valueOf(paramValue)) == 1;
				} catch (NumberFormatException e) {
					Logger.error(TAG, e, "dispatchResponse() shutter value");
					return;
				}
				response = new MechanicalShutterInfo(request.getSessionId(), status);
				type = EventType.MechanicalShutter;
			} else if (request.getRequest() == 4099 && request.getPriority() == 131) {
				Object status = request.getParamValue();
				// A null parameter becomes the text "null".
				response = new Net4GStatus(request.getSessionId(), String.valueOf(status));
				type = EventType.Net4GStatusNotify;
			} else if(request.getRequest() == 4099 && request.getPriority() == 106) {
				Object status = request.getParamValue();
				response = new BatteryStatus(request.getSessionId(), String.valueOf(status));
				type = EventType.BatteryStatusNotify;
			} else {
				// Other settings requests pass on unchanged.
				type = EventType.CameraMessage;
			}
		} else if (XmppUpdateResponse.class.isInstance(response)) {
			XmppUpdateResponse resp = (XmppUpdateResponse) response;
			if (resp.getResponse() == 0x0) {
				// Response 0 becomes a progress status; any other value goes out as UpdatingCamera
				// with the update response itself.
				response = ConnectionStatus.create(resp.getSourceId(), resp.getSize(), resp.getTotalSize(), resp.getMsgChannelNo());
				type = EventType.DownloadProgress;
			} else {
				type = EventType.UpdatingCamera;
			}
		} else {
			// Everything not matched above goes out unchanged as Setting.
			type = EventType.Setting;
		}
		
		MessageManager.getInstance().notifyListeners(type, response, null);
	}
}
