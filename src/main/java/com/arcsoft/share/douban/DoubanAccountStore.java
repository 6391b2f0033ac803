/*
 * Stores the Douban token fields under fixed keys in one private preferences file. get and load
 * both read them back into a new token object, save writes all four fields, and clear empties the
 * file.
 */
package com.arcsoft.share.douban;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the Douban token in the app's preferences.
 */
class DoubanAccountStore {
	private static final String PREFS = "douban_account";

	/**
	 * Missing keys come back as empty strings and an expiry of 0, so the returned token is never
	 * null, even before the first sign-in.
	 */
	static DoubanToken get(Context context) {
		SharedPreferences prefs = prefs(context);
		DoubanToken token = new DoubanToken();
		token.setAccessToken(prefs.getString("access_token", ""));
		token.setRefreshToken(prefs.getString("refresh_token", ""));
		token.setExpiresTime(prefs.getLong("expires_time", 0));
		token.setUid(prefs.getString("uid", ""));
		return token;
	}

	/**
	 * Does the same as get; the activity is used only as a Context.
	 */
	static DoubanToken load(Activity activity) {
		return get(activity);
	}

	static void save(Context context, DoubanToken token) {
		prefs(context).edit().putString("access_token", token.getAccessToken())
				.putString("refresh_token", token.getRefreshToken())
				.putLong("expires_time", token.getExpiresTime())
				.putString("uid", token.getUid()).apply();
	}

	/**
	 * Removes every key in this preferences file and no other.
	 */
	static void clear(Activity activity) {
		prefs(activity).edit().clear().apply();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
