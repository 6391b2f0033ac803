/*
 * Runs the back camera's preview into a TextureView and passes each raw frame to the callback,
 * with its preview size and a rotation the callback supplies. Calls go open, then setPreviewView,
 * then startPreview; pause and resume stop and restart the same preview. release frees the camera,
 * after which the preview calls do nothing until open is called again.
 */
package com.privarex.qrscan.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import java.io.IOException;

/**
 * The back camera's preview, handing every frame to a CLCameraDataCallback.
 */
public class CLCameraPresenter {

    public interface CLCameraDataCallback {
        void onPreviewFrame(byte[] bytes, int width, int height, int rotate);

        int onPreviewOrientation();
    }

    private final CLCameraDataCallback callback;
    private Camera camera;
    private TextureView previewView;

    public CLCameraPresenter(CLCameraDataCallback callback) {
        this.callback = callback;
    }

    public void open() {
        camera = Camera.open();
    }

    public void setPreviewView(TextureView view) {
        previewView = view;
    }

    public void startPreview() {
        if (camera == null) {
            return;
        }
        // If the view has no surface texture yet, the preview starts without one; a failed
        // setPreviewTexture is only logged.
        SurfaceTexture texture = previewView == null ? null : previewView.getSurfaceTexture();
        try {
            if (texture != null) {
                camera.setPreviewTexture(texture);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                Camera.Size size = cam.getParameters().getPreviewSize();
                callback.onPreviewFrame(data, size.width, size.height, callback.onPreviewOrientation());
            }
        });
        camera.startPreview();
    }

    public void pause() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public void resume() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public void release() {
        if (camera != null) {
            // The frame callback is cleared first so that no frame reaches the callback during
            // teardown.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
