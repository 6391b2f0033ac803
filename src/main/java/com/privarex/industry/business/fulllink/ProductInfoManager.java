/*
 * Holds product-level settings fetched from the server and exposes them through getters.
 * getProductInfo asks PrivarexApiClient for the attributes of the current product's app key. A
 * response with failflag 0 is turned into JSON text for parse, which fills the fields and, on
 * success, sets isInited. Until then the fields keep their defaults, such as 0 for the full-link
 * flag that CLGPManager.onEvent checks. init separately sets up storage paths and writes, then
 * deletes, a temporary copy of a bundled raw resource.
 */
package com.privarex.industry.business.fulllink;

import android.content.Context;
import android.text.TextUtils;

import com.v2.clsdk.common.Logger;
import com.arcsoft.privarex.PrivarexApiClient;
import com.privarex.industry.R;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.media2.StoragePaths;
import app.callback.ResponseCallback;
import com.v2.clhttpclient.api.model.GetProductKeyInfoResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfoManager {

    private static final String TAG = "ProductInfoManager";

    /**
     * Created on the first getInstance call.
     */
    private static ProductInfoManager instance;

    /**
     * JSON attribute names read by parse.
     */
    private static final String PURCHASE_URL                       = "PURCHASE_URL";
    private static final String FRTutorialUrl                      = "registerUrl";
    private static final String NewFRTutorialUrl                   = "newregisterUrl";
    private static final String ProductKey                         = "key";
    private static final String Server_Support_On_Off_Schedule     = "OpenScheduleOnOff";
    private static final String Support_Play_SD_Card_By_Return     = "playbackReturn";
    private static final String Support_Play_Live_By_Return        = "liveReturn";
    private static final String Support_FULL_LINK                  = "appTrackLog";
    private static final String RefreshTime                        = "playIdleTime";
    private static final String VipRefreshTime                     = "vipPlayIdleTime";

    /**
     * mVipRefreshTime and mRefreshDivideTime are static, so they belong to the class rather than
     * the instance; both fall back to AppConfig.getPollIntervalSec() when their attribute is
     * absent.
     */
    private static int mVipRefreshTime;
    private String mProductKey;
    private String mPurchaseUrl;
    private String mFRTutorialVideoUrl;
    private String mNewFRTutorialVideoUrl;
    private int mServerSupportOnOffSchedule;
    /**
     * The default of 1 makes both return-based playback checks report false until parse reads 0.
     */
    private int mSupportPlaySDCardByReturn = 1;
    private int mSupportPlayLiveByReturn = 1;
    private int mSupportUploadFullLinkLog;
    private boolean isInited;
    private static int mRefreshDivideTime;

    public static ProductInfoManager getInstance() {
        if (instance == null) {
            instance = new ProductInfoManager();
        }

        return instance;
    }

    private ProductInfoManager() {

    }

    /**
     * Returns false for empty text or invalid JSON. Only the JSONObject constructor can throw,
     * because the opt calls return defaults for missing keys, so a failure leaves every field
     * unchanged.
     */
    private boolean parse(final String info) {
        Logger.log(TAG, "getProductKeyInfo is " + info);
        if (!TextUtils.isEmpty(info)) {
            try {
                JSONObject json = new JSONObject(info);
                mPurchaseUrl = json.optString(PURCHASE_URL);
                mFRTutorialVideoUrl = json.optString(FRTutorialUrl);
                mNewFRTutorialVideoUrl = json.optString(NewFRTutorialUrl);
                mServerSupportOnOffSchedule = json.optInt(Server_Support_On_Off_Schedule);
                // Missing keys get defaults: 1 for the two return flags and 0 for full-link
                // upload, so without appTrackLog CLGPManager sends no events.
                mSupportPlaySDCardByReturn = json.optInt(Support_Play_SD_Card_By_Return, 1);
                mSupportPlayLiveByReturn = json.optInt(Support_Play_Live_By_Return, 1);
                mSupportUploadFullLinkLog = json.optInt(Support_FULL_LINK, 0);
                mRefreshDivideTime = json.optInt(RefreshTime, AppConfig.getPollIntervalSec());
                mVipRefreshTime = json.optInt(VipRefreshTime,AppConfig.getPollIntervalSec());
                Logger.log("mVipRefreshTime = "+mVipRefreshTime);

                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    public String getFRTutorialVideoUrl() {
        return mFRTutorialVideoUrl;
    }

    public boolean getProductInfo() {
        // Only the request is started under the lock. The flag is read after queryProductKeyInfo
        // returns, so it reflects the callback only if the callback has already run; otherwise a
        // later call reports it.
        synchronized (instance) {
            if (!isInited) {
                ResponseCallback<GetProductKeyInfoResult> callback = new ResponseCallback<GetProductKeyInfoResult>() {

                    @Override
                    public void onResponse(GetProductKeyInfoResult result) {
                        // A null result, a nonzero failflag or missing attributes leave isInited
                        // unchanged, so the next getProductInfo call queries again.
                        if (null != result && 0 == result.getFailflag() && !(null == result.getAttributes())) {
                            String info = result.getAttributes().getAsJsonObject().toString();
                            Logger.log("info = " + info);
                            // isInited follows the outcome of parse, so a parse failure lets
                            // getProductInfo retry.
                            isInited = parse(info);
                        }
                    }
                };

                app.client.FullClient client = PrivarexApiClient.getInstance();
                client.queryProductKeyInfo(AppConfig.currentProduct.getAppKey(), callback);
            }
        }

        return isInited;
    }

    public String getProductKey() {
        return mProductKey;
    }

    public String getPurchaseUrl() {
        return mPurchaseUrl;
    }

    public int getRefreshDevideTime() {
        return mRefreshDivideTime;
    }

    public int getServerSupportOnOffSchedule() {
        return mServerSupportOnOffSchedule;
    }

    public int getSupportUploadFullLinkLog() {
        return mSupportUploadFullLinkLog;
    }

    public int getVipRefreshTime() {
        return mVipRefreshTime;
    }

    public String getmNewFRTutorialVideoUrl() {
        return mNewFRTutorialVideoUrl;
    }

    public void init(final Context appContext) {
        // Skips all work once a product key is set.
        if (!TextUtils.isEmpty(mProductKey)) {
            return;
        }

        // StoragePaths must be initialized before getCacheDir is used.
        StoragePaths.init(appContext);

        File iconFile = new File(StoragePaths.getCacheDir(), "temp");
        try {
            if (!iconFile.getParentFile().exists()) {
                iconFile.getParentFile().mkdirs();
            }

            // Removes any earlier temp file so the copy below starts fresh.
            if (iconFile.exists()) {
                iconFile.delete();
            }

            FileOutputStream output = new FileOutputStream(iconFile);
            InputStream is = appContext.getResources().openRawResource(R.raw.icon_app);
            byte[] buffer = new byte[1024];
            iconFile.createNewFile();
            int len;

            // Copies the raw resource in 1024-byte chunks until read returns -1 at the end of the
            // stream.
            while ((len = is.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }

            is.close();
            output.flush();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        iconFile.delete();
    }

    public boolean isInit() {
        return isInited;
    }

    /**
     * True only when the server value is 0; with the default of 1 it returns false.
     */
    public boolean isSupportPlayLiveByReturn() {
        return mSupportPlayLiveByReturn == 0;
    }

    public boolean isSupportPlaySDCardByReturn() {
        return mSupportPlaySDCardByReturn == 0;
    }
}
