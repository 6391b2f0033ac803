/*
 * Describes one Wi-Fi network in two shapes. The five-argument constructor holds a scan result
 * with signal and connected flags, as built by XmppSettingsResponse. The four-argument constructor
 * holds settings to send, including the password, as read by XmppSettingsRequest. Fields that one
 * shape does not set keep Java defaults: 0 for the ints and null for the password.
 */
package device.message;

/**
 * WIFI信息
 */
public class WifiInfo2 {
    private String bssid;
    private String ssid;
    private int signal;
    private String encryption;
    private int connected;
    private String password; // WIFI密码

    /**
     * 构造WIFI信息
     *
     * @param bssid      BSSID, 即无线AP的MAC地址
     * @param ssid       SSID, 即WIFI的名字
     * @param signal     信号强度
     * @param encryption 加密方法
     * @param connected  是否为当前连接的WIFI
     */
    public WifiInfo2(String bssid, String ssid, int signal, String encryption, int connected) {
        this.bssid = bssid;
        this.ssid = ssid;
        this.signal = signal;
        this.encryption = encryption;
        this.connected = connected;
    }

    /**
     * Used for configuring a network; signal and connected stay 0.
     */
    public WifiInfo2(String bssid, String ssid, String encryption, String password) {
        this.bssid = bssid;
        this.ssid = ssid;
        this.encryption = encryption;
        this.password = password;
    }

    public String getBssid() {
        return this.bssid;
    }

    public int getConnected() {
        return this.connected;
    }

    public String getEncryption() {
        return this.encryption;
    }

    public String getPassword() {
        return this.password;
    }

    public int getSignal() {
        return this.signal;
    }

    public String getSsid() {
        return this.ssid;
    }

    /**
     * The password is always written as a fixed "******" so printing or logging the object never
     * shows the stored value; the other fields are printed as they are.
     */
    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append("[");
        str.append(String.format("bssid: %s, ", bssid));
        str.append(String.format("ssid: %s, ", ssid));
        str.append(String.format("encryption: %s, ", encryption));
        str.append(String.format("password: %s, ", "******"));
        str.append(String.format("signal: %d, ", signal));
        str.append(String.format("connected: %d", connected));
        str.append("]");
        return str.toString();
    }
}
