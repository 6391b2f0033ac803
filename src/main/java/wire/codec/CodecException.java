package wire.codec;

/**
 * Thrown on error dealing with the wire protocol format
 */
class CodecException extends Exception {
    // Serial ID
    private static final long serialVersionUID = 2L;

    /**
     * Checked exception; callers of parse must handle or declare it.
     */
    public CodecException(String message) {
        super(message);
    }
}
