/*
 * Bundles an id, a key and a server URL with an expiry time. The expiry is the only value that can
 * change after construction, and the constructor sets it through the same setter.
 */
package device.message;

/**
 * 到期令牌
 */
public class ExpiringToken {
    private String primaryId;
    private String secretKey;
    private String serverUrl;
    private long expireTime;

    public ExpiringToken(String id, String key, String url, long expire) {
        this.primaryId = id;
        this.secretKey = key;
        this.serverUrl = url;
        setExpireTime(expire);
    }

    public String getServerUrl() {
        return this.serverUrl;
    }

    public long getExpireTime() {
        return this.expireTime;
    }

    public String getPrimaryId() {
        return this.primaryId;
    }

    public String getSecretKey() {
        return this.secretKey;
    }

    public void setExpireTime(long newTime) {
        this.expireTime = newTime;
    }
}
