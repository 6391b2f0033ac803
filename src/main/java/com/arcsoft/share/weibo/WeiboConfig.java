/*
 * Holds the OAuth redirect URI and the comma-separated permission scope string that
 * WeiboAuthenticator passes into AuthInfo.
 */
package com.arcsoft.share.weibo;

public interface WeiboConfig {
	public static final String redirectUri = "https://www.redirect.example";
	
	//此处的各个权限信息用于 第三方应用 向用户索取相关的权限，value传入相关权限字符串，多个权限以“,”分隔
	public static final String scope = 
			"email,"
			+ "direct_messages_read,"
			+ "direct_messages_write,"
			+ "friendships_groups_read,"
			+ "friendships_groups_write,"
			+ "statuses_to_me_read,"
			+ "follow_app_official_microblog,"
			+ "invitation_write";
	
}
