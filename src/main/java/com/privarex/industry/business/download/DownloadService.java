/*
 * Background Android service that owns the DownloadQueue. It takes work through start intents
 * built by the static helpers (start, remove, restart) and through binding by DownloadClient. Each
 * start command and each bind cancels any pending idle check, and the idle handler later stops the
 * service only when the queue reports no work and no client is bound. onStartCommand returns
 * START_STICKY, so the system may restart the service with a null intent, which only rearms the
 * idle check.
 */
package com.privarex.industry.business.download;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.v2.clsdk.common.Logger;
import com.privarex.industry.R;
import com.privarex.industry.media2.StoragePaths;
import com.privarex.industry.util2.UiUtils;
import com.example.permissionlib.PermissionCallback;
import com.example.permissionlib.PermissionManager;

import java.io.File;
import java.lang.ref.WeakReference;

public class DownloadService extends Service {
	
	private final static String  TAG                  = "DownloadService";

    /**
     * Delay before the idle check runs after creation, after each start command, and after
     * scheduleIdleStop.
     */
    private static final int IDLE_TIMEOUT_MS = 5000;

    public static final int STATE_STOPPED = 0;

    public static final int STATE_RUNNING = 1;

    public static final String COMMAND_ACTION = "com.privarex.qlsvms.downloadcommand";

    public static final String EXTRA_COMMAND = "command";

    public static final String COMMAND_TOGGLE_PAUSE = "togglepause";

    public static final String COMMAND_STOP = "stop";

    public static final String COMMAND_PAUSE = "pause";

    public static final String COMMAND_START = "start";

    public static final String COMMAND_PREVIOUS = "previous";

    public static final String COMMAND_NEXT = "next";

    public static final String ACTION_TOGGLE_PAUSE = "com.privarex.qlsvms.download.togglepause";

    public static final String ACTION_START = "com.privarex.qlsvms.download.start";

    public static final String ACTION_RESTART = "com.privarex.qlsvms.download.restart";

    public static final String ACTION_REMOVE = "com.privarex.qlsvms.download.remove";

    public static final String ACTION_PAUSE = "com.privarex.qlsvms.download.pause";

    public static final String ACTION_PREVIOUS = "com.privarex.qlsvms.download.previous";

    public static final String ACTION_NEXT = "com.privarex.qlsvms.download.next";

    /**
     * Passed to stopSelf so that a stop only takes effect when no newer start request has arrived
     * since.
     */
    private int lastStartId = -1;

    private boolean bound = false;

    private DownloadQueue queue = null;

