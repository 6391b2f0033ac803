/*
 * Builds the web and H5 page addresses the app opens, picking a staging or production host and a
 * domestic or international host. The staging flag and connectUrl are fixed once, when the class
 * loads, from the GeneralInfo preferences. getInstance and reset store the chosen host in baseUrl
 * before constructing an instance, because every instance field is a string built from baseUrl at
 * construction time. An instance therefore keeps the host that was current when it was made.
 */
package com.privarex.industry.ui.h5;

import com.privarex.industry.IPCamApplication;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.prefs.PreferenceStore;
import com.v2.clsdk.util.LocaleUtils;

public class AppUrls {
    /**
     * 环境配置
     */
    private static final PreferenceStore generalInfoStore = PreferenceStore.getInstance(IPCamApplication.getAppContext(), "GeneralInfo");
    /**
     * Read only at class load and never re-read by reset, so a changed Environment preference
     * takes effect only in a new process.
     */
    private static boolean isStaging = generalInfoStore.getBoolean("Environment", false);
    private static String stgServer = "https://web.staging.example";
    private static String prodServer = "https://web.example";

    private static String stgMmgServer = "http://client.staging.example";
    private static String mmgServer = "https://client.example";

    public static String connectUrl;

    private static AppUrls instance;
    private static String baseUrl;

    static {
        connectUrl = isStaging ? "https://www.staging.example/connect" : "https://www.example/connect";
    }

    public static AppUrls getInstance() {
        if (instance == null) {
            // baseUrl must be set before the constructor runs, since the field initializers below
            // concatenate it; while it is null they would begin with "null".
            baseUrl = getBaseUrl();
            instance = new AppUrls();
        }

        return instance;
    }

    private static String getBaseUrl() {
        boolean isDomestic = AppConfig.isDomestic;
        if (isDomestic) {
            return isStaging ? stgServer : prodServer;
        } else {
            return isStaging ? stgMmgServer : mmgServer;
        }
    }

    /**
     * Recomputes the host from the current AppConfig.isDomestic and replaces the singleton;
     * callers still holding the old instance keep its old URLs.
     */
    public static void reset() {
        baseUrl = getBaseUrl();

        instance = new AppUrls();
    }

    public String videoBootUrl = baseUrl + "/rn/videoBoot/index";

    public String feedbackQuestionsUrl = baseUrl + "/rn/feedback/questions";

    public String doorbellQuestionsUrl = baseUrl + "/doorbell/questions";

    public String userAgreementUrl = baseUrl + "/rn/disclaimer/userAgreement";

    public String appDisclaimerUrl = baseUrl + "/static/html/app-disclaimer.html";

    public String doorbellAddUrl = baseUrl + "/doorbell/doorbellAdd";

    public String deviceTypeListUrl = baseUrl + "/rn/deviceAddV3/deviceTypeList";

    public String addModeListUrl = baseUrl + "/rn/deviceAddV3/addModeList";

    public String deviceListUrl = baseUrl + "/rn/deviceAddSelf/deviceList";

    public String addModeListAltUrl = baseUrl + "/rn/deviceAddV3/addModeList";

    public String unBundlingUrl = baseUrl + "/rn/deviceAddV3/unBundling";

    public String cloudServiceUrl = baseUrl + "/rn/cloudService/cloudService";

    public String serviceTrialUrl = baseUrl + "/open/serviceTrialAdv";

    public String purchaseUrl = baseUrl + "/purchase/app_purchaseApp?themeconf=3";

    public String privacyPolicyUrl = (LocaleUtils.getLocale().contains("zh")) ?
            "https://download.example/app/privacyPolicy_zh.html" :
            "https://download.example/app/privacyPolicy_en.html";

    public String stagingWebUrl = "https://web.staging.example";

    public String downloadUrl = "https://download-cn.example";

    public String privacyPolicyZhUrl = "https://download-intl.example/app/privacyPolicy_zh.html?appName=DemoApp";
    public String privacyPolicyEnUrl = "https://web.example/static/html/app/privacyPolicy_en.html";

    /**
     * Must stay below the two fields it reads, since instance initializers run in textual order
     * and would otherwise see null.
     */
    public String localizedPrivacyPolicyUrl = LocaleUtils.getLocale().contains("zh") ? privacyPolicyZhUrl : privacyPolicyEnUrl;

    public String deviceParametersUrl = baseUrl + "/rn/deviceSetting/parameters";

    public String familyInviteUrl = baseUrl + "/rn/deviceSetting/familyInvite";

    public String serviceDescriptionUrl = getBaseUrl() + "/app/v1/serviceDescription";

    public String manFlowStatUrl = getBaseUrl() + "/app/v1/manFlowStat";


}
