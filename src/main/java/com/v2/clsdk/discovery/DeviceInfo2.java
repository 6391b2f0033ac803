/*
 * Holds one device's LAN identity as parsed from the data field of a discovery reply. The JSON
 * text supplies mac, registration status, protocol, type and id, while the sender address and port
 * come from the packet. PacketCodec builds it in parseDiscoverResponse and reads it back in
 * encodeRegisterRequest; DeviceRegister uses its address and port as the request target.
 */
package com.v2.clsdk.discovery;

import java.net.InetAddress;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo2 {

	/**
	 * Values for regStatus; parseLanDevice stores whatever integer the JSON holds and does not
	 * check it against these.
	 */
	public static final int STATUS_BOUND     = 1;
	public static final int STATUS_UNBOUND   = 0;
	public static final String TYPE_GATEWAY  = "GATEWAY";
	public static final String TYPE_HUB      = "hub";
	public static final String TYPE_CAMERA   = "camera";
	public static final String PROTOCOL_HTTP = "HTTP";
	public static final String PROTOCOL_HTTPS = "HTTPS";
	public static final String SUPPORTED_PROTOCOLS = "HTTPS,HTTP";

	/**
	 * Returns null for null or empty text and for text that is not a JSON object. Missing keys
	 * become empty strings or 0 through optString and optInt rather than failing.
	 */
	public static DeviceInfo2 parseLanDevice(String info, InetAddress address, int port) {
		if (info == null || info.length() == 0) {
			return null;
		}

		System.out.println(String.format("Local area network device info: %s", info));

		DeviceInfo2 device = new DeviceInfo2();
		try {
			JSONObject infoJson = new JSONObject(info);
			device.setAddress(address);
			device.setPort(port);
			device.setMac(infoJson.optString("mac"));
			device.setRegStatus(infoJson.optInt("regStatus"));
			device.setProtocol(infoJson.optString("protocol"));
			device.setDeviceType(infoJson.optString("deviceType"));
			device.setDeviceId(infoJson.optString("deviceId"));

			return device;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	private String  deviceId;
	private String  deviceType;
	private InetAddress address;
	private String  mac;
	/**
	 * Source port of the reply packet, used later as the destination port when registering.
	 */
	private int     port;
	private int     regStatus;
	private String  protocol;

	public String getDeviceId() {
		return deviceId;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public InetAddress getAddress() {
		return address;
	}

	public String getMac() {
		return mac;
	}

	public int getPort() {
		return port;
	}

	public String getProtocol() {
		return protocol;
	}

	public int getRegStatus() {
		return regStatus;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setAddress(InetAddress address) {
		this.address = address;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public void setRegStatus(int regStatus) {
		this.regStatus = regStatus;
	}

	/**
	 * Leaves out address and port.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(String.format("mac: [%s]", mac));
		builder.append(String.format(", regStatus: [%s]", regStatus));
		builder.append(String.format(", protocol: [%s]", protocol));
		builder.append(String.format(", deviceType: [%s]", deviceType));
		builder.append(String.format(", deviceId: [%s]", deviceId));
		return builder.toString();
	}

}
