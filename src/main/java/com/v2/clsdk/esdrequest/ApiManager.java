/*
 * Process-wide holder for one RequestParams and the four request wrappers built from it. init must
 * run before any getter returns non-null. init builds the shared params and one ApiEnvironment,
 * then configures each wrapper with a different base URL from DnsHelper: relay, status, host and
 * upgrade. Every wrapper shares the same RequestParams object.
 */
package com.v2.clsdk.esdrequest;

import android.os.Build;

import com.v2.clsdk.ConfigProviderImpl;
import com.v2.clsdk.config.DnsHelper;
import app.cloud.request.RequestParams;
import app.callback.ApiEnvironment;

public class ApiManager {
	private static ApiManager instance;
	private RequestParams requestClient;

	private EsdRequestApi cloudApi;
	private P2pRequestApi p2pApi;
	private DnsRequestApi dnsApi;
	private SmbProductApi smbApi;

	/**
	 * Lazy creation without locking, so concurrent first calls can each construct an instance.
	 */
	public static ApiManager getInstance() {
		if (instance == null) {
			instance = new ApiManager();
		}

		return instance;
	}

	private String buildUserAgent() {
		return "Android/(" + Build.MODEL + ";" + Build.VERSION.SDK_INT + ";demo_android)";
	}

	public RequestParams getRequestClient() {
		return requestClient;
	}

	public DnsRequestApi getDnsApi() {
		return dnsApi;
	}

	public EsdRequestApi getCloudApi() {
		return cloudApi;
	}

	public P2pRequestApi getP2pApi() {
		return p2pApi;
	}

	public SmbProductApi getSmbApi() {
		return smbApi;
	}

	/**
	 * Calling init again replaces the params and all four wrappers. References obtained earlier
	 * keep the old objects.
	 */
	public void init(RequestParams.ProductInfoProvider productInfoProvider, String productId, String productSecret, String uuid) {
		requestClient = RequestParams.create(productInfoProvider, productId, productSecret, uuid);
		ApiEnvironment apiEnvironment = ConfigProviderImpl.create();

		cloudApi = EsdRequestApi.create(requestClient);
		cloudApi.configure(DnsHelper.getRelayUrl(), apiEnvironment);

		p2pApi = P2pRequestApi.create(requestClient);
		p2pApi.configure(DnsHelper.getStatusUrl(), apiEnvironment);

		dnsApi = DnsRequestApi.create(requestClient);
		dnsApi.configure(DnsHelper.getHostUrl(), apiEnvironment);

		smbApi = SmbProductApi.create(requestClient);
		smbApi.configure(DnsHelper.getUpgradeUrl(), apiEnvironment);
	}

	/**
	 * Writes into the shared params that every wrapper reads. The call is ignored before init.
	 */
	public void reportLog(String key, String val) {
		if (requestClient != null) {
			requestClient.put(key, val);
		}
	}
}
