/*
 * Holds one saved camera-order entry: a camera's source id, stored as mac, and its name.
 */
package com.privarex.industry.cameraorder;

public class CameraOrderItem {
	private String mac;

	private String name;

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	CameraOrderItem(String mac, String name) {
		this.mac = mac;
		this.name = name;
	}
}
