/*
 * Builds lists of time zones from XML resources and formats zone ids, names and GMT offsets for
 * display and lookup. loadTimeZones and loadUsTimeZones walk an XML resource. For each timezone
 * element, addTimeZoneEntry stores a map holding the id, the element text as display name, a
 * "GMT±h:mm" label and the offset in milliseconds, all taken at the moment of loading. The sort
 * helpers and adapter factories order these maps with MapKeyComparator by name or by offset. The
 * id lookups parse the resource again on every call, while getNameFromCache reads only the static
 * list that reloadTimeZones fills. Several helpers take a string whose first space-separated token
 * is a zone id.
 */
package com.privarex.industry.util;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.widget.SimpleAdapter;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TimeZonePicker {

    private final static String TAG = "ZonePicker";

    /**
     * Static cache read only by getNameFromCache; it stays empty until reloadTimeZones runs, and
     * each reload replaces the whole list.
     */
    private static List<HashMap<String, Object>> timeZones = new ArrayList<HashMap<String, Object>>();

    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_GMT = "gmt";
    /**
     * The offset value is an Integer of milliseconds, so sorting by this key orders zones
     * numerically from most negative to most positive.
     */
    public static final String KEY_OFFSET = "offset";

    public static final String KEY_TIMEZONE = "timezone";
    /**
     * These equal XmlPullParser.START_TAG and END_DOCUMENT, so the parse loops can compare them
     * freely with the library's own event constants.
     */
    private static final int START_TAG = 2;
    private static final int END_DOCUMENT = 1;

    private boolean dirty;
    private TimeZoneListener listener;
    private SimpleAdapter listAdapter, sortedAdapter;

    private static final int MILLIS_PER_HOUR = 3600000;

    /**
     * Takes the first space-separated token as the zone id and looks up its listed name. An id
     * absent from the resource, an empty input and an empty first token all give the
     * setting_time_zone label.
     */
    public static String getDisplayNameFor(final Context context, final String tzStr) {
        if (!TextUtils.isEmpty(tzStr)) {
            String[] split = tzStr.split(" ");
            // A string made only of spaces splits to an empty array, and " Asia/Tokyo" splits to a
            // blank first token; both cases fall through to the default label.
            if (split != null && split.length > 0) {
                String id = split[0];
                if (!TextUtils.isEmpty(id)) {
                    return getNameForId(context, id);
                }
            }
        }
        return getDefaultLabel(context);
    }

    public static void reloadTimeZones(Context context) {
        timeZones = loadTimeZones(context);
    }

    /**
     * The offset comes from getOffset at the given instant, so it includes daylight saving in
     * force then. For an offset of -12600000 ms: p is 12600000, the hours part is 3, the minutes
     * part is 210 % 60 = 30, giving "GMT-3:30". An id Java does not recognise resolves to GMT and
     * is shown as "GMT+0:00".
     */
    private static void addTimeZoneEntry(List<HashMap<String, Object>> myData, String id,
                                         String displayName, long date) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(KEY_ID, id);
        map.put(KEY_NAME, displayName);
        TimeZone tz = TimeZone.getTimeZone(id);
        int offset = tz.getOffset(date);
        int p = Math.abs(offset);
        StringBuilder name = new StringBuilder();
        name.append("GMT");

        if (offset < 0) {
            name.append('-');
        } else {
            name.append('+');
        }

        name.append(p / MILLIS_PER_HOUR);
        name.append(':');

        // Total minutes modulo 60 keep only the part past the hour; for +5:45, 20700000 / 60000 =
        // 345, and 345 % 60 = 45.
        int min = p / 60000;
        min %= 60;

        // Pads single-digit minutes so a whole-hour zone reads "GMT+8:00" rather than "GMT+8:0".
        if (min < 10) {
            name.append('0');
        }
        name.append(min);

        map.put(KEY_GMT, name.toString());
        map.put(KEY_OFFSET, offset);

        myData.add(map);
    }

    public static SimpleAdapter createAdapter(Context context, boolean useAlphabeticalSort) {
        return createAdapterWithLayout(context, useAlphabeticalSort, android.R.layout.simple_list_item_2);
    }

    /**
     * The name goes to text1 and the GMT label to text2, so any layout passed in must contain both
     * ids. The data is parsed fresh on each call, so it does not depend on the static cache.
     */
    public static SimpleAdapter createAdapterWithLayout(Context context, boolean useAlphabeticalSort,
                                                        int layoutId) {
        String[] from = new String[]{KEY_NAME, KEY_GMT};
        int[] to = new int[]{android.R.id.text1, android.R.id.text2};

        // Names compare as Strings, lexicographically; offsets compare as Integers, numerically.
        String key = useAlphabeticalSort ? KEY_NAME : KEY_OFFSET;
        MapKeyComparator comparator = new MapKeyComparator(key);
        List<HashMap<String, Object>> data = loadTimeZones(context);
        Collections.sort(data, comparator);

        return new SimpleAdapter(context, data, layoutId, from, to);
    }

    /**
     * Uses the same format as the stored label but for the current moment, e.g. an offset of
     * +19800000 ms gives "GMT+5:30".
     */
    public static String getGmtString(TimeZone tz) {
        StringBuilder name = new StringBuilder();
        Calendar mCalendar = Calendar.getInstance();
        long mNow = mCalendar.getTimeInMillis();
        int offset = tz.getOffset(mNow);
        int p = Math.abs(offset);
        name.append("GMT");

        if (offset < 0) {
            name.append('-');
        } else {
            name.append('+');
        }

        name.append(p / MILLIS_PER_HOUR);
        name.append(':');

        int min = p / 60000;
        min %= 60;

        if (min < 10) {
            name.append('0');
        }
        name.append(min);
        return name.toString();
    }

    /**
     * Whole-hour zones lose the minutes entirely: +8:00 gives "GMT+8", -3:30 gives "GMT-3:30", and
     * +5:45 gives "GMT+5" because only exactly 30 minutes is kept.
     */
    public static String getGmtShortString(TimeZone tz) {
        StringBuilder name = new StringBuilder();
        Calendar mCalendar = Calendar.getInstance();
        long mNow = mCalendar.getTimeInMillis();
        int offset = tz.getOffset(mNow);
        int p = Math.abs(offset);
        name.append("GMT");

        if (offset < 0) {
            name.append('-');
        } else {
            name.append('+');
        }

        name.append(p / MILLIS_PER_HOUR);

        int min = p / 60000;
        min %= 60;

        // Only half-hour offsets get a minutes part
        if (min == 30) {
            name.append(':');
            name.append(min);
        }
        return name.toString();
    }

    /**
     * Returns the device's default zone only when its id appears in the resource list, otherwise
     * null, so callers must handle null.
     */
    public static TimeZone getDefaultTimeZoneIfListed(Context context) {
        String id = TimeZone.getDefault().getID();
        List<HashMap<String, Object>> timezones = loadTimeZones(context);
        for (HashMap<String, Object> map : timezones) {
            String entryId = (String) map.get(KEY_ID);
            if (id.equals(entryId)) {
                return TimeZone.getDefault();
            }
        }

        return null;
    }

    private static String getDefaultLabel(Context context) {
        return context.getResources().getString(R.string.setting_time_zone);
    }


    /**
     * Each call parses and sorts a new list, so a caller may change the result without affecting
     * other callers.
     */
    public static List<HashMap<String, Object>> getSortedTimeZones(Context context, boolean useAlphabeticalSort) {
        String key = useAlphabeticalSort ? KEY_NAME : KEY_OFFSET;
        MapKeyComparator comparator = new MapKeyComparator(key);
        List<HashMap<String, Object>> data = loadTimeZones(context);
        Collections.sort(data, comparator);

        return data;
    }

    /**
     * Scans listed ids in offset order and returns the first one that is a prefix of the input;
     * "Asia/Tokyo extra" resolves to "Asia/Tokyo". When several ids are prefixes, the one with the
     * smaller offset wins. An empty input or no match gives the device default id.
     */
    public static String resolveTimeZoneId(String timeZone) {
        if (TextUtils.isEmpty(timeZone)) {
            return TimeZone.getDefault().getID();
        }
        for (HashMap<String, Object> zone : getSortedTimeZones(IPCamApplication.getAppContext(), false)) {
            if (timeZone.startsWith((String) zone.get(KEY_ID))) {
                return (String) zone.get(KEY_ID);
            }
        }
        return TimeZone.getDefault().getID();
    }

    /**
     * Parses the US resource in the same way as loadTimeZones; every entry shares one timestamp,
     * so all offsets reflect the same instant.
     */
    private static List<HashMap<String, Object>> loadUsTimeZones(final Context context) {
        ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
        long date = Calendar.getInstance().getTimeInMillis();
        try {
            XmlResourceParser xrp = context.getResources().getXml(R.xml.timezones_us);

            // Skip to the root element, then step into its children
            while (xrp.next() != START_TAG) {
                continue;
            }
            xrp.next();

            while (xrp.getEventType() != XmlPullParser.END_TAG) {
                // Advances past text and whitespace to the next child's start tag, returning the
                // entries collected so far if the document ends first.
                while (xrp.getEventType() != XmlPullParser.START_TAG) {
                    if (xrp.getEventType() == END_DOCUMENT) {
                        return result;
                    }
                    xrp.next();
                }
                if (xrp.getName().equals(KEY_TIMEZONE)) {
                    // The id is read by position, so it must be the first attribute of each
                    // timezone element.
                    String id = xrp.getAttributeValue(0);
                    // nextText leaves the parser on the element's end tag, so for timezone
                    // elements the skip loop below exits at once and next() moves to the following
                    // sibling.
                    String displayName = xrp.nextText();
                    addTimeZoneEntry(result, id, displayName, date);
                }
                while (xrp.getEventType() != XmlPullParser.END_TAG) {
                    xrp.next();
                }
                xrp.next();
            }
            xrp.close();
        } catch (XmlPullParserException e) {
            // On a parse or read error, the entries gathered before the failure are still returned
            // rather than an empty list.
            Logger.debug(TAG, "Ill-formatted timezones.xml file");
        } catch (java.io.IOException e) {
            Logger.debug(TAG, "Unable to read timezones.xml file");
        }

        return result;
    }

    public static List<HashMap<String, Object>> getSortedUsTimeZones(Context context, boolean useAlphabeticalSort) {
        String key = useAlphabeticalSort ? KEY_NAME : KEY_OFFSET;
        MapKeyComparator comparator = new MapKeyComparator(key);
        List<HashMap<String, Object>> data = loadUsTimeZones(context);
        Collections.sort(data, comparator);

        return data;
    }

    /**
     * Parses the main time zone resource; all offsets are computed for the single instant captured
     * in date.
     */
    private static List<HashMap<String, Object>> loadTimeZones(final Context context) {
        ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();

        long date = Calendar.getInstance().getTimeInMillis();
        try {
            XmlResourceParser xrp = context.getResources().getXml(R.xml.timezones);

            // Skip to the root element, then step into its children
            while (xrp.next() != START_TAG) {
                continue;
            }
            xrp.next();

            while (xrp.getEventType() != XmlPullParser.END_TAG) {
                while (xrp.getEventType() != XmlPullParser.START_TAG) {
                    if (xrp.getEventType() == END_DOCUMENT) {
                        return result;
                    }
                    xrp.next();
                }
                if (xrp.getName().equals(KEY_TIMEZONE)) {
                    String id = xrp.getAttributeValue(0);
                    String displayName = xrp.nextText();
                    addTimeZoneEntry(result, id, displayName, date);
                }
                while (xrp.getEventType() != XmlPullParser.END_TAG) {
                    xrp.next();
                }
                xrp.next();
            }
            xrp.close();
        } catch (XmlPullParserException e) {
            Logger.debug(TAG, "Ill-formatted timezones.xml file");
        } catch (java.io.IOException e) {
            Logger.debug(TAG, "Unable to read timezones.xml file");
        }

        return result;
    }

    /**
     * Returns the stored "GMT±h:mm" label, or an empty string when the id is empty or not listed;
     * it parses the resource on each call.
     */
    public static String getGmtForId(Context context, String id) {
        String result = "";

        if (TextUtils.isEmpty(id)) {
            return result;
        }

        for (HashMap<String, Object> map : loadTimeZones(context)) {
            if (id.equals(map.get(KEY_ID))) {
                result = (String) map.get(KEY_GMT);
                break;
            }
        }

        return result;
    }

    /**
     * Starts from the default label, so an empty or unlisted id returns that label rather than an
     * empty string.
     */
    public static String getNameForId(Context context, String id) {
        String result = getDefaultLabel(context);

        if (TextUtils.isEmpty(id)) {
            return result;
        }

        for (HashMap<String, Object> map : loadTimeZones(context)) {
            if (id.equals(map.get(KEY_ID))) {
                result = (String) map.get(KEY_NAME);
                break;
            }
        }

        return result;
    }

    /**
     * Reads the static cache without a Context; it returns an empty string when reloadTimeZones
     * has not yet run or the id is absent.
     */
    public static String getNameFromCache(String id) {
        String result = "";

        if (TextUtils.isEmpty(id)) {
            return result;
        }

        for (HashMap<String, Object> map : timeZones) {
            if (id.equals(map.get(KEY_ID))) {
                result = (String) map.get(KEY_NAME);
                break;
            }
        }

        return result;
    }

    /**
     * Checks the input against every zone id Java knows, not only the listed ones, taking the
     * first prefix match in the order getAvailableIDs returns. Without a match it formats the
     * device default zone, so the result is never empty.
     */
    public static String getGmtForTimezoneId(String timezone) {
        String[] ids = TimeZone.getAvailableIDs();

        if (!TextUtils.isEmpty(timezone)) {
            for (String id : ids) {
                if (timezone.startsWith(id)) {
                    return getGmtShortString(TimeZone.getTimeZone(id));
                }
            }
        }

        return getGmtShortString(TimeZone.getDefault());
    }

    /**
     * Expects a row map as produced by the adapters here; any other item type fails the cast with
     * ClassCastException.
     */
    public static TimeZone toTimeZone(Object selectedItem) {
        return TimeZone.getTimeZone((String) ((Map<?, ?>) selectedItem).get(KEY_ID));
    }

    /**
     * Gives null for an empty id; any other id goes to TimeZone.getTimeZone, which returns GMT for
     * ids it does not recognise.
     */
    public static TimeZone getTimeZoneById(final String id) {
        TimeZone zone = null;
        if (!TextUtils.isEmpty(id)) {
            zone = TimeZone.getTimeZone(id);
        }
        return zone;
    }

    public static String getFullDisplayName(final Context context, final String tzStr, boolean shortVersion) {
        if (!TextUtils.isEmpty(tzStr)) {
            // Joins name and offset with a space, e.g. a name followed by "GMT+8" in the short
            // form.
            return getDisplayNameFor(context, tzStr) + " " + getGmtOrShort(context, tzStr, shortVersion);
        }

        return "";
    }

    public static String getIdFromTimezoneString(final Context context, final String tzStr) {
        if (!TextUtils.isEmpty(tzStr)) {
            String[] split = tzStr.split(" ");
            if (split != null && split.length > 0) {
                return split[0];
            }
        }
        return "";
    }

    /**
     * Unlike getIdFromTimezoneString, empty input falls back to the device default id; a leading
     * space still yields a blank first token, which is returned unchanged.
     */
    public static String getIdOrDefault(String tzStr) {
        if (!TextUtils.isEmpty(tzStr)) {
            String[] split = tzStr.split(" ");
            if (split.length > 0) {
                return split[0];
            }
        }
        return TimeZone.getDefault().getID();
    }

    public static String getGmtForTimezoneString(final Context context, final String tzStr) {
        if (!TextUtils.isEmpty(tzStr)) {
            String[] split = tzStr.split(" ");
            if (split != null && split.length > 0) {
                String id = split[0];
                if (!TextUtils.isEmpty(id)) {
                    return getGmtForId(context, id);
                }
            }
        }
        return "";
    }

    public static String getGmtOrShort(final Context context, final String tzStr, boolean shortVersion) {
        if (!TextUtils.isEmpty(tzStr)) {
            String[] split = tzStr.split(" ");
            if (split != null && split.length > 0) {
                String id = split[0];
                if (!TextUtils.isEmpty(id)) {
                    // The short form works for any Java zone id and falls back to the default
                    // zone. The long form is limited to listed ids and returns an empty string
                    // otherwise.
                    if (shortVersion) {
                        return getGmtForTimezoneId(id);
                    }
                    return getGmtForId(context, id);
                }
            }
        }
        return "";
    }

    public interface TimeZoneListener {
        void onTimeZoneSelected(TimeZone zone);
    }

    private void applySort(boolean alphabeticalSort) {
    }

    public void setListener(TimeZoneListener listener) {
        this.listener = listener;
    }

    /**
     * Entries whose value is null or not Comparable sort after all comparable ones, and two such
     * entries compare equal. Values of different Comparable types under the same key make
     * compareTo throw.
     */
    private static class MapKeyComparator implements Comparator<HashMap<?, ?>> {

        private String key;

        public MapKeyComparator(String key) {
            this.key = key;
        }

        private boolean isComparable(Object o) {
            return o != null && o instanceof Comparable<?>;
        }

        @SuppressWarnings("unchecked")
        @Override
        public int compare(HashMap<?, ?> object1, HashMap<?, ?> object2) {
            Object o1 = object1.get(key);
            Object o2 = object2.get(key);

            if (!isComparable(o1)) {
                return isComparable(o2) ? 1 : 0;
            }

            if (!isComparable(o2)) {
                return -1;
            }

            final Comparable<Object> c1 = (Comparable<Object>) o1;
            @SuppressWarnings("ConstantConditions") final int r = c1.compareTo(o2);
            return r;
        }

        public void setSortKey(String key) {
            this.key = key;
        }
    }

    /**
     * Linear scan of the adapter's rows by id; it returns -1 when the zone is not present, and
     * zone must not be null.
     */
    public static int findPosition(SimpleAdapter adapter, TimeZone zone) {
        final String id = zone.getID();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            Map<?, ?> data = (Map<?, ?>) adapter.getItem(i);
            String itemId = (String) data.get(KEY_ID);
            if (id.equals(itemId)) {
                return i;
            }
        }

        return -1;
    }
}
