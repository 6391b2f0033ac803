/*
 * Reads the app's own videos and snapshots from the Android MediaStore and turns them into dated
 * album rows. start sets the context, an optional path and the listener, then runs LocalLoadTask.
 * With no path, mediaList is rebuilt from loadAllMedia; with a path, addVideo appends that one
 * video and retries while the store gives no usable row. Either way, groupByDate sorts mediaList
 * newest first, adds day headers and refills the local part of AlbumCache, and onPostExecute hands
 * the rows to the listener. Video rows come from buildLocalMediaInfo, image rows are built inline
 * in loadAllMedia.
 */
package com.privarex.industry.albumloader;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.v2.clsdk.common.Logger;
import com.privarex.constant.BackgroundTask;
import com.privarex.industry.media2.StoragePaths;
import com.privarex.industry.ui.cloudalbum.AlbumCache;
import com.privarex.industry.ui.cloudalbum.AlbumItem;
import com.privarex.industry.ui.cloudalbum.LocalMediaInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class LocalMediaLoader {
    /**
     * A failed path lookup sleeps 500 ms and retries while retryCount is at most 5. Starting from
     * 0 that allows 6 retries, so at most 7 queries and about 3 s of waiting.
     */
    private static final int RETRY_DELAY_MS = 500;
    private static final int RETRY_LIMIT = 5;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Formats a duration as a time of day. With the whole-hour zone set in start, only minutes and
     * seconds show: 95000 ms gives 01:35, and anything of an hour or more wraps, so 3725000 ms
     * gives 02:05.
     */
    SimpleDateFormat durationFormat = new SimpleDateFormat("mm:ss");
    /**
     * Columns read from the video thumbnail table in buildLocalMediaInfo.
     */
    String[] videoProjection = new String[]{MediaStore.Video.Thumbnails.DATA,
            MediaStore.Video.Thumbnails.WIDTH,
            MediaStore.Video.Thumbnails.HEIGHT,
            MediaStore.Video.Thumbnails.VIDEO_ID};
    private Context context;
    /**
     * Shared between runs: a full load replaces it, a path load appends to it, and groupByDate
     * sorts it in place.
     */
    private List<LocalMediaInfo> mediaList;
    private String path;
    private int retryCount = 0;
    private CloudAlbumTask.ResultListener listener;
    /**
     * The cursors are fields so the finally blocks can close whichever one an exception left open.
     */
    private Cursor thumbnailCursor;
    private Cursor videoCursor;
    private Cursor pathCursor;
    private Cursor imageCursor;

    /**
     * Maps the current row of a video cursor to a LocalMediaInfo, or returns null when the size or
     * duration is 0. Each row costs one extra query on the thumbnail table for width, height and
     * thumbnail path. The id lookup sits before the try, so a failure there reaches the caller,
     * which catches it. A failure inside the try is logged, and the partly filled object is still
     * returned, not null.
     */
    private LocalMediaInfo buildLocalMediaInfo(Cursor cursor) {
        LocalMediaInfo localMediaInfo = new LocalMediaInfo();
        // 获取媒体文件的id
        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
        //获取视频缩略图
        MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
        //指定视频缩略图找到对应的媒体文件，_data则是媒体文件在SD中的数据
        Cursor videoCursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, videoProjection,
                MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id, null, null);

        try {
            // 获取存储空间大小 如果为0则过滤
            long sizeInfo = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
            // 如果媒体文件时长为0则过滤
            int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
            if (0 == sizeInfo || duration == 0) {
                // Returning here still runs the finally, so the thumbnail cursor is closed for
                // filtered rows too.
                return null;
            }
            if (null != videoCursor && videoCursor.moveToFirst()) {
                //缩略图的绝对路径
                localMediaInfo.displayName = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                localMediaInfo.width = videoCursor.getInt(videoCursor.getColumnIndex(MediaStore.Video.Thumbnails.WIDTH));
                localMediaInfo.height = videoCursor.getInt(videoCursor.getColumnIndex(MediaStore.Video.Thumbnails.HEIGHT));
            }
            localMediaInfo.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            // 时长
            localMediaInfo.durationMs = duration;
            localMediaInfo.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
            // DATE_ADDED is in seconds, so it is multiplied by 1000 before formatting.
            localMediaInfo.cloudId = dateFormat.format(new Date(localMediaInfo.timestamp * 1000));
            // 时长文本 (mm:ss)
            localMediaInfo.thumbnailPath = durationFormat.format(new Date(localMediaInfo.durationMs));
            // 媒体文件的id
            localMediaInfo.fileSize = id;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("findVideo has Exception " );
        } finally {
            if (videoCursor != null) videoCursor.close();
        }
        return localMediaInfo;
    }

    /*
     * 指定路径
     */
    public void addVideo(String path) {
        // Looks up one video by its exact absolute path and appends it to mediaList. A null cursor
        // ends the call without adding anything. A missing row, or one that buildLocalMediaInfo
        // filters out, is retried after a sleep up to the limit, and after that nothing is added.
        try {
            String[] videoProjection = new String[]{
                    MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.SIZE
            };
            // Exact match on the absolute path. pathCursor is a field; it is closed before each
            // recursive retry, which opens it again and closes it in its own finally.
            pathCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    videoProjection,
                    MediaStore.Video.Media.DATA + " = ?",
                    new String[]{path},
                    MediaStore.MediaColumns.DATE_MODIFIED + " desc");
            Logger.log("cursor>>>>" + pathCursor);
            if (null != pathCursor) {
                LocalMediaInfo info = null;
                // Only the most recently modified row matching the path is used.
                if (pathCursor.moveToFirst()) {
                    info = buildLocalMediaInfo(pathCursor);
                    Logger.log("info>>>>" + info + "," + pathCursor.moveToFirst());
                }
                if (info != null) {
                    if (null == mediaList) {
                        mediaList = new ArrayList<>();
                    }
                    mediaList.add(info);
                } else {
                    if (retryCount <= RETRY_LIMIT) {
                        try {
                            // When called from LocalLoadTask, this sleep blocks only the
                            // background thread.
                            Thread.sleep(RETRY_DELAY_MS);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        retryCount++;
                        pathCursor.close();
                        pathCursor = null;
                        addVideo(path);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("addVideo has Exception " );
        } finally {
            if (null != pathCursor) {
                pathCursor.close();
                pathCursor = null;
            }
        }
    }

    /**
     * Queries videos, then images, from the app's folders and returns a new list; the local
     * mediaList here hides the field, which is left untouched. Rows arrive newest-modified first,
     * but groupByDate sorts again by DATE_ADDED. An exception ends the scan and the rows gathered
     * so far are still returned.
     */
    public List<LocalMediaInfo> loadAllMedia() {
        List<LocalMediaInfo> mediaList = new ArrayList<>();
        try {
            //读取存储卡上指定目录的视频和图片
            String[] videoProjection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.SIZE};
            if (StoragePaths.isAndroidQOrLater()) {
                // A trailing % makes like a prefix match, so Movies/VMSClip, Movies/VMSRecord and
                // anything below them match.
                String clipPath = Environment.DIRECTORY_MOVIES + File.separator + "VMSClip";
                String recordPath = Environment.DIRECTORY_MOVIES + File.separator + "VMSRecord";
                videoCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection,
                        MediaStore.Video.Media.RELATIVE_PATH + " like ?" + " or " + MediaStore.Video.Media.RELATIVE_PATH + " like ? ",
                        new String[]{clipPath + "%", recordPath + "%"}, MediaStore.MediaColumns.DATE_MODIFIED + " desc");
            } else {
                // Before Q, the query matches absolute-path prefixes in the downloads and video
                // folders.
                String compatibleDownloads = StoragePaths.getExternalDownloadsDir();
                String compatibleMovies = Environment.getExternalStorageDirectory().getAbsolutePath() + StoragePaths.getVideoDir(context);

                videoCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection,
                        MediaStore.Video.Media.DATA + " like ?" + " or " + MediaStore.Video.Media.DATA + " like ? ",
                        new String[]{compatibleDownloads + "%", compatibleMovies + "%"}, MediaStore.MediaColumns.DATE_MODIFIED + " desc");
            }
            // A null video cursor returns the empty list without reading images either.
            if (null == videoCursor) {
                return mediaList;
            }
            if (videoCursor.moveToFirst()) {
                do {
                    LocalMediaInfo localMediaInfo = buildLocalMediaInfo(videoCursor);
                    if (localMediaInfo != null) {
                        mediaList.add(localMediaInfo);
                    }

                } while (videoCursor.moveToNext());
            }
            // Closed here and again in finally; the finally covers the exception path.
            videoCursor.close();
            String[] imageProjection =
                    new String[]{
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.SIZE,
                            MediaStore.Images.Media.WIDTH,
                            MediaStore.Images.Media.HEIGHT,
                            MediaStore.Images.Media.DATE_ADDED};

            if (StoragePaths.isAndroidQOrLater()) {
                String picturesPath = Environment.DIRECTORY_PICTURES + File.separator + "VMSSnapshot";
                String[] where = new String[]{picturesPath + "%"};
                imageCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection,
                        MediaStore.Images.Media.RELATIVE_PATH + " like ?",
                        where, MediaStore.MediaColumns.DATE_MODIFIED + " desc");
            } else {
                // Unlike the other queries, this pattern also starts with %, so the snapshot
                // folder may appear anywhere in the path.
                String path = "%" + StoragePaths.getSnapshotDir(context);
                String where = MediaStore.Images.Media.DATA + " like ?";
                String[] queryArgument = new String[]{path + "%"};

                imageCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection, where, queryArgument,
                        MediaStore.MediaColumns.DATE_MODIFIED + " desc");
            }
            if (null != imageCursor) {
                String thumbnailProvider[] = new String[]{MediaStore.Images.Thumbnails.DATA, MediaStore.Images.Thumbnails._ID};
                // moveToNext on a fresh cursor moves to the first row, so every row is visited.
                while (imageCursor.moveToNext()) {
                    // 如果媒体文件大小为0则过滤
                    long sizeInfo = imageCursor.getLong(imageCursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                    // Images are filtered on size only, since they have no duration.
                    if (0 == sizeInfo) {
                        continue;
                    }
                    LocalMediaInfo localMediaInfo = new LocalMediaInfo();
                    // 获取媒体文件的id
                    int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media._ID));
                    //获取图片缩略图
                    MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
                    //指定图片缩略图找到对应的媒体文件，_data则是媒体文件在SD中的数据
                    thumbnailCursor = context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbnailProvider,
                            MediaStore.Images.Thumbnails.IMAGE_ID + "=" + id, null, null);

                    if (null != thumbnailCursor && thumbnailCursor.moveToFirst()) {
                        localMediaInfo.displayName = thumbnailCursor.getString(thumbnailCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    }
                    localMediaInfo.path = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // Without a thumbnail row, the image's own path stands in as its display name.
                    if (TextUtils.isEmpty(localMediaInfo.displayName)) {
                        localMediaInfo.displayName = localMediaInfo.path;
                    }
                    // The video DATE_ADDED constant names the same column as the image one, so
                    // this reads the image's added time in seconds.
                    localMediaInfo.timestamp = imageCursor.getLong(imageCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
                    localMediaInfo.cloudId = dateFormat.format(new Date(localMediaInfo.timestamp * 1000));
                    localMediaInfo.width = imageCursor.getInt(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH));
                    localMediaInfo.height = imageCursor.getInt(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT));
                    mediaList.add(localMediaInfo);
                    // Each row's thumbnail cursor is closed here; if an exception interrupts a
                    // row, the finally closes the last one.
                    if (null != thumbnailCursor) {
                        thumbnailCursor.close();
                    }
                }
                imageCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("getList has Exception " );
        } finally {
            if (null != thumbnailCursor) {
                thumbnailCursor.close();
            }
            if (null != videoCursor) {
                videoCursor.close();
            }
            if (null != imageCursor) {
                imageCursor.close();
            }
        }
        return mediaList;
    }

    /**
     * Sorts the list in place by timestamp, newest first, then puts a header row before each new
     * day. Headers are LocalMediaInfo objects with favorite true, the day in cloudId and an empty
     * path. Items on days A, A, B give header A, item, item, header B, item. After the first row,
     * an item with an empty cloudId never opens a group and joins the one above it. Each
     * non-header item is also added to AlbumCache under its day key, after the local cache is
     * cleared.
     */
    public List<AlbumItem> groupByDate(List<LocalMediaInfo> datas) {
        Collections.sort(datas, new Comparator<LocalMediaInfo>() {
            @Override
            public int compare(LocalMediaInfo lhs, LocalMediaInfo rhs) {
                long left = lhs.timestamp;
                long right = rhs.timestamp;
                return left > right ? -1
                        : left < right ? 1 : 0;
            }
        });
        AlbumCache.getInstance().clearLocal();
        List<AlbumItem> listData = new ArrayList<>();
        int length = datas.size();
        for (int i = 0; i < length; i++) {
            LocalMediaInfo item = datas.get(i);
            String currentDate = item.cloudId;
            String headerDate = null;
            if (i > 0) {
                headerDate = datas.get(i - 1).cloudId;
            }
            if (i == 0 || (!TextUtils.isEmpty(currentDate) && !currentDate.equals(headerDate))) {
                LocalMediaInfo header = new LocalMediaInfo();
                header.favorite = true;
                header.cloudId = currentDate;
                header.path = "";
                listData.add(header);
            }
            listData.add(item);
            AlbumCache.getInstance().addLocalItem(currentDate, item);
        }
        return listData;
    }

    public void start(Context context, String path, CloudAlbumTask.ResultListener listener) {

        this.listener = listener;
        this.path = path;
        this.context = context;
        // The zone is set before the task starts, so durations formatted on the background thread
        // use it.
        durationFormat.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        new LocalLoadTask().execute();
    }


    class LocalLoadTask extends BackgroundTask<Void, Void, List<AlbumItem>> {
        @Override
        protected List<AlbumItem> doInBackground(Void... params) {
            // An empty path means a full reload; the old list is cleared before it is replaced.
            if (TextUtils.isEmpty(path)) {
                if (mediaList != null) {
                    mediaList.clear();
                }
                mediaList = loadAllMedia();
            } else {
                // This branch dereferences mediaList, so it needs a list from an earlier run on
                // this instance. addVideo then appends one video, and the whole list is grouped
                // again.
                Logger.log("before>>>>" + mediaList.size());
                // Reset so each path load gets the full retry budget.
                retryCount = 0;
                addVideo(path);
                Logger.log("after>>>>" + mediaList.size());
            }

            // Runs on the background thread; onPostExecute receives the result.
            return groupByDate(mediaList);
        }

        @Override
        protected void onPostExecute(List<AlbumItem> cloudAlbumInfos) {
            super.onPostExecute(cloudAlbumInfos);
            if (listener != null) {
                listener.onLoaded(cloudAlbumInfos);
            }
        }

    }

}
