package relay.client.protocol;

/**
 * Represents a request sent through the relay protocol.
 */
public interface RelayRequest {
    /**
     * setResult and setRetryCount are the only setters; every other member only reads state.
     */
    void setResult(int code);
    boolean isCancelled();
    void setRetryCount(int count);
    String getMessage();
    int getPriority();
    int getChannelType();
    String getReqId();
    int getRequest();
    int getSession();
    long getTimeout();
}