    /**
     * Created on the thread that constructs the service, so idle checks run there. Any message
     * triggers the same check, and callers clear pending messages before posting a new one so that
     * only one check is ever pending.
     */
    private Handler idleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!hasPendingWork() && !bound) {
                stopSelf(lastStartId);
            }
        }
    };

    /**
     * Returned to every bind and holds the service only weakly.
     */
    private final IBinder binder = new ServiceBinder(this);

    /**
     * Registers a one-shot permission callback and then requests permission to write external
     * storage; the callback removes itself on the first result. The extra keys set here must match
     * those read in onStartCommand. When permission is denied, a toast is shown instead and no
     * intent is sent.
     */
    public static void startDownload(final FragmentActivity context, final int typeFlag,final String name, final String url, final String thumbPath, final String snID, final String serverName) {
        PermissionManager.getInstance().addCallback(new PermissionCallback() {
            @Override
            public void onPermissionResult(String permissionName, boolean granted,boolean shouldShowRationale) {
                PermissionManager.getInstance().removeCallback(this);
                if (granted) {
                    Intent intent = new Intent(context, DownloadService.class);
                    intent.setAction(ACTION_START);
                    intent.putExtra("name", name);
                    intent.putExtra("url", url);
                    intent.putExtra("type", typeFlag);
                    intent.putExtra("svrid", snID);
                    intent.putExtra("server", serverName);
                    intent.putExtra("thumb", thumbPath);
                    context.startService(intent);
                }else{
                    String toast =String.format(context.getResources().getString(R.string.permission_deny_toast_content),
                            context.getResources().getString(R.string.permission_storage));
                    UiUtils.showToast(context,toast,Toast.LENGTH_SHORT);
                }
            }
        }).request(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Creates the downloads directory, with any missing parents, when it does not exist yet.
     */
    public static File getDownloadDir() {
        File dir;
        dir = new File(StoragePaths.getDownloadsDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    /**
     * Returns false while the queue is null, before onCreate or after onDestroy.
     */
    private boolean hasPendingWork() {
        if (queue == null) {
            return false;
        }
        return !queue.isIdle();
    }

    /**
     * onStartCommand uses the single id only when it is above 0, and otherwise reads the ids array
     * that removeDownloads supplies.
     */
    public static void removeDownload(final Context context, final long id) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_REMOVE);
        intent.putExtra("id", id);
        context.startService(intent);
    }

    public static void removeDownloads(final Context context, final long[] ids) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_REMOVE);
        intent.putExtra("ids", ids);
        context.startService(intent);
    }

    /**
     * Sends no action or command, so onStartCommand only creates the service if needed and rearms
     * the idle check.
     */
    public static void startService(final Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        context.startService(intent);
    }

    public static void restartDownload(final Context context, final long id) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_RESTART);
        intent.putExtra("id", id);
        context.startService(intent);
    }

    public DownloadQueue getQueue() {
        return queue;
    }

    /**
     * Replaces any pending idle check with a fresh one and leaves foreground state, removing the
     * foreground notification.
     */
    void scheduleIdleStop() {
        idleHandler.removeCallbacksAndMessages(null);

        Message message = idleHandler.obtainMessage();
        idleHandler.sendMessageDelayed(message, IDLE_TIMEOUT_MS);

        stopForeground(true);
    }

    /**
     * Binding cancels the idle stop. bound stays true until onUnbind, so the idle handler cannot
     * stop a service that a client is using.
     */
    @Override
    public IBinder onBind(Intent intent) {
        idleHandler.removeCallbacksAndMessages(null);

        bound = true;
        return binder;
    }

    /**
     * The queue is created before the first idle check is armed, so a service that is created but
     * given no work stops itself after the timeout.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        queue = new DownloadQueue(this);
        queue.onQueueBusy();

        Message message = idleHandler.obtainMessage();
        idleHandler.sendMessageDelayed(message, IDLE_TIMEOUT_MS);
    }

    /**
     * Cancels any pending idle check before the queue is wound down and released.
     */
    @Override
    public void onDestroy() {
        idleHandler.removeCallbacksAndMessages(null);
        queue.onQueueIdle();
        queue = null;
        super.onDestroy();

        Logger.log("onDestroy");
    }

    /**
     * The system calls this for later binds because onUnbind returns true; it mirrors onBind.
     */
    @Override
    public void onRebind(Intent intent) {
        idleHandler.removeCallbacksAndMessages(null);

        bound = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Recorded before handling so that the idle check's stopSelf refers to this latest
        // request.
        lastStartId = startId;

        idleHandler.removeCallbacksAndMessages(null);

        if (intent != null) {
            String action = intent.getAction();
            String command = intent.getStringExtra(EXTRA_COMMAND);

            // Either the command extra or the action can request a start. A URL already in the
            // queue is ignored, so starting the same URL twice creates only one request.
            if (COMMAND_START.equals(command) || ACTION_START.equals(action)) {
                String name = intent.getStringExtra("name");
                String url = intent.getStringExtra("url");
                String server = intent.getStringExtra("server");
                int    type = intent.getIntExtra("type", 0);
                String snID = intent.getStringExtra("svrid");
                String thumb = intent.getStringExtra("thumb");

               Logger.log(TAG, "start command " + url + " -- " + server);
                if (!queue.hasUrl(url)) {
                    DownloadRequest request = new DownloadRequest(type, name, url, server);
                    request.serverId = snID;
                    request.thumbPath = thumb;
                    queue.enqueue(request);
                }
            } else if (ACTION_REMOVE.equals(action)){
                Logger.log(TAG, "remove command ");
                long id = intent.getLongExtra("id", 0);
                if (id > 0) {
                    queue.markDeleted(id);
                } else {
                    long[] ids = intent.getLongArrayExtra("ids");
                    queue.markDeletedAll(ids);
                }
            } else if (ACTION_RESTART.equals(action)) {
                long id = intent.getLongExtra("id", 0); // 这里没有做过检查
                queue.loadRequest(id);
            }
        }

        // Clears again before rearming, so exactly one idle check is pending when this method
        // returns.
        idleHandler.removeCallbacksAndMessages(null);

        Message message = idleHandler.obtainMessage();
        idleHandler.sendMessageDelayed(message, IDLE_TIMEOUT_MS);

        return START_STICKY;
    }

    /**
     * Returning true makes the system call onRebind for later binds. With work pending the service
     * keeps running and the idle handler decides later; otherwise it stops at once.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        bound = false;

        if (hasPendingWork()) {
            return true;
        }

        stopSelf(lastStartId);
        return true;
    }

    /**
     * Holds the service through a WeakReference, so getService may return null once the service
     * object has been collected.
     */
    public static class ServiceBinder extends Binder {
        WeakReference<DownloadService> serviceRef;

        public ServiceBinder(DownloadService service) {
            serviceRef = new WeakReference<DownloadService>(service);
        }

        public DownloadService getService() {
            return (serviceRef != null) ? serviceRef.get() : null;
        }
    }
}
