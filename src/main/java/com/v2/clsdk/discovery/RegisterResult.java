/*
 * Carries the parsed reply to a registration request to RegisterListener: status code, message,
 * time and the data field kept as raw text. PacketCodec.parseRegisterResponse creates it with a
 * fallback code, which stays when the packet is null or its text is not JSON.
 */
package com.v2.clsdk.discovery;

public class RegisterResult {

	private int code;
	/**
	 * Raw text of the reply's data key, empty when the key is absent; not parsed further here.
	 */
	private String data;
	private String message;
	private String time;

	public RegisterResult(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public String getData() {
		return data;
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

	public void setData(String data) {
		this.data = data;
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
		builder.append(String.format(", data: [%s]", data));
		builder.append(String.format(", message: [%s]", message));
		builder.append(String.format(", time: [%s]", time));
		return builder.toString();
	}

}
