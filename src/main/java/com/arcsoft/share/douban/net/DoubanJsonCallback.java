/*
 * Async HTTP handler that parses a successful body with Gson into the class given to setDataType
 * and passes the result to onDataReceived. Subclasses override onDataReceived. Failures and parse
 * errors are only logged.
 */
package com.arcsoft.share.douban.net;

import android.content.Context;
import android.util.Log;

import com.arcsoft.share.douban.model.DoubanResponse;
import com.google.gson.Gson;

import com.loopj.android.http.AsyncHttpResponseHandler;

public abstract class DoubanJsonCallback extends AsyncHttpResponseHandler
{
	private Context context;
	/**
	 * Must be set before a response arrives. The parsed object is cast to DoubanResponse, so the
	 * type must be that class or a subclass; otherwise the cast throws and is logged.
	 */
	private Class<?> dataType;

	public void onDataReceived(DoubanResponse response)
	{
	}

	public DoubanJsonCallback(Context context)
	{
		this.context = context;
	}

	@Override
	public void onFailure(Throwable error, String content)
	{
		logError("onFailure" + content);
	}

	@Override
	public void onSuccess(String content)
	{
		Log.d("onSuccess", content);
		try
		{
			Gson gson = new Gson();
			DoubanResponse response = ((DoubanResponse)gson.fromJson(content, this.dataType));
			onDataReceived(response);
			return;
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
			logError(exception.toString());
		}
	}

	protected void logError(String content)
	{
		Log.d("net err", content);
	}

	public void setDataType(Class<?> type)
	{
		this.dataType = type;
	}
}
