// Stand-in for the lib_screen DLNA cast library (not served): the TVs found (none on this machine) and the one chosen.
package com.yanbo.lib_screen.manager;

import com.yanbo.lib_screen.entity.DeviceItem;

import java.util.ArrayList;
import java.util.List;

public class DeviceManager {
    private static final DeviceManager INSTANCE = new DeviceManager();

    private final List<DeviceItem> devices = new ArrayList<>();
    private DeviceItem currentDevice;

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    public List<DeviceItem> getDevices() {
        return devices;
    }

    public DeviceItem getCurrentDevice() {
        return currentDevice;
    }

    public void selectDevice(DeviceItem item) {
        currentDevice = item;
    }

    public void release() {
        devices.clear();
        currentDevice = null;
    }
}
