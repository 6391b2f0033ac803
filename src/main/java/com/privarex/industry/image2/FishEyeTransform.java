package com.privarex.industry.image2;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Thumbnail of a fisheye picture: the dark rim around the round image is cut off by trimming the given
 * percentage of the width and height from each side.
 */
public class FishEyeTransform implements Transformation {
    private final int trimPercent;

    public FishEyeTransform() {
        this(0);
    }

    public FishEyeTransform(int trimPercent) {
        this.trimPercent = trimPercent;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int dx = source.getWidth() * trimPercent / 100;
        int dy = source.getHeight() * trimPercent / 100;
        if (dx <= 0 && dy <= 0 || source.getWidth() - 2 * dx <= 0 || source.getHeight() - 2 * dy <= 0) {
            return source;
        }
        Bitmap result = Bitmap.createBitmap(source, dx, dy, source.getWidth() - 2 * dx, source.getHeight() - 2 * dy);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "fisheye(" + trimPercent + ")";
    }
}
