/*
 * Keeps search history in the "search_savedata" preferences: slot i stores its text under
 * "history_string"+i and its type under "history_type"+i, and the newest entry sits in the slot
 * just before "index_point". addHistory writes a text at the pointer or moves an existing one
 * there. The lookups and both list readers walk the slots backward from the pointer, and
 * setRecordNum changes the ring size, stored under "RecordNum".
 */
package com.privarex.industry.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchHistoryDao
{
    private static String TAG = "SearchHistoryDao";

    private static String PREF_NAME = "search_savedata";
    private static int    maxRecords = 5;

    public static String keyHistory    = "history_string";
    public static String keyType       = "history_type";
    public static String keyIndex      = "index_point";
    private static String keyRecordNum = "RecordNum";

    private static int notFound = -16;

    private static Context            appContext;
    private static SharedPreferences  prefs;
    private static SearchHistoryDao instance;

    // History is a ring buffer of maxRecords slots; keyIndex holds the next slot to write
    private int findIndex(String str)
    {
        int num = prefs.getInt(keyIndex, 0);
        int ptr = num;

        // Walks backward from the slot before the pointer, newest first, wrapping from 0 to
        // maxRecords - 1, so with 5 slots and pointer 2 it visits 1, 0, 4, 3, 2. The first exact
        // match, the newest, wins; empty slots never match, so an empty str gives notFound.
        for (int i = 0; i < maxRecords; i++)
        {
            if (ptr > 0)
            {
                ptr--;
            }
            else
            {
                ptr = (ptr - 1 + maxRecords) % maxRecords;
            }

            String history = SearchHistoryDao.prefs.getString(keyHistory + ptr, "");

            if (!TextUtils.isEmpty(history) && history.equals(str))
            {
                return ptr;
            }
        }
        return notFound;
    }

    /**
     * Only the first call's context is used; it binds the static preferences that every instance
     * method reads, so it must run before anything else.
     */
    public static synchronized SearchHistoryDao getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new SearchHistoryDao();
            appContext = context.getApplicationContext();
            prefs = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            maxRecords = prefs.getInt(keyRecordNum, maxRecords);
        }
        return instance;
    }

    /**
     * Removes every key, the stored size and pointer included; the size held in memory is kept,
     * and the pointer then reads as 0.
     */
    public void clearAll()
    {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

    public int getRecordNum()
    {
        return prefs.getInt(keyRecordNum, maxRecords);
    }

    /**
     * When the pointer lies outside the new size it restarts at slot 0; slots at or beyond the new
     * number stay stored but are no longer visited.
     */
    public void setRecordNum(int number)
    {
        int point = prefs.getInt(keyIndex, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(keyRecordNum, number);
        if (point >= number)
        {
            editor.putInt(keyIndex, 0);
        }
        editor.commit();
        maxRecords = number;
    }

    /**
     * 记录历史
     *
     * @param str content to save
     */
    public boolean addHistory(String str, int type)
    {
        int point = prefs.getInt(keyIndex, 0);
        SharedPreferences.Editor editor = prefs.edit();

        int index = findIndex(str);

        if (index != notFound)
        {
            int lastTask = (point + 1 + maxRecords) % maxRecords;
            int lastIndex = point - 1;
            Log.d(TAG, "writeHistory:  index:" + index + " point:" + point + " lastIndex:" + ((lastIndex + maxRecords) % maxRecords) + " last Task:" + lastTask);

            // The text exists but is not the newest. Its slot and the slots back from it to the
            // pointer each take the value of the slot before them, closing the gap, and the text
            // is then written at the pointer below. With 5 slots holding a, b, c in 0 to 2 and
            // pointer 3, adding "a" leaves b, c, a in slots 1 to 3 and pointer 4, so the order is
            // a, c, b.
            if (point > 0 && lastIndex != index)
            {
                editor.putString(keyHistory + index, "");
                editor.putInt(keyType + index, 1);
                int length = (index - point + maxRecords) % maxRecords;
                for (int i = 0; i <= length; i++)
                {
                    // Reads come from the stored preferences, not from this editor's pending
                    // writes, so each slot gets its neighbour's value from before this call.
                    editor.putString(keyHistory + index, prefs.getString(keyHistory + (index - 1 + maxRecords) % maxRecords, ""));
                    editor.putInt(keyType + index, prefs.getInt(keyType + (index - 1 + maxRecords) % maxRecords, 1));
                    if (index > 0)
                    {
                        index--;
                    }
                    else
                    {
                        index = (index - 1 + maxRecords) % maxRecords;
                    }
                }

                // && binds tighter than ||, so this reads (index != lastIndex && index != 0) ||
                // (lastTask == index && index != lastIndex).
                if (index != lastIndex && index != 0 || lastTask == index && index != lastIndex)
                {
                    editor.putString(keyHistory + index, "");
                    editor.putInt(keyType + index, 1);
                }

                Log.e(TAG, "writeHistory: 不在栈顶？弹出位置移动整个栈位置，压入栈顶" + str);
            }
            else
            {
                // Pointer 0 with the text in slot 0: the pointer moves to 1, which makes slot 0
                // the newest, and the else below only updates the type.
                if (((point + maxRecords) % maxRecords == index))
                {
                    editor.putInt(keyIndex, (point + 1) % maxRecords);
                }

                // Pointer 0 with the text elsewhere: slots 1 up to its slot take their
                // predecessors' values, and the text is written to slot 0 below. A full ring a to
                // e in slots 0 to 4 plus "c" then reads c, e, d, b, a, newest first.
                if (((point + maxRecords) % maxRecords == 0) && point != index)
                {
                    editor.putString(keyHistory + index, "");
                    editor.putInt(keyType + index, 1);
                    int length = (index - point + maxRecords) % maxRecords;
                    Log.e(TAG, "writeHistory: 在栈顶，(point + RecordNum) % RecordNum == 0  前移" + str);
                    for (int i = 0; i < length; i++)
                    {
                        editor.putString(keyHistory + index, prefs.getString(keyHistory + (index - 1), ""));
                        editor.putInt(keyType + index, prefs.getInt(keyType + (index - 1), -1));
                        if (index > 0)
                        {
                            index--;
                        }
                        else
                        {
                            index = (index - 1 + maxRecords) % maxRecords;
                        }
                    }
                }
                else
                {
                    // The text is already the newest, or was just made newest by the pointer move
                    // above, so only the type is updated and nothing is shifted.
                    Log.e(TAG, "writeHistory: 在栈顶，更新数据就行" + str);
                    editor.putInt(keyType + index, type);
                    editor.commit();
                    return true;
                }
            }
        }

        Log.e(TAG, "writeHistory: 压入栈顶" + str);
        // A new or moved text lands at the pointer, overwriting the oldest slot once all are used,
        // and the pointer advances with wrap-around, so with 5 slots pointer 4 becomes 0. Every
        // path returns true.
        editor.putString(keyHistory + point, str);
        editor.putInt(keyType + point, type);
        editor.putInt(keyIndex, (point + 1) % maxRecords);
        editor.commit();
        return true;
    }

    /**
     * Blanks only the newest matching slot and resets its type to 1. The pointer does not move, so
     * the gap stays and the readers skip it. Returns the slot or -16.
     */
    public int removeHistory(String str)
    {
        int index = findIndex(str);

        if (index != notFound)
        {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(keyHistory + index, "");
            editor.putInt(keyType + index, 1);
            editor.commit();
        }

        return index;
    }

    public int getHistoryType(String history)
    {
        int index = findIndex(history);

        if (index != notFound)
        {
            return prefs.getInt(keyType + index, 1);
        }
        return 1;
    }

    public int getTypeAt(int index)
    {
        return prefs.getInt(keyType + index, 1);
    }

    /*返回按顺序排列的历史记录列表*/
    public List<String> getHistoryStrings()
    {
        List<String> list = new ArrayList<String>();
        int num = prefs.getInt(keyIndex, 0);
        int ptr = num;

        // Collects non-empty slots newest first, as findIndex walks them, then reverses the list
        // so it is oldest first: pointer 3 over a, b, c in slots 0 to 2 returns a, b, c.
        for (int i = 0; i < maxRecords; i++)
        {
            if (ptr > 0)
            {
                ptr--;
            }
            else
            {
                ptr = (ptr - 1 + maxRecords) % maxRecords;
            }

            String str = SearchHistoryDao.prefs.getString(keyHistory + ptr, "");

            if (!TextUtils.isEmpty(str))
            {
                list.add(str);
            }
        }

        Log.e(TAG, "readListHistory:获取最近N()条记录列表 " + list.toString());
        Collections.reverse(list);

        return list;
    }

    /**
     * Same walk, but the list stays newest first. Each map holds the text, the slot number and the
     * type as strings, keyed by keyHistory, keyIndex and keyType.
     */
    public List<Map<String, String>> getHistoryEntries()
    {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        int num = prefs.getInt(keyIndex, 0);
        int ptr = num;

        for (int i = 0; i < maxRecords; i++)
        {
            if (ptr > 0)
            {
                ptr--;
            }
            else
            {
                ptr = (ptr - 1 + maxRecords) % maxRecords;
            }

            String text = SearchHistoryDao.prefs.getString(keyHistory + ptr, "");

            if (!TextUtils.isEmpty(text))
            {
                int type = SearchHistoryDao.prefs.getInt(keyType + ptr, 1);
                Map<String, String> map = new HashMap<String, String>();
                map.put(keyHistory, text);
                map.put(keyIndex, ptr + "");
                map.put(keyType, type + "");
                list.add(map);
            }
        }

        return list;
    }
}
