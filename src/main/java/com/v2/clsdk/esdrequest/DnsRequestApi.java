/*
 * Builds signed requests for the domain-lookup and region-configuration services, reading
 * product_key and product_secret from the shared RequestParams. getGlobalDomains is synchronous.
 * It signs a JSON body, chooses a host from a token or from the DnsHelper environment, and returns
 * the parsed result, or null on any exception. getRegionConfig is asynchronous and signs its
 * parameters through the inherited decryptResponse. encryptPayload derives its AES key from the
 * product secret and the current UTC date, so its output changes at UTC midnight.
 */
package com.v2.clsdk.esdrequest;

import android.text.TextUtils;

import com.arcsoft.privarex.PrivarexApiClient;
import com.v2.clhttpclient.api.model.RegionConfigList;
import com.v2.clsdk.CloudConfig;
import com.v2.clsdk.api.model.GetGlobalDomainsResult;
import com.v2.clsdk.common.security.crypto.AesUtil;
import com.v2.clsdk.common.security.crypto.KeyUtil;
import com.v2.clsdk.config.DnsHelper;
import com.v2.clsdk.util2.SignatureUtils;
import app.cloud.request.BaseRequestWrapper;
import app.cloud.request.RequestParams;
import app.callback.ResponseCallback;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DnsRequestApi extends BaseRequestWrapper {
	private final static String LOG_TAG = "DnsRequestAPI";

	private final static String SERVICES_PATH = "/sentry/dns/app/services";
	private final static String REGION_CONFIG_PATH = "/ms/v1/region/config/list";

	private static final String AUTO_LINK_HOST = "https://auto-link.vendor.example";
	private static final String DG_LINK_HOST = "https://link-dg-hw.vendor.example";
	private static final String HK_LINK_HOST = "https://link-hk-hw.vendor.example";
	private static final String STG_LINK_HOST = "https://psh-link.stg.vendor.example";

	private DnsRequestApi(RequestParams requestParams) {
		paramStore = requestParams;
	}

	public static DnsRequestApi create(RequestParams requestParams) {
		return new DnsRequestApi(requestParams);
	}

	/**
	 * 拼接位: id=%s&key=%s&mac=%s&ver=%s&time=%d
	 */
	private String signDnsQuery(String id, String mac, long time, String key, String ver) {
		try {
			return encryptPayload((String) paramStore.get("product_secret"),
					String.format("id=%s&key=%s&mac=%s&ver=%s&time=%d", id, key, mac, ver, time), "dns-server");
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Subtracts the zone and DST offsets from local time to get the UTC calendar date as yyyyMMdd.
	 * For example, 05:00 local at UTC+8 becomes 21:00 UTC on the previous day, so the previous
	 * day's date is returned.
	 */
	private static String getDateKey() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MILLISECOND, -(calendar.get(Calendar.DST_OFFSET) + calendar.get(Calendar.ZONE_OFFSET)));
		return new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
	}

	/**
	 * The date-keyed AES key encrypts the UTF-8 bytes of requestType. The result signs the bytes
	 * that KeyUtil derives from the payload.
	 */
	private String encryptPayload(String productSecret, String payload, String requestType) throws IOException {
		String productDate = getDateKey();
		byte[] data = KeyUtil.deriveKey(payload);
		byte[] prepared = AesUtil.encrypt(AesUtil.generateKey(productSecret, productDate), requestType.getBytes("utf-8"));
		return AesUtil.sign(prepared, data);
	}

    /**
     * 获取全局域名
     * 
     * @param services
     * @param ver
     */
	public GetGlobalDomainsResult getGlobalDomains(String services, String ver) {
		GetGlobalDomainsResult result = null;

		String hostUrl = null;

		JSONObject signature = new JSONObject();
		JSONObject header0List = new JSONObject();
		long time = System.currentTimeMillis();

		// product_key fills both product_key and clientId in the body.
		String productKey = (String) paramStore.get("product_key");

		try {
			header0List.put("agentinfo", "agent_type:APP;sdk_version:" + CloudConfig.getExtra());

			signature.put("version", ver);
			signature.put("services", services);
			signature.put("product_key", productKey);
			signature.put("clientId", productKey);
			signature.put("timestamp", String.valueOf(time));

			// "abroad" for the ProInt and StgInt environments. Every other environment gets
			// "china".
			String area = DnsHelper.getEnvironment() == DnsHelper.Environment2.ProInt
					|| DnsHelper.getEnvironment() == DnsHelper.Environment2.StgInt ? "abroad" : "china";

			// Signing input: the product secret followed by key=value pairs in alphabetical key
			// order with no separators (clientId, product_key, services, timestamp, version). The
			// time here must be the same value placed in the body's timestamp.
			String testSignature = paramStore.get("product_secret") + String.format(
					"clientId=%sproduct_key=%sservices=%stimestamp=%dversion=%s", productKey, productKey, services,
					time, ver);
			String sign = SignatureUtils.sign((String) paramStore.get("product_secret"), testSignature, "sentry",
					area);
			signature.put("signature", sign);

            // A non-empty token from PrivarexApiClient is used directly as the host. Otherwise Pro
            // selects the auto-link host, ProInt the HK host, and any other environment the
            // staging host.
            hostUrl = !TextUtils.isEmpty(PrivarexApiClient.getToken()) ? PrivarexApiClient.getToken()
                    : DnsHelper.getEnvironment() == DnsHelper.Environment2.Pro ? AUTO_LINK_HOST
					: (DnsHelper.getEnvironment() == DnsHelper.Environment2.ProInt ? HK_LINK_HOST : STG_LINK_HOST);
            result = requestTypedWithBody(hostUrl, SERVICES_PATH, header0List.toString(), signature.toString(), GetGlobalDomainsResult.class,
                    null);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

    /**
     * 获取区域设定
     * 
     * @param responseCallback
     */
	public <T extends RegionConfigList> void getRegionConfig(
			ResponseCallback<T> responseCallback) {
		// The sign is computed over the JSON that holds only client_id and timestamp, then added.
		// The request is still sent if a put throws, carrying whatever fields were set.
		JSONObject params = new JSONObject();
		try {
			params.put("client_id", paramStore.get("product_key"));
			params.put("timestamp", String.valueOf(System.currentTimeMillis()));
			params.put("sign", decryptResponse(params.toString()));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		requestInferredAsync(apiConfig.getStatusUrl(), REGION_CONFIG_PATH, params.toString(), responseCallback);
	}

	@Override
	public String encryptWithKey(String plaintext) {
		return null;
	}

	@Override
	public String decryptPayload(String text) {
		return null;
	}

	@Override
	public String signPayload(String payload) {
		return null;
	}

	@Override
	public JSONObject buildParamsJson(RequestParams entries) {
		return null;
	}

	@Override
	public String hashPayload(String payload) {
		return null;
	}
}
