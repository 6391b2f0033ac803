/*
 * Thin wrapper over one CLCameraDecodeManager created from the context: startScan hands it the
 * preview view and the listener, and pause, resume and release forward to it.
 */
package qr.scan.camera;

import android.content.Context;
import android.view.TextureView;

import com.privarex.qrscan.camera.decode.CLCameraDecodeManager;

import qr.scan.decode.DecodeListener;

/**
 * QR scanning for a screen: camera preview into a TextureView, decoded text to a DecodeListener.
 */
public class CameraManager {

    private final CLCameraDecodeManager decodeManager;

    public CameraManager(Context context) {
        decodeManager = new CLCameraDecodeManager(context);
    }

    public void startScan(TextureView textureView, DecodeListener listener) {
        decodeManager.start(textureView, listener);
    }

    public void pause() {
        decodeManager.pause();
    }

    public void resume() {
        decodeManager.resume();
    }

    /**
     * Calls the same release that release calls, not a separate stop step.
     */
    public void stop() {
        decodeManager.release();
    }

    public void release() {
        decodeManager.release();
    }
}
