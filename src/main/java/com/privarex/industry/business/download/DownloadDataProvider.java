/*
 * Content provider for the download database. attachInfo opens DownloadDatabaseHelper and maps the
 * "downs" path under AUTHORITY to DownInfoEntry's schema, so DOWNS_URI addresses the download
 * table.
 */
package com.privarex.industry.business.download;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import com.privarex.industry.business.database.recordvideo.TableContentProvider;

public class DownloadDataProvider  extends TableContentProvider {
	public static final String		AUTHORITY		= "com.privarex.qlsvms.provider.downdata";
	
	public static final Uri			CONTENT_URI		= Uri.parse("content://" + AUTHORITY);
	
	/**
	 * The path segment "downs" must match the one registered in attachInfo.
	 */
	public static final Uri			DOWNS_URI		= Uri.withAppendedPath(CONTENT_URI, "downs");

	@Override
	public void attachInfo(Context context, ProviderInfo info) {
		super.attachInfo(context, info);
		setDatabase(new DownloadDatabaseHelper(getContext()));
		addMapping(AUTHORITY, "downs", "vnd.cooliris.picasa.downs", DownInfoEntry.SCHEMA);
	}
}
