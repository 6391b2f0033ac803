/*
 * Downloads a camera's recorded section between two timestamps to an MP4 through MatRaw2Mp4Proxy
 * and reports progress to a DownloadProgressListener. download() starts the proxy, posts a
 * 10-second timeout on the main handler, and schedules a once-a-second timer. That timer pushes
 * the shared progress field to the listener on the UI thread. The proxy's callback updates that
 * field and removes the timeout on each non-final report. Its finish signal, like the timeout,
 * goes through abort(), which stops the timer and the proxy, hides the progress UI and shows a
 * result toast. cancel() does the same teardown without telling the listener.
 */
package com.privarex.industry.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.privarex.common.handler.HandlerHolder;
import com.v2.clsdk.common.Logger;
import com.privarex.common.task.TaskRunner;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.R;
import com.privarex.industry.media2.MediaStoreUtil;
import com.privarex.industry.media2.StoragePaths;
import com.privarex.industry.util2.UiUtils;
import com.pelderex.Raw2Mp4.CMMFRaw2Mp4;
import com.v2.clsdk.media.MatRaw2Mp4Proxy;
import com.v2.clsdk.player.CLXPlayerControllerInterface;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class VideoDownloader {
    public static final int MAX_PROGRESS = 100;
    private MatRaw2Mp4Proxy player;
    private Context context;
    /**
     * Percent of the requested span converted so far. It is written by the proxy callback and read
     * by the timer task, the timeout and the result toast; any value under 1.0 counts as a failed
     * download.
     */
    private double progress;
    /**
     * True while idle. download() sets it false once the proxy is started, and each result toast
     * sets it back to true; isDownloading() returns its negation.
     */
    private boolean finished;
    private String saveDir;
    /**
     * A cancelled java.util.Timer cannot schedule again, so abort() and cancel() set this to null
     * and download() builds a new one.
     */
    private Timer timer;
    private Runnable timeoutRunnable;

    private String fileNamePrefix;

    /**
     * Chooses the proxy entry point in download(): startPlayback when true, startRecording with
     * the device's source id when false.
     */
    private boolean isHttps = false;

    public VideoDownloader(Context mContext) {
        this.finished = true;
        context = mContext;
        player = new MatRaw2Mp4Proxy();
        // StoragePaths.init() must already have run; otherwise this is null and download() throws
        // when it builds a File from it.
        saveDir = StoragePaths.getExternalDownloadsDir();
        timer = new Timer();
    }

    public VideoDownloader(Context mContext,boolean isHttps) {
        this(mContext);
        this.isHttps = isHttps;
    }

    // 停止播放
    private void stopPlayer() {
        player.stop();
    }

    // 下载结束：隐藏进度UI，并按进度提示下载结果
    private void onDownloadFailed(DownloadProgressListener downloadProgressListener) {
        downloadProgressListener.updateProgress(false, 0);
        // Even after a finish signal, success is shown only when progress reached 1 percent; for
        // example, 0.5 shows the failure string.
        UiUtils.showToast(context, context.getString(progress < 1.0 ? R.string.download_failed : R.string.message_downto_localalbum), Toast.LENGTH_LONG);
        finished = true;
    }
    private void stopPlayerOnCancel(){
        player.stop();
    }

    private void showDownloadResult(){
        UiUtils.showToast(context, context.getString(progress < 1.0 ? R.string.download_failed : R.string.message_downto_localalbum), Toast.LENGTH_LONG);
        finished = true;
    }

    /**
     * Unlike abort(), this does not notify the progress listener.
     */
    public void cancel(){
        // Teardown mirrors abort(): the timer and the pending timeout are dropped, the proxy is
        // stopped on an IO task, and the toast is shown on the UI task.
        if (timer != null){
            timer.cancel();
        }
        HandlerHolder.getMainHandler().removeCallbacks(timeoutRunnable);
        timer = null;
        timeoutRunnable = null;
        TaskRunner.runIoTask(this::stopPlayerOnCancel);
        TaskRunner.runUiTask(this::showDownloadResult);
    }


    /**
     * Ends the current download, whether by timeout, finish signal or caller. It hides the
     * listener's progress with a value of 0 before the toast, which is chosen by progress.
     */
    public void abort(DownloadProgressListener downloadProgressListener) {
        // timer is non-null only between download() and the first abort() or cancel(). download()
        // creates it again; the player's last report can still call this after either.
        if (timer != null){
            timer.cancel();
        }
        HandlerHolder.getMainHandler().removeCallbacks(timeoutRunnable);
        timer = null;
        timeoutRunnable = null;
        TaskRunner.runIoTask(this::stopPlayer);
        TaskRunner.runUiTask(() -> onDownloadFailed(downloadProgressListener));
    }

    /**
     * When mCameraInfo is null the context is cast to Activity and finished, and nothing is
     * started. The callbacks are built first, but the timer, timeout and listener are left
     * untouched.
     */
    public void download(CameraDevice mCameraInfo, String mSectionServer, long startTime, long endTime, final DownloadProgressListener downloadProgressListener) {
        Logger.info(" download " + mSectionServer + " start" + startTime + " endtime" + endTime);
        File dir = new File(saveDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        long progressTime;
        long[] rePlayRange;
        // Three-slot range passed unchanged to the proxy: a leading 1, then the start time, then
        // the end time.
        rePlayRange = new long[3];
        rePlayRange[0] = 1;
        rePlayRange[1] = (startTime);
        rePlayRange[2] = (endTime);
        // Span in timestamp units and the divisor for progress. If start equals end it is 0, and
        // the double division later gives Infinity or NaN.
        progressTime = (rePlayRange[2] - rePlayRange[1]);
        // Start, end and the current millis are joined with no separator. For example, 1000, 2000
        // and 5000 give "100020005000", so repeating the same range yields a new name.
        fileNamePrefix = String.format("%d%d%d", rePlayRange[1], rePlayRange[2], System.currentTimeMillis());

        timeoutRunnable=new Runnable() {
            @Override
            public void run() {
                // Aborts only if the proxy still reports under 1 percent ten seconds after start.
                // Any non-final progress report removes this runnable before it fires.
                if (progress < 1.0) {
                    Logger.debug("onDownloadEvent showUpdateProgressState mDownLoadOutTimeRunnable process:" + progress);
                    abort(downloadProgressListener);    //10s 还没有响应，就断开这次下载
                }
            }
        };
        CMMFRaw2Mp4.OnProgressListener playerListener = new CMMFRaw2Mp4.OnProgressListener() {
            @Override
            public void onFilePath(String path) {
                String videopath=path;
                if (TextUtils.isEmpty(videopath)){
                    // If the proxy reports no path, the output is taken to be saveDir + prefix +
                    // "_0.mp4", for example ".../100020005000_0.mp4".
                    videopath = String.format("%s%s_0.mp4", saveDir, fileNamePrefix);
                }
                // 通知图库更新
                File file = new File(videopath);
                Uri uri = Uri.fromFile(file);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                context.sendBroadcast(intent);
                Logger.debug("onDownloadEvent success onFilePath："+videopath);
                //Available Android Q or later
                //Copy video to MediaStore
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    // On Android Q and later the file is copied into MediaStore and then deleted
                    // from saveDir. Earlier versions keep it and rely on the scan broadcast above.
                    MediaStoreUtil.copyVideoToMediaStore(context, videopath, "VMSRecord");
                    /*
                     内部存储文件删除
                     */
                    if(new File(videopath).delete()){
                        Log.d("HRX", "内部存储视频删除成功："+videopath);
                    }
                }
            };

            @Override
            public void onProgressChange(long currentProgress, boolean isFinish) {
                // For example, currentProgress = 30 of a 60-unit span gives 50.0. The value is not
                // clamped here; reportProgress caps it.
                progress = (currentProgress*1d / progressTime*1d)* MAX_PROGRESS;
                Log.d("TAG", "onProgressChange"+currentProgress+"mcurrentprogress"+progress);
                if (isFinish){
                    Logger.debug("onDownloadEvent success");
                    // The finish signal reuses abort(), so the success or failure message still
                    // depends on progress having reached 1 percent.
                    abort(downloadProgressListener);
                }else {
                    HandlerHolder.getMainHandler().removeCallbacks(timeoutRunnable);
                    Logger.debug("onDownloadEvent process: " + progress + " ,l: " + currentProgress + " ,progressTime: " + progressTime);
                }
            }
        };




        if (mCameraInfo == null) {
            ((Activity)context).finish();
            return;
        }
        if(isHttps){
            player.startPlayback(context, mCameraInfo, saveDir, fileNamePrefix, mSectionServer, rePlayRange, playerListener, CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_NORMAL);
        }else{
            player.startRecording(context, mCameraInfo.getSrcId(), saveDir, fileNamePrefix, mSectionServer, rePlayRange, playerListener, CLXPlayerControllerInterface.PLAYBACK_TYPE.TYPE_NORMAL);
        }
        finished = false;
        downloadProgressListener.updateProgress(true, 0);
        // Reset happens after the proxy is started, just before the timeout and timer begin.
        progress = 0.0;
        Logger.debug("onDownloadEvent showUpdateProgressState process:0");
        HandlerHolder.getMainHandler().postDelayed(timeoutRunnable, 10000L);
        if(timer==null){
            timer=new Timer();
        }
        // Runs at once and then every 1000 ms until abort() or cancel() cancels this timer; each
        // tick hands the report to the UI thread.
        timer.schedule(new TimerTask() {
            private void reportProgress(final DownloadProgressListener listener) {
                // The cast binds before the comparison. So 150.7 becomes 150 and is capped at 100,
                // while 42.9 is reported as 42.
                listener.updateProgress(true, (int) progress < MAX_PROGRESS ? (int) progress : MAX_PROGRESS); //显示下载进度
                Logger.debug("onDownloadEvent showUpdateProgressState process:" + (int) progress);
            }

            @Override
            public void run() {
                TaskRunner.runUiTask(() -> reportProgress(downloadProgressListener));
            }
        }, 0, 1000);
    }

    public boolean isDownloading() {
        return !finished;
    }

}
