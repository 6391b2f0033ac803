package app.smartlink.model;

/**
 * Outcome of a pairing step: code 0 on success, with the check id, reply or code content in
 * data or qrContent.
 */
public class SmartLinkResult {
    private int code;
    private String message;
    private String data;
    private String qrContent;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setQrContent(String qrContent) {
        this.qrContent = qrContent;
    }
}
