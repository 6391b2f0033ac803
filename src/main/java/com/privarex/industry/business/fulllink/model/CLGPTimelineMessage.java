/*
 * Carries a device plus type, data type and source codes, all set through setters with no getters
 * here. playId is static, so setting it changes the value every instance sees.
 */
package com.privarex.industry.business.fulllink.model;

public class CLGPTimelineMessage extends CLGPBaseMessage {
    public static String playId;

    private CLGPDevice device;
    private int type;
    private int dataType;
    private int sourcefrom;

    public void setDevice(CLGPDevice device) {
        this.device = device;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setSourcefrom(int sourcefrom) {
        this.sourcefrom = sourcefrom;
    }
}
