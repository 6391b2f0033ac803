/*
 * Fetches a snapshot from one camera in a loop, writes it to a per-camera file, decodes it into
 * ThumbnailManager and announces each saved snapshot with a local broadcast. The loop repeats
 * about every AppConfig.connectTimeoutMs until stop is called. Each pass may also prepare a
 * hole-punch channel for the camera. stop sets a volatile flag and wakes the timed wait on lock;
 * prepare clears that flag before the manager queues the task again.
 */
package com.privarex.industry.preview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.util2.SystemUtils;
import com.privarex.industry.config.AppConfig;
import com.privarex.industry.media.ThumbnailManager;
import com.privarex.industry.session.VirtualUserManager;
import com.privarex.industry.util.BitmapUtils;
import com.privarex.industry.util.FileXorCipher;
import com.v2.clsdk.CameraInfoAdapter;
import com.v2.clsdk.common.DeviceFeatureFlags;
import app.session.console.DataSource;
import app.tcpbuffer.HolePunchManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class P2pPreviewTask implements PreviewTask {

    private final String tag = "GetDevicePreviewP2PTask";

    private Context context;
    private CameraDevice camera;
    /**
     * Adapter kept for the whole task and used only to set up the hole-punch channel; snapshots
     * use a fresh adapter on each pass.
     */
    private CameraInfoAdapter p2pClient;
    private volatile boolean stopped = false;
    /**
     * Monitor used for the wait between passes, which stop wakes with notifyAll.
     */
    private Object lock = new Object();

    public P2pPreviewTask(Context context, CameraDevice camera) {
        this.context = context;
        this.camera = camera;

        this.p2pClient = new CameraInfoAdapter(camera);
    }

    /**
     * On success, the file is passed to FileXorCipher.prepareFile before decoding and releaseFile
     * after it. The bitmap key adds the channel number for new NVR devices, so "abc" on channel 2
     * is stored as "abc_2", while the broadcast still carries the plain source id.
     */
    private void broadcastResult(boolean result, String path) {

        if(result) {
            FileXorCipher.prepareFile(path);

            Logger.verbose("test decode time, before "  + System.currentTimeMillis());
            Bitmap thumbnail = BitmapUtils.decodeFileFull(path);
            Logger.verbose("test decode time, after "  + System.currentTimeMillis());


            String srcId = camera.getSrcId();
            if (camera.isNewNvrDevice()) {
                srcId = srcId + "_" + camera.getChannelNo();
            }
            ThumbnailManager.getInstance().putBitmap(srcId, thumbnail);
            FileXorCipher.releaseFile(path);
        }

        Intent intent = new Intent(".GetDevicePreview");
        intent.putExtra(".src", camera.getSrcId());
        intent.putExtra(".OperationResult", result);
        intent.putExtra(".GetDevicePreviewType", "P2P");
        intent.putExtra(".path", path);


        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Creates missing parent folders and an empty file first, so the file exists even when the
     * snapshot is null or empty and false is returned. Returns true only after the bytes have been
     * written; IO errors are logged and give false.
     */
    private boolean saveThumbnail(String srcId, String path, byte[] thumbnail) {
        File file = null;
            try {
                file = new File(path);
                if(file.getParentFile() != null && !file.getParentFile().exists()){
                    Logger.debug("GETCAMERATHUMBNAILTASK","create thumbnail cache directory success:"+file.getParentFile().mkdirs());
                }
                if (!file.exists()) {
                    file.createNewFile();
                }
                Logger.debug("GETCAMERATHUMBNAILTASK", String.format("GetThumbnail via fullRelay srcId=[%s],size=[%s]", srcId,thumbnail != null ? thumbnail.length:thumbnail));
                if (thumbnail != null && thumbnail.length > 0) {
                    // The stream is closed in finally, so a failed write does not leave the file
                    // open.
                    FileOutputStream fos = new FileOutputStream(path);
                    try {
                        fos.write(thumbnail);
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                    return true;
                }
                return false;
            } catch (FileNotFoundException e) {
                Logger.error("GETCAMERATHUMBNAILTASK", e, "getThumbnailDataByFullrelay FileNotFound");
            } catch (IOException ioe){
                Logger.error("GETCAMERATHUMBNAILTASK", ioe, "getThumbnailDataByFullrelay IO:path" + path);
            }
        return false;
    }

    @Override
    public String getSrcId() {
        return camera.getSrcId();
    }

    @Override
    public String getThumbnailUrl() {
        return camera.getThumbnailURL();
    }

    @Override
    public void prepare() {
        this.stopped = false;
    }

    @Override
    public void run() {
        byte[] thumbnail;
        // The same path is used on every pass, so each snapshot overwrites the previous one.
        final String path = SystemUtils.getPreviewFilePath(camera.getSrcId());
        Logger.info(String.format("P2PThumbnail imagePath = [%s]", path));
        while(!stopped) {
            long start = System.currentTimeMillis();
            // A new adapter is built on each pass, with a data source that supplies the virtual
            // user's credentials and the camera token.
            CameraInfoAdapter cam = new CameraInfoAdapter(camera);
            cam.setDataSource(new DataSource() {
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
                    return camera.getToken();
                }

                @Override
                public String getUnifiledId() {
                    return null;
                }
            });
            // If either the username or the password is empty, the loop ends at once without
            // waiting, and the task finishes.
            boolean isVideoT1 = TextUtils.isEmpty(VirtualUserManager.getInstance().getUsername())
                    || TextUtils.isEmpty(VirtualUserManager.getInstance().getPassword());
            //解决虚拟号不存在时，不再请求
            if (isVideoT1) {
                Logger.info(tag + " from VirtualUserManager info is null");
                break;
            }

            thumbnail = cam.getSnapshot(0, 0);

            // The hole-punch step is skipped for private shares or when it is disabled by flag.
            if(!camera.isPrivateShare() && !DeviceFeatureFlags.disableHolePunch){
                if (camera.isSupportNewP2P()) {
                    p2pClient.setDataSource(new DataSource() {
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
                            return camera.getToken();
                        }

                        @Override
                        public String getUnifiledId() {
                            return null;
                        }
                    });
                    boolean isVideoT2 = TextUtils.isEmpty(VirtualUserManager.getInstance().getUsername())
                            || TextUtils.isEmpty(VirtualUserManager.getInstance().getPassword());
                    //解决虚拟号不存在时，不再请求
                    if (isVideoT2) {
                        Logger.info(tag + " from VirtualUserManager info isSupportNewP2P is null");
                        // Ends run like the break above, but the snapshot already fetched on this
                        // pass is not saved or broadcast.
                        return;
                    }
                    HolePunchManager.getInstance().preSetupChannel(p2pClient.createLiveSession(false, false, false), "");
                } else {
                    HolePunchManager.getInstance().triggerIfOnline(getSrcId());
                }
            }

            boolean saved = saveThumbnail(camera.getSrcId(), path, thumbnail);

            // saveThumbnail returns true only for a non-empty array, so the null check adds
            // nothing here.
            boolean result = saved && thumbnail != null;
            Logger.info(String.format("P2PThumbnail result = [%s]", result));

            // Broadcasts only for a saved snapshot, and only if the task is still not stopped.
            if(result){
                FileXorCipher.releaseFile(path);
                if (!stopped) {
                    // Waits 200 ms after releasing the file before broadcasting, and broadcasts
                    // only if stop has not been called.
                    SystemClock.sleep(200);
                    broadcastResult(result, path);
                }
            }

            long cost = System.currentTimeMillis() - start;
            // The wait fills up the rest of the interval. For example, with 10000 ms configured
            // and a pass that took 3000 ms, the wait is 7000 ms; a pass longer than the interval
            // starts the next one at once.
            long remain = AppConfig.connectTimeoutMs - cost;

            // Wait out the rest of the interval unless stop() wakes us up
            if (remain > 0 && !stopped) {
                try {
                    synchronized (lock) {
                        // Checked again under the lock: stop sets the flag before it takes the
                        // lock to notify, so either this check sees the flag or the wait receives
                        // the notify.
                        if (!stopped) {
                            lock.wait(remain);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void stop() {
        this.stopped = true;

        try {
            synchronized (lock) {
                lock.notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
