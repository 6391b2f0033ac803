package relay.client.protocol;

/**
 * {@link RelayCallback} with an additional two-string event method.
 */
public interface RelayEventListener extends RelayCallback {

    /**
     * Implementers must also provide all three inherited RelayCallback methods.
     */
    void notifyEvent(String type, String payload);
}
