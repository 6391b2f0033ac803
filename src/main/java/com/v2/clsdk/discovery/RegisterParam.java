/*
 * Holds the inputs for one registration request: command type, a service URL and port, app and
 * user ids, a session id, the reply timeout, the target device and an optional parent device.
 * DeviceRegister reads the timeout and the target device's address and port.
 * PacketCodec.encodeRegisterRequest turns the rest into the request JSON and picks its data layout
 * by whether a parent device is set.
 */
package com.v2.clsdk.discovery;

import java.util.Random;

public class RegisterParam {

	private String commandType = "RegAndBind";
	private String url    = "https://andlink.and-home.cn:8243";
	/**
	 * Kept as a string and written to the JSON as a string.
	 */
	private String port   = "3478";
	private String appId  = "";
	private String sessionId;
	private String userId;
	/**
	 * Socket receive timeout in milliseconds, 60000 by default.
	 */
	private int timeoutMs = 1000 * 60;
	/**
	 * Must be set before the register starts; its address and port are the UDP destination.
	 */
	private DeviceInfo2 deviceInfo = null;
	/**
	 * When null, the request's data names the user instead of a parent device.
	 */
	private DeviceInfo2 parentDeviceInfo = null;

	public String getAppId() {
		return appId;
	}

	public String getCommandType() {
		return commandType;
	}

	public DeviceInfo2 getDeviceInfo() {
		return deviceInfo;
	}

	public DeviceInfo2 getParentDeviceInfo() {
		return parentDeviceInfo;
	}

	public String getPort() {
		return port;
	}

	/**
	 * Generated on the first call if unset, time-seeded and non-negative, then kept. This differs
	 * from DiscoverParam, which regenerates its id for multi-probe runs.
	 */
	public String getSessionId() {
		if (sessionId == null || sessionId.length() == 0) {
			sessionId = String.valueOf(new Random(System.currentTimeMillis()).nextInt(Integer.MAX_VALUE));
		}

		return sessionId;
	}

	public int getTimeoutMs() {
		return timeoutMs;
	}

	public String getUrl() {
		return url;
	}

	public String getUserId() {
		return userId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setCommandType(String commandType) {
		this.commandType = commandType;
	}

	public void setDeviceInfo(DeviceInfo2 deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public void setParentDeviceInfo(DeviceInfo2 parentDeviceInfo) {
		this.parentDeviceInfo = parentDeviceInfo;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setTimeoutMs(int timeoutMs) {
		this.timeoutMs = timeoutMs;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(String.format("commandType: [%s]", commandType));
		builder.append(String.format(", url: [%s]", url));
		builder.append(String.format(", port: [%s]", port));
		builder.append(String.format(", appId: [%s]", appId));
		builder.append(String.format(", sessionId: [%s]", sessionId));
		builder.append(String.format(", userId: [%s]", userId));
		builder.append(String.format(", timeoutMs: [%s]", timeoutMs));
		builder.append(String.format(", deviceInfo: [%s]", deviceInfo));
		builder.append(String.format(", parentDeviceInfo: [%s]", parentDeviceInfo));
		return builder.toString();
	}

}
