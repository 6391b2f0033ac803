/*
 * Describes one update offer for a device: a source id, a service type, the new version with its
 * checksum and update URL, an UpdateType verdict, a description, and the versions installed per
 * service type. It has full setters and implements Serializable, as does the nested
 * CurrentServiceVersion, so a whole instance, list included, can pass through Java serialization.
 * That works only if the stored list is itself a serializable List, or writing throws
 * NotSerializableException.
 */
package com.v2.clhttpclient.api.model;

import java.io.Serializable;
import java.util.List;

public class DeviceUpdateInfo implements Serializable {
    private String srcId;
    private int serviceType;
    private String newServiceVersion;
    private String checksum;
    private String updateUrl;
    /**
     * Enum field: Java serialization writes it by constant name, so renaming a constant makes data
     * written under the old name fail to read.
     */
    private UpdateType updateType;
    private String deviceDesc;
    /**
     * One entry per installed service, each pairing a service type with its current version
     * string.
     */
    private List<CurrentServiceVersion> currentServiceVersionList;

    public String getChecksum() {
        return checksum;
    }

    public List<CurrentServiceVersion> getCurrentServiceVersionList() {
        return currentServiceVersionList;
    }

    public String getDeviceDesc() {
        return deviceDesc;
    }

    public String getNewServiceVersion() {
        return newServiceVersion;
    }

    public int getServiceType() {
        return serviceType;
    }

    public String getSrcId() {
        return srcId;
    }

    public UpdateType getUpdateType() {
        return updateType;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setCurrentServiceVersionList(List<CurrentServiceVersion> currentServiceVersionList) {
        this.currentServiceVersionList = currentServiceVersionList;
    }

    public void setDeviceDesc(String deviceDesc) {
        this.deviceDesc = deviceDesc;
    }

    public void setNewServiceVersion(String newServiceVersion) {
        this.newServiceVersion = newServiceVersion;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }

    public void setUpdateType(UpdateType updateType) {
        this.updateType = updateType;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    /**
     * Four outcomes, with NotAvailable at ordinal 0; an unset updateType is null, not any of these
     * constants.
     */
    public enum UpdateType {
        NotAvailable, Available, ForceUpdate, Unknown
    }

    /**
     * Static nested class, so it serializes without an outer instance. Its fields are public and
     * mutable; the constructor sets both at once.
     */
    public static class CurrentServiceVersion implements Serializable {
        public int serviceType;
        public String serviceVersion;

        public CurrentServiceVersion(int serviceType, String serviceVersion) {
            this.serviceType = serviceType;
            this.serviceVersion = serviceVersion;
        }
    }
}
