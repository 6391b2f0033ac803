// Stand-in for the smart-link setup library's config base (not served): holds the values a camera setup is built with.
package lib.cloud.smartlink.config;

public class SmartLinkConfig {
    public interface Callback {
    }

    protected final String uid;
    protected final String name;
    protected final String ssid;
    protected final Callback callback;
    protected final String groupId;

    public SmartLinkConfig(String uid, String name, String ssid, Callback callback, String groupId) {
        this.uid = uid;
        this.name = name;
        this.ssid = ssid;
        this.callback = callback;
        this.groupId = groupId;
    }
}
