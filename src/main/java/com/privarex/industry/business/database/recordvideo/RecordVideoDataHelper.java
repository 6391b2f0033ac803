/*
 * Builds queries, deletes and one update against the content URI
 * LinkDataProvider.RECORD_VIDEOS_URI, which holds recorded video and snapshot rows. Most read
 * methods build a WHERE clause of equality placeholders and add the value of
 * SessionDef.getDeviceUuid as the account filter. They return the resolver's Cursor still open, so
 * the caller must close it; getVideoInfos, getVideoDatesGroup and getNoExistsPhoto close their
 * own. Row queries use the VideoColumns projection, whose order formatItemInfo depends on. Grouped
 * queries use dateAlphaColumns, nameAlphaColumns or cameraColumns, with the GROUP BY written into
 * the selection text. Deletes go either straight through the resolver or as
 * ContentProviderOperation batches.
 */
package com.privarex.industry.business.database.recordvideo;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privarex.industry.util.StorageUtil;

import f.o.a.session.SessionDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

public class RecordVideoDataHelper {
    /**
     * Projection for per-date groups: index 1 is the group key gpdate and index 2 is count(*),
     * which is how getVideoDatesGroup reads them. The other bare columns sit beside an aggregate,
     * so SQLite fills them from one row of each group; that row is where a group's thumbpath and
     * idkey come from.
     */
    private static final String[] dateAlphaColumns = new String[]{
            "_id", "datename as gpdate", "count(*)", "helppath as thumbpath",
            "timezone", "nasid", "helppath", "starttime as idkey",
            "namefullspell"};
    /**
     * Same layout as dateAlphaColumns but keyed on namefirstspell under the alias gpname, which
     * the GROUP BY gpname in the getVideoNames overloads refers to.
     */
    private static final String[] nameAlphaColumns = new String[]{
            "_id", "namefirstspell as gpname", "count(*)", "helppath as thumbpath",
            "timezone", "nasid", "helppath", "starttime as idkey",
            "namefullspell"};
    private static final String dateAlphaColumnName = "datename";
    /**
     * Sorts on starttime descending, with _id descending as the tie-break so rows with equal start
     * times keep a stable order.
     */
    private static final String DEFAULT_VIDEO_ORDER = "upper(starttime) DESC,_id DESC";
    /**
     * Used by the getNameVideos overloads: namefullspell compared in upper case, ascending, then
     * _id ascending.
     */
    private static final String DEFAULT_VIDEO_ORDER2 = "upper(namefullspell) ASC,_id ASC";
    /**
     * Newest timestamp first; used by getPhotos and getSnapshots.
     */
    private static final String DEFAULT_PHOTO_ORDER = "timestamp DESC,_id DESC";
    // Orders by start time shifted from the record's timezone to the local one
    private static final String dateAlphaOrder = "starttime-(" + TimeZone.getDefault().getRawOffset() + "/3600000-timezone)*3600 DESC,starttime DESC";
    /**
     * One row per macid (see getVideoIPCameras), with count(*) giving that macid's number of rows;
     * the bare columns take their values from one row of the group.
     */
    private static final String[] cameraColumns = new String[]{
            "_id", "count(*)", "macid", "macname", "nasid"
    };
    private static final String[] PhotoColumns = new String[]{
            "_id", "name", "macid", "nasid", "filesize", "originapath", "starttime", "timestamp", "thumbpath", "mode", "timezone",
            "account", "filetype"
    };
    /**
     * The order of this array is fixed. formatItemInfo reads by index and getNoExistsPhoto reads
     * index 8 as originapath, so inserting or reordering an entry shifts every index after it.
     */
    private static final String[] VideoColumns = new String[]{"_id", "name", "macid", "macname", "nasid", "nasname", "duration", "filesize", "originapath", "starttime", "helppath",
            "thumbpath", "mode", "itemid", "version", "timezone", "filetype", "namefirstspell", "namefullspell", "datename", "timezoneid", "filetime"};

