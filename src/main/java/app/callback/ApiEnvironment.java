/*
 * Declares one getter for each cloud host, URL or path that the request classes need, so that they
 * read addresses through a single interface. The interface keeps no state, and its getters need no
 * particular call order. Each value comes back as a plain String, and an implementation supplies
 * all of them at once. The two getters that carry their own comments pick the hosts of particular
 * calls. Apart from those two, nothing in the interface says which request uses which getter.
 */
package app.callback;

/**
 * The cloud hosts every request class asks for; ConfigProviderImpl answers each from the server
 * config (cloud.ini).
 */
public interface ApiEnvironment {
    String getRawCloudDomain();

    String getSecondaryUrl();

    String getMediaUrl();

    String getRawMessageDomain();

    String getTurnUrl();

    String getLogUrl();

    String getAvatarUrl();

    String getRelayIpListUrl();

    String getLiveUrl();

    String getSnapshotUrl();

    String getRawStunDomain();

    String getUploadUrl();

    String getHostUrl();

    String getCloudUrl();

    String getUpgradeUrl();

    String getPlaybackUrl();

    String getBackupUrl();

    String getRtmpUrl();

    String getHttpsUrl();

    String getMessageCenterUrl();

    String getAlarmUrl();

    String getFeedbackUrl();

    String getPushUrl();

    String getStunUrl();

    String getDefaultUrl();

    String getCdnUrl();

    String getRelayUrl();

    String getTokenUrl();

    String getSignalingUrl();

    String getStatusUrl();

    String getBaseUrl();

    String getSmbServerUrl();

    String getIndustryHost();

    String getServiceUrl();

    String getServiceHost();

    String getServerUrl();

    String getRequestContext();

    String getCoreServer();

    String getNoticeUrl();

    String getGatewayUrl();

    String getGbApiServerUrl();

    String getLecamServer();

    String getAdsUrl();

    String getUpdateUrl();

    String getRegionUrl();

    String getProductUrl();

    String getOpenApiServerUrl();

    String getAuthHost();

    String getActivityUrl();

    String getTodoBaseUrl();

    String getRegionHost();

    String getOauthServer();

    String getLookupUrl();

    String getEventHost();

    String getDeviceHost();

    String getDefaultHost();

    String getCoreUrl();

    String getActiveUrl();

    String getCloudIniPath();

    /** Host of the device-list and settings calls. */
    String getServiceServerUrl();

    /** Host of the share-id to token call. */
    String getAuthServerUrl();
}
