package app.wifi.qrcode.model;

import app.smartlink.model.BaseQrCode;

/**
 * The Wi-Fi setup values a camera reads from a QR code or a sound wave. The content is the values
 * one a line: enabled flag (1 or 0), visibility value, ssid, Wi-Fi password, password or token,
 * account, product id, product key and check id; an unset value is an empty line.
 */
public class QrcodeInfo extends BaseQrCode {
    private String ssid;
    private String wifiPassword;
    private String password;
    private Visibility visibility;
    private String account;
    private String productId;
    private String qrcodeKey;
    private String checkId;

    public enum Visibility {
        Visible(0),
        Hidden(1);

        private final int value;

        Visibility(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public QrcodeInfo(String ssid, String wifiPassword, String password, Visibility visibility) {
        this.ssid = ssid;
        this.wifiPassword = wifiPassword;
        this.password = password;
        this.visibility = visibility;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setWifiPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVisibility(Visibility visibility) {
        this.visibility = visibility;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setQrcodeKey(String qrcodeKey) {
        this.qrcodeKey = qrcodeKey;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    @Override
    public String getQrContent() {
        return (enabled ? "1" : "0") + "\n" + visibility.getValue() + "\n" + line(ssid) + line(wifiPassword)
                + line(password) + line(account) + line(productId) + line(qrcodeKey) + (checkId == null ? "" : checkId);
    }

    private static String line(String value) {
        return (value == null ? "" : value) + "\n";
    }

    /**
     * The content with the data the cloud returned for this setup on a last line.
     */
    public String toString(String data) {
        return getQrContent() + "\n" + data;
    }

    /**
     * A content too long for one code is shown as two: the first half and the rest.
     */
    public String getFirstPart() {
        String content = getQrContent();
        return content.substring(0, content.length() / 2);
    }

    public String getSecondPart() {
        String content = getQrContent();
        return content.substring(content.length() / 2);
    }

    @Override
    public String toString() {
        return getQrContent();
    }
}
