/*
 * Base for Douban helpers that keeps a context and uses it on each call to read the access token
 * from DoubanAccountStore and to get the ShareStore.
 */
package com.arcsoft.share.douban;

import android.content.Context;

import com.arcsoft.share.douban.net.ShareStore;

public class DoubanBase {
	Context context;
	protected String name;
	
	DoubanBase(Context context) {
		// Storing the application context keeps this object from holding on to an Activity.
		this.context = context.getApplicationContext();
	}
	
	protected String getAccessToken() {
		return DoubanAccountStore.get(context).getAccessToken();
	}
	
	protected ShareStore getStore() {
	    return ShareStore.get(context);
	}
}
