/*
 * A gateway entry with gwMac, gwName and an int defense value; only defense has a setter, so it
 * alone changes after creation.
 */
package com.v2.clsdk.iot.model;

public class IOTGateWayInfo {
    private String gwMac;
    private String gwName;
    private int defense;

    public String getGwMac() {
        return gwMac;
    }

    public String getGwName() {
        return gwName;
    }

    public int getDefense() {
        return defense;
    }

    public void setDefense(int defense) {
        this.defense = defense;
    }
}
