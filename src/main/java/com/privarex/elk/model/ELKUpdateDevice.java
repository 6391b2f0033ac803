/*
 * Plain mutable holder for one device's firmware update record: current and new version strings, a
 * MAC string, and integer device type, force-update and update-module values, each read and
 * written only through its own getter and setter with no checks or conversion.
 */
package com.privarex.elk.model;

public class ELKUpdateDevice {

    private String currentVersion;
    private int deviceType;
    private int forceUpdate;
    private String macAdress;
    private String newVersion;
    private int updateModule;

    public String getCurrentVersion() { return this.currentVersion; }
    public int getDeviceType() { return this.deviceType; }
    public int getForceUpdate() { return this.forceUpdate; }
    public String getMacAdress() { return this.macAdress; }
    public String getNewVersion() { return this.newVersion; }
    public int getUpdateModule() { return this.updateModule; }

    public void setCurrentVersion(String value) { this.currentVersion = value; }
    public void setDeviceType(int value) { this.deviceType = value; }
    public void setForceUpdate(int value) { this.forceUpdate = value; }
    public void setMacAdress(String value) { this.macAdress = value; }
    public void setNewVersion(String value) { this.newVersion = value; }
    public void setUpdateModule(int value) { this.updateModule = value; }
}
