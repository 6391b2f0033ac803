/*
 * Runs the Weibo OAuth sign-in for an activity. Either constructor builds AuthInfo from the
 * WeiboSharer app key and the WeiboConfig redirect URI and scope, loads any stored token through
 * TokenStore, and wraps AuthInfo in an SsoHandler. authorizeSso or authorizeWeb then starts the
 * client or web flow. The result goes to the caller's listener if one was given, or else to
 * AuthCallback, which saves a valid token to TokenStore. handleAuthResult passes activity-result
 * values to the SsoHandler so it can finish a flow.
 */
package com.arcsoft.share.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboAuthenticator {
	
	private Activity activity;
	private SsoHandler ssoHandler;
	private AuthInfo authInfo;
	private WeiboAuthListener authListener;
	private Oauth2AccessToken accessToken;
	private TextView textView;
	
	/**
	 * authorize sso : client
	 */
	public void authorizeSso() {
		// A listener given to the two-argument constructor takes the result instead of
		// AuthCallback, so the token is saved only if that listener saves it.
		if (authListener == null) {
			ssoHandler.authorizeClientSso(new AuthCallback());
		} else {
			ssoHandler.authorizeClientSso(authListener);
		}
	}
	
	/**
	 * authorize web
	 */
	public void authorizeWeb() {
		if (authListener == null) {
			ssoHandler.authorizeWeb(new AuthCallback());
		} else {
			ssoHandler.authorizeWeb(authListener);
		}
	}
	
	/**
	 * call SsoHandler authorizeCallBack
	 */
	protected void handleAuthResult(int requestCode, int resultCode, Intent data) {
		// ssoHandler is set by both constructors; if it is missing, auth results are ignored here.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	/**
	 * create auth instance
	 */
	public WeiboAuthenticator(Activity activity, WeiboAuthListener authListener) {
		this.activity = activity;
		// WeiboSharer.setAppKey must already have run, because getAppKey returns the static field
		// as set and getKey on a null key throws here.
		authInfo = new AuthInfo(this.activity, WeiboSharer.getAppKey().getKey(), 
				WeiboConfig.redirectUri, WeiboConfig.scope);
		/*
		 * Check if the user has already authorized
		 */
		accessToken = TokenStore.load(this.activity);
		accessToken.isSessionValid();
		
		ssoHandler = new SsoHandler(this.activity, authInfo);
		this.authListener = authListener;
	}
	
	/**
	 * create auth instance
	 */
	public WeiboAuthenticator(Activity activity) {
		this.activity = activity;
		authInfo = new AuthInfo(this.activity, WeiboSharer.getAppKey().getKey(), 
				WeiboConfig.redirectUri, WeiboConfig.scope);
		/*
		 * Check if the user has already authorized
		 */
		accessToken = TokenStore.load(this.activity);
		accessToken.isSessionValid();
		
		ssoHandler = new SsoHandler(this.activity, authInfo);
	}
	
	/**
	 * @see {@link WeiboAuthListener}
	 */
	class AuthCallback implements WeiboAuthListener {
		
		@Override
		public void onComplete(Bundle values) {
			// parseAccessToken reads the token fields from the callback bundle; when the session
			// is not valid, nothing is stored and only the code is logged.
			accessToken = Oauth2AccessToken.parseAccessToken(values);
			if (accessToken.isSessionValid()) {
				TokenStore.save(activity, accessToken);
			} else {
				// parse the code when authorized
				String code = values.getString("code");
				Log.i("weibo", "Auth error Obtained the code: " + code);
			}
		}

		@Override
		public void onCancel() {
			
		}

		@Override
		public void onWeiboException(WeiboException e) {
			
		}
		
	}
}
