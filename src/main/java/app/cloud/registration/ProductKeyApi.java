/*
 * Declares lookups of product-key and bundle-id information, each delivered asynchronously to a
 * callback, and a host resolution that returns its result directly.
 */
package app.cloud.registration;

import com.v2.clhttpclient.api.model.GetBundleIdInfoResult;
import com.v2.clhttpclient.api.model.GetProductKeyInfoResult;

import app.http2.HttpResult;
import app.callback.CredentialChecker;
import app.callback.ResponseCallback;

public interface ProductKeyApi extends CredentialChecker {

	<T extends GetProductKeyInfoResult> void queryProductKeyInfo(String 	productKey, ResponseCallback<T> callback);
	<T extends GetBundleIdInfoResult> void queryBundleIdInfo(String 	bundleId, ResponseCallback<T> callback);
	
	/**
	 * Unlike the other members, returns an HttpResult to the caller instead of using a callback.
	 */
	HttpResult resolveHost(String hostname);
	
}
