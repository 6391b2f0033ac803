/*
 * Sets up the on-device SQLite store for camera records: a database file named device.cb at schema
 * version 1, holding one camera table and an index on its resourceid column.
 */
package com.privarex.devicecomponents.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CameraDatabaseHelper extends SQLiteOpenHelper {

	public CameraDatabaseHelper(final Context context) {super(context, "device.cb", null, 1);}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		// Column order fixes cursor positions: cursorToCameraInfo queries with a null projection
		// and reads by index, so counting _id as 0, sortindex is 15 and timestamp 16; inserting a
		// column mid-list shifts those reads.
		String CREATE_CAMERA_TABLE = "CREATE TABLE "
			+ "camera ("
			+ "_id INTEGER PRIMARY KEY,"
			+ "email TEXT,"
			+ "name TEXT,"
			+ "resourceid TEXT,"
			+ "deviceid TEXT,"
			+ "online TEXT,"
			+ "livepreviewurl TEXT,"
			+ "thumbnailurl TEXT,"
			+ "latestdvrcheckedtime TEXT,"
			+ "feature INTEGER,"
			+ "serviceid INTEGER,"
			+ "timezone TEXT,"
			+ "dvrdays INTEGER,"
			+ "dvrstatus INTEGER,"
			+ "dvrservicename TEXT,"
			+ "sortindex INTEGER,"
			+ "timestamp TEXT,"
			+ "hdvideo TEXT,"
			+ "storeId INTEGER,"
			+ "storeName TEXT,"
			+ "cityName TEXT,"
			+ "provinceName TEXT,"
			+ "followType INTEGER,"
			+ "friendlyId TEXT,"
			+ "provinceId INTEGER,"
			+ "cityId INTEGER,"
			+ "countryId INTEGER,"
			+ "companyId INTEGER,"
			+ "sharestatus INTEGER,"
			+ "shareid TEXT,"
			+ "hemu_smb_store_token TEXT,"
			+ "supportLiveCtrl INTEGER,"
			+ "supportViewTimeline INTEGER"
			+ ");";
		db.execSQL(CREATE_CAMERA_TABLE);

		String CREATE_INDEX_EMAIL = "create index if not exists email_index on camera(resourceid);";
		db.execSQL(CREATE_INDEX_EMAIL);
	}

	/**
	 * SQLiteOpenHelper runs onCreate only for a new database file, and this body is empty, so an
	 * existing database keeps the table it was first created with.
	 */
	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

	}
}
