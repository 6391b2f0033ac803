/*
 * Serves server addresses for the SDK from one ini file, read through an IniReader built from
 * DnsHelper.getConfigFilePath() when the lazily created singleton is first made. Every getter
 * passes a fixed key to lookup, which returns that key's value from the reader, so the getters
 * differ only in which key they read, and several of them read the same key. reset drops both the
 * reader and the shared instance, so the next getInstance call builds a fresh object that reads
 * the config path again. setServerIni reloads the reader from another file and updateDomains
 * writes a map of entries back through the reader; both affect every later lookup.
 */
package com.v2.clsdk.config;

import android.text.TextUtils;

import com.v2.clsdk.common.Logger;

import java.util.Map;

public class ServerConfig {
    private static final String tag = "ServerConfigWrapper";
    public static final String cloudIni = "cloud.ini";
    public static final String cloudProIni = "cloud_pro.ini";
    public static final String cloudStgIni = "cloud_stg.ini";
    public static final String cloudProIntIni = "cloud_pro_int.ini";
    public static final String cloudStgIntIni = "cloud_stg_int.ini";
    private static final String adsServerIpKey = "ads_server_ip";
    private static final String andlinkServerIpKey = "andlink_server_ip";
    private static final String apiServerIpKey = "api_server_ip";
    private static final String argusServerIpKey = "argus_server_ip";
    private static final String autoUpdateServerIpKey = "auto_update_server_ip";
    private static final String algServerIpKey = "alg_server_ip";
    private static final String casServerIpKey = "cas_server_ip";
    private static final String dnsServerIpKey = "dns_server_ip";
    private static final String fmsServerKey = "fms_server";
    private static final String h5ServerKey = "h5_server";
    private static final String smbServerIpKey = "privarexSMB_server_ip";
    private static final String gwServerIpKey = "gw_server_ip";
    private static final String mqttServerIpKey = "mqtt_server_ip";
    private static final String lecamPurchaseServerIpKey = "lecam_purchase_server_ip";
    private static final String newReturnServerKey = "new_return_server";
    private static final String newStunServerKey = "new_stun_server";
    private static final String cdsServerIpKey = "cds_server_ip";
    private static final String gbApiServerKey = "gb_api_server";
    private static final String openThirdServerIpKey = "open_third_server_ip";
    private static final String payServerIpKey = "pay_server_ip";
    private static final String iotServerIpKey = "iot_server_ip";
    private static final String iotH5ServerKey = "iot_h5_server";
    private static final String operateIpKey = "operate_ip";
    private static final String relayServerIpKey = "relay_server_ip";
    private static final String stunServerIpKey = "stun_server_ip";
    private static final String upnsPnServerKey = "upns_pnserver";
    private static final String upnsXmppIpKey = "upns_xmpp_ip";
    private static final String visServerIpKey = "vis_server_ip";
    private static final String noticeCenterKey="notice_center";
    /**
     * Created in the constructor and set to null only by reset; once it is null, lookups return an
     * empty string, setServerIni does nothing and updateDomains returns false.
     */
    private IniReader iniReader;
    private static final String purchaseServiceIpKey = "purchase_service_ip";
    private static final String retailServerNameKey = "retail_server_name";
    private static final String industryBiServerNameKey = "industry_bi_server_name";
    private static final String vmsClientServerNameKey = "vmsclient_server_name";
    /**
     * Marked volatile so that the unsynchronized first check in getInstance sees either null or a
     * fully constructed object, which double-checked locking needs.
     */
    private static volatile ServerConfig instance = null;

    /**
     * The config path is read only here, so a changed path takes effect only after reset followed
     * by getInstance.
     */
    private ServerConfig() {
        iniReader = new IniReader(DnsHelper.getConfigFilePath());
    }

    /**
     * Central read path for every getter: an empty or null key is logged and yields null, a reader
     * dropped by reset yields an empty string, and otherwise the reader's value for the key is
     * returned as is.
     */
    private String lookup(String keys) {
        if (TextUtils.isEmpty(keys)) {
            Logger.error(tag, "key is null");
            return null;
        }

        // The reader is null only after reset has run on this object; callers still holding the
        // old instance then get an empty string rather than a value.
        if (iniReader == null) {
            return "";
        }
        return iniReader.getValue(keys);
    }

