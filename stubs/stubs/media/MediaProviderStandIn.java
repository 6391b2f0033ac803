// Stand-in for the phone's media store (Android's MediaProvider, the "media" authority, which this host lacks): the pictures and videos on the phone's shared storage, kept in SQLite.
package stubs.media;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The images (content://media/external/images/media) and videos (.../video/media) on the phone's shared storage.
 * An insert places the new file under the storage root by its relative path (Pictures/ or Movies/ when none is
 * given) and its name, with the extension of its MIME type; the file is written through openFile. A file announced to
 * the media scanner (ACTION_MEDIA_SCANNER_SCAN_FILE with its file:// address) is added when it is a picture or video
 * on the shared storage. Before each query the rows are brought up to date with their files, as the scanner does: size
 * and time from the file, a video's length from its mp4 movie header, a picture's width and height from its bounds; a
 * row whose file is gone is dropped. Queries take the caller's projection, selection and order in SQL. Deleting rows
 * deletes their files. No thumbnails are kept: the thumbnail collections answer no rows.
 */
public final class MediaProviderStandIn extends ContentProvider {
    private static final String TABLE = "files";
    private static final int MOOV = 0x6d6f6f76;
    private static final int MVHD = 0x6d766864;

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (" + MediaColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + MediaStore.Files.FileColumns.MEDIA_TYPE + " INTEGER, " + MediaColumns.DATA + " TEXT, "
                + MediaColumns.RELATIVE_PATH + " TEXT, " + MediaColumns.DISPLAY_NAME + " TEXT, " + MediaColumns.MIME_TYPE + " TEXT, "
                + MediaColumns.DATE_ADDED + " INTEGER, " + MediaColumns.DATE_MODIFIED + " INTEGER, " + MediaColumns.DATE_TAKEN + " INTEGER, "
                + MediaColumns.ORIENTATION + " INTEGER, " + MediaColumns.SIZE + " INTEGER, " + MediaColumns.DURATION + " INTEGER, "
                + MediaColumns.WIDTH + " INTEGER, " + MediaColumns.HEIGHT + " INTEGER)");
        getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                scanned(intent.getData());
            }
        }, scanFilter(), Context.RECEIVER_EXPORTED);
        return true;
    }

    private static IntentFilter scanFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        filter.addDataScheme("file");
        return filter;
    }

    /** The media type of a collection address (images 1, video 3), or 0 for any other. */
    private static int mediaType(Uri uri) {
        List<String> path = uri.getPathSegments();
        if (path.size() < 3 || !"media".equals(path.get(2))) {
            return 0;
        }
        return "images".equals(path.get(1)) ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                : "video".equals(path.get(1)) ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : 0;
    }

    /** The rows of the address's collection (and its one row when the address ends in an id), within the caller's selection. */
    private static String where(Uri uri, String selection) {
        return MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + (uri.getPathSegments().size() > 3 ? " AND " + MediaColumns._ID + "=?" : "")
                + (selection == null ? "" : " AND (" + selection + ")");
    }

    /** The values of where's parameters: the collection's media type, the address's id, then the caller's own. */
    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        List<String> path = uri.getPathSegments();
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(mediaType(uri)));
        if (path.size() > 3) {
            args.add(String.valueOf(Long.parseLong(path.get(3))));
        }
        args.addAll(Arrays.asList(selectionArgs == null ? new String[0] : selectionArgs));
        return args.toArray(new String[0]);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        int type = mediaType(uri);
        if (type == 0) {
            return null;
        }
        File file;
        if (values.containsKey(MediaColumns.DATA)) {
            file = new File(values.getAsString(MediaColumns.DATA));
        } else {
            String mime = values.getAsString(MediaColumns.MIME_TYPE);
            String name = values.getAsString(MediaColumns.DISPLAY_NAME);
            if (!name.contains(".") && mime != null) {
                name += "." + mime.substring(mime.indexOf('/') + 1);
            }
            String dir = values.containsKey(MediaColumns.RELATIVE_PATH) ? values.getAsString(MediaColumns.RELATIVE_PATH)
                    : type == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES;
            file = new File(new File(Environment.getExternalStorageDirectory(), dir), name);
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                return null;
            }
        }
        return ContentUris.withAppendedId(uri, add(file, type, values));
    }

    /** A file announced to the media scanner joins the store when it is a picture or video on the shared storage. */
    private synchronized void scanned(Uri address) {
        File file = new File(address.getPath());
        String mime = mimeOf(file);
        if (mime != null && file.isFile() && relativePath(file) != null) {
            add(file, mime.startsWith("image/") ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE : MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO,
                    new ContentValues());
        }
    }

    /** Puts the file's row (one row a file) with the given values; answers its id. */
    private long add(File file, int type, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, type);
        row.put(MediaColumns.DATA, file.getAbsolutePath());
        row.put(MediaColumns.RELATIVE_PATH, relativePath(file));
        row.put(MediaColumns.DISPLAY_NAME, file.getName());
        row.put(MediaColumns.MIME_TYPE, values.containsKey(MediaColumns.MIME_TYPE) ? values.getAsString(MediaColumns.MIME_TYPE) : mimeOf(file));
        row.put(MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        db.delete(TABLE, MediaColumns.DATA + "=?", new String[] {file.getAbsolutePath()});
        return db.insert(TABLE, null, row);
    }

    /** The folder of a file on the shared storage, from the storage root ("Pictures/VMSSnapshot/"), or null for another file. */
    private static String relativePath(File file) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        String dir = file.getAbsoluteFile().getParent() + "/";
        return dir.startsWith(root) ? dir.substring(root.length()) : null;
    }

    /** A picture's or video's MIME type by its file name, or null for another file. */
    private static String mimeOf(File file) {
        String name = file.getName().toLowerCase();
        String extension = name.substring(name.lastIndexOf('.') + 1);
        return extension.equals("png") ? "image/png" : extension.matches("jpe?g") ? "image/jpeg" : extension.equals("mp4") ? "video/mp4" : null;
    }

    /** Brings every row up to date with its file, as the media scanner does; rows whose files are gone are dropped. */
    private void rescan() {
        try (Cursor rows = db.query(TABLE, new String[] {MediaColumns._ID, MediaColumns.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE},
                null, null, null, null, null)) {
            while (rows.moveToNext()) {
                File file = new File(rows.getString(1));
                String[] id = {rows.getString(0)};
                if (!file.isFile()) {
                    db.delete(TABLE, MediaColumns._ID + "=?", id);
                    continue;
                }
                ContentValues row = new ContentValues();
                row.put(MediaColumns.SIZE, file.length());
                row.put(MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
                if (rows.getInt(2) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    row.put(MediaColumns.DURATION, durationOf(file));
                } else {
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    bounds.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
                    row.put(MediaColumns.WIDTH, Math.max(bounds.outWidth, 0));
                    row.put(MediaColumns.HEIGHT, Math.max(bounds.outHeight, 0));
                }
                db.update(TABLE, row, MediaColumns._ID + "=?", id);
            }
        }
    }

    /** The length in milliseconds that an mp4 file's movie header (moov/mvhd) gives, or 0 without one. */
    private static long durationOf(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long end = in.length();
            for (long at = 0; at + 8 <= end; ) {
                in.seek(at);
                long size = in.readInt() & 0xffffffffL;
                int box = in.readInt();
                if (box == MOOV) {
                    end = Math.min(end, at + size);
                    at += 8;
                } else if (box == MVHD) {
                    int version = in.readUnsignedByte();
                    in.skipBytes(version == 1 ? 19 : 11);
                    long scale = in.readInt() & 0xffffffffL;
                    long length = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    return scale == 0 ? 0 : length * 1000 / scale;
                } else if (size < 8) {
                    return 0;
                } else {
                    at += size;
                }
            }
        } catch (IOException e) {
            return 0;
        }
        return 0;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (mediaType(uri) == 0) {
            return new MatrixCursor(projection == null ? new String[] {MediaColumns._ID} : projection);
        }
        rescan();
        return db.query(TABLE, projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor row = mediaType(uri) == 0 ? null : db.query(TABLE, new String[] {MediaColumns.DATA}, where(uri, null), whereArgs(uri, null), null, null, null)) {
            if (row == null || uri.getPathSegments().size() < 4 || !row.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(row.getString(0)), ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        if (mediaType(uri) == 0) {
            return 0;
        }
        String where = where(uri, selection);
        String[] args = whereArgs(uri, selectionArgs);
        try (Cursor rows = db.query(TABLE, new String[] {MediaColumns.DATA}, where, args, null, null, null)) {
            while (rows.moveToNext()) {
                new File(rows.getString(0)).delete();
            }
        }
        return db.delete(TABLE, where, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
