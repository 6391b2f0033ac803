package com.arcsoft.share.douban.net;

import android.content.Context;

/**
 * The one share store of the process.
 */
public class ShareStore {
	private static ShareStore instance;

	public static ShareStore get(Context context) {
		if (instance == null) {
			instance = new ShareStore();
		}
		return instance;
	}
}
