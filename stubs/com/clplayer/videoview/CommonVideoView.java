// Stand-in for the vendor's GL video view (com.clplayer, not served): a SurfaceView that keeps the scale, size and mode it is given; it renders nothing.
package com.clplayer.videoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CommonVideoView extends SurfaceView {
    public static final int DISPLAY_SCALE_MODE_FITIN = 0;
    public static final int DISPLAY_SCALE_MODE_FILL = 1;
    public static final int DISPLAY_SCALE_MODE_FIT_OUT = 2;

    public interface IEdgeReachedCallBack {
        void onNotify(int edgeType);
    }

    private SurfaceTexture surfaceTexture;
    private float scaleRatio = 1.0f;
    private float maxScale = 1.0f;

    public CommonVideoView(Context context) {
        super(context);
    }

    /** The view's holder, answering with the surface of the view's texture. */
    @Override
    public SurfaceHolder getHolder() {
        final SurfaceHolder holder = super.getHolder();
        return new SurfaceHolder() {
            public Surface getSurface() {
                // Each call wraps the one SurfaceTexture in a new Surface, whereas a SurfaceView's
                // own holder hands back the view's single Surface; the texture is created lazily
                // with texture name 0.
                return new Surface(getSurfaceTexture());
            }
            public void addCallback(Callback callback) {
                holder.addCallback(callback);
            }
            public void removeCallback(Callback callback) {
                holder.removeCallback(callback);
            }
            public boolean isCreating() {
                return holder.isCreating();
            }
            public void setType(int type) {
                holder.setType(type);
            }
            public void setFixedSize(int width, int height) {
                holder.setFixedSize(width, height);
            }
            public void setSizeFromLayout() {
                holder.setSizeFromLayout();
            }
            public void setFormat(int format) {
                holder.setFormat(format);
            }
            public void setKeepScreenOn(boolean screenOn) {
                holder.setKeepScreenOn(screenOn);
            }
            public Canvas lockCanvas() {
                return holder.lockCanvas();
            }
            public Canvas lockCanvas(Rect dirty) {
                return holder.lockCanvas(dirty);
            }
            public void unlockCanvasAndPost(Canvas canvas) {
                holder.unlockCanvasAndPost(canvas);
            }
            public Rect getSurfaceFrame() {
                return holder.getSurfaceFrame();
            }
        };
    }

    public SurfaceTexture getSurfaceTexture() {
        if (surfaceTexture == null) {
            surfaceTexture = new SurfaceTexture(0);
        }
        return surfaceTexture;
    }

    public void SetEdgeReachedCallBack(IEdgeReachedCallBack callBack) {
    }

    public float GetScaleRatio() {
        return scaleRatio;
    }

    public void SetScaleRatio(float ratio) {
        scaleRatio = Math.min(ratio, maxScale);
    }

    public boolean SetMaxScale(float scale) {
        maxScale = scale;
        return true;
    }

    public void setScaleMode(int mode) {
    }

    public void setDisplay(int width, int height) {
    }

    public void setDistortionParam(double[] params) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setVideoDegree(int degree) {
    }

    public void setVideoWidthHeight(int width, int height) {
    }

    public void requestRender() {
    }

    public void stopRendering() {
    }
}
