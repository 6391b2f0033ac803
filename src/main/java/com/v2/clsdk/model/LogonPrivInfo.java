/*
 * A read-only entry with two ints, content and keyStatus, and two strings, oemInformation and
 * softwareId.
 */
package com.v2.clsdk.model;

public class LogonPrivInfo {
    private int content;
    private int keyStatus;
    private String oemInformation;
    private String softwareId;

    public int getContent() {
        return content;
    }

    public int getKeyStatus() {
        return keyStatus;
    }

    public String getOemInformation() {
        return oemInformation;
    }

    public String getSoftwareId() {
        return softwareId;
    }
}
