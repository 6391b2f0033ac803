package app.smartlink.model;

/**
 * Pairing information that a camera reads from a QR code or a sound wave.
 */
public abstract class BaseQrCode {
    protected boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The text put into the code.
     */
    public abstract String getQrContent();
}
