/*
 * Process-wide singleton that grabs the current frame of a CLXPlayerController on a new thread,
 * saves it as a JPEG at the given path and reports a SnapshotResult (code 0 on success, -1
 * otherwise) to the callback on that thread. Each capture replaces the pending callback and a
 * request token, so only the newest capture can deliver its result. cancel clears the callback
 * without touching the token.
 */
package com.privarex.industry.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaActionSound;
import android.text.TextUtils;

import com.v2.clsdk.player.CLXPlayerController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a frame from a player and writes it as a JPEG file, then reports the file through a
 * callback. One snapshot at a time; cancel drops the callback of the running one.
 */
public class SnapshotManager {

    private static final SnapshotManager INSTANCE = new SnapshotManager();

    /**
     * Callback of the newest capture; cleared by cancel or once it has been handed its result.
     */
    private SnapshotCallback pending;

    /**
     * Identity token of the newest capture, compared by reference so older worker threads can tell
     * they are stale.
     */
    private Object request;

    private final MediaActionSound shutterSound = new MediaActionSound();

    public static SnapshotManager getInstance() {
        return INSTANCE;
    }

    /**
     * Never plays the shutter sound.
     */
    public void takeSnapshot(Context context, CLXPlayerController player, String path, SnapshotCallback callback) {
        capture(player, path, false, callback);
    }

    /**
     * The shutter sound plays after a successful write unless silent is true; takeEventSnapshot
     * behaves the same.
     */
    public void snapshotWithVoice(Context context, CLXPlayerController player, String path, boolean silent,
            SnapshotCallback callback) {
        capture(player, path, !silent, callback);
    }

    public void takeEventSnapshot(Context context, CLXPlayerController player, String path, boolean silent,
            SnapshotCallback callback) {
        capture(player, path, !silent, callback);
    }

    public synchronized void cancel() {
        pending = null;
    }

    private void capture(final CLXPlayerController player, final String path, final boolean withSound,
            SnapshotCallback callback) {
        // Example: capture A then capture B; A's thread finds request holding B's token and drops
        // its result, while B's thread delivers to B's callback.
        final Object token = new Object();
        // Setting both fields under one lock keeps the pair consistent with the check the worker
        // makes.
        synchronized (this) {
            pending = callback;
            request = token;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                SnapshotResult result = new SnapshotResult();
                result.path = path;
                // A null player or a null frame gives -1 without touching the file system.
                result.code = write(player == null ? null : player.captureFrame(), path);
                if (result.code == 0 && withSound) {
                    shutterSound.play(MediaActionSound.SHUTTER_CLICK);
                }
                SnapshotCallback target;
                // Reading and clearing pending under the lock delivers each result at most once,
                // and not at all when cancel or a newer capture came first.
                synchronized (SnapshotManager.this) {
                    if (request == token) {
                        target = pending;
                        pending = null;
                    } else {
                        target = null;
                    }
                }
                if (target != null) {
                    // Runs on the worker thread, so UI work in the callback needs its own hand-off
                    // to the main thread.
                    target.onResult(result);
                }
            }
        }).start();
    }

    /**
     * Returns 0 when the JPEG at quality 90 is written, and -1 for a null bitmap, a null or empty
     * path, a failed compress or any IOException, including a file that cannot be opened.
     */
    private static int write(Bitmap bitmap, String path) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return -1;
        }
        File file = new File(path);
        // Creates missing parent directories; if that fails, opening the file below fails and the
        // result is -1.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? 0 : -1;
        } catch (IOException e) {
            return -1;
        }
    }

    public interface SnapshotCallback {
        void onResult(SnapshotResult result);
    }

    public static class SnapshotResult {
        public int code;
        public String path;
    }
}
