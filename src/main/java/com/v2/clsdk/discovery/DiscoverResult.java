/*
 * Carries the parsed outcome of one discovery reply to DiscoverListener: a status code, plus
 * optional device, message and time text. PacketCodec creates it with a fallback code, which stays
 * in place when the packet is missing, invalid or not JSON.
 */
package com.v2.clsdk.discovery;

public class DiscoverResult {

	private int code;
	private String time;
	private String message;
	/**
	 * Null when the reply's data field is absent, empty or not a JSON object.
	 */
	private DeviceInfo2 device;

	public DiscoverResult(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public DeviceInfo2 getDevice() {
		return device;
	}

	public String getMessage() {
		return message;
	}

	public String getTime() {
		return time;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setDevice(DeviceInfo2 device) {
		this.device = device;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(String.format("code: [%s]", code));
		builder.append(String.format(", data: [%s]", device));
		builder.append(String.format(", message: [%s]", message));
		builder.append(String.format(", time: [%s]", time));
		return builder.toString();
	}

}
