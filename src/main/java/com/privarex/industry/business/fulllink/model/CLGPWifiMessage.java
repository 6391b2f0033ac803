/*
 * Carries a network-quality sample: network type, SSID, BSSID, signal strength, speed and delay.
 * The fields are public as well as settable, so callers can write them either way.
 */
package com.privarex.industry.business.fulllink.model;

public class CLGPWifiMessage extends CLGPBaseMessage {
    public int networkType;
    public String Ssid;
    public String Bssid;
    public int Strength;
    public float NetworkSpeed;
    public long Delay;

    public String getBssid() {
        return Bssid;
    }

    /**
     * Widens the stored long delay to float, so very large values lose precision.
     */
    public float getDelay() {
        return Delay;
    }

    public float getNetworkSpeed() {
        return NetworkSpeed;
    }

    public int getNetworkType() {
        return networkType;
    }

    public String getSsid() {
        return Ssid;
    }

    public int getStrength() {
        return Strength;
    }

    public void setBssid(String bssId) {
        Bssid = bssId;
    }

    public void setDelay(long networkDelay) {
        Delay = networkDelay;
    }

    public void setNetworkSpeed(float networkSpeed) {
        NetworkSpeed = networkSpeed;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setSsid(String networkName) {
        Ssid = networkName;
    }

    public void setStrength(int signalStrength) {
        Strength = signalStrength;
    }
}
