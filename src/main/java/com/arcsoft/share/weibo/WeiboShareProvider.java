/*
 * Shares text or an image to Weibo as a ShareBase channel, kept as one static instance through
 * getInstance and release. setShareData and setContentAndListener first load the stored token
 * through TokenStore. With a valid session they post at once through a lazily built
 * WeiboStatusPoster; otherwise they start web authorization with authListener, which saves the new
 * token and then posts the content and image held by ShareBase. Both paths end in requestListener,
 * which recycles a set image and reports completion or cancellation for the Weibo platform.
 */
package com.arcsoft.share.weibo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.arcsoft.share.ShareBase;
import com.arcsoft.share.ShareChannel;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.Status;
import com.sina.weibo.sdk.openapi.models.StatusList;
import com.sina.weibo.sdk.utils.LogUtil;

public class WeiboShareProvider extends ShareBase {

	private static final String TAG = "WeiboShare";

	private static WeiboShareProvider instance;

	private WeiboAuthenticator authenticator;
	/**
	 * Created on the first post and reused afterwards; it keeps the token that was loaded when it
	 * was built.
	 */
	private WeiboStatusPoster stauSender;
	private Oauth2AccessToken accessToken;

	private WeiboAuthListener authListener = new WeiboAuthListener() {

		@Override
		public void onCancel() {

		}

		@Override
		public void onComplete(Bundle values) {
			// Reached after authorizeWeb; with a valid token, the content stored earlier through
			// the ShareBase setters is posted, and getImage decides between a plain update and an
			// upload.
			accessToken = Oauth2AccessToken.parseAccessToken(values);

			if (accessToken.isSessionValid()) {
				TokenStore.save(activity, accessToken);

				if (stauSender == null) {
					stauSender = new WeiboStatusPoster(activity);
				}
				Log.i("weibo",
						"weibo image == null ? "
								+ (getImage() == null));
				if (getImage() == null) {
					stauSender.postText(getContent(), requestListener);
				} else {
					stauSender.postImageWithListener(getContent(),
							getImage(), requestListener);
				}

			} else {
				String code = values.getString("code");
				Log.i("weibo", "Auth error Obtained the code: " + code);
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			// An authorization error reaches the share listener as a cancellation.
			notifyCancel(ShareChannel.Platform.Weibo);
		}

	};

	public WeiboShareProvider(Activity activity) {
		super(activity);
	}

	public static WeiboShareProvider getInstance(Activity activity) {
		// The activity argument is used only when no instance exists; later calls return the first
		// object, with its original activity, until release clears it.
		if (instance == null) {
			instance = new WeiboShareProvider(activity);
		}
		return instance;
	}

	public static void release() {
		if (instance != null) {
			// destroy runs before the reference is dropped, so the next getInstance starts from a
			// fresh object.
			instance.destroy();
		}
		instance = null;
	}

	@Override
	public void clearAccount() {
		TokenStore.clear(activity);
	}

	@Override
	public boolean isSupported() {
		// True only when a stored token has a valid session; as a side effect, this also refreshes
		// the accessToken field.
		accessToken = TokenStore.load(activity);
		if (accessToken.isSessionValid()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void setContentAndListener(String content, ShareChannel.ShareListener l) {
		super.setContentAndListener(content, l);
		// With a valid session the content is posted as plain text; otherwise authorization runs
		// first, and authListener posts once a token arrives.
		accessToken = TokenStore.load(activity);
		if (accessToken.isSessionValid()) {
			if (stauSender == null) {
				stauSender = new WeiboStatusPoster(activity);
			}
			stauSender.postText(content, requestListener);
		} else {
			authenticator = new WeiboAuthenticator(activity, authListener);
			authenticator.authorizeWeb();
		}
	}

	private RequestListener requestListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			// recycle runs only when an image was set, and only after the request has ended, in
			// either callback.
			if (getImage() != null) {
				recycle();
			}
			if (!TextUtils.isEmpty(response)) {
				LogUtil.i(TAG, response);
				// The response prefix picks the parser: a list of statuses or a single created
				// status.
				if (response.startsWith("{\"statuses\"")) {
					// 调用 StatusList#parse 解析字符串成微博列表对象
					StatusList statuses = StatusList.parse(response);
				} else if (response.startsWith("{\"created_at\"")) {
					// 调用 Status#parse 解析字符串成微博对象
					Status status = Status.parse(response);
				}

			}
			// Completion is reported even when the response is empty.
			notifyComplete(ShareChannel.Platform.Weibo);
		}

		@Override
		public void onWeiboException(WeiboException e) {
			if (getImage() != null) {
				recycle();
			}
			LogUtil.e(TAG, e.getMessage());
			ErrorInfo info = ErrorInfo.parse(e.getMessage());
			// Any request error is reported as a cancellation for the Weibo platform.
			notifyCancel(ShareChannel.Platform.Weibo);
		}

	};

	@Override
	public void setShareData(String title, String content, Bitmap image,
			ShareChannel.ShareListener l) {
		super.setShareData(title, content, image, l);
		accessToken = TokenStore.load(activity);
		if (accessToken.isSessionValid()) {
			if (stauSender == null) {
				stauSender = new WeiboStatusPoster(activity);
			}
			Log.i("weibo", "weibo image == null ? " + (image == null));
			// A null image posts the content as text through update; a bitmap is sent with the
			// same content through upload.
			if (image == null) {
				stauSender.postText(content, requestListener);
			} else {
				stauSender.postImageWithListener(content, image, requestListener);
			}

		} else {
			authenticator = new WeiboAuthenticator(activity, authListener);
			authenticator.authorizeWeb();
		}
	}

}
