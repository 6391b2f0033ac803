/*
 * Draws a ripple of concentric stroked circles around the view's centre, with an optional bitmap
 * drawn on top in the middle. Each frame, every ring grows one pixel and fades one alpha step.
 * alphas and ringOffsets are index-aligned lists with one entry per ring, and onDraw both reads
 * and advances them. A new ring starts once the newest has grown far enough, and the oldest is
 * dropped at fifteen. While animating is true, onDraw requests the next frame itself, so
 * stopAnimation halts the rings after the frame already requested.
 */
package com.privarex.industry.view.diffuseview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.privarex.industry.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @ des:涟漪效果的view
 */
public class DiffuseView extends View {


    private int diffuseColor = Color.parseColor("#80ffffff");
    private int coreColor = Color.parseColor("#ffffff");
    private float coreRadius = 132;
    private int diffuseWidth = 5;
    private Bitmap coreImage;
    private Integer maxWidth = 288;
    private boolean animating = true;

    private Paint paint;
    /**
     * initPaint seeds one opaque ring, and removal happens only at fifteen entries. So onDraw's
     * read of the last offset never meets an empty list.
     */
    private List<Integer> alphas;
    private List<Integer> ringOffsets;

    public DiffuseView(Context context) {
        this(context, null);
    }

    public DiffuseView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DiffuseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        alphas = new ArrayList<>();
        ringOffsets = new ArrayList<>();

        // Attributes are read by index into the styleable array, so these indexes must follow its
        // declaration order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DiffuseView, defStyle, 0);
        diffuseColor = typedArray.getColor(0, diffuseColor);
        coreColor = typedArray.getColor(1, coreColor);
        coreRadius = typedArray.getFloat(2, coreRadius);
        diffuseWidth = typedArray.getInt(5, diffuseWidth);

        maxWidth = typedArray.getInt(3, maxWidth);
        typedArray.recycle();
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setDither(true);
        paint.setAntiAlias(true);
        float scale = 2;

        paint.setStrokeWidth(scale);
        //要产成的亮度，数据过多肯定影响效率
        alphas.add(255);
        ringOffsets.add(0);
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        this.animating = true;
        invalidate();
    }

    public void stopAnimation() {
        this.animating = false;
    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int alpha, ringOffset;
        if (coreImage != null) {
            // With an image set, the radius comes from the image's height: a 100 px bitmap gives
            // 50 + 20 = 70. This overrides any attribute or setter value.
            coreRadius = (coreImage.getHeight() / 2) + 20;
        }
        paint.setColor(diffuseColor);
        for (int i = 0; i < alphas.size(); i++) {
            alpha = alphas.get(i);
            paint.setAlpha(alpha);

            ringOffset = ringOffsets.get(i);

            //圆环半径 = 中心半径 + 当前偏移量
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, coreRadius + ringOffset, paint);
            // A ring stops changing once it is transparent or reaches maxWidth. With alpha 255 and
            // maxWidth 288, fading finishes first after 255 frames, and the ring is then drawn at
            // alpha 0.
            if (alpha > 0 && ringOffset < maxWidth) {
                alphas.set(i, --alpha);
                ringOffsets.set(i, ++ringOffset);
            }
        }

        // A new ring spawns when the newest reaches maxWidth / diffuseWidth pixels. With the
        // defaults, 288 / 5 = 57 in integer math, so rings start 57 frames apart. A diffuseWidth
        // of 0 throws ArithmeticException here.
        if (ringOffsets.get(ringOffsets.size() - 1) == maxWidth / diffuseWidth) {
            alphas.add(255);
            ringOffsets.add(0);
        }

        // This drops the oldest ring at fifteen entries; at 57-frame spacing it faded long before.
        if (ringOffsets.size() >= 15) {
            ringOffsets.remove(0);
            alphas.remove(0);
        }
        if (coreImage != null) {
            canvas.drawBitmap(coreImage, getWidth() / 2 - coreImage.getWidth() / 2, getHeight() / 2 - coreImage.getHeight() / 2, null);
        }
        // Invalidating from onDraw schedules the next frame, which drives the animation without a
        // timer.
        if (animating) {
            invalidate();
        }
    }

    public void setColor(int color) {
        this.diffuseColor = color;
    }

    public void setCoreColor(int coreColor) {
        this.coreColor = coreColor;
    }

    public void setCoreImage(Bitmap bitmap) {
        this.coreImage = bitmap;
    }

    /**
     * This only has an effect while no coreImage is set, since onDraw recomputes the radius from
     * the image.
     */
    public void setCoreRadius(int coreRadius) {
        this.coreRadius = coreRadius;
    }

    public void setDiffuseWidth(int diffuseWidth) {
        this.diffuseWidth = diffuseWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }
}
