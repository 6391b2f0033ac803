/*
 * Passes a domain map to the shared ServerConfig and returns its result, except that a null map is
 * logged and reported as false.
 */
package com.v2.clsdk.util2;

import java.util.Map;

import com.v2.clsdk.common.Logger;
import com.v2.clsdk.config.ServerConfig;

public class DomainUpdater {
    private static final String TAG = "DnsUtils";

    public static boolean updateDomains(Map<String, String> domainMap) {
        if (domainMap == null) {
            Logger.log(TAG, "updateDomains map is null");
            return false;
        }
        return ServerConfig.getInstance().updateDomains(domainMap);
    }
}
