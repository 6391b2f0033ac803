/*
 * Static helpers that read, insert, update and delete record-video rows through the content
 * provider at LinkDataProvider.RECORD_VIDEOS_URI. Almost every query and write is limited to the
 * current account, taken from SessionDef.getDeviceUuid. Incoming PeerMessage.RecordVideos lists
 * are split into known and new rows: new rows are built by fillMVPFile and bulk-inserted, while
 * known rows are updated in place. Both paths stamp the caller's timestamp, so a later
 * deleteNoExists call removes rows that were not refreshed in that pass. Rows whose itemid is -1
 * are handled separately, by name, and the getUrl overloads build download or thumbnail URLs for
 * stored items.
 */
package com.privarex.industry.business.database.recordvideo;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.privarex.industry.util2.PinyinUtil;
import com.privarex.industry.util.TimeZonePicker;
import com.v2.clsdk.esdrequest.ApiManager;

import f.o.a.session.SessionDef;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DBRecordVideoOP {
	/**
	 * Shared by fillMVPFile and both rows-updating methods; each call sets the time zone just
	 * before formatting because the zone set by the previous call persists.
	 */
	private static DateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
	/**
	 * Index 1 is originapath and index 2 is filesize; getExistMVPs and getNewMVPs read the cursor
	 * by these positions.
	 */
	private static final String[] mvpColumns = {"_id", "originapath", "filesize"};

	/**
	 * Returns true only if at least one incoming entry matched an itemid -1 row for this device,
	 * and deletes those matching rows by name.
	 */
	public static boolean checkNewDMSMVPs(Context con, String uuid, List<PeerMessage.RecordVideos> mvps, long timestamp) {
		List<PeerMessage.RecordVideos> newFiles = new ArrayList<>();
		// These are originapath values (cursor column 1), but they are compared below against each
		// entry's filename.
		List<String> newFileNames = getNewMVPs(con, uuid);
		int mvpSize = mvps.size();
		for (int i = 0; i < mvpSize; i++) {
			if (newFileNames.contains(mvps.get(i).filename)) {
				newFiles.add(mvps.get(i));
			}
		}
		int newFileSize = newFiles.size();
		if (newFileSize <= 0) {
			return false;
		}
		for (int i = 0; i < newFileSize; i++) {
			// Deletes rows for the current account with itemid -1 and this name, on any macid.
			clearNewVideo(con, newFiles.get(i).filename);
		}
		return true;
	}

	public static int clearAll(Context con) {
		// Removes every row of the current account whose filetype is 0, across all devices.
		String selection = "filetype" + "=? AND " + "account" + "=?";
		String[] args = {String.valueOf(0), SessionDef.getDeviceUuid(con)};
		return con.getContentResolver().delete(LinkDataProvider.RECORD_VIDEOS_URI, selection, args);
	}

	public static int clearAllVideo(Context con, String uuid) {
		// Same as clearAll but limited to one macid and filetype 100.
		String selection = "macid" + "=? AND " + "filetype" + "=? AND " + "account" + "=?";
		String[] args = {uuid, String.valueOf(100), SessionDef.getDeviceUuid(con)};
		return con.getContentResolver().delete(LinkDataProvider.RECORD_VIDEOS_URI, selection, args);
	}

	public static int clearNewVideo(Context con) {
		// Deletes every itemid -1 row of the current account, on any device.
		String selection = "itemid" + "=? AND " + "account" + "=?";
		String[] args = {"-1", SessionDef.getDeviceUuid(con)};
		return con.getContentResolver().delete(LinkDataProvider.RECORD_VIDEOS_URI, selection, args);
	}

	/**
	 * Deletes filetype 200 rows whose timestamp differs from the given one. Inserts and updates
	 * stamp the current pass's timestamp, so the deleted rows are those not refreshed in that
	 * pass. An empty uuid drops the macid filter and covers all devices of the account.
	 */
	public static int deleteNoExistsRecordedPhoto(Context con, String uuid, long timestamp) {
		StringBuilder strBuilder = new StringBuilder();
		if (TextUtils.isEmpty(uuid)) {
			strBuilder.append("filetype");
			strBuilder.append("=? AND ");
			strBuilder.append("account");
			strBuilder.append("=? AND ");
			strBuilder.append("timestamp");
			strBuilder.append("<>?");
		} else {
			strBuilder.append("macid");
			strBuilder.append("=? AND ");
			strBuilder.append("filetype");
			strBuilder.append("=? AND ");
			strBuilder.append("account");
			strBuilder.append("=? AND ");
			strBuilder.append("timestamp");
			strBuilder.append("<>?");
		}
		// The argument order must match the placeholders chosen above, with uuid first only when
		// the macid clause is present.
		String[] args = TextUtils.isEmpty(uuid) ? new String[]{String.valueOf(200), SessionDef.getDeviceUuid(con), String.valueOf(timestamp)} : new String[]{uuid, String.valueOf(200), SessionDef.getDeviceUuid(con), String.valueOf(timestamp)};
		return con.getContentResolver().delete(LinkDataProvider.RECORD_VIDEOS_URI, strBuilder.toString(), args);
	}

	/**
	 * Same as deleteNoExistsRecordedPhoto, but for filetype 100 rows.
	 */
	public static int deleteNoExistsRecordedVideo(Context con, String uuid, long timestamp) {
		StringBuilder strBuilder = new StringBuilder();
		if (TextUtils.isEmpty(uuid)) {
			strBuilder.append("filetype");
			strBuilder.append("=? AND ");
			strBuilder.append("account");
			strBuilder.append("=? AND ");
			strBuilder.append("timestamp");
			strBuilder.append("<>?");
		} else {
			strBuilder.append("macid");
			strBuilder.append("=? AND ");
			strBuilder.append("filetype");
			strBuilder.append("=? AND ");
			strBuilder.append("account");
			strBuilder.append("=? AND ");
			strBuilder.append("timestamp");
			strBuilder.append("<>?");
		}
		String[] args = TextUtils.isEmpty(uuid) ? new String[]{String.valueOf(100), SessionDef.getDeviceUuid(con), String.valueOf(timestamp)} : new String[]{uuid, String.valueOf(100), SessionDef.getDeviceUuid(con), String.valueOf(timestamp)};
		return con.getContentResolver().delete(LinkDataProvider.RECORD_VIDEOS_URI, strBuilder.toString(), args);
	}

	/**
	 * Builds a full row from one entry. nasId must be non-null, because equals is called outside
	 * the try block.
	 */
	private static ContentValues fillMVPFile(Context con, String uuid, PeerMessage.RecordVideos mv, long timestamp) {
		ContentValues value = new ContentValues();
		boolean isArcSoftCloud = mv.nasId.equals("ArcSoftCloud");
		long createTime = 0;
		// For "ArcSoftCloud", startTime is read as seconds. Otherwise Date.parse gives
		// milliseconds, which are divided by 1000, so 1500000 ms becomes 1500 s. Any parse failure
		// leaves createTime at 0.
		try {
			if (isArcSoftCloud) {
				createTime = Long.parseLong(mv.startTime);
			} else {
				createTime = Date.parse(mv.startTime) / 1000;
			}
		} catch (Exception e) {
		}
		dateformat.setTimeZone(TimeZone.getTimeZone(TimeZonePicker.resolveTimeZoneId(mv.timezoneid)));
		// datename is the yyyy/MM/dd day of createTime in the entry's resolved zone; multiplying
		// by 1000 turns seconds back into milliseconds for Date.
		String date = dateformat.format(new Date(1000 * createTime));
		String firstSpell = PinyinUtil.toPinyinInitials(mv.filename).toUpperCase();
		// The sort letter falls back to "~" unless the uppercased initials are all Latin letters;
		// for example, "AB" is kept but "A1" becomes "~".
		if (!firstSpell.matches("[a-zA-Z]+")) {
			firstSpell = "~";
		}
		String allSpell = PinyinUtil.toPinyinWithSpaces(mv.filename);
		value.put("starttime", Long.valueOf(createTime));
		value.put("macid", mv.macID);
		value.put("macname", mv.macName);
		value.put("nasid", mv.nasId);
		value.put("nasname", mv.nasName);
		value.put("originapath", mv.path);
		value.put("timestamp", Long.valueOf(timestamp));
		value.put("createtime", Long.valueOf(mv.cloudTime));
		value.put("duration", Integer.valueOf(mv.duration));
		value.put("filesize", Long.valueOf(mv.size));
		value.put("name", mv.filename);
		value.put("helppath", mv.downloadServerPath);
		value.put("thumbpath", mv.thumbpath);
		value.put("mode", Integer.valueOf(mv.mode));
		value.put("itemid", Long.valueOf(mv.itemId));
		value.put("ownerid", mv.ownerId);
		value.put("version", Integer.valueOf(mv.version));
		value.put("timezone", Double.valueOf(mv.timeZone));
		value.put("account", SessionDef.getDeviceUuid(con));
		value.put("filetype", Integer.valueOf(mv.filetype));
		value.put("datename", date);
		value.put("timezoneid", mv.timezoneid);
		value.put("namefirstspell", firstSpell);
		value.put("namefullspell", allSpell);
		value.put("filetime", Long.valueOf(mv.fileTime));
		return value;
	}

	/**
	 * Maps originapath to the filesize text for rows that match any entry's (itemid, path) pair.
	 * Because rows come back in ascending itemid order, a repeated path keeps the size from the
	 * highest itemid. A null cursor gives an empty map.
	 */
	private static Map<String, String> getExistMVPs(Context con, String uuid, List<PeerMessage.RecordVideos> mvps) {
		Cursor mvpCursor = null;
		try {
			Map<String, String> mvpInfos = new HashMap<>();
			mvpCursor = getMVPs(con, uuid, mvps);
			while (mvpCursor != null && mvpCursor.moveToNext()) {
				mvpInfos.put(mvpCursor.getString(1), mvpCursor.getString(2));
			}
			return mvpInfos;
		} finally {
			if (mvpCursor != null) {
				mvpCursor.close();
			}
		}
	}

	/**
	 * Returns null for an empty list. Otherwise builds one OR'd group per entry; for two entries
	 * the selection is ((itemid=? AND originapath=?) or (itemid=? AND originapath=?)) with args
	 * [id0, path0, id1, path1].
	 */
	private static Cursor getMVPs(Context con, String uuid, List<PeerMessage.RecordVideos> mvps) {
		StringBuilder selectionsBuilder = new StringBuilder();
		selectionsBuilder.append("(");
		int mvpSize = mvps.size();
		if (mvpSize == 0) {
			return null;
		}
		String[] args = new String[(mvpSize * 2)];
		for (int i = 0; i < mvpSize; i++) {
			selectionsBuilder.append("(");
			selectionsBuilder.append("itemid");
			selectionsBuilder.append("=? AND ");
			selectionsBuilder.append("originapath");
			selectionsBuilder.append("=?");
			selectionsBuilder.append(")");
			if (i < mvpSize - 1) {
				selectionsBuilder.append(" or ");
			}
			PeerMessage.RecordVideos mvp = mvps.get(i);
			args[i * 2] = String.valueOf(mvp.itemId);
			args[(i * 2) + 1] = mvp.path;
		}
		selectionsBuilder.append(")");
		return con.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI, mvpColumns, selectionsBuilder.toString(), args, "itemid ASC");
	}

	/**
	 * Selects this device's rows whose itemid is -1, with no account filter.
	 */
	private static Cursor getNewMVPcursor(Context con, String uuid) {
		String selection = "macid" + "=? AND " + "itemid" + "=?";
		return con.getContentResolver().query(LinkDataProvider.RECORD_VIDEOS_URI, mvpColumns, selection, new String[]{uuid, "-1"}, "itemid ASC");
	}

	private static List<String> getNewMVPs(Context con, String uuid) {
		Cursor mvpCursor = null;
		try {
			List<String> mvpInfos = new ArrayList<>();
			mvpCursor = getNewMVPcursor(con, uuid);
			while (mvpCursor != null && mvpCursor.moveToNext()) {
				mvpInfos.add(mvpCursor.getString(1));
			}
			return mvpInfos;
		} finally {
			if (mvpCursor != null) {
				mvpCursor.close();
			}
		}
	}

	/**
	 * Returns "" for a null info. Mode 1 returns the stored path directly: origPath for play,
	 * thumbpath for thumbnail. Any other mode builds a server URL, for example helpPath H, client
	 * id K, token T, item 42 and version 3 give
	 * H/core/v1/file/download?client_id=K&token=T&fileId=42&version=3. The version parameter is
	 * added only for download.
	 */
	public static String getUrl(String account, RecordVideoInfo mInfo, boolean playOrThumbnail) {
		String version;
		String fileId;
		if (mInfo == null) {
			return "";
		}
		StringBuilder strBuilder = new StringBuilder();
		if (mInfo.getMode() == 1) {
			if (playOrThumbnail) {
				return mInfo.getOrigPath();
			}
			return mInfo.getThumbpath();
		}
		if (playOrThumbnail) {
			strBuilder.append(mInfo.getHelpPath()).append("/core/v1/file/").append("download");
		} else {
			strBuilder.append(mInfo.getHelpPath()).append("/core/v1/file/").append("thumbnail");
		}
		// The client id is the "product_key" value held by the shared request client.
		String clientID = (String) ApiManager.getInstance().getRequestClient().get("product_key");
		fileId = String.valueOf(mInfo.getItemId());
		if (playOrThumbnail) {
			version = "&version=" + mInfo.getVersion();
		} else {
			version = "";
		}
		return strBuilder.append("?client_id=").append(clientID).append("&token=").append(account).append("&fileId=").append(fileId).append(version).toString();
	}

	/**
	 * Copies one row into an insert operation by column position. The cursor must have account at
	 * index 1 through filetime at index 25 in exactly this order, and column 0 is not copied.
	 * Every value is read as a string except filetime, which is read as a long.
	 */
	public static ContentProviderOperation insert(Cursor cur) {
		return ContentProviderOperation.newInsert(LinkDataProvider.RECORD_VIDEOS_URI).withValue("account", cur.getString(1)).withValue("createtime", cur.getString(2)).withValue("datename", cur.getString(3)).withValue("duration", cur.getString(4)).withValue("filesize", cur.getString(5)).withValue("filetype", cur.getString(6)).withValue("helppath", cur.getString(7)).withValue("itemid", cur.getString(8)).withValue("macid", cur.getString(9)).withValue("macname", cur.getString(10)).withValue("mode", cur.getString(11)).withValue("name", cur.getString(12)).withValue("namefirstspell", cur.getString(13)).withValue("namefullspell", cur.getString(14)).withValue("nasid", cur.getString(15)).withValue("nasname", cur.getString(16)).withValue("originapath", cur.getString(17)).withValue("ownerid", cur.getString(18)).withValue("starttime", cur.getString(19)).withValue("thumbpath", cur.getString(20)).withValue("timestamp", cur.getString(21)).withValue("timezone", cur.getString(22)).withValue("timezoneid", cur.getString(23)).withValue("version", cur.getString(24)).withValue("filetime", Long.valueOf(cur.getLong(25))).build();
	}

	/**
	 * Returns true only when at least one new row was bulk-inserted; an empty list ends with false
	 * and no writes. Existing rows are updated one at a time before the insert.
	 */
	public static boolean insertDMSMVPs(Context con, String uuid, List<PeerMessage.RecordVideos> mvps, long timestamp) {
		List<ContentValues> newMVPs = new ArrayList<>();
		List<PeerMessage.RecordVideos> exsitMVPs = new ArrayList<>();
		Map<String, String> mvpPaths = getExistMVPs(con, uuid, mvps);
		int mvpSize = mvps.size();
		for (int i = 0; i < mvpSize; i++) {
			PeerMessage.RecordVideos mv = mvps.get(i);
			// An entry counts as existing only when its path is stored and the stored filesize
			// text equals its size. A path stored with a different size is therefore inserted as a
			// new row.
			if (!isExist(mv, mvpPaths)) {
				newMVPs.add(fillMVPFile(con, uuid, mv, timestamp));
			} else {
				exsitMVPs.add(mv);
			}
		}
		int existSize = exsitMVPs.size();
		if (existSize > 0) {
			ContentResolver resolver = con.getContentResolver();
			for (int i = 0; i < existSize; i++) {
				updateRecordedVideo(con, resolver, exsitMVPs.get(i), uuid, timestamp);
			}
		}
		if (newMVPs.size() <= 0) {
			return false;
		}
		ContentValues[] contents = new ContentValues[newMVPs.size()];
		newMVPs.toArray(contents);
		// The uuid is URI-encoded and appended as a path segment, so the provider receives the
		// device id with the insert.
		Uri uri = Uri.withAppendedPath(LinkDataProvider.RECORD_VIDEOS_URI, Uri.encode("" + uuid));
		con.getContentResolver().bulkInsert(uri, contents);
		return true;
	}

	/**
	 * Compares sizes as strings, so a stored "2048" matches a size of 2048.
	 */
	private static boolean isExist(PeerMessage.RecordVideos mv, Map<String, String> exsitMVPs) {
		String size = exsitMVPs.get(mv.path);
		if (size != null && size.equals(String.valueOf(mv.size))) {
			return true;
		}
		return false;
	}

	/**
	 * Only refreshes timestamp, on rows matched by macid, itemid and the current account.
	 */
	public static int updateRecordedVideo(Context con, ContentResolver resolver, String itemId, String macId, long timestamp) {
		String selection = "macid" + "=? AND " + "itemid" + "=? AND " + "account" + "=?";
		String[] args = {macId, itemId, SessionDef.getDeviceUuid(con)};
		ContentValues value = new ContentValues();
		value.put("timestamp", String.valueOf(timestamp));
		return resolver.update(LinkDataProvider.RECORD_VIDEOS_URI, value, selection, args);
	}

	/**
	 * Fills in a placeholder row: it matches itemid -1 rows by filename and writes the real
	 * itemid, paths, duration, macid, day name and zone. Start time parsing and its fallback to 0
	 * work as in fillMVPFile.
	 */
	public static int updateRecordedVideoByName(Context con, ContentResolver resolver, PeerMessage.RecordVideos mv, String macId, long timestamp) {
		String selection = "itemid" + "=? AND " + "name" + "=? AND " + "account" + "=?";
		String[] args = {String.valueOf(-1), mv.filename, SessionDef.getDeviceUuid(con)};
		boolean isArcSoftCloud = mv.nasId.equals("ArcSoftCloud");
		long createTime = 0;
		try {
			if (isArcSoftCloud) {
				createTime = Long.parseLong(mv.startTime);
			} else {
				createTime = Date.parse(mv.startTime) / 1000;
			}
		} catch (Exception e) {
		}
		dateformat.setTimeZone(TimeZone.getTimeZone(TimeZonePicker.resolveTimeZoneId(mv.timezoneid)));
		String date = dateformat.format(new Date(1000 * createTime));
		ContentValues value = new ContentValues();
		value.put("timestamp", String.valueOf(timestamp));
		value.put("itemid", Long.valueOf(mv.itemId));
		value.put("originapath", mv.path);
		value.put("helppath", mv.downloadServerPath);
		value.put("thumbpath", mv.thumbpath);
		value.put("duration", Integer.valueOf(mv.duration));
		value.put("macid", mv.macID);
		value.put("datename", date);
		value.put("timezoneid", mv.timezoneid);
		return resolver.update(LinkDataProvider.RECORD_VIDEOS_URI, value, selection, args);
	}

	/**
	 * Renames matching rows and recomputes both spell columns with the same "~" fallback as
	 * fillMVPFile.
	 */
	public static int updateRecordedVideoWithName(Context con, ContentResolver resolver, String itemId, String macId, String name) {
		String selection = "macid" + "=? AND " + "itemid" + "=? AND " + "account" + "=?";
		String[] args = {macId, itemId, SessionDef.getDeviceUuid(con)};
		String firstSpell = PinyinUtil.toPinyinInitials(name).toUpperCase();
		if (!firstSpell.matches("[a-zA-Z]+")) {
			firstSpell = "~";
		}
		String allSpell = PinyinUtil.toPinyinWithSpaces(name);
		ContentValues value = new ContentValues();
		value.put("name", name);
		value.put("namefirstspell", firstSpell);
		value.put("namefullspell", allSpell);
		return resolver.update(LinkDataProvider.RECORD_VIDEOS_URI, value, selection, args);
	}

	/**
	 * Refreshes timestamp on every listed itemid for one macid and the current account. For two
	 * videos the selection is ((itemid=?) or (itemid=?)) AND macid=? AND account=? with args [id0,
	 * id1, macId, account], so the array holds the list size plus 2.
	 */
	public static int updateRecordedVideos(Context con, ContentResolver resolver, ArrayList<PeerMessage.RecordVideos> videos, String macId, long timestamp) {
		StringBuilder selectionsBuilder = new StringBuilder();
		selectionsBuilder.append("(");
		int mvpSize = videos.size();
		String[] args = new String[(mvpSize + 2)];
		for (int i = 0; i < mvpSize; i++) {
			selectionsBuilder.append("(");
			selectionsBuilder.append("itemid");
			selectionsBuilder.append("=?");
			selectionsBuilder.append(")");
			if (i < mvpSize - 1) {
				selectionsBuilder.append(" or ");
			}
			args[i] = String.valueOf(videos.get(i).itemId);
		}
		selectionsBuilder.append(")");
		selectionsBuilder.append(" AND ");
		selectionsBuilder.append("macid");
		selectionsBuilder.append("=? AND ");
		selectionsBuilder.append("account");
		selectionsBuilder.append("=?");
		args[mvpSize] = macId;
		args[mvpSize + 1] = SessionDef.getDeviceUuid(con);
		ContentValues value = new ContentValues();
		value.put("timestamp", String.valueOf(timestamp));
		return resolver.update(LinkDataProvider.RECORD_VIDEOS_URI, value, selectionsBuilder.toString(), args);
	}

	/**
	 * Removes every row of one device for the current account, whatever its filetype.
	 */
	public static int clearAll(Context con, String uuid) {
		String selection = "macid" + "=? AND " + "account" + "=?";
		String[] args = {uuid, SessionDef.getDeviceUuid(con)};
		return con.getContentResolver().delete(LinkDataProvider.RECORD_VIDEOS_URI, selection, args);
	}

	/**
	 * Deletes only placeholder rows with itemid -1 and this exact name.
	 */
	public static int clearNewVideo(Context con, String name) {
		String selection = "itemid" + "=? AND " + "name" + "=? AND " + "account" + "=?";
		String[] args = {"-1", name, SessionDef.getDeviceUuid(con)};
		return con.getContentResolver().delete(LinkDataProvider.RECORD_VIDEOS_URI, selection, args);
	}

	/**
	 * Same URL layout as the other getUrl overload, but it always uses the server path and fixes
	 * version at 1 for download.
	 */
	public static String getUrl(String auth, String downloadHelper, long itemId, boolean playOrThumbnail) {
		String baseUrl = downloadHelper + "/core/v1/file/" + (playOrThumbnail ? "download" : "thumbnail");
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(baseUrl).append("?client_id=").append((String) ApiManager.getInstance().getRequestClient().get("product_key")).append("&token=").append(auth).append("&fileId=").append(itemId).append(playOrThumbnail ? "&version=1" : "");
		return strBuilder.toString();
	}

	/**
	 * Matches by itemid and account only, not by macid, so it can move a row to the entry's macID.
	 * Called by insertDMSMVPs for rows already present.
	 */
	public static int updateRecordedVideo(Context con, ContentResolver resolver, PeerMessage.RecordVideos recordVideos, String macId, long timestamp) {
		long parsedTime;
		String selection = "itemid" + "=? AND " + "account" + "=?";
		String[] args = {String.valueOf(recordVideos.itemId), SessionDef.getDeviceUuid(con)};
		boolean isArcSoftCloud = recordVideos.nasId.equals("ArcSoftCloud");
		long createTime = 0;
		try {
			if (isArcSoftCloud) {
				parsedTime = Long.parseLong(recordVideos.startTime);
			} else {
				parsedTime = Date.parse(recordVideos.startTime) / 1000;
			}
			// Reached only when parsing succeeds; otherwise createTime stays 0 and datename falls
			// on day zero of the epoch in the resolved zone.
			createTime = parsedTime;
		} catch (Exception e) {
		}
		dateformat.setTimeZone(TimeZone.getTimeZone(TimeZonePicker.resolveTimeZoneId(recordVideos.timezoneid)));
		String date = dateformat.format(new Date(1000 * createTime));
		ContentValues value = new ContentValues();
		value.put("timestamp", String.valueOf(timestamp));
		value.put("thumbpath", recordVideos.thumbpath);
		value.put("duration", Integer.valueOf(recordVideos.duration));
		value.put("macid", recordVideos.macID);
		value.put("datename", date);
		value.put("timezoneid", recordVideos.timezoneid);
		value.put("filetime", Long.valueOf(recordVideos.fileTime));
		return resolver.update(LinkDataProvider.RECORD_VIDEOS_URI, value, selection, args);
	}

	/**
	 * Inserts one entry with no existence check and returns true whatever the insert yields.
	 */
	public static boolean insertDMSMVPs(Context con, String uuid, PeerMessage.RecordVideos mvp, long timestamp) {
		Uri uri = Uri.withAppendedPath(LinkDataProvider.RECORD_VIDEOS_URI, Uri.encode("" + uuid));
		con.getContentResolver().insert(uri, fillMVPFile(con, uuid, mvp, timestamp));
		return true;
	}
}
