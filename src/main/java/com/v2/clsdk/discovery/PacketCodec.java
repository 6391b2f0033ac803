/*
 * Converts between the JSON text carried in UDP payloads and the discovery and registration types.
 * The encoders build a JSONObject and return its bytes in the platform default charset, or null if
 * building fails. The parsers start from a fixed fallback code, return it unchanged for a null or
 * unusable packet, and otherwise fill fields from the reply's code, data, msg and time keys. None
 * of the methods keep state.
 */
package com.v2.clsdk.discovery;

import java.net.DatagramPacket;
import java.net.InetAddress;

import com.v2.clsdk.util2.ByteStringDecoder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PacketCodec {

	public static byte[] encodeBroadcast(String sessionId, String broadcastType) {
		JSONObject json = new JSONObject();
		try {
			json.put("sessionId", sessionId);
			json.put("broadcastType", broadcastType);
			return json.toString().getBytes();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static DiscoverResult parseDiscoverResponse(DatagramPacket packet) {
		DiscoverResult result = new DiscoverResult(100302);
		if (packet == null) {
			System.out.println("discover packet is null");
			return result;
		}

		byte[] bytes = packet.getData();
		InetAddress address = packet.getAddress();
		int port = packet.getPort();
		// getPort returns -1 for a packet with no port set, so this check rejects a packet that
		// never received data.
		if (bytes == null || address == null || port == -1) {
			System.out.println(String.format("invalid discover packet data, bytes=[%s], addr=[%s], port=[%s]", bytes,
					address, port));
			return result;
		}

		// Decodes the packet's full backing array rather than only its received length.
		String packetStr = ByteStringDecoder.decode(bytes, 0, bytes.length);
		System.out.println("discover packet string: " + packetStr);

		try {
			JSONObject packetJson = new JSONObject(packetStr);
			// A missing or non-numeric code makes parseInt throw NumberFormatException, which this
			// catch does not handle, so it reaches the caller's handler and is printed there.
			result.setCode(Integer.parseInt(packetJson.optString("code")));
			// The data value is itself JSON text, which parseLanDevice parses again together with
			// the sender's address and port.
			result.setDevice(DeviceInfo2.parseLanDevice(packetJson.optString("data"), address, port));
			result.setMessage(packetJson.optString("msg"));
			result.setTime(packetJson.optString("time"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	public static byte[] encodeRegisterRequest(RegisterParam param) {
		JSONObject json = new JSONObject();
		try {
			json.put("sessionId", param.getSessionId());
			json.put("commandType", param.getCommandType());
			json.put("URL", new String(param.getUrl()));
			json.put("port", param.getPort());
			json.put("appId", param.getAppId());

			// data
			JSONArray dataObject = new JSONArray();
			JSONObject dataSub = new JSONObject();
			DeviceInfo2 deviceInfo = param.getParentDeviceInfo();
			// With a parent device, the data key holds an array of one object describing that
			// parent over HTTP. Without one, it holds a single object with the user id over HTTPS
			// and an empty family id.
			if (deviceInfo != null) {
				dataSub.put("mac", deviceInfo.getMac());
				dataSub.put("protocol", DeviceInfo2.PROTOCOL_HTTP);
				dataSub.put("deviceType", deviceInfo.getDeviceType());
				dataSub.put("deviceId", deviceInfo.getDeviceId());
				dataSub.put("ip", deviceInfo.getAddress().toString().replace("/", ""));

				dataObject.put(dataSub);

				json.put("data", dataObject);
			} else {
				dataSub.put("userId", param.getUserId());
				dataSub.put("protocol", DeviceInfo2.PROTOCOL_HTTPS);
				dataSub.put("familyId", "");

				json.put("data", dataSub);
			}

			// Removes every backslash from the serialized text, including any escape sequences the
			// JSON writer added.
			String str = String.valueOf(json).replace("\\", "");
			return str.getBytes();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static RegisterResult parseRegisterResponse(DatagramPacket packet) {
		// Unlike the discovery parser, this one does not require a sender address or port.
		RegisterResult result = new RegisterResult(100304);
		if (packet == null) {
			System.out.println("register packet is null");
			return result;
		}

		byte[] bytes = packet.getData();
		if (bytes == null) {
			System.out.println(String.format("invalid register packet data, bytes=[%s]", bytes));
			return result;
		}

		String packetStr = ByteStringDecoder.decode(bytes, 0, bytes.length);
		System.out.println("register packet string: " + packetStr);

		try {
			JSONObject packetJson = new JSONObject(packetStr);
			result.setCode(Integer.parseInt(packetJson.optString("code")));
			result.setMessage(packetJson.optString("msg"));
			result.setTime(packetJson.optString("time"));
			result.setData(packetJson.optString("data"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

}
