/*
 * Shares text, links and images to QQ through the Tencent SDK. Each share method records content
 * and listener in ShareBase, then builds a Bundle with title, summary, optional targetUrl,
 * optional imageUrl, appName when it can be read, req_type and cflag. doShareToQQ passes the
 * bundle to the SDK on a new thread. It maps the SDK's error, complete and cancel callbacks to
 * notifyFailure, notifyComplete and notifyCancel. The one-argument constructor and getInstance
 * read the static key, so setAppKey must be called first.
 */
package com.arcsoft.share.qq;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.arcsoft.share.ShareBase;
import com.arcsoft.share.ShareChannel;
import com.arcsoft.share.action.AppKey;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQShare extends ShareBase
{
	private static AppKey appKey;
	private static QQShare instance;
	/**
	 * Sent unchanged in every bundle.
	 */
	private int cflag = 0;
	private com.tencent.connect.share.QQShare qqApi = null;
	/**
	 * Stays at 1 in this class, so the reqType != 5 branches always add title, summary and
	 * targetUrl.
	 */
	private int reqType = 1;
	public Tencent tencent;

	/**
	 * Reads the static appKey; without a prior setAppKey, appKey.getAppId() throws
	 * NullPointerException.
	 */
	public QQShare(Activity activity)
	{
		super(activity);
		this.tencent = Tencent.createInstance(appKey.getAppId(), activity);
		Log.i("QZone", "activity = null ? " + (activity == null) + " mTencent == null ? " + (this.tencent == null));
		Log.i("QZone", "token = null ? " + (this.tencent.getQQToken() == null));
		// The SDK share object is bound to the Tencent token present at construction.
		this.qqApi = new com.tencent.connect.share.QQShare(activity, this.tencent.getQQToken());
	}

	/**
	 * Takes the app id directly, so appKey is not needed on this path.
	 */
	public QQShare(Activity activity, String appId)
	{
		super(activity);
		this.tencent = Tencent.createInstance(appId, activity);
		this.qqApi = new com.tencent.connect.share.QQShare(activity, this.tencent.getQQToken());
	}

	/**
	 * The share runs on a new thread, and the share listener hears its end.
	 */
	private void doShareToQQ(final Bundle bundle)
	{
		// Captured in a final local so the anonymous Runnable can pass it to the SDK.
		final Activity shareActivity = this.activity;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Log.i("QQ", "doShareToQQ!!!!!!!!!!!!!");
				QQShare.this.qqApi.shareToQQ(shareActivity, bundle, new IUiListener()
				{
					@Override
					public void onError(UiError uiError)
					{
						Log.i("QQ", "doShareToQQ!!!!!!!!!!!!! onError : " + uiError.errorCode + " " + uiError.errorMessage + " " + uiError.errorDetail);
						// QQ reports an SDK error as a failure, whereas QZoneShare reports it as a
						// cancel.
						QQShare.this.notifyFailure(ShareChannel.Platform.QQ);
					}

					@Override
					public void onComplete(Object response)
					{
						Log.i("QQ", "doShareToQQ!!!!!!!!!!!!! onComplete");
						QQShare.this.notifyComplete(ShareChannel.Platform.QQ);
					}

					@Override
					public void onCancel()
					{
						Log.i("QQ", "doShareToQQ!!!!!!!!!!!!! onCancel");
						QQShare.this.notifyCancel(ShareChannel.Platform.QQ);
					}
				});
			}
		}).start();
	}

	/**
	 * The activity from the first call is kept, and later arguments are ignored until release().
	 */
	public static QQShare getInstance(Activity activity)
	{
		if (instance == null)
			instance = new QQShare(activity);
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
		// The one content string is used as both title and summary.
		super.setContentAndListener(content, listener);
		Bundle bundle = new Bundle();
		if (this.reqType != 5)
		{
			bundle.putString("title", content);
			bundle.putString("summary", content);
			if (targetUrl != null) {
				bundle.putString("targetUrl", targetUrl);
			}
		}
		// The app label is optional; sharing goes on without it
		try
		{
			PackageInfo packageInfo = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			String appLabel = this.activity.getPackageManager().getApplicationLabel(packageInfo.applicationInfo).toString();
			bundle.putString("appName", appLabel);
		}
		catch (Exception exception)
		{
		}
		bundle.putInt("req_type", this.reqType);
		bundle.putInt("cflag", this.cflag);
		doShareToQQ(bundle);
	}

	@Override
	public void setShareDataWithImageUrl(String title, String content, String targetUrl, ShareChannel.ShareListener listener)
	{
		// The third argument is stored under targetUrl; this method adds no image key.
		super.setTextData(title, content, listener);
		Bundle bundle = new Bundle();
		if (this.reqType != 5)
		{
			bundle.putString("title", title);
			bundle.putString("summary", content);
			if (targetUrl != null) {
				bundle.putString("targetUrl", targetUrl);
			}
		}
		try
		{
			PackageInfo packageInfo = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			String appLabel = this.activity.getPackageManager().getApplicationLabel(packageInfo.applicationInfo).toString();
			bundle.putString("appName", appLabel);
		}
		catch (Exception exception)
		{
		}
		bundle.putInt("req_type", this.reqType);
		bundle.putInt("cflag", this.cflag);
		doShareToQQ(bundle);
	}

	/**
	 * Builds the same bundle as setShareDataWithImageUrl and adds imageUrl only when it is
	 * non-null.
	 */
	public void shareWithImage(String title, String content, String imageUrl, String targetUrl, ShareChannel.ShareListener listener)
	{
		super.setShareDataWithImageUrl(title, content, imageUrl, listener);
		Bundle bundle = new Bundle();
		if (this.reqType != 5)
		{
			bundle.putString("title", title);
			bundle.putString("summary", content);
			if (targetUrl != null) {
				bundle.putString("targetUrl", targetUrl);
			}
		}
		if (imageUrl != null)
			bundle.putString("imageUrl", imageUrl);
		try
		{
			PackageInfo packageInfo = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			String appLabel = this.activity.getPackageManager().getApplicationLabel(packageInfo.applicationInfo).toString();
			bundle.putString("appName", appLabel);
		}
		catch (Exception exception)
		{
		}
		// req_type and cflag are added whichever branches ran above.
		bundle.putInt("req_type", this.reqType);
		bundle.putInt("cflag", this.cflag);
		doShareToQQ(bundle);
	}
}
