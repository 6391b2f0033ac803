package app.smartlink.model;

/**
 * The pairing values of SmartLinkTask.createQrCodeInfo. The content is the values one a line:
 * enabled flag (1 or 0), visibility value, device id, password, device secret, short token (the
 * token when none is set), product id and check id.
 */
public class QrCodeInfo extends BaseQrCode {
    private final String deviceStaticId;
    private final String password;
    private final String deviceSecret;
    private final String token;
    private Visibility visibility;
    private String productId;
    private String shortToken;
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

    public QrCodeInfo(String deviceStaticId, String password, String deviceSecret, Visibility visibility, String token) {
        this.deviceStaticId = deviceStaticId;
        this.password = password;
        this.deviceSecret = deviceSecret;
        this.visibility = visibility;
        this.token = token;
    }

    public void setVisibility(Visibility visibility) {
        this.visibility = visibility;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setShortToken(String shortToken) {
        this.shortToken = shortToken;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    @Override
    public String getQrContent() {
        return (enabled ? "1" : "0") + "\n" + visibility.getValue() + "\n" + deviceStaticId + "\n" + password
                + "\n" + deviceSecret + "\n" + (shortToken != null ? shortToken : token) + "\n" + productId
                + "\n" + checkId;
    }

    @Override
    public String toString() {
        return getQrContent();
    }
}
