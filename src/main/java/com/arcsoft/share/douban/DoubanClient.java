package com.arcsoft.share.douban;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Douban API calls, signed with the stored token.
 */
public class DoubanClient extends DoubanBase {
	/**
	 * Address of the Douban API and sign-in pages; this machine.
	 */
	public static String baseUrl = "http://127.0.0.1/";

	private final AsyncHttpClient client = new AsyncHttpClient();

	DoubanClient(Context context) {
		super(context);
	}

	/**
	 * Posts a status with its text, an image file when given, and the recommended link's fields.
	 */
	void share(String source, String text, File image, String recTitle, String recUrl, String recDesc,
			String recImage, AsyncHttpResponseHandler handler) throws FileNotFoundException {
		RequestParams params = new RequestParams();
		params.put("source", source);
		params.put("text", text);
		if (image != null) {
			params.put("image", image);
		}
		params.put("rec_title", recTitle);
		params.put("rec_url", recUrl);
		params.put("rec_desc", recDesc);
		params.put("rec_image", recImage);
		client.addHeader("Authorization", "Bearer " + getAccessToken());
		client.post(context, baseUrl + "shuo/v2/statuses/", params, handler);
	}
}
