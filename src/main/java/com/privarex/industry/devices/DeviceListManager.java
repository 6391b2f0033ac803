/*
 * Caches the devices with type code "12" from IOTDeviceManager's full device list in a static
 * list. getInstance creates that list on its first call, so getInstance must run before
 * getDeviceList or fetchDeviceList. fetchDeviceList replaces the cache and returns the raw result.
 * If the result or its device list is null, the cache keeps its old contents.
 */
package com.privarex.industry.devices;

import com.v2.clsdk.iot.IOTDeviceManager;
import com.v2.clsdk.iot.model.IOTDeviceInfo;
import com.v2.clsdk.iot.result.IOTGetDeviceListResult;

import java.util.ArrayList;
import java.util.List;

public class DeviceListManager {
	public static List<IOTDeviceInfo> getDeviceList() {
		return deviceList;
	}

	private static DeviceListManager instance = null;
	//Singleton
	private DeviceListManager() {
	}
	public static DeviceListManager getInstance() {
		if (instance == null) {
			instance = new DeviceListManager();
			deviceList =  new ArrayList<>();
		}
		return instance;
	}
	private static List<IOTDeviceInfo> deviceList;

	public IOTGetDeviceListResult fetchDeviceList() {
		IOTGetDeviceListResult deviceListResult = IOTDeviceManager.getInstance().getAllDeviceList();
		if(deviceListResult != null) {
			if (deviceListResult.getDeviceInfoList() != null) {
				deviceList.clear();
				for (IOTDeviceInfo iotDeviceInfo : deviceListResult.getDeviceInfoList()) {
					if (iotDeviceInfo.getDeviceTypeCode().equalsIgnoreCase("12")) {
						deviceList.add(iotDeviceInfo);
					}
				}
			}
		}
		return deviceListResult;
	}
}
