/*
 * Holds one Quick Call push: its content, a private copy of its data fields and two flags,
 * cancelled and timed out, either of which ends the call for the alert logic.
 */
package com.privarex.industry.quickcall;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Quick Call推送消息
 * 
 */
public class QuickCallMessage {
	private boolean cancelled;// 已取消
	private boolean callTimeout;// 超时
	private String content;
	/**
	 * getData returns this live map, so callers read and may change the same fields.
	 */
	private Map<String, String> data = new HashMap<>();

	public QuickCallMessage() {
	}

	public Map<String, String> getData() {
		return this.data;
	}

	public String getContent() {
		return this.content;
	}

	public boolean isCallTimeout() {
		return this.callTimeout;
	}

	public boolean isCancelled() {
		return this.cancelled;
	}

	public void setCallTimeout(boolean value) {
		this.callTimeout = value;
	}

	public void setCancelled(boolean value) {
		this.cancelled = value;
	}

	/**
	 * Replaces all fields with a copy of map; null leaves the data empty.
	 */
	public void setData(Map<String, String> map) {
		this.data.clear();
		if (null != map)
			this.data.putAll(map);
	}

	public void setContent(String content) {
		this.content = content;
	}

	public QuickCallMessage(boolean cancelled, boolean callTimeout, String messageContent, Map<String, String> map) {
		this.cancelled = cancelled;
		this.callTimeout = callTimeout;
		this.content = messageContent;
		if (null != map)
			this.data.putAll(map);
	}
}
