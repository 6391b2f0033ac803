/*
 * Performs two lookups against configured service URLs, using product_key and product_secret from
 * the shared RequestParams. getLogonPrivInfo posts an XML privilege request that is DES-encrypted,
 * compressed and encoded, then URL-encoded into the form field homelinkreq, and returns the parsed
 * result. getP2pAddress signs a JSON lookup with decryptResponse and sends it synchronously. It
 * unwraps a nested JSON reply into a TextCode holding the address and port.
 */
package com.v2.clsdk.esdrequest;

import android.content.Context;
import android.text.TextUtils;

import com.v2.clsdk.common.Logger;
import com.v2.clsdk.util.CryptoUtils;
import com.v2.clsdk.model.LogonPrivInfoResult;
import app.cloud.request.ApiSecurity;
import app.cloud.request.BaseRequestWrapper;
import app.cloud.request.RequestParams;
import device.message.TextCode;
import f.o.a.session.SessionDef;
import app.http2.HttpResult;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class P2pRequestApi extends BaseRequestWrapper {
	private final static String LOG_TAG = "P2pRequestAPI";

	private final static String LOOKUP_PATH = "/lookup/v1/address/get";
	private final static String HOMELINK_PATH = "/tomcat-v1/homelink";

	private String token2;

	private P2pRequestApi(RequestParams requestParams) {
		paramStore = requestParams;
	}

	public static P2pRequestApi create(RequestParams requestParams) {
		return new P2pRequestApi(requestParams);
	}

	public LogonPrivInfoResult getLogonPrivInfo() {
		LogonPrivInfoResult logonPrivInfoResult = null;
		String content = "";
		try {
			String xml = String.format(
					"<?xml version=\"1.0\" encoding=\"utf-8\" ?><ExtendInfo><action>getPrivs</action><productKey>%s</productKey></ExtendInfo>",
					paramStore.get("product_key"));
			// If building the body throws, content stays empty and the request below is still
			// sent. URLEncoder.encode without a charset uses the platform default encoding.
			content = String.format("homelinkreq=%s", URLEncoder.encode(CryptoUtils.compressAndEncode(CryptoUtils.desEncrypt(xml))));
		} catch (Exception e) {
			e.printStackTrace();
		}
		logonPrivInfoResult = fetchParsed(apiConfig.getBackupUrl(), HOMELINK_PATH, content,
				LogonPrivInfoResult.class);

		return logonPrivInfoResult;
	}

	public TextCode getP2pAddress(Context context) {
		try {
			JSONObject params = new JSONObject();
			params.put("client_id", paramStore.get("product_key"));
			params.put("type", 1);
			params.put("device_id", SessionDef.getDeviceUuid(context));
			// The sign covers the JSON with client_id, type 1 and device_id, and is computed
			// before it is added.
			params.put("sign", decryptResponse(params.toString()));

			String hostUrl = apiConfig.getRelayIpListUrl();

			HttpResult hr = sendSync(hostUrl, LOOKUP_PATH, params.toString());
			// A non-zero SDK code means transport failure, and the method returns null without
			// reading the body.
			if (hr.getSdkCode() != 0) {
				return null;
			}

			String result = hr.getMessage();
			if (!TextUtils.isEmpty(result)) {
				JSONObject responseJo = new JSONObject(result);
				// optInt yields 0 when failflag is missing, so a reply with no failflag is treated
				// as success.
				int failflag = responseJo.optInt("failflag");
				if (failflag == 0) {
					JSONObject dataInfoJo = responseJo.optJSONObject("data");
					if (dataInfoJo != null) {
						String xmppInfo = dataInfoJo.optString("xmpp");
						if (!TextUtils.isEmpty(xmppInfo)) {
							// The "xmpp" value is itself JSON text and is parsed a second time. A
							// missing port becomes 0. A null is returned only when the address is
							// empty.
							JSONObject xmppInfoJo = new JSONObject(xmppInfo);
							String address = xmppInfoJo.optString("address");
							int port = xmppInfoJo.optInt("port");
							if (!TextUtils.isEmpty(address)) {
								TextCode textCode = new TextCode();
								textCode.text = address;
								textCode.code = port;
								return textCode;
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			// Only JSONException is caught. It is logged, and the method falls through to return
			// null.
			Logger.i(LOG_TAG, "json exception " + e.toString());
		}
		return null;
	}

	public void setToken(String token) {
		token2 = token;
	}

	@Override
	public String decryptResponse(String text) {
		return ApiSecurity.getInstance().decryptWithSecret((String) paramStore.get("product_secret"), text);
	}

	@Override
	public String signPayload(String payload) {
		return null;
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
	public String hashPayload(String payload) {
		return null;
	}

	@Override
	public JSONObject buildParamsJson(RequestParams entries) {
		return null;
	}
}
