/*
 * Turns host names held by the ServerConfig singleton into ready-to-use service URLs, and
 * refreshes those host names from a caller-supplied domain source. Most getters read one
 * ServerConfig value and pass it through buildUrl, which adds a scheme when it is missing and
 * appends an optional path; a few return the raw value unchanged. Static state set by init (the
 * app files directory and the environment) is shared by every method: the directory feeds the
 * cloud.ini and ca.crt paths, and the environment decides whether H5, web and service URLs may use
 * https. updateGlobalDomains fetches domains on a worker thread and hands them to
 * updateConfigFile, which flattens them into a name-to-URL map for ServerConfig.updateDomains.
 */
package com.v2.clsdk.config;

import android.text.TextUtils;

import com.v2.clsdk.common.Logger;
import com.v2.clsdk.util.ThreadManager;
import com.v2.clsdk.model.DnsDomain;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DnsHelper {
    private final static String TAG = "CLDNS";

    private static final String DEFAULT_PORT = "50921";

    /**
     * DEFAULT_RESOLUTION and HD_RESOLUTION hold the same value, so getDefaultResolution and
     * getHdResolution return identical strings.
     */
    private static final String DEFAULT_RESOLUTION = "720p";
    public final static String QVGA_RESOLUTION = "qvga";
    private static final String HD_RESOLUTION = "720p";

    /**
     * Set only by init; until then the cloud.ini and ca.crt path getters log an error and return
     * null.
     */
    private static String appFilesDir;
    /**
     * Starts as Pro and is replaced by init or setEnvironment. The environment-dependent getters
     * and isDebugMode read it on each call, so a change affects URLs built afterwards, not ones
     * already handed out.
     */
    protected static Environment2 environment = Environment2.Pro;

    /**
     * Like every buildUrl-based getter here, this returns null when ServerConfig holds no host for
     * the service.
     */
    public static String getRetailServerUrl() {
        return buildUrl(ServerConfig.getInstance().getRetailServerName(), "", true);
    }

    /**
     * Returned exactly as ServerConfig holds it, with no scheme added, unlike the Url getters.
     */
    public static String getNewStunServer() {
        return ServerConfig.getInstance().getNewStunServer();
    }

    public static String getOperateServerUrl() {
        return buildUrl(ServerConfig.getInstance().getOperateIp(), null, true);
    }

    public static String getHdResolution() {
        return HD_RESOLUTION;
    }

    public static String getPayServerUrl() {
        return buildUrl(ServerConfig.getInstance().getPayServerIp(), null, true);
    }

    public static String getPurchaseServiceUrl() {
        return buildUrl(ServerConfig.getInstance().getPurchaseServiceIp(), "", true);
    }

    public static String getSmbServerUrl() {
        return buildUrl(ServerConfig.getInstance().getSmbServerIp(), "", true);
    }

    public static Environment2 getEnvironment() {
        return environment;
    }

    public static String getH5ServerUrl() {
        String url = ServerConfig.getInstance().getH5Server();
        if (getEnvironment() == Environment2.Pro || getEnvironment() == Environment2.ProInt) {
            // Pro and ProInt may get https
            return buildUrl(url, "", true);
        }
        return buildUrl(url, "", false);
    }

    public static String getMessageCenterUrl() {
        // The fixed message-center path is appended directly after the host, so a configured host
        // ending in a slash yields a double slash.
        return buildUrl(ServerConfig.getInstance().getNoticeCenter(), "/stores/app/v1/messageCenter", true);
    }

    public static String getAutoUpdateServerUrl() {
        return buildUrl(ServerConfig.getInstance().getAutoUpdateServerIp(), null, true);
    }

    public static String getUpnsPnServerUrl() {
        return buildUrl(ServerConfig.getInstance().getUpnsPnServer(), "", true);
    }

    public static String getVisServerUrl() {
        return buildUrl(ServerConfig.getInstance().getVisServerIp(), "", true);
    }

    public static String getVmsClientServerUrl() {
        return buildUrl(ServerConfig.getInstance().getVmsClientServerName(), "", true);
    }

    public static String getUpnsXmppUrl() {
        return buildUrl(ServerConfig.getInstance().getUpnsXmppIp(), "", true);
    }

    /**
     * Should run before any path getter, since it stores the files directory and environment that
     * the other static methods read.
     */
    public static void init(String appFilesDir, Environment2 environment) {
        DnsHelper.appFilesDir = appFilesDir;
        DnsHelper.environment = environment;
    }

    public static void setEnvironment(Environment2 environment) {
        DnsHelper.environment = environment;
    }

    /**
     * Returns false only for a null or empty list; otherwise the map is always pushed to
     * ServerConfig and true is returned.
     */
    public static boolean updateConfigFile(List<DnsDomain> domains, boolean configFile) {
        if (domains == null || domains.isEmpty()) {
            Logger.e(TAG, "error: Invalid config");
            return false;
        }
        Map<String, String> configMap = new HashMap<>();
        for (DnsDomain dnsDomain : domains) {
            // A comma-separated URL keeps only its first entry, for example "a,b" becomes "a". The
            // DnsDomain itself is modified, so the caller's list also sees the shortened URL.
            if (dnsDomain.getUrl() != null && dnsDomain.getUrl().contains(",")) {
                String[] urls = dnsDomain.getUrl().split(",");
                dnsDomain.setUrl(urls[0]);
            }
            // Names are map keys: when two domains share a name the later one wins, and a null URL
            // is stored as null.
            configMap.put(dnsDomain.getName(), dnsDomain.getUrl());
        }
        Logger.d(TAG, "updateConfigFile map size is " + configMap.size());
        ServerConfig.getInstance().updateDomains(configMap);
        return true;
    }

    /**
     * With needRetry false no fetch happens and the source is told success with a null list. With
     * needRetry true the source first gets onResult(false, null) on the calling thread; then a
     * worker thread fetches and, unless every retry fails, reports a second time.
     */
    public static void updateGlobalDomains(boolean needRetry, int retryTimes, final DomainDataSource dataSource) {
        if (dataSource != null) {
            if (needRetry) {
                dataSource.onResult(false, null);
                ThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // With no retries a single fetch is made; a null result makes
                        // updateConfigFile return false, so the source gets onResult(false, null).
                        if (retryTimes <= 0) {
                            List<DnsDomain> result = dataSource.getDomains();
                            Logger.e(TAG, "updateGlobalDomains result is null ? " + (result == null));
                            boolean ret = updateConfigFile(result, false);
                            dataSource.onResult(ret, result);
                        } else {
                            boolean done = false;
                            // Counts down from retryTimes to 0, giving retryTimes + 1 attempts;
                            // the attempt number is retryTimes - i.
                            for (int i = retryTimes; i >= 0; i--) {
                                List<DnsDomain> result = dataSource.getDomains();
                                Logger.e(TAG, "updateGlobalDomains retry times is " + (retryTimes - i) + " ,result is null ? " + (result == null));
                                if (result != null) {
                                    boolean ret = updateConfigFile(result, false);
                                    dataSource.onResult(ret, result);
                                    done = true;
                                    break;
                                } else {
                                    try {
                                        // The wait grows linearly: with retryTimes 2 the waits
                                        // after failed attempts are 500, 1000 and 1500 ms, and the
                                        // last one is also taken after the final attempt.
                                        Thread.sleep((retryTimes - i + 1) * 500);
                                    } catch (InterruptedException e) {
                                        // An interrupt stops retrying at once and reports failure
                                        // to the source.
                                        done = true;
                                        Logger.d(TAG, "updateGlobalDomains thread interrupt, dataSource onResult false");
                                        dataSource.onResult(false, null);
                                        e.printStackTrace();
                                        break;
                                    }
                                }
                            }
                            // When every attempt returned null, no onResult follows the initial
                            // false one, and only this log line records the outcome.
                            if (!done) {
                                Logger.d(TAG, "updateGlobalDomains retry err , dataSource onResult false");
                            }
                        }
                    }
                });
            } else {
                dataSource.onResult(true, null);
            }
        }
    }

    public static boolean isEnabled() {
        return false;
    }

    /**
     * Supplies domain lists for updateGlobalDomains. getDomains is called on a ThreadManager
     * worker thread, and onResult may be called from either the caller's thread or that worker.
     */
    public static interface DomainDataSource {
        void onResult(boolean success, List<DnsDomain> domains);

        List<DnsDomain> getDomains();
    }

    private static String buildUrl(String host, String path, boolean isDNS) {
        String ret = null;
        if (!TextUtils.isEmpty(host)) {
            if (!host.startsWith("https://") && !host.startsWith("http://")) {
                if (isDNS && (host.contains(".com") || host.contains(".cn"))) {
                    ret = "https://";
                } else {
                    ret = "http://";
                }
                ret += host;
            } else {
                ret = host;
            }
            if (!TextUtils.isEmpty(path)) {
                ret += path;
            }
        } else {
            Logger.d(TAG, String.format("domain is empty, path = %s", path));
        }

        return ret;
    }

    public static String getAccountServerUrl() {
        return buildUrl(ServerConfig.getInstance().getAccountServer(), null, true);
    }

    public static String getAuthServerUrl() {
        return buildUrl(ServerConfig.getInstance().getAuthServer(), null, true);
    }

    public static String getCloudServerUrl() {
        return buildUrl(ServerConfig.getInstance().getCloudServer(), null, true);
    }

    public static String getEventServerUrl() {
        return buildUrl(ServerConfig.getInstance().getEventServer(), null, true);
    }

    public static String getFileServerUrl() {
        return buildUrl(ServerConfig.getInstance().getFileServer(), null, true);
    }

    public static String getGatewayServerUrl() {
        return buildUrl(ServerConfig.getInstance().getGatewayServer(), null, true);
    }

    public static String getDefaultCaCertPath() {
        return getCaCertPath(true);
    }

    /**
     * Only the cloud type has a certificate path, ca.crt in the app files directory; a false
     * cloudType or a missing init gives null.
     */
    public static String getCaCertPath(boolean cloudType) {
        if (cloudType) {
            if (!TextUtils.isEmpty(appFilesDir)) {
                return new File(appFilesDir, "ca.crt").getAbsolutePath();
            } else {
                Logger.e(TAG, "error: mAppFilesDir is null, confirm CLDNS inited");
                return null;
            }
        } else {
            return null;
        }
    }

    public static String getDeviceServerUrl() {
        return buildUrl(ServerConfig.getInstance().getDeviceServer(), null, true);
    }

    /**
     * Points to cloud.ini in the app files directory, the file that getDomainList reads.
     */
    public static String getConfigFilePath() {
        if (!TextUtils.isEmpty(appFilesDir)) {
            return new File(appFilesDir, "cloud.ini").getAbsolutePath();
        } else {
            Logger.e(TAG, "error: mAppFilesDir is null, confirm CLDNS inited");
            return null;
        }
    }

    public static String getWebServerUrl() {
        String url = ServerConfig.getInstance().getWebServer();
        if (environment == Environment2.Pro || environment == Environment2.ProInt) {
            return buildUrl(url, null, true);
        } else {
            return buildUrl(url, "", false);
        }
    }

    /**
     * Collects the distinct values from cloud.ini in file order, skipping lines that start with #.
     * Only the text between the first and second = is taken and trimmed, so "k=a=b" adds "a",
     * while "k=" or a line without = adds nothing. Read errors are printed and the entries
     * gathered so far are returned; a missing file gives an empty list.
     */
    public static List<String> getDomainList() {
        List<String> smbList = new ArrayList<>();
        File iniFile = new File(getConfigFilePath());
        if (iniFile.exists()) {
            BufferedReader br = null;

            try {
                br = new BufferedReader(new FileReader(iniFile));
                String line = br.readLine();
                while (line != null) {
                    if (!line.startsWith("#")) {
                        String[] subArray = line.split("=");
                        String key = (subArray != null && subArray.length > 1 && subArray[1] != null) ?
                                subArray[1].trim() : null;
                        if (!TextUtils.isEmpty(key) && !smbList.contains(key)) {
                            smbList.add(key);
                        }
                    }
                    line = br.readLine();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Logger.e(TAG, "getDomainList config file does not exist");
        }

        return smbList;
    }

    public static String getLogServerUrl() {
        return buildUrl(ServerConfig.getInstance().getLogServer(), "", true);
    }

    public static String getDefaultResolution() {
        return DEFAULT_RESOLUTION;
    }

    public static String getUploadServerUrl() {
        return buildUrl(ServerConfig.getInstance().getUploadServer(), "", true);
    }

    public static String getMediaServerUrl() {
        return buildUrl(ServerConfig.getInstance().getMediaServer(), "", true);
    }

    public static String getStatisticsServerUrl() {
        return buildUrl(ServerConfig.getInstance().getStatisticsServer(), "", true);
    }

    public static String getPushServerUrl() {
        return buildUrl(ServerConfig.getInstance().getPushServer(), null, true);
    }

    public static String getStorageServerUrl() {
        return buildUrl(ServerConfig.getInstance().getStorageServer(), null, true);
    }

    public static String getServiceServerUrl() {
        return buildUrl(ServerConfig.getInstance().getServiceServer(), null, true);
    }

    public static String getDefaultPort() {
        return DEFAULT_PORT;
    }

    /**
     * Appends the relay IP list path to the service server host.
     */
    public static String getRelayIpListUrl() {
        return buildUrl(ServerConfig.getInstance().getServiceServer(), "/lecam/service/device/getRelayIPList", true);
    }

    /**
     * Follows the same environment rule as getH5ServerUrl: https is possible only in Pro and
     * ProInt.
     */
    public static String getEnvironmentServiceServerUrl() {
        String url = ServerConfig.getInstance().getServiceServer();
        if (getEnvironment() == Environment2.Pro || getEnvironment() == Environment2.ProInt) {
            return buildUrl(url, null, true);
        } else {
            return buildUrl(url, null, false);
        }
    }

    public static String getStunServer() {
        return ServerConfig.getInstance().getStunServer();
    }

    public static String getTurnServer() {
        return ServerConfig.getInstance().getTurnServer();
    }

    public static String getRelayUrl() {
        return buildUrl(ServerConfig.getInstance().getApiServerIp(), null, true);
    }

    public static String getStatusUrl() {
        return buildUrl(ServerConfig.getInstance().getRelayServerIp(), null, true);
    }

    public static String getHostUrl() {
        return buildUrl(ServerConfig.getInstance().getDnsServerIp(), null, true);
    }

    /**
     * Gives the same URL as getSmbServerUrl.
     */
    public static String getUpgradeUrl() {
        return getSmbServerUrl();
    }

    public static String getHttpsUrl() {
        return buildUrl(ServerConfig.getInstance().getIotServerIp(), null, true);
    }

    public static String getLogUrl() {
        return buildUrl(ServerConfig.getInstance().getPayServerIp(), null, true);
    }

    public static String getAlarmUrl() {
        return buildUrl(ServerConfig.getInstance().getSmbServerIp(), null, true);
    }

    public static String getAvatarUrl() {
        return buildUrl(ServerConfig.getInstance().getCdsServerIp(), null, true);
    }

    /**
     * getRelayUrl, getBackupUrl and getDefaultUrl all build the same URL from the API server host.
     */
    public static String getBackupUrl() {
        return buildUrl(ServerConfig.getInstance().getApiServerIp(), null, true);
    }

    public static String getCdnUrl() {
        return buildUrl(ServerConfig.getInstance().getCdsServerIp(), null, true);
    }

    /**
     * Gives the same URL as getRetailServerUrl.
     */
    public static String getCloudUrl() {
        return getRetailServerUrl();
    }

    public static String getDefaultUrl() {
        return buildUrl(ServerConfig.getInstance().getApiServerIp(), null, true);
    }

    public static String getFeedbackUrl() {
        return buildUrl(ServerConfig.getInstance().getOperateIp(), null, true);
    }

    public static String getLiveUrl() {
        return buildUrl(ServerConfig.getInstance().getVisServerIp(), null, true);
    }

    public static String getMediaUrl() {
        return buildUrl(ServerConfig.getInstance().getFmsServer(), null, true);
    }

    public static String getPlaybackUrl() {
        return buildUrl(ServerConfig.getInstance().getCdsServerIp(), null, true);
    }

    public static String getPushUrl() {
        return buildUrl(ServerConfig.getInstance().getUpnsPnServer(), null, true);
    }

    public static String getRtmpUrl() {
        return buildUrl(ServerConfig.getInstance().getFmsServer(), null, true);
    }

    public static String getSecondaryUrl() {
        return buildUrl(ServerConfig.getInstance().getAndlinkServerIp(), null, true);
    }

    public static String getSignalingUrl() {
        return buildUrl(ServerConfig.getInstance().getMqttServerIp(), null, true);
    }

    public static String getSnapshotUrl() {
        return buildUrl(ServerConfig.getInstance().getCdsServerIp(), null, true);
    }

    public static String getStunUrl() {
        return buildUrl(ServerConfig.getInstance().getStunServerIp(), null, true);
    }

    public static String getTokenUrl() {
        return buildUrl(ServerConfig.getInstance().getCasServerIp(), null, true);
    }

    public static String getTurnUrl() {
        return buildUrl(ServerConfig.getInstance().getIndustryBiServerName(), "", true);
    }

    public static String getUploadUrl() {
        return buildUrl(ServerConfig.getInstance().getCdsServerIp(), null, true);
    }

    /**
     * Gives the same URL as getVmsClientServerUrl.
     */
    public static String getStoreUrl() {
        return getVmsClientServerUrl();
    }

    public static String getGbApiServerUrl() {
        return buildUrl(ServerConfig.getInstance().getGbApiServer(), null, true);
    }

    /**
     * The raw getters below return ServerConfig values exactly as held, with no scheme and no null
     * check.
     */
    public static String getHost() {
        return ServerConfig.getInstance().getRelayServerIp();
    }

    public static String getRawCloudDomain() {
        return ServerConfig.getInstance().getStunServerIp();
    }

    public static String getRawMessageDomain() {
        return ServerConfig.getInstance().getNewReturnServer();
    }

    public static String getRawStunDomain() {
        return ServerConfig.getInstance().getNewStunServer();
    }

    /**
     * True for both staging environments; Pro and ProInt report false.
     */
    public static boolean isDebugMode() {
        return environment == Environment2.Stg || environment == Environment2.StgInt;
    }

    /**
     * Pro and ProInt allow https selection in the environment-dependent getters, and Stg and
     * StgInt make isDebugMode true.
     */
    public enum Environment2 {
        Pro,
        Stg,
        ProInt,
        StgInt,
    }
}
