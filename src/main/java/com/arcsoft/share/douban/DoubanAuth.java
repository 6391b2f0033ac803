/*
 * Drives the Douban sign-in flow. attachWebView loads the authorize page, and the redirect it ends
 * on must be passed to onRedirectUrl. That method trades the code for a token over HTTP, stores
 * the token, and then tells the listener. The listener must be set before a redirect arrives.
 */
package com.arcsoft.share.douban;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Douban sign-in: the web view shows the sign-in page, the redirect carries a code, the code is
 * traded for a token, which is stored.
 */
public class DoubanAuth {
	static final String REDIRECT_URI = "http://www.redirect.example/";

	public interface DoubanAuthListener {
		void onError(String error);

		void onSuccess();
	}

	private final Activity activity;
	private DoubanAuthListener listener;
	/**
	 * Set either through setToken or after a successful code exchange.
	 */
	private String token;

	public DoubanAuth(Activity activity) {
		this.activity = activity;
	}

	public void setListener(DoubanAuthListener listener) {
		this.listener = listener;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void attachWebView(WebView webView) {
		// Asks for an authorization code, sending the app key as client_id along with the fixed
		// redirect address and scope.
		webView.loadUrl(Uri.parse(DoubanClient.baseUrl + "service/auth2/auth").buildUpon()
				.appendQueryParameter("client_id", DoubanShare.getAppKey().getKey())
				.appendQueryParameter("redirect_uri", REDIRECT_URI)
				.appendQueryParameter("response_type", "code")
				.appendQueryParameter("scope", DoubanAuthConfig.SCOPE).build().toString());
	}

	/**
	 * The web view must pass every URL it navigates to. Any URL that does not start with the
	 * redirect address is ignored.
	 */
	public void onRedirectUrl(String url) {
		if (!url.startsWith(REDIRECT_URI)) {
			return;
		}
		Uri uri = Uri.parse(url);
		// A redirect without a code carries the error reason instead, and that reason is passed on
		// as it is.
		String code = uri.getQueryParameter("code");
		if (code == null) {
			listener.onError(uri.getQueryParameter("error"));
			return;
		}
		RequestParams params = new RequestParams();
		params.put("client_id", DoubanShare.getAppKey().getKey());
		params.put("redirect_uri", REDIRECT_URI);
		params.put("grant_type", "authorization_code");
		params.put("code", code);
		// Posts the code as a form and gets the token JSON back asynchronously.
		new AsyncHttpClient().post(activity, DoubanClient.baseUrl + "service/auth2/token", params,
				new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				DoubanToken2 answer = new Gson().fromJson(content, DoubanToken2.class);
				// The expiry in seconds is turned into text, because this constructor takes a
				// String.
				DoubanToken doubanToken = new DoubanToken(answer.accessToken, String.valueOf(answer.expiresIn));
				doubanToken.setRefreshToken(answer.refreshToken);
				doubanToken.setUid(answer.userId);
				// The token is saved before onSuccess runs, so the listener can already read it
				// from the store.
				DoubanAccountStore.save(activity, doubanToken);
				token = answer.accessToken;
				listener.onSuccess();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// The listener gets the response body text, not the Throwable.
				listener.onError(content);
			}
		});
	}
}
