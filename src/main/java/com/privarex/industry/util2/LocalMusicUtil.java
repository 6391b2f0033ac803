/*
 * Lists music tracks from the media store, one map per track with name, path, duration and size as
 * strings, sorted by title.
 */
package com.privarex.industry.util2;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The music files on the phone, from the media store.
 */
public class LocalMusicUtil {

    public static List<HashMap<String, String>> getLocalMusicList(Context context) {
        List<HashMap<String, String>> list = new ArrayList<>();
        // Only rows flagged as music are kept; the order of this projection fixes the column
        // indexes 0 to 3 read below.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE},
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
        // A null cursor gives an empty list rather than null.
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                HashMap<String, String> music = new HashMap<>();
                music.put("name", cursor.getString(0));
                music.put("path", cursor.getString(1));
                // Duration is in milliseconds and size in bytes, as the media store holds them.
                music.put("duration", String.valueOf(cursor.getLong(2)));
                music.put("size", String.valueOf(cursor.getLong(3)));
                list.add(music);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
