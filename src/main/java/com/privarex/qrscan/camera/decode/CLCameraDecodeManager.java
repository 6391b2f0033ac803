/*
 * Connects a camera preview to a QR decode loop. Each preview frame from the camera presenter is
 * pushed into one FrameProcessor, which the DecodeHandler is also built with. start() rebuilds the
 * handler, reopens the camera, attaches the view, starts the preview, then posts a message to the
 * handler. pause and resume pass straight to the presenter. release quits the handler and releases
 * the presenter.
 */
package com.privarex.qrscan.camera.decode;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Message;
import android.util.Log;
import android.view.TextureView;

import com.privarex.qrscan.camera.CLCameraPresenter;
import com.privarex.qrscan.camera.CameraHelper;

import qr.scan.decode.DecodeListener;
import qr.scan.decode.frame.FrameProcessor;
import qr.scan.decode.handler.DecodeHandler;

public class CLCameraDecodeManager {

    private static final String tag = "CLCameraDecodeManager";

    private CLCameraPresenter presenter;

    /**
     * Created once in the constructor, so the same processor outlives every camera reopen and
     * handler rebuild.
     */
    private FrameProcessor processor;
    private Context context;

    private DecodeHandler handler;

    public CLCameraDecodeManager(Context context) {
        this.context = context;
        processor = new FrameProcessor();
    }

    public void release(){
        if(handler != null){
            handler.quit();
            handler = null;
            Log.d(tag, "release handler end!");
        }
        if(presenter!=null)
            presenter.release();
    }

    public void pause(){
        if(presenter!=null){
            presenter.pause();
        }
    }
    public void resume(){
        if(presenter!=null)
            presenter.resume();
    }

    /**
     * Any earlier presenter is released first, so at most one presenter is held at a time.
     */
    public void openCamera(){
        if(presenter != null){
            presenter.release();
        }
        presenter = CameraHelper.create(context, new CLCameraPresenter.CLCameraDataCallback() {
            @Override
            public void onPreviewFrame(byte[] bytes, int width, int height, int rotate) {
                // The rotate argument is dropped; only the raw bytes and size reach the processor.
                processor.pushFrame(bytes, width, height);
            }

            @Override
            public int onPreviewOrientation() {
                // Always reports portrait, whatever the device's current configuration.
                return Configuration.ORIENTATION_PORTRAIT;
            }
        });
        presenter.open();
    }

    /**
     * An earlier handler is quit before the new one is built, so two decode handlers never run
     * together.
     */
    public void start(TextureView textureView, DecodeListener listener){
        if(handler != null){
            handler.quit();
            handler = null;
            Log.d(tag, "release handler end!");
        }
        handler = new DecodeHandler(listener, processor, 512);
        openCamera();
        presenter.setPreviewView(textureView);
        presenter.startPreview();
        if(handler != null) {
            // Posted only after the preview has started, with what set to 0 and no payload.
            Message.obtain(handler, 0, null)
                    .sendToTarget();
        }
    }

}
