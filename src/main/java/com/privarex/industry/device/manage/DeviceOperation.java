/*
 * Names the operations carried in the ops field of relay operation messages and converts between
 * them and their wire strings. fromString maps each constant's own string to it and also folds
 * "rc_defence", "rc_undefence" and "rc_family_defence" into DEFENCE, UNDEFENCE and FAMILYDEFANCE;
 * any other string gives null. toString returns the constant's own string, so an alias read in
 * comes back out without the prefix: "rc_defence" parses to DEFENCE and prints as "defence".
 */
package com.privarex.industry.device.manage;

public enum DeviceOperation {
    ADDDOORLACTH("addDoorLacth"),
    DELDOORLACTH("delDoorLatch"),
    DEFENCE("defence"),
    UNDEFENCE("undefence"),
    ONLINE("online"),
    OFFLINE("offline"),
    ADDDEVICE("addDevice"),
    DELETEDEVICE("delDevice"),
    DELETEGATEWAY("delGateWay"),
    RENAMEDEVICE("renameDevice"),
    RENAMEGATEWAY("renameGateWay"),
    CLOSEDEVICE("closeDevice"),
    OPENDEVICE("openDevice"),
    ADDGATEWAY("addGateWay"),
    FAMILYDEFANCE("familyDefence");

    private final String operate;

    DeviceOperation(final String operate) {
        this.operate = operate;
    }

    /**
     * Matching is exact and case-sensitive. A null argument throws NullPointerException, because a
     * Java switch on a String dereferences it.
     */
    public static DeviceOperation fromString(String operate) {
        switch (operate) {
            case "addDoorLacth":
                return ADDDOORLACTH;
            case "delDoorLatch":
                return DELDOORLACTH;
            case "defence":
                return DEFENCE;
            case "undefence":
                return UNDEFENCE;
            case "online":
                return ONLINE;
            case "offline":
                return OFFLINE;
            case "addDevice":
                return ADDDEVICE;
            case "delDevice":
                return DELETEDEVICE;
            case "renameDevice":
                return RENAMEDEVICE;
            case "renameGateWay":
                return RENAMEGATEWAY;
            case "delGateWay":
                return DELETEGATEWAY;
            case "closeDevice":
                return CLOSEDEVICE;
            case "openDevice":
                return OPENDEVICE;
            case "addGateWay":
                return ADDGATEWAY;
            case "rc_undefence":
                return UNDEFENCE;
            case "rc_defence":
                return DEFENCE;
            case "rc_family_defence":
            case "familyDefence":
                return FAMILYDEFANCE;

            default:
                return null;
        }
    }

    @Override
    public String toString() {
        return operate;
    }
}
