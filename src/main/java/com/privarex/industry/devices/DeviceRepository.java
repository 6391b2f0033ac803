/*
 * Holds static caches of all IOT devices, of those with type code "12" (cameraList), of gateways,
 * and a type-count map. getInstance creates all four collections on its first call, so it must run
 * before any getter or fetch. fetchDeviceList refreshes allDevices and cameraList from
 * IOTDeviceManager and returns the raw result. Gateways change only through setGatewayList, and
 * typeCounts is only created and returned.
 */
package com.privarex.industry.devices;

import com.v2.clsdk.iot.IOTDeviceManager;
import com.v2.clsdk.iot.model.IOTDeviceInfo;
import com.v2.clsdk.iot.model.IOTGateWayInfo;
import com.v2.clsdk.iot.result.IOTGetDeviceListResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceRepository {

    private static DeviceRepository instance = null;
    private static List<IOTDeviceInfo> allDevices;

    private static List<IOTGateWayInfo> gateways;

    public static List<IOTDeviceInfo> getCameraList() {
        return cameraList;
    }
    private static HashMap<String,Integer> typeCounts;

    /**
     *
     * PRIVATE SINGLETON
     */
    private DeviceRepository() {}
    public static DeviceRepository getInstance() {
        if (instance == null) {
            instance = new DeviceRepository();
            allDevices =  new ArrayList<>();
            gateways = new ArrayList<>();
            cameraList = new ArrayList<>();
            typeCounts = new HashMap<>();
        }
        return instance;
    }

    private static List<IOTDeviceInfo> cameraList;

    public IOTGetDeviceListResult fetchDeviceList() {
        IOTGetDeviceListResult deviceListResult = IOTDeviceManager.getInstance().getAllDeviceList();
        // When the result or its device list is null, both caches keep their previous contents.
        // The getters return these live lists, so callers see each refresh.
        if (deviceListResult != null) {
            if (deviceListResult.getDeviceInfoList() != null) {
                allDevices.clear();
                allDevices.addAll(deviceListResult.getDeviceInfoList());

                cameraList.clear();
                for (IOTDeviceInfo iotDeviceInfo : deviceListResult.getDeviceInfoList()) {
                    if (iotDeviceInfo.getDeviceTypeCode().equalsIgnoreCase("12")) {
                        cameraList.add(iotDeviceInfo);
                    }
                }
            }
        }
        return deviceListResult;
    }

    public HashMap<String, Integer> getTypeCounts() {
        return typeCounts;
    }

    public List<IOTGateWayInfo> getGatewayList() {
        return gateways;
    }

    /**
     * A null argument leaves the gateways unchanged; otherwise the cached list's entries are
     * replaced by the given ones.
     */
    public void setGatewayList(List<IOTGateWayInfo> mGatewayList) {
        if (mGatewayList != null) {
            gateways.clear();
            gateways.addAll(mGatewayList);
        }
    }
}
