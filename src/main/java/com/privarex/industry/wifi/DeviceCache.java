/*
 * Keeps an in-memory list of AP device records matched by their mac3 value and mirrors changes
 * into the local database through ApCacheDbHelper. getDevices merges database rows into the list
 * before returning it. Lookups, removals and updates match mac3 ignoring case and, apart from
 * getDevice, write through to the database even when no cached entry matched.
 */
package com.privarex.industry.wifi;

import android.text.TextUtils;

import com.privarex.industry.IPCamApplication;
import com.privarex.industry.business.database.apcache.ApCacheDbHelper;
import com.privarex.industry.business.database.apcache.ApInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Caches AP device info in memory, backed by the local database.
 */
public class DeviceCache {

    /**
     * Static, so every caller shares one list; clear() empties only this list, and the next
     * getDevices call reloads it from the database.
     */
    private static List<ApInfo> devices = new ArrayList<>();
    private static DeviceCache instance;

    public static DeviceCache getInstance() {
        if (instance == null) {
            synchronized (DeviceCache.class) {
                if (instance == null) {
                    instance = new DeviceCache();
                }
            }
        }
        return instance;
    }

    /**
     * On an empty cache every row is added; otherwise only rows whose mac3 is not already cached
     * are appended, so cached entries win over their database copies. This merge compares mac3
     * with equals, which is case-sensitive, e.g. "AA" and "aa" would both be kept.
     */
    private void loadFromDatabase() {
        if (devices.isEmpty()) {
            devices.addAll(ApCacheDbHelper.getAll(IPCamApplication.getAppContext().getContentResolver()));
        } else {
            List<ApInfo> dbInfos = ApCacheDbHelper.getAll(IPCamApplication.getAppContext()
                    .getContentResolver());
            for (ApInfo d : dbInfos) {
                boolean isThere = false;
                for(ApInfo cached: devices){
                    if (d.getMac3().equals(cached.getMac3())) {
                        isThere = true;
                        break;
                    }
                }
                if (!isThere) {
                    devices.add(d);
                }
            }
        }
    }

    /**
     * Drops at most the first cached match, and deletes from the database whether or not anything
     * was cached.
     */
    public void removeDevice(String mac3) {
        if (TextUtils.isEmpty(mac3)) {
            return;
        }
        for (int i = 0; i < devices.size(); i++) {
            if (mac3.equalsIgnoreCase(devices.get(i).getMac3())) {
                devices.remove(i);
                break;
            }
        }
        // Remove from db
        ApCacheDbHelper.deleteByMac(IPCamApplication.getAppContext().getContentResolver(), mac3);
    }

    /**
     * Searches memory only and never loads from the database, so it returns null for a stored
     * device until getDevices has been called.
     */
    public ApInfo getDevice(String mac3) {
        if (TextUtils.isEmpty(mac3)) {
            return null;
        }
        for (int i = 0; i < devices.size(); i++) {
            if (mac3.equalsIgnoreCase(devices.get(i).getMac3())) {
                return devices.get(i);
            }
        }
        return null;
    }

    public List<ApInfo> getDevices() {
        // Make sure cache is loaded from local db
        loadFromDatabase();
        // The shared list itself is returned, so callers that change it change the cache.
        return devices;
    }

    public void clear() {
        devices.clear();
    }

    /**
     * Requires device not null.
     */
    public void updateDevice(ApInfo device) {
        // Replaces only an existing cached entry; a device not yet cached is saved to the database
        // only and appears in memory after the next getDevices merge.
        final int len = devices.size();
        for (int i = 0; i < len; i++) {
            if (device.getMac3().equalsIgnoreCase(devices.get(i).getMac3())) {
                devices.set(i, device);
                break;
            }
        }
        // update db
        ApCacheDbHelper.save(IPCamApplication.getAppContext().getContentResolver(), device);
    }

    /**
     * Renames the cached object in place, then updates the database by mac3 even if nothing was
     * cached.
     */
    public void updateDeviceName(String mac3, String newName) {
        if (TextUtils.isEmpty(mac3)) {
            return;
        }
        for (int i = 0; i < devices.size(); i++) {
            if (mac3.equalsIgnoreCase(devices.get(i).getMac3())) {
                devices.get(i).setName(newName);
                break;
            }
        }
        // Update db
        ApCacheDbHelper.updateName(IPCamApplication.getAppContext().getContentResolver(), mac3, newName);
    }

    /**
     * Same pattern as updateDeviceName, applied to the stored password.
     */
    public void updateDevicePassword(String mac3, String newPwd) {
        if (TextUtils.isEmpty(mac3)) {
            return;
        }
        for (int i = 0; i < devices.size(); i++) {
            if (mac3.equalsIgnoreCase(devices.get(i).getMac3())) {
                devices.get(i).setPwd(newPwd);
                break;
            }
        }
        // Update db
        ApCacheDbHelper.updatePwd(IPCamApplication.getAppContext().getContentResolver(), mac3, newPwd);
    }
}
