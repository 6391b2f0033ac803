/*
 * Fetches banners of one type for one device and hands them to a callback. requestBanners calls
 * queryRegionInfo, parses the response message as JSON, requires code "200", reads the "data"
 * object, takes the value stored under the key equal to bannerType, and passes it to parseBanners.
 * When a callback is set it is called once per response with bannerType, and with a null list when
 * any step fails.
 */
package com.privarex.industry.ui.live.timeline;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.callback.ResponseCallback;
import app.http2.HttpResult;
import com.arcsoft.privarex.PrivarexApiClient;

/**
 * 功能描述:banner请求接口
 */
public class BannerLoader {

    /**
     * Passed to queryRegionInfo together with bannerType.
     */
    private String deviceId;
    private BannerCallback callback;
    /**
     * Used both as the request parameter and as the key looked up inside "data".
     */
    private String bannerType;

    public BannerLoader(String deviceId, String bannerType, BannerCallback callback) {
        this.deviceId = deviceId;
        this.bannerType = bannerType;
        this.callback = callback;
    }

    /**
     * Returns null for an empty string, an empty array, or JSON that fails to parse, including an
     * element that isn't an object. Otherwise it returns every item built.
     */
    public List<BannerItem> parseBanners(String arrayData) {
        if (!TextUtils.isEmpty(arrayData)) {
            List<BannerItem> list = new ArrayList<>();
            try {
                JSONArray dataArray = new JSONArray(arrayData);
                int len = dataArray.length();
                if (len > 0) {
                    for (int i = 0; i < len; i++) {
                        // getJSONObject throws instead of returning null, so fromJson always
                        // receives an object here.
                        JSONObject orAdiObj = dataArray.getJSONObject(i);
                        BannerItem item = BannerItem.fromJson(orAdiObj);
                        if (item != null) {
                            list.add(item);
                        }
                    }
                    return list;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;

    }


    public void requestBanners() {
        PrivarexApiClient.getInstance().queryRegionInfo(deviceId, bannerType, new ResponseCallback<HttpResult>() {
            @Override
            public void onResponse(HttpResult clResponse) {
                List<BannerItem> list = null;
                // Requires an SDK code of 0 and a non-empty message before any JSON parsing.
                if (clResponse != null && clResponse.getSdkCode() == 0 && !TextUtils.isEmpty(clResponse.getMessage())) {
                    try {
                        JSONObject resultObj = new JSONObject(clResponse.getMessage());
                        // optString turns a numeric code 200 into "200", so the code may be a JSON
                        // number or a string.
                        if ("200".equalsIgnoreCase(resultObj.optString("code"))) {
                            String jsonData = resultObj.optString("data");
                            if (!TextUtils.isEmpty(jsonData)) {
                                JSONObject dataObj = new JSONObject(jsonData);
                                //该类型下的banner数据
                                list = parseBanners(dataObj.optString(bannerType));
                                if (callback != null) {
                                    callback.onBannersLoaded(list, bannerType);
                                    // Returning here keeps the fallback call below from reporting
                                    // a second, null result for the same response.
                                    return;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached on a null response, a non-zero SDK code, a code other than "200", empty
                // data, or a JSONException.
                if (callback != null) {
                    callback.onBannersLoaded(null, bannerType);
                }
            }
        });

    }

    /**
     * bannerList is null on any failure and also when the array is empty.
     */
    public interface BannerCallback {
        void onBannersLoaded(List<BannerItem> bannerList, String type);
    }
}
