/*
 * Picks which backend ApiInvocationHandler.createApi builds: OldDeviceApi, CloudTimelineService or
 * OssDeviceData.
 */
package app.cloud.api;

public enum ApiMode {
    STATIC,
    DYNAMIC,
    OSS
}
