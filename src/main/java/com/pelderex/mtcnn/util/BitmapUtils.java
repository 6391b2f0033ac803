/*
 * Bitmap helpers for the detector: exporting raw pixels for native calls, cropping a face with a
 * margin, drawing a box and points, and loading an asset as a mutable bitmap.
 */
package com.pelderex.mtcnn.util;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.pelderex.mtcnn.model.CroppedFace;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class BitmapUtils {

    public static final String TAG = "com.pelderex.mtcnn.e.a";

    /**
     * The copy keeps the source config and is mutable (second argument true), so it can back a
     * Canvas.
     */
    protected static Bitmap copyBitmap(Bitmap src) {
        return src.copy(src.getConfig(), true);
    }


    public static CroppedFace cropAroundFace(Bitmap image, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;

        // The margin is 20% of the box size on each side, clamped to the image. For example, a box
        // from 100 to 200 in a 220-wide image gives an offset of 20, cropLeft 80 and cropRight
        // 220, and the returned box runs 20 to 120.
        double offsetW = width * 0.2;
        double offsetH = height * 0.2;

        // The (int) cast truncates toward zero, and any value at or below 0 clamps to 0.
        int cropLeft = (int) (left - offsetW) <= 0 ? 0 : (int) (left - offsetW);
        int cropTop = (int) (top - offsetH) <= 0 ? 0 : (int) (top - offsetH);
        int cropRight = (int) (right + offsetW) >= image.getWidth() ? image.getWidth() : (int) (right + offsetW);
        int cropBottom = (int) (bottom + offsetH) >= image.getHeight() ? image.getHeight() : (int) (bottom + offsetH);

        // Shifts the face box into the crop's coordinate space.
        int l = left - cropLeft;
        int r = right - cropLeft;
        int t = top - cropTop;
        int b = bottom - cropTop;

        Bitmap croppedImage = Bitmap.createBitmap(image, cropLeft, cropTop, cropRight - cropLeft, cropBottom - cropTop);

        return new CroppedFace(l, t, r, b, croppedImage);
    }

    public static void drawFaceBox(Bitmap bmp, int left, int top, int right, int bottom, int landmark[]) {
        Canvas canvas = new Canvas(bmp);
        Paint paintBox = new Paint();
        paintBox.setColor(Color.RED);
        paintBox.setStyle(Paint.Style.STROKE);
        // This stroke width also sets the size of each point drawn below.
        paintBox.setStrokeWidth(5);
        canvas.drawRect(left, top, right, bottom, paintBox);
        //Draw the landmark
        if (null != landmark) {
            // Values are read as x,y pairs. An array with fewer than four entries draws only the
            // box, and an odd trailing value is ignored.
            if (landmark.length / 2 > 1) {
                for (int i = 0; i < landmark.length / 2; i++) {
                    canvas.drawPoints(new float[]{landmark[2 * i], landmark[2 * i + 1]}, paintBox);
                }
            }
        }
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        // The buffer holds getByteCount() bytes in the bitmap's own pixel format, and its backing
        // array is returned directly.
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        return buffer.array();
    }

    /**
     * Returns null when the asset cannot be opened; otherwise it returns a mutable copy of the
     * decoded bitmap.
     */
    protected static Bitmap loadBitmap(AssetManager assets, String filename) {
        Bitmap bitmap = null;
        try {
            InputStream bitmapIS = assets.open(filename);
            bitmap = BitmapFactory.decodeStream(bitmapIS);
            bitmapIS.close();
        } catch (IOException e) {
            Log.e(TAG, "failed to open " + filename);
            e.printStackTrace();
            return null;
        }
        return copyBitmap(bitmap);
    }
}
