/*
 * Repeatedly fetches one camera's thumbnail and broadcasts each outcome until stop() is called.
 * run drives fetchPreviewLoop on the calling thread: each pass either downloads url over HTTP or
 * asks the relay client for a snapshot, writes it to the device's preview file, records statistics
 * and sends a local broadcast. It then waits on waitLock for the rest of
 * AppConfig.connectTimeoutMs. stop sets the volatile flag and wakes that wait, and prepare clears
 * the flag so the same task can be run again.
 */
package com.privarex.industry.preview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.v2.clsdk.common.Logger;
import com.privarex.constant.FeatureFlags;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.analytics.ShowTimeTracker;
import com.privarex.industry.analytics.ShowTimeTracker.ShowTimeStage;
import com.privarex.industry.analytics.StatisticUtils;
import com.privarex.industry.analytics.StatisticUtils.StatisticStep;
import com.privarex.industry.analytics.StatisticUtils.StatisticType;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.media.ThumbnailManager;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.util.BitmapUtils;
import com.privarex.industry.util.FileDownloader;
import com.privarex.industry.util.FileXorCipher;
import com.privarex.industry.util2.SystemUtils;
import com.v2.clsdk.CameraInfoAdapter;
import com.v2.clsdk.common.DeviceFeatureFlags;
import app.session.console.DataSource;
import app.tcpbuffer.HolePunchManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 循环尝试通过中继取回某设备的预览图，直到任务被停止；
 * --每次尝试后（未停止时）发送广播，携带结果与预览图路径。
 * --停止后可再次 prepare 并执行，以触发更新。
 */
public class DevicePreviewFromCloudTask implements PreviewTask {

    private final String TAG = "GetDevicePreviewFromCloudTask";
    private Context context;
    private String url;
    private String srcId;
    private final CameraDevice cameraInfo;
    /**
     * Volatile because stop() is called from another thread and both the loop and downloadListener
     * poll it.
     */
    private volatile boolean stopped = false;
    /**
     * Guards only the pause between attempts; stop() notifies on it to cut the pause short.
     */
    private Object waitLock = new Object();

    private CameraInfoAdapter relayClient ;

    public DevicePreviewFromCloudTask(Context context, CameraDevice cameraInfo, String url){
        this.context = context;
        this.cameraInfo = cameraInfo;
        this.url = url;
        // Cached once; sendResultBroadcast builds its own cache key from the camera, while the
        // broadcast's ".src" extra carries this field.
        this.srcId = cameraInfo.getSrcId();
        relayClient= new CameraInfoAdapter(cameraInfo);
    }

