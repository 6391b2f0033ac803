/*
 * Opens download.db through CacheDbHelper and creates the download table from DownInfoEntry's
 * schema. On any version change it drops and recreates the table, discarding every stored row.
 */
package com.privarex.industry.business.download;

import android.content.Context;

import com.privarex.industry.business.database.cache.CacheDbHelper;

import net.sqlcipher.database.SQLiteDatabase;

public class DownloadDatabaseHelper extends CacheDbHelper{
public DownloadDatabaseHelper(Context context) {
	
	super(context, getDbName(), null, getDbVersion());
}


private static String getDbName() {
	return "download.db";
}

/**
 * Raising this number triggers onUpgrade, which empties the table.
 */
private static int getDbVersion() {
	return 24;
}

@Override
public void onCreate(SQLiteDatabase db) {
	DownInfoEntry.SCHEMA.createTables(db);
}

@Override
public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	DownInfoEntry.SCHEMA.dropTables(db);
	onCreate(db);
}
}
