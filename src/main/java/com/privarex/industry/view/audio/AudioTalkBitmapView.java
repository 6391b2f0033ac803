/*
 * Holds a normal and a pressed bitmap for a round talk button. It switches which bitmap is current
 * as the touch state changes and reports press start and end to a TouchListener. It records the
 * view size on each size change and turns a decibel reading into a level value through setRank.
 */
package com.privarex.industry.view.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

public class AudioTalkBitmapView extends View {

    protected Bitmap normalBitmap;
    protected Bitmap pressedBitmap;
    protected Bitmap currentBitmap;

    protected int viewWidth = 0;
    protected int viewHeight = 0;


    protected TouchListener listener;

    public AudioTalkBitmapView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every call fires the listener even if the state is unchanged, so repeated calls with the
     * same value notify again.
     */
    protected void updateTouched(boolean touched) {
        if (touched) {
            currentBitmap = pressedBitmap;
            if (listener != null) {
                listener.onPressStart();
            }
        } else {
            currentBitmap = normalBitmap;
            if (listener != null) {
                listener.onPressEnd();
            }
        }
    }

    // True when the point lies within the current bitmap's radius around the view centre
    protected boolean isTouchInside(float x,float y){
        // The centre uses integer halves, so a view 101 pixels wide has its centre at x = 50.
        final double distance =
            Math.sqrt(Math.pow(x - (getWidth() / 2), 2) + Math.pow(y - (getHeight() / 2), 2));
        return distance < (currentBitmap.getWidth() / 2);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void onTap() {

    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    public void setAudioTalkViewListener(final TouchListener listener) {
        this.listener = listener;
    }

    /**
     * Negative readings are ignored and leave level as it was; other readings are cast to int
     * before ranking.
     */
    public void setDecibel(long decibel) {
        if (decibel < 0) {
            return;
        }
        setRank((int) decibel);
    }

    public void setRank(final int rank) {
        // Level grows with the cube of rank and uses integer division, e.g. rank 5 gives 125 / 10
        // = 12, and rank 2 gives 8 / 10 = 0.
        level = (rank * rank * rank ) / 10;
    }

    protected int level = 1;

    protected boolean pressed = false;

    public interface TouchListener {
        void onPressStart();

        void onPressEnd();
    }
}
