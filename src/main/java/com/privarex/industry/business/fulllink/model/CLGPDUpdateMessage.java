/*
 * Carries a device-update event: the device, the module being updated, the current and new
 * versions, and the operation step. As with device setup, CLGPManager keeps this message cached
 * after sending while its operation is at the start step.
 */
package com.privarex.industry.business.fulllink.model;

public class CLGPDUpdateMessage extends CLGPBaseMessage {

    private CLGPDevice device;
    /** update module */
    private int updateModule;
    private String currentVersion;
    private String newVersion;
    /**
     * CLGPManager reads its step when the message is sent, so set it before sending.
     */
    private CLGPOperation operation;

    public String getCurrentVersion() {
        return currentVersion;
    }

    public CLGPDevice getDevice() {
        return device;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public CLGPOperation getOperation() {
        return operation;
    }

    public int getUpdateModule() {
        return updateModule;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setDevice(CLGPDevice device) {
        this.device = device;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public void setOperation(CLGPOperation operation) {
        this.operation = operation;
    }

    public void setUpdateModule(int updateModule) {
        this.updateModule = updateModule;
    }
}
