package com.privarex.industry.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * A blurred picture of the current screen (the backdrop of the call screen) and its JPEG bytes.
 */
public class BitmapUtil {
    private static final int SCALE = 8;

    /**
     * Draws the window into a bitmap an eighth of its size and scales it back up with filtering, which
     * blurs it. Null when the window has no size yet.
     */
    public static Bitmap captureBlurredScreen(Activity activity) {
        View view = activity.getWindow().getDecorView();
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap small = Bitmap.createBitmap(Math.max(1, width / SCALE), Math.max(1, height / SCALE), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        canvas.scale(1f / SCALE, 1f / SCALE);
        view.draw(canvas);
        Bitmap blurred = Bitmap.createScaledBitmap(small, width, height, true);
        small.recycle();
        return blurred;
    }

    /**
     * Null for a null bitmap.
     */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }
}
