/*
 * Downloads an APK with resume support, checks its MD5 and can launch the system installer. Resume
 * state is a DownloadRecord serialized to a sidecar file whose path is the target path with ".apk"
 * replaced by "_temp.dat". loadRecord restores the record only when its url and md5 match, and
 * takes the resume offset from the current file size; the download then sends a Range request from
 * that offset. downloadInBackground does the work on a new thread with HttpURLConnection, and
 * startDownload does the same through an OkHttp async call. The volatile flags downloading, failed
 * and cancelled are shared between the worker and callers. An MD5 mismatch starts the whole
 * download again through downloadInBackground.
 */
package com.privarex.industry.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.business.fulllink.CLGPManager;
import com.privarex.industry.business.fulllink.model.CLGPAPPUpgradeMessage;
import com.privarex.industry.util2.FileMd5;
import com.v2.clsdk.elk.ProtoLogManager;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ApkDownloader {

    /**
     * Status codes passed as the first argument of DownloadListener.onDownloadStatus.
     */
    public static final int STATUS_START = 1;
    public static final int STATUS_PROGRESS = 2;
    public static final int STATUS_SUCCESS = 3;
    public static final int STATUS_CANCELLED = 4;
    public static final int STATUS_FAILED = 5;
    /**
     * Progress values run from 0 to this bound, and it is the value sent with STATUS_SUCCESS.
     */
    public static final int PROGRESS_MAX = 100;
    private final String tag = getClass().getSimpleName();
    /**
     * Current resume record. It is replaced by hasPartialDownload and at the start of each
     * download, and it is the object that saveRecord writes.
     */
    private DownloadRecord record;
    /**
     * Set true when downloadInBackground starts. Its worker's finishing paths and cancel() set it
     * back to false.
     */
    private volatile boolean downloading;
    /**
     * The read loops check this after each chunk, so setFailed() from another thread stops a
     * running download after the current write.
     */
    private volatile boolean failed;
    /**
     * Checked before each read. Once set, the loop exits and the partial file is deleted.
     */
    private volatile boolean cancelled = false;
    /**
     * Running byte offset used only by startDownload. It is a field so the OkHttp callback can
     * advance it.
     */
    long downloadedBytes = 0L;

    public void install(final Context context, final String fullPath) {
        installApk(context, fullPath);
    }

    /**
     * Uses the same ".apk" to "_temp.dat" name derivation as loadRecord and saveRecord, so all
     * three operate on the same sidecar file.
     */
    private void deleteTempFile(File file) {
        String fileName = file.getAbsoluteFile().toString().replace(".apk", "_temp.dat");
        File saveFile = new File(fileName);
        saveFile.delete();
    }

    /**
     * OkHttp variant of downloadInBackground with the same resume, progress, cancel and MD5 steps.
     * The request is enqueued, so this method returns before any bytes arrive, and its catch block
     * covers only the setup steps.
     */
    private void startDownload(final String url, final String md5, final String filePath, final String fileName,
                               final DownloadListener listener, CLGPAPPUpgradeMessage eventMsg) {

        try {
            // Creating an empty target file up front keeps saveFile.length() valid as the resume
            // offset and as the input to the progress calculation.
            final File saveFile = new File(filePath, fileName);
            if (!saveFile.exists()) {
                saveFile.createNewFile();
            }
            record = loadRecord(url, md5, saveFile);

            if (null != listener) {
                // The initial progress comes from the bytes already on disk. For example,
                // 3,000,000 of 12,000,000 bytes gives 25.
                int progress = 0;
                if (null != record)
                    progress = (int) ((saveFile.length() * 100) / record.totalLength);
                listener.onDownloadStatus(STATUS_START, progress);
            }

            // The event message is timestamped and typed before the request is sent. Its end time
            // is set only on success or on a setup exception.
            eventMsg.setClackTime(System.currentTimeMillis());
            eventMsg.setType(2);

            OkHttpClient client = new OkHttpClient();
            Request.Builder builder = new Request.Builder();
            builder.url(url);

            downloadedBytes = 0L;
            // With no matching record, the download starts fresh from 0; otherwise it resumes from
            // the length of the file already on disk.
            if (record == null) {
                record = new DownloadRecord();
                record.md5 = md5;
                record.url = url;
            } else {
                downloadedBytes = record.downloadedLength;
            }

            // Asks the server for everything from the offset onward. For example, an offset of
            // 5,000,000 gives "bytes=5000000-".
            builder.addHeader("Range", "bytes=" + downloadedBytes + "-");


            Request request = builder.build();
            // Both callbacks run on an OkHttp thread, not on the caller's thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                    if (null != listener) {
                        listener.onDownloadStatus(STATUS_FAILED, 0);
                    }

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    if (response.isSuccessful()) {

                        // The body length is -1 when the server does not state it, and that case
                        // is treated as a failure just below.
                        long contentLength = -1;
                        if (response.body() != null) {
                            contentLength = response.body().contentLength();
                        }

                        Log.e("download", "start:" + downloadedBytes + ",downloaded:" + saveFile.length() + ",end:" + (downloadedBytes + contentLength));

                        if (contentLength < 0) {
                            failed = true;
                            if (null != listener) {
                                listener.onDownloadStatus(STATUS_FAILED, 0);
                            }
                            return;
                        } else {
                            // The body holds only the remaining bytes, so the total is the offset
                            // plus the body length; for example, 5,000,000 + 7,000,000 =
                            // 12,000,000. The record is saved before any writes so that a later
                            // run can compute progress.
                            record.totalLength = downloadedBytes + contentLength;
                            saveRecord(saveFile);
                        }

                        // 随机访问文件
                        RandomAccessFile randomAccessFile = new RandomAccessFile(saveFile, "rwd");
                        // Mode "rwd" writes file content to storage synchronously. As a result,
                        // the file length that loadRecord later reads as the resume offset matches
                        // the bytes actually written.
                        randomAccessFile.seek(downloadedBytes);

                        InputStream in = response.body().byteStream();

                        byte[] buffer = new byte[1024 * 100];

                        long lastProgressTime = System.currentTimeMillis();

                        while (!cancelled) {
                            int length = in.read(buffer);
                            if (length == -1) {
                                break;
                            }

                            randomAccessFile.write(buffer, 0, length);
                            downloadedBytes += length;

                            // Progress is reported at most once every 500 ms, however many chunks
                            // arrive in between.
                            if (System.currentTimeMillis() - lastProgressTime > 500) {
                                lastProgressTime = System.currentTimeMillis();
                                int progress = (int) ((downloadedBytes * 100) / record.totalLength);
                                Log.e("download", "loading:" + progress);
                                if (null != listener) {
                                    listener.onDownloadStatus(STATUS_PROGRESS, progress);
                                }
                            }

                            if (failed) {
                                return;
                            }
                        }

                        // Reached when the stream ends or the download is cancelled. Dropping the
                        // sidecar here means a later run will not resume from this file.
                        deleteTempFile(saveFile);

                        if (cancelled) {
                            if (saveFile.exists()) {
                                saveFile.delete();
                            }
                            if (null != listener) {
                                listener.onDownloadStatus(STATUS_CANCELLED, 0);
                            }

                            return;
                        }

                        // 校验，不通过则重新下载
                        if (verifyMd5(md5, saveFile)) {
                            eventMsg.setEndTime(System.currentTimeMillis());
                            eventMsg.send(CLGPAPPUpgradeMessage.requestId);
                            if (null != listener) {
                                listener.onDownloadStatus(STATUS_SUCCESS, PROGRESS_MAX);
                            }
                        } else {
                            ApkDownloader.this.downloadInBackground(url, md5, filePath, fileName, listener);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // A setup exception (file creation, record loading, building the request) marks the
            // event with status -1 and the exception message, sends it, and reports failure.
            eventMsg.setStatusCode(-1);
            eventMsg.setError(e.getMessage());
            eventMsg.setEndTime(System.currentTimeMillis());
            eventMsg.send(CLGPAPPUpgradeMessage.requestId);
            failed = true;
            if (null != listener) {
                listener.onDownloadStatus(STATUS_FAILED, 0);
            }
            e.printStackTrace();
            Log.e("download", "error:" + e.getMessage());
        }
    }

    /**
     * Reads the first value of the "content-Length" header. It returns -1 when that entry is
     * missing or null, and Long.parseLong throws on a non-numeric value.
     */
    private long parseContentLength(URLConnection connection) {
        List<String> contentLengthList = connection.getHeaderFields().get("content-Length");
        if (contentLengthList != null && !contentLengthList.isEmpty()) {
            String contentLengthString = contentLengthList.get(0);
            if (contentLengthString != null) {
                return Long.parseLong(contentLengthString, 10);
            }
        }
        return -1;
    }

    /**
     * Returns the saved record only when the sidecar exists, deserializes cleanly, and matches
     * both url and md5. A mismatched record is deleted along with its sidecar, so a different
     * build never resumes on top of old bytes.
     */
    private DownloadRecord loadRecord(String url, String md5, File saveFile) {

        DownloadRecord retRecord = null;
        // Sidecar path example: ".../update.apk" becomes ".../update_temp.dat".
        String fileName = saveFile.getAbsoluteFile().toString().replace(".apk", "_temp.dat");
        File temp = new File(fileName);

        if (temp.exists()) {
            FileInputStream fin = null;
            ObjectInputStream oin = null;
            try {

                fin = new FileInputStream(temp.toString());

                oin = new ObjectInputStream(fin);

                // Any read or cast error is only printed and leaves retRecord null, which makes
                // the caller download from offset 0.
                retRecord = (DownloadRecord) oin.readObject();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (oin != null) {
                        oin.close();
                    }
                    if (fin != null) {
                        fin.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        if (retRecord != null) {
            if (!url.equals(retRecord.url) || !md5.equals(retRecord.md5)) {
                deleteTempFile(saveFile);
                if (temp.exists()) {
                    temp.delete();
                }
                retRecord = null;
            } else {
                // The offset is taken from the real file size rather than the stored value, so
                // bytes written after the last saveRecord also count.
                retRecord.downloadedLength = saveFile.length();
            }
        }

        return retRecord;
    }

    /**
     * Does nothing for a null context. NEW_TASK is needed because the context may not be an
     * Activity.
     */
    private void installApk(Context context, String mFullFile) {
        if (null == context) {
            return;
        }

        Intent install = new Intent(Intent.ACTION_VIEW);
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri fileUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(mFullFile));
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            fileUri = Uri.fromFile(new File(mFullFile));
        }

        install.setDataAndType(fileUri, "application/vnd.android.package-archive");
        context.startActivity(install);
    }

    /**
     * If md5OfFileSafe returns null, equalsIgnoreCase returns false, so an unreadable file counts
     * as a mismatch. The comparison ignores case.
     */
    private boolean verifyMd5(String expectedMd5, File file) {
        String md5 = FileMd5.md5OfFileSafe(file);

        return expectedMd5.equalsIgnoreCase(md5);
    }

    /**
     * Overwrites the sidecar with the current record field. Flushing and then calling
     * fileDescriptor.sync() forces the bytes to storage before the download continues, so a crash
     * still leaves a usable record. Errors are only printed.
     */
    private void saveRecord(File saveFile) {

        String fileName = saveFile.getAbsoluteFile().toString().replace(".apk", "_temp.dat");

        FileOutputStream fout = null;
        ObjectOutputStream oout = null;
        FileDescriptor fileDescriptor = null;

        try {
            File temp = new File(fileName);
            if (!temp.exists()) {
                temp.createNewFile();
            }

            fout = new FileOutputStream(temp.toString());
            fileDescriptor = fout.getFD();

            oout = new ObjectOutputStream(fout);

            oout.writeObject(record);
            oout.flush();

            fout.flush();
            fileDescriptor.sync();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (oout != null) {
                    oout.close();
                }
                if (fout != null) {
                    fout.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Besides answering, this replaces the record field. It returns true only when a matching
     * record exists and the saved file is non-empty.
     */
    public boolean hasPartialDownload(final String url, final String md5, final String filePath, final String fileName) {
        final File saveFile = new File(filePath, fileName);
        record = loadRecord(url, md5, saveFile);

        return null != record && 0 != record.downloadedLength;
    }

    /**
     * Returns false for a null or empty path, a missing parent directory or file, a null computed
     * MD5, or a mismatch; any exception is logged and also gives false. The comparison ignores
     * case.
     */
    public boolean isDownloadedFileValid(String fullFilePath, final String md5) {
        boolean exists = false;
        if (fullFilePath == null || fullFilePath.length() == 0) {
            return exists;
        }

        File file = new File(fullFilePath);
        File dir = file.getParentFile();
        if (dir != null && dir.exists()) {
            try {
                if (file.exists()) {
                    String fileMd5 = FileMd5.md5OfFileSafe(file);
                    Logger.info("isFileExists: md5=" + fileMd5 + ", fileMD5=" + md5);
                    if (fileMd5 != null) {
                        exists = (fileMd5.equalsIgnoreCase(md5));
                    }
                }
            } catch (Exception ex) {
                Logger.error("Exception", ex);
            }
        }

        return exists;
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean isDownloading() {
        return downloading;
    }

    /**
     * Makes a running read loop return after its current chunk. That return skips the sidecar
     * deletion, so the partial file remains resumable.
     */
    public void setFailed() {
        failed = true;
    }

    /**
     * Resets all three flags, then fetches the event message with id "70026" before the worker
     * thread starts. This method returns immediately, and every listener call happens on the new
     * thread.
     */
    public void downloadInBackground(final String url,
                                     final String md5,
                                     final String filePath,
                                     final String fileName,
                                     final DownloadListener listener) {
        failed = false;
        downloading = true;
        cancelled = false;
        final CLGPAPPUpgradeMessage clgpAppUpgradeMessage = CLGPManager.getInstance().getEventMsg("70026", CLGPAPPUpgradeMessage.class);
        // requestId is static and generated only when empty, so retries and MD5 restarts share the
        // same id.
        if (TextUtils.isEmpty(CLGPAPPUpgradeMessage.requestId)) {
            CLGPAPPUpgradeMessage.requestId = ProtoLogManager.generateRequestId();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                RandomAccessFile randomAccessFile = null;
                InputStream in = null;

                try {
                    final File saveFile = new File(filePath, fileName);
                    if (!saveFile.exists()) {
                        saveFile.createNewFile();
                    }
                    // The record is loaded on the worker thread. It replaces whatever
                    // hasPartialDownload loaded earlier.
                    ApkDownloader.this.record = loadRecord(url, md5, saveFile);

                    if (null != listener) {
                        int progress = 0;
                        if (null != ApkDownloader.this.record)
                            progress = (int) ((saveFile.length() * 100) / ApkDownloader.this.record.totalLength);
                        listener.onDownloadStatus(STATUS_START, progress);
                    }

                    clgpAppUpgradeMessage.setClackTime(System.currentTimeMillis());
                    clgpAppUpgradeMessage.setType(2);

                    URL apkUrl = new URL(url);
                    connection = (HttpURLConnection) apkUrl.openConnection();

                    // Resume offset: 0 for a fresh download, otherwise the current length of the
                    // saved file.
                    long start = 0l;
                    if (ApkDownloader.this.record == null) {
                        ApkDownloader.this.record = new DownloadRecord();
                        ApkDownloader.this.record.md5 = md5;
                        ApkDownloader.this.record.url = url;
                    } else {
                        start = ApkDownloader.this.record.downloadedLength;
                    }

                    // The Range header must be set before getContentLength, because that call
                    // opens the connection and sends the request.
                    connection.setRequestProperty("Range", "bytes=" + start + "-");

                    // A value of -1 means the length is unknown, which is treated as failure
                    // below. For a 206 response this is only the remaining part, not the full
                    // size.
                    long contentLength = connection.getContentLength();

                    long downloaded = saveFile.length();
                    // Expected full size, used as the progress denominator. The record is saved
                    // with it before any bytes are written.
                    long end = start + contentLength;

                    Log.e("download", "start:" + start + ",downloaded:" + downloaded + ",end:" + end);

                    if (contentLength < 0) {
                        failed = true;
                        downloading = false;
                        if (null != listener) {
                            listener.onDownloadStatus(STATUS_FAILED, 0);
                        }
                        return;
                    } else {
                        ApkDownloader.this.record.totalLength = end;
                        saveRecord(saveFile);
                    }

                    // 随机访问文件
                    randomAccessFile = new RandomAccessFile(saveFile, "rwd");
                    // Seeking past the current end of the file is allowed; the file grows as bytes
                    // are written.
                    randomAccessFile.seek(start);

                    // A 200 response means the server ignored Range and sent the whole file.
                    // Writing therefore restarts at 0 and the total becomes this body's length.
                    // For example, with start=5,000,000 and a 200 response of 12,000,000 bytes,
                    // the code seeks to 0 and sets the total to 12,000,000.
                    int responseCode = connection.getResponseCode();
                    if (responseCode == 200) {
                        start = 0;
                        randomAccessFile.seek(0);
                        ApkDownloader.this.record.totalLength = contentLength;
                        saveRecord(saveFile);
                    }
                    // Any status other than 200 or 206 is reported as a failure. In that case the
                    // sidecar written above is kept.
                    if (responseCode == 200 || responseCode == 206) {
                        in = connection.getInputStream();

                        byte[] buffer = new byte[1024 * 100];

                        long lastProgressTime = System.currentTimeMillis();

                        while (!cancelled) {
                            int length = in.read(buffer);
                            if (length == -1) {
                                break;
                            }

                            randomAccessFile.write(buffer, 0, length);
                            start += length;

                            if (System.currentTimeMillis() - lastProgressTime > 500) {
                                lastProgressTime = System.currentTimeMillis();
                                // start is the absolute offset, so progress covers resumed bytes
                                // too. For example, 6,000,000 * 100 / 12,000,000 = 50.
                                int progress = (int) ((start * 100) / ApkDownloader.this.record.totalLength);
                                Log.e("download", "loading:" + progress);
                                if (null != listener) {
                                    listener.onDownloadStatus(STATUS_PROGRESS, progress);
                                }
                            }

                            // Returning here skips the sidecar deletion, leaving the file and
                            // record in place for a later resume. The finally block still closes
                            // the stream, file and connection.
                            if (failed) {
                                downloading = false;
                                return;
                            }
                        }
                    } else {
                        failed = true;
                        downloading = false;
                        if (null != listener) {
                            listener.onDownloadStatus(STATUS_FAILED, 0);
                        }
                        return;
                    }

                    // Reached when the stream ends or the download is cancelled. After this, a new
                    // run starts from offset 0.
                    deleteTempFile(saveFile);

                    if (cancelled) {
                        if (saveFile.exists()) {
                            saveFile.delete();
                        }
                        if (null != listener) {
                            listener.onDownloadStatus(STATUS_CANCELLED, 0);
                        }

                        return;
                    }

                    // 校验，不通过则重新下载
                    if (verifyMd5(md5, saveFile)) {
                        clgpAppUpgradeMessage.setEndTime(System.currentTimeMillis());
                        clgpAppUpgradeMessage.send(CLGPAPPUpgradeMessage.requestId);
                        downloading = false;
                        if (null != listener) {
                            listener.onDownloadStatus(STATUS_SUCCESS, PROGRESS_MAX);
                        }
                    } else {
                        // The MD5 mismatch restart starts a fresh thread. This thread then exits
                        // through finally, and downloading stays true for the new run.
                        downloadInBackground(url, md5, filePath, fileName, listener);
                    }
                } catch (Exception e) {
                    // Any exception is reported on the event message and to the listener. If the
                    // exception happens before the loop finishes, the sidecar stays, so a later
                    // call can resume.
                    clgpAppUpgradeMessage.setStatusCode(-1);
                    clgpAppUpgradeMessage.setError(e.getMessage());
                    clgpAppUpgradeMessage.setEndTime(System.currentTimeMillis());
                    clgpAppUpgradeMessage.send(CLGPAPPUpgradeMessage.requestId);
                    failed = true;
                    downloading = false;
                    if (null != listener) {
                        listener.onDownloadStatus(STATUS_FAILED, 0);
                    }
                    e.printStackTrace();
                    Log.e("download", "error:" + e.getMessage());
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (randomAccessFile != null) {
                            randomAccessFile.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Only sets flags. The worker sees cancelled before its next read, then deletes both the
     * partial file and the sidecar and reports STATUS_CANCELLED. Clearing failed lets that cancel
     * path run instead of the loop's failure return.
     */
    public void cancel() {
        this.cancelled = true;
        downloading = false;
        failed = false;
    }

    /**
     * Called on the download worker thread. For startDownload, the start call and any setup
     * failure are reported on the caller's thread instead.
     */
    public interface DownloadListener {
        //        <p>status:
//                int STATUS_START
//                int STATUS_PROGRESS
//                int STATUS_SUCCESS
//                int STATUS_CANCELLED
//                int STATUS_FAILED
//        <p>progress:
//        >=0 && <=PROGRESS_MAX 表示下载进度，其他无意义
        void onDownloadStatus(final int status, int progress);
    }
}
