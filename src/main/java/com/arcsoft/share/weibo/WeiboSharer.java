/*
 * Sends share messages to the installed Weibo app through the SDK's IWeiboShareAPI and receives
 * its responses. The static AppKey stored by setAppKey is read here, in WeiboAuthenticator and in
 * WeiboStatusPoster, so it must be set before any of them is built. The constructor creates and
 * registers the API. shareVideo checks that the app is installed; shareMessage then picks a
 * multi-part or single-part request based on the API level the app reports, and fills it from the
 * object builders. Responses come back through handleIntent, or through the saved-state path, into
 * onResponse.
 */
package com.arcsoft.share.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.arcsoft.share.action.AppKey;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.VoiceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.exception.WeiboShareException;
import com.sina.weibo.sdk.utils.Utility;

public class WeiboSharer implements IWeiboHandler.Response {
	
	private Activity activity;
	private IWeiboShareAPI shareApi = null;
	
	private static AppKey appKey;
	
	protected static AppKey getAppKey() {
		return appKey;
	}

	public static void setAppKey(AppKey appKey) {
		WeiboSharer.appKey = appKey;
	}

	public WeiboSharer(Activity activity, Bundle savedInstanceState) {
		this.activity = activity;
		
		// appKey is static and stays null until setAppKey is called, in which case getKey throws
		// here.
		shareApi = WeiboShareSDK.createWeiboAPI(activity, appKey.getKey());
		shareApi.registerApp();
		// check weibo installed
		boolean weiboInstalled = shareApi.isWeiboAppInstalled();
		
		/*
		 * when recreated, deliver the response carried by the activity's intent
		 */
		if (savedInstanceState != null) {
			shareApi.handleWeiboResponse(this.activity.getIntent(), this);
		}
	}
	
	/**
	 * Hands a response intent to the SDK, which calls back onResponse on this object.
	 */
	protected void handleIntent(Intent intent) {
		shareApi.handleWeiboResponse(intent, this);
	}
	
	public void shareVideo() {
		try {
			// Nothing is sent when the app is missing; a WeiboShareException from the send path is
			// only printed.
			if (shareApi.isWeiboAppInstalled()) {
				// Only the video flag is set, so the message carries a VideoObject with no text or
				// image.
				shareMessage(false, false, false, false, true, false);
			}
		} catch (WeiboShareException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * create ImageObject
	 */
	private ImageObject createImageObject() {
		ImageObject imageObject = new ImageObject();
		// no image source is available to fill the object
		throw new NullPointerException();
	}
	
	/**
	 * create MusicObject
	 */
	private MusicObject createMusicObject() {
		MusicObject musicObject = new MusicObject();
		// Each media builder assigns a fresh GUID as identify; title, description and action URL
		// stay empty, and duration is 10.
		musicObject.identify = Utility.generateGUID();
		musicObject.title = "";
		musicObject.description = "";
		musicObject.setThumbImage(null);
		musicObject.actionUrl = "";
		musicObject.dataUrl = "www.weibo.com";
		musicObject.dataHdUrl = "www.weibo.com";
		musicObject.duration = 10;
		musicObject.defaultText = "Music 默认文案";
		return musicObject;
	}
	
	/**
	 * create TextObject
	 */
	private TextObject createTextObject() {
		TextObject textObject = new TextObject();
		// getDefaultText returns an empty string, so text objects carry no text.
		textObject.text = getDefaultText();
		return textObject;
	}
	
	/**
	 * create VideoObject
	 */
	private VideoObject createVideoObject() {
		VideoObject videoObject = new VideoObject();
		videoObject.identify = Utility.generateGUID();
		videoObject.title = "";
		videoObject.description = "";
		videoObject.setThumbImage(null);
		videoObject.actionUrl = "";
		videoObject.dataUrl = "www.weibo.com";
		videoObject.dataHdUrl = "www.weibo.com";
		videoObject.duration = 10;
		videoObject.defaultText = "Vedio 默认文案";
		return videoObject;
	}
	
	/**
	 * create VoiceObject
	 */
	private VoiceObject createVoiceObject() {
		VoiceObject voiceObject = new VoiceObject();
		voiceObject.identify = Utility.generateGUID();
		voiceObject.title = "";
		voiceObject.description = "";
		voiceObject.setThumbImage(null);
		voiceObject.actionUrl = "";
		voiceObject.dataUrl = "www.weibo.com";
		voiceObject.dataHdUrl = "www.weibo.com";
		voiceObject.duration = 10;
		voiceObject.defaultText = "Voice 默认文案";
		return voiceObject;
	}
	
	/**
	 * create WebpageObject
	 */
	private WebpageObject createWebpageObject() {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = "";
		mediaObject.description = "";
		mediaObject.setThumbImage(null);
		mediaObject.actionUrl = "";
		mediaObject.defaultText = "Webpage 默认文案";
		return mediaObject;
	}
	
	private String getDefaultText() {
		return "";
	}
	
    /**
     * No request is sent when isWeiboAppSupportAPI is false. A level of 10351 or higher uses
     * WeiboMultiMessage, with separate text, image and media slots. For example, a level of 10350
     * falls to the single-message form, which has no voice option.
     */
    private void shareMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo, boolean hasVoice) {
        if (shareApi.isWeiboAppSupportAPI()) {
            int supportApi = shareApi.getWeiboAppSupportAPI();
            if (supportApi >= 10351 ) {
                sendMultiMessage(hasText, hasImage, hasWebpage, hasMusic, hasVideo, hasVoice);
            } else {
                sendSingleMessage(hasText, hasImage, hasWebpage, hasMusic, hasVideo);
            }
        }
    }

    /**
     * 1. 当分享的内容包含多种媒体资源时（如文字、图片、视频等），需使用WeiboMultiMessage类；
     * 2. 第三方应用通过WeiboMultiMessage.textObject设置分享的文本内容。
     */
    private void sendMultiMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo, boolean hasVoice) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // Text and image have their own fields, but webpage, music, video and voice all write
        // mediaObject. When several of these are true, the last one set wins, in the order
        // webpage, music, video, voice.
        if (hasText) {
            weiboMessage.textObject = createTextObject();
        }
        if (hasImage) {
        	weiboMessage.imageObject = createImageObject();
        }
        if (hasWebpage) {
        	weiboMessage.mediaObject = createWebpageObject();
        }
        if (hasMusic) {
        	weiboMessage.mediaObject = createMusicObject();
        }
        if (hasVideo) {
        	weiboMessage.mediaObject = createVideoObject();
        }
        if (hasVoice) {
        	weiboMessage.mediaObject = createVoiceObject();
        }
        
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The transaction tags the request with the current time in milliseconds.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        
        shareApi.sendRequest(activity, request);
    }

    private void sendSingleMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo) {
    	WeiboMessage weiboMessage = new WeiboMessage();
        if (hasText) {
        	// A single message has only one mediaObject slot, so each true flag overwrites it and
        	// the last one wins, even over text.
        	weiboMessage.mediaObject = createTextObject();
        }
        if (hasImage) {
        	weiboMessage.mediaObject = createImageObject();
        }
        if (hasWebpage) {
        	weiboMessage.mediaObject = createWebpageObject();
        }
        if (hasMusic) {
        	weiboMessage.mediaObject = createMusicObject();
        }
        if (hasVideo) {
        	weiboMessage.mediaObject = createVideoObject();
        }
        
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;
        
        shareApi.sendRequest(activity, request);
    }
	
	@Override
	public void onResponse(BaseResponse baseResponse) {
		int result = baseResponse.errCode;
	}

}
