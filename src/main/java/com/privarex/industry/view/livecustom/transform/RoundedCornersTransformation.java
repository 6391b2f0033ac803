/*
 * A Glide BitmapTransformation that redraws the source bitmap inside a rounded rectangle and can
 * stroke a border along the same outline. transform gets a same-size ARGB_8888 bitmap from the
 * pool and paints it with a BitmapShader of the source. It then passes the outline work to
 * drawRoundedPath, which reads the corners bitmask to choose which corners get the radius.
 * updateDiskCacheKey folds every setting into Glide's cache key.
 */
package com.privarex.industry.view.livecustom.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 圆角和边框
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * Inset in pixels, taken off each side before the rounded rectangle is drawn.
     */
    private int margin = 0;
    private int radius;
    private int borderWidth = 0;
    /**
     * -1 means no border: drawRoundedPath then skips the stroke.
     */
    private int borderColor = -1;
    /**
     * 0001 左下角
     * 0010 右下角 2
     * 0100 右上角 4
     * 1000 左上角 8
     */
    private int corners = 15;

    /**
     * pos is the corners bitmask, e.g. 12 (binary 1100) rounds only the two top corners.
     */
    public RoundedCornersTransformation(int radius, int margin, int borderWidth, int borderColor, int pos) {
        this.radius = radius;
        this.margin = margin;
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
        this.corners = pos;
    }

    /**
     * No margin, no border, all four corners rounded.
     */
    public RoundedCornersTransformation(int radius){
        this.radius=radius;
    }

    /**
     * No margin; all four corners rounded.
     */
    public RoundedCornersTransformation(int radius, int borderWidth, int borderColor){
        this.radius = radius;
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform,
                                   int outWidth, int outHeight) {

        if (toTransform == null){
            return null;
        }
        // The output keeps the source size; outWidth and outHeight are not used.
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();

        // If get gives null, a new ARGB_8888 bitmap of the source size is created.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // With CLAMP tiling and a target of the same size, the shader maps source pixels one to
        // one, so the path only masks the image.
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);

        drawRoundedPath(canvas, paint, width, height);

        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Every field that affects drawing is part of the key, so different radii, margins,
        // borders or corner masks are cached separately.
        messageDigest.update(("RoundedCornersTransformation(radius=" + radius + ",margin=" + margin
                + ",borderWidth=" + borderWidth + ",borderColor=" + borderColor
                + ",corners=" + corners + ")").getBytes(CHARSET));
    }

    /**
     * 绘制任意圆角矩形
     */
    private void drawRoundedPath(Canvas canvas, Paint paint, float w, float h) {

        float dw = (w - margin);
        float dh = (h - margin);
        // Integer division runs before the float conversion: a 3 px border gives b = 1, and
        // insetting by it keeps the stroke, which is centred on the path, inside the bitmap.
        float b = borderWidth / 2;
        Path path = new Path();
        float[] radius = new float[8];

        int pos = corners;
        // Path.addRoundRect takes x/y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left; reading the lowest bit while i runs down from 3 maps bit 0 to bottom-left
        // and bit 3 to top-left.
        for (int i = 3; i >= 0; i--) {
            int b1 = pos & 1;
            radius[2 * i + 1] = (b1 > 0 ? this.radius : 0);
            radius[2 * i] = (b1 > 0 ? this.radius : 0);
            pos >>= 1;
        }
        path.addRoundRect(new RectF(margin + b, margin + b, dw - b, dh - b), radius, Path.Direction.CW);
        canvas.drawPath(path, paint);

        // The image fill is already drawn; only the border stroke is skipped.
        if (borderColor == -1) {
            return;
        }
        Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        // The stroke reuses the fill path, so the border follows the same corners as the image.
        canvas.drawPath(path, borderPaint);
    }
}
