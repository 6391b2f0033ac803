/*
 * Carries one device-setup event: the account, how the device is added, the device, product key,
 * check ID, short token and operation step. addType takes the CLGPDSetup_ADD_TYPE_ constants,
 * whose values run from 0 to 7 although they are declared out of order. While the operation is at
 * CLGPOperation_STEP_START, CLGPManager keeps this message cached after sending, so a later step
 * can reuse it.
 */
package com.privarex.industry.business.fulllink.model;

public class CLGPDSetupMessage extends CLGPBaseMessage {

    private String account;
    /** 0: wire; 1: wireless; 2: dqrcode; 3: change wifi, wireless;
     4: change wifi, qrcode; 5: AP; 6: change AP; 7: get check id */
    public static final int CLGPDSetup_ADD_TYPE_WIRE = 0;
    public static final int CLGPDSetup_ADD_TYPE_WIRELESS = 1;
    public static final int CLGPDSetup_ADD_TYPE_DQRCODE = 2;
    public static final int CLGPDSetup_ADD_TYPE_CHANGE_WIFI_QRCODE = 4;
    public static final int CLGPDSetup_ADD_TYPE_AP = 5;
    public static final int CLGPDSetup_ADD_TYPE_CHANGE_WIFI_WIRELESS = 3;
    public static final int CLGPDSetup_ADD_TYPE_CHANGE_AP = 6;
    public static final int CLGPDSetup_ADD_TYPE_GET_CHECKID = 7;

    /** Add device type */
    private int addType;
    private CLGPDevice device;
    /**
     * CLGPManager reads its step when the message is sent, so set it before sending.
     */
    private CLGPOperation operation;
    private String productKey;
    private String checkId;
    private String shortToken;
    /**
     * Static and public, so one value is shared by all instances rather than held per message.
     */
    public static String requestId;

    public String getAccount() {
        return account;
    }

    public int getAddType() {
        return addType;
    }

    public String getCheckId() {
        return checkId;
    }

    public CLGPDevice getDevice() {
        return device;
    }

    public CLGPOperation getOperation() {
        return operation;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getShortToken() {
        return shortToken;
    }

    public void setAccount(String email) {
        account = email;
    }

    public void setAddType(int addType) {
        this.addType = addType;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public void setDevice(CLGPDevice device) {
        this.device = device;
    }

    public void setOperation(CLGPOperation operation) {
        this.operation = operation;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setShortToken(String shortToken) {
        this.shortToken = shortToken;
    }
}
