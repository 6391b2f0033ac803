/*
 * Wraps the SDK's StatusesAPI to post statuses with the stored access token. The constructor loads
 * the token once from TokenStore and builds StatusesAPI with the WeiboSharer app key. Each posting
 * method first checks that this token is non-null and still valid, and does nothing otherwise.
 * postText and postImageWithListener report to the caller's listener, while postImage and
 * postByIndex use the internal listener, which only logs and parses the response.
 */
package com.arcsoft.share.weibo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.Status;
import com.sina.weibo.sdk.openapi.models.StatusList;
import com.sina.weibo.sdk.utils.LogUtil;

public class WeiboStatusPoster {
	
	private final static String TAG = "com.arcsoft.share.h.e";
	
	private StatusesAPI statusesApi;
	private Oauth2AccessToken accessToken;
	
	private RequestListener listener = new RequestListener() {
		
        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                LogUtil.i(TAG, response);
                if (response.startsWith("{\"statuses\"")) {
                    // 调用 StatusList#parse 解析字符串成微博列表对象
                    StatusList statuses = StatusList.parse(response);
                } else if (response.startsWith("{\"created_at\"")) {
                    // 调用 Status#parse 解析字符串成微博对象
                    Status status = Status.parse(response);
                }
            }
        }
        
        @Override
        public void onWeiboException(WeiboException e) {
            LogUtil.e(TAG, e.getMessage());
            ErrorInfo info = ErrorInfo.parse(e.getMessage());
        }
	};
	
	/**
	 * 获取当前登录用户及其所关注用户的最新微博
	 */
	private void friendsTimeline() {
		statusesApi.friendsTimeline(0L, 0L, 10, 1, false, 0, false, listener);
	}
	
	/**
	 * 获取@当前用户的最新微博
	 */
	private void mentions() {
		statusesApi.mentions(0L, 0L, 10, 1, 0, 0, 0, false, listener);
	}
	
	/**
	 * 发布一条微博信息
	 */
	private void update() {
		statusesApi.update("发送一条纯文字微博", null, null, listener);
	}
	
	/**
	 * 上传图片并发布一条新微博
	 */
	private void upload(Bitmap bmp) {
		statusesApi.upload("发送一条带本地图片的微博", bmp, null, null, listener);
	}
	
	/**
	 * 发布一条新微博（传图片URL地址）
	 */
	private void uploadUrlText() {
		statusesApi.uploadUrlText("发送一条带网络图片的微博","http://hiphotos.baidu.com/lvpics/pic/item/b25aae51bc7a3474377abe75.jpg",null, null, null, listener);
	}
	
	/**
	 * The token field is set only here, so a token saved to TokenStore later is seen only by a
	 * newly built poster.
	 */
	public WeiboStatusPoster(Activity activity) {
		/*
		 * Check if the user has already authorized
		 */
		accessToken = TokenStore.load(activity);
		/* create StatusAPI instance */
		statusesApi = new StatusesAPI(activity, WeiboSharer.getAppKey().getKey(), accessToken);
	}
	
	/**
	 * index selects the call: 0 gives the friends timeline, 1 mentions, 2 a fixed-text update, 3
	 * an upload of logodraw's bitmap, and 4 a status with a remote image; any other value does
	 * nothing. For index 3, logodraw must be a non-null BitmapDrawable, otherwise the cast or
	 * getBitmap throws.
	 */
	public void postByIndex(int index, Drawable logodraw) {
		if (accessToken != null && accessToken.isSessionValid()) {
			switch (index) {
			case 0:
				friendsTimeline();
				break;
			case 1:
				mentions();
				break;
			case 2:
				update();
				break;
			case 3:
				BitmapDrawable bd = (BitmapDrawable) logodraw;
	    		Bitmap bm = bd.getBitmap();
				upload(bm);
				break;
			case 4:
				uploadUrlText();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * The result goes to the internal logging listener, so the caller gets no completion signal.
	 */
	public void postImage(String status, Bitmap icon) {
		if (accessToken != null && accessToken.isSessionValid()) {
			statusesApi.upload(status, icon,null, null, listener);
		}
	}
	
	public void postText(String text, RequestListener listener) {
		if (accessToken != null && accessToken.isSessionValid()) {
			statusesApi.update(text, null, null, listener);
		}
	}
	
	public void postImageWithListener(String status, Bitmap icon, RequestListener listener) {
		if (accessToken != null && accessToken.isSessionValid()) {
			// icon must be non-null, because getWidth is called on it before the upload starts.
			Log.i(TAG, "start weibo share, bmp width is:" + icon.getWidth());
			statusesApi.upload(status, icon,null, null, listener);
			Log.i(TAG, "weibo share end");
		}
	}
}
