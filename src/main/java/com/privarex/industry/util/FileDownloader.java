/*
 * Downloads one URL over HTTP GET into a local file, optionally resuming at a byte offset with a
 * Range header, and runs synchronously on the caller's thread. start() builds the request and
 * checks free space, then copies the body in chunks into a RandomAccessFile positioned at the
 * offset. It reports size, throttled progress, errors and completion to a DownloadListener. Two
 * stop paths share the copy loop: a DownloadChecker is polled before connecting, after the
 * response and before each read, and cancel() sets an atomic flag checked after each write. Read
 * buffers are borrowed from a static free list shared by all instances.
 */
package com.privarex.industry.util;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.IPCamApplication;
import com.privarex.industry.business.download.DownloadRequest;
import com.privarex.industry.http.HttpUtils;
import com.v2.clsdk.util.FlowUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class FileDownloader {
    private static final String TAG = "FileDowner";
    public static final int ERROR_UNSET = -2;
    public static final int ERROR_UNKNOWN = -1;
    /**
     * errorType starts at ERROR_NONE; start() overwrites it with CANCELLED, NO_SPACE, HTTP,
     * INCOMPLETE or UNKNOWN depending on the path that ends the download.
     */
    public static final int ERROR_NONE = 0;
    public static final int ERROR_NO_SPACE = 1;
    public static final int ERROR_HTTP = 2;
    public static final int ERROR_INCOMPLETE = 3;
    public static final int ERROR_RESERVED = 4;
    public static final int ERROR_CANCELLED = 5;
    /**
     * Atomic because cancel() is meant to be called from a thread other than the one blocked in
     * start().
     */
    private AtomicBoolean cancelled;
    private String url;
    private final File destFile;
    /**
     * Byte offset to resume at; start() resets it to 0 when the server answers 200, because that
     * answer restarts from the first byte.
     */
    private long startPos;
    private int errorType;
    /**
     * -2 until start() learns a size, -1 when the server sends no length, otherwise offset plus
     * content length; after success it holds the end offset actually written.
     */
    private long totalSize;
    private DownloadListener listener;
    private final DownloadChecker callback;
    private DownloadRequest request;
    private boolean logEnabled;
    private int connectTimeout;
    private int readTimeout;

    /**
     * Closing the content stream of a streaming entity releases whatever body remains; a null
     * entity or a non-streaming one needs nothing.
     */
    private static void closeEntity(final HttpEntity entity) throws IOException {
        if (entity == null) {
            return;
        }
        if (entity.isStreaming()) {
            InputStream instream = entity.getContent();
            if (instream != null) {
                instream.close();
            }
        }
    }

    public FileDownloader(String sURL, long startPos, File desF, DownloadListener listener, final DownloadChecker callback) {
        this.cancelled = new AtomicBoolean(false);
        this.errorType = ERROR_NONE;
        this.totalSize = -2L;
        this.logEnabled = true;
        // Both timeouts are in milliseconds, 20 s to connect and 30 s between reads, and are
        // copied into the HttpParams built in start().
        this.connectTimeout = 20000;
        this.readTimeout = 30000;
        this.url = sURL;
        this.startPos = startPos;
        this.destFile = desF;
        this.listener = listener;
        this.callback = callback;
        this.request = null;
    }

    public File getDestFile() {
        return this.destFile;
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    public DownloadRequest getRequest() {
        return this.request;
    }

    /**
     * Only raises the flag, and repeated calls have no further effect; the copy loop notices it
     * after the chunk currently being written, so one more buffer may reach the file.
     */
    public void cancel(boolean needCleanFile) {
        this.cancelled.compareAndSet(false, true);
    }

    public void enableLog() {
        this.logEnabled = true;
    }

    public void setRequest(DownloadRequest request) {
        this.request = request;
    }

    /**
     * Blocks until the transfer ends and returns true only when the stream ended with at least
     * totalSize bytes in place; outcome details are left in errorType and totalSize.
     */
    public boolean start() {
        Logger.log(String.format("FileDowner start: url=[%s], out=[%s]", this.url, this.destFile.getAbsolutePath()));
        org.apache.http.client.methods.HttpGet method = null;
        org.apache.http.HttpResponse response = null;
        BufferedInputStream input = null;
        RandomAccessFile file = null;
        boolean bContinue = true;
        // Borrowed before the try so the finally block can always hand it back.
        BufferPool pool = BufferPool.obtain();
        boolean successFlag = false;
        try {
                if (destFile.getParentFile() != null) {
                    if (!this.destFile.getParentFile().exists()) this.destFile.getParentFile().mkdirs();
                }
                method = new org.apache.http.client.methods.HttpGet(this.url);
                // With startPos 1000 the header reads "bytes=1000-", asking for everything from
                // that byte to the end.
                method.addHeader("Connection", "close");
                if (this.startPos > 0L)
                    method.addHeader("Range", String.format("bytes=%d-", new Object[]{Long.valueOf(this.startPos)}));

                Map<String, String> headers = FlowUtils.getHeaders(IPCamApplication.getAppContext());
                Iterator<String> keyIt = headers.keySet().iterator();
                while (keyIt.hasNext()) {
                    String key = keyIt.next();
                    String value = headers.get(key);
                    method.addHeader(key, value);
                }
                HttpParams mHttpParams = new BasicHttpParams();
                // setIntParameter returns the same params object, so params and mHttpParams are
                // one instance carrying the linger and both timeouts.
                HttpParams params = mHttpParams.setIntParameter(HttpConnectionParams.SO_LINGER, 5);
                HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
                HttpConnectionParams.setSoTimeout(params, readTimeout);

                // Declining here sets ERROR_CANCELLED and skips the network request entirely,
                // though the finally block still notifies the listener.
                if ((this.callback != null) && (!(this.callback.shouldContinue(this)))) {
                    bContinue = false;
                    this.errorType = ERROR_CANCELLED;
                }
                if (bContinue) {
                    response = ((HttpClient) HttpUtils.createClient(params)).execute(method);
                    int statusCode = response.getStatusLine().getStatusCode();
                    if ((statusCode == 200) || (statusCode == 206)) {
                        // a 200 answer carries the whole body, so it is written from byte 0
                        if (statusCode == 200) {
                            this.startPos = 0L;
                        }
                        if ((this.callback != null) && (!(this.callback.shouldContinue(this)))) {
                            bContinue = false;
                            this.errorType = ERROR_CANCELLED;
                        }
                        if (bContinue) {
                            // For a 206 answer this is only the remaining length: startPos 1000
                            // and Content-Length 4000 give totalSize 5000, and the space check
                            // asks for 4000 bytes.
                            long size = response.getEntity().getContentLength();
                            long totalSize;
                            if (size > 0L) {
                                totalSize = size;
                                if (this.startPos > 0L) {
                                    totalSize += this.startPos;
                                }
                                this.totalSize = totalSize;
                                if (this.listener != null) {
                                    this.listener.onTotalSize(totalSize);
                                }

                                if (!StorageUtil.hasEnoughSpace(totalSize - this.startPos)) {
                                    if (this.logEnabled) {
                                        Logger.log(String.format("FileDowner start: unenough space", new Object[0]));
                                    }
                                    this.errorType = ERROR_NO_SPACE;
                                    // Returning inside the try still runs the finally block, so
                                    // the listener gets onError(ERROR_NONE_SPACE) and onFinished.
                                    return successFlag;
                                }
                            } else {
                                // With no usable length, listeners see -1, and the local totalSize
                                // of 0 both skips preallocation and makes the later completeness
                                // check always pass.
                                this.totalSize = -1L;
                                if (this.listener != null) {
                                    this.listener.onTotalSize(-1L);
                                }
                                // unknown length: download without a size limit
                                totalSize = 0L;
                            }

                            input = new BufferedInputStream(response.getEntity().getContent());
                            file = new RandomAccessFile(destFile, "rw");

                            if (totalSize > 0L) {
                                // Preallocates the whole file; bytes before startPos already on
                                // disk are kept and the write resumes at the seek below.
                                file.setLength(totalSize);
                            }
                            file.seek(this.startPos);
                            // Counts only the bytes written by this call, so absolute positions
                            // are startPosition + startPos.
                            long startPosition = 0L;
                            long lastTime = System.currentTimeMillis();
                            while (true) {
                                // A refusal here sets ERROR_CANCELLED and clears bContinue, which
                                // skips the final classification below.
                                if ((this.callback != null) && (!(this.callback.shouldContinue(this)))) {
                                    bContinue = false;
                                    this.errorType = ERROR_CANCELLED;
                                    break;
                                }
                                int read = input.read(pool.buffer);
                                if (read == -1) {
                                    break;
                                }
                                file.write(pool.buffer, 0, read);
                                startPosition += read;
                                long nowTime = System.currentTimeMillis();
                                // Progress is at most about once per second and reports the
                                // absolute offset; lastTime starts at loop entry, so short
                                // downloads may send none.
                                if ((this.listener != null) && (nowTime - lastTime >= 1000L)) {
                                    this.listener.onProgress(startPosition + this.startPos);
                                    lastTime = nowTime;
                                }
                                // a cancelled download keeps the current error type
                                if (cancelled.get()) {
                                    bContinue = false;
                                    break;
                                }
                            }
                            if (bContinue) {
                                Logger.log("doneSize :" + (startPosition + this.startPos) + "totalSize :" + totalSize);
                                // Reached only when cancel() lands after the last loop check, for
                                // instance after the stream ended; then the attached request is
                                // paused as well.
                                if (cancelled.get()) {
                                    this.errorType = ERROR_CANCELLED;
                                    if (this.request != null) {
                                        this.request.pause();
                                    }
                                } else if (startPosition + this.startPos < totalSize) {
                                    this.errorType = ERROR_INCOMPLETE;
                                } else {
                                    successFlag = true;
                                    // Both branches yield startPosition + startPos, since
                                    // startPosition alone equals that sum when startPos is 0.
                                    this.totalSize = (this.startPos > 0L ? startPosition + this.startPos : startPosition);
                                }
                            }
                        }
                    } else {
                        if (this.logEnabled) {
                            Logger.log(String.format("FileDowner start: http error, code=%s", new Object[]{Integer.valueOf(statusCode)}));
                        }
                        this.errorType = ERROR_HTTP;
                    }
                }
        } catch (Exception ex) {
            if (this.logEnabled) {
                Logger.log("FileDowner start, occur unexpected error: " + ex.getMessage());
            }
            this.errorType = ERROR_UNKNOWN;
            ex.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            // Releasing the entity and aborting the request drop the connection, matching the
            // Connection: close header sent with it.
            if (response != null) {
                try {
                    closeEntity(response.getEntity());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (method != null) {
                method.abort();
            }
            try {
                if (file != null)
                    file.close();
                if (input != null)
                    input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returned to the shared free list so a later start() can reuse the 32 KB array.
            pool.recycle();
            // Listener callbacks happen only here, so with a listener set every start() ends with
            // onFinished, preceded by onError when it failed.
            if (this.listener != null) {
                if (this.logEnabled) {
                    Logger.log(String.format("FileDowner start: successFlag=[%s], errorType=[%s]", new Object[]{Boolean.valueOf(successFlag), Integer.valueOf(this.errorType)}));
                }
                if (!successFlag) {
                    this.listener.onError(this.errorType);
                }
                this.listener.onFinished(this, successFlag, this.errorType);
            }
        }
        return successFlag;
    }


    /** Reuses the read buffers between downloads. */
    private static class BufferPool {
        public byte[] buffer = new byte[BUFFER_SIZE];
        private static final int BUFFER_SIZE = 32768;
        private static final int MAX_POOL_SIZE = 10;
        private static BufferPool pool;
        private static int poolSize;
        private static Object POOL_LOCK = new Object();

        private BufferPool next;

        /**
         * Pops the head under the lock and unlinks it; when the list is empty a new buffer is
         * allocated outside the lock.
         */
        public static BufferPool obtain() {
            BufferPool tmp = null;
            synchronized (POOL_LOCK) {
                if (pool != null) {
                    tmp = pool;
                    pool = tmp.next;
                    tmp.next = null;
                    return tmp;
                }
            }
            return new BufferPool();
        }

        /**
         * Pushes this buffer onto the head of the free list while poolSize is below MAX_POOL_SIZE.
         */
        public void recycle() {
            synchronized (POOL_LOCK) {
                if (poolSize < MAX_POOL_SIZE) {
                    this.next = pool;
                    pool = this;
                }
            }
        }
    }

    /**
     * Returning false stops the download with ERROR_CANCELLED; it is polled with this downloader
     * before connecting, after a 200 or 206 answer and before every read.
     */
    public static abstract interface DownloadChecker {
        public abstract boolean shouldContinue(final FileDownloader req);
    }

    /**
     * Every callback runs on the thread executing start(), so listeners must not block it for
     * long.
     */
    public static abstract interface DownloadListener {
        public abstract void onFinished(final FileDownloader req, final boolean success, final int errorType);

        public abstract void onProgress(final long finishedSize);

        public abstract void onError(final int errorType);

        /**
         * Receives offset plus content length, or -1 when the server gave no length.
         */
        public abstract void onTotalSize(final long totalSize);
    }
}
