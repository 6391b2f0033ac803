/*
 * Derives the selected country's code for test environments. Outside a test environment, with no
 * signed-in account, or for country 86, it returns an empty suffix or 0.
 */
package com.privarex.industry.business.adddevice.helper;

import android.text.TextUtils;

import com.privarex.industry.config.AppConfig;
import com.privarex.industry.module.country.CountryManager;
import app.cloud.manager.CloudManager;

public class CountryCodeUtil {
    //国家号为86不加后缀
    public static String getCountryCodeSuffix(){
        if (!AppConfig.isTestEnv ||TextUtils.isEmpty( CloudManager.getInstance().getAccount())){
            return "";
        }else{
            int countryId = CountryManager.getInstance().getSelectedId();
            // %06d pads the id with zeros to six digits, so country 1 gives "_CD_000001" and
            // country 852 gives "_CD_000852".
            return 86 == countryId ? "" : String.format("_CD_%06d", countryId);
        }
    }

    public static int getCountryCode(){
        if (!AppConfig.isTestEnv  ||TextUtils.isEmpty( CloudManager.getInstance().getAccount())){
            return 0;
        }else{
            int countryId = CountryManager.getInstance().getSelectedId();
            // The numeric form follows the same rule: 86 gives 0, 852 gives 852.
            return 86 == countryId ? 0 : countryId;
        }
    }
}
