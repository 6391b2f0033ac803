/*
 * Crops a bitmap around its center to the target's aspect ratio, keeping as much of the source as
 * fits, and draws the crop into a new bitmap clipped to a rounded rectangle with its own radius
 * per corner. transform picks the crop size, scales the radii from target pixels to crop pixels,
 * then paints the source through a shifted shader into a pooled or new bitmap.
 */
package com.privarex.industry.view.shadowView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

class RoundedCornerTransform implements Transformation<Bitmap> {

    private BitmapPool bitmapPool;
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;
    private boolean hasTopLeft;
    private boolean hasBottomLeft;
    private boolean hasTopRight;
    private boolean hasBottomRight;

    /**
     * Parameters run left-top, left-bottom, right-top, right-bottom, which is not the field order;
     * callers must pass radii in that order.
     */
    public RoundedCornerTransform(Context context, float leftTop_radius, float leftBottom_radius, float rightTop_radius, float rightBottom_radius) {

        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.topLeftRadius = leftTop_radius;
        if (leftTop_radius != 0) {
            hasTopLeft = true;
        }
        this.bottomLeftRadius = leftBottom_radius;
        if (leftBottom_radius != 0) {
            hasBottomLeft = true;
        }
        this.topRightRadius = rightTop_radius;
        if (rightTop_radius != 0) {
            hasTopRight = true;
        }
        this.bottomRightRadius = rightBottom_radius;
        if (rightBottom_radius != 0) {
            hasBottomRight = true;
        }
    }


    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }

    @Override
    @NonNull
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int targetWidth, int targetHeight) {

        Bitmap source = resource.get();

        int finalTargetWidth;
        int finalTargetHeight;
        // 按目标宽高比在原图中取最大的裁剪区域
        if (targetWidth > targetHeight) {

            // Wider target: take the full source width and the height the target ratio needs, e.g.
            // target 200x100 on source 1000x800 gives 1000x500; on source 1000x400 that height
            // overflows, so the crop becomes 800x400.
            float parentWidth = targetWidth;
            float parentHeight = targetHeight;
            finalTargetWidth = source.getWidth();
            finalTargetHeight = (int) (source.getWidth() * (parentHeight / parentWidth));

            if (finalTargetHeight > source.getHeight()) {
                finalTargetHeight = source.getHeight();
                finalTargetWidth = (int) (source.getHeight() * (parentWidth / parentHeight));
            }
        } else if (targetWidth < targetHeight) {

            // Taller target, mirrored: target 100x200 on source 800x1000 gives a 500x1000 crop.
            float parentWidth = targetWidth;
            float parentHeight = targetHeight;

            finalTargetHeight = source.getHeight();
            finalTargetWidth = (int) (source.getHeight() * (parentWidth / parentHeight));

            if (finalTargetWidth > source.getWidth()) {
                finalTargetWidth = source.getWidth();
                finalTargetHeight = (int) (source.getWidth() * (parentHeight / parentWidth));
            }
        } else {
            // Square target: both sides take the shorter source side.
            finalTargetWidth = Math.min(source.getWidth(), source.getHeight());
            finalTargetHeight = finalTargetWidth;
        }

        //  按实际宽高同比例放大圆角
        float scale = (float) finalTargetHeight / targetHeight;
        // The scale is crop height over target height, e.g. 500 over 100 gives 5, so a radius of 8
        // becomes 40 and keeps the same share of the image.
        float topLeftRadius = this.topLeftRadius * scale;
        float bottomLeftRadius = this.bottomLeftRadius * scale;
        float topRightRadius = this.topRightRadius * scale;
        float bottomRightRadius = this.bottomRightRadius * scale;

        // Falls back to a new bitmap when the pool returns none.
        Bitmap bitmap = this.bitmapPool.get(finalTargetWidth, finalTargetHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(finalTargetWidth, finalTargetHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // The shader draws the source at its own size; only the matrix below moves it.
        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);

        // Centers the crop, e.g. source width 1000 and crop 800 give dx 100, so the shader shifts
        // left by 100 and the middle 800 columns fill the canvas.
        int dx = (source.getWidth() - finalTargetWidth) / 2;
        int dy = (source.getHeight() - finalTargetHeight) / 2;
        if (dx != 0 || dy != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-dx, -dy);
            shader.setLocalMatrix(matrix);
        }

        paint.setShader(shader);
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0.0F, 0.0F, (float) canvas.getWidth(), (float) canvas.getHeight());

        /**
         * 圆角值按照准备="左上,左上,右上,右上,右下,右下,左下,左下"设置
         * */
        float[] radius = new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius};
        // Only the inside of the rounded path is painted, so the corners outside it keep the
        // bitmap's prior pixels, transparent in a newly created ARGB_8888 bitmap.
        Path path = new Path();
        path.addRoundRect(rectF, radius, Path.Direction.CW);
        canvas.drawPath(path, paint);
        // Wrapping with the pool lets Glide return the bitmap to it when the resource is released.
        return BitmapResource.obtain(bitmap, this.bitmapPool);
    }


}
