/*
 * Abstract base for one platform's sharer. It holds the activity, an optional listener and one
 * ShareContent, which the set methods fill and the getters read back. Each set method stores its
 * content fields and the listener in one call. The notify methods pass lifecycle events to the
 * listener when one is set. In this base, recycle frees the stored bitmap, isSupported answers
 * false, and destroy, clearAccount and dismissProgress do nothing.
 */
package com.arcsoft.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.arcsoft.share.ShareChannel.Platform;
import com.arcsoft.share.ShareChannel.ShareListener;

import java.io.File;

public abstract class ShareBase {
	protected Activity         activity;
	protected ShareListener    listener;
	private ShareContent content;
	
	public ShareBase(Activity activity) {
		this.activity = activity;
		this.content  = new ShareContent();
	}
	
	/**
	 * Clears the field after recycling, so a second call does nothing and getImage returns null
	 * rather than a recycled bitmap that can no longer be drawn.
	 */
	public void recycle() {
	    if (content.bitmap != null) {
	        content.bitmap.recycle();
	        content.bitmap = null;
		}
	}
	
	public void clearBitmap() {
		// Reads the bitmap but leaves it in place.
		Bitmap bitmap = content.bitmap;
	}
	
	public String getContent() {
		return content.text;
	}
	
	public Bitmap getImage() {
		return content.bitmap;
	}
	
	public File getImageFile() {
        return content.imageFile;
    }
	
	public String getImageUrl() {
        return content.imageUrl;
    }
	
	public String getTitle() {
        return content.title;
    }
	
	/**
	 * The base answer is false, so a sharer that does not override this reports itself
	 * unsupported.
	 */
	public boolean isSupported() {
		return false;
	}
	
	/**
	 * Each notify method does nothing while the listener is null, so callers may fire events
	 * before any listener is set.
	 */
	public void notifyStart(Platform platform) {
		if (listener != null)
			listener.onStart(platform);
	}
	
	public void notifySuccess(Platform platform) {
		if (listener != null)
			listener.onSuccess(platform);
	}
	
	public void notifyFailure(Platform platform) {
		if (listener != null)
			listener.onFailure(platform);
	}
	
	public void notifyCancel(Platform platform) {
		if (listener != null)
			listener.onCancel(platform);
	}
	
	public void notifyProgress(Platform platform) {
		if (listener != null)
			listener.onProgress(platform);
	}
	
	public void notifyComplete(Platform platform) {
		if (listener != null)
			listener.onComplete(platform);
	}

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }
    
    /**
     * Only text and listener change here; title, bitmap and imageUrl keep whatever an earlier call
     * stored.
     */
    public void setContentAndListener(String content, ShareListener listener) {
        this.content.text = content;
        this.listener = listener;
    }
	
	/**
	 * The new bitmap replaces the stored reference; recycle frees only the bitmap held at the time
	 * it runs.
	 */
	public void setShareData(String title, String content, Bitmap bitmap, ShareListener listener) {
	    this.content.title = title;
		this.content.text = content;
		this.content.bitmap = bitmap;
		this.listener = listener;
	}
	
	/**
	 * Bitmap and imageUrl are left as they were, so an image from an earlier setShareData call
	 * stays in the content.
	 */
	public void setTextData(String title, String content, ShareListener listener) {
        this.content.title = title;
        this.content.text = content;
        this.listener = listener;
    }
	
	/**
	 * The stored bitmap is kept, so the content can hold both an image URL and a bitmap at once.
	 */
	public void setShareDataWithImageUrl(String title, String content, String imageUrl, ShareListener listener) {
        this.content.title = title;
        this.content.text = content;
        this.content.imageUrl = imageUrl;
        this.listener = listener;
    }
	
	public void destroy() {
		
	}
	
	/**
	 * Forgets the stored account; a platform that keeps one overrides this.
	 */
	public void clearAccount() {
	}
	
	/**
	 * Progress is shown by the listener (onProgress) and ends with its onComplete or onCancel.
	 */
	public void dismissProgress() {
	}
	
	/**
	 * Inner class with public fields that ShareBase reads and writes directly; a new instance
	 * starts with every field null.
	 */
	public class ShareContent {
	    public String  title;
	    public String  text;
	    public File    imageFile;
	    public String  imageUrl;
	    public Bitmap  bitmap;
	}
}
