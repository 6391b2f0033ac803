/*
 * Stores the Weibo token in one private preferences file and reads it back for the share code.
 * Only the token string and its expiry time are kept.
 */
package com.arcsoft.share.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in the app's preferences.
 */
class TokenStore {
	private static final String PREFS = "weibo_token";

	static void save(Activity activity, Oauth2AccessToken token) {
		prefs(activity).edit().putString("token", token.getToken())
				.putLong("expiresTime", token.getExpiresTime()).apply();
	}

	static Oauth2AccessToken load(Activity activity) {
		SharedPreferences prefs = prefs(activity);
		// Missing keys yield an empty token with an expiry of 0, never null.
		return new Oauth2AccessToken(prefs.getString("token", ""), prefs.getLong("expiresTime", 0));
	}

	/**
	 * Removes every key in this file, so the next load returns the empty token.
	 */
	static void clear(Activity activity) {
		prefs(activity).edit().clear().apply();
	}

	private static SharedPreferences prefs(Activity activity) {
		return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
