/*
 * Immutable triple of a name, an integer request code and a value of any type. The three REQUEST_
 * constants are code values callers can pass in.
 */
package device.message;

/**
 * 设置请求包装类
 */
public class XmppRequestItem {
    public static final int REQUEST_2021 = 2021;
    public static final int REQUEST_1813 = 1813;
    public static final int REQUEST_1819 = 1819;
    private String name;
    private int code;
    private Object value;

    public XmppRequestItem(String name, int code, Object value) {
        this.name = name;
        this.code = code;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public int getCode() {
        return this.code;
    }

    public Object getValue() {
        return this.value;
    }
}
