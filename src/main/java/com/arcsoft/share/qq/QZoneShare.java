/*
 * Shares text, links and images to QZone through the Tencent SDK, with the same singleton, app-key
 * and threading pattern as QQShare. Each share method records content and listener, builds a
 * Bundle with req_type, title, an optional summary and targetUrl, and sends it with doShareToQzone
 * on a new thread. Unlike QQShare, it adds no appName, and it passes the image as a one-element
 * list. SDK completion maps to notifyComplete, while errors and cancels both map to notifyCancel.
 */
package com.arcsoft.share.qq;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.arcsoft.share.ShareBase;
import com.arcsoft.share.ShareChannel;
import com.arcsoft.share.action.AppKey;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QZoneShare extends ShareBase
{
	private static AppKey appKey;
	private static QZoneShare instance;
	private static final int DEFAULT_REQ_TYPE = 9;
	private com.tencent.connect.share.QzoneShare qzoneApi;
	/**
	 * Stays at 1 in this class, so every reqType != 6 check passes and targetUrl is always put.
	 */
	private int reqType = 1;
	public Tencent tencent;

	/**
	 * Reads the static appKey, so setAppKey must come before this constructor or getInstance.
	 */
	public QZoneShare(Activity activity)
	{
		super(activity);
		this.tencent = Tencent.createInstance(appKey.getAppId(), activity);
		Log.i("QZone", "activity = null ? " + (activity == null) + " mTencent == null ? " + (this.tencent == null));
		Log.i("QZone", "token = null ? " + (this.tencent.getQQToken() == null));
		this.qzoneApi = new com.tencent.connect.share.QzoneShare(activity, this.tencent.getQQToken());
	}

	public QZoneShare(Activity activity, String appId)
	{
		super(activity);
		this.tencent = Tencent.createInstance(appId, activity);
		this.qzoneApi = new com.tencent.connect.share.QzoneShare(activity, this.tencent.getQQToken());
	}

	private void doShareToQzone(final Bundle bundle)
	{
		// Captured in a final local for use inside the anonymous Runnable.
		final Activity shareActivity = this.activity;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Log.i("Qzone", "doShareToQzone!!!!!!!!!!!!!");
				QZoneShare.this.qzoneApi.shareToQzone(shareActivity, bundle, new IUiListener()
				{
					// An error is reported to the listener as a cancel. onCancel logs and
					// reports a cancel too.
					@Override
					public void onError(UiError uiError)
					{
						Log.i("Qzone", "doShareToQzone!!!!!!!!!!!!! onError : " + uiError.errorCode + " " + uiError.errorMessage + " " + uiError.errorDetail);
						QZoneShare.this.notifyCancel(ShareChannel.Platform.QZone);
					}

					@Override
					public void onComplete(Object response)
					{
						Log.i("Qzone", "doShareToQzone!!!!!!!!!!!!! onComplete");
						QZoneShare.this.notifyComplete(ShareChannel.Platform.QZone);
					}

					@Override
					public void onCancel()
					{
						Log.i("Qzone", "doShareToQzone!!!!!!!!!!!!! onCancel");
						QZoneShare.this.notifyCancel(ShareChannel.Platform.QZone);
					}
				});
			}
		}).start();
	}

	/**
	 * The activity from the first call is kept until release().
	 */
	public static QZoneShare getInstance(Activity activity)
	{
		if (instance == null)
			instance = new QZoneShare(activity);
		return instance;
	}

	public static void release()
	{
		if (instance != null)
			instance.destroy();
		instance = null;
	}

	public static void setAppKey(AppKey key)
	{
		appKey = key;
	}

	@Override
	public void setTextData(String content, String targetUrl, ShareChannel.ShareListener listener)
	{
		// Content becomes the title, and no summary is sent.
		super.setContentAndListener(content, listener);
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", this.reqType);
		bundle.putString("title", content);
		// targetUrl is put even when null, unlike QQShare, which skips a null value.
		if (this.reqType != 6)
			bundle.putString("targetUrl", targetUrl);
		doShareToQzone(bundle);
	}

	@Override
	public void setShareDataWithImageUrl(String title, String content, String targetUrl, ShareChannel.ShareListener listener)
	{
		// Only the content is passed to the base class, not the title.
		super.setContentAndListener(content, listener);
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", this.reqType);
		bundle.putString("title", title);
		bundle.putString("summary", content);
		if (this.reqType != 6)
			bundle.putString("targetUrl", targetUrl);
		doShareToQzone(bundle);
	}

	public void shareWithImage(String title, String content, String imageUrl, String targetUrl, ShareChannel.ShareListener listener)
	{
		super.setContentAndListener(content, listener);
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", this.reqType);
		bundle.putString("title", title);
		bundle.putString("summary", content);
		if (this.reqType != 6)
			bundle.putString("targetUrl", targetUrl);
		// A one-element list; a null imageUrl yields a list holding null.
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(imageUrl);
		bundle.putStringArrayList("imageUrl", imageUrls);
		doShareToQzone(bundle);
	}
}