    /**
     * Returns the first row of getVideoInfo mapped through formatItemInfo. It returns null when
     * the query gives no cursor or no rows. If several rows match nasid and originapath, the one
     * that sorts first under DEFAULT_VIDEO_ORDER wins.
     */
    public static RecordVideoInfo getVideoInfos(final Context context, final String serverID, final String originPath) {
        final Cursor cursor = getVideoInfo(context, serverID, originPath);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                return formatItemInfo(cursor);
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Matches on nasid and originapath only, with no account filter, unlike most queries here. The
     * caller owns the returned cursor and must close it.
     */
    public static Cursor getVideoInfo(final Context context, final String serverID, final String originPath) {
        final StringBuilder selectionR = new StringBuilder();
        selectionR.append("nasid").append("=? AND ")
                .append("originapath").append("=?");
        final String[] selectionArgsR = new String[]{
                serverID, originPath};
        final Cursor cursor = context.getContentResolver()
                .query(LinkDataProvider.RECORD_VIDEOS_URI,
                        VideoColumns,
                        selectionR.toString(), selectionArgsR,
                        DEFAULT_VIDEO_ORDER);
        return cursor;
    }

    /**
     * Per-date groups for one macid under the current account; each row carries gpdate and
     * count(*).
     */
    public static Cursor getVideoDates(final Context context, final String serverID, final String macID) {
        final StringBuilder selectionR = new StringBuilder();
        // GROUP BY gpdate comes after the last placeholder, so it has to stay at the end of the
        // selection text. gpdate resolves to the alias defined in dateAlphaColumns.
        selectionR.append("macid").append("=? AND ")
                .append("account").append("=? AND ")
                .append("nasid").append("=? GROUP BY gpdate");
        // The arguments must follow the placeholder order: macid, account, nasid.
        final String[] selectionArgsR = new String[]{
                macID, SessionDef.getDeviceUuid(context), serverID};
        // dateAlphaOrder moves starttime by whole hours. The device's raw offset was written into
        // the string when the class loaded, and getRawOffset leaves out daylight saving. Example:
        // on a UTC+8 device, 28800000/3600000 = 8; a row with timezone 1 and starttime 100000
        // sorts as 100000 - (8 - 1) * 3600 = 74800. The plain starttime breaks ties.
        final Cursor cursor = context.getContentResolver()
                .query(LinkDataProvider.RECORD_VIDEOS_URI,
                        dateAlphaColumns,
                        selectionR.toString(), selectionArgsR,
                        dateAlphaOrder);
        return cursor;
    }

    /**
     * Same date grouping, over every macid of one nasid.
     */
    public static Cursor getVideoDates(final Context context, final String serverID) {
        final StringBuilder selectionR = new StringBuilder();
        selectionR.append("nasid").append("=? AND ")
                .append("account").append("=? GROUP BY gpdate");
        final String[] selectionArgsR = new String[]{
                serverID, SessionDef.getDeviceUuid(context)};
        final Cursor cursor = context.getContentResolver()
                .query(LinkDataProvider.RECORD_VIDEOS_URI,
                        dateAlphaColumns,
                        selectionR.toString(), selectionArgsR,
                        dateAlphaOrder);
        return cursor;
    }

    /**
     * Date groups limited to one mode. The int is sent as its decimal string, so 2 becomes "2".
     */
    public static Cursor getVideoDates(final Context context, final String serverID, final int mode) {
        final StringBuilder selectionR = new StringBuilder();
        selectionR.append("nasid").append("=? AND ")
                .append("account").append("=? AND ")
                .append("mode").append("=? GROUP BY gpdate");
        final String[] selectionArgsR = new String[]{
                serverID, SessionDef.getDeviceUuid(context), mode + ""};
        final Cursor cursor = context.getContentResolver()
                .query(LinkDataProvider.RECORD_VIDEOS_URI,
                        dateAlphaColumns,
                        selectionR.toString(), selectionArgsR,
                        dateAlphaOrder);
        return cursor;
    }

    /**
     * The narrowest date grouping: macid, account, nasid and mode together.
     */
    public static Cursor getVideoDates(final Context context, final String serverID, final String macID, final int mode) {
        final StringBuilder selectionR = new StringBuilder();
        selectionR.append("macid").append("=? AND ")
                .append("account").append("=? AND ")
                .append("nasid").append("=? AND ")
                .append("mode").append("=? GROUP BY gpdate");
        final String[] selectionArgsR = new String[]{
                macID, SessionDef.getDeviceUuid(context), serverID, mode + ""};
        final Cursor cursor = context.getContentResolver()
                .query(LinkDataProvider.RECORD_VIDEOS_URI,
                        dateAlphaColumns,
                        selectionR.toString(), selectionArgsR,
                        dateAlphaOrder);
        return cursor;
    }

    /**
     * Ungrouped rows in VideoColumns order, ready for formatItemInfo, filtered by macid, account,
     * nasid and mode.
     */
    public static Cursor getVideos(final Context context, final String serverID, final String macID, final int mode) {
        final StringBuilder selectionR = new StringBuilder();
        selectionR.append("macid").append("=? AND ")
                .append("account").append("=? AND ")
                .append("nasid").append("=? AND ")
                .append("mode").append("=?");
        final String[] selectionArgsR = new String[]{
                macID, SessionDef.getDeviceUuid(context), serverID, mode + ""};
        final Cursor cursor = context.getContentResolver()
                .query(LinkDataProvider.RECORD_VIDEOS_URI,
                        VideoColumns,
                        selectionR.toString(), selectionArgsR,
                        RecordVideoDataHelper.DEFAULT_VIDEO_ORDER);
        return cursor;
    }

    /**
     * Same as the overload above, without the macid filter.
     */
    public static Cursor getVideos(final Context context, final String serverID, final int mode) {
        final StringBuilder selectionR = new StringBuilder();
        selectionR.append("nasid").append("=? AND ")
                .append("account").append("=? AND ")
                .append("mode").append("=?");
        final String[] selectionArgsR = new String[]{
                serverID, SessionDef.getDeviceUuid(context), mode + ""};
        final Cursor cursor = context.getContentResolver()
                .query(LinkDataProvider.RECORD_VIDEOS_URI,
                        VideoColumns,
                        selectionR.toString(), selectionArgsR,
                        RecordVideoDataHelper.DEFAULT_VIDEO_ORDER);
        return cursor;
    }

    /**
     * Rows of one macid in every mode.
     */
    public static Cursor getVideos(final Context context, final String serverID, final String macID) {
        final StringBuilder selectionR = new StringBuilder();
        selectionR.append("macid").append("=? AND ")
                .append("account").append("=? AND ")
                .append("nasid").append("=?");
        final String[] selectionArgsR = new String[]{
                macID, SessionDef.getDeviceUuid(context), serverID};
        final Cursor cursor = context.getContentResolver()
                .query(LinkDataProvider.RECORD_VIDEOS_URI,
                        VideoColumns,
                        selectionR.toString(), selectionArgsR,
                        RecordVideoDataHelper.DEFAULT_VIDEO_ORDER);
        return cursor;
    }

    /**
     * Every row of one nasid for the current account, for any macid or mode.
     */
    public static Cursor getVideos(final Context context, final String serverID) {
        final StringBuilder selectionR = new StringBuilder();
        selectionR.append("nasid").append("=? AND ")
                .append("account").append("=?");
        final String[] selectionArgsR = new String[]{
                serverID, SessionDef.getDeviceUuid(context)};
        final Cursor cursor = context.getContentResolver()
                .query(LinkDataProvider.RECORD_VIDEOS_URI,
                        VideoColumns,
                        selectionR.toString(), selectionArgsR,
                        RecordVideoDataHelper.DEFAULT_VIDEO_ORDER);
        return cursor;
    }

    /**
     * One row per macid that has rows on this nasid. DEFAULT_VIDEO_ORDER then sorts the groups by
     * the starttime and _id that SQLite picks for each group.
     */
    public static Cursor getVideoIPCameras(final Context context, final String serverID) {
        final StringBuilder selectionR = new StringBuilder();
        selectionR.append("nasid").append("=? AND ")
                .append("account").append("=? GROUP BY ").append("macid");
        final String[] selectionArgsR = new String[]{
                serverID, SessionDef.getDeviceUuid(context)};
        final Cursor cursor = context.getContentResolver()
                .query(LinkDataProvider.RECORD_VIDEOS_URI,
                        cameraColumns,
                        selectionR.toString(), selectionArgsR,
                        RecordVideoDataHelper.DEFAULT_VIDEO_ORDER);
        return cursor;
    }

    /**
     * Rows whose datename equals a gpdate returned by the date queries, so a date group can be
     * expanded into its videos.
     */
    public static Cursor getDateVideos(final Context context, final String serverID, final String macId, final String dategroupname) {
        final StringBuilder selectionR = new StringBuilder();
        selectionR.append("nasid").append("=? AND ")
                .append("macid").append("=? AND ")
                .append("account").append("=? AND ")
                .append("datename").append("=?");
        final String[] selectionArgsR = new String[]{
                serverID, macId, SessionDef.getDeviceUuid(context), dategroupname};
        final Cursor cursor = context.getContentResolver()
                .query(LinkDataProvider.RECORD_VIDEOS_URI,
                        VideoColumns,
                        selectionR.toString(), selectionArgsR,
                        DEFAULT_VIDEO_ORDER);
        return cursor;
    }

    /**
     * Rows whose namefirstspell equals a gpname from getVideoNames. They are sorted by
     * DEFAULT_VIDEO_ORDER2, by name rather than by time.
     */
    public static Cursor getNameVideos(final Context context, final String serverID, final String macId, final String groupName) {
        final StringBuilder selectionR = new StringBuilder();
        selectionR.append("nasid").append("=? AND ")
                .append("macid").append("=? AND ")
                .append("account").append("=? AND ")
                .append("namefirstspell").append("=?");
        final String[] selectionArgsR = new String[]{
                serverID, macId, SessionDef.getDeviceUuid(context), groupName};
        final Cursor cursor = context.getContentResolver()
                .query(LinkDataProvider.RECORD_VIDEOS_URI,
                        VideoColumns,
                        selectionR.toString(), selectionArgsR,
                        DEFAULT_VIDEO_ORDER2);
        return cursor;
    }

    /**
     * getDateVideos with an added mode filter. The placeholder order is nasid, macid, account,
     * datename, mode.
     */
    public static Cursor getDateVideos(final Context context, final String serverID, final String macId, final String dategroupname, final int mode) {
        final StringBuilder selectionR = new StringBuilder();
        selectionR.append("nasid").append("=? AND ")
                .append("macid").append("=? AND ")
                .append("account").append("=? AND ")
                .append("datename").append("=? AND ")
                .append("mode").append("=?");
        final String[] selectionArgsR = new String[]{
                serverID, macId, SessionDef.getDeviceUuid(context), dategroupname, mode + ""};
        final Cursor cursor = context.getContentResolver()
                .query(LinkDataProvider.RECORD_VIDEOS_URI,
                        VideoColumns,
                        selectionR.toString(), selectionArgsR,
                        DEFAULT_VIDEO_ORDER);
        return cursor;
    }

    /**
     * getNameVideos with an added mode filter; mode goes last in the arguments to match its
     * placeholder.
     */
    public static Cursor getNameVideos(final Context context, final String serverID, final String macId, final String groupName, final int mode) {
        final StringBuilder selectionR = new StringBuilder();
        selectionR.append("nasid").append("=? AND ")
                .append("macid").append("=? AND ")
                .append("account").append("=? AND ")
                .append("namefirstspell").append("=? AND ")
                .append("mode").append("=?");
        final String[] selectionArgsR = new String[]{
                serverID, macId, SessionDef.getDeviceUuid(context), groupName, mode + ""};
        final Cursor cursor = context.getContentResolver()
                .query(LinkDataProvider.RECORD_VIDEOS_URI,
                        VideoColumns,
                        selectionR.toString(), selectionArgsR,
                        DEFAULT_VIDEO_ORDER2);
        return cursor;
    }

    /**
     * One date group across every macid of the nasid.
     */
    public static Cursor getDateVideos(final Context context, final String serverID, final String dategroupname) {
        final StringBuilder selectionR = new StringBuilder();
        selectionR.append("nasid").append("=? AND ")
                .append("account").append("=? AND ")
                .append("datename").append("=?");
        final String[] selectionArgsR = new String[]{
                serverID, SessionDef.getDeviceUuid(context), dategroupname};
        final Cursor cursor = context.getContentResolver()
                .query(LinkDataProvider.RECORD_VIDEOS_URI,
                        VideoColumns,
                        selectionR.toString(), selectionArgsR,
                        DEFAULT_VIDEO_ORDER);
        return cursor;
    }

    /**
     * One date group across every macid, limited to one mode.
     */
    public static Cursor getDateVideos(final Context context, final String serverID, final String dategroupname, final int mode) {
        final StringBuilder selectionR = new StringBuilder();
        selectionR.append("nasid").append("=? AND ")
                .append("account").append("=? AND ")
                .append("datename").append("=? AND ")
                .append("mode").append("=?");
        final String[] selectionArgsR = new String[]{
                serverID, SessionDef.getDeviceUuid(context), dategroupname, mode + ""};
        final Cursor cursor = context.getContentResolver()
                .query(LinkDataProvider.RECORD_VIDEOS_URI,
                        VideoColumns,
                        selectionR.toString(), selectionArgsR,
                        DEFAULT_VIDEO_ORDER);
        return cursor;
    }

    /**
     * One name group across every macid of the nasid.
     */
    public static Cursor getNameVideos(final Context context, final String serverID, final String groupName) {
        final StringBuilder selectionR = new StringBuilder();
        selectionR.append("nasid").append("=? AND ")
                .append("account").append("=? AND ")
                .append("namefirstspell").append("=?");
        final String[] selectionArgsR = new String[]{
                serverID, SessionDef.getDeviceUuid(context), groupName};
        final Cursor cursor = context.getContentResolver()
                .query(LinkDataProvider.RECORD_VIDEOS_URI,
                        VideoColumns,
                        selectionR.toString(), selectionArgsR,
                        DEFAULT_VIDEO_ORDER2);
        return cursor;
    }

    /**
     * One name group across every macid, limited to one mode.
     */
    public static Cursor getNameVideos(final Context context, final String serverID, final String groupName, final int mode) {
        final StringBuilder selectionR = new StringBuilder();
        selectionR.append("nasid").append("=? AND ")
                .append("account").append("=? AND ")
                .append("namefirstspell").append("=? AND ")
                .append("mode").append("=?");
        final String[] selectionArgsR = new String[]{
                serverID, SessionDef.getDeviceUuid(context), groupName, mode + ""};
        final Cursor cursor = context.getContentResolver()
                .query(LinkDataProvider.RECORD_VIDEOS_URI,
                        VideoColumns,
                        selectionR.toString(), selectionArgsR,
                        DEFAULT_VIDEO_ORDER2);
        return cursor;
    }

    /**
     * Per-name groups keyed by gpname. No sort order is passed, so the order of the groups is
     * whatever the provider returns.
     */
    public static Cursor getVideoNames(final Context context, final String serverID, final String macID) {
        final StringBuilder selectionN = new StringBuilder();
        selectionN.append("macid").append("=? AND ")
                .append("account").append("=? AND ")
                .append("nasid").append("=? GROUP BY gpname");
        final String[] selectionArgsN = new String[]{
                macID, SessionDef.getDeviceUuid(context), serverID};
        final Cursor cursor = context.getContentResolver()
                .query(LinkDataProvider.RECORD_VIDEOS_URI,
                        nameAlphaColumns,
                        selectionN.toString(), selectionArgsN,
                        null);
        return cursor;
    }

    /**
     * Name groups over every macid of one nasid.
     */
    public static Cursor getVideoNames(final Context context, final String serverID) {
        final StringBuilder selectionN = new StringBuilder();
        selectionN.append("nasid").append("=? AND ")
                .append("account").append("=? GROUP BY gpname");
        final String[] selectionArgsN = new String[]{
                serverID, SessionDef.getDeviceUuid(context)};
        final Cursor cursor = context.getContentResolver()
                .query(LinkDataProvider.RECORD_VIDEOS_URI,
                        nameAlphaColumns,
                        selectionN.toString(), selectionArgsN,
                        null);
        return cursor;
    }

    /**
     * Name groups for one mode, given as its decimal string.
     */
    public static Cursor getVideoNames(final Context context, final String serverID, final int mode) {
        final StringBuilder selectionN = new StringBuilder();
        selectionN.append("nasid").append("=? AND ")
                .append("account").append("=? AND ")
                .append("mode").append("=? GROUP BY gpname");
        final String[] selectionArgsN = new String[]{
                serverID, SessionDef.getDeviceUuid(context), mode + ""};
        final Cursor cursor = context.getContentResolver()
                .query(LinkDataProvider.RECORD_VIDEOS_URI,
                        nameAlphaColumns,
                        selectionN.toString(), selectionArgsN,
                        null);
        return cursor;
    }

    /**
     * Name groups filtered by macid, account, nasid and mode.
     */
    public static Cursor getVideoNames(final Context context, final String serverID, final String macID, final int mode) {
        final StringBuilder selectionN = new StringBuilder();
        selectionN.append("macid").append("=? AND ")
                .append("account").append("=? AND ")
                .append("nasid").append("=? AND ")
                .append("mode").append("=? GROUP BY gpname");
        final String[] selectionArgsN = new String[]{
                macID, SessionDef.getDeviceUuid(context), serverID, mode + ""};
        final Cursor cursor = context.getContentResolver()
                .query(LinkDataProvider.RECORD_VIDEOS_URI,
                        nameAlphaColumns,
                        selectionN.toString(), selectionArgsN,
                        null);
        return cursor;
    }

    /**
     * Maps each gpdate to a CalendarInfo holding its rank and row count. A mode of -1 drops the
     * mode filter; any other value filters on it. macid is filtered in both branches.
     */
    public static HashMap<String, CalendarInfo> getVideoDatesGroup(final Context context, final String nasId, final int mode, final String macId) {
        final HashMap<String, CalendarInfo> map = new HashMap<String, CalendarInfo>();
        Cursor cursor = null;
        int i = 0;
        if (mode != -1) {
            final StringBuilder selectionR = new StringBuilder();
            selectionR.append("nasid").append("=? AND ")
                    .append("account").append("=? AND ")
                    .append("mode").append("=? AND ")
                    .append("macid").append("=? GROUP BY gpdate");
            final String[] selectionArgsR = new String[]{
                    nasId, SessionDef.getDeviceUuid(context), mode + "", macId};
            cursor = context.getContentResolver()
                    .query(LinkDataProvider.RECORD_VIDEOS_URI,
                            dateAlphaColumns,
                            selectionR.toString(), selectionArgsR,
                            dateAlphaOrder);
        } else {
            final StringBuilder selectionR = new StringBuilder();
            selectionR.append("nasid").append("=? AND ")
                    .append("account").append("=? AND ")
                    .append("macid").append("=? GROUP BY gpdate");
            final String[] selectionArgsR = new String[]{
                    nasId, SessionDef.getDeviceUuid(context), macId};
            cursor = context.getContentResolver()
                    .query(LinkDataProvider.RECORD_VIDEOS_URI,
                            dateAlphaColumns,
                            selectionR.toString(), selectionArgsR,
                            dateAlphaOrder);
        }
        // A null cursor gives an empty map rather than null, so callers can look dates up without
        // a null check.
        if (cursor == null) {
            return map;
        } else {
            while (cursor.moveToNext()) {
                final CalendarInfo calendarInfo = new CalendarInfo();
                // pos records the group's rank under dateAlphaOrder, because the HashMap keeps no
                // order; for example, the third group read gets pos 2.
                calendarInfo.setPos(i);
                // Index 1 is gpdate and index 2 is count(*) in dateAlphaColumns. GROUP BY makes
                // each gpdate appear once, so put never replaces an earlier entry.
                calendarInfo.setDate(cursor.getString(1));
                calendarInfo.setCount(cursor.getInt(2));
                map.put(cursor.getString(1), calendarInfo);
                i++;
                System.out.println("mode:" + mode + "--------" + calendarInfo.getDate() + "---" + calendarInfo.getCount());
            }
            cursor.close();
            return map;
        }
    }

    /**
     * Maps the current row of a cursor projected with VideoColumns into a RecordVideoInfo; the
     * cursor must already be on a row. Each index matches VideoColumns, from 0 (_id) to 21
     * (filetime). A NULL column skips its setter, so that field keeps the value a new
     * RecordVideoInfo starts with.
     */
    public static RecordVideoInfo formatItemInfo(final Cursor item) {
        final RecordVideoInfo itemInfo = new RecordVideoInfo();
        if (!item.isNull(0))
            itemInfo.set_id(item.getInt(0));
        if (!item.isNull(1))
            itemInfo.setName(item.getString(1));
        if (!item.isNull(2))
            itemInfo.setMacId(item.getString(2));
        if (!item.isNull(3))
            itemInfo.setMacName(item.getString(3));
        if (!item.isNull(4))
            itemInfo.setNasId(item.getString(4));
        if (!item.isNull(5))
            itemInfo.setNasName(item.getString(5));
        if (!item.isNull(6))
            itemInfo.setDuration(item.getLong(6));
        if (!item.isNull(7))
            itemInfo.setSize(item.getLong(7));
        if (!item.isNull(8))
            itemInfo.setOrigPath(item.getString(8));
        if (!item.isNull(9))
            itemInfo.setStartTime(item.getLong(9));
        if (!item.isNull(10))
            itemInfo.setHelpPath(item.getString(10));
        if (!item.isNull(11))
            itemInfo.setThumbpath(item.getString(11));
        if (!item.isNull(12))
            itemInfo.setMode(item.getInt(12));
        if (!item.isNull(13))
            itemInfo.setItemId(item.getLong(13));
        if (!item.isNull(14))
            itemInfo.setVersion(item.getInt(14));
        // timezone is read as a double, so fractional hours such as 5.5 are kept.
        if (!item.isNull(15))
            itemInfo.setTimezone(item.getDouble(15));
        if (!item.isNull(16))
            itemInfo.setFiletype(item.getInt(16));
        if (!item.isNull(17)) {
            itemInfo.setNameFirstSpell(item.getString(17));
        }
        if (!item.isNull(18)) {
            itemInfo.setNameFullSpell(item.getString(18));
        }
        if (!item.isNull(19)) {
            itemInfo.setDateName(item.getString(19));
        }
        if (!item.isNull(20)) {
            itemInfo.setTimeZoneID(item.getString(20));
        }
        if (!item.isNull(21)) {
            itemInfo.setFileTime(item.getLong(21));
        }

        return itemInfo;
    }

    /**
     * Every row with filetype 1, whatever its account or nasid, newest timestamp first. Rows come
     * in VideoColumns order, which getNoExistsPhoto relies on.
     */
    public static Cursor getPhotos(final Context context) {
        final StringBuilder selectionR = new StringBuilder();
        selectionR.append("filetype").append("=?");
        final String[] selectionArgsR = new String[]{
                "1"};
        final Cursor cursor = context.getContentResolver()
                .query(LinkDataProvider.RECORD_VIDEOS_URI,
                        VideoColumns,
                        selectionR.toString(), selectionArgsR,
                        RecordVideoDataHelper.DEFAULT_PHOTO_ORDER);
        return cursor;
    }

    /**
     * Snapshots of one date group. photoType is compared with filetype as a decimal string, so 1
     * selects the same rows that getPhotos returns.
     */
    public static Cursor getSnapshots(final Context context, final String serverID, final String macID, final String dategroupname, final int photoType) {
        final StringBuilder selectionR = new StringBuilder();
        selectionR.append("nasid").append("=? AND ")
                .append("macid").append("=? AND ")
                .append("account").append("=? AND ")
                .append("datename").append("=? AND ")
                .append("filetype").append("=?");
        final String[] selectionArgsR = new String[]{
                serverID, macID, SessionDef.getDeviceUuid(context), dategroupname, photoType + ""};
        final Cursor cursor = context.getContentResolver()
                .query(LinkDataProvider.RECORD_VIDEOS_URI,
                        VideoColumns,
                        selectionR.toString(), selectionArgsR,
                        DEFAULT_PHOTO_ORDER);
        return cursor;
    }

    /**
     * Delete operation scoped to one originapath under the current account.
     */
    private static ContentProviderOperation deletePhoto(final Context context, final String originpath) {
        return ContentProviderOperation.newDelete(LinkDataProvider.RECORD_VIDEOS_URI)
                .withSelection("originapath" + "=? AND "
                                + "account" + "=?",
                        new String[]{originpath, SessionDef.getDeviceUuid(context)}).build();
    }

    /**
     * Delete operation keyed on itemid alone, with no account filter, so every row sharing that
     * itemid is removed.
     */
    public static ContentProviderOperation deletePhoto(final long itemid) {
        return ContentProviderOperation.newDelete(LinkDataProvider.RECORD_VIDEOS_URI)
                .withSelection("itemid" + "=?",
                        new String[]{itemid + ""}).build();
    }

    /**
     * Deletes all listed items in one applyBatch call, one operation per itemid. An empty list
     * applies an empty batch. A null list throws inside the try and is swallowed.
     */
    public static void deleteRecordVideo(final Context context, List<RecordVideoInfo> list) {
        try {
            final ArrayList<ContentProviderOperation> batch = new ArrayList<>(list.size());
            for (RecordVideoInfo itemInfo : list) {
                batch.add(deletePhoto(itemInfo.getItemId()));
            }
            // applyBatch runs every operation in the provider of the given authority, so
            // RECORD_VIDEOS_URI has to belong to that same authority.
            context.getContentResolver().applyBatch("com.privarex.qlsvms.provider.data", batch);
        } catch (Exception e) {
            // Failures of the batch delete are ignored
        }
    }

    /**
     * Single-item form of the batch delete; its errors are dropped the same way.
     */
    public static void deleteRecordVideo(final Context context, final long itemid) {
        try {
            final ArrayList<ContentProviderOperation> batch = new ArrayList<>(1);
            batch.add(deletePhoto(itemid));
            context.getContentResolver().applyBatch("com.privarex.qlsvms.provider.data", batch);
        } catch (Exception e) {
            // Failures of the batch delete are ignored
        }
    }

    /**
     * Deletes rows by originapath for the current account and returns the count that the resolver
     * reports deleted.
     */
    public static int deleteRecord(final Context context, final String path) {
        final StringBuilder selectionR = new StringBuilder();
        selectionR.append("originapath").append("=? AND ")
                .append("account").append("=?");
        final String[] selectionArgsR = new String[]{
                path, SessionDef.getDeviceUuid(context)};
        return context.getContentResolver().delete(LinkDataProvider.RECORD_VIDEOS_URI, selectionR.toString(), selectionArgsR);
    }

    /**
     * Removes photo rows whose originapath no longer names an existing file and returns the total
     * deleted. getNoExistsPhoto spans all accounts, but each deleteRecord is limited to the
     * current one, so rows of other accounts are listed but kept. A path listed twice adds 0 the
     * second time.
     */
    public static int deleteNoExistsPhoto(final Context context) {
        final List<String> files = getNoExistsPhoto(context);
        int result = 0;
        for (final String file : files) {
            result += deleteRecord(context, file);
        }
        return result;
    }

    /**
     * Collects the originapath (index 8 in VideoColumns) of each filetype 1 row for which
     * StorageUtil.isFileExists returns false. NULL paths are skipped, and a null cursor gives an
     * empty list.
     */
    public static List<String> getNoExistsPhoto(final Context context) {
        final List<String> results = new ArrayList<String>();
        final Cursor cursor = getPhotos(context);
        if (cursor == null) {
            return results;
        }
        while (cursor.moveToNext()) {
            if (!cursor.isNull(8)) {
                final String filename = cursor.getString(8);
                if (!StorageUtil.isFileExists(filename)) {
                    results.add(filename);
                }
            }
        }
        cursor.close();
        return results;
    }

    /**
     * Renames every row with the given itemid, without limiting it to the current account, and
     * returns the number of rows the resolver updated.
     */
    public static int updateRecord(final Context context, final long itemid, final String name) {
        final StringBuilder selectionR = new StringBuilder();
        selectionR.append("itemid").append("=?");
        final String[] selectionArgsR = new String[]{
                itemid + ""};
        final ContentValues value = new ContentValues();
        value.put("name", name);
        return context.getContentResolver().update(LinkDataProvider.RECORD_VIDEOS_URI, value, selectionR.toString(), selectionArgsR);
    }
}
