package device.message;

/**
 * Read side of a parsed message; each getter exposes one header or content value as an int.
 */
public interface MessageResponse {

    /**
     * Returns the request Id of the response message.
     */
    public int getRequest();

    /**
     * The sequence of the message.
     */
    public int getSequence();

    /**
     * Returns the sub request of the response message.
     */
    public int getSubRequest();

    /**
     * Returns the response code
     */
    public int getResponse();

    /**
     * The session of the message
     */
    public int getSession();
}
