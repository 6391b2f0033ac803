package device.message;

/**
 * A code with its text description.
 */
public class TextCode {
    /**
     * Both fields are public and mutable; text starts null and code 0.
     */
    public int code;
    public String text;
}