    /**
     * Runs after every attempt that was not stopped, on success and on failure alike. On success
     * it opens the file through FileXorCipher, decodes the full bitmap, stores it in
     * ThumbnailManager and releases the file before broadcasting.
     */
    private void sendResultBroadcast(boolean respOk, String path){
        if(respOk) {
            FileXorCipher.prepareFile(path);
            Logger.debug("test decode time, before " + System.currentTimeMillis());
            Bitmap bitmap = BitmapUtils.decodeFileFull(path);
            Logger.debug("test decode time, after " + System.currentTimeMillis());
            String srcId = cameraInfo.getSrcId();
            if (cameraInfo.isNewNvrDevice()) {
                // New NVR devices get a per-channel cache key, e.g. srcId "abc" on channel 2
                // becomes "abc_2".
                srcId = srcId + "_" + cameraInfo.getChannelNo();
            }
            ThumbnailManager.getInstance().putBitmap(srcId, bitmap);
            FileXorCipher.releaseFile(path);
        }

        Intent intent = new Intent(".GetDevicePreview");
        intent.putExtra(".src", srcId);
        intent.putExtra(".OperationResult", respOk);
        intent.putExtra(".path", path);
        intent.putExtra(".GetDevicePreviewType", "Relay");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void fetchPreviewLoop() {
        Logger.info("GetDevicePreviewFromCloudTask start, srcId=" + srcId);

        // The same path is reused on every pass, so each attempt overwrites the previous preview
        // file.
        String path = SystemUtils.getPreviewFilePath(srcId);

        while (!stopped) {
            boolean respOk = false;

            // Step1 is logged at the start of every attempt; Step2 is logged only on success in
            // the finally block below.
            StatisticUtils.recordStepWithTag(srcId, StatisticType.UpdateCameraThumbnail,
                    StatisticStep.Step1,
                    String.format("via full relay, srcId=[%s]", srcId));
            long startTime = System.currentTimeMillis();

            // Installed again on each pass; credentials are read from VirtualUserManager at call
            // time, and the token falls back to "" when there is no camera.
            relayClient.setDataSource(new DataSource() {
                @Override
                public String getAccount() {
                    return VirtualUserManager.getInstance().getUsername();
                }

                @Override
                public String getPassword() {
                    return VirtualUserManager.getInstance().getPassword();
                }

                @Override
                public String getToken() {
                    if (cameraInfo != null) {
                        return cameraInfo.getToken();
                    } else {
                        return "";
                    }
                }

                @Override
                public String getUnifiledId() {
                    return null;
                }
            });

            try {
            // Without a camera the image is fetched over HTTP from url; downloadListener lets the
            // download abort once the task is stopped.
            if(cameraInfo ==null) {
                {
                    FileDownloader downer = new FileDownloader(url, 0, new File(path), null, downloadListener);
                    Logger.info("GetDevicePreviewFromCloudTask Download: " + url);
                    respOk = downer.start();
                }
            }
            else
            {
                Logger.info("GetDevicePreviewFromCloudTask from TcpBuffer: " + url);
                Logger.info(String.format("get Thumbnail start time = %s, camera srcid = %s", SystemUtils.getCurrentTimestamp(), cameraInfo.getSrcId()));
                // Both username and password must be non-empty. Returning here still runs the
                // finally block, so a failure broadcast is sent unless stopped, but it then leaves
                // fetchPreviewLoop altogether, with no retry and no "stopped" log.
                if(!TextUtils.isEmpty(VirtualUserManager.getInstance().getUsername()) &&
                        !TextUtils.isEmpty(VirtualUserManager.getInstance().getPassword()) ) {
                    byte[] bytes_out = null;
                    // Bit 11 of the PTZ feature value selects the snapshot arguments: set gives
                    // getSnapshot(1,1), clear gives getSnapshot(0,0).
                    if (FeatureFlags.isBit11Set(cameraInfo.getPtzFeature())) {
                        bytes_out= relayClient.getSnapshot(1,1);
                    }
                    else {
                        bytes_out= relayClient.getSnapshot(0,0);
                    }
                    // After the snapshot, a connection is prepared unless the camera is a private
                    // share or hole punching is globally skipped: new-P2P cameras get a fresh live
                    // session pre-set up, the others are triggered by srcId.
                    if (!cameraInfo.isPrivateShare() &&
                            !DeviceFeatureFlags.skipHolePunch) {
                        if (cameraInfo.isSupportNewP2P()) {
                            // This repeat credential check ends the whole loop the same way as the
                            // outer one.
                            if (TextUtils.isEmpty(VirtualUserManager.getInstance().getUsername()) ||
                                    TextUtils.isEmpty(VirtualUserManager.getInstance().getPassword())) {
                                Logger.info("GetDevicePreviewFromCloudTask from VirtualUserManager info isSupportNewP2P is null");
                                return;
                            }
                            HolePunchManager.getInstance().preSetupChannel(
                                    relayClient.createLiveSession(false, false, false),
                                    "");
                        } else {
                            HolePunchManager.getInstance().triggerIfOnline(getSrcId());
                        }
                    }
                    Logger.info(String.format("get Thumbnail end time = %s, camera srcid = %s", SystemUtils.getCurrentTimestamp(), cameraInfo.getSrcId()));
                    Properties statisParams = new Properties();
                    Logger.debug(String.format("get Thumbnail fullRelay srcId=[%s],size=[%s]", this.srcId, bytes_out != null ? bytes_out.length : 0));
                    // Only a non-empty payload counts as a result; null or zero bytes leave respOk
                    // false.
                    if (bytes_out != null && bytes_out.length > 0) {
                        FileOutputStream os = null;
                        try {
                            os = new FileOutputStream(path);
                            os.write(bytes_out);
                            os.flush();

                            respOk = true;

                        } catch (Exception e) {
                            respOk = false;
                            e.printStackTrace();
                        } finally {
                            if (os != null) {
                                os.close();
                            }
                            // Runs whether or not the file write succeeded, also sending the bytes
                            // into a new live session. If close or this call throws, the outer
                            // catch resets respOk to false even after a good write.
                            relayClient.createLiveSession(false, false, false).writeBuffer(bytes_out);
                        }
                        statisParams.setProperty("getThumbnailStatus", "1");
                    } else {
                        statisParams.setProperty("getThumbnailStatus", "0");
                    }
                }else{
                    Logger.info("GetDevicePreviewFromCloudTask from VirtualUserManager info is null");
                    return;
                }
            }
            } catch (Exception e) {
                respOk = false;
                e.printStackTrace();
            } finally {
                // Success is only logged and tracked here; the broadcast happens separately below
                // so it also covers failures.
                if(respOk) {
                    Logger.info("GetDevicePreviewFromCloudTask success, srcId=" + this.srcId);
                    StatisticUtils.recordStepWithTag(srcId, StatisticType.UpdateCameraThumbnail,
                            StatisticStep.Step2,
                            String.format("via full relay, srcId=[%s]", srcId));
                    StatisticUtils.recordStep(StatisticType.GetFirstThumbnail, StatisticStep.Step2);
                    ShowTimeTracker.trackShowTimeNoParams(context, ShowTimeStage.GetFirstThumbnail, true);
                    FileXorCipher.releaseFile(path);
                }else{
                    Logger.info("GetDevicePreviewFromCloudTask failed , srcId=" + this.srcId);
                }

                // No broadcast once stopped; otherwise a 200 ms pause comes before the result is
                // sent.
                if (!stopped) {
                    SystemClock.sleep(200);
                    sendResultBroadcast(respOk, path);
                }
            }

            long costTime = System.currentTimeMillis() - startTime;
            /*防止"尝试重连"过于快密*/
            long waitMs=AppConfig.connectTimeoutMs - costTime;
            if (waitMs>0 && !this.stopped) {
                try {
                    synchronized (waitLock){
                        // Rechecking under the lock matters because stop() sets the flag before
                        // taking the lock, so either the flag is seen here or the thread is
                        // already waiting when notifyAll arrives.
                        if (!this.stopped) {
                            waitLock.wait(waitMs);
                        }
                    }
                }catch (Exception ignored){
                    ignored.printStackTrace();
                }
            }
        }

        Logger.info("GetDevicePreviewFromCloudTask stopped, srcId=" + this.srcId);
    }

    @Override
    public String getSrcId() {
        return srcId;
    }

    @Override
    public void prepare() {
        Logger.info("Pre Run the thumbnail task " + this.srcId);
        // Must be called after stop() and before run() again, otherwise the loop exits at once.
        this.stopped = false;
    }

    @Override
    public String getThumbnailUrl() {
        return url;
    }

    @Override
    public void run() {
        // Blocks the caller until the task is stopped or a missing-credentials return ends the
        // loop.
        fetchPreviewLoop();
        Logger.info("do job " + this.srcId);
    }

    @Override
    public void stop() {
        // The flag is set before notifying, so a woken or about-to-wait loop sees it and exits.
        this.stopped = true;
        try{
            synchronized (waitLock) {
                waitLock.notifyAll();
            }
        }catch (Exception ignored){
            ignored.printStackTrace();
        }
    }

    /**
     * Polled by FileDownloader during the HTTP path; returning false once stopped ends the
     * download.
     */
    private FileDownloader.DownloadChecker downloadListener = new FileDownloader.DownloadChecker() {
        @Override
        public boolean shouldContinue(FileDownloader downer) {
            return !DevicePreviewFromCloudTask.this.stopped;
        }
    };
}
