/*
 * Keeps two rectangles: the background bounds, reset to the view's size on each size change, and
 * the crop box, set by setCropRect and moved by touch. A press picks a handle through
 * CropHandleUtils, and moves then drag that handle through moveHandle, which keeps the box inside
 * the background and at least minSize wide and high. Any other action ends the drag. onDraw
 * darkens everything outside the box and outlines it, and both getters hand out copies.
 */
package com.privarex.industry.view.crowindow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.privarex.industry.view.crowindow.handle.CropHandle;
import com.privarex.industry.view.crowindow.util.CropHandleUtils;

/**
 * Image with a crop box over it: the box is dragged by its corners, edges or middle and stays
 * inside the view (the crop background, from 0,0 to the view's size).
 */
public class CropImageView extends AppCompatImageView {
    private final RectF cropBgRect = new RectF();
    private final RectF cropRect = new RectF();
    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PointF touchOffset = new PointF();
    /**
     * Touch tolerance around the parts of the box: 24 dp.
     */
    private final float touchTarget;
    /**
     * Smallest width and height an edge drag allows, twice the tolerance: 96 px at density 2.
     */
    private final float minSize;
    private CropHandle handle;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchTarget = 24 * density;
        minSize = 2 * touchTarget;
        maskPaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
    }

    public RectF getCropBgRect() {
        return new RectF(cropBgRect);
    }

    public RectF getCropRect() {
        return new RectF(cropRect);
    }

    public void setCropRect(RectF rect) {
        cropRect.set(rect);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cropBgRect.set(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until setCropRect gives a non-empty box, only the image is drawn.
        if (cropRect.isEmpty()) {
            return;
        }
        // The top and bottom bands span the full width, while the left and right bands span only
        // the box's height, so the four don't overlap and the mask is evenly dark.
        canvas.drawRect(cropBgRect.left, cropBgRect.top, cropBgRect.right, cropRect.top, maskPaint);
        canvas.drawRect(cropBgRect.left, cropRect.bottom, cropBgRect.right, cropBgRect.bottom, maskPaint);
        canvas.drawRect(cropBgRect.left, cropRect.top, cropRect.left, cropRect.bottom, maskPaint);
        canvas.drawRect(cropRect.right, cropRect.top, cropBgRect.right, cropRect.bottom, maskPaint);
        canvas.drawRect(cropRect, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handle = CropHandleUtils.getTouchedHandle(x, y, cropRect.left, cropRect.top,
                        cropRect.right, cropRect.bottom, touchTarget);
                if (handle == null) {
                    // A press off the box is not taken, so the rest of that gesture isn't
                    // delivered here.
                    return false;
                }
                CropHandleUtils.touchOffset(handle, x, y, cropRect.left, cropRect.top,
                        cropRect.right, cropRect.bottom, touchOffset);
                // Stops parents, such as a scrolling container, from taking the drag away.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (handle != null) {
                    // The offset worked out at the press is added to the finger position before
                    // the handle moves.
                    moveHandle(x + touchOffset.x, y + touchOffset.y);
                    invalidate();
                }
                return true;
            default:
                // Up, cancel and any other action end the drag.
                handle = null;
                return true;
        }
    }

    private void moveHandle(float x, float y) {
        if (handle == CropHandle.CENTER) {
            float dx = x - cropRect.centerX();
            float dy = y - cropRect.centerY();
            // Limits the move so the box stays inside the background: with the box at 10..110 in a
            // 0..200 background, dx = -30 becomes -10 and dx = 120 becomes 90.
            dx = Math.max(cropBgRect.left - cropRect.left, Math.min(cropBgRect.right - cropRect.right, dx));
            dy = Math.max(cropBgRect.top - cropRect.top, Math.min(cropBgRect.bottom - cropRect.bottom, dy));
            cropRect.offset(dx, dy);
            return;
        }
        if (handle == CropHandle.LEFT || handle == CropHandle.TOP_LEFT || handle == CropHandle.BOTTOM_LEFT) {
            // The left edge stays inside the background and at least minSize left of the right
            // edge: with minSize 96 and the right edge at 300, a drag to x = 250 stops at 204. A
            // corner handle runs two of these blocks, one per axis.
            cropRect.left = Math.max(cropBgRect.left, Math.min(x, cropRect.right - minSize));
        }
        if (handle == CropHandle.RIGHT || handle == CropHandle.TOP_RIGHT || handle == CropHandle.BOTTOM_RIGHT) {
            cropRect.right = Math.min(cropBgRect.right, Math.max(x, cropRect.left + minSize));
        }
        if (handle == CropHandle.TOP || handle == CropHandle.TOP_LEFT || handle == CropHandle.TOP_RIGHT) {
            cropRect.top = Math.max(cropBgRect.top, Math.min(y, cropRect.bottom - minSize));
        }
        if (handle == CropHandle.BOTTOM || handle == CropHandle.BOTTOM_LEFT || handle == CropHandle.BOTTOM_RIGHT) {
            cropRect.bottom = Math.min(cropBgRect.bottom, Math.max(y, cropRect.top + minSize));
        }
    }
}