    /**
     * Returns the singleton instance.
     *
     * @return ServerConfig
     */
    public static ServerConfig getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops a thread that waited on the lock from building a second instance.
        if (instance == null) {
            synchronized (ServerConfig.class) {
                if (instance == null) {
                    instance = new ServerConfig();
                }
            }
        }
        return instance;
    }

    public String getSmbServerIp() {
        return lookup(smbServerIpKey);
    }

    public String getH5Server() {
        return lookup(h5ServerKey);
    }

    public String getStunServerIp() {
        return lookup(stunServerIpKey);
    }

    public String getAutoUpdateServerIp() {
        return lookup(autoUpdateServerIpKey);
    }

    public String getUpnsPnServer() {
        return lookup(upnsPnServerKey);
    }

    public String getVisServerIp() {
        return lookup(visServerIpKey);
    }

    public String getVmsClientServerName() {
        return lookup(vmsClientServerNameKey);
    }

    public String getUpnsXmppIp() {
        return lookup(upnsXmppIpKey);
    }

    /**
     * Keeps this object but removes its reader, and clears the static instance so the next
     * getInstance creates a new one; the old object keeps answering lookups with empty strings.
     */
    public synchronized void reset() {
        if (iniReader != null) {
            iniReader = null;
        }

        instance = null;
    }

    /**
     * Reloads the existing reader from the given path so later lookups see the new file's values;
     * after reset there is no reader and the call is ignored.
     */
    public void setServerIni(String filePath) {
        if (iniReader != null) {
            iniReader.loadFile(filePath, true);
        }
    }


    /**
     * Hands the map to the reader to update and persist; the result is the reader's own success
     * flag, or false when reset has already dropped the reader.
     */
    public boolean updateDomains(Map<String, String> serverAddresses) {
        if (iniReader == null) {
            Logger.info(tag, "updateDomain IniReader is null");
            return false;
        }
        return iniReader.updateAndSave(serverAddresses);
    }

    public String getAdsServerIp() {
        return lookup(adsServerIpKey);
    }

    public String getAlgServerIp() {
        return lookup(algServerIpKey);
    }

    public String getAndlinkServerIp() {
        return lookup(andlinkServerIpKey);
    }

    public String getApiServerIp() {
        return lookup(apiServerIpKey);
    }

    public String getArgusServerIp() {
        return lookup(argusServerIpKey);
    }

    public String getCasServerIp() {
        return lookup(casServerIpKey);
    }

    public String getCdsServerIp() {
        return lookup(cdsServerIpKey);
    }

    public String getDnsServerIp() {
        return lookup(dnsServerIpKey);
    }

    public String getFmsServer() {
        return lookup(fmsServerKey);
    }

    public String getGbApiServer() {
        return lookup(gbApiServerKey);
    }

    public String getGwServerIp() {
        return lookup(gwServerIpKey);
    }

    public String getIndustryBiServerName() {
        return lookup(industryBiServerNameKey);
    }

    public String getIotServerIp() {
        return lookup(iotServerIpKey);
    }

    public String getIotH5Server() {
        return lookup(iotH5ServerKey);
    }

    public String getLecamPurchaseServerIp() {
        return lookup(lecamPurchaseServerIpKey);
    }

    public String getMqttServerIp() {
        return lookup(mqttServerIpKey);
    }

    public String getNewReturnServer() {
        return lookup(newReturnServerKey);
    }

    public String getRetailServerName() {
        return lookup(retailServerNameKey);
    }

    public String getNewStunServer() {
        return lookup(newStunServerKey);
    }

    public String getOpenThirdServerIp() {
        return lookup(openThirdServerIpKey);
    }

    public String getOperateIp() {
        return lookup(operateIpKey);
    }

    public String getPayServerIp() {
        return lookup(payServerIpKey);
    }

    public String getPurchaseServiceIp() {
        return lookup(purchaseServiceIpKey);
    }

    public String getRelayServerIp() {
        return lookup(relayServerIpKey);
    }

    public String getNoticeCenter(){
        return lookup(noticeCenterKey);
    }

    /**
     * The getters from here on are aliases over keys already read above: getServiceServer and
     * getDeviceServer both read api_server_ip like getApiServerIp, so one ini entry feeds several
     * names.
     */
    public String getServiceServer() {
        return lookup(apiServerIpKey);
    }

    /**
     * Account and auth addresses are the same cas_server_ip entry.
     */
    public String getAccountServer() {
        return lookup(casServerIpKey);
    }

    public String getAuthServer() {
        return lookup(casServerIpKey);
    }

    /**
     * cds_server_ip backs getCloudServer, getFileServer, getUploadServer and getStorageServer as
     * well as getCdsServerIp.
     */
    public String getCloudServer() {
        return lookup(cdsServerIpKey);
    }

    public String getEventServer() {
        return lookup(argusServerIpKey);
    }

    public String getFileServer() {
        return lookup(cdsServerIpKey);
    }

    public String getGatewayServer() {
        return lookup(gwServerIpKey);
    }

    public String getDeviceServer() {
        return lookup(apiServerIpKey);
    }

    public String getWebServer() {
        return lookup(h5ServerKey);
    }

    /**
     * operate_ip is shared by getOperateIp, getLogServer and getStatisticsServer.
     */
    public String getLogServer() {
        return lookup(operateIpKey);
    }

    public String getUploadServer() {
        return lookup(cdsServerIpKey);
    }

    public String getMediaServer() {
        return lookup(fmsServerKey);
    }

    public String getStatisticsServer() {
        return lookup(operateIpKey);
    }

    public String getPushServer() {
        return lookup(upnsPnServerKey);
    }

    public String getStorageServer() {
        return lookup(cdsServerIpKey);
    }

    public String getStunServer() {
        return lookup(stunServerIpKey);
    }

    /**
     * Reads new_return_server, the same entry as getNewReturnServer, not either stun key.
     */
    public String getTurnServer() {
        return lookup(newReturnServerKey);
    }
}
